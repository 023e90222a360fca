/*
 * The tab bar container. It holds at most one CommonNavigator as its only child and passes each
 * page event on to it; while no navigator is set, the events are dropped.
 */
package com.belromex.widget.inLifeIndictor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The tab bar view of a layout: it shows a {@link CommonNavigator} and passes the pager's page
 * events on to it (see {@link ViewPagerHelper} and {@link FragmentContainerHelper}).
 */
public class MagicIndicator extends FrameLayout {

    private CommonNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonNavigator getNavigator() {
        return navigator;
    }

    public void setNavigator(CommonNavigator navigator) {
        // Setting the same navigator again does nothing, so its views are not taken out and added
        // back.
        if (this.navigator == navigator) {
            return;
        }
        // The old navigator is always removed; passing null leaves the bar empty.
        removeAllViews();
        this.navigator = navigator;
        if (navigator != null) {
            addView(navigator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }
}
