package app.selection

import android.net.Uri
import com.galvono.photoeditor.beans.CustomImageBean

class SelectedImages {

    /**
     * Order follows the most recent addImage call for each image.
     */
    val images = mutableListOf<CustomImageBean>()


    /**
     * Returns the uri of the first image whose imageID equals id, or null when no image matches.
     */
    fun findUriById(id: Int): Uri? {
        for (bean in images) {
            if (id == bean.imageID) {
                return bean.uri
            }
        }
        return null
    }

    // Moves the image to the end of the list, adding it if it was not there yet
    fun addImage(simg: CustomImageBean) {
        images.remove(simg)
        images.add(simg)
    }

    companion object {

        // Shared instance, created on first access
        val instance: SelectedImages
            get() {
                if (_instance == null) {
                    _instance = SelectedImages()
                }
                return _instance!!
            }

        private var _instance: SelectedImages? = null
    }
}
