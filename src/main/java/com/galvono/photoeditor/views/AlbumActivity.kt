/*
 * Lists the files of the supepicture folder on external storage in a four-column grid, and swaps
 * the empty-state layout for the grid only when that folder has entries. Tapping tv_tomake opens
 * MaterialActivity and finishes this screen, while the back arrow goes back.
 */
package com.galvono.photoeditor.views

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.galvono.photoeditor.BaseUmenActivity
import com.galvono.photoeditor.R
import com.galvono.photoeditor.adapters.AlbumListAdapter

import java.io.File

/**
 * Shows locally saved edited images.
 */
class AlbumActivity : BaseUmenActivity() {

    @BindView(R.id.recy_album)
    lateinit var recyAlbum: RecyclerView

    @BindView(R.id.lin_album)
    lateinit var linAlbum: LinearLayout

    @BindView(R.id.tv_tomake)
    lateinit var tvTomake: TextView

    @BindView(R.id.back_album)
    lateinit var backAlbum: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album)
        // Binding must run before loadAlbumFiles, which reads the lateinit views; reading them
        // earlier throws UninitializedPropertyAccessException.
        ButterKnife.bind(this)
        loadAlbumFiles()
    }

    /**
     * Reads edited images from the local album directory.
     */
    private fun loadAlbumFiles() {
        recyAlbum.layoutManager = GridLayoutManager(this, 4)

        val albumDir = File(Environment.getExternalStorageDirectory(), "supepicture")
        // listFiles returns null when the folder is missing or unreadable, and that null is still
        // passed to the adapter below.
        val files = albumDir.listFiles()
        // Only a non-empty listing hides linAlbum and shows the grid; otherwise the visibilities
        // from the layout stay as they are.
        if (files != null && files.size > 0) {
            linAlbum.visibility = View.GONE
            recyAlbum.visibility = View.VISIBLE
        }

        recyAlbum.adapter = AlbumListAdapter(this, files)
    }

    @OnClick(R.id.back_album, R.id.tv_tomake)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.tv_tomake -> {
                startActivity(Intent(this, MaterialActivity::class.java))
                finish()
            }
            R.id.back_album -> onBackPressed()
        }
    }
}
