package app.photo

import android.app.Activity
import android.content.Intent
import com.galvono.photoeditor.views.PictureActivity

/**
 * Opens the screens that a photo cell of the edit layouts starts.
 */
class ActivityStack {

    companion object {
        private var instance: ActivityStack? = null

        /**
         * Created on the first call and shared afterwards.
         */
        fun getInstance(): ActivityStack {
            if (instance == null) {
                instance = ActivityStack()
            }
            return instance as ActivityStack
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
