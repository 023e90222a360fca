/*
 * Implements XRefreshView's header callback with one centered tip. Each state call swaps the text,
 * finishing returns to the normal tip, and hide and show only change visibility; pull progress and
 * refresh time are ignored.
 */
package com.belromex.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.andview.refreshview.callback.IHeaderCallBack;
import com.belromex.R;

/**
 * Pull-down header of the category goods list: pulling down there opens the previous sub
 * category, so the tip says so instead of "refresh".
 */
public class SortHeaderView extends LinearLayout implements IHeaderCallBack {

    private final TextView tvLoadTip;

    public SortHeaderView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        tvLoadTip = new TextView(context);
        tvLoadTip.setTextColor(ContextCompat.getColor(context, R.color.text_999));
        addView(tvLoadTip);
        // Sets the normal tip at once, so the header has text before the first state call.
        onStateNormal();
    }

    /**
     * Empty: the tip does not follow the pull distance.
     */
    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY, int deltaY) {
    }

    @Override
    public void onStateNormal() {
        tvLoadTip.setText("下拉查看上一个分类");
    }

    @Override
    public void onStateReady() {
        tvLoadTip.setText("释放查看上一个分类");
    }

    @Override
    public void onStateRefreshing() {
        tvLoadTip.setText("加载中...");
    }

    @Override
    public void onStateFinish(boolean hideHeader) {
        // Finishing goes back to the normal tip whether or not the header is to be hidden.
        onStateNormal();
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public int getHeaderHeight() {
        // Zero until the header has been measured.
        return getMeasuredHeight();
    }

    @Override
    public void setRefreshTime(long refreshTime) {
    }
}
