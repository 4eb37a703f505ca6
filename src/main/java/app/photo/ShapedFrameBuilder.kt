/*
 * Adds a HeadImageViewSupe filling the whole frame to a layout and records that layout as the
 * shared edit layout. Its shape is a rectangle whose four corners are given both as path segments
 * and as points, in the order top-left, top-right, bottom-right, bottom-left.
 */
package app.photo

import android.content.Context
import android.graphics.Point
import android.widget.RelativeLayout
import com.galvono.photoeditor.weight.HeadImageViewSupe

class ShapedFrameBuilder(
    private val context: Context,
    private val lin: RelativeLayout,
    private val frameWidth: Int,
    private val frameHeight: Int
) {
    fun addShapedFrame() {
        val imageView = HeadImageViewSupe(
            context,
            PointPath().apply {
                moveTo(0.0f, 0.0f)
                addPoint(Point(0, 0))
                lineTo(frameWidth.toFloat(), 0.0f)
                addPoint(Point(frameWidth, 0))
                lineTo(frameWidth.toFloat(), frameHeight.toFloat())
                addPoint(Point(frameWidth, frameHeight))
                lineTo(0.0f, frameHeight.toFloat())
                addPoint(Point(0, frameHeight))
                close()
            },
            frameWidth,
            frameHeight,
            0,
            0,
            0
        )
        val layoutParams = RelativeLayout.LayoutParams(frameWidth, frameHeight)
        // The view is sized exactly to the frame, matching the rectangle built above.
        lin.addView(imageView, layoutParams)
        // Stored on the SupeEditPhotoUtil singleton, so this layout replaces any previously
        // recorded edit layout.
        SupeEditPhotoUtil.getInstance().editLayout = lin
    }
}
