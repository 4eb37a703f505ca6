/*
 * Combines two bitmaps pixel by pixel over the source's area, reading the same row-major index in
 * both arrays and writing a new ARGB_8888 result.
 */
package photo

import android.graphics.Bitmap

object MaskCompositor {
    /**
     * Cuts the source out along the mask: each pixel keeps the source's colour, with the source's
     * alpha multiplied by the mask's alpha at the same place, so it stays where the mask is opaque
     * and is transparent where the mask is. The mask must be at least the source's size.
     */
    fun compose(src: Bitmap, mask: Bitmap): Bitmap {
        val width = src.width
        val height = src.height
        val pixels = IntArray(width * height)
        val maskPixels = IntArray(width * height)
        src.getPixels(pixels, 0, width, 0, 0, width, height)
        mask.getPixels(maskPixels, 0, width, 0, 0, width, height)
        for (i in pixels.indices) {
            // Multiplying the alphas and dividing by 255 scales one by the other: source 200 with
            // mask 128 gives 200 x 128 / 255 = 100; the product is at most 65025, far inside Int
            // range.
            val alpha = (pixels[i] ushr 24) * (maskPixels[i] ushr 24) / 255
            pixels[i] = (alpha shl 24) or (pixels[i] and 0xFFFFFF)
        }
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, width, 0, 0, width, height)
        return result
    }
}
