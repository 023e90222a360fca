package com.belromex.listener;

/**
 * Told after the buyer checked or unchecked goods (the row or group position), so totals can be
 * worked out again.
 */
public interface AfterSelectedListener {
    void onSelectionChanged(int position);
}
