/*
 * Shows a two-tab photo picker, with a phone camera page and an all-pictures page, each a fragment
 * in a ViewPager linked to a TabLayout. onCreate finds the two views first and then builds the
 * pager, which needs both to be non-null. Each fragment receives this activity and one of the two
 * shared item lists. A folder-photo result is passed back to this screen's caller as its own
 * result.
 */
package com.galvono.photoeditor.views

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import app.photo.PermissionConstants

import com.google.android.material.tabs.TabLayout
import com.galvono.photoeditor.BaseUmenActivity
import com.galvono.photoeditor.R
import com.galvono.photoeditor.adapters.PageFragmentAdapter
import com.galvono.photoeditor.beans.TiezhiCameraXulieBean
import com.galvono.photoeditor.fragment.AllPhotoFragment
import com.galvono.photoeditor.fragment.PhoneCameraFragment

class PictureActivity : BaseUmenActivity() {
    var tabLayout: TabLayout? = null
    var viewPager: ViewPager? = null
    private var cameraFragment: PhoneCameraFragment? = null
    private var allPhotoFragment: AllPhotoFragment? = null
    /**
     * Lists handed to the fragments; this activity only creates them.
     */
    val cameraItems = ArrayList<TiezhiCameraXulieBean>()
    val allPhotoItems = ArrayList<TiezhiCameraXulieBean>()


    fun setupViewPager() {
        val fragments: MutableList<Fragment> = ArrayList()
        cameraFragment = PhoneCameraFragment(this, allPhotoItems)
        allPhotoFragment = AllPhotoFragment(this, cameraItems)
        fragments.add(cameraFragment!!)
        fragments.add(allPhotoFragment!!)
        val titles =
            arrayOf(resources.getString(R.string.phonecamera), resources.getString(R.string.all_picture))
        // The titles are in the same order as the fragments, so tab 0 is the camera page and tab 1
        // is all pictures.
        val adapter = PageFragmentAdapter(getSupportFragmentManager(), fragments, titles)
        viewPager!!.setAdapter(adapter)
        // The tabs take their labels from the adapter's page titles.
        tabLayout!!.setupWithViewPager(viewPager)
    }


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picture_tiezhi)
        tabLayout = findViewById(R.id.tiezhi_pic_tab)
        viewPager = findViewById(R.id.tiezhi_pic_viewpager)
        setupViewPager()

    }




    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a folder-photo result with data is forwarded. Its URI goes back to the caller
        // and this screen closes, while cancellations or other codes leave it open.
        if (requestCode == PermissionConstants.requestCodeFolderPhoto
            && resultCode == RESULT_OK
            && data != null
        ) {
            val intent = Intent()
            intent.data = data.data
            setResult(RESULT_OK, intent)
            finish()
        }
    }
}
