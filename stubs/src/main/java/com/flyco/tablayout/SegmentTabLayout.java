// Stand-in for FlycoTabLayout's SegmentTabLayout (com.flyco.tablayout.SegmentTabLayout), written
// from the app's callers: a row of equal segments showing the titles, the current one filled;
// a tap makes the tapped segment current and tells the listener.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

public class SegmentTabLayout extends LinearLayout {

    private static final int ACCENT = Color.parseColor("#E53935");

    private String[] titles = new String[0];
    private int currentTab;
    private OnTabSelectListener listener;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(dp(1), ACCENT);
        frame.setCornerRadius(dp(4));
        setBackground(frame);
    }

    /** Shows one segment per title. The array is kept: notifyDataSetChanged re-reads it. */
    public void setTabData(String[] titles) {
        this.titles = titles;
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(dp(8), dp(6), dp(8), dp(6));
            final int position = i;
            tab.setOnClickListener(v -> {
                if (position == currentTab) {
                    if (listener != null) {
                        listener.onTabReselect(position);
                    }
                } else {
                    setCurrentTab(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        if (currentTab >= titles.length) {
            currentTab = 0;
        }
        notifyDataSetChanged();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** Makes a tab current without telling the listener. */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        notifyDataSetChanged();
    }

    /** Shows the titles' current text and the current tab. */
    public void notifyDataSetChanged() {
        for (int i = 0; i < getChildCount() && i < titles.length; i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setText(titles[i]);
            boolean selected = i == currentTab;
            tab.setTextColor(selected ? Color.WHITE : ACCENT);
            tab.setBackgroundColor(selected ? ACCENT : Color.TRANSPARENT);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
