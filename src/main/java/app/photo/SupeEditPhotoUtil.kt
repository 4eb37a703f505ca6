/*
 * Holds the shared edit layout and provides helpers that load and resize bitmaps for the editor.
 * ShapedFrameBuilder stores its layout into the single instance returned by getInstance.
 */
package app.photo

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.widget.RelativeLayout

class SupeEditPhotoUtil {
    var editLayout: RelativeLayout? = null

    companion object {
        private var instance: SupeEditPhotoUtil? = null

        fun getInstance(): SupeEditPhotoUtil {
            if (instance == null) {
                instance = SupeEditPhotoUtil()
            }
            return instance as SupeEditPhotoUtil
        }

        /**
         * Scales by the larger of the two ratios so the result covers the whole screen area; for
         * 1000x500 on 1080x1920 the ratios are 1.08 and 3.84, giving 3840x1920.
         */
        fun scaleBitmapToFit(src: Bitmap?, screenWidth: Int, screenHeight: Int): Bitmap? {
            if (src == null) {
                return null
            }
            val scaleX = screenWidth.toFloat() / src.width
            val scaleY = screenHeight.toFloat() / src.height
            var newWidth = 0
            var newHeight = 0
            if (scaleX > scaleY) {
                newWidth = (src.width * scaleX).toInt()
                newHeight = (src.height * scaleX).toInt()
            } else if (scaleX <= scaleY) {
                newWidth = (src.width * scaleY).toInt()
                newHeight = (src.height * scaleY).toInt()
            }
            return Bitmap.createScaledBitmap(src, newWidth, newHeight, true)
        }

        /**
         * Reads the file path from the DATA column of the first row the uri returns, and decodes
         * it within 720x1080 through BitmapDecoder; a uri with no rows or no path gives null.
         */
        fun loadBitmapFromUri(context: Context, uri: Uri, screenWidth: Int, screenHeight: Int): Bitmap? {
            val cursor = context.contentResolver.query(uri, null, null, null, null)
            if (cursor != null && cursor.moveToNext()) {
                val filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA))
                cursor.close()
                if (filePath != null) {
                    return BitmapDecoder.decodeScaledBitmap(filePath, 720, 1080)
                }
            }
            cursor?.close()
            return null
        }
    }
}
