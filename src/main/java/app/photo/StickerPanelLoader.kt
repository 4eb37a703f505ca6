/*
 * Clears a container and inflates the main layout into it, then, for panel type 1 only, adds a
 * rectangular frame view to the inflated content area. Other panel types leave the fresh layout
 * empty.
 */
package app.photo

import android.content.Context
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.galvono.photoeditor.BaseUmenActivity
import com.galvono.photoeditor.R

class StickerPanelLoader(
    private val context: Context,
    private val panelType: Int,
    private val container: LinearLayout?,
    private val panelWidth: Int,
    private val panelHeight: Int
) {
    /**
     * The context must be one of the app's activities (a BaseUmenActivity), or the cast throws.
     */
    fun inflateStickerPanel() {
        // Removes old children without requesting a new layout pass, leaving the following inflate
        // to trigger it.
        container?.removeAllViewsInLayout()
        val parent = (context as BaseUmenActivity).layoutInflater
            .inflate(R.layout.activity_main, container)
            .findViewById<RelativeLayout>(R.id.content)
        if (panelType == 1) {
            ShapedFrameBuilder(context, parent, panelWidth, panelHeight).addShapedFrame()
        }
    }
}
