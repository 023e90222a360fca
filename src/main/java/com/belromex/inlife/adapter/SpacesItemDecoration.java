package com.belromex.inlife.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps around the items of a goods grid: half the space on each side of an item, so two
 * neighbours are a full space apart, and the full space below each item. The space is given in
 * dp.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacesItemDecoration(Context context, int spaceDp) {
        float density = context != null ? context.getResources().getDisplayMetrics().density : 1f;
        this.space = (int) (spaceDp * density + 0.5f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.left = space / 2;
        outRect.right = space / 2;
        outRect.bottom = space;
    }
}
