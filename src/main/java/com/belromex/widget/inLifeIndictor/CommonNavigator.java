/*
 * Builds the tab row from a CommonNavigatorAdapter and keeps the titles and the indicator in step
 * with the pager. setAdapter and setAdjustMode each call build, which lays the views out again and
 * reselects the remembered tab. Page events arrive from MagicIndicator: scroll events go to the
 * indicator, selection goes to the titles and the indicator, and in scroll mode the row scrolls to
 * centre the chosen title. Once the title row is laid out, the title bounds are handed to the
 * indicator.
 */
package com.belromex.widget.inLifeIndictor;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab row of a {@link MagicIndicator}: the titles its adapter gives, side by side, with the
 * adapter's indicator drawn over them. In adjust mode the titles share the width equally;
 * otherwise they keep their own widths and the row scrolls to show the selected one.
 */
public class CommonNavigator extends FrameLayout {

    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private final List<IPagerTitleView> titles = new ArrayList<>();
    /**
     * -1 means no tab is selected yet; build passes on the remembered value, so a rebuild keeps
     * the same tab.
     */
    private int selectedIndex = -1;

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        build();
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        build();
    }

    /** Lays out the titles and indicator afresh from the adapter. */
    void build() {
        // Everything from an earlier build is dropped first, so calling build again never
        // duplicates titles or indicators.
        removeAllViews();
        titles.clear();
        indicator = null;
        if (adapter == null) {
            return;
        }
        FrameLayout content = new FrameLayout(getContext());
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            // A title that is not a View is skipped, so from then on the positions in titles and
            // in the container no longer match the adapter's indices.
            if (!(title instanceof View)) {
                continue;
            }
            LinearLayout.LayoutParams lp = adjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            titleContainer.addView((View) title, lp);
            titles.add(title);
            // Every title starts deselected; the reselection at the end of build then selects just
            // one.
            title.onDeselected(i, count);
        }
        content.addView(titleContainer, new LayoutParams(adjustMode ? ViewGroup.LayoutParams.MATCH_PARENT
                : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        IPagerIndicator pagerIndicator = adapter.getIndicator(getContext());
        if (pagerIndicator instanceof View) {
            indicator = pagerIndicator;
            content.addView((View) pagerIndicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The indicator needs real title bounds, which exist only after layout; this listener
        // sends them again whenever the row's layout changes.
        titleContainer.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> providePositions());
        if (adjustMode) {
            // In adjust mode every title already fits the width, so there is no scroll view and
            // scrollToTitle returns early.
            scrollView = null;
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        int selected = selectedIndex;
        // Resetting to -1 first means onPageSelected deselects no extra title, since all of them
        // were just deselected; a first build selects tab 0.
        selectedIndex = -1;
        onPageSelected(Math.max(selected, 0));
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (position < 0 || position >= titles.size()) {
            return;
        }
        // Only the old selection is told it lost focus, so titles that were already deselected get
        // no repeated calls.
        for (int i = 0; i < titles.size(); i++) {
            if (i == position) {
                titles.get(i).onSelected(i, titles.size());
            } else if (i == selectedIndex) {
                titles.get(i).onDeselected(i, titles.size());
            }
        }
        selectedIndex = position;
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        scrollToTitle(position);
    }

    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    private void providePositions() {
        if (indicator == null) {
            return;
        }
        List<Rect> bounds = new ArrayList<>();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View child = titleContainer.getChildAt(i);
            bounds.add(new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()));
        }
        indicator.onPositionDataProvide(bounds);
        // After a layout the scroll position is worked out again, since the child edges used by
        // scrollToTitle may have moved.
        scrollToTitle(selectedIndex);
    }

    private void scrollToTitle(int position) {
        if (scrollView == null || position < 0 || position >= titleContainer.getChildCount()) {
            return;
        }
        View child = titleContainer.getChildAt(position);
        // Centres the title in the visible area: a title at left 300 and 100 wide in a 360-wide
        // view gives 300 + 50 − 180 = 170; a negative result is clamped to 0.
        int target = child.getLeft() + child.getWidth() / 2 - scrollView.getWidth() / 2;
        scrollView.smoothScrollTo(Math.max(target, 0), 0);
    }
}
