/*
 * Adds ySpace pixels above every item, the first included, when the RecyclerView uses a vertical
 * LinearLayoutManager; horizontal lists get no offset.
 */
package com.belromex.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class VerticalItemDecoration extends RecyclerView.ItemDecoration {
    private int ySpace;

    public VerticalItemDecoration(int space) {
        this.ySpace = space;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
        if (manager.getOrientation() == LinearLayoutManager.VERTICAL) {
            outRect.top = ySpace;
        }
    }
}
