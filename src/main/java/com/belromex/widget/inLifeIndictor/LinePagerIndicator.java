package com.belromex.widget.inLifeIndictor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A line along the bottom of the navigator under the selected title, as wide as the title.
 */
public class LinePagerIndicator extends AbsPagerIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private final float[] span = new float[2];
    private Integer[] colors = new Integer[0];

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 3);
    }

    /** Line colours, one per title in turn; a single colour is used for every title. */
    public void setColors(Integer... colors) {
        this.colors = colors == null ? new Integer[0] : colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasTitles() || colors.length == 0) {
            return;
        }
        currentSpan(0, span);
        paint.setColor(colors[Math.max(currentPosition(), 0) % colors.length]);
        canvas.drawRect(span[0], getHeight() - lineHeight, span[1], getHeight(), paint);
    }
}
