/*
 * Shows a two-column grid of poster templates and turns a tap into a photo pick followed by the
 * poster editor. onCreate fills the template list, onCreateView binds mRecycler, and
 * onActivityCreated caches the host activity and builds the grid, so all three must run before any
 * tap. A tap stores the template number, checks storage permission on API 23 and up, and starts
 * PictureActivity with request code 0. onActivityResult then sends that number and the picked URI
 * to PictureMakeActivity and asks the host MaterialActivity to show an ad.
 */
package com.galvono.photoeditor.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.photo.PermissionConstants
import app.photo.PermissionUtil
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.galvono.photoeditor.PhotoApplication
import com.galvono.photoeditor.R
import com.galvono.photoeditor.adapters.HaibaoListAdapter
import com.galvono.photoeditor.beans.TiezhiListBean
import com.galvono.photoeditor.views.MaterialActivity
import com.galvono.photoeditor.views.PictureActivity
import com.galvono.photoeditor.views.PictureMakeActivity

class PosterFragment @SuppressLint("ValidFragment")
constructor() : Fragment() {


    private var param1: String? = null
    private var param2: String? = null

    /**
     * Bound in onCreateView and released in onDestroyView; touching it before onCreateView throws
     * because the lateinit is still uninitialized.
     */
    lateinit var unbinder: Unbinder

    @BindView(R.id.mRecycler)
    lateinit var mRecycler: RecyclerView

    private var adapter: HaibaoListAdapter? = null

    private val items = ArrayList<TiezhiListBean>()

    private var activity: Activity? = null
    /**
     * Template number from the last tap, written by the click listener and read later in
     * onActivityResult, so it must outlive the listener call.
     */
    private var index = ""

    /**
     * Ten entries in display order: position 1 holds tiezhi3 and the last position holds tiezhi2,
     * so the number sent to the editor follows this order, not the drawable names.
     */
    private fun loadTiezhiList() {
        items.add(TiezhiListBean(R.drawable.tiezhi1))
        items.add(TiezhiListBean(R.drawable.tiezhi3))
        items.add(TiezhiListBean(R.drawable.tiezhi4))
        items.add(TiezhiListBean(R.drawable.tiezhi5))
        items.add(TiezhiListBean(R.drawable.tiezhi6))
        items.add(TiezhiListBean(R.drawable.tiezhi7))
        items.add(TiezhiListBean(R.drawable.tiezhi8))
        items.add(TiezhiListBean(R.drawable.tiezhi9))
        items.add(TiezhiListBean(R.drawable.tiezhi10))
        items.add(TiezhiListBean(R.drawable.tiezhi2))
    }

    private fun setupRecycler() {
        mRecycler.layoutManager = GridLayoutManager(context, 2)
        //设置 item 的间距
        mRecycler.addItemDecoration(SpacesItemDecoration(20))
        adapter = HaibaoListAdapter(items, context!!)
        mRecycler.adapter = adapter
        // Position is zero-based and gets a plain "00" prefix, so position 4 gives "005" but
        // position 9 gives "0010".
        adapter!!.setOnItemClickListener { position ->
            index = "00" + (position + 1)
            // Runtime permissions start at API 23 (M); below that storage access comes with
            // install, so the picker opens at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionUtil.hasAllPermissions(PermissionConstants.storagePermissions, activity!!)) {
                    val intent = Intent(activity, PictureActivity::class.java)
                    startActivityForResult(intent, 0)
                } else {
                    // The reply reaches onRequestPermissionsResult; the index for this tap is
                    // already stored.
                    requestPermissions(
                            PermissionConstants.storagePermissions, PermissionConstants.requestCodePoster)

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

        fun newInstance(param1: String, param2: String): PosterFragment {
            val fragment = PosterFragment()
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
        // Runs here because it needs both the cached activity and the list filled in onCreate.
        setupRecycler()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A pick that returns no Intent launches nothing.
        if (data == null) {
            return
        }
        val intent = Intent(activity, PictureMakeActivity::class.java)
        intent.putExtra("index", index)
        intent.data = data.data
        // The when copies requestCode into "tycount" for codes 0 to 6; launches here use code 0,
        // so tycount is 0. If data is present but resultCode is not RESULT_OK, the editor still
        // starts, only without tycount.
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
        // pageIndex is set to 1 first; afterwards the host is cast to MaterialActivity, so any
        // other host activity throws ClassCastException.
        startActivity(intent)
        (activity as MaterialActivity).showAd("Poster")

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            param1 = arguments!!.getString(ARG_PARAM1)
            param2 = arguments!!.getString(ARG_PARAM2)
        }

        loadTiezhiList()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_poster_list, container, false)
        unbinder = ButterKnife.bind(this, view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unbinder.unbind()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only this fragment's code is handled; one denied permission returns without launching,
        // while an empty permissions array passes the loop and starts the picker.
        if (requestCode == PermissionConstants.requestCodePoster) {
            for (i in permissions.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    return
                }
            }
            startActivityForResult(Intent(activity, PictureActivity::class.java), 0)
        }
    }

    inner class SpacesItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Each cell gets 20 pixels on every side, so neighbouring cells sit 40 pixels apart
            // and the outer edge gets 20.
            outRect.left = space
            outRect.right = space
            outRect.bottom = space
            outRect.top = space
        }
    }
}
