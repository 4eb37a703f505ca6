/*
 * Shows one bitmap that the user can drag with one finger, pinch to zoom and twist with two
 * fingers to rotate. Every touch event goes to a ScaleGestureDetector, which multiplies scale, and
 * to a GestureDetector, whose scrolls shift the offsets. Two-pointer events also yield an angle
 * whose change, clamped per event, updates rotation. onDraw scales, then rotates around the image
 * centre before drawing at the offset. Nothing is drawn until setImageResource supplies a bitmap.
 */
package com.galvono.photoeditor.weight

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.ScaleGestureDetector.SimpleOnScaleGestureListener
import android.view.View
import java.lang.reflect.Field
import kotlin.math.atan2
import kotlin.math.min

class SupeDragScaleView : View{

    private lateinit var scaleDetector: ScaleGestureDetector
    private lateinit var gestureDetector: GestureDetector

    private var rotation = 0f
    private var lastAngle: Float? = null
    private var bitmap: Bitmap? = null
    private var imageWidth = 0
    private var imageHeight = 0

    private var offsetX = 0f
    private var offsetY = 0f
    private var viewWidth = 0
    private var viewHeight = 0
    private var layoutReady = false
    private var fitScaleX = 0f
    private var fitScaleY = 0f

    private val paint = Paint()
    private var scale = 1.0f



    constructor(context: Context,attrs: AttributeSet):super(context,attrs){
        initGestures(context)
    }

    constructor(context: Context,attrs: AttributeSet,defStyle:Int):super(context, attrs, defStyle){
        initGestures(context)
    }

    private fun initGestures(context: Context) {
        scaleDetector = ScaleGestureDetector(context, ScaleListener())

        // Lower the detector's minimum span so small pinches still scale
        try {
            // The field is private, so it is reached by reflection; if the lookup or write fails,
            // the trace is printed and the detector keeps its default span.
            val field: Field = scaleDetector.javaClass.getDeclaredField("mMinSpan")
            field.setAccessible(true)
            field.set(scaleDetector, 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Drag handling
        gestureDetector = GestureDetector(context,ScrollListener())
    }

    /**
     * With a 1000x500 view and a 2000x2000 image, fitScaleX is 0.5 and fitScaleY is 0.25, so scale
     * becomes 0.25 and the whole image fits. The offsets centre the unscaled image (500 - 1000 =
     * -500 here), and scaling around its centre shrinks it in place. If the view has no size yet,
     * nothing changes and layoutReady stays false.
     */
    private fun fitToView() {
        viewWidth = width
        viewHeight = height
        if (viewWidth > 0 && viewHeight > 0) {
            layoutReady = true

            fitScaleX = viewWidth * 1f / imageWidth
            fitScaleY = viewHeight * 1f / imageHeight
            scale = min(fitScaleX, fitScaleY)

            offsetX = (viewWidth / 2 - imageWidth / 2).toFloat()
            offsetY = (viewHeight / 2 - imageHeight / 2).toFloat()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bmp = bitmap ?: return
        // The first fit can run before layout, so drawing retries it until the view has a size.
        if (!layoutReady) fitToView()

        canvas.save()

        // Zoom from center
        canvas.scale(scale, scale, offsetX + imageWidth / 2, offsetY + imageHeight / 2)

        // Rotate around the image's centre
        canvas.rotate(rotation, offsetX + imageWidth / 2, offsetY + imageHeight / 2)

        // Draw the image at the current offset
        canvas.drawBitmap(bmp, offsetX, offsetY, paint)

        canvas.restore()
    }

    /**
     * Returning true keeps the rest of the gesture coming to this view.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)

        if (event.pointerCount == 2) {
            val currentAngle = gestureMath.computeAngle(event).toFloat()
            lastAngle?.let {
                val angleDiff = it - currentAngle
                // If the angle goes from 0.05 to 0.4 rad, the diff of -0.35 is clamped to -0.1, so
                // rotation grows by about 5.73 degrees.
                val clamped = gestureMath.clamp(angleDiff.toDouble(), -maxRotationDelta, maxRotationDelta)
                rotation -= Math.toDegrees(clamped).toFloat()
                invalidate()
            }
            lastAngle = currentAngle
        } else {
            // Dropping the old angle makes the next two-finger touch start from a fresh baseline.
            lastAngle = null
        }
        return true
    }

    inner class ScaleListener : SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The factor compounds per event with no bound, so 1.1 applied to 0.25 gives 0.275.
            scale *= detector.scaleFactor
            invalidate()
            return true
        }
    }

    inner class ScrollListener:GestureDetector.SimpleOnGestureListener(){
        override fun onScroll(
            e1: MotionEvent,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            // The distance is the previous position minus the current one, so subtracting moves
            // the image with the finger. The pivots sit at offset plus half the size, so a drag of
            // N pixels moves the drawn image N pixels at any zoom.
            offsetX-=distanceX
            offsetY-=distanceY
            invalidate()
            return true
        }
    }



    /**
     * Decodes on the calling thread and refits, which discards zoom and pan but keeps rotation.
     */
    fun setImageResource(id:Int){
        val bitmaps = BitmapFactory.decodeResource(resources,id)
        bitmap=bitmaps
        imageWidth = bitmaps.width
        imageHeight = bitmaps.height
        fitToView()
        invalidate()
    }

    companion object {
        private val gestureMath = GestureMath()
        private const val maxRotationDelta = 0.1 // max rotation step in radians per touch event
    }

    private class GestureMath {
        /**
         * Returns the angle in radians, in (-π, π], of the line from pointer 1 to pointer 0.
         */
        fun computeAngle(event: MotionEvent): Double {
            val dx = (event.getX(0) - event.getX(1)).toDouble()
            val dy = (event.getY(0) - event.getY(1)).toDouble()
            return atan2(dy, dx)
        }

        fun clamp(value: Double, min: Double, max: Double): Double = when {
            value < min -> min
            value > max -> max
            else -> value
        }
    }

}
