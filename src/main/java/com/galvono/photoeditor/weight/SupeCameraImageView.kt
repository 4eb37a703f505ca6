/*
 * Passing the width spec for both sides makes ImageView measure as if the height had the same
 * limit, so the view comes out square whenever the width is exact.
 */
package com.galvono.photoeditor.weight

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * The thumbnail of the picker and album grids: as tall as it is wide, so the grid's rows stay
 * even whatever the pictures' shapes.
 */
class SupeCameraImageView : ImageView {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
