/*
 * Lists material entries. Each row pairs a thumbnail drawable from imgArr with a title from strArr
 * at the same index, and the tapped position goes to materialListListener. Taps before setListener
 * is called are ignored.
 */
package com.galvono.photoeditor.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvono.photoeditor.R

class MaterialListAdapter(
    private val mContext: Context,
    private val imgArr: IntArray,
    private val strArr: Array<String>
) : RecyclerView.Adapter<MaterialListAdapter.MaterialListViewHolder>() {

    lateinit var materialListListener: (Int) -> Unit

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MaterialListViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.pht_item_material, viewGroup, false)
        return MaterialListViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: MaterialListViewHolder, i: Int) {
        viewHolder.titleView.text = strArr[i]
        viewHolder.thumbView.setImageResource(imgArr[i])
        // One listener is shared by the thumbnail and the icon, so a tap on either part of a row
        // reports the same position.
        val listener = View.OnClickListener {
            if (this::materialListListener.isInitialized) {
                materialListListener.invoke(i)
            }
        }
        viewHolder.thumbView.setOnClickListener(listener)
        viewHolder.iconView.setOnClickListener(listener)
    }

    override fun getItemCount(): Int {
        // The count comes from imgArr alone. strArr must therefore have at least as many entries,
        // or binding the extra rows throws ArrayIndexOutOfBoundsException.
        return imgArr.size
    }

    inner class MaterialListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var iconView: ImageView
        var titleView: TextView
        var thumbView: ImageView

        init {
            // iconView gets a click listener but is given no image here, so its appearance comes
            // from the layout.
            iconView = view.findViewById(R.id.btn_sticker_item)
            titleView = view.findViewById(R.id.tv_introduce)
            thumbView = view.findViewById(R.id.img_sticker_item)
        }
    }

    fun setListener(materialListListener: (Int) -> Unit) {
        this.materialListListener = materialListListener
    }
}
