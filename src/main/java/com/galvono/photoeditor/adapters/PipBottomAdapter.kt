/*
 * Renders PipBean entries as drawable thumbnails in a RecyclerView. Each image is set from the
 * item's pipID resource. A tap anywhere on a row is forwarded with its position to the callback
 * registered through bindPipBottomListener.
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

import java.util.ArrayList

class PipBottomAdapter(
        private val context: Context,
        private val list: ArrayList<PipBean>,
    ) : RecyclerView.Adapter<PipBottomAdapter.PipBottomViewHolder>() {

        /**
         * A lateinit property has no default, so reading it before bindPipBottomListener runs
         * would throw. This is why the click handler checks isInitialized first.
         */
        lateinit var pipBottomListener: (pos: Int) -> Unit

        fun bindPipBottomListener(listener: (pos: Int) -> Unit) {
            pipBottomListener = listener
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): PipBottomViewHolder {
            return PipBottomViewHolder(LayoutInflater.from(context).inflate(R.layout.pht_item_pip_bottom, viewGroup, false))
        }

        override fun onBindViewHolder(viewHolder: PipBottomViewHolder, position: Int) {
            // pipID is passed as a drawable resource id, so it has to name an existing drawable.
            viewHolder.imageView.setImageResource(list[position].pipID)
            viewHolder.itemView.setOnClickListener {
                // Taps made before a listener is bound are silently ignored.
                if (this::pipBottomListener.isInitialized){
                    pipBottomListener(position)
                }
            }
        }

        override fun getItemCount(): Int {
            return list.size
        }

        inner class PipBottomViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val imageView: ImageView = view.findViewById(R.id.img_pipbottom_item)
        }

}
