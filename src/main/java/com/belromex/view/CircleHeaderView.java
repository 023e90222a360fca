/*
 * Pull-to-refresh header for XRefreshView that draws a LoadingCircle matched to the drag distance
 * and sets a tip text for each state. onStateRefreshing sets isRefreshing and starts the circle
 * rotating. onStateFinish clears the flag and stops the rotation. While the flag is set, drag
 * updates are ignored so they cannot overwrite the spinner. Both the drag and the rotation take a
 * scale of header height divided by 0.75, with the height cached after its first nonzero
 * measurement.
 */
package com.belromex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.andview.refreshview.callback.IHeaderCallBack;
import com.belromex.R;
import com.belromex.tools.DensityUtil;

public class CircleHeaderView extends LinearLayout implements IHeaderCallBack {

    /**
     * 0 means not measured yet; getHeaderHeight fills it in on first use.
     */
    private int headViewHeight;
    private LoadingCircle loadCircle;
    private TextView tvLoadTip;

    /**
     * True from onStateRefreshing until onStateFinish; while true, onHeaderMove leaves the circle
     * and text alone.
     */
    private boolean isRefreshing;

    public CircleHeaderView(Context context) {
        this(context,null);
    }

    public CircleHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }

    private void init(Context context){
        headViewHeight = 0;
        LayoutInflater.from(context).inflate(R.layout.layout_circle_header_view,this,true);
        loadCircle = findViewById(R.id.loadCircle);
        tvLoadTip = findViewById(com.quamevik.ymLifeStyle.R.id.tvLoadTip);
        // Text size is set in raw pixels from DensityUtil's scaling of 24.
        tvLoadTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.getInstance().getRateHeight(24));
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY, int deltaY) {
        if (!isRefreshing){
            // The scale is header height divided by 0.75, so a 150 px header gives 200; offsetY is
            // the current drag distance.
            loadCircle.setCurrentAngle((int) (getHeaderHeight()/0.75),offsetY);
            // Back at rest, the text is reset and the TextView's width is set to the measured
            // width of that exact string, so the tip occupies just its text.
            if (offsetY == 0){
                tvLoadTip.setText("下拉即可刷新...");
                ViewGroup.LayoutParams params = tvLoadTip.getLayoutParams();
                params.width = (int) tvLoadTip.getPaint().measureText("下拉即可刷新...");
                tvLoadTip.setLayoutParams(params);
            }
        }

    }

    @Override
    public void onStateNormal() {
        tvLoadTip.setText("下拉即可刷新...");
        ViewGroup.LayoutParams params = tvLoadTip.getLayoutParams();
        params.width = (int) tvLoadTip.getPaint().measureText("下拉即可刷新...");
        tvLoadTip.setLayoutParams(params);

    }

    @Override
    public void onStateReady() {
        tvLoadTip.setText("释放即可刷新...");
    }

    @Override
    public void onStateRefreshing() {
        isRefreshing = true;
        tvLoadTip.setText("加载中....");
        // Uses the same height/0.75 scale as onHeaderMove, so the spin continues from the size
        // reached by the drag.
        loadCircle.startRotate((int) (getHeaderHeight()/0.75));
    }

    @Override
    public void onStateFinish(boolean hideHeader) {
        isRefreshing = false;
        // The tip text is not reset here; onStateNormal or the next drag to zero restores it.
        loadCircle.stopRotate();
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Caches the first nonzero measured height; before layout it returns 0 and tries again on the
     * next call, and later size changes are not picked up.
     */
    @Override
    public int getHeaderHeight() {
        if (headViewHeight == 0){
            headViewHeight = getMeasuredHeight();
        }
        return headViewHeight;
    }

    @Override
    public void setRefreshTime(long refreshTime) {

    }

    /**
     * One color is applied to both the circle's paint and the tip text; returns this so calls can
     * be chained.
     */
    public CircleHeaderView setTextColor(@ColorRes int colorId) {
        int color = ContextCompat.getColor(getContext(), colorId);
        loadCircle.setPaintColor(color);
        tvLoadTip.setTextColor(color);
        return this;
    }

    /**
     * Sets this header's own background color from a resource and returns this for chaining.
     */
    public CircleHeaderView setFootBackground(@ColorRes int colorId){
        setBackgroundColor(ContextCompat.getColor(getContext(),colorId));
        return this;
    }
}
