package com.belromex.widget.inLifeIndictor;

import android.graphics.Rect;

import java.util.List;

/**
 * The mark under the selected tab title; it follows the pager's scrolling.
 */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The bounds of each title view in the navigator, in title order. */
    void onPositionDataProvide(List<Rect> titleBounds);
}
