/*
 * Measures and places children in flowing rows, and both passes use the same rule: a child starts
 * a new row when it is not first in its row and would pass the right edge. The gap is 8dp,
 * converted to pixels once in the constructor. showRaw caps the rows: onMeasure stops adding
 * height at the cap, and onLayout gives each later child an empty frame. The two passes must keep
 * the same wrapping rule to agree.
 */
package com.belromex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next one does not fit
 * (search history words, coupon tags), with a small gap between children and rows.
 */
public class CustomSizeViewGroup extends ViewGroup {

    private final int spacing;
    /** The most rows shown; children that would start a further row are not shown. 0: no limit. */
    private int showRaw;

    public CustomSizeViewGroup(Context context) {
        this(context, null);
    }

    public CustomSizeViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    /** Shows at most rows rows of children (0 shows all). */
    public void setShowRaw(int rows) {
        showRaw = rows;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With an unspecified width the children never wrap, and the group's width becomes that of
        // its single row.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int available = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        int row = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Testing x > 0 keeps a child wider than the row on a row of its own, instead of
            // wrapping before it. Example with 300px available and an 8px gap: widths 100 and 120
            // end at x 236, and a 90 wide child would end at 326, so it starts row two.
            if (!unbounded && x > 0 && x + w > available) {
                // With showRaw 1, the first wrap makes row 1, which meets the cap, so only the
                // first row is measured.
                if (showRaw > 0 && ++row >= showRaw) {
                    break;
                }
                height += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            x += w + spacing;
            // Subtracting the gap measures the row without the gap after its last child.
            widest = Math.max(widest, x - spacing);
            rowHeight = Math.max(rowHeight, h);
        }
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        int width = unbounded ? widest + getPaddingLeft() + getPaddingRight() : maxWidth;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right limit is in the group's own coordinates, so x starts at the left padding here
        // instead of at 0 as in onMeasure.
        int available = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int row = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (showRaw > 0 && row >= showRaw) {
                // A zero-size frame at the origin hides children that fall past the row cap.
                child.layout(0, 0, 0, 0);
                continue;
            }
            if (x > getPaddingLeft() && x + w > available) {
                if (showRaw > 0 && ++row >= showRaw) {
                    child.layout(0, 0, 0, 0);
                    continue;
                }
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
