/*
 * Tests the share screen and the album screen against PNG files that save writes under external
 * storage's "supepicture" folder. The share screen gets a picture's path in the "imgurl" extra,
 * shows it, and wraps an image send in a chooser. The album shows an empty state or a list whose
 * items open the share screen.
 */
package com.galvono.photoeditor

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.galvono.photoeditor.HomeTest.Companion.started
import com.galvono.photoeditor.views.AlbumActivity
import com.galvono.photoeditor.views.MaterialActivity
import com.galvono.photoeditor.views.SharePictureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The share screen and the album of saved pictures. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareAlbumTest {
    /**
     * The folder both screens read. save writes this test's PNG files here.
     */
    private val albumDir = File(Environment.getExternalStorageDirectory(), "supepicture")

    @Test
    fun sharesThePictureAndCloses() {
        val file = save("pic1.png", 40, 30)
        val share = open(file.path)
        val shown = (share.findViewById<ImageView>(R.id.share_img).drawable as BitmapDrawable).bitmap
        // The shown bitmap keeps the file's 40x30 size and is not scaled to the view.
        assertEquals(40 to 30, shown.width to shown.height)

        share.findViewById<View>(R.id.imgShare).performClick()
        val chooser = shadowOf(share).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // getParcelableExtra with one argument is deprecated from API 33, hence the suppression.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/*", send.type)
        // The shared stream is a file uri for the saved picture, not a content uri.
        @Suppress("DEPRECATION")
        assertEquals(Uri.fromFile(file), send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        shadowOf(Looper.getMainLooper()).idle()
        share.findViewById<View>(R.id.backShare).performClick()
        assertTrue(share.isFinishing)
    }

    @Test
    fun missingOrUnreadablePictureLeavesItEmpty() {
        // Text under a .png name: the file exists but cannot be decoded.
        val garbage = File(albumDir.apply { mkdirs() }, "broken.png").apply { writeText("not a picture") }
        // A path that was never written and the undecodable file both leave the image view without
        // a drawable.
        for (path in listOf(File(albumDir, "gone.png").path, garbage.path)) {
            assertNull(open(path).findViewById<ImageView>(R.id.share_img).drawable)
        }
        // Opened with no picture at all, share has nothing to hand on.
        val none = Robolectric.buildActivity(SharePictureActivity::class.java).setup().get()
        none.findViewById<View>(R.id.imgShare).performClick()
        assertNull(shadowOf(none).nextStartedActivity)
    }

    @Test
    fun albumListsSavedPicturesOrItsEmptyState() {
        // Built before this test saves any picture, so the empty state shows and the list is
        // hidden.
        val empty = Robolectric.buildActivity(AlbumActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.lin_album).visibility)
        assertEquals(View.GONE, empty.findViewById<View>(R.id.recy_album).visibility)
        // The empty state's button opens MaterialActivity and closes the album.
        empty.findViewById<View>(R.id.tv_tomake).performClick()
        assertEquals(MaterialActivity::class.java.name, started(empty).single().component!!.className)
        assertTrue(empty.isFinishing)

        val saved = setOf(save("pic1.png", 8, 8).path, save("pic2.png", 8, 8).path)
        val album = Robolectric.buildActivity(AlbumActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val grid = album.findViewById<RecyclerView>(R.id.recy_album)
        assertEquals(View.GONE, album.findViewById<View>(R.id.lin_album).visibility)
        assertEquals(View.VISIBLE, grid.visibility)
        assertEquals(2, grid.adapter!!.itemCount)
        // Clicks the second item's image. Its path is checked against the set because the test
        // does not fix the listing order.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.img_item_album).performClick()
        val shareIntent = started(album).single()
        assertEquals(SharePictureActivity::class.java.name, shareIntent.component!!.className)
        assertTrue(shareIntent.getStringExtra("imgurl") in saved)

        shadowOf(Looper.getMainLooper()).idle()
        album.findViewById<View>(R.id.back_album).performClick()
        assertTrue(album.isFinishing)
    }

    private fun save(name: String, width: Int, height: Int): File {
        // Creates the folder if needed. Quality 100 has no effect on PNG, which is lossless.
        val file = File(albumDir.apply { mkdirs() }, name)
        file.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    private fun open(path: String): SharePictureActivity = Robolectric.buildActivity(SharePictureActivity::class.java,
        Intent().putExtra("imgurl", path)).setup().get()
}
