/*
 * Overrides measuring only: getDefaultSize with a preferred size of 0 takes the exact or at-most
 * size the parent offers, and 0 when a spec is unspecified.
 */
package com.galvono.photoeditor.weight

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

/**
 * The splash screen's video. It fills the size its layout gives it instead of keeping the video's
 * aspect ratio, so the video covers the whole screen.
 */
class MainVideoView : VideoView {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec))
    }
}
