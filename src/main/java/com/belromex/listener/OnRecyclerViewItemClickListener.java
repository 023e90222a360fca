package com.belromex.listener;

/**
 * Hears a tap on a row of a RecyclerView list (the comprehensive home's category, brand and goods
 * grids); position is the row's index in that list's adapter.
 */
public interface OnRecyclerViewItemClickListener {
    void onItemClick(int position);
}
