/*
 * Adds spacing to grid items: a dp interval converted to pixels becomes every item's bottom gap
 * and the left gap for items in odd span columns.
 */
package com.belromex.inlife.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpacesGridItemDecoration extends RecyclerView.ItemDecoration {
    private int interval;

    private Context context;

    public SpacesGridItemDecoration(Context context,int interval) {
        this.context = context;
        this.interval = interval;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast throws unless the RecyclerView uses a GridLayoutManager.
        int itemPosition = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        // For example, interval 8 on a screen with density 2 gives a padding of 16 px; this is
        // recomputed on every call.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,interval,context.getResources().getDisplayMetrics());

        if (itemPosition % 2 != 0) {
            outRect.left = padding;
        } else {
            outRect.left = 0;
        }
        outRect.bottom = padding;
    }
}
