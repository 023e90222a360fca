/*
 * Measures and places children in wrapped rows: onMeasure runs the same row-breaking pass as
 * onLayout to find the size, and onLayout repeats the wrap test offset by the left padding.
 * Children marked GONE are skipped in both passes.
 */
package com.belromex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child would not fit
 * (the rows of search terms and of SKU values), with a fixed gap between children and rows.
 */
public class IrregularLayout extends ViewGroup {

    private final int gap;

    public IrregularLayout(Context context) {
        this(context, null);
    }

    public IrregularLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The gap is 10 dp, converted to pixels once.
        gap = (int) (10 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width the size carries no limit, so no row breaks are made while
        // measuring.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A row breaks only when it already holds a child, so a child wider than the line sits
            // alone on its own row instead of leaving an empty row before it.
            if (x > 0 && !unbounded && x + w > maxWidth) {
                y += rowHeight + gap;
                x = 0;
                rowHeight = 0;
            }
            x += w + gap;
            // x carries a trailing gap and widest drops it. For example, with a line of 300, a gap
            // of 30 and widths 120, 120, 100, x goes to 150 and then to 300 with widest 270, and
            // then 300 + 100 > 300 starts a new row for the third child.
            widest = Math.max(widest, x - gap);
            rowHeight = Math.max(rowHeight, h);
        }
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        int width = widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                y += rowHeight + gap;
                x = getPaddingLeft();
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + gap;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
