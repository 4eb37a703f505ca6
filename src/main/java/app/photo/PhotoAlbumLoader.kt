/*
 * Collects the device's image folders from the media store on a background thread and reports them
 * as album beans to registered listeners. getInstance keeps one shared loader and remembers the
 * most recent context, which buildAlbums later casts to an Activity to post results on the UI
 * thread. startLoading gathers folder names, buildAlbums turns each non-empty folder into a bean
 * with its newest image as cover, and the allBeans, cameraBeans and folderNames lists persist
 * across calls. Listeners must be registered before loading finishes, or their results are not
 * delivered.
 */
package app.photo

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import com.galvono.photoeditor.beans.TiezhiCameraXulieBean

class PhotoAlbumLoader {
    private var loading: Boolean = false

    lateinit var cameraListener: (ArrayList<TiezhiCameraXulieBean>) -> Unit
    lateinit var allPhotoListener: (ArrayList<TiezhiCameraXulieBean>) -> Unit

    val allBeans = ArrayList<TiezhiCameraXulieBean>()
    val cameraBeans = ArrayList<TiezhiCameraXulieBean>()

    val folderNames = ArrayList<String>()

    companion object {
        private var instance: PhotoAlbumLoader? = null

        private var appContext: Context? = null

        // Every call replaces the stored context, so the latest caller's context is the one used
        // by a running load.
        fun getInstance(context: Context): PhotoAlbumLoader {
            appContext = context
            if (instance == null) {
                instance = PhotoAlbumLoader()
            }
            return instance as PhotoAlbumLoader
        }
    }

    /**
     * Returns at once while a load is running, or once any album has been found, so albums are
     * built at most once per loaded result.
     */
    fun startLoading() {
        if (loading) {
            return
        }
        if (allBeans.size > 0) {
            return
        }
        loading = true
        try {
            val thread = object : Thread() {
                override fun run() {
                    val query = ImageFolderQuery(appContext!!.getContentResolver())
                    for (entry in query.loadFolderEntries()) {
                        // Entries without a name are skipped because the media query below selects
                        // by folder name.
                        if (entry == null || entry.name == null) continue
                        folderNames.add(entry.name!!)
                    }
                    buildAlbums(folderNames)
                }
            }
            thread.start()
        } catch (e: Exception) {
            loading = false
        }
    }

    /**
     * With a null folder no selection is applied and every image is returned; otherwise only
     * images in that folder with a size above zero. Rows come newest first by DATE_TAKEN, and
     * column 1 is DATA, the file path.
     */
    fun queryImagesInFolder(context: Context?, folder: String?): Cursor? {
        var selection: String? = null
        var selectionArgs: Array<String>? = null
        if (folder != null) {
            selection = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ? and _size > 0"
            selectionArgs = arrayOf(folder)
        }
        return MediaStore.Images.Media.query(
            context!!.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DATA
            ), selection, selectionArgs, MediaStore.Images.ImageColumns.DATE_TAKEN + " desc"
        )
    }

    /**
     * Folders named Camera, in any letter case, are moved to the front; several such folders end
     * up in reverse of their input order.
     */
    fun buildAlbums(buckets: ArrayList<String>) {
        val sortedBuckets = ArrayList<String>()
        for (bucket in buckets) {
            if ("Camera".equals(bucket, ignoreCase = true)) {
                sortedBuckets.add(0, bucket)
            } else {
                sortedBuckets.add(bucket)
            }
        }
        for (bucket in sortedBuckets) {
            val cursor =
                queryImagesInFolder(appContext, bucket)
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst()
                // Because rows are sorted newest first, the first row's path is the folder's most
                // recent image and becomes the album cover.
                val coverPath = cursor.getString(1)
                val albumBean = TiezhiCameraXulieBean()
                albumBean.img_url = coverPath
                albumBean.folder_name = bucket
                albumBean.file_num = cursor.getCount()
                allBeans.add(albumBean)
                if ("Camera".equals(bucket, ignoreCase = true)) {
                    cameraBeans.add(albumBean)
                    // The camera listener fires once for each Camera folder added, each time with
                    // the whole cameraBeans list.
                    if (::cameraListener.isInitialized) {
                        (appContext as Activity?)!!.runOnUiThread { cameraListener.invoke(cameraBeans) }
                    }
                }
            }
            cursor?.close()
        }
        // The all-photos listener fires once, after every folder has been processed, with the full
        // list.
        if (::allPhotoListener.isInitialized) {
            (appContext as Activity?)!!.runOnUiThread { allPhotoListener.invoke(allBeans) }
        }
        loading = false
    }

    fun registerAllPhotoListener(allPhotoListener: (ArrayList<TiezhiCameraXulieBean>) -> Unit) {
        this.allPhotoListener = allPhotoListener
    }

    fun registerCameraListener(cameraListener: (ArrayList<TiezhiCameraXulieBean>) -> Unit) {
        this.cameraListener = cameraListener
    }
}
