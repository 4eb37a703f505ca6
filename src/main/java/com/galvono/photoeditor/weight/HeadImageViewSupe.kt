/*
 * Shows one picture clipped to a caller-supplied Path, lets the user drag and pinch-zoom it inside
 * that shape, and opens a picture activity when the shape is tapped while it holds no image. The
 * first constructor stores the size and id, loadImage looks up the bitmap for that id and scales
 * it to the view, and init creates the paint and a fresh matrix. handleTouch must be fed the touch
 * stream by the caller. It edits matrix, updateBounds reads the translation and scaled size back
 * from it, and onDraw draws the bitmap through that same matrix. wideImage and tallImage are
 * recomputed after each handled event and choose which edge rules the next drag uses.
 */
package com.galvono.photoeditor.weight

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.galvono.photoeditor.PhotoApplication
import com.galvono.photoeditor.views.PictureMakeActivity
import app.photo.PictureActivityLauncher
import app.photo.SelectionClearer
import app.photo.SupeEditPhotoUtil
import app.selection.SelectedImages
import kotlin.math.abs
import kotlin.math.sqrt

class HeadImageViewSupe : SupeCustomView {
    /**
     * MODE_DRAG and MODE_ZOOM are the values touchMode takes, and 0 means neither. imageMissing
     * sits on the companion, so every instance shares one value, set by the last tap on any of
     * them.
     */
    companion object {
        @JvmField
        val MODE_DRAG = 1
        @JvmField
        val MODE_ZOOM = 2
        @JvmField
        var imageMissing = false
    }

    private var image: Bitmap? = null
    private lateinit var loader: PictureActivityLauncher
    private lateinit var paint: Paint
    internal var id = 0
    private var viewWidth = 0
    private var viewHeight = 0
    private var imageX = 0
    private var imageY = 0
    private var downX = 0
    private var downY = 0
    private var upX = 0
    /**
     * translateX/translateY is the image's top-left corner and right/bottom its far edges, in view
     * pixels, as of the last updateBounds call.
     */
    private var translateX = 0f
    private var translateY = 0f
    private var right = 0f
    private var bottom = 0f
    private var touchMode = 0
    /**
     * Holds the first pointer's position from the previous event, and each drag step is measured
     * from it.
     */
    private var lastPoint = PointF()
    private var startSpan = 0f
    private var savedMatrix: Matrix? = Matrix()
    internal var matrix: Matrix? = null
    private lateinit var pinchCenter: PointF
    private var scaledWidth = 0f
    private var scaledHeight = 0f
    lateinit var path: Path
    private var wideImage = false
    private var tallImage = false
    internal lateinit var context: Context

    /**
     * loadImage runs before init, so it relies on id, viewWidth and viewHeight already being set.
     * matrix is still null at that point.
     */
    constructor(context: Context, top: Path, width: Int, height: Int, id: Int, imgX: Int, imgY: Int) : super(context) {
        this.context = context
        path = top
        viewWidth = width
        viewHeight = height
        this.id = id
        imageX = imgX
        imageY = imgY
        loadImage()
        init()
    }

    /**
     * This constructor sets up only the paint, matrix and loader. path, size and id are not
     * assigned here.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * The bitmap is scaled to the current viewWidth/viewHeight. Null clears it, so onDraw paints
     * only gray. postInvalidate is used instead of invalidate, so a redraw can also be requested
     * from a non-UI thread.
     */
    override fun setImageBitmap(bitmap: Bitmap?) {
        if (bitmap != null) {
            image = SupeEditPhotoUtil.scaleBitmapToFit(bitmap, viewWidth, viewHeight)
        } else {
            image = null
        }
        postInvalidate()
    }

    /**
     * Takes the scale from m[0] (MSCALE_X) for both axes, so it assumes a uniform scale with no
     * rotation. Example: scale 1.5, translation (-20, 10) and a 400x300 bitmap give scaledWidth
     * 600, scaledHeight 450, right 580 and bottom 460. With no image, the scaled size keeps its
     * previous values.
     */
    fun updateBounds() {
        if (matrix != null) {
            val m = FloatArray(9)
            matrix!!.getValues(m)
            translateX = m[Matrix.MTRANS_X]
            translateY = m[Matrix.MTRANS_Y]
            image?.let {
                scaledWidth = m[0] * it.width
                scaledHeight = m[0] * it.height
            }
            right = translateX + scaledWidth
            bottom = translateY + scaledHeight
        }
    }

    fun loadImage() {
        val uri = SelectedImages.instance.findUriById(id)
        if (uri != null) {
            image = SupeEditPhotoUtil.scaleBitmapToFit(
                SupeEditPhotoUtil.loadBitmapFromUri(context, uri, PhotoApplication.screenHeight, PhotoApplication.screenWidth),
                viewWidth,
                viewHeight
            )
        }
    }

    /**
     * Returns the distance between the first two pointers, or 0 with a single pointer. Example:
     * (100,100) and (130,140) give 50.
     */
    fun spacing(event: MotionEvent): Float {
        var x = 0f
        var y = 0f
        if (event.pointerCount > 1) {
            x = event.getX(1) - event.getX(0)
            y = event.getY(1) - event.getY(0)
        }
        return sqrt((x * x + y * y).toDouble()).toFloat()
    }

    fun init() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        paint = Paint()
        paint.isAntiAlias = true
        paint.isFilterBitmap = true
        paint.isDither = true
        matrix = Matrix()
        loader = PictureActivityLauncher.getInstance()
    }

    /**
     * With a single pointer this returns (0,0) rather than the finger position.
     */
    fun midPoint(event: MotionEvent): PointF {
        var x = 0f
        var y = 0f
        if (event.pointerCount > 1) {
            x = (event.getX(1) + event.getX(0)) / 2f
            y = (event.getY(1) + event.getY(0)) / 2f
        }
        return PointF(x, y)
    }

    fun handleTouch(event: MotionEvent) {
        // Masking with 255 drops the pointer-index bits, so ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP match for any finger.
        when (event.action and 255) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x.toInt()
                downY = event.y.toInt()
                updateBounds()
                touchMode = MODE_DRAG
                lastPoint[event.x] = event.y
                savedMatrix = matrix
            }
            MotionEvent.ACTION_UP -> {
                upX = event.x.toInt()
                // A lift within 5 px horizontally of the press counts as a tap, and vertical
                // travel is not checked. If the cell has no image, the activity is launched with
                // this id, so context must be an Activity. The return skips the bounds update and
                // redraw at the end.
                if (abs(downX - upX) < 5) {
                    SelectionClearer.clearFirstSelected()
                    imageMissing = (image == null)
                    if (imageMissing) {
                        loader.startPictureActivity(id, context as Activity)
                    }
                    return
                }
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                touchMode = MODE_ZOOM
                // startSpan is the baseline for the zoom ratio, and pinchCenter fixes the pivot
                // for the whole pinch.
                startSpan = spacing(event)
                pinchCenter = midPoint(event)
                savedMatrix = matrix
            }
            // After any finger lifts, touchMode becomes 0, so later moves only pan.
            MotionEvent.ACTION_POINTER_UP -> touchMode = 0
            // Moves are handled only when the view's context is a PictureMakeActivity.
            MotionEvent.ACTION_MOVE -> if (context is PictureMakeActivity) {
                // Handle zoom if in zoom mode
                if (touchMode == MODE_ZOOM) {
                    val span = spacing(event)
                    // Spans of 10 px or less are ignored. Example: startSpan 200 and span 220 give
                    // scale 1.1, and startSpan then becomes 220, so the next ratio is taken
                    // relative to this step.
                    if (span > 10.0f) {
                        var scale = span / startSpan
                        matrix!!.set(savedMatrix)
                        if (scale < 1.0) {
                            // Shrinking is refused once the image is narrower or shorter than the
                            // view, judged from the last updateBounds. Example: view width 400 and
                            // scaledWidth 390 means no further shrink.
                            if (scaledWidth.toInt() < viewWidth || scaledHeight.toInt() < viewHeight) return
                        } else if (scaledWidth.toInt() > scaledWidth.toInt() || scaledHeight.toInt() > scaledHeight.toInt()) {
                            return
                        }
                        matrix!!.postScale(scale, scale, pinchCenter.x, pinchCenter.y)
                        startSpan = span
                    }
                }
                // The pan step uses the first pointer only, so it also applies during a pinch.
                var newTranslateX = event.x - lastPoint.x
                var newTranslateY = event.y - lastPoint.y
                val newRight = translateX + newTranslateX
                val newRightFull = right + newTranslateX
                val newBottom = translateY + newTranslateY
                val newBottomFull = bottom + newTranslateY
                
                // Boundary checks and adjustments
                if (wideImage) {
                    if (newRight > 0f) newTranslateX = 0f - translateX
                    if (newRightFull < viewWidth) newTranslateX = (viewWidth - right).toFloat()
                } else {
                    if (newRight < 0f) newTranslateX = 0f - translateX
                    if (newRightFull > viewWidth) newTranslateX = (viewWidth - right).toFloat()
                }
                
                // Applies the same rules vertically, with tallImage deciding between covering the
                // view and staying inside it.
                if (tallImage) {
                    if (newBottom > 0f) newTranslateY = 0f - translateY
                    if (newBottomFull < viewHeight) newTranslateY = (viewHeight - bottom).toFloat()
                } else {
                    if (newBottom < 0f) newTranslateY = 0f - translateY
                    if (newBottomFull > viewHeight) newTranslateY = (viewHeight - bottom).toFloat()
                }
                
                // A step larger in magnitude than the view's width or height is replaced by that
                // width or height.
                if (abs(newTranslateX) > viewWidth.toFloat()) newTranslateX = viewWidth.toFloat()
                if (abs(newTranslateY) > viewHeight.toFloat()) newTranslateY = viewHeight.toFloat()
                
                matrix!!.set(savedMatrix)
                matrix!!.postTranslate(newTranslateX, newTranslateY)
                lastPoint[event.x] = event.y
            }
        }
        // Runs after every event except a tap. The flags use the scaled size, so they reflect the
        // current zoom.
        updateBounds()
        wideImage = scaledWidth > viewWidth
        tallImage = scaledHeight > viewHeight
        invalidate()
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        // The clip confines both the gray fill and the image to the path's shape. restore removes
        // the clip again.
        canvas.clipPath(path)
        canvas.drawColor(Color.GRAY)
        if (image != null) {
            canvas.drawBitmap(image!!, matrix!!, paint)
        } else {
            canvas.drawColor(Color.GRAY)
        }
        canvas.restore()
    }
}
