/*
 * Blurs in plain pixel arrays and never reads the context it is given. blurBitmap runs boxBlur
 * three times in each direction, rows from the pixel array into a buffer and then columns from the
 * buffer back, so no pass reads the array it writes and the final pixels end in the first array.
 */
package app.photo

import android.content.Context
import android.graphics.Bitmap

/**
 * The blurred backdrop of the picture-in-picture editor.
 */
object BlurUtil {

    /**
     * Returns a blurred copy of the bitmap, the same size. Three box-blur passes of half the
     * radius, each horizontal then vertical, come close to a Gaussian blur of that radius; the
     * edges repeat the border pixels.
     */
    fun blurBitmap(context: Context, bitmap: Bitmap, radius: Int): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        // Half the radius, but at least 1: radius 10 gives 5 pixels either side (a window of 11),
        // while radius 0 or 1 still gives a window of 3.
        val boxRadius = Math.max(1, radius / 2)
        val buffer = IntArray(width * height)
        for (pass in 0 until 3) {
            boxBlur(pixels, buffer, width, height, boxRadius, 1, width)
            // The column pass swaps the roles: length is the height, pixels along a column sit a
            // whole row (width) apart, and each column starts one pixel further along.
            boxBlur(buffer, pixels, height, width, boxRadius, width, 1)
        }
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, width, 0, 0, width, height)
        return result
    }

    /**
     * Averages each pixel with its `radius` neighbours on either side along one direction, with a
     * running sum per channel. `length` pixels lie `step` apart along a line, and `lines` lines
     * start `lineStep` apart.
     */
    private fun boxBlur(src: IntArray, dst: IntArray, length: Int, lines: Int, radius: Int, step: Int, lineStep: Int) {
        val window = radius * 2 + 1
        for (line in 0 until lines) {
            val start = line * lineStep
            var a = 0
            var r = 0
            var g = 0
            var b = 0
            for (i in -radius..radius) {
                // Primes the sums for index 0; clamping repeats the line's first pixel in place of
                // those before it, so radius 2 sums p0, p0, p0, p1, p2.
                val p = src[start + i.coerceIn(0, length - 1) * step]
                a += p ushr 24
                r += (p shr 16) and 0xFF
                g += (p shr 8) and 0xFF
                b += p and 0xFF
            }
            for (i in 0 until length) {
                dst[start + i * step] = ((a / window) shl 24) or ((r / window) shl 16) or ((g / window) shl 8) or (b / window)
                // Slides the window one step by dropping the pixel radius behind i and adding the
                // one radius + 1 ahead, both clamped, so each output costs the same however large
                // the radius; each sum stays at most window x 255.
                val outgoing = src[start + (i - radius).coerceIn(0, length - 1) * step]
                val incoming = src[start + (i + radius + 1).coerceIn(0, length - 1) * step]
                a += (incoming ushr 24) - (outgoing ushr 24)
                r += ((incoming shr 16) and 0xFF) - ((outgoing shr 16) and 0xFF)
                g += ((incoming shr 8) and 0xFF) - ((outgoing shr 8) and 0xFF)
                b += (incoming and 0xFF) - (outgoing and 0xFF)
            }
        }
    }
}
