/*
 * Queries the media store for images, newest first by date taken, and can limit them to the bucket
 * named in the launch intent's "name" extra. The results fill a grid, and a tap returns the picked
 * image's content uri as an OK result and finishes. initViews must run before queryPhotos, which
 * reads bucketName and fills photoList and gridView.
 */
package com.galvono.photoeditor.views

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ImageView

import com.galvono.photoeditor.BaseUmenActivity
import com.galvono.photoeditor.R
import com.galvono.photoeditor.beans.CameraPhotoBean

import app.adapters.CameraPhotoAdapter

/**
 * Lets the user pick a photo from the media store and returns its uri as the result.
 */
class AllPhonePhotoActivity : BaseUmenActivity() {

    private lateinit var gridView: GridView
    private lateinit var photoList: MutableList<CameraPhotoBean>
    lateinit var adapter: CameraPhotoAdapter
    var selection: String? = null
    var bucketName: String? = null
    private lateinit var backButton: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_phone_photo)
        initViews()
        queryPhotos()
    }

    /**
     * Wires views and reads the target bucket from the launch intent.
     */
    private fun initViews() {
        photoList = ArrayList()
        bucketName = intent.getStringExtra("name")
        gridView = findViewById<GridView>(R.id.grid_allphoto)
        backButton = findViewById<ImageView>(R.id.back_phongroll)
        backButton.setOnClickListener { onBackPressed() }
    }

    /**
     * Loads images available in the local media store.
     */
    private fun queryPhotos() {
        if (bucketName != null) {
            // Example: a name of Camera gives bucket_display_name = "Camera" and _size > 0, which
            // skips zero-byte entries; with no name, selection stays null and no filter applies.
            selection = "bucket_display_name = \"" + bucketName + "\"" + " and _size > 0"
        }
        val cursor = MediaStore.Images.Media.query(contentResolver,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA),
                selection, MediaStore.Images.Media.DATE_TAKEN + " desc")
        if (cursor != null && cursor.count > 0) {
            val contentUri = Uri.parse("content://media/external/images/media")
            while (cursor.moveToNext()) {
                // Column 1 is DATA, the file path, by the projection order, while the id column is
                // looked up by name.
                val filePath = cursor.getString(1)
                val id = Integer.toString(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID)))
                // The id is appended to the fixed external images uri, so an id of 42 adds /42.
                val baseUri = Uri.withAppendedPath(contentUri, id)
                photoList.add(CameraPhotoBean(baseUri, filePath, "", 0))
            }
        }
        cursor?.close()

        adapter = CameraPhotoAdapter(this, photoList)
        gridView.adapter = adapter
        // position indexes photoList directly, which holds because the adapter was built from the
        // same list.
        gridView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val intent = Intent()
            intent.data = photoList[position].baseUri
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }


}
