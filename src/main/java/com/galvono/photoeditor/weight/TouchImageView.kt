/*
 * Drives an ImageView in matrix mode from two gesture detectors. The matrix is reset to a
 * cover-and-centre fit whenever a resource is set or the size changes, and every pinch or scroll
 * then post-multiplies a copy of the current matrix, so gestures build on the fit and on each
 * other.
 */
package com.galvono.photoeditor.weight

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView

/**
 * The overlay picture that the user places over the photo: a new picture starts centred and
 * covering the view, then one finger drags it and two fingers pinch it larger or smaller around
 * the point between them.
 */
class TouchImageView : ImageView {
    private lateinit var scaleDetector: ScaleGestureDetector
    private lateinit var gestureDetector: GestureDetector

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initDetectors(context)
    }

    private fun initDetectors(context: Context) {
        // MATRIX mode makes the view draw through imageMatrix alone; under any other scale type
        // every matrix set in this class would be ignored.
        scaleType = ScaleType.MATRIX
        scaleDetector = ScaleGestureDetector(context, ScaleListener())
        gestureDetector = GestureDetector(context, ScrollListener())
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        // Only setImageResource refits; a picture given through setImageBitmap or setImageDrawable
        // keeps the current matrix.
        fitToView()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fitToView()
    }

    /**
     * Scales by the larger of the two ratios, so the picture covers the view, and centres it.
     * Before layout, or without a picture, nothing changes; onSizeChanged fits it later.
     */
    private fun fitToView() {
        val picture = drawable ?: return
        val pictureWidth = picture.intrinsicWidth
        val pictureHeight = picture.intrinsicHeight
        if (width == 0 || height == 0 || pictureWidth <= 0 || pictureHeight <= 0) {
            return
        }
        // A 1000 x 500 picture in a 400 x 400 view scales by max(0.4, 0.8) = 0.8 to 800 x 400, and
        // a shift of (400 - 800) / 2 = -200 centres it, cutting 200 px off each side.
        val scale = Math.max(width.toFloat() / pictureWidth, height.toFloat() / pictureHeight)
        val fit = Matrix()
        fit.setScale(scale, scale)
        fit.postTranslate((width - pictureWidth * scale) / 2f, (height - pictureHeight * scale) / 2f)
        imageMatrix = fit
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        // Returning true for every event, including the first down, keeps the rest of the gesture
        // coming to this view.
        return true
    }

    inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val moved = Matrix(imageMatrix)
            // Scaling about the focus keeps the point between the fingers still on screen.
            moved.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
            imageMatrix = moved
            return true
        }
    }

    inner class ScrollListener : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            val moved = Matrix(imageMatrix)
            // The distances are the previous position minus the new one, so negating them moves
            // the picture along with the finger.
            moved.postTranslate(-distanceX, -distanceY)
            imageMatrix = moved
            return true
        }
    }
}
