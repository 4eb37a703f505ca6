/*
 * Decodes an image file at a reduced size and turns it upright according to its EXIF orientation
 * tag. The file's bounds are read first, calculateSampleSize picks a power-free integer divisor
 * from them, and only then are the pixels decoded; rotateBitmap applies the 90, 180 or 270 degree
 * turn.
 */
package app.photo

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import java.io.IOException

object BitmapDecoder {
    fun decodeScaledBitmap(pathName: String, maxWidth: Int, maxHeight: Int): Bitmap? {
        return try {
            // Only the three plain rotation values map to an angle; every other orientation value,
            // flipped ones included, leaves the image as stored.
            val degree = when (ExifInterface(pathName).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
            // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight, which the
            // sample size needs before any pixels are allocated.
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(pathName, options)
            options.inSampleSize = calculateSampleSize(options, maxWidth, maxHeight)
            options.inJustDecodeBounds = false
            val source = BitmapFactory.decodeFile(pathName, options)
            if (degree != 0) {
                // The unrotated source is recycled once rotateBitmap has returned its turned copy.
                rotateBitmap(source, degree).also { source.recycle() }
            } else {
                source
            }
        } catch (e: OutOfMemoryError) {
            null
        } catch (e: IOException) {
            null
        }
    }

    fun rotateBitmap(bitmap: Bitmap?, degree: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        return Bitmap.createBitmap(bitmap!!, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Divides only when both sides exceed their limits, taking the larger rounded ratio; for
     * 4000x3000 with limits 720x1080 the ratios round to 6 and 3, so 6 is used, while 4000x900
     * gives 1.
     */
    fun calculateSampleSize(options: BitmapFactory.Options, maxWidth: Int, maxHeight: Int): Int {
        val width = options.outWidth
        val height = options.outHeight
        return if (width > maxWidth && height > maxHeight) {
            Math.max(Math.round(width.toFloat() / maxWidth), Math.round(height.toFloat() / maxHeight))
        } else {
            1
        }
    }
}
