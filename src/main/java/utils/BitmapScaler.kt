package utils

import android.graphics.Bitmap
import photo.BitmapResizer

object BitmapScaler {
    /** The same scaling as BitmapResizer.resize. */
    fun scale(bitmap: Bitmap?, width: Int, height: Int): Bitmap? {
        return BitmapResizer.resize(bitmap, width, height)
    }
}
