/*
 * Shows a grid of device photos from one gallery folder and returns the tapped photo's content URI
 * to PictureActivity as its result. setupGrid runs after the view is inflated and looks up the
 * grid and progress bar. It fills the photos list from PhotoAlbumLoader's camera beans, either at
 * once or later through a listener. refreshCameraList rebuilds that list from a MediaStore query
 * on the first bean's folder and then refreshes the adapter. The same photos list backs both the
 * adapter and the click handler, so grid positions match list indexes.
 */
package com.galvono.photoeditor.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import app.adapters.CameraPhotoAdapter
import app.photo.PhotoAlbumLoader
import com.galvono.photoeditor.R
import com.galvono.photoeditor.beans.CameraPhotoBean
import com.galvono.photoeditor.beans.TiezhiCameraXulieBean
import com.galvono.photoeditor.views.PictureActivity

class PhoneCameraFragment : Fragment {
    private var gridView: GridView? = null
    private var progressBar: ProgressBar? = null
    private var adapter: CameraPhotoAdapter? = null
    private val photos = ArrayList<CameraPhotoBean>()
    private var folderName: String? = null
    private var cameraList: List<TiezhiCameraXulieBean> = ArrayList()
    /**
     * Set by the two-argument constructor, or taken from the host activity in setupGrid; the click
     * handler casts it to PictureActivity.
     */
    private var context: Context? = null
    lateinit var rootView: View
    @SuppressLint("ValidFragment")
    constructor(context: Context, appList: ArrayList<TiezhiCameraXulieBean>) {
        this.context = context
        this.cameraList = appList
    }
    constructor() {
        // Required empty public constructor
    }

    private fun setupGrid() {
        if (context == null)
            context = getActivity()
        gridView = rootView.findViewById<GridView>(R.id.fragment_camera_grid)
        progressBar = rootView.findViewById<ProgressBar>(R.id.fragment_camera_progress)
        val list = PhotoAlbumLoader.getInstance(context!!).cameraBeans
        // The adapter is created before any refresh so that refreshCameraList can notify it,
        // including when called from the loader listener.
        adapter = CameraPhotoAdapter(context!!, photos)
        if (list.size > 0) {
            refreshCameraList(list, true)
        } else {
            // Nothing is loaded yet, so the grid is filled when the loader reports its camera
            // list.
            PhotoAlbumLoader.getInstance(context!!).registerCameraListener {
                refreshCameraList(it, true)
            }
        }
        gridView!!.adapter = adapter
        gridView!!.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val intent = Intent()
            // Tapping the third cell returns photos[2].baseUri. MixerFragment and PipFragment read
            // this result through data.data when it reaches them.
            intent.data = photos[position].baseUri
            (context as PictureActivity).setResult(Activity.RESULT_OK, intent)
            (context as PictureActivity).finish()
        }
    }

    /**
     * Clears and refills photos in place because the adapter holds that same list. When
     * isRefreshAdapter is false, the adapter and progress bar are left untouched.
     */
    fun refreshCameraList(list: ArrayList<TiezhiCameraXulieBean>, isRefreshAdapter: Boolean) {
        photos.removeAll(photos)
        cameraList = list
        if (list != null && list.size > 0) {
            // Only the first bean's folder is queried.
            folderName = cameraList.get(0).folder_name
            var whereClause = ""
            var whereArgs: Array<String>? = null
            if (folderName != null) {
                // Matches images in that folder with a positive size; the sort argument below
                // orders them newest first by datetaken.
                whereClause = "bucket_display_name = ?" + " and _size > 0"
                whereArgs = arrayOf(folderName!!)
            }
            val cursor = MediaStore.Images.Media.query(context!!.contentResolver,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA), whereClause, whereArgs, "datetaken desc")
            if (cursor != null && cursor.getCount()>0) {
                val uri = Uri.parse("content://media/external/images/media")
                while (cursor.moveToNext()) {
                    val contentUri = Uri.withAppendedPath(uri,
                            "" + cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID)))
                    photos.add(CameraPhotoBean(contentUri, cursor.getString(1),
                            "asdasdasd", 6))
                }
            }
            cursor?.close()
        }
        if (isRefreshAdapter) {
            adapter!!.notifyDataSetChanged()
            progressBar!!.setVisibility(View.GONE)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupGrid()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View{
        // Stored so setupGrid, called later from onActivityCreated, can look up its views.
        rootView = inflater.inflate(R.layout.fragment_camera, null)
        return rootView
    }

}
