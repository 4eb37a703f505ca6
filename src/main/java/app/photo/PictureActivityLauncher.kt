/*
 * Shares one launcher, made on first request, that starts PictureActivity for a result. Because
 * the cell's id becomes the request code, it has to be zero or more for onActivityResult to
 * receive it, and must differ from the activity's other request codes.
 */
package app.photo

import android.app.Activity
import android.content.Intent
import com.galvono.photoeditor.views.PictureActivity

/**
 * Opens the screens that a photo cell of the edit layouts starts.
 */
class PictureActivityLauncher {

    companion object {
        private var instance: PictureActivityLauncher? = null

        /**
         * Created on the first call and shared afterwards.
         */
        fun getInstance(): PictureActivityLauncher {
            if (instance == null) {
                instance = PictureActivityLauncher()
            }
            return instance as PictureActivityLauncher
        }
    }

    /**
     * Opens the picker for a result whose request code is the cell's id, so that the editor's
     * onActivityResult puts the picked photo into that cell.
     */
    fun startPictureActivity(id: Int, activity: Activity) {
        activity.startActivityForResult(Intent(activity, PictureActivity::class.java), id)
    }
}
