/*
 * Lists PipBean entries as image previews and forwards the tapped position to previewItemListener.
 * The click is attached to rootView, which is the same inflated view the holder passes on as its
 * itemView.
 */
package com.galvono.photoeditor.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.galvono.photoeditor.R
import com.galvono.photoeditor.beans.PipBean

class BottomPreviewAdapter(
    private val mContext: Context,
    private val mList: ArrayList<PipBean>,
) : RecyclerView.Adapter<BottomPreviewAdapter.PreviewViewHolder>() {

    lateinit var previewItemListener: (Int) -> Unit

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): PreviewViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.pht_item_preview, viewGroup, false)
        return PreviewViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: PreviewViewHolder, i: Int) {
        // pipID is passed straight to setImageResource, so it must be a drawable resource id.
        viewHolder.imageView.setImageResource(mList[i].pipID)
        viewHolder.rootView.setOnClickListener {
            // Taps that arrive before setItemClickListener is called are dropped instead of
            // reading the unset lateinit.
            if (this::previewItemListener.isInitialized) {
                previewItemListener.invoke(i)
            }
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    inner class PreviewViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        var imageView: ImageView = rootView.findViewById<ImageView>(R.id.ibtn_item_preview)

    }

    fun setItemClickListener(previewItemListener: (Int) -> Unit) {
        this.previewItemListener = previewItemListener
    }
}
