/*
 * A one-call bridge that forwards the pager's three page callbacks, unchanged, to a
 * MagicIndicator.
 */
package com.belromex.widget.inLifeIndictor;

import androidx.viewpager.widget.ViewPager;

/**
 * Ties a {@link MagicIndicator} to a ViewPager so the tabs follow the pages.
 */
public final class ViewPagerHelper {

    private ViewPagerHelper() {
    }

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        // The listener is added and never removed here, so binding the same pair twice sends every
        // event to the indicator twice.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }
}
