/*
 * Footer for XRefreshView's load-more area that inflates a layout and changes one tip TextView as
 * loading starts, finishes and reaches the end of the data. The other callbacks do nothing,
 * isShowing always reports false, and the height is whatever was last measured.
 */
package com.belromex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.callback.IFooterCallBack;
import com.belromex.R;

public class CircleFooterView extends LinearLayout implements IFooterCallBack {

    /**
     * Kept to resolve the loading, succeeded and all-loaded string resources in the state
     * callbacks.
     */
    private Context mContext;

    private TextView tvLoadTip;

    public CircleFooterView(Context context) {
        this(context, null);
    }

    public CircleFooterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_circle_footer_view,this,true);
        // The id is taken from the com.quamevik.ymLifeStyle R class; it must exist in the inflated
        // layout, or tvLoadTip is null and the first state callback throws.
        tvLoadTip = findViewById(com.quamevik.ymLifeStyle.R.id.tvLoadTip);
    }

    @Override
    public void onStateReady() {

    }

    @Override
    public void onStateRefreshing() {
        tvLoadTip.setText(mContext.getString(R.string.foot_loading));
    }

    @Override
    public void onReleaseToLoadMore() {

    }

    /**
     * hideFooter is ignored; only the tip text changes.
     */
    @Override
    public void onStateFinish(boolean hideFooter) {
        tvLoadTip.setText(mContext.getString(R.string.foot_load_succeed));
    }

    @Override
    public void onStateComplete() {
        tvLoadTip.setText(mContext.getString(R.string.loading_all));
    }

    @Override
    public void show(boolean show) {

    }

    @Override
    public boolean isShowing() {
        return false;
    }

    /**
     * Returns 0 until the view has been measured, and is not cached, so later layout changes are
     * reflected.
     */
    @Override
    public int getFooterHeight() {
        return getMeasuredHeight();
    }

    @Override
    public void callWhenNotAutoLoadMore(XRefreshView xRefreshView) {

    }

}
