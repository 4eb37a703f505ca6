/*
 * Checks the gallery's Effects tab in MaterialActivity. With storage granted, each effect's
 * picture and button start the picker for a result, and the photo handed back through
 * receiveResult starts that effect's editor with the photo as data. Without storage, a tap
 * requests permission with code 110 and the grant alone starts nothing. After that, a later tap
 * opens the picker, and a cancelled pick starts nothing. The private fromPager field is read by
 * reflection to see which page last offered the interstitial.
 */
package com.galvono.photoeditor

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import app.photo.PermissionConstants
import com.galvono.photoeditor.views.BeishiActivity
import com.galvono.photoeditor.views.EmojiBackgroundActivity
import com.galvono.photoeditor.views.LuoxuanActivity
import com.galvono.photoeditor.views.MaterialActivity
import com.galvono.photoeditor.views.PictureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The gallery's Effects tab: each effect's picture and button lead through the picker to its editor. */
@RunWith(RobolectricTestRunner::class)
class EffectsTabTest {
    /**
     * Cast so the tests can set and read pageIndex.
     */
    private val app get() = RuntimeEnvironment.getApplication() as PhotoApplication

    private fun openEffects(): MaterialActivity {
        // Index 4 opens the gallery on its Effects tab.
        val intent = Intent(app, MaterialActivity::class.java).putExtra("index", 4)
        return Robolectric.buildActivity(MaterialActivity::class.java, intent).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun tap(gallery: Activity, id: Int) {
        gallery.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun eachEffectsPictureAndButtonOpenThePickerAndThePhotoOpensItsEditor() {
        shadowOf(app).grantPermissions(*PermissionConstants.storagePermissions)
        val photo = TestMediaStore.install().addImage("Camera", Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888))
        val gallery = openEffects()
        val entries = listOf(
            R.id.img_beishi_effect to BeishiActivity::class.java, R.id.btn_beishi_effect to BeishiActivity::class.java,
            R.id.img_luoxuan_effect to LuoxuanActivity::class.java, R.id.btn_luoxuan_effect to LuoxuanActivity::class.java,
            R.id.img_emoji_effect to EmojiBackgroundActivity::class.java, R.id.btn_emoji_effect to EmojiBackgroundActivity::class.java)
        // Before any pick the field is empty.
        assertEquals("", offered(gallery))
        for ((view, editor) in entries) {
            // Set to 5 before each tap so the check below shows the pick resetting it to 1.
            app.pageIndex = 5
            tap(gallery, view)
            val picker = shadowOf(gallery).nextStartedActivityForResult
            assertEquals(PictureActivity::class.java.name, picker.intent.component!!.className)
            // receiveResult hands the result straight to the gallery, which starts the editor at
            // once.
            shadowOf(gallery).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(photo))
            val started = shadowOf(gallery).nextStartedActivity
            assertEquals(editor.name, started.component!!.className)
            assertEquals(photo, started.data)
            assertEquals(1, app.pageIndex)
            assertEquals("Effects", offered(gallery))
        }
    }

    @Test
    fun withoutStorageATapAsksForItAndACancelledPickOpensNothing() {
        val gallery = openEffects()
        tap(gallery, R.id.img_luoxuan_effect)
        val request = shadowOf(gallery).lastRequestedPermission
        // The request also shows up as a started-for-result activity with the system's permission
        // action, and it is the only one.
        assertEquals(110, request.requestCode)
        assertEquals(PermissionConstants.storagePermissions.toList(), request.requestedPermissions.toList())
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
            shadowOf(gallery).nextStartedActivityForResult.intent.action)
        assertNull(shadowOf(gallery).nextStartedActivityForResult)

        // Granted, the answer opens nothing by itself; the next tap opens the picker.
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        // The grant is delivered by calling onRequestPermissionsResult directly.
        gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        assertNull(shadowOf(gallery).nextStartedActivityForResult)
        tap(gallery, R.id.btn_emoji_effect)
        val picker = shadowOf(gallery).nextStartedActivityForResult
        assertEquals(PictureActivity::class.java.name, picker.intent.component!!.className)

        // Cleared so the check below sees only what the cancelled result starts.
        shadowOf(gallery).clearNextStartedActivities()
        shadowOf(gallery).receiveResult(picker.intent, Activity.RESULT_CANCELED, null)
        assertNull(shadowOf(gallery).nextStartedActivity)
    }

    /** The page MaterialActivity.showAd was last offered the interstitial from. */
    private fun offered(gallery: MaterialActivity) =
        MaterialActivity::class.java.getDeclaredField("fromPager").apply { isAccessible = true }.get(gallery)
}
