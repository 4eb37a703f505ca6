/*
 * Drives each of four template editors end to end under Robolectric with native graphics. A test
 * puts a picture in the media store and opens the editor with the extras the gallery sends. It
 * checks what is shown by rendering views into bitmaps and acts through clicks or touches. Finally
 * it saves and decodes the file the share screen was given. Editing holds the shared steps: touch
 * and pinch build raw MotionEvents offset by the view's position in the window, dispatch them to
 * the decor view, then idle the main looper and redraw so the editor's layout settles before any
 * assertion. freshProcess must run before each test because the selection and edit-layout
 * singletons outlive an activity, and every wait alternates looper idling with short real sleeps
 * under a fixed bound.
 */
package com.galvono.photoeditor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.photo.BitmapLoader
import app.photo.SupeEditPhotoUtil
import app.selection.SelectedImages
import app.selection.StickerView
import com.galvono.photoeditor.Editing.drawn
import com.galvono.photoeditor.Editing.looksLike
import com.galvono.photoeditor.Editing.touch
import com.galvono.photoeditor.views.MixerMakeActivity
import com.galvono.photoeditor.views.PictureInPictureMakeActivity
import com.galvono.photoeditor.views.PictureMakeActivity
import com.galvono.photoeditor.views.SharePictureActivity
import com.galvono.photoeditor.views.StickerMakeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.io.File
import java.time.Duration

/** The four template editors, each opened with a picked photo as the gallery opens it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorsTest {
    /**
     * Runs before every test so that images picked, or an edit layout left behind, by an earlier
     * test cannot leak into this one.
     */
    @Before
    fun start() = Editing.freshProcess()

    @Test
    fun stickerEditor() {
        // Template "003" over a plain red 300 by 400 photo; open returns only after the main
        // looper is idle, so the frame is already laid out.
        val editor = Editing.open(StickerMakeActivity::class.java, Editing.photo(Color.RED), "003")
        val frame = editor.findViewById<View>(R.id.sticker_frame)
        // The centre of the rendered frame shows the photo's red.
        assertEquals(Color.RED, drawn(frame).getPixel(frame.width / 2, frame.height / 2))

        // The categories, the index's one (the third, "emoji") first and listed; a tab lists its own.
        val tabs = editor.findViewById<LinearLayout>(R.id.sticker_tabs)
        val elements = editor.findViewById<LinearLayout>(R.id.sticker_elements)
        // Eleven category tabs with the template's own moved first; the element row lists that
        // tab's three entries, each compared pixel for pixel with its asset picture.
        assertEquals(11, tabs.childCount)
        assertTrue(looksLike(tabs.getChildAt(0), "tiezhipages/emoji/type_thumb.png"))
        assertEquals(3, elements.childCount)
        assertTrue(looksLike(elements.getChildAt(1), "tiezhipages/emoji/thumb_2.png"))
        // Tapping the sixth tab replaces the element row with that category's pictures.
        tabs.getChildAt(5).performClick()
        assertTrue(looksLike(elements.getChildAt(1), "tiezhipages/cool/thumb_2.png"))

        // A sticker centred over the photo at 1.5x, its handles half an icon (24 px) out: a finger
        // moves it, a tap on the photo beside it deselects it, its close handle selects it and
        // then removes it.
        elements.getChildAt(1).performClick()
        val overlay = editor.findViewById<RelativeLayout>(R.id.sticker_overlay)
        val sticker = overlay.getChildAt(0) as StickerView
        // Down at (144, 144) in the sticker's own coordinates, a move and an up at (154, 164): a
        // drag of 10 right and 20 down.
        touch(editor, sticker, Point(144, 144), Point(154, 164), Point(154, 164))
        // The box started at (16, 23), so it ends at (26, 43); its 288 px width is the 240 px
        // picture plus two 24 px handle margins.
        assertEquals(listOf(16 + 10, 23 + 20, 288), listOf(sticker.left, sticker.top, sticker.width))
        // Down and up on one point near the frame's bottom-left corner, clear of the sticker.
        touch(editor, frame, Point(3, frame.height - 3), Point(3, frame.height - 3))
        assertFalse(sticker.status)
        // (24, 24) is the box's top-left corner inset by the handle margin, where the close handle
        // sits; on an unselected sticker the tap only selects it.
        touch(editor, sticker, Point(24, 24), Point(24, 24))
        assertTrue(sticker.status)
        assertEquals(1, overlay.childCount)
        // The same tap on a selected sticker removes it from the overlay.
        touch(editor, sticker, Point(24, 24), Point(24, 24))
        assertEquals(0, overlay.childCount)

        // Its resize handle an eighth of a turn round on the same circle (the box grows by the
        // square root of two), then half as far out (half the size).
        elements.getChildAt(0).performClick()
        val turned = overlay.getChildAt(0) as StickerView
        // In a 288 px box the centre is (144, 144) and the resize handle (264, 264) is 120 px out
        // on each axis, about 169.7 px away; (144, 314) is 170 px away and 45 degrees round, and
        // (144, 229) is 85 px away.
        touch(editor, turned, Point(264, 264), Point(144, 144 + 170), Point(144, 144 + 85), Point(144, 144 + 85))
        // Half the distance halves the picture from 240 to 120 px; turned 45 degrees its bounding
        // box is 120 times root two, about 169.7, plus 48 px of handles, within 3 px.
        assertEquals(120 * Math.sqrt(2.0) + 48, turned.width.toDouble(), 3.0)

        // saveAndShare returns the decoded PNG, which must be as wide as the frame.
        val saved = Editing.saveAndShare(editor, editor.findViewById(R.id.save_sticker))
        assertEquals(frame.width, saved.width)
        // The uncovered corner keeps the photo's red while the turned sticker's centre is painted
        // over it, so stickers are drawn into the saved picture.
        assertEquals(Color.RED, saved.getPixel(3, frame.height - 3))
        assertNotEquals(Color.RED, saved.getPixel(turned.left + turned.width / 2, turned.top + turned.height / 2))
    }

    @Test
    fun posterEditor() {
        // Template "004" over a blue photo; the editor puts its photo cell into the shared
        // SupeEditPhotoUtil layout, which is read here.
        val editor = Editing.open(PictureMakeActivity::class.java, Editing.photo(Color.BLUE), "004")
        val cell = SupeEditPhotoUtil.getInstance().editLayout!!.getChildAt(0)
        // The cell's centre shows the photo.
        assertEquals(Color.BLUE, drawn(cell).getPixel(cell.width / 2, cell.height / 2))

        val thumbs = editor.findViewById<LinearLayout>(R.id.thumb_change)
        val frame = editor.findViewById<ImageView>(R.id.picture_edit_bg_image)
        // Ten poster thumbnails; the chosen template's preview comes first, and its full picture
        // is the frame's background.
        assertEquals(10, thumbs.childCount)
        assertTrue(looksLike(thumbs.getChildAt(0), "haibaopreviewpages/poster_04.png"))
        assertTrue(looksLike(frame.background, "haibaopages/poster_04.png"))
        // After "004" the rest keep the catalogue's order: the sixth is "006".
        thumbs.getChildAt(5).performClick()
        assertTrue(looksLike(frame.background, "haibaopages/poster_06.png"))

        // Here the save is started from the picture_edit_image view.
        val saved = Editing.saveAndShare(editor, editor.findViewById(R.id.picture_edit_image))
        // The saved picture is as wide as the frame layout, keeps the photo at its centre and
        // shows the poster art rather than the photo at x = 2.
        assertEquals(editor.findViewById<View>(R.id.picture_edit_frameLayout).width, saved.width)
        assertEquals(Color.BLUE, saved.getPixel(saved.width / 2, saved.height / 2))
        assertNotEquals(Color.BLUE, saved.getPixel(2, saved.height / 2))
    }

    /**
     * Decodes a drawable looked up by name, so a style number can pick the pictures named fameN
     * and maskN.
     */
    private fun art(editor: PictureInPictureMakeActivity, name: String) = BitmapFactory.decodeResource(
        editor.resources, editor.resources.getIdentifier(name, "drawable", editor.packageName))

    /**
     * Only pure black or pure white counts, because blurring the two-pixel stripes mixes them into
     * a grey that fails this test.
     */
    private fun isSharp(pixel: Int) = pixel == Color.BLACK || pixel == Color.WHITE

    /**
     * Where the style's frame is not drawn, the photo is sharp only inside the style's shape (both
     * fitted to the picture), blurred elsewhere; returns the sharp points of every third pixel.
     */
    private fun sharpPoints(editor: PictureInPictureMakeActivity, style: Int, picture: Bitmap): List<Point> {
        // Scaled without filtering, the shape keeps its own alpha values rather than blended ones
        // at its edges, so the 255 check below is not tripped by smoothing.
        val shape = Bitmap.createScaledBitmap(art(editor, "fame$style"), picture.width, picture.height, false)
        val frame = Bitmap.createScaledBitmap(art(editor, "mask$style"), picture.width, picture.height, true)
        val sharp = ArrayList<Point>()
        for (x in 0 until picture.width step 3) for (y in 0 until picture.height step 3) {
            // Points under any part of the drawn frame, or already grey, are skipped.
            if (Color.alpha(frame.getPixel(x, y)) != 0 || !isSharp(picture.getPixel(x, y))) continue
            // Every remaining sharp point must lie fully inside the shape; the message names the
            // point.
            assertEquals("($x, $y)", 255, Color.alpha(shape.getPixel(x, y)))
            sharp.add(Point(x, y))
        }
        // The left edge at x = 2 must be blurred, so a picture that is sharp everywhere fails.
        assertFalse(isSharp(picture.getPixel(2, picture.height / 2)))
        return sharp
    }

    @Test
    fun pictureInPictureEditor() {
        // Black and white stripes two pixels wide: sharp they stay black or white, blurred grey.
        val stripes = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)
        // x / 2 % 2 is 0 for columns 0 and 1, 1 for columns 2 and 3, and so on, which gives
        // alternating two-pixel stripes.
        for (x in 0 until 300) for (y in 0 until 400) stripes.setPixel(x, y, if (x / 2 % 2 == 0) Color.BLACK else Color.WHITE)
        val photo = TestMediaStore.install().addImage("Camera", stripes)
        val editor = Editing.open(PictureInPictureMakeActivity::class.java, photo, "003")
        val frame = editor.findViewById<ImageView>(R.id.mask_view)
        // The frame picture is set after background work, so the test waits until it appears.
        Editing.idleUntil { frame.drawable != null }
        val container = editor.findViewById<View>(R.id.container_layout)
        // Template "003" shows mask3, and more than a thousand sampled points stay sharp inside
        // fame3.
        assertTrue(looksLike(frame, art(editor, "mask3")))
        assertTrue(sharpPoints(editor, 3, drawn(container)).size > 1000)

        val strip = editor.findViewById<RecyclerView>(R.id.bottom_recycler_view)
        assertEquals(10, strip.adapter!!.itemCount)
        // Scrolling first binds the holder for position 6; without it
        // findViewHolderForAdapterPosition could return null.
        strip.scrollToPosition(6)
        Editing.idle()
        strip.findViewHolderForAdapterPosition(6)!!.itemView.performClick()
        Editing.idle()
        // Position 6 shows style 7, since positions count from 0 and styles from 1.
        assertTrue(looksLike(frame, art(editor, "mask7")))
        val sharp = sharpPoints(editor, 7, drawn(container))

        // A drag moves the photo as far in its shape; spreading two fingers enlarges it.
        val pip = editor.findViewById<View>(R.id.pip_scale_view)
        // height / 6 * 3 is always a multiple of 3, so mid is one of the rows that sharpPoints
        // samples.
        val mid = container.height / 6 * 3
        // The rightmost sharp x on row mid; maxOf throws if that row has none.
        val right = { points: List<Point> -> points.filter { it.y == mid }.maxOf { it.x } }
        // Down at x 100, moves to 120 and 140, up at 140: a 40 px drag to the right.
        touch(editor, pip, Point(100, mid), Point(120, mid), Point(140, mid), Point(140, mid))
        val moved = sharpPoints(editor, 7, drawn(container))
        // The sharp region's right edge moves the same 40 px, within 3 px to allow for the
        // sampling step.
        assertEquals(right(sharp) + 40.0, right(moved).toDouble(), 3.0)
        // Two fingers spread from 60 to 180 px apart.
        Editing.pinch(editor, pip, 60, 180)
        // The enlarged photo fills more of the shape: over a quarter more sharp points.
        assertTrue(sharpPoints(editor, 7, drawn(container)).size > moved.size * 5 / 4)

        val saved = Editing.saveAndShare(editor, editor.findViewById(R.id.share_view))
        assertEquals(container.width, saved.width)
        // The saved picture, as wide as the container, keeps the style and more sharp points than
        // before the pinch.
        assertTrue(sharpPoints(editor, 7, saved).size > moved.size)
    }

    @Test
    fun mixerEditor() {
        // Template "004" over a green photo.
        val editor = Editing.open(MixerMakeActivity::class.java, Editing.photo(Color.GREEN), "004")
        // The sky of overlay n: the colour at the top of its picture.
        val sky = { n: Int -> BitmapFactory.decodeResource(editor.resources,
            editor.resources.getIdentifier("mixer_$n", "mipmap", editor.packageName)).getPixel(180, 20) }
        // top samples 10 px down in the middle of the rendered picture, where the overlay's sky
        // lies.
        val picture = editor.findViewById<View>(R.id.creative_workshop_scale)
        val top = { drawn(picture).getPixel(picture.width / 2, 10) }
        // The overlay loads in the background, so wait until overlay 4, the template's own, is
        // drawn; the lower quarter still shows the green photo.
        Editing.idleUntil { top() == sky(4) }
        assertEquals(Color.GREEN, drawn(picture).getPixel(picture.width / 2, picture.height * 3 / 4))

        val previews = editor.findViewById<RecyclerView>(R.id.cw_recy)
        assertEquals(10, previews.adapter!!.itemCount)
        previews.scrollToPosition(6)
        Editing.idle()
        // Position 6 swaps in overlay 7, which also loads in the background, hence the second
        // wait.
        previews.findViewHolderForAdapterPosition(6)!!.itemView.performClick()
        Editing.idleUntil { top() == sky(7) }

        val saved = Editing.saveAndShare(editor, editor.findViewById(R.id.save_mixer))
        // The save keeps the picture's width, the new sky at the top and the photo below.
        assertEquals(picture.width, saved.width)
        assertEquals(sky(7), saved.getPixel(saved.width / 2, 10))
        assertEquals(Color.GREEN, saved.getPixel(saved.width / 2, saved.height * 3 / 4))
    }
}

/** The steps the editor tests share: a picked photo, opening an editor, touches, saving. */
object Editing {
    /**
     * Robolectric's application for the running test.
     */
    val app get() = RuntimeEnvironment.getApplication()
    /**
     * The folder saves must land in; saveAndShare compares the shared path's parent with it.
     */
    val album get() = File(Environment.getExternalStorageDirectory(), "supepicture")

    /** A process starts with no photo chosen and no edit panel; the tests share one process. */
    fun freshProcess() {
        SelectedImages.instance.images.clear()
        SupeEditPhotoUtil.getInstance().editLayout = null
    }

    /** A plain-coloured photo in the media store, as the picker returns it. */
    fun photo(color: Int): Uri = TestMediaStore.install().addImage("Camera",
        Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(color) })

    /** Opens the editor as the gallery does once the photo comes back for the template "index". */
    fun <T : Activity> open(editor: Class<T>, photo: Uri?, index: String): T {
        (app as PhotoApplication).pageIndex = 1
        // These are the extras GalleryTest expects a picked template to carry: the template index,
        // tycount 0 and the photo as data; pageIndex 1 matches what the app sets after a pick.
        val intent = Intent(app, editor).putExtra("index", index).putExtra("tycount", 0).setData(photo)
        // setup takes the activity through create, start, resume and visible; idle then runs what
        // those steps posted.
        return Robolectric.buildActivity(editor, intent).setup().get().also { idle() }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the main thread and the editor's background work run until the condition holds. */
    fun idleUntil(condition: () -> Boolean) {
        // 500 rounds of idling and a 10 ms sleep, about five seconds; the sleep lets work on other
        // threads progress, which idling the main looper alone does not.
        for (step in 0 until 500) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("still waiting after 5 s")
    }

    /** Draws the view as the screen shows it (a frame of the window also lays stickers out). */
    fun drawn(view: View): Bitmap =
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

    /** Whether the view or drawable shows the picture, or the asset picture of that path. */
    fun looksLike(shown: Any, picture: Any): Boolean {
        // Anything other than an ImageView must be a Drawable, and the drawable must be a
        // BitmapDrawable, or the casts throw.
        val drawable = if (shown is ImageView) shown.drawable else shown as Drawable
        val expected = if (picture is String) BitmapLoader.loadAssetBitmap(app, picture) else picture as Bitmap
        // sameAs compares size, config and every pixel, so a scaled or recoloured picture does not
        // match.
        return (drawable as BitmapDrawable).bitmap.sameAs(expected)
    }

    /** Where the view is in the window, as the gesture starts. */
    private fun origin(activity: Activity, view: View): IntArray {
        // Drawing the window first runs a layout pass, so the location read below matches the
        // current layout.
        drawn(activity.window.decorView)
        return IntArray(2).also { view.getLocationInWindow(it) }
    }

    /** Sends the window one event of the fingers at the points, from the origin. */
    private fun send(activity: Activity, at: IntArray, action: Int, time: Long, vararg points: Point) {
        // Pointer ids run 0, 1 and so on, in the order of the points.
        val ids = Array(points.size) { MotionEvent.PointerProperties().apply { id = it } }
        // Event coordinates are window coordinates: each view-relative point plus the view's
        // origin.
        val coords = Array(points.size) { i ->
            MotionEvent.PointerCoords().apply { x = at[0] + points[i].x.toFloat(); y = at[1] + points[i].y.toFloat() } }
        val event = MotionEvent.obtain(time, time, action, points.size, ids, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        // Dispatching to the decor view lets the window's own hit testing route the event, as with
        // a real touch; recycle returns the event to the pool.
        activity.window.decorView.dispatchTouchEvent(event)
        event.recycle()
    }

    /** One finger down at the first point, through the others, and up at the last. */
    fun touch(activity: Activity, view: View, vararg points: Point) {
        // The origin is taken once, so a view that moves during the gesture still gets points
        // relative to where it started.
        val at = origin(activity, view)
        val time = SystemClock.uptimeMillis()
        // With two points the gesture is only a down and an up; each event comes 20 ms after the
        // one before.
        points.forEachIndexed { i, p ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == points.size - 1) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            send(activity, at, action, time + i * 20, p)
        }
        // Idling and redrawing lay out what the gesture changed before the caller checks it.
        idle()
        drawn(activity.window.decorView)
    }

    /** Two fingers on the view's middle row, moved apart from one spread to another. */
    fun pinch(activity: Activity, view: View, from: Int, to: Int) {
        val at = origin(activity, view)
        val time = SystemClock.uptimeMillis()
        val fingers = { spread: Int -> arrayOf(Point(view.width / 2 - spread / 2, view.height / 2),
            Point(view.width / 2 + spread / 2, view.height / 2)) }
        // The first finger goes down alone.
        send(activity, at, MotionEvent.ACTION_DOWN, time, fingers(from)[0])
        // Pointer index 1 is shifted into the action's index bits at position 8, marking the
        // second finger going down.
        send(activity, at, MotionEvent.ACTION_POINTER_DOWN or (1 shl 8), time + 20, *fingers(from))
        // A halfway spread first: (60 + 180) / 2 = 120 for the pinch in pictureInPictureEditor.
        send(activity, at, MotionEvent.ACTION_MOVE, time + 40, *fingers((from + to) / 2))
        send(activity, at, MotionEvent.ACTION_MOVE, time + 60, *fingers(to))
        // The second finger lifts, then the first.
        send(activity, at, MotionEvent.ACTION_POINTER_UP or (1 shl 8), time + 80, *fingers(to))
        send(activity, at, MotionEvent.ACTION_UP, time + 100, fingers(to)[0])
        idle()
    }

    /** Taps save, lets the save run, checks the share screen opened with its path; returns the PNG. */
    fun saveAndShare(activity: Activity, save: View): Bitmap {
        save.performClick()
        // Up to 500 rounds, each moving the looper clock on by 100 ms and sleeping 10 ms; the loop
        // stops as soon as a start is recorded, since peek does not consume it.
        for (step in 0 until 500) {
            if (shadowOf(activity).peekNextStartedActivity() != null) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        // nextStartedActivity consumes the intent, which must be the share screen with the saved
        // file's path in imgurl.
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(SharePictureActivity::class.java.name, share.component!!.className)
        val path = share.getStringExtra("imgurl")!!
        assertEquals(album, File(path).parentFile)
        // After a successful save the editor finishes itself.
        assertTrue(activity.isFinishing)
        return BitmapFactory.decodeFile(path)
    }

    /** With a plain file where the album folder goes, taps save and lets it run: the editor stays open. */
    fun saveFails(activity: Activity, save: View) {
        album.deleteRecursively()
        album.writeText("not a folder")
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        save.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)
        assertTrue(album.isFile)
        album.delete()
    }
}
