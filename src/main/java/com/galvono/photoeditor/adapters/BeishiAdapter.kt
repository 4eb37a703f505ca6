/*
 * Displays drawable resources from resArr as tappable images and reports the tapped position to
 * the callback set through setItemClickListener. Taps that arrive before a callback is set are
 * ignored.
 */
package com.galvono.photoeditor.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.galvono.photoeditor.R

class BeishiAdapter(private val mContext: Context, private val resArr: IntArray) :
    RecyclerView.Adapter<BeishiAdapter.BeishiViewHolder>() {

    /**
     * Stays uninitialised until setItemClickListener runs, so every read must be guarded by
     * isInitialized.
     */
    lateinit var beishiItemClick: (Int) -> Unit

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): BeishiViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.pht_item_beishi, viewGroup, false)
        return BeishiViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: BeishiViewHolder, i: Int) {
        // Each resArr entry is used directly as a drawable resource id.
        viewHolder.imageView.setImageResource(resArr[i])
        viewHolder.itemView.setOnClickListener {
            if (this::beishiItemClick.isInitialized) {
                beishiItemClick.invoke(i)
            }
        }
    }

    override fun getItemCount(): Int {
        return resArr.size
    }

    inner class BeishiViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView = view.findViewById(R.id.img_beishi_item)
    }

    fun setItemClickListener(beishiItemClick: (Int) -> Unit) {
        this.beishiItemClick = beishiItemClick
    }
}
