/*
 * Resolves in one query with no fallback: only the first row counts, and use closes the cursor on
 * every return.
 */
package app.photo

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * Finds the file behind a picked image's uri.
 */
object UriPathResolver {

    /**
     * A file uri gives its own path; any other uri gives the DATA column of its first row, as
     * SupeEditPhotoUtil reads it. Returns null when there is no row or no path.
     */
    fun getPath(context: Context, uri: Uri): String? {
        if ("file" == uri.scheme) {
            // uri.path is already decoded, so percent escapes in a file uri come back as plain
            // characters.
            return uri.path
        }
        val cursor = context.contentResolver.query(uri, arrayOf(MediaStore.Images.ImageColumns.DATA), null, null, null)
            ?: return null
        cursor.use {
            if (it.moveToFirst()) {
                return it.getString(it.getColumnIndex(MediaStore.Images.ImageColumns.DATA))
            }
        }
        return null
    }
}
