/*
 * Displays emoji drawables from resArr and passes the tapped position to emojiItemLstener, which
 * is set through setItemClickListener.
 */
package com.galvono.photoeditor.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.galvono.photoeditor.R

class EmojiAdapter(private val mContext: Context, private val resArr: IntArray) :
    RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder>() {

    lateinit var emojiItemLstener: (Int) -> Unit

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): EmojiViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.pht_item_emoji, viewGroup, false)
        return EmojiViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: EmojiViewHolder, i: Int) {
        viewHolder.imageView.setImageResource(resArr[i])
        viewHolder.itemView.setOnClickListener {
            // There is no isInitialized check, so setItemClickListener must run before any tap;
            // otherwise reading the lateinit throws UninitializedPropertyAccessException.
            emojiItemLstener.invoke(i)
        }
    }

    override fun getItemCount(): Int {
        return resArr.size
    }

    inner class EmojiViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView

        init {
            imageView = view.findViewById(R.id.img_emoji_item)
        }
    }

    fun setItemClickListener(emojiItemLstener: (Int) -> Unit) {
        this.emojiItemLstener = emojiItemLstener
    }
}
