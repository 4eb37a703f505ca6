/*
 * Tests MaterialActivity, the template gallery, through its public tab layout, view pager and
 * fragments. page selects a tab and returns that tab's fragment list. tap scrolls so the holder is
 * bound, then clicks the template's picture view, or the item itself if there is none. The tests
 * check tab titles and bold selected styling, item counts and layout managers. They also check the
 * picker and editor a template leads to, each tab's permission request code, and the privacy and
 * back buttons.
 */
package com.galvono.photoeditor

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.photo.PermissionConstants
import com.galvono.photoeditor.views.MaterialActivity
import com.galvono.photoeditor.views.MixerMakeActivity
import com.galvono.photoeditor.views.PictureActivity
import com.galvono.photoeditor.views.PictureInPictureMakeActivity
import com.galvono.photoeditor.views.PictureMakeActivity
import com.galvono.photoeditor.views.StickerMakeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The template gallery: its tabs, their templates, and a template's way to its editor. */
@RunWith(RobolectricTestRunner::class)
class GalleryTest {
    private val app get() = Editing.app

    /**
     * The index extra chooses the starting tab.
     */
    private fun open(index: Int): MaterialActivity {
        val intent = Intent(app, MaterialActivity::class.java).putExtra("index", index)
        return Robolectric.buildActivity(MaterialActivity::class.java, intent).setup().get().also { Editing.idle() }
    }

    /** Selects the tab and returns its page's list. */
    private fun page(gallery: MaterialActivity, tab: Int): RecyclerView {
        gallery.mTablayout.getTabAt(tab)!!.select()
        Editing.idle()
        // Each tab's fragment, at the same index as the tab, has a RecyclerView as its root view.
        return gallery.fragments!![tab].view!! as RecyclerView
    }

    /** Taps the picture of the template at the position. */
    private fun tap(list: RecyclerView, position: Int) {
        list.scrollToPosition(position)
        Editing.idle()
        // Templates with a picture view are tapped on it; otherwise the whole item is clicked.
        val item = list.findViewHolderForAdapterPosition(position)!!.itemView
        (listOf(R.id.img_sticker_item, R.id.poster_img, R.id.pictureinpicture_img)
            .firstNotNullOfOrNull { item.findViewById<View>(it) } ?: item).performClick()
        Editing.idle()
    }

    private fun title(gallery: MaterialActivity, tab: Int) = gallery.mTablayout.getTabAt(tab)!!.customView as TextView

    private fun isBold(gallery: MaterialActivity, tab: Int) = title(gallery, tab).typeface.style == Typeface.BOLD

    @Test
    fun opensAtTheIndexTabAndEachTabListsItsTemplates() {
        val gallery = open(2)
        // Index 2 opens on the PIP tab, which has the selected colour and is bold while tab 0 is
        // not.
        assertEquals(2, gallery.mViewpager.currentItem)
        assertEquals(listOf("Sticker", "Poster", "PIP", "Mixer", "Effects"),
            (0 until gallery.mTablayout.tabCount).map { title(gallery, it).text.toString() })
        val selected = app.getColor(R.color.tab_selected_color)
        assertEquals(selected, title(gallery, 2).currentTextColor)
        assertTrue(isBold(gallery, 2))
        assertFalse(isBold(gallery, 0))

        val counts = listOf(11, 10, 10, 10)
        for (tab in 0..3) {
            val list = page(gallery, tab)
            assertEquals(counts[tab], list.adapter!!.itemCount)
            // Only Poster and PIP lay out their templates in a grid.
            assertEquals(tab == 1 || tab == 2, list.layoutManager is GridLayoutManager)
            assertEquals(selected, title(gallery, tab).currentTextColor)
            assertTrue(isBold(gallery, tab))
        }
        // Selecting tab 3 last leaves tab 2 no longer bold.
        assertFalse(isBold(gallery, 2))
        // An index past the last tab opens on the first.
        assertEquals(0, open(7).mViewpager.currentItem)
    }

    @Test
    fun aTemplateOpensThePickerAndThePhotoOpensItsEditor() {
        shadowOf(app).grantPermissions(*PermissionConstants.storagePermissions)
        val photo = Editing.photo(Color.RED)
        val editors = listOf(StickerMakeActivity::class.java, PictureMakeActivity::class.java,
            PictureInPictureMakeActivity::class.java, MixerMakeActivity::class.java)
        val offered = MaterialActivity::class.java.getDeclaredField("fromPager").apply { isAccessible = true }
        val gallery = open(0)
        for (tab in 0..3) {
            (app as PhotoApplication).pageIndex = 5
            // Taps position tab + 6, whose template index is position + 1: tab 0 gives "007", and
            // tab 3 at position 9 gives "0010", since the number is appended to "00" without
            // padding.
            tap(page(gallery, tab), tab + 6)
            val picker = shadowOf(gallery).nextStartedActivityForResult
            assertEquals(PictureActivity::class.java.name, picker.intent.component!!.className)
            shadowOf(gallery).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(photo))
            Editing.idle()
            val editor = shadowOf(gallery).nextStartedActivity
            assertEquals(editors[tab].name, editor.component!!.className)
            assertEquals("00" + (tab + 7), editor.getStringExtra("index"))
            assertEquals(0, editor.getIntExtra("tycount", -1))
            assertEquals(photo, editor.data)
            assertEquals(1, (app as PhotoApplication).pageIndex)
            // The interstitial is offered under the tab's name, with PIP as "Pip".
            assertEquals(listOf("Sticker", "Poster", "Pip", "Mixer")[tab], offered.get(gallery))
        }
    }

    @Test
    fun withoutStorageATabAsksWithItsOwnCodeAndOpensThePickerOnceGranted() {
        val gallery = open(0)
        val codes = listOf(PermissionConstants.requestCodeSticker, PermissionConstants.requestCodePoster,
            PermissionConstants.requestCodePip, PermissionConstants.requestCodeMixer)
        for (tab in 0..3) {
            tap(page(gallery, tab), 0)
            // Without storage, the tap starts the system permission screen for a result and
            // requests with the tab's own code.
            val asked = shadowOf(gallery).nextStartedActivityForResult
            val request = shadowOf(gallery).lastRequestedPermission
            // Only the low 16 bits of the request code are compared with the tab's code.
            assertEquals(codes[tab], request.requestCode and 0xffff)
            // The system's answer when the user allows both.
            shadowOf(gallery).receiveResult(asked.intent, Activity.RESULT_OK, Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                    IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED }))
            // Once the answer grants both permissions, the picker opens without another tap.
            val picker = shadowOf(gallery).nextStartedActivityForResult
            assertEquals(PictureActivity::class.java.name, picker.intent.component!!.className)
        }
    }

    @Test
    fun privacyOpensThePolicyLinkAndBackCloses() {
        val gallery = open(0)
        // Privacy starts a view intent for the policy address; back finishes the gallery.
        gallery.imgPrivacy.performClick()
        val browser = shadowOf(gallery).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://privacy.example/policy", browser.data.toString())
        gallery.mBackImg.performClick()
        assertTrue(gallery.isFinishing)
    }
}
