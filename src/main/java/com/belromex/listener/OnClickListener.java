package com.belromex.listener;

import android.view.View;

/**
 * Click on a row or part of a list item: the row's position (or an action code) and the view
 * tapped.
 */
public interface OnClickListener {
    void onClick(int position, View v);
}
