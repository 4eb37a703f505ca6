/*
 * Drives three cut-out editors under Robolectric with a photo it paints itself: a sky fill with a
 * red rectangle at `figure`, stored through the test media store and passed as the opened intent's
 * data. Each test reads pixels from rendered editor views and from the PNG the save flow writes.
 * It classifies the same x, y in the photo view through photoAt, so the saved picture, overlay
 * renders and photo frame are taken to share one coordinate space. Touches are built as raw
 * MotionEvents and sent through the activity's window. `figure` is shared state: photo() draws it
 * and photoAt tests against it, so any change must come before photo() is called.
 */
package com.galvono.photoeditor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.photo.PermissionConstants
import com.galvono.photoeditor.views.BeishiActivity
import com.galvono.photoeditor.views.EmojiBackgroundActivity
import com.galvono.photoeditor.views.LuoxuanActivity
import com.galvono.photoeditor.views.SharePictureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowPausedAsyncTask
import photo.MaskCompositor
import java.io.File
import java.time.Duration
import kotlin.math.abs

/**
 * The three person-cutout editors opened with a picked photo of a red figure on a plain sky-blue
 * background: what each shows, its strip, its touches, its save and its back; then the cut-out
 * itself for wide and tall photos, and the compositing it rests on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CutoutEffectsTest {
    /**
     * These are used both to paint the photo and as the expected colours in assertColour.
     */
    private val sky = Color.rgb(120, 170, 230)
    private val red = Color.rgb(200, 30, 40)
    /**
     * It is installed on the first photo() call, so a test that never builds a photo never
     * installs it.
     */
    private val media by lazy { TestMediaStore.install() }
    /**
     * It is sized for the default 600x900 photo, as are photoAt's divisor of 600 and its 8 px
     * border; only the wide and tall test replaces it.
     */
    private var figure = Rect(60, 200, 200, 880)

    /**
     * Paints the figure over the sky at full opacity and hands the bitmap to the media store's
     * "Camera" album; the returned Uri is what open() puts in the intent.
     */
    private fun photo(width: Int = 600, height: Int = 900): Uri {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply { drawColor(sky); drawRect(figure, Paint().apply { color = red }) }
        return media.addImage("Camera", bitmap)
    }

    /**
     * Runs everything already due on the paused main looper without moving its clock, so delayed
     * messages still wait.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup() takes the activity through create, start and resume, and the idle after it lets work
     * posted during that run finish before the test looks at views.
     */
    private fun <T : Activity> open(type: Class<T>, photo: Uri): T =
        Robolectric.buildActivity(type, Intent().setData(photo)).setup().get().also { idle() }

    /** Taps save and lets its capture and delayed message run; returns the saved picture. */
    private fun save(editor: Activity, button: Int): Bitmap {
        // The task's empty background step runs at once; its result, the 300 ms capture and the
        // share message then come on the main looper's clock.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        editor.findViewById<View>(button).performClick()
        idle()
        // Advances the looper clock by the saved-message delay so the delayed step that starts the
        // share screen fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PermissionConstants.savedMessage.toLong()))
        // nextStartedActivity returns the next started intent, which must be the share screen.
        val share = shadowOf(editor).nextStartedActivity
        assertEquals(SharePictureActivity::class.java.name, share.component!!.className)
        val file = File(share.getStringExtra("imgurl")!!)
        assertEquals(File(Environment.getExternalStorageDirectory(), "supepicture"), file.parentFile)
        // A PNG file starts with one non-text byte followed by the letters P, N and G, so bytes 1
        // to 3 tell the format.
        assertEquals("PNG", String(file.readBytes(), 1, 3))
        // The editor has finished itself by the time the share screen is started; the file is
        // decoded only after these checks.
        assertTrue(editor.isFinishing)
        return BitmapFactory.decodeFile(file.path)
    }

    /**
     * Back must finish the editor and record the given enter and exit animations, which
     * Robolectric keeps from overridePendingTransition.
     */
    private fun assertClosesWith(editor: Activity, back: View, enter: Int, exit: Int) {
        back.performClick()
        assertTrue(editor.isFinishing)
        assertEquals(enter, shadowOf(editor).pendingTransitionEnterAnimationResourceId)
        assertEquals(exit, shadowOf(editor).pendingTransitionExitAnimationResourceId)
    }

    private fun tapItem(list: RecyclerView, position: Int) {
        // A holder exists only for an item that is laid out, so the list is scrolled and settled
        // before the lookup; the idle after the click lets the adapter's posted work run.
        list.scrollToPosition(position)
        idle()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /**
     * Draws the view at its own size with its top-left at 0, 0, so pixel coordinates are local to
     * the view.
     */
    private fun render(view: View) =
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

    /** What the photo shows at a point of the editor's frame: 1 the figure, 0 the background, -1 neither (off it or near an edge). */
    private fun photoAt(photoView: ImageView, x: Int, y: Int): Int {
        // The inverse image matrix maps a frame point back into the drawable's pixels, and
        // dividing by the drawable's width over 600 brings that point to the 600-wide photo. For
        // example, a drawable decoded 300 wide turns drawable point 50, 150 into photo point 100,
        // 300, which lies inside the figure shrunk by 8 and gives 1.
        val inverse = Matrix().also { photoView.imageMatrix.invert(it) }
        val p = floatArrayOf(x.toFloat(), y.toFloat()).also { inverse.mapPoints(it) }
        val size = photoView.drawable.intrinsicWidth / 600f
        val px = (p[0] / size).toInt()
        val py = (p[1] / size).toInt()
        return when {
            Rect(figure).apply { inset(8, 8) }.contains(px, py) -> 1
            // An 8 px band round the figure and the photo's outer 8 px count as neither, so
            // resampled or blended pixels near an edge never decide a check.
            Rect(figure).apply { inset(-8, -8) }.contains(px, py) || !Rect(8, 8, 592, 892).contains(px, py) -> -1
            else -> 0
        }
    }

    /**
     * Scans a 7 px grid row by row from the top-left and returns the first match; if nothing
     * matches, first throws and the test fails.
     */
    private fun find(picture: Bitmap, test: (Int, Int) -> Boolean): Point =
        (0 until picture.height step 7).asSequence()
            .flatMap { y -> (0 until picture.width step 7).asSequence().map { Point(it, y) } }
            .first { test(it.x, it.y) }

    private fun Bitmap.at(p: Point) = getPixel(p.x, p.y)
    /**
     * Only fully opaque or fully transparent pixels count, so half-transparent edge pixels satisfy
     * neither test.
     */
    private fun opaque(picture: Bitmap, x: Int, y: Int) = Color.alpha(picture.getPixel(x, y)) == 255
    private fun clear(picture: Bitmap, x: Int, y: Int) = Color.alpha(picture.getPixel(x, y)) == 0
    private fun firstOpaque(picture: Bitmap) = picture.at(find(picture) { x, y -> opaque(picture, x, y) })

    /**
     * Compares the blue, green and red bytes within 3 of each other and ignores alpha; 0xFFC81E28
     * against 0xFFC61F2A differs by 2, 1 and 2, so it passes.
     */
    private fun assertColour(expected: Int, actual: Int) = assertTrue("#%08x is not #%08x".format(actual, expected),
        listOf(0, 8, 16).all { abs((expected shr it and 255) - (actual shr it and 255)) <= 3 })

    /**
     * Grows a Rect over every pixel that is not fully transparent. union(x, y) moves an edge to x
     * or y itself, so right and bottom are the last such pixel, not one past it. A wholly
     * transparent picture leaves box null, and the !! then fails.
     */
    private fun box(picture: Bitmap): Rect {
        var box: Rect? = null
        for (y in 0 until picture.height) for (x in 0 until picture.width)
            if (!clear(picture, x, y)) box = box?.apply { union(x, y) } ?: Rect(x, y, x, y)
        return box!!
    }

    /** A touch of one or two fingers (x, y pairs) through the editor's window, as the screen sends it. */
    private fun touch(editor: Activity, action: Int, vararg xy: Float) {
        // Pointer ids are 0 to n minus 1 in pair order, and an odd trailing value is dropped by
        // the integer division.
        val n = xy.size / 2
        val properties = Array(n) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(n) { MotionEvent.PointerCoords().apply { x = xy[2 * it]; y = xy[2 * it + 1]; pressure = 1f; size = 1f } }
        val now = SystemClock.uptimeMillis()
        // The event is sent through the activity, so the window's view tree decides which view
        // receives it; down time and event time are both the current uptime.
        editor.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, properties, coords, 0, 0, 1f, 1f, 0, 0,
            InputDevice.SOURCE_TOUCHSCREEN, 0))
    }

    /**
     * Two moves, one halfway and one at the end, so a listener sees the motion in steps before the
     * finger lifts dx, dy from where it went down.
     */
    private fun drag(editor: Activity, x: Float, y: Float, dx: Float, dy: Float) {
        touch(editor, MotionEvent.ACTION_DOWN, x, y)
        touch(editor, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2)
        touch(editor, MotionEvent.ACTION_MOVE, x + dx, y + dy)
        touch(editor, MotionEvent.ACTION_UP, x + dx, y + dy)
    }

    /** Two fingers on either side of (x, y), moved from `from` to `to` px away from it. */
    private fun pinch(editor: Activity, x: Float, y: Float, from: Float, to: Float) {
        // Puts pointer index 1 into the action's index bits, marking the second finger as the one
        // going down or up.
        val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
        touch(editor, MotionEvent.ACTION_DOWN, x - from, y)
        touch(editor, MotionEvent.ACTION_POINTER_DOWN or second, x - from, y, x + from, y)
        // The gap grows or shrinks in four equal steps; going from 200 to 300, the fingers sit
        // 225, 250, 275 and 300 px from the centre.
        for (i in 1..4) (from + (to - from) * i / 4).let { touch(editor, MotionEvent.ACTION_MOVE, x - it, y, x + it, y) }
        touch(editor, MotionEvent.ACTION_POINTER_UP or second, x - to, y, x + to, y)
        touch(editor, MotionEvent.ACTION_UP, x - to, y)
    }

    /**
     * Returns window coordinates, the same space touch() sends events in.
     */
    private fun centre(view: View): FloatArray {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        return floatArrayOf(at[0] + view.width / 2f, at[1] + view.height / 2f)
    }

    private fun values(matrix: Matrix) = FloatArray(9).also { matrix.getValues(it) }

    @Test
    fun backgroundSwapLaysTheSceneBetweenPhotoAndPersonAndSavesIt() {
        val photo = photo()
        val editor = open(BeishiActivity::class.java, photo)
        // A scene counts as chosen when the drag view's bitmap matches the decoded resource pixel
        // for pixel.
        val scene = { id: Int -> (editor.mDrag.drawable as BitmapDrawable).bitmap.sameAs(BitmapFactory.decodeResource(editor.resources, id)) }
        assertTrue(scene(R.drawable.compose_01))
        assertEquals(10, editor.recyBeishi.adapter!!.itemCount)
        tapItem(editor.recyBeishi, 9)
        assertTrue(scene(R.drawable.compose_10))
        tapItem(editor.recyBeishi, 0)
        assertTrue(scene(R.drawable.compose_01))

        // The overlay is rendered before saving because save finishes the editor.
        val overlay = render(editor.mDrag)
        val saved = save(editor, R.id.save_beishi)
        val kind = { x: Int, y: Int -> photoAt(editor.mBackground, x, y) }
        // A figure pixel under an opaque scene pixel stays red, so the person is drawn over the
        // scene. A background pixel takes the scene's colour where the scene is opaque and stays
        // sky where it is clear.
        val person = find(saved) { x, y -> kind(x, y) == 1 && opaque(overlay, x, y) }
        assertColour(red, saved.at(person))
        val covered = find(saved) { x, y -> kind(x, y) == 0 && opaque(overlay, x, y) }
        assertColour(overlay.at(covered), saved.at(covered))
        val uncovered = find(saved) { x, y -> kind(x, y) == 0 && clear(overlay, x, y) }
        assertColour(sky, saved.at(uncovered))

        // One finger drags the scene, two pinch it larger.
        val another = open(BeishiActivity::class.java, photo)
        // A second editor is needed since the first has finished; gestures start at the centre of
        // relaBeishi in window coordinates.
        val (x, y) = centre(another.relaBeishi)
        val start = values(another.mDrag.imageMatrix)
        drag(another, x, y, -40f, 60f)
        val moved = values(another.mDrag.imageMatrix)
        // The drag of -40, 60 must move the scene's translation by exactly that much, within half
        // a pixel.
        assertEquals(start[Matrix.MTRANS_X] - 40, moved[Matrix.MTRANS_X], 0.5f)
        assertEquals(start[Matrix.MTRANS_Y] + 60, moved[Matrix.MTRANS_Y], 0.5f)
        pinch(another, x, y, 200f, 300f)
        // The pinch widens the finger gap 1.5 times, and the scale must grow by more than a tenth.
        assertTrue(values(another.mDrag.imageMatrix)[Matrix.MSCALE_X] > moved[Matrix.MSCALE_X] * 1.1f)
        assertClosesWith(another, another.backBeishi, R.anim.zoom_in, R.anim.zoom_out_activity)
    }

    @Test
    fun spiralPutsThePersonBetweenItsTwoLayersAndSavesIt() {
        val photo = photo()
        val editor = open(LuoxuanActivity::class.java, photo)
        assertEquals(9, editor.recyLuoxuan.adapter!!.itemCount)
        // Compares only the first fully opaque pixel of each resource with that of each rendered
        // layer, which is a colour check rather than a full match.
        val style = { bottom: Int, top: Int ->
            assertColour(firstOpaque(BitmapFactory.decodeResource(editor.resources, bottom)), firstOpaque(render(editor.dragBottom)))
            assertColour(firstOpaque(BitmapFactory.decodeResource(editor.resources, top)), firstOpaque(render(editor.dragTop)))
        }
        style(R.drawable.luoxuan_bottom_1, R.drawable.luoxuan_top_1)
        tapItem(editor.recyLuoxuan, 4)
        style(R.drawable.luoxuan_bottom_5, R.drawable.luoxuan_top_5)
        tapItem(editor.recyLuoxuan, 0)
        style(R.drawable.luoxuan_bottom_1, R.drawable.luoxuan_top_1)

        val top = render(editor.dragTop)
        val bottom = render(editor.dragBottom)
        val saved = save(editor, R.id.save_luoxuan)
        val kind = { x: Int, y: Int -> photoAt(editor.luoxuanBackground, x, y) }
        // These four cases pin the order from front to back: top layer, person, bottom layer, then
        // the photo's sky.
        val overPerson = find(saved) { x, y -> kind(x, y) == 1 && opaque(top, x, y) }
        assertColour(top.at(overPerson), saved.at(overPerson))
        val person = find(saved) { x, y -> kind(x, y) == 1 && clear(top, x, y) && opaque(bottom, x, y) }
        assertColour(red, saved.at(person))
        val underPerson = find(saved) { x, y -> kind(x, y) == 0 && clear(top, x, y) && opaque(bottom, x, y) }
        assertColour(bottom.at(underPerson), saved.at(underPerson))
        val uncovered = find(saved) { x, y -> kind(x, y) == 0 && clear(top, x, y) && clear(bottom, x, y) }
        assertColour(sky, saved.at(uncovered))

        // A touch anywhere moves both layers; a pinch zooms them.
        val another = open(LuoxuanActivity::class.java, photo)
        val layers = listOf(another.dragBottom, another.dragTop)
        val (x, y) = centre(another.framLuoxuan)
        val start = layers.map { box(render(it)) }
        drag(another, x, y, -20f, 50f)
        // Both layers' boxes must move by exactly the drag of -20, 50.
        assertEquals(start.map { Rect(it).apply { offset(-20, 50) } }, layers.map { box(render(it)) })
        pinch(another, x, y, 300f, 200f)
        // The gap shrinks from 300 to 200 px, so each layer must end below 0.9 of its starting
        // width.
        layers.forEachIndexed { i, layer -> assertTrue(box(render(layer)).width() < start[i].width() * 0.9f) }
        assertClosesWith(another, another.backLuoxuan, R.anim.zoom_in, R.anim.zoom_out_activity)
    }

    @Test
    fun emojiBackgroundCoversAllButThePersonAndSavesIt() {
        val photo = photo()
        val editor = open(EmojiBackgroundActivity::class.java, photo)
        // An emoji is identified by the colour at the centre of its mipmap.
        val emoji = { id: Int -> BitmapFactory.decodeResource(editor.resources, id).let { it.getPixel(it.width / 2, it.height / 2) } }
        // Before any tap, the pattern is clear over the person and shows the first emoji over the
        // background.
        val pattern = render(editor.mImgPhoto)
        val kind = { x: Int, y: Int -> photoAt(editor.mImgBackground, x, y) }
        val person = find(pattern) { x, y -> kind(x, y) == 1 }
        val background = find(pattern) { x, y -> kind(x, y) == 0 }
        assertEquals(0, Color.alpha(pattern.at(person)))
        assertColour(emoji(R.mipmap.babyan_1), pattern.at(background))
        assertEquals(10, editor.recyEmojibackground.adapter!!.itemCount)
        tapItem(editor.recyEmojibackground, 9)
        assertColour(emoji(R.mipmap.babyan_2), render(editor.mImgPhoto).at(background))

        // The saved picture shows the red person where the pattern was clear and keeps the chosen
        // emoji elsewhere.
        val saved = save(editor, R.id.saveEmoji)
        assertColour(red, saved.at(person))
        assertColour(emoji(R.mipmap.babyan_2), saved.at(background))

        val another = open(EmojiBackgroundActivity::class.java, photo)
        // This editor closes with its own pair of animations, different from the other two
        // editors.
        assertClosesWith(another, another.backEmoji, R.anim.photobeautify_zoom_enter, R.anim.photobeautify_alpha_exit)
    }

    @Test
    fun aSaveThatCannotWriteKeepsEachEditorOpen() {
        val photo = photo()
        for ((type, button) in mapOf(BeishiActivity::class.java to R.id.save_beishi,
            LuoxuanActivity::class.java to R.id.save_luoxuan, EmojiBackgroundActivity::class.java to R.id.saveEmoji)) {
            // Each of the three editors is opened with the same photo, and its save button is
            // passed to Editing.saveFails.
            val editor: Activity = open(type, photo)
            Editing.saveFails(editor, editor.findViewById(button))
        }
    }

    @Test
    fun theCutOutFollowsTheFigureInWideAndTallPhotos() {
        for ((width, height) in listOf(900 to 600, 600 to 900)) {
            // The figure is scaled to the photo, so 900x600 gives 135, 180, 360, 480 and 600x900
            // gives 90, 270, 240, 720; it must be set before photo() draws it.
            figure = Rect(width * 15 / 100, height * 30 / 100, width * 40 / 100, height * 80 / 100)
            val photo = photo(width, height)
            // The two person views keep the figure and clear the rest, while the emoji view does
            // the reverse, hence false.
            val cutOuts = listOf(open(BeishiActivity::class.java, photo).mMan to true,
                open(LuoxuanActivity::class.java, photo).luoxuanMan to true,
                open(EmojiBackgroundActivity::class.java, photo).mImgPhoto to false)
            for ((view, keepsPerson) in cutOuts) {
                val cut = (view.drawable as BitmapDrawable).bitmap
                // The cut-out must be exactly the photo's size, with no scaling.
                assertEquals(listOf(width, height), listOf(cut.width, cut.height))
                val (cx, cy) = figure.centerX() to figure.centerY()
                // The centre and points 10 px inside each edge must match keepsPerson, and points
                // 10 px outside each edge must be the opposite.
                val inside = listOf(cx to cy, figure.left + 10 to cy, figure.right - 10 to cy, cx to figure.top + 10, cx to figure.bottom - 10)
                val outside = listOf(figure.left - 10 to cy, figure.right + 10 to cy, cx to figure.top - 10, cx to figure.bottom + 10)
                for ((x, y) in inside) assertEquals("$width x $height at $x, $y", keepsPerson, opaque(cut, x, y))
                for ((x, y) in outside) assertEquals("$width x $height at $x, $y", !keepsPerson, opaque(cut, x, y))
                if (keepsPerson) assertColour(red, cut.getPixel(cx, cy))
            }
        }
    }

    @Test
    fun compositingKeepsTheSourceColourWithItsAlphaTimesTheMasks() {
        // The source's alphas are 255, 255, 255 and 128, all over one colour.
        val colour = 0xC81E28
        val source = Bitmap.createBitmap(intArrayOf(0xFF shl 24 or colour, 0xFF shl 24 or colour, 0xFF shl 24 or colour,
            0x80 shl 24 or colour), 4, 1, Bitmap.Config.ARGB_8888)
        // The mask is 4x2, one row taller than the source; its first-row alphas are 255, 128, 0
        // and 255, since -1 has all bits set.
        val mask = Bitmap.createBitmap(intArrayOf(-1, 0x80FFFFFF.toInt(), 0, -1, -1, -1, -1, -1), 4, 2, Bitmap.Config.ARGB_8888)
        val cut = MaskCompositor.compose(source, mask)
        // The result takes the source's size, not the mask's.
        assertEquals(listOf(4, 1), listOf(cut.width, cut.height))
        // Each alpha is source alpha times mask alpha over 255: 255, 128, 0, and 128 × 255 / 255 =
        // 128.
        assertEquals(listOf(255, 128, 0, 128), (0..3).map { Color.alpha(cut.getPixel(it, 0)) })
        // The colour is kept wherever alpha is above zero; pixel 2 is fully transparent, so its
        // colour is not checked.
        for (x in listOf(0, 1, 3)) assertColour(colour, cut.getPixel(x, 0))
    }
}
