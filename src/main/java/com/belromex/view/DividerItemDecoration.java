/*
 * Leaves a gap of R.dimen.divider_item_decoration below every child, including the last. The gap
 * is painted in R.color.divider_item_decoration across the list's width inside its padding.
 */
package com.belromex.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belromex.R;

/**
 * A gray gap of R.dimen.divider_item_decoration below every row of a vertical list.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The same dimension sets both the gap and the drawn height, so the bar fills exactly the
        // reserved space.
        outRect.bottom = parent.getResources().getDimensionPixelSize(R.dimen.divider_item_decoration);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int height = parent.getResources().getDimensionPixelSize(R.dimen.divider_item_decoration);
        paint.setColor(ContextCompat.getColor(parent.getContext(), R.color.divider_item_decoration));
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // child.getBottom() is the top of the gap that getItemOffsets reserved, so the bar
            // starts right under the row.
            int top = child.getBottom();
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
