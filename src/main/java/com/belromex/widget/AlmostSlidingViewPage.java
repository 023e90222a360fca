package com.belromex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可以关闭手势滑动的 ViewPager：setScroll(false) 后只能通过 setCurrentItem 切换页面。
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
