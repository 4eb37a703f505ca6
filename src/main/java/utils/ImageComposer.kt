package utils

import android.graphics.Bitmap
import app.photo.BitmapDecoder
import photo.MaskCompositor

object ImageComposer {
    private var sourcePath: String? = null

    /** The file of the picture being composed, decoded by compose when it is given no source. */
    fun setSourcePath(path: String) {
        sourcePath = path
    }

    /**
     * The same cut-out as MaskCompositor.compose. Without a source bitmap, the file set with
     * setSourcePath is decoded within 720x1080, as the editors decode it.
     */
    fun compose(src: Bitmap?, mask: Bitmap): Bitmap {
        return MaskCompositor.compose(src ?: BitmapDecoder.decodeScaledBitmap(sourcePath!!, 720, 1080)!!, mask)
    }
}
