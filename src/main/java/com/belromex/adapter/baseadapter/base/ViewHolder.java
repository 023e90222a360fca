/*
 * Caches a row's child views by id, so each findViewById runs once per holder. The setters look
 * views up through that cache and return the holder, so calls can be chained. RecyclerView reuses
 * the row, so values set here stay until the next bind overwrites them.
 */
package com.belromex.adapter.baseadapter.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of CommonAdapter: finds a row's views by id once and sets their content.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    public ViewHolder(View itemView) {
        super(itemView);
        mConvertView = itemView;
    }

    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // An id that is absent from the row yields null, which is searched for again on each
            // call; the setters below then fail on it.
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: a wrong T throws ClassCastException at the caller's assignment.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int textColor) {
        TextView tv = getView(viewId);
        tv.setTextColor(textColor);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // GONE, not INVISIBLE, so a hidden view gives up its space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** Adds the given paint flags to a TextView, e.g. a strike-through price. */
    public ViewHolder setFlags(int flags, int viewId) {
        TextView tv = getView(viewId);
        // ORs the flags in, so earlier flags stay. On a reused row a flag added once remains until
        // something clears it.
        tv.setPaintFlags(tv.getPaintFlags() | flags);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }
}
