package com.belromex.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between the plans of the promoter's plan lists: 10dp under each plan.
 */
public class AllExtendItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public AllExtendItemDecoration(Context context) {
        space = (int) (10 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
    }
}
