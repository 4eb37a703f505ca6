/*
 * Adds two aliases for setImageBitmap and consumes every touch. In this class only a
 * HeadImageViewSupe acts on touches; for any other subclass that keeps this onTouchEvent, events
 * are still consumed and go no further.
 */
package com.galvono.photoeditor.weight

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView

/**
 * Base of the photo cells of the edit layouts. A cell takes its photo through setImageBitmap,
 * which a cell may override to fit the photo to its shape; setBitmap and setImage are the names
 * the editors use for it.
 */
open class SupeCustomView : ImageView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setBitmap(bitmap: Bitmap?) {
        setImageBitmap(bitmap)
    }

    /** The same as setBitmap. */
    fun setImage(bitmap: Bitmap?) {
        setBitmap(bitmap)
    }

    /**
     * A photo cell handles its own drag, pinch and tap (HeadImageViewSupe.handleTouch). Returning
     * true for every event, including the first down, keeps the rest of the gesture coming here.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (this is HeadImageViewSupe) {
            // The is-check smart-casts this so handleTouch can be called; the method returns true
            // whatever handleTouch does.
            handleTouch(event)
        }
        return true
    }
}
