/*
 * Decodes images into bitmaps from two sources, the APK's assets or a filesystem path, and reports
 * every failure as a null result instead of an exception, so callers need only a null check.
 */
package app.photo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.IOException

/**
 * Loads the frame and sticker images: those in the app's assets by their asset path (as the
 * frame and sticker XML name them), the others from a file.
 */
object BitmapLoader {

    /** Returns null when the asset is missing or cannot be decoded. */
    fun loadAssetBitmap(context: Context, assetPath: String): Bitmap? {
        return try {
            // use closes the asset stream even when decoding fails; data that cannot be decoded
            // comes back from decodeStream as null, so the catch only sees an IOException from
            // opening or closing the stream.
            context.assets.open(assetPath).use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            null
        }
    }


    /** Returns null when the file is missing or cannot be decoded. */
    fun loadFileBitmap(path: String): Bitmap? {
        return BitmapFactory.decodeFile(path)
    }
}
