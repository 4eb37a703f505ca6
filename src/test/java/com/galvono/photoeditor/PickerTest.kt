/*
 * Robolectric tests drive the photo picker as the home screen opens it, over images added to a
 * fake media store with a bucket and a date taken. Grids and tab titles are read straight from
 * their adapters and the pager. A pick travels back by hand: each finished screen's result goes to
 * its caller through receiveResult, from album to picker to home, and home then starts the editor.
 * setUp calls HomeTest.resetAlbumLoader and grants storage permissions before any activity is
 * built.
 */
package com.galvono.photoeditor

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.GridView
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import app.photo.PermissionConstants
import app.photo.PhotoAlbumLoader
import com.galvono.photoeditor.HomeTest.Companion.idleUntil
import com.galvono.photoeditor.HomeTest.Companion.started
import com.galvono.photoeditor.beans.CameraPhotoBean
import com.galvono.photoeditor.views.AllPhonePhotoActivity
import com.galvono.photoeditor.views.HomeActivity
import com.galvono.photoeditor.views.PictureActivity
import com.galvono.photoeditor.views.PictureInPictureMakeActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** The photo picker: the camera tab, the albums tab and the album's grid, from the media store. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PickerTest {
    /**
     * Made with each test instance, ahead of setUp, so every test starts with an empty image table
     * behind the "media" authority.
     */
    private val media = TestMediaStore.install()

    @Before
    fun setUp() {
        HomeTest.resetAlbumLoader()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PermissionConstants.storagePermissions)
    }

    @Test
    fun pickedCameraOrAlbumPhotoGoesBackToTheCaller() {
        val older = add("Camera", 1000)
        val newer = add("Camera", 3000)
        val shots = listOf(add("Screenshots", 500), add("Screenshots", 4000), add("Screenshots", 2000))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Lets 600 ms of main-looper time pass, then polls until the loader holds two entries, one
        // for each of the Camera and Screenshots buckets.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        idleUntil { PhotoAlbumLoader.getInstance(home).allBeans.size == 2 }

        // Camera tab: the newest camera photos; a tap returns the photo.
        val picker = openPicker(home)
        val cameraGrid = picker.findViewById<GridView>(R.id.fragment_camera_grid)
        // Only the Camera bucket shows, newest first: 3000 before 1000. The screenshots are left
        // out.
        assertEquals(listOf(newer, older), uris(cameraGrid))
        assertEquals(picker.getString(R.string.phonecamera), tabTitle(picker, cameraGrid))
        // Tapping position 0 picks the 3000 photo, which comes back as the result data while the
        // picker finishes.
        tap(cameraGrid, 0)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals(newer, shadowOf(picker).resultIntent.data)
        assertTrue(picker.isFinishing)

        // Albums tab: most photos first; a bucket opens its grid, whose photo goes back to home.
        val picker2 = openPicker(home)
        picker2.findViewById<TabLayout>(R.id.tiezhi_pic_tab).getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        val albums = picker2.findViewById<GridView>(R.id.recycler_view)
        // Buckets are ordered by photo count, three screenshots before two camera photos, and each
        // title is prefixed with its count.
        assertEquals(listOf("(3)Screenshots", "(2)Camera"), titles(albums))
        assertEquals(picker2.getString(R.string.all_picture), tabTitle(picker2, albums))
        tap(albums, 0)
        // The album opens for a result and carries the bucket name in the "name" extra.
        val open = shadowOf(picker2).nextStartedActivityForResult
        assertEquals(AllPhonePhotoActivity::class.java.name, open.intent.component!!.className)
        assertEquals("Screenshots", open.intent.getStringExtra("name"))
        val album = Robolectric.buildActivity(AllPhonePhotoActivity::class.java, open.intent).setup().get()
        val grid = album.findViewById<GridView>(R.id.grid_allphoto)
        // The album grid is newest first by date taken: 4000, 2000, 500, that is shots 1, 2, 0.
        assertEquals(listOf(shots[1], shots[2], shots[0]), uris(grid))
        // Position 1 holds the 2000 screenshot, shots[2], which must reach the editor at the end.
        tap(grid, 1)
        assertEquals(Activity.RESULT_OK, shadowOf(album).resultCode)
        assertTrue(album.isFinishing)
        shadowOf(picker2).receiveResult(open.intent, shadowOf(album).resultCode, shadowOf(album).resultIntent)
        assertEquals(Activity.RESULT_OK, shadowOf(picker2).resultCode)
        assertTrue(picker2.isFinishing)
        val pick = shadowOf(home).nextStartedActivityForResult
        // Home receives the picker's result for its pending request and starts the
        // picture-in-picture editor with the picked uri.
        shadowOf(home).receiveResult(pick.intent, shadowOf(picker2).resultCode, shadowOf(picker2).resultIntent)
        val editor = started(home).first()
        assertEquals(PictureInPictureMakeActivity::class.java.name, editor.component!!.className)
        assertEquals(shots[2], editor.data)
    }

    @Test
    fun pickerOpenedBeforeLoadingFillsWhenAlbumsArriveWithCameraFirstAmongEquals() {
        add("Trips", 100)
        add("Trips", 200)
        val camera = listOf(add("camera", 300), add("camera", 400))
        add("Saved", 500)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The picker opens before the main looper has run, so both grids start empty.
        val picker = openPicker(home)
        picker.findViewById<TabLayout>(R.id.tiezhi_pic_tab).getTabAt(1)!!.select()
        val cameraGrid = picker.findViewById<GridView>(R.id.fragment_camera_grid)
        val albums = picker.findViewById<GridView>(R.id.recycler_view)
        assertEquals(0, cameraGrid.adapter.count + albums.adapter.count)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        idleUntil { albums.adapter.count == 3 }
        // Runs whatever the main looper still holds after the albums arrive, before the camera
        // grid and progress bars are checked.
        shadowOf(Looper.getMainLooper()).idle()
        // camera and Trips tie at two photos and camera comes first. Saved, with one photo, comes
        // last.
        assertEquals(listOf("(2)camera", "(2)Trips", "(1)Saved"), titles(albums))
        // Camera photos are newest first: 400 then 300, the reverse of the order they were added.
        assertEquals(camera.reversed(), uris(cameraGrid))
        assertEquals(View.GONE, picker.findViewById<View>(R.id.fragment_camera_progress).visibility)
        assertEquals(View.GONE, picker.findViewById<View>(R.id.progress_bar).visibility)
    }

    private fun add(bucket: String, takenAt: Long): Uri =
        media.addImage(bucket, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), takenAt)

    /** Taps the home's picture-in-picture entry and starts the picker it asks for. */
    private fun openPicker(home: HomeActivity): PictureActivity {
        home.findViewById<View>(R.id.apply_pip).performClick()
        // Peeking leaves the request in the queue. The picker is built from that intent so it gets
        // the same extras.
        val intent = shadowOf(home).peekNextStartedActivityForResult().intent
        started(home)
        return Robolectric.buildActivity(PictureActivity::class.java, intent).setup().get()
    }

    private fun uris(grid: GridView) = (0 until grid.adapter.count).map { (grid.adapter.getItem(it) as CameraPhotoBean).baseUri }

    /** The title of the tab whose page holds the grid. */
    private fun tabTitle(picker: PictureActivity, grid: GridView): String {
        val pages = picker.viewPager!!.adapter as FragmentPagerAdapter
        // Finds the page whose fragment view holds this very grid instance. single throws unless
        // exactly one page matches.
        val position = (0 until pages.count).single { pages.getItem(it).view?.findViewById<View>(grid.id) === grid }
        return picker.tabLayout!!.getTabAt(position)!!.text.toString()
    }

    private fun titles(grid: GridView) = (0 until grid.adapter.count).map {
        grid.adapter.getView(it, null, grid).findViewById<TextView>(R.id.activity_self_select_folders_item_title).text.toString()
    }

    private fun tap(grid: GridView, position: Int) {
        grid.performItemClick(grid.adapter.getView(position, null, grid), position, grid.adapter.getItemId(position))
    }
}
