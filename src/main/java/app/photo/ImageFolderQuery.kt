/*
 * Walks one column of the image table and keeps the first entry for each bucket name, in a single
 * pass with a set of the names already seen.
 */
package app.photo

import android.content.ContentResolver
import android.provider.MediaStore

/**
 * Lists the folders (media store buckets) that hold images on the device.
 */
class ImageFolderQuery(private val contentResolver: ContentResolver) {

    class FolderEntry(val name: String?)

    /**
     * One entry per distinct bucket name, in the order the media store returns the images. An
     * image store that cannot be read gives no entries.
     */
    fun loadFolderEntries(): List<FolderEntry> {
        val entries = ArrayList<FolderEntry>()
        val cursor = contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(BUCKET_DISPLAY_NAME), null, null, null
        ) ?: return entries
        val names = HashSet<String?>()
        cursor.use {
            while (it.moveToNext()) {
                val name = it.getString(0)
                // add returns false for a name already seen, so later images of that folder add
                // nothing; a null bucket name counts as one more name, giving at most one entry
                // with a null name.
                if (names.add(name)) {
                    entries.add(FolderEntry(name))
                }
            }
        }
        return entries
    }

    companion object {
        const val BUCKET_DISPLAY_NAME = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
    }
}
