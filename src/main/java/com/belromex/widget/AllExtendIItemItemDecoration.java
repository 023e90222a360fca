package com.belromex.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between the goods of one plan in the promoter's plan lists: 8dp after each goods but the
 * last.
 */
public class AllExtendIItemItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public AllExtendIItemItemDecoration(Context context) {
        space = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        boolean last = adapter != null && position == adapter.getItemCount() - 1;
        outRect.right = last ? 0 : space;
    }
}
