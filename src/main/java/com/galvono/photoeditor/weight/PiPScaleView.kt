/*
 * Draws a user-positioned source bitmap cut to the shape of a mask bitmap. Each frame clears an
 * offscreen ARGB_4444 buffer the size of the view and draws the source into it through matrix. It
 * then draws the mask with DST_IN, so source pixels survive only where the mask has alpha, and
 * copies the buffer to the screen. setSourceBitmap stores the bitmap, sizes the buffer through
 * updateFitScale, decodes the mask and stretches it to the view once laid out. If setSourceBitmap
 * ran before layout, onDraw does the sizing on its first frame. Pinch and drag then change scale
 * and the offsets.
 */
package com.galvono.photoeditor.weight

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import com.galvono.photoeditor.R

class PiPScaleView : View {
    private var scaleDetector: ScaleGestureDetector? = null
    private var gestureDetector: GestureDetector? = null
    private lateinit var context: Context
    private var source: Bitmap? = null
    private var mask: Bitmap? = null
    private var maskPaint: Paint? = null
    private var canvas: Canvas? = null
    private var buffer: Bitmap? = null
    internal var matrix: Matrix? = null
    private var offsetX = 0f
    private var offsetY = 0f
    private var viewWidth = 0
    private var viewHeight = 0
    private var ready = false
    private var sourceWidth = 0
    private var sourceHeight = 0
    private var fitScaleX = 0f
    private var fitScaleY = 0f
    private var scale = 1.0f

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initDetectors(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initDetectors(context)
    }

    /**
     * With isFirst set, the mask is decoded from resources: index 0 picks the default mask, and
     * any other value is used directly as a resource id. Otherwise the loaded mask is stretched to
     * the view size without filtering, so a decode must come first and the view must be laid out.
     */
    fun loadMask(isFirst: Boolean, resIndex: Int) {
        if (isFirst) {
            val actualResId = if (resIndex == 0) R.drawable.pip_mask_default else resIndex
            mask = BitmapFactory.decodeResource(resources, actualResId)
        } else {
            mask = Bitmap.createScaledBitmap(mask!!, viewWidth, viewHeight, false)
        }
    }

    fun initDetectors(context: Context) {
        this.context = context
        scaleDetector = ScaleGestureDetector(context, ScaleListener())
        
        try {
            // Lowers the detector's minimum span to 1, so close-finger pinches still scale.
            // Failures are silently ignored.
            val field = ScaleGestureDetector::class.java.getDeclaredField("mMinSpan")
            field.isAccessible = true
            field[scaleDetector] = 1
        } catch (e: Exception) {
            // ignored
        }

        gestureDetector = GestureDetector(context, GestureListener())
        maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        // DST_IN keeps the pixels already in the buffer, weighted by the mask's alpha.
        maskPaint!!.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        matrix = Matrix()
    }

    fun updateFitScale() {
        viewWidth = width
        viewHeight = height
        if (viewWidth > 0 && viewHeight > 0) {
            ready = true
            // A new buffer and canvas are created on every successful call.
            buffer = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444)
            canvas = Canvas(buffer!!)
            fitScaleX = viewWidth * 1.0f / sourceWidth.toFloat()
            fitScaleY = viewHeight * 1.0f / sourceHeight.toFloat()
            // The view starts at half the larger fit ratio. Example: an 800x600 view and a
            // 1600x1600 source give ratios 0.5 and 0.375, so scale is 0.25, with the offsets at
            // (400, 300).
            scale = Math.max(fitScaleX, fitScaleY) / 2.0f
            offsetX = (viewWidth / 2).toFloat()
            offsetY = (viewHeight / 2).toFloat()
        }
    }

    fun setSourceBitmap(bitmap: Bitmap, resIndex: Int) {
        source = bitmap
        if (source != null) {
            sourceWidth = bitmap.width
            sourceHeight = bitmap.height
        }

        updateFitScale()
        loadMask(true, resIndex)
        // Once laid out, onDraw no longer resizes the mask, so it is fitted to the view here.
        if (ready) loadMask(false, 0)
        invalidate()
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (source == null) {
            return
        }

        if (!ready) {
            updateFitScale()
            loadMask(false, 0)
        }

        canvas.save()
        val tempCanvas = this.canvas
        tempCanvas!!.save()
        // Clearing to transparent erases the previous frame before redrawing.
        tempCanvas.drawColor(0, PorterDuff.Mode.CLEAR)

        val transformMatrix = matrix
        transformMatrix!!.setScale(scale, scale)
        // The source's top-left sits a third of the view above and left of the offset, using
        // integer division. Example: (400 - 266, 300 - 200) = (134, 100).
        transformMatrix.postTranslate(offsetX - (viewWidth / 3), offsetY - (viewHeight / 3))

        tempCanvas.drawBitmap(source!!, transformMatrix, null)
        tempCanvas.drawBitmap(mask!!, 0.0f, 0.0f, maskPaint)

        canvas.drawBitmap(buffer!!, 0.0f, 0.0f, Paint())
        canvas.restore()

        this.canvas!!.restore()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector!!.onTouchEvent(event)
        gestureDetector!!.onTouchEvent(event)
        // Returning true keeps this view receiving the rest of each gesture.
        return true
    }

    inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Same accumulation as a plain zoom: each event multiplies scale by the step ratio,
            // with no limits.
            scale *= detector.scaleFactor
            invalidate()
            return true
        }
    }

    inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // Subtracting the scroll distance moves the source with the finger, and the mask stays
            // fixed.
            offsetX -= distanceX
            offsetY -= distanceY
            invalidate()
            return true
        }
    }
}
