/*
 * Draws a horizontally scrolling row of text tabs bound to a ViewPager. setViewPager builds the
 * tabs and registers an inner listener on the pager. That listener keeps currentPosition and
 * currentPositionOffset in step with the pager for onDraw's underline, keeps selectedPosition for
 * the colours, scrolls the row so the current tab stays centred, and then forwards each event to
 * the listeners added here. Style setters store a value and then either restyle the tabs or
 * redraw; only setShouldExpand rebuilds them.
 */
package org.kymjs.kjframe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs, one per page of a ViewPager, titled by the adapter's page titles. The current
 * tab gets the selected text colour and a line under it that follows the pager's scrolling;
 * tapping a tab shows its page. Sizes given to the setters are in pixels.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * PageListener forwards every pager event to these after updating the strip, so they see the
     * strip already in its new state.
     */
    private final List<ViewPager.OnPageChangeListener> pageListeners = new ArrayList<>();

    private final PageListener pageListener = new PageListener();
    private ViewPager viewPager;
    /**
     * The tab count as of the last rebuild; zero makes drawing and scrolling do nothing.
     */
    private int tabCount;
    /**
     * The page the underline starts from and how far, from 0 to 1, it has slid toward the next
     * one, as last reported by the pager; onDraw reads both.
     */
    private int currentPosition;
    private float currentPositionOffset;
    /**
     * The tab drawn in the selected colour; it can differ from currentPosition because
     * setSelectedPosition changes only this.
     */
    private int selectedPosition;

    private boolean shouldExpand;
    private boolean allCaps = true;
    private int indicatorColor = 0xFF666666;
    private int indicatorHeight;
    private int indicatorPaddingLeft;
    private int indicatorPaddingRight;
    private int dividerColor = 0x1A000000;
    private final int dividerPadding;
    private int tabPadding;
    private int textSize;
    private int textColor = 0xFF666666;
    private int selectedTextColor = 0xFF666666;
    private boolean selectedTextBold;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fill-viewport stretches the tab row to at least the strip's width, which lets expanded
        // tabs share that width by weight; drawing is switched on so onDraw paints the underline
        // and dividers.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        // Defaults are an underline of 2dp, a divider inset of 12dp, side padding of 24dp and
        // titles of 14sp, all converted to pixels because the fields and setters work in pixels.
        indicatorHeight = dp(2);
        dividerPadding = dp(12);
        tabPadding = dp(24);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());
        dividerPaint.setStrokeWidth(dp(1));
    }

    /**
     * Converts dp to pixels and truncates: 2dp at a density of 2.625 gives 5.25, stored as 5.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** Builds one tab per page of the pager's adapter; the adapter must be set first. */
    public void setViewPager(ViewPager pager) {
        // Unhooks from a previous pager so it no longer moves this strip; the callers' own
        // listeners stay registered here.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = pager;
        pager.addOnPageChangeListener(pageListener);
        // Both positions start at the pager's page, so the line and the colour are right before
        // any scroll event arrives.
        selectedPosition = pager.getCurrentItem();
        currentPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** The listener hears the pager's page changes. */
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListeners.add(listener);
    }

    /** Marks the tab at position as the selected one (selected text colour); the pager keeps its page. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        updateTabStyles();
    }

    /** Rebuilds the tabs from the adapter's pages. */
    public void notifyDataSetChanged() {
        // Needs setViewPager first, since it reads the pager's adapter; with no adapter the strip
        // is left empty. Titles are read only here, so a changed adapter shows after this is
        // called again.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        tabCount = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title);
        }
        updateTabStyles();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        // A tap only moves the pager; the selection colour and the line then follow through
        // PageListener.
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position);
            }
        });
        // Layout params are fixed when a tab is created, which is why setShouldExpand rebuilds the
        // tabs; zero width with weight 1 splits the row equally.
        LinearLayout.LayoutParams params = shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, position, params);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            // The stored size is in pixels, so the pixel unit is given explicitly.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setAllCaps(allCaps);
            // A selectedPosition outside the tabs leaves every tab in the plain colour; bold
            // applies only when selectedTextBold is set.
            boolean selected = i == selectedPosition;
            tab.setTextColor(selected ? selectedTextColor : textColor);
            tab.setTypeface(null, selected && selectedTextBold ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    private void scrollToChild(int position, int offset) {
        if (tabCount == 0) {
            return;
        }
        View tab = tabsContainer.getChildAt(position);
        // Centres the tab, shifted by offset: a tab at left 300 and 100 wide in a 400-wide strip
        // gives 300 - 150 = 150. Tabs near the start give negative values, which are clamped to 0.
        int newScrollX = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
        scrollTo(Math.max(newScrollX, 0), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        int height = getHeight();

        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // While sliding toward the next tab, the line's edges are blended by the offset: current
        // 0-100, next 100-250 and offset 0.4 give 40-160. The last tab has no next one, so it is
        // skipped.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        rectPaint.setColor(indicatorColor);
        // The line fills the bottom indicatorHeight pixels, pulled in by the left and right
        // paddings.
        canvas.drawRect(lineLeft + indicatorPaddingLeft, height - indicatorHeight,
                lineRight - indicatorPaddingRight, height, rectPaint);

        dividerPaint.setColor(dividerColor);
        // Draws one divider at the right edge of every tab but the last, inset dividerPadding from
        // top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (tabCount > 0) {
                // Scrolls by the same fraction of the current tab's width, so the row moves in
                // step with the page.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            for (ViewPager.OnPageChangeListener listener : pageListeners) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only the colours change here; the line's position comes from onPageScrolled and the
            // idle state.
            selectedPosition = position;
            updateTabStyles();
            for (ViewPager.OnPageChangeListener listener : pageListeners) {
                listener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once the pager settles, snaps the line and the scroll to its page with no offset, so
            // no fractional offset from the last scroll is left showing.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                currentPosition = viewPager.getCurrentItem();
                currentPositionOffset = 0f;
                scrollToChild(currentPosition, 0);
                invalidate();
            }
            for (ViewPager.OnPageChangeListener listener : pageListeners) {
                listener.onPageScrollStateChanged(state);
            }
        }
    }

    /** Tabs share the strip's width equally instead of taking their text's width. */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // Without a pager there are no tabs to rebuild; the flag takes effect when setViewPager
        // builds them.
        if (viewPager != null) {
            notifyDataSetChanged();
        }
    }

    public boolean getShouldExpand() {
        return shouldExpand;
    }

    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
        updateTabStyles();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        this.indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    /** Insets the line under the current tab from the tab's left edge. */
    public void setIndicatorPaddingLeft(int paddingPx) {
        this.indicatorPaddingLeft = paddingPx;
        invalidate();
    }

    /** Insets the line under the current tab from the tab's right edge. */
    public void setIndicatorPaddingRight(int paddingPx) {
        this.indicatorPaddingRight = paddingPx;
        invalidate();
    }

    /** The colour of the lines between tabs. */
    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    /** The space left and right of each tab's title. */
    public void setTabPaddingLeftRight(int paddingPx) {
        this.tabPadding = paddingPx;
        updateTabStyles();
    }

    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        updateTabStyles();
    }

    public int getTextSize() {
        return textSize;
    }

    /** The title colour of the tabs not selected. */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    /** The title colour of the selected tab. */
    public void setSelectedTextColor(int selectedTextColor) {
        setSelectedTextColor(selectedTextColor, selectedTextBold);
    }

    /** The title colour of the selected tab, and whether its title is bold. */
    public void setSelectedTextColor(int selectedTextColor, boolean bold) {
        this.selectedTextColor = selectedTextColor;
        this.selectedTextBold = bold;
        updateTabStyles();
    }
}
