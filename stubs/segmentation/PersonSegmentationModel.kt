// Stand-in for the person-segmentation neural network behind SegmenterProvider (neither its runtime for this JVM nor its
// weights can be had here): the mask is computed from the picture itself, as the pixels whose colour differs enough from
// the background colour seen on the picture's border.
package segmentation

import kotlin.math.abs
import kotlin.math.max

class PersonSegmentationModel {
    /** pixels: ARGB of a width x height picture; pixels with alpha 0 are padding around the picture. Returns per pixel the probability 0..1 that it belongs to a person. */
    fun run(pixels: IntArray, width: Int, height: Int): FloatArray {
        require(pixels.size == width * height) { "pixels must hold width x height values" }
        val mask = FloatArray(pixels.size)
        // The picture's opaque area: the bounding box of the pixels that are not padding.
        var left = width; var top = height; var right = -1; var bottom = -1
        for (y in 0 until height) for (x in 0 until width) {
            if (isOpaque(pixels[y * width + x])) {
                left = minOf(left, x); right = max(right, x); top = minOf(top, y); bottom = max(bottom, y)
            }
        }
        if (right < 0) return mask
        // Background colour: the per-channel median of the opaque pixels on that area's outer border, so a figure that
        // touches part of the border does not shift it.
        val border = ArrayList<Int>()
        for (x in left..right) for (y in intArrayOf(top, bottom)) border.add(pixels[y * width + x])
        for (y in top + 1 until bottom) for (x in intArrayOf(left, right)) border.add(pixels[y * width + x])
        val edge = border.filter(::isOpaque)
        val background = intArrayOf(16, 8, 0).map { shift -> edge.map { (it shr shift) and 0xFF }.sorted()[edge.size / 2] }.toIntArray()
        // How much the background itself varies (median distance of the border pixels from it) raises the threshold.
        val spread = edge.map { distance(it, background) }.sorted()[edge.size / 2]
        val low = max(MIN_DIFFERENCE, 3 * spread)
        for (i in pixels.indices) {
            if (!isOpaque(pixels[i])) continue
            // A soft step from `low` to `low + RAMP`: clearly different colours count fully as person.
            mask[i] = ((distance(pixels[i], background) - low).toFloat() / RAMP).coerceIn(0f, 1f)
        }
        return mask
    }

    private fun isOpaque(argb: Int) = (argb ushr 24) != 0

    /** The largest difference over the red, green and blue channels. */
    private fun distance(argb: Int, rgb: IntArray): Int = maxOf(
        abs(((argb shr 16) and 0xFF) - rgb[0]), abs(((argb shr 8) and 0xFF) - rgb[1]), abs((argb and 0xFF) - rgb[2]))

    private companion object {
        const val MIN_DIFFERENCE = 24
        const val RAMP = 32
    }
}
