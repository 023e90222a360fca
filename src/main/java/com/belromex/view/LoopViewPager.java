package com.belromex.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the home carousels, whose adapters repeat their pages (a position is taken modulo
 * the number of pictures). It reports page changes to one OnPageChangeListener at a time: setting
 * a new one replaces the last.
 */
public class LoopViewPager extends ViewPager {

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    private OnPageChangeListener loopListener;

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        if (loopListener != null) {
            removeOnPageChangeListener(loopListener);
        }
        loopListener = listener;
        if (listener != null) {
            addOnPageChangeListener(listener);
        }
    }
}
