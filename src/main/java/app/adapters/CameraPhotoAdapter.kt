/*
 * Shows one center-cropped image cell for each entry of photos, loading the entry's imageUri into
 * a SupeCameraImageView with Glide. Cells are recycled: a new cell is inflated and gets a
 * CameraViewHolder stored in its tag, and a reused cell has its holder read back from that tag. A
 * null photos list counts as empty.
 */
package app.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.galvono.photoeditor.R
import com.galvono.photoeditor.beans.CameraPhotoBean
import com.galvono.photoeditor.weight.SupeCameraImageView
import com.bumptech.glide.Glide

class CameraPhotoAdapter(private val context: Context, var photos: List<CameraPhotoBean>?) : BaseAdapter() {
    var viewHolder: CameraViewHolder? = null

    override fun getCount(): Int {
        // A null list reports zero items, so the list view has no positions to request.
        return if (photos == null) 0 else photos!!.size
    }

    override fun getItem(position: Int): Any {
        // Throws if photos is null, because the list is force-unwrapped.
        return photos!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View? {
        var convertView = convertView
        if (convertView == null) {
            viewHolder = CameraViewHolder()
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_camera_selected_album_filem, null)
            viewHolder!!.imageView = convertView!!.findViewById(R.id.activity_self_select_folders_item_image)
            convertView.tag = viewHolder
        } else {
            // The viewHolder field is overwritten on every getView call, so it always holds the
            // holder of the most recently bound cell.
            viewHolder = convertView.tag as CameraViewHolder
        }
        viewHolder!!.imageView = convertView!!.findViewById(R.id.activity_self_select_folders_item_image)
        // Glide ties the request to the image view, so a recycled cell gets the new position's
        // image instead of the old one.
        Glide.with(context).load(photos!![position].imageUri).centerCrop().into(viewHolder!!.imageView!!)
        return convertView

    }

    inner class CameraViewHolder {
        var imageView: SupeCameraImageView? = null
    }


}
