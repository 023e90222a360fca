/*
 * Limits how tall this FrameLayout can be measured. The limit comes from an XML attribute, and the
 * incoming height spec is clamped to it before normal FrameLayout measuring runs.
 */
package com.belromex.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.belromex.R

class MaxHeightFrameLayout : FrameLayout {
    constructor(mContext: Context) : super(mContext)
    constructor(mContext: Context, attrs: AttributeSet) : super(mContext, attrs) {
        val arr = context.obtainStyledAttributes(
            attrs,
            R.styleable.MaxHeightFrameLayout
        )
        // Index 0 is the first attribute in the MaxHeightFrameLayout styleable. If the attribute
        // is absent, the value defaults to 0.
        mMaxHeight = arr.getDimension(0, 0f)
        arr.recycle()
    }

    /**
     * A secondary constructor's body runs after property initializers, so this 0f is set first and
     * the XML value then replaces it.
     */
    var mMaxHeight = 0f

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        val mode = MeasureSpec.getMode(heightMeasureSpec)
        val height = MeasureSpec.getSize(
            heightMeasureSpec
        )
        // The mode is kept and only the size is capped. For example, a size of 800 with mMaxHeight
        // 500.7 becomes 500, because toInt truncates.
        val realHeight =
            if (height > mMaxHeight) mMaxHeight.toInt() else height
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(realHeight, mode)
        )
    }
}
