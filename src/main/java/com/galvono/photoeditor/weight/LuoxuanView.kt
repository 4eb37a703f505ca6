/*
 * Shows one drawable resource, centred and scaled to fit, and lets the user pinch to zoom and drag
 * to pan it. setImageResource decodes the bitmap and calls updateFitScale, which does nothing
 * until the view has a size, and onDraw retries it once laid out. Touches go to a
 * ScaleGestureDetector that multiplies scale and a GestureDetector whose scroll callback shifts
 * offsetX and offsetY. Both trigger a redraw.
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
import android.view.View
import kotlin.math.min

class LuoxuanView : View {
    private var scaleDetector: ScaleGestureDetector? = null
    private var gestureDetector: GestureDetector? = null
    private var image: Bitmap? = null
    private var imageWidth = 0
    private var imageHeight = 0
    private var offsetX = 0f
    private var offsetY = 0f
    private var viewWidth = 0
    private var viewHeight = 0
    private var ready = false
    private var fitScaleX = 0f
    private var fitScaleY = 0f
    private var scale = 1.0f
    private val paint = Paint()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initDetectors(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initDetectors(context)
    }

    fun initDetectors(context: Context) {
        scaleDetector = ScaleGestureDetector(context, ScaleListener())
        try {
            // Reflection sets the detector's private mMinSpan field to 1, so pinches with fingers
            // close together still count as scaling. If the field cannot be reached, the stack
            // trace is printed and the default stays.
            val field = ScaleGestureDetector::class.java.getDeclaredField("mMinSpan")
            field.isAccessible = true
            field[scaleDetector] = 1
        } catch (e: Exception) {
            e.printStackTrace()
        }

        gestureDetector = GestureDetector(context, GestureListener())
    }

    /**
     * The fit scale is the smaller of the two ratios, so the whole bitmap fits. Example: a
     * 1080x1920 view and a 540x480 image give ratios 2.0 and 4.0, so scale is 2.0. The offsets
     * place the unscaled bitmap's centre at the view centre: (270, 720), using integer division.
     */
    fun updateFitScale() {
        viewWidth = width
        viewHeight = height
        // Before layout, width and height are 0. ready then stays false, so onDraw calls this
        // again.
        if (viewWidth <= 0 || viewHeight <= 0) {
            return
        }
        
        ready = true
        fitScaleX = viewWidth * 1.0f / imageWidth
        fitScaleY = viewHeight * 1.0f / imageHeight
        scale = min(fitScaleX, fitScaleY)

        offsetX = (viewWidth / 2 - imageWidth / 2).toFloat()
        offsetY = (viewHeight / 2 - imageHeight / 2).toFloat()
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (image == null) {
            return
        }

        if (!ready) {
            updateFitScale()
        }

        canvas.save()
        // Scaling about the bitmap's centre keeps it centred while zooming.
        canvas.scale(scale, scale, offsetX + imageWidth / 2, offsetY + imageHeight / 2)
        canvas.drawBitmap(image!!, offsetX, offsetY, paint)
        canvas.restore()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector!!.onTouchEvent(event)
        gestureDetector!!.onTouchEvent(event)
        return false
    }

    fun setImageResource(id: Int) {
        image = BitmapFactory.decodeResource(resources, id)
        imageWidth = image!!.width
        imageHeight = image!!.height
        updateFitScale()
        invalidate()
    }

    inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // scaleFactor is the ratio since the previous event, so multiplying accumulates the
            // zoom. There are no bounds on it.
            scale *= detector.scaleFactor
            invalidate()
            return true
        }
    }

    inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // distanceX/distanceY are the previous position minus the new one, so subtracting
            // moves the image with the finger.
            offsetX -= distanceX
            offsetY -= distanceY
            invalidate()
            return true
        }
    }
}
