/*
 * Measures a vertical list as the summed height of all its rows, so an enclosing scrolling page
 * does the scrolling instead of the list.
 */
package com.belromex.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager for a list inside a scrolling page: measured with a wrap_content height it
 * takes the height of all its rows, so the page scrolls instead of the list.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // An exact height, an empty list or a horizontal layout needs no summing, so the normal
        // measure is used.
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY || state.getItemCount() == 0
                || getOrientation() != VERTICAL) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), params.width);
            // UNSPECIFIED lets each row take its full wanted height, unbounded by the list's own
            // space.
            int childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            // Margins count toward the total: rows of 100 and 60 px with 8 px top and bottom
            // margins give 192 px.
            height += child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            recycler.recycleView(child);
        }
        // Width comes straight from the spec; the vertical padding is added once to the rows'
        // total.
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }
}
