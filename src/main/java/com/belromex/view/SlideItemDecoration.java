package com.belromex.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.R;

/**
 * A gap of R.dimen.slide_item_decoration to the right of every item of a horizontal list except
 * the last.
 */
public class SlideItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter != null && position < adapter.getItemCount() - 1) {
            outRect.right = parent.getResources().getDimensionPixelSize(R.dimen.slide_item_decoration);
        }
    }
}
