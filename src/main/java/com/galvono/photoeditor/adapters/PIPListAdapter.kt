/*
 * Shows TiezhiListBean images in a RecyclerView, loading each item's imageUrl into its ImageView
 * with Glide. Taps on an image are reported through an optional callback that receives the item
 * position. The callback is set after construction, and until it is set, taps do nothing.
 */
package com.galvono.photoeditor.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.galvono.photoeditor.R
import com.galvono.photoeditor.beans.TiezhiListBean

import com.bumptech.glide.Glide

import java.util.ArrayList

class PIPListAdapter(
        private val list: ArrayList<TiezhiListBean>,
        private val context: Context,
) : RecyclerView.Adapter<PIPListAdapter.ListPictureViewHolder>() {

    /**
     * Null until setOnItemClickListener is called. The safe call in onBindViewHolder turns taps
     * into no-ops until then.
     */
    private var onItemClickListener: ((pos: Int) -> Unit)? = null

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ListPictureViewHolder {
        return ListPictureViewHolder(LayoutInflater.from(context).inflate(R.layout.pht_item_pip_list, viewGroup, false))
    }

    override fun onBindViewHolder(viewHolder: ListPictureViewHolder, position: Int) {
        Glide.with(context).load(list[position].imageUrl).into(viewHolder.imageView)
        // The position handed to the callback is the one this holder was bound with.
        viewHolder.imageView.setOnClickListener {
            onItemClickListener?.invoke(position)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setOnItemClickListener(listener: (pos: Int) -> Unit) {
        onItemClickListener = listener
    }

    inner class ListPictureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.pictureinpicture_img)
    }

}
