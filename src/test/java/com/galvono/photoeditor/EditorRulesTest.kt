/*
 * Checks the pieces the template editors share: frame and sticker catalogues parsed from assets,
 * the geometry and gestures of a StickerView, and selection clearing across editor sessions. It
 * also covers sampled and rotated photo decoding, and what the editors do with no usable photo or
 * with a save that cannot write. Several pieces keep process-wide state, such as the parsed
 * sticker catalogue and the shared edit layout and sticker list. For that reason every test starts
 * from Editing.freshProcess, and the test that fills the sticker cache clears it again in a
 * finally block. Asset-only contexts are built from a temporary zip so that a parser can be fed a
 * catalogue of the test's own.
 */
package com.galvono.photoeditor

import android.app.Activity
import android.content.ContextWrapper
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Point
import android.media.ExifInterface
import android.net.Uri
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.photo.AssetBeanLoader
import app.photo.BitmapDecoder
import app.photo.BitmapLoader
import app.photo.PhotoViewUtil
import app.photo.SelectionClearer
import app.photo.SupeEditPhotoUtil
import app.selection.StickerView
import com.galvono.photoeditor.beans.HaibaoSrcBean
import com.galvono.photoeditor.Editing.touch
import com.galvono.photoeditor.views.MixerMakeActivity
import com.galvono.photoeditor.views.PictureInPictureMakeActivity
import com.galvono.photoeditor.views.PictureMakeActivity
import com.galvono.photoeditor.views.StickerMakeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The rules the template editors rest on. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorRulesTest {
    /**
     * This is a getter, so each use reads Editing.app afresh.
     */
    private val app get() = Editing.app

    @Before
    fun start() = Editing.freshProcess()

    /** A context whose assets hold only the given files. */
    private fun assets(vararg files: Pair<String, String>): ContextWrapper {
        val apk = File.createTempFile("assets", ".apk").apply { deleteOnExit() }
        ZipOutputStream(apk.outputStream()).use { zip ->
            files.forEach { (name, text) -> zip.putNextEntry(ZipEntry("assets/$name")); zip.write(text.toByteArray()) }
        }
        val manager = AssetManager::class.java.getDeclaredConstructor().newInstance()
        AssetManager::class.java.getMethod("addAssetPath", String::class.java).invoke(manager, apk.path)
        return object : ContextWrapper(app) { override fun getAssets() = manager }
    }

    /** As in a new process, no sticker catalogue parsed yet. */
    private fun forgetStickers() =
        AssetBeanLoader::class.java.getDeclaredField("cachedStickerTypes").apply { isAccessible = true }.set(null, null)

    /**
     * An asset path counts as an image when it decodes to a bitmap.
     */
    private fun isImage(path: String) = BitmapLoader.loadAssetBitmap(app, path) != null

    @Test
    fun cataloguesParseAndStopAtABrokenTag() {
        val frames = AssetBeanLoader.loadFrames(app, 0)!!
        // Ids are "00" followed by the number, so the tenth is "0010".
        assertEquals((1..10).map { "00$it" }, frames.map { it.id })
        assertTrue(frames.all { isImage(it.path) && isImage(it.thumb) })
        // Index 1 and a context with no catalogue both give null rather than an empty list.
        assertNull(AssetBeanLoader.loadFrames(app, 1))
        assertNull(AssetBeanLoader.loadFrames(assets(), 0))
        // An id outside any entity ends parsing, so only the entity before it is kept.
        val strayFrame = assets("supe_photoframe.xml" to "<f><entity><id>001</id><thumb>a.png</thumb><res>b.png</res>" +
            "</entity><id>x</id><entity><id>002</id></entity></f>")
        assertEquals(listOf("001"), AssetBeanLoader.loadFrames(strayFrame, 0)!!.map { it.id })
        // A frame with no picture of its own is the png of its thumb's name in the frame folder.
        val thumbOnly = assets("supe_photoframe.xml" to "<f><entity><id>001</id><thumb>a.jpg</thumb></entity></f>")
        // With no res tag, the path is the thumb's name with a png ending in BASE_PATH's frame
        // folder, so a.jpg becomes frame/a.png.
        assertEquals(HaibaoSrcBean.BASE_PATH + "frame/a.png", AssetBeanLoader.loadFrames(thumbOnly, 0)!![0].path)
        assertFalse(HaibaoSrcBean().isFromAsset)

        // Cleared first so that this parse reads the app's assets rather than a list cached by an
        // earlier test.
        forgetStickers()
        try {
            val types = AssetBeanLoader.loadStickerTypes(app)!!
            assertEquals((1..11).map { "00$it" }, types.map { it.id })
            // Index 2 is the emoji type; its thumbs and pictures live under tiezhipages/ in a
            // folder named after the type.
            val first = types[2].elements[0]
            assertEquals(listOf("tiezhipages/emoji/type_thumb.png", "tiezhipages/emoji/thumb_1.png",
                "tiezhipages/emoji/sticker_1.png"), listOf(types[2].thumb, first.getThumb("emoji"), first.res))
            assertTrue(types.all { t -> isImage(t.thumb!!) && t.elements.isNotEmpty() &&
                t.elements.all { it.isFromAsset && isImage(it.res) && isImage(it.getThumb(t.name!!)) } })

            // A missing catalogue is not kept; one cut short by a stray tag is, as far as it got.
            forgetStickers()
            // A missing catalogue gives null, and the next parse shows that this null is not
            // cached.
            assertNull(AssetBeanLoader.loadStickerTypes(assets()))
            val stray = assets("supe_tiezhi_res.xml" to "<s><type><id>001</id><name>a</name><element><thumb>t.png</thumb>" +
                "<res>r.png</res></element></type><type><id>002</id><thumb>x.png</thumb></type></s>")
            // Only the first type survives, and its element's res is built from the type's name a,
            // giving tiezhipages/a/r.png.
            val cut = AssetBeanLoader.loadStickerTypes(stray)!!
            assertEquals(listOf("001"), cut.map { it.id })
            assertEquals("tiezhipages/a/r.png", cut[0].elements[0].res)
            // Once a parse has succeeded, the cached list is returned for any context, even one
            // with different assets.
            assertSame(cut, AssetBeanLoader.loadStickerTypes(app))
        } finally {
            // Cleared again so no later test sees the cut-short list.
            forgetStickers()
        }
    }

    @Test
    fun anIndexMatchingNoTemplateKeepsTheCatalogueOrder() {
        val photo = Editing.photo(Color.RED)
        // Index "0099" matches no template, so the tabs are tagged 0 to 10 in catalogue order and
        // the element strip starts with grass thumb_1.
        val sticker = Editing.open(StickerMakeActivity::class.java, photo, "0099")
        val tabs = sticker.findViewById<LinearLayout>(R.id.sticker_tabs)
        assertEquals((0 until 11).toList(), (0 until 11).map { tabs.getChildAt(it).tag })
        assertTrue(Editing.looksLike(sticker.findViewById<LinearLayout>(R.id.sticker_elements).getChildAt(0),
            "tiezhipages/grass/thumb_1.png"))

        // Back, and the poster editor (in the same process): its own cell shows the photo.
        sticker.onBackPressed()
        // The poster editor opens after the sticker editor in the same process, this time with a
        // blue photo.
        val poster = Editing.open(PictureMakeActivity::class.java, Editing.photo(Color.BLUE), "0099")
        // The shared edit layout's first child is the poster's cell, and its centre must show the
        // blue photo rather than the red one from the sticker editor.
        val cell = SupeEditPhotoUtil.getInstance().editLayout!!.getChildAt(0)
        assertEquals(Color.BLUE, Editing.drawn(cell).getPixel(cell.width / 2, cell.height / 2))
        val thumbs = poster.findViewById<LinearLayout>(R.id.thumb_change)
        // Thumb 1 shows the second poster's preview and the background is the first poster, so the
        // first template is the one in use.
        assertTrue(Editing.looksLike(thumbs.getChildAt(1), "haibaopreviewpages/poster_02.png"))
        assertTrue(Editing.looksLike(poster.findViewById<View>(R.id.picture_edit_bg_image).background,
            "haibaopages/poster_01.png"))
    }

    @Test
    fun stickerHandlesFollowTheCornersAndAreHitWithinHalfAnIcon() {
        // The parent is laid out at 400x400 so the sticker centres in a known box: (400 − 198) / 2
        // = 101 and (400 − 168) / 2 = 116.
        val parent = RelativeLayout(app).apply { layout(0, 0, 400, 400) }
        val sticker = StickerView(1, parent, app, Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888),
            R.mipmap.sticker_close, R.mipmap.sticker_resize)
        // 1.5 times 100x80 is 150x120, centred, with half a 48 px icon round it.
        assertEquals(listOf(101, 116, 198, 168), listOf(sticker.left, sticker.top, sticker.width, sticker.height))
        // The close handle is centred at 24, 24 in the sticker's own coordinates; a point 23 px to
        // its right still hits it, and one 24 px away does not.
        assertEquals(StickerView.MODE_DRAG, sticker.hitTest(24, 24))
        assertEquals(StickerView.MODE_DRAG, sticker.hitTest(24 + 23, 24))
        assertEquals(StickerView.MODE_NONE, sticker.hitTest(24 + 24, 24))
        // 174, 144 is 24 plus the 150x120 box, the bottom right corner where the resize handle
        // sits.
        assertEquals(StickerView.HIT_RESIZE, sticker.hitTest(174, 144))
        // A quarter turn: the box turns to 120x150, the close handle to the top right corner
        // and the resize handle to the bottom left.
        sticker.computeCorners(0, 0, 150, 120, 90f)
        // 144 is 24 + 120 and 174 is 24 + 150, the corners of the turned box.
        assertEquals(StickerView.MODE_DRAG, sticker.hitTest(144, 24))
        assertEquals(StickerView.HIT_RESIZE, sticker.hitTest(24, 174))
        assertEquals(StickerView.MODE_NONE, sticker.hitTest(24, 24))

        // Touches given in the parent's coordinates, which the sticker works in.
        val send = { view: StickerView, action: Int, x: Float, y: Float ->
            view.onTouchEvent(MotionEvent.obtain(0, 0, action, x - view.left, y - view.top, 0)) }
        // The send lambda above turns parent coordinates into the sticker's local ones by
        // subtracting its left and top.
        val bitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888)
        // The resize handle pulled back over the centre: half a turn at 0.7 times the size, the
        // close handle now bottom right.
        val turned = StickerView(2, parent, app, bitmap, R.mipmap.sticker_close, R.mipmap.sticker_resize)
        // The resize handle sits at 101 + 174, 116 + 144 = 275, 260 in the parent, and the press
        // is 10 px above it. The centre is 200, 200, so the press is 75, 50 from it, and the move
        // to 162.5, 175 gives -37.5, -25: the same line, on the other side, at half the distance.
        send(turned, MotionEvent.ACTION_DOWN, 275f, 250f)
        send(turned, MotionEvent.ACTION_MOVE, 162.5f, 175f)
        // 118 and 104 are 0.7 × 100 and 0.7 × 80, each plus the 48 px icon, within 2 px.
        assertEquals(118.0, turned.width.toDouble(), 2.0)
        assertEquals(104.0, turned.height.toDouble(), 2.0)
        assertEquals(StickerView.MODE_DRAG, turned.hitTest(turned.width - 24, turned.height - 24))
        // Dragged near the top, it stays there when it is resized.
        val moved = StickerView(3, parent, app, bitmap, R.mipmap.sticker_close, R.mipmap.sticker_resize)
        // The sticker is pressed at its centre and dragged 120 px up, which puts the centre at y
        // 80.
        send(moved, MotionEvent.ACTION_DOWN, 200f, 200f)
        send(moved, MotionEvent.ACTION_MOVE, 200f, 80f)
        send(moved, MotionEvent.ACTION_UP, 200f, 80f)
        // The resize handle is then pressed and pulled 10 px outward; the centre must stay at y 80
        // within a pixel.
        send(moved, MotionEvent.ACTION_DOWN, moved.left + 174f, moved.top + 144f)
        send(moved, MotionEvent.ACTION_MOVE, moved.left + 184f, moved.top + 154f)
        assertEquals(80.0, moved.top + moved.height / 2.0, 1.0)
    }

    @Test
    fun selectionClearingClearsTheFirstSelectedStickerInEverySession() {
        // Each pass adds the first sticker and touches it. It then touches the frame 3 px in from
        // its bottom-left corner, which must leave the sticker unselected, and touches the sticker
        // again before going back.
        val photo = Editing.photo(Color.RED)
        for (session in 1..2) {
            val editor = Editing.open(StickerMakeActivity::class.java, photo, "001")
            val elements = editor.findViewById<LinearLayout>(R.id.sticker_elements)
            elements.getChildAt(0).performClick()
            val sticker = editor.findViewById<RelativeLayout>(R.id.sticker_overlay).getChildAt(0) as StickerView
            touch(editor, sticker, Point(144, 144), Point(144, 144))
            val frame = editor.findViewById<View>(R.id.sticker_frame)
            touch(editor, frame, Point(3, frame.height - 3), Point(3, frame.height - 3))
            assertFalse("session $session", sticker.status)
            touch(editor, sticker, Point(144, 144), Point(144, 144))
            editor.onBackPressed()
        }
        // The last sticker touched is the one selected: it is cleared, then there is none.
        assertTrue(SelectionClearer.clearFirstSelected())
        // single() also requires that both sessions leave exactly one sticker in the shared list.
        assertFalse(PhotoViewUtil.getInstance().superImageList.single().status)
        assertFalse(SelectionClearer.clearFirstSelected())
    }

    @Test
    fun photosDecodeSampledWithinTheLimitsAndTurnedByTheirOrientation() {
        assertEquals(6, BitmapDecoder.calculateSampleSize(BitmapFactory.Options().apply { outWidth = 4000; outHeight = 3000 }, 720, 1080))
        assertEquals(1, BitmapDecoder.calculateSampleSize(BitmapFactory.Options().apply { outWidth = 4000; outHeight = 1000 }, 720, 1080))
        val file = File.createTempFile("photo", ".jpg").apply { deleteOnExit() }
        // A 1600x2400 blue photo with a red 400 px square in its top-left corner, saved as a
        // full-quality JPEG.
        val photo = Bitmap.createBitmap(1600, 2400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        for (x in 0 until 400) for (y in 0 until 400) photo.setPixel(x, y, Color.RED)
        file.outputStream().use { photo.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        val upright = BitmapDecoder.decodeScaledBitmap(file.path, 720, 1080)!!
        // Without an orientation tag, the photo decodes at half size.
        assertEquals(800 to 1200, upright.width to upright.height)
        // Orientation 6 calls for a quarter turn clockwise, so width and height swap and the red
        // top-left corner moves to the top right, checked 50 px in from that corner.
        ExifInterface(file.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString()); saveAttributes() }
        val turned = BitmapDecoder.decodeScaledBitmap(file.path, 720, 1080)!!
        assertEquals(1200 to 800, turned.width to turned.height)
        assertTrue(Color.red(turned.getPixel(1200 - 50, 50)) > 200)
        // A file that does not exist decodes to null rather than throwing.
        assertNull(BitmapDecoder.decodeScaledBitmap(File(file.parent, "missing.jpg").path, 720, 1080))
    }

    @Test
    fun anEditorOpenedWithoutAUsablePhotoAfterAnotherStaysEmpty() {
        // The first editor leaves its edit panel behind as the shared one.
        Editing.open(StickerMakeActivity::class.java, Editing.photo(Color.RED), "001").onBackPressed()
        // No assertion follows: opening either editor with a null photo after the first one must
        // not throw.
        Editing.open(PictureMakeActivity::class.java, null, "001")
        Editing.open(StickerMakeActivity::class.java, null, "001")

        // A photo the media store does not list: a frame can still be tapped, and save shows the hint.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        // The save task's background step is set to run at once on the calling thread, and id 999
        // is taken to be absent from the test media store.
        val pip = Editing.open(PictureInPictureMakeActivity::class.java,
            Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "999"), "003")
        val strip = pip.findViewById<RecyclerView>(R.id.bottom_recycler_view)
        // Item 1 of the strip can be tapped even though no photo is loaded.
        strip.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        pip.findViewById<View>(R.id.share_view).performClick()
        Editing.idle()
        // The save shows a dialog titled with the photo hint string.
        assertEquals(pip.getString(R.string.photo_hint), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
    }

    @Test
    fun aSaveThatCannotWriteKeepsEachEditorOpen() {
        val photo = Editing.photo(Color.RED)
        // This is set once for all four editors, so each save's background step runs inline.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        for ((editorClass, save) in mapOf(StickerMakeActivity::class.java to R.id.save_sticker,
            PictureMakeActivity::class.java to R.id.picture_edit_image,
            PictureInPictureMakeActivity::class.java to R.id.share_view, MixerMakeActivity::class.java to R.id.save_mixer)) {
            val editor: Activity = Editing.open(editorClass, photo, "001")
            // Each editor and its save control are passed to Editing.saveFails.
            Editing.saveFails(editor, editor.findViewById(save))
        }
    }

    @Test
    fun withNoPhotoEachEditorsSaveShowsTheHintAndWritesNothing() {
        for ((editorClass, save) in mapOf(StickerMakeActivity::class.java to R.id.save_sticker,
            PictureMakeActivity::class.java to R.id.picture_edit_image,
            PictureInPictureMakeActivity::class.java to R.id.share_view, MixerMakeActivity::class.java to R.id.save_mixer)) {
            // Each editor gets a fresh process, so none inherits a panel or photo left by the one
            // before.
            Editing.freshProcess()
            val editor: Activity = Editing.open(editorClass, null, "001")
            editor.findViewById<View>(save).performClick()
            Editing.idle()
            assertEquals(editor.getString(R.string.photo_hint), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
            // Reset so that the next pass reads only its own dialog.
            ShadowAlertDialog.reset()
            assertNull(shadowOf(editor).nextStartedActivity)
            // The album may not exist at all; if it does, it must be empty.
            assertFalse(Editing.album.exists() && Editing.album.list()!!.isNotEmpty())
        }
    }
}
