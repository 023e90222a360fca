/*
 * Paints a drawable as a strip along its bottom edge under the selected title, following the
 * scroll through currentSpan. The mode sets the strip's width.
 */
package com.belromex.widget.inLifeIndictor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Draws a drawable along the bottom of the navigator under the selected title.
 */
public class CommonPagerIndicator extends AbsPagerIndicator {

    /** The drawable is as wide as the title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The drawable keeps its own width. */
    public static final int MODE_WRAP_CONTENT = 1;
    /** The drawable is drawableWidth wide. */
    public static final int MODE_EXACTLY = 2;

    private Drawable indicatorDrawable;
    private int drawableWidth;
    private int drawableHeight;
    /**
     * The default mode is MODE_MATCH_EDGE, so the strip covers the whole title unless another mode
     * is set.
     */
    private int mode = MODE_MATCH_EDGE;
    private final float[] span = new float[2];

    public CommonPagerIndicator(Context context) {
        super(context);
    }

    public void setIndicatorDrawable(Drawable indicatorDrawable) {
        this.indicatorDrawable = indicatorDrawable;
        invalidate();
    }

    public void setDrawableWidth(int drawableWidth) {
        this.drawableWidth = drawableWidth;
        invalidate();
    }

    public void setDrawableHeight(int drawableHeight) {
        this.drawableHeight = drawableHeight;
        invalidate();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasTitles() || indicatorDrawable == null) {
            return;
        }
        // A width of 0 makes currentSpan use the title's own edges, which is the MODE_MATCH_EDGE
        // case; a drawable with no intrinsic width reports -1 and falls back the same way in
        // MODE_WRAP_CONTENT, as does drawableWidth ≤ 0 in MODE_EXACTLY.
        float width = 0;
        if (mode == MODE_EXACTLY) {
            width = drawableWidth;
        } else if (mode == MODE_WRAP_CONTENT) {
            width = indicatorDrawable.getIntrinsicWidth();
        }
        currentSpan(width, span);
        // The height is chosen in this order: drawableHeight if set, then the drawable's own
        // height, then 3 dp; for example a ColorDrawable reports -1 and gets 3 dp.
        int height = drawableHeight > 0 ? drawableHeight : indicatorDrawable.getIntrinsicHeight();
        if (height <= 0) {
            height = UIUtil.dip2px(getContext(), 3);
        }
        // The span edges are cut to whole pixels, so a span from 10.7 to 90.9 draws from 10 to 90.
        indicatorDrawable.setBounds((int) span[0], getHeight() - height, (int) span[1], getHeight());
        indicatorDrawable.draw(canvas);
    }
}
