/*
 * Lets a null bitmap pass through as null; a width or height of 0 or less still makes
 * createScaledBitmap throw.
 */
package photo

import android.graphics.Bitmap

object BitmapResizer {
    /**
     * Scales to exactly width x height, filtered, ignoring the aspect ratio. A null bitmap gives
     * null.
     */
    fun resize(bitmap: Bitmap?, width: Int, height: Int): Bitmap? {
        if (bitmap == null) {
            return null
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }
}
