/*
 * Measures the image square by handing the width spec to both dimensions, then setting the
 * measured height to the measured width.
 */
package org.kymjs.kjframe.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A square image view: its height follows the width its layout gives it.
 */
public class SakuraImage extends AppCompatImageView {

    public SakuraImage(Context context) {
        super(context);
    }

    public SakuraImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SakuraImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        // Even if the drawable's proportions made the first pass non-square, the height is
        // overwritten with the width.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
