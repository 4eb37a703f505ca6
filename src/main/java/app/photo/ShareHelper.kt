/*
 * Turns an editor's view into a PNG on shared storage and hands that file to other apps.
 * captureView, saveBitmap and shareImage fit together in that order: saveBitmap returns the file's
 * path, and shareImage maps that path back through findImageUri to the media store row for the
 * file when one exists.
 */
package app.photo

import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * Captures, saves and shares the editors' pictures. Saved pictures go into the album folder that
 * AlbumActivity lists.
 */
object ShareHelper {

    fun dpToPx(context: Context, dp: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.625 is
        // 26.25, plus 0.5 is 26.75, giving 26 px.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Draws the view into a new width x height bitmap, from its top-left corner; whatever lies
     * outside that size is cut off.
     */
    fun captureView(view: View, width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }


    /**
     * Writes the bitmap as a PNG into the album folder and registers it with the media store, as
     * the editors' own save code does. Names use whole seconds, so two saves within one second
     * write to the same file. Returns the file's path, or null when it could not be written.
     */
    fun saveBitmap(context: Context, bitmap: Bitmap): String? {
        val appDir = File(Environment.getExternalStorageDirectory(), "supepicture")
        if (!appDir.exists()) {
            // If the folder cannot be made, opening the file below throws and the method returns
            // null.
            appDir.mkdirs()
        }
        val fileName = "pic" + System.currentTimeMillis() / 1000 + ".png"
        val file = File(appDir, fileName)
        try {
            BufferedOutputStream(FileOutputStream(file)).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // A failed write returns before the media store or scanner hear of the file, though
            // the partly written file can remain on disk.
            return null
        }
        try {
            // A failure to register here is only logged; the scan and the returned path still
            // happen.
            MediaStore.Images.Media.insertImage(context.contentResolver, file.absolutePath, fileName, null)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        // The broadcast asks the media scanner to add the file itself to the media store.
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
        return file.path
    }

    /**
     * Opens the system share sheet for the image at path. The image is handed over by its
     * media store uri when the store lists that file, and by its file uri otherwise.
     */
    fun shareImage(activity: Activity, path: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_STREAM, findImageUri(activity, path))
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, null))
    }

    private fun findImageUri(context: Context, path: String): Uri {
        // Matches the DATA column exactly, so the same file reached through a differently spelled
        // path is not found and falls back to a file uri.
        val cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.ImageColumns._ID),
            MediaStore.Images.ImageColumns.DATA + " = ?", arrayOf(path), null
        )
        cursor?.use {
            if (it.moveToFirst()) {
                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, it.getLong(0))
            }
        }
        return Uri.fromFile(File(path))
    }
}
