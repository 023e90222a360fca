package com.belromex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager whose swiping between pages can be turned off ({@link #setScroll(boolean)}); pages are
 * then changed only by code, e.g. from the tabs.
 */
public class AlmostSlidingViewPage extends ViewPager {

    private boolean scroll = true;

    public AlmostSlidingViewPage(Context context) {
        super(context);
    }

    public AlmostSlidingViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scroll && super.onTouchEvent(ev);
    }
}
