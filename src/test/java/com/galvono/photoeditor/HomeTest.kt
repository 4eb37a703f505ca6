/*
 * Tests HomeActivity: the album load it schedules at create, each entry's route to a picker,
 * editor, gallery tab or album screen, and the storage request each entry makes when permission is
 * missing. Started activities never run. The tests read the intents Robolectric records and feed
 * results back through receiveResult, including the permission screen's answer in answerStorage.
 * The album loader is a process-wide singleton, so resetAlbumLoader runs before each test. started
 * and answerStorage drain the recorded intents, so each check sees only what the last step
 * started.
 */
package com.galvono.photoeditor

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import app.photo.PermissionConstants
import app.photo.PhotoAlbumLoader
import com.galvono.photoeditor.views.AlbumActivity
import com.galvono.photoeditor.views.HomeActivity
import com.galvono.photoeditor.views.HomeActivity.Companion.REQUEST_LUOXUAN
import com.galvono.photoeditor.views.HomeActivity.Companion.REQUEST_MIXER
import com.galvono.photoeditor.views.HomeActivity.Companion.REQUEST_PIP
import com.galvono.photoeditor.views.HomeActivity.Companion.REQUEST_POSTER
import com.galvono.photoeditor.views.HomeActivity.Companion.REQUEST_STICKER
import com.galvono.photoeditor.views.LuoxuanActivity
import com.galvono.photoeditor.views.MaterialActivity
import com.galvono.photoeditor.views.MixerMakeActivity
import com.galvono.photoeditor.views.PictureActivity
import com.galvono.photoeditor.views.PictureInPictureMakeActivity
import com.galvono.photoeditor.views.PictureMakeActivity
import com.galvono.photoeditor.views.StickerMakeActivity
import org.junit.Assert.assertEquals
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
import java.time.Duration

/** The home screen: the delayed album load, the feature entries, their permission codes. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTest {
    /**
     * The permissions that every grant, denial and request here uses.
     */
    private val storage = PermissionConstants.storagePermissions

    @Before
    fun freshLoader() = resetAlbumLoader()

    @Test
    fun startLoadsAlbumsThenPickedPhotoOpensEditor() {
        // One 4 by 4 picture in a Camera folder gives exactly one album.
        val photo = TestMediaStore.install().addImage("Camera", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*storage)
        val home = StartTest.start() as HomeActivity
        val loader = PhotoAlbumLoader.getInstance(home)
        // The load is scheduled at create; making the window visible moves the host's clock on
        // by about 30 ms before start() returns, so the check stays well short of 600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // At 500 ms the delayed load has not yet run.
        assertTrue(loader.allBeans.isEmpty())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // After a further 100 ms the load has been started; the test polls until its result shows.
        idleUntil { loader.allBeans.isNotEmpty() }
        assertEquals("Camera", loader.allBeans.single().folder_name)
        // With storage already granted, nothing is requested.
        assertNull(shadowOf(home).lastRequestedPermission)

        home.findViewById<View>(R.id.banner_pip).performClick()
        // The picker is started for a result with the entry's request code, and the photo picked
        // opens the PIP editor with index "001".
        val pick = shadowOf(home).nextStartedActivityForResult
        assertEquals(PictureActivity::class.java.name, pick.intent.component!!.className)
        assertEquals(REQUEST_PIP, pick.requestCode)
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo))
        val editor = shadowOf(home).nextStartedActivity
        assertEquals(PictureInPictureMakeActivity::class.java.name, editor.component!!.className)
        assertEquals(photo, editor.data)
        assertEquals("001", editor.getStringExtra("index"))
        assertEquals(0, editor.getIntExtra("tycount", -1))
    }

    @Test
    fun eachEntryOpensItsPickerEditorOrTab() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*storage)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val shadow = shadowOf(home)
        // Robolectric records started intents without running them, so this photo only has to
        // round-trip as data.
        val photo = Uri.parse("content://media/external/images/media/7")
        val editors = listOf(
            Entry(R.id.banner_pip, REQUEST_PIP, PictureInPictureMakeActivity::class.java, true),
            Entry(R.id.apply_pip, REQUEST_PIP, PictureInPictureMakeActivity::class.java, true),
            Entry(R.id.banner_effect, REQUEST_LUOXUAN, LuoxuanActivity::class.java, false),
            Entry(R.id.apply_effect, REQUEST_LUOXUAN, LuoxuanActivity::class.java, false),
            Entry(R.id.banner_skymixer, REQUEST_MIXER, MixerMakeActivity::class.java, true),
            Entry(R.id.apply_skymixer, REQUEST_MIXER, MixerMakeActivity::class.java, true),
            Entry(R.id.banner_glasssticker, REQUEST_STICKER, StickerMakeActivity::class.java, true),
            Entry(R.id.apply_glasssticker, REQUEST_STICKER, StickerMakeActivity::class.java, true),
            Entry(R.id.banner_loveposter, REQUEST_POSTER, PictureMakeActivity::class.java, true),
            Entry(R.id.apply_loveposter, REQUEST_POSTER, PictureMakeActivity::class.java, true))
        for (entry in editors) {
            home.findViewById<View>(entry.view).performClick()
            val pick = shadow.nextStartedActivityForResult
            // The tap starts exactly one activity: the picker.
            assertEquals(listOf(pick.intent), started(home))
            assertEquals(PictureActivity::class.java.name, pick.intent.component!!.className)
            assertEquals(entry.code, pick.requestCode)
            // A cancelled pick opens nothing; a picked photo opens the editor with it.
            shadow.receiveResult(pick.intent, Activity.RESULT_CANCELED, null)
            assertEquals(emptyList<Intent>(), started(home))
            shadow.receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo))
            val editor = shadow.nextStartedActivity
            assertEquals(entry.opens.name, editor.component!!.className)
            assertEquals(photo, editor.data)
            // Entries marked true pass index "001" and tycount 0; the effect entries pass neither.
            assertEquals(if (entry.extras) "001" else null, editor.getStringExtra("index"))
            assertEquals(entry.extras, editor.hasExtra("tycount") && editor.getIntExtra("tycount", -1) == 0)
        }
        // Each shortcut opens the gallery on its tab: lin_more on tab 0 and lin_video on tab 4.
        val tabs = listOf(R.id.view_sticker to 0, R.id.view_poster to 1, R.id.view_pip to 2,
            R.id.view_mixer to 3, R.id.view_effects to 4, R.id.lin_more to 0, R.id.lin_video to 4)
        for ((view, tab) in tabs) {
            home.findViewById<View>(view).performClick()
            val material = shadow.nextStartedActivity
            assertEquals(MaterialActivity::class.java.name, material.component!!.className)
            assertEquals(tab, material.getIntExtra("index", -1))
        }
        home.findViewById<View>(R.id.main_rightbtn).performClick()
        assertEquals(AlbumActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
        // No entry asked for storage, since it was already granted.
        assertNull(shadow.lastRequestedPermission)
    }

    @Test
    fun withoutStorageEachEntryAsksItsCodeAndCarriesOnOnceGranted() {
        TestMediaStore.install().addImage("Camera", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val shadow = shadowOf(home)
        // Without storage, the start-up load asks with code 101 once its delay has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(101, shadow.lastRequestedPermission.requestCode)
        answerStorage(home, true)
        // The grant starts nothing by itself; the albums then load.
        assertEquals(emptyList<Intent>(), started(home))
        val loader = PhotoAlbumLoader.getInstance(home)
        idleUntil { loader.allBeans.isNotEmpty() }

        val picker = PictureActivity::class.java.name
        val material = MaterialActivity::class.java.name
        // Each case gives the entry, the code it must request with, what opens, and either the
        // picker's request code or the gallery's tab index.
        val cases = listOf(
            Case(R.id.banner_pip, 301, picker, REQUEST_PIP), Case(R.id.apply_effect, 302, picker, REQUEST_LUOXUAN),
            Case(R.id.banner_skymixer, 303, picker, REQUEST_MIXER), Case(R.id.apply_glasssticker, 304, picker, REQUEST_STICKER),
            Case(R.id.banner_loveposter, 305, picker, REQUEST_POSTER), Case(R.id.main_rightbtn, 306, AlbumActivity::class.java.name, -1),
            Case(R.id.view_sticker, 200, material, 0), Case(R.id.view_poster, 201, material, 1),
            Case(R.id.view_pip, 202, material, 2), Case(R.id.view_mixer, 203, material, 3),
            Case(R.id.view_effects, 204, material, 4), Case(R.id.lin_more, 200, material, 0))
        for (case in cases) {
            // Denied again before each tap, so every entry has to ask.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(*storage)
            home.findViewById<View>(case.view).performClick()
            assertEquals(case.code, shadow.lastRequestedPermission.requestCode)
            answerStorage(home, true)
            // After the grant exactly one activity starts: the one the entry leads to.
            val opened = started(home).single()
            assertEquals(case.opens, opened.component!!.className)
            // For the picker the request code comes from the for-result record, for the gallery
            // from its index extra; the album screen is checked only by class.
            if (case.opens == picker) assertEquals(case.extra, shadow.nextStartedActivityForResult.requestCode)
            if (case.opens == material) assertEquals(case.extra, opened.getIntExtra("index", -1))
        }
        // Refused: nothing goes on.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(*storage)
        home.findViewById<View>(R.id.banner_pip).performClick()
        // A refused answer starts nothing.
        answerStorage(home, false)
        assertEquals(emptyList<Intent>(), started(home))
    }

    /** Answers the permission dialog the activity opened, as the system does. */
    private fun answerStorage(activity: Activity, grant: Boolean) {
        // The only activity started must be the permission screen.
        val ask = started(activity).single()
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.action)
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*storage)
        val answer = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // count forces the sequence, which drains the for-result records so that later reads see
        // only new ones.
        generateSequence { shadowOf(activity).nextStartedActivityForResult }.count()
        val names = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        // The answer is the result intent the system returns: the names that were asked for and
        // one result for each.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size) { answer }))
    }

    /**
     * extras is true for entries that pass index and tycount.
     */
    private class Entry(val view: Int, val code: Int, val opens: Class<*>, val extras: Boolean)
    /**
     * extra is either the picker's request code or the gallery's tab; it is -1 where neither
     * applies.
     */
    private class Case(val view: Int, val code: Int, val opens: String, val extra: Int)

    companion object {
        /**
         * The album loader is a process-wide singleton that keeps the albums it found; the app has
         * no call to forget them, so each test starts from a fresh one by clearing its instance.
         */
        fun resetAlbumLoader() {
            // Setting the static instance field to null makes getInstance build a new loader.
            PhotoAlbumLoader::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }

        /** The activities started since the last call (in the whole app), newest first. */
        fun started(activity: Activity): List<Intent> = generateSequence { shadowOf(activity).nextStartedActivity }.toList()

        /** Runs the main looper until the condition holds, for at most two seconds. */
        fun idleUntil(condition: () -> Boolean) {
            val end = System.currentTimeMillis() + 2000
            while (true) {
                shadowOf(Looper.getMainLooper()).idle()
                if (condition()) return
                // Fails once two seconds of wall-clock time pass without the condition holding.
                assertTrue("condition not met in 2 s", System.currentTimeMillis() < end)
                Thread.sleep(10)
            }
        }
    }
}
