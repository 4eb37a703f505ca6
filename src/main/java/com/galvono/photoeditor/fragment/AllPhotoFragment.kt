/*
 * Shows a grid of photo folders and opens AllPhonePhotoActivity for the folder that is tapped.
 * Views are inflated in onCreateView and wired in onActivityCreated. The grid adapter wraps the
 * items list, so showPhotos changes that same list in place and then notifies the adapter. Folder
 * data comes from PhotoAlbumLoader: entries it already holds are shown at once, and otherwise a
 * listener shows them when they arrive. The host context must be a PictureActivity, because the
 * click handler casts it to start the folder screen for a result.
 */
package com.galvono.photoeditor.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import app.adapters.FolderAdapter
import app.photo.PermissionConstants
import app.photo.PhotoAlbumLoader
import com.galvono.photoeditor.R
import com.galvono.photoeditor.beans.TiezhiCameraXulieBean
import com.galvono.photoeditor.views.AllPhonePhotoActivity
import com.galvono.photoeditor.views.PictureActivity

class AllPhotoFragment : Fragment {
    private var rootView: View? = null

    var gridView: GridView? = null

    var progressBar: ProgressBar? = null

    /**
     * Shared with the adapter. Only the two-argument constructor replaces it, and it does so
     * before the adapter exists.
     */
    var items: ArrayList<TiezhiCameraXulieBean> = ArrayList()
    var adapter: FolderAdapter? = null
    var hostContext: Context? = null

    /**
     * Used when the system recreates the fragment. hostContext then falls back to the activity in
     * initView.
     */
    constructor() {}

    /**
     * Lets a caller supply the context and the list directly. The system cannot recreate the
     * fragment through this constructor, hence the lint suppression.
     */
    @SuppressLint("ValidFragment")
    constructor(context: Context, photoItems: ArrayList<TiezhiCameraXulieBean>) {
        this.hostContext = context
        this.items = photoItems
    }


    private fun handleItemClick(parent: AdapterView<*>, clickedView: View, position: Int, rowId: Long) {
        val i = Intent(hostContext, AllPhonePhotoActivity::class.java)
        // position indexes items, the same list the adapter shows, so the tapped cell and its
        // folder stay aligned.
        i.putExtra("name", items.get(position).folder_name)
        (hostContext as PictureActivity).startActivityForResult(i, PermissionConstants.requestCodeFolderPhoto)
    }


    private fun initView() {
        if (hostContext == null) {
            hostContext = activity
        }
        gridView = rootView!!.findViewById<GridView>(R.id.recycler_view)
        progressBar = rootView!!.findViewById<ProgressBar>(R.id.progress_bar)

        val allItems = hostContext?.let { PhotoAlbumLoader.getInstance(it).allBeans }
        adapter = FolderAdapter(hostContext!!, items)
        // A non-empty list is shown now. An empty one waits for the loader's callback, which also
        // hides the progress bar through showPhotos.
        if (allItems?.size!! > 0)
            showPhotos(allItems!!)
        else {
            PhotoAlbumLoader.getInstance(hostContext!!).registerAllPhotoListener { allPhotoList ->
                showPhotos(allPhotoList)
            }
        }
        gridView!!.adapter = adapter
        gridView!!.onItemClickListener = AdapterView.OnItemClickListener { parent, clickedView, position, rowId -> handleItemClick(parent, clickedView, position, rowId) }
    }

    fun showPhotos(alPhotos: ArrayList<TiezhiCameraXulieBean>) {
        // Clears in place instead of reassigning, because the adapter keeps this list reference.
        // If alPhotos is the same list as items, the result is empty.
        items.removeAll(items)
        items.addAll(alPhotos)
        adapter!!.notifyDataSetChanged()
        // The spinner is hidden once any result arrives, even an empty one.
        progressBar!!.visibility = View.GONE
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so rootView is already inflated here.
        initView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root view.
        rootView = inflater.inflate(R.layout.fragment_all_photo, null)
        return rootView
    }

}
