/*
 * Lists sticker packs in a vertical list and turns a tap into a photo pick followed by the sticker
 * editor. onCreateView binds mRecycler, then onActivityCreated caches the host activity and builds
 * the adapter from two parallel arrays. A tap stores the pack number, checks storage permission on
 * API 23 and up, and starts PictureActivity with request code 0. onActivityResult passes that
 * number and the picked URI to StickerMakeActivity and asks the host MaterialActivity to show an
 * ad.
 */
package com.galvono.photoeditor.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.photo.PermissionConstants
import app.photo.PermissionUtil
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.galvono.photoeditor.PhotoApplication
import com.galvono.photoeditor.R
import com.galvono.photoeditor.adapters.MaterialListAdapter
import com.galvono.photoeditor.views.MaterialActivity
import com.galvono.photoeditor.views.PictureActivity
import com.galvono.photoeditor.views.StickerMakeActivity

class StickerFragment @SuppressLint("ValidFragment")
constructor() : Fragment() {


    private var param1: String? = null
    private var param2: String? = null

    lateinit var unbinder: Unbinder

    /**
     * Parallel to stickerNames: entry i of each describes the same pack, so both hold eleven
     * entries and must be edited together to keep names on the right images.
     */
    private val stickerIds = intArrayOf(R.drawable.grass, R.drawable.muscle, R.drawable.emoji, R.drawable.art, R.drawable.love, R.drawable.cool, R.drawable.day1, R.drawable.day2, R.drawable.animal, R.drawable.panda, R.drawable.style)
    private val stickerNames = arrayOf("Glass Sticker", "Muscles Sticker", "Emojis Sticker", "Art Sticker", "Love Sticker", "Cool Sticker", "Valentine's Day_1", "Valentine's Day_2", "Animals Sticker", "Word Cup", "Street Culture")

    @BindView(R.id.mRecycler)
    lateinit var mRecycler: RecyclerView

    private var activity: Activity? = null
    /**
     * Pack number from the last tap, kept as a field because onActivityResult reads it after the
     * picker returns.
     */
    private var index = ""

    private fun setupRecycler() {
        // Vertical single-column list with no spacing decoration.
        mRecycler.layoutManager = LinearLayoutManager(context)
        val adapter = MaterialListAdapter(context!!, stickerIds, stickerNames)
        mRecycler.adapter = adapter
        // For example, tapping position 6, "Valentine's Day_1", stores "007"; position 9 and above
        // give four characters, such as "0010".
        adapter.setListener { position ->
            index = "00" + (position + 1)
            // Below API 23 storage access comes with install, so the picker opens directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionUtil.hasAllPermissions(PermissionConstants.storagePermissions, activity!!)) {
                    val intent = Intent(activity, PictureActivity::class.java)
                    startActivityForResult(intent, 0)
                } else {
                    // requestCodeSticker keeps this request apart from PosterFragment's
                    // requestCodePoster, so each fragment's permission handler reacts only to its
                    // own code.
                    requestPermissions(
                            PermissionConstants.storagePermissions, PermissionConstants.requestCodeSticker)

                }
            } else {
                val intent = Intent(activity, PictureActivity::class.java)
                startActivityForResult(intent, 0)
            }
        }
    }

    companion object {

        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        fun newInstance(param1: String, param2: String): StickerFragment {
            val fragment = StickerFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }


    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (activity == null) {
            activity = getActivity()
        }
        setupRecycler()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A pick that returns no Intent ends here, so no editor opens.
        if (data == null) {
            return
        }
        val intent = Intent(activity, StickerMakeActivity::class.java)
        intent.putExtra("index", index)
        intent.data = data.data
        // The when writes requestCode as "tycount" for codes 0 to 6; launches here use code 0, so
        // tycount is 0, and a non-OK result with data still opens the editor without tycount.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                0 -> intent.putExtra("tycount", 0)
                1 -> intent.putExtra("tycount", 1)
                2 -> intent.putExtra("tycount", 2)
                3 -> intent.putExtra("tycount", 3)
                4 -> intent.putExtra("tycount", 4)
                5 -> intent.putExtra("tycount", 5)
                6 -> intent.putExtra("tycount", 6)
            }
        }

        (activity!!.application as PhotoApplication).pageIndex = 1
        // Before this, pageIndex is set to 1; afterwards the host is cast to MaterialActivity,
        // which throws ClassCastException under any other activity.
        startActivity(intent)
        (activity as MaterialActivity).showAd("Sticker")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments from newInstance survive fragment recreation, so both strings are read back
        // here.
        if (arguments != null) {
            param1 = arguments!!.getString(ARG_PARAM1)
            param2 = arguments!!.getString(ARG_PARAM2)
        }

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_sticker_list, container, false)
        unbinder = ButterKnife.bind(this, view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the bindings made in onCreateView so mRecycler no longer points at the
        // destroyed view.
        unbinder.unbind()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // One denied permission returns without launching; all granted, or an empty result array,
        // opens the picker with code 0.
        if (requestCode == PermissionConstants.requestCodeSticker) {
            for (i in permissions.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    return
                }
            }
            startActivityForResult(Intent(activity, PictureActivity::class.java), 0)
        }
    }


}
