/*
 * Shows one bitmap fitted and centered in the view, then panned by dragging and zoomed by
 * pinching. The setters store the image and call fitBitmap, which takes a uniform scale and
 * offsets once the view has a size. onDraw retries that fit until it works. Touch events reach
 * both detectors, whose listeners change the offsets or scale and redraw.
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

class SupeCreativeWorkshopView : View {

    private var bitmap: Bitmap? = null
    private var bitmapWidth = 0
    private var bitmapHeight = 0

    private var scaleDetector: ScaleGestureDetector? = null
    private var gestureDetector: GestureDetector? = null

    private var offsetX = 0f
    private var offsetY = 0f

    private var viewWidth = 0
    private var viewHeight = 0

    /**
     * Set by the first fitBitmap call that sees a nonzero view size; until then onDraw retries the
     * fit.
     */
    private var laidOut: Boolean = false  // 已经测量和布局过了？

    // fitXY 缩放比例
    private var fitScaleX: Float = 0f
    private var fitScaleY: Float = 0f

    // 绘制时使用的缩放比例
    private var scale: Float = 1f

    private val paint = Paint()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initDetectors(context)
    }

    fun initDetectors(context: Context) {
        scaleDetector = ScaleGestureDetector(context, ScaleListener())
        try {
            // 通过反射降低触发缩放所需的最小双指间距
            val mMinSpan = scaleDetector!!.javaClass.getDeclaredField("mMinSpan")
            mMinSpan.isAccessible = true
            // If the field is missing or can't be accessed, the exception is printed and the
            // default span stays.
            mMinSpan.set(scaleDetector, 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        gestureDetector = GestureDetector(context, ScrollListener())
    }

    inner class ScrollListener : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // distanceX and distanceY are the previous minus the current position, so subtracting
            // moves the image with the finger.
            offsetX -= distanceX
            offsetY -= distanceY
            invalidate()
            return true
        }
    }

    inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val scaleFactor = detector.scaleFactor
            // scaleFactor is the current span over the previous one, so multiplying builds up the
            // pinch, with no bounds.
            scale *= scaleFactor
            invalidate()
            return true
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initDetectors(context)
    }

    fun setImageResource(id: Int) {
        bitmap = BitmapFactory.decodeResource(resources, id)
        bitmapWidth = bitmap!!.width
        bitmapHeight = bitmap!!.height
        fitBitmap()
        invalidate()
    }

    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
        // A null bitmap keeps the old dimensions, and onDraw then draws nothing.
        if (bitmap != null) {
            bitmapWidth = bitmap.width
            bitmapHeight = bitmap.height
        }
        fitBitmap()
        invalidate()
    }

    fun fitBitmap() {
        viewWidth = width
        viewHeight = height

        if (viewWidth > 0 && viewHeight > 0) {

            laidOut = true // 测量完了，该跑 OnDraw() 了

            // FitXY 缩放比例
            fitScaleX = 1f * viewWidth / bitmapWidth
            fitScaleY = 1f * viewHeight / bitmapHeight

            // 固定比例的缩放
            scale = min(fitScaleX, fitScaleY)

            // In unscaled pixels, offsetX = 540 - 1000 = -460 and offsetY = 960 - 500 = 460, which
            // puts the bitmap center on the view center.
            offsetX = (viewWidth / 2 - bitmapWidth / 2).toFloat()
            offsetY = (viewHeight / 2 - bitmapHeight / 2).toFloat()
        }
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bmp = bitmap ?: return

        // 尚未完成测量时先适配位图
        if (!laidOut)
            fitBitmap()

        canvas.save()
        // The pivot is the bitmap center and moves with the offsets, so the image is scaled about
        // itself and a drag moves it the same screen distance at any zoom.
        canvas.scale(scale, scale, offsetX + bitmapWidth / 2, offsetY + bitmapHeight / 2)
        canvas.drawBitmap(bmp, offsetX, offsetY, paint)
        canvas.restore()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector!!.onTouchEvent(event)
        gestureDetector!!.onTouchEvent(event)
        // Returning true keeps the rest of the gesture coming to this view.
        return true
    }
}
