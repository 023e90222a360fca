/*
 * Footer for XRefreshView's load-more area that shows one tip text, set when it is built or later
 * through setFootTipText. It ignores every state callback and reports isShowing as false. Its
 * height is cached on the first nonzero measurement.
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

/**
 * 加载更多的底部提示视图
 */

public class CustomFootView extends LinearLayout implements IFooterCallBack {


    private TextView tvFootTip;
    private int footHeight;

    public CustomFootView(Context context) {
        this(context,null);
    }

    public CustomFootView(Context context, String tip){
        this(context,tip,null);
    }

    /**
     * A null tip keeps whatever text the inflated layout defines.
     */
    public CustomFootView(Context context, String tip, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_custom_foot_view,this,true);
        tvFootTip = findViewById(R.id.tvFootTip);
        footHeight = 0;
        if (tip != null){
            tvFootTip.setText(tip);
        }
    }

    public void setFootTipText(String tip){
        tvFootTip.setText(tip);
    }

    @Override
    public void onStateReady() {

    }

    @Override
    public void onStateRefreshing() {

    }

    @Override
    public void onReleaseToLoadMore() {

    }

    @Override
    public void onStateFinish(boolean hideFooter) {

    }

    @Override
    public void onStateComplete() {

    }

    @Override
    public void show(boolean show) {

    }

    @Override
    public boolean isShowing() {
        return false;
    }

    /**
     * Caches the first nonzero measured height; calls before layout return 0, and later size
     * changes are not picked up.
     */
    @Override
    public int getFooterHeight() {
        if (footHeight == 0){
            footHeight = getMeasuredHeight();
        }
        return footHeight;
    }

    @Override
    public void callWhenNotAutoLoadMore(XRefreshView xRefreshView) {

    }
}
