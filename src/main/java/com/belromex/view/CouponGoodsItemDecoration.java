/*
 * Spaces items in a two-column grid: even adapter positions get half the horizontal gap on their
 * left, odd positions get it on their right, and each item gets ySpace below. With any other span
 * count, no offsets are added. The RecyclerView must use a GridLayoutManager, because the cast
 * throws otherwise.
 */
package com.belromex.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CouponGoodsItemDecoration extends RecyclerView.ItemDecoration{
    private int xSpace;
    private int ySpace;

    public CouponGoodsItemDecoration(int xSpace,int ySpace){
        super();
        this.xSpace = xSpace;
        this.ySpace = ySpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        if (spanCount == 2){
            int position = parent.getChildAdapterPosition(view);
            // With xSpace 20, position 0 gets 10 px on its left and position 1 gets 10 px on its
            // right; this assumes items alternate columns by position, which holds when each item
            // takes one span.
            if (position % 2 == 0){
                outRect.left = xSpace / 2 ;
            }else {
                outRect.right = xSpace / 2;
            }
            outRect.bottom = ySpace;
        }
    }
}
