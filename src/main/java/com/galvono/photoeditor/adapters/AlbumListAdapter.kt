/*
 * Shows a list of image files, loading each thumbnail with Glide. Tapping a thumbnail opens
 * SharePictureActivity with that file's absolute path in the "imgurl" extra. A null array counts
 * as empty, so binding only happens when files is non-null.
 */
package com.galvono.photoeditor.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galvono.photoeditor.R
import com.galvono.photoeditor.views.SharePictureActivity
import com.galvono.photoeditor.weight.SupeCameraImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import java.io.File

class AlbumListAdapter(private val context: Context, private val files: Array<File>?) :
    RecyclerView.Adapter<AlbumListAdapter.AlbumViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): AlbumViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.pht_item_list_img, viewGroup, false)
        return AlbumViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: AlbumViewHolder, i: Int) {
        val requestManager: RequestManager = Glide.with(context)
        // files!! does not throw here because getItemCount returns 0 for a null array, so no row
        // is ever bound in that case.
        requestManager.load(files!![i]).into(viewHolder.imageView)
        // The listener captures i from this bind, and a later rebind of the holder replaces it
        // with the new position.
        viewHolder.imageView.setOnClickListener {
            val intent = Intent(context, SharePictureActivity::class.java)
            intent.putExtra("imgurl", files[i].absolutePath)
            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return files?.size ?: 0
    }

    inner class AlbumViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var imageView: SupeCameraImageView = view.findViewById(R.id.img_item_album)

    }
}
