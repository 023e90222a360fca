/*
 * Computes per-item grid offsets so all columns keep the same width, the outer edges get the full
 * horizontalSpace, neighbouring cells share it, and every item gets verticalSpace below.
 */
package com.belromex.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps of a two-column goods grid: the horizontal space around and between the columns, the
 * vertical space under each row.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpace;
    private final int verticalSpace;

    public GridItemDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Two columns are assumed unless the layout manager is a GridLayoutManager.
        int spanCount = 2;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int column = position % spanCount;
        // With horizontalSpace 30 and two columns, column 0 gets left 30, right 15 and column 1
        // gets left 15, right 30, so the gap between them is 30.
        outRect.left = horizontalSpace - column * horizontalSpace / spanCount;
        outRect.right = (column + 1) * horizontalSpace / spanCount;
        outRect.bottom = verticalSpace;
    }
}
