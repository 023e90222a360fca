package com.belromex.listener;

/**
 * Told by CustomRecycleView when a press and release in place on the list count as a click.
 */
public interface OnRecyclerClickListener {
    void onRecyclerClick();
}
