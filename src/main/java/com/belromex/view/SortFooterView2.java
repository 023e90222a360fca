package com.belromex.view;

import android.content.Context;

/**
 * Footer of the category goods list while the sub category has more pages to load.
 */
public class SortFooterView2 extends SortFooterView {

    public SortFooterView2(Context context) {
        super(context, "上拉加载更多");
    }
}
