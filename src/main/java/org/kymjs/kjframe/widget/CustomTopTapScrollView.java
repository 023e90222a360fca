package org.kymjs.kjframe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll position, so a screen can pin a tab bar to the top once
 * it scrolls past it.
 */
public class CustomTopTapScrollView extends ScrollView {

    /** Told the new vertical scroll offset on every scroll. */
    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    private OnScrollListener onScrollListener;

    public CustomTopTapScrollView(Context context) {
        super(context);
    }

    public CustomTopTapScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTopTapScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
        }
    }
}
