/*
 * Shows ten picture-in-picture templates in a two-column grid. Tapping one records its index,
 * checks storage permissions and opens PictureActivity to pick a photo. The returned photo's URI,
 * the template index and a tycount value go to PictureInPictureMakeActivity, and then the host
 * MaterialActivity is asked to show an ad. onCreate fills items, onCreateView binds the grid, and
 * onActivityCreated builds it, so the adapter receives the full list. selectedIndex carries the
 * choice from the tap to the later result.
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
import com.galvono.photoeditor.adapters.PIPListAdapter
import com.galvono.photoeditor.beans.TiezhiListBean
import com.galvono.photoeditor.views.MaterialActivity
import com.galvono.photoeditor.views.PictureActivity
import com.galvono.photoeditor.views.PictureInPictureMakeActivity

class PipFragment @SuppressLint("ValidFragment") constructor() : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Cached host activity, set in onActivityCreated and dereferenced with !! by initList and
     * onActivityResult.
     */
    private var activity: Activity? = null
    lateinit var unbinder: Unbinder
    @BindView(R.id.piplistRecycle)
    internal lateinit var piplistRecycle: RecyclerView
    private var adapter: PIPListAdapter? = null
    /**
     * Templates in display order: position 0 is pip1, which maps to index "001".
     */
    private val items = ArrayList<TiezhiListBean>()
    private var selectedIndex = ""
    /**
     * Called only from onCreate, so the ten entries are added once per fragment instance.
     */
    private fun loadItems() {
        this.items.add(TiezhiListBean(R.drawable.pip1))
        this.items.add(TiezhiListBean(R.drawable.pip2))
        this.items.add(TiezhiListBean(R.drawable.pip3))
        this.items.add(TiezhiListBean(R.drawable.pip4))
        this.items.add(TiezhiListBean(R.drawable.pip5))
        this.items.add(TiezhiListBean(R.drawable.pip6))
        this.items.add(TiezhiListBean(R.drawable.pip7))
        this.items.add(TiezhiListBean(R.drawable.pip8))
        this.items.add(TiezhiListBean(R.drawable.pip9))
        this.items.add(TiezhiListBean(R.drawable.pip10))
    }
    private fun initList() {
        // Two columns, so ten templates fill five rows.
        piplistRecycle.layoutManager = GridLayoutManager(this.activity, 2)
        // Adds 20 px on every side of each cell, so neighbouring cells sit 40 px apart and outer
        // cells sit 20 px from the edge.
        piplistRecycle.addItemDecoration(SpacesItemDecoration(20))
        adapter = PIPListAdapter(items, activity!!)
        piplistRecycle.adapter = adapter
        adapter!!.setOnItemClickListener { position ->
            selectedIndex = "00" + (position + 1)
            // Below API 23 permissions are granted at install, so the picker opens directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionUtil.hasAllPermissions(PermissionConstants.storagePermissions,activity!!)) {
                    startActivityForResult(Intent(activity, PictureActivity::class.java), 0)
                } else {
                    // requestCodePip differs from the mixer's requestCodeMixer, so each fragment acts
                    // only on its own request.
                    requestPermissions(PermissionConstants.storagePermissions, PermissionConstants.requestCodePip)
                }
            }else {
                startActivityForResult(Intent(activity, PictureActivity::class.java), 0)
            }

        }
    }
    /**
     * Acts only on requestCodePip. One denied entry ends the handler without opening the picker;
     * otherwise the same picker launch as in the tap path runs. Empty arrays also lead to the
     * launch.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PermissionConstants.requestCodePip) {
            for (i in permissions.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    return
                }
            }
            startActivityForResult(Intent(activity, PictureActivity::class.java), 0)
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // No result intent means nothing was picked, so no editor is started.
        if (data == null) {
            return
        }

        val intent = Intent(activity, PictureInPictureMakeActivity::class.java)
        intent.putExtra("index", selectedIndex)
        intent.data = data.data

        // tycount is set only for RESULT_OK with request codes 0 to 6, each copied unchanged.
        // Picks started here use code 0, so tycount is 0 in that case. Any other result leaves the
        // extra absent, yet the editor still starts.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                0 ->
                    intent.putExtra("tycount", 0)
                1 ->
                    intent.putExtra("tycount", 1)
                2 ->
                    intent.putExtra("tycount", 2)

                3 ->
                    intent.putExtra("tycount", 3)
                4 ->
                    intent.putExtra("tycount", 4)
                5 ->
                    intent.putExtra("tycount", 5)
                6 ->
                    intent.putExtra("tycount", 6)
            }

        }
        // Sets pageIndex to 1 before starting the editor. This cast and the MaterialActivity cast
        // below require those exact types.
        val application = activity!!.application
        (application as PhotoApplication).pageIndex = 1
        startActivity(intent)
        (activity as MaterialActivity).showAd("Pip")
    }

    /**
     * By now onCreateView has bound piplistRecycle, and the activity is cached once for initList.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (activity === null) {
            activity = getActivity()
        }

        initList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            param1 = arguments!!.getString(ARG_PARAM1)
            param2 = arguments!!.getString(ARG_PARAM2)
        }
        loadItems()
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_pip, container, false)
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unbinder.unbind()
    }

    /**
     * Applies the same spacing to all four sides of every item, in pixels.
     */
    inner class SpacesItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                    state: RecyclerView.State) {
            outRect.top = space
            outRect.left = space
            outRect.right = space
            outRect.bottom = space
        }
    }

    companion object {
        val ARG_PARAM1 = "param1"
        val ARG_PARAM2 = "param2"

        /**
         * The strings go into the arguments Bundle, which the framework restores on recreation and
         * onCreate reads back.
         */
        fun newInstance(param1: String, param2: String): PipFragment {
            val fragment = PipFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}
