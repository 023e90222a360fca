package com.belromex.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps of the two-column grid of scanned goods: the horizontal space at the outer edges and
 * between the columns, the vertical space above the first row and under every row.
 */
public class ScanResultGridItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpace;
    private final int verticalSpace;

    public ScanResultGridItemDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position % 2 == 0) {
            outRect.left = horizontalSpace;
            outRect.right = horizontalSpace / 2;
        } else {
            outRect.left = horizontalSpace / 2;
            outRect.right = horizontalSpace;
        }
        outRect.top = position < 2 ? verticalSpace : 0;
        outRect.bottom = verticalSpace;
    }
}
