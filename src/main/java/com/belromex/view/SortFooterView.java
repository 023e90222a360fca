/*
 * Implements XRefreshView's footer callback with a single centered TextView. Each state call sets
 * a tip, the ready, finish and complete states restore the idle tip given at construction, and
 * show and isShowing map onto the view's visibility.
 */
package com.belromex.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.callback.IFooterCallBack;
import com.belromex.R;

/**
 * Footer of the category goods list once the sub category has no more pages: pulling up there
 * opens the next sub category.
 */
public class SortFooterView extends LinearLayout implements IFooterCallBack {

    private final TextView tvLoadTip;
    /**
     * Tip shown when idle; subclasses supply their own through the protected constructor.
     */
    private final String idleTip;

    public SortFooterView(Context context) {
        this(context, "上拉查看下一个分类");
    }

    protected SortFooterView(Context context, String idleTip) {
        super(context);
        this.idleTip = idleTip;
        setGravity(Gravity.CENTER);
        // 15 dp of vertical padding around the tip.
        int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        tvLoadTip = new TextView(context);
        tvLoadTip.setTextColor(ContextCompat.getColor(context, R.color.text_999));
        tvLoadTip.setText(idleTip);
        addView(tvLoadTip);
    }

    @Override
    public void onStateReady() {
        tvLoadTip.setText(idleTip);
    }

    @Override
    public void onStateRefreshing() {
        tvLoadTip.setText("加载中...");
    }

    @Override
    public void onReleaseToLoadMore() {
        tvLoadTip.setText("释放即可加载");
    }

    @Override
    public void onStateFinish(boolean hideFooter) {
        tvLoadTip.setText(idleTip);
    }

    @Override
    public void onStateComplete() {
        tvLoadTip.setText(idleTip);
    }

    @Override
    public void show(boolean show) {
        // GONE also removes the footer's space from its parent's layout.
        setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public int getFooterHeight() {
        // Reports the last measured height, so it is 0 before the footer has been measured.
        return getMeasuredHeight();
    }

    /**
     * Left empty: nothing happens here when automatic load-more is off.
     */
    @Override
    public void callWhenNotAutoLoadMore(XRefreshView xRefreshView) {
    }
}
