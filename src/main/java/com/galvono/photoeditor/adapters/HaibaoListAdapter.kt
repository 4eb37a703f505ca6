/*
 * Shows poster images that Glide loads from each TiezhiListBean's imageUrl, and reports the tapped
 * position through an optional callback. Until one is registered, taps do nothing.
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

class HaibaoListAdapter(
    private val list: ArrayList<TiezhiListBean>,
    private val mContext: Context
) : RecyclerView.Adapter<HaibaoListAdapter.ListPosterViewHolder>() {
    /**
     * Declared nullable rather than lateinit, so a missing listener is handled with a plain null
     * check.
     */
    private var onItemClickListener: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ListPosterViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.pht_item_poster, viewGroup, false)
        return ListPosterViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: ListPosterViewHolder, i: Int) {
        // Glide.with ties the request to the context's lifecycle, and loading into a recycled
        // ImageView replaces that view's earlier request.
        Glide.with(mContext).load(list[i].imageUrl).into(viewHolder.posterImage)
        viewHolder.posterImage.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.invoke(i)
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ListPosterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var posterImage: ImageView

        init {
            posterImage = itemView.findViewById(R.id.poster_img)
        }
    }

    fun setOnItemClickListener(onItemClickListener: (Int) -> Unit) {
        this.onItemClickListener = onItemClickListener
    }
}
