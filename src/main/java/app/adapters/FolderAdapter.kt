/*
 * Lists album folders, one cell per TiezhiCameraXulieBean, with a title made from the folder's
 * file count and name and a center-cropped thumbnail that Glide loads from a local file path.
 * Cells are recycled through a FolderViewHolder stored in each view's tag. notifyDataSetChanged
 * also sorts the folders list in place by descending file_num, using the comparator in the
 * companion object.
 */
package app.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.galvono.photoeditor.R
import com.galvono.photoeditor.beans.TiezhiCameraXulieBean
import com.galvono.photoeditor.weight.SupeCameraImageView
import com.bumptech.glide.Glide
import java.io.File
import java.util.ArrayList
import java.util.Collections

class FolderAdapter(private val context: Context, var folders: ArrayList<TiezhiCameraXulieBean>) : BaseAdapter() {

    override fun getCount(): Int {
        return folders.size
    }

    override fun getItem(position: Int): Any {
        return folders[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView = convertView
        val holder: FolderViewHolder
        if (convertView == null) {
            holder = FolderViewHolder()
            convertView = View.inflate(context, R.layout.activity_self_select_folders_item, null)
            holder.titleView = convertView!!.findViewById(R.id.activity_self_select_folders_item_title)
            holder.imageView = convertView.findViewById(R.id.activity_self_select_folders_item_image)
            convertView.tag = holder
        } else {
            holder = convertView.tag as FolderViewHolder
        }
        val bean = folders[position]
        // The count goes in parentheses straight before the name: file_num 12 and folder_name
        // Camera give "(12)Camera".
        holder.titleView!!.text = "(" + bean.file_num + ")" + bean.folder_name
        // img_url is read as a file system path and wrapped in a File before Glide loads it.
        Glide.with(context).load(File(bean.img_url)).centerCrop().into(holder.imageView!!)
        return convertView
    }

    /**
     * The sort runs after the base notification, so it reorders the same ArrayList object the
     * adapter was given.
     */
    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
        // Collections.sort is stable, so folders with equal file counts keep their relative order.
        Collections.sort(folders) { bean, bean1 -> compareByFileNum(bean, bean1) }
    }

    inner class FolderViewHolder {

        var imageView: SupeCameraImageView? = null
        var titleView: TextView? = null
    }

    companion object {
        // Orders folders by descending file count
        private fun compareByFileNum(bean: TiezhiCameraXulieBean, bean1: TiezhiCameraXulieBean): Int {
            // Subtracting gives the descending order: with counts 5 and 9, comparing the first to
            // the second returns 9 - 5 = 4, which is positive, so the 9-file folder sorts first.
            return bean1.file_num - bean.file_num
        }
    }

}
