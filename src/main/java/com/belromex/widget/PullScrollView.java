/*
 * A ScrollView whose header view iv_head_bg starts pulled up by a negative top margin; the header
 * is eased down as the user drags past the top and animated back on release. onGlobalLayout
 * records the initial offset once, onTouchEvent changes the margin during drags, and setMoveY is
 * the setter an ObjectAnimator drives to restore it. Scroll changes are forwarded to an optional
 * ScrollViewListenner.
 */
package com.belromex.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ScrollView;

import com.belromex.R;

public class PullScrollView extends ScrollView implements ViewTreeObserver.OnGlobalLayoutListener {

    float deltaY;
    float lastY;
    View headView;
    int headOffset;
    private PullScrollView currentView;

    private ScrollViewListenner listenner;

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewTreeObserver viewTreeObserver = this.getViewTreeObserver();
        if (viewTreeObserver != null) {
            viewTreeObserver.addOnGlobalLayoutListener(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headView = findViewById(R.id.iv_head_bg);
    }

    @Override
    public void onGlobalLayout() {
        ViewGroup.MarginLayoutParams p = (MarginLayoutParams) headView.getLayoutParams();
        // Captured once after the first layout, after which the listener is removed; a top margin
        // of -120 gives headOffset 120, and release animates back to that position.
        headOffset = -p.topMargin;
        this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (listenner != null) {
            listenner.onScrollChanged(currentView, l, t, oldl, oldt);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float y = ev.getY();// get the current Y
        currentView = this;
        ViewGroup.MarginLayoutParams p = (MarginLayoutParams) headView.getLayoutParams();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // A lastY of 0 means there is no earlier point in this gesture; ACTION_UP and
                // ACTION_CANCEL reset it.
                if (lastY == 0) {
                    lastY = y;
                }
                deltaY = y - lastY;// 计算移动距离
                // Only downward drags at scroll position 0, with the margin still below 0, move
                // the header. Each step adds a sixth of the finger movement, capped at 0: from
                // -120, a 60px drag gives -110.
                if (deltaY > 0) {// 图片跟随下移
                    if (p.topMargin == 0) {// 不能再放大
                        break;
                    }
                    if (getScrollY() != 0) {
                        break;
                    }
                    p.topMargin = (int) (p.topMargin + deltaY / 6);
                    if (p.topMargin > 0)// 最大topMargin==0
                        p.topMargin = 0;
                    headView.setLayoutParams(p);
                    invalidate();
                }
                lastY = y;// 记录移动前Y坐标
                break;
            case MotionEvent.ACTION_UP:// 松开后头部回弹到初始位置
            case MotionEvent.ACTION_CANCEL:
                lastY = 0;
                int from = p.topMargin;
                int to = -headOffset;
                if (from != to) {
                    // ObjectAnimator finds setMoveY from the property name moveY and steps the
                    // margin from its current value back to -headOffset over 200 ms.
                    ObjectAnimator animator = ObjectAnimator.ofInt(this, "moveY", from, to);
                    animator.setDuration(200);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.start();
                }
        }
        // The event always reaches ScrollView as well, so normal scrolling continues during the
        // pull.
        return super.onTouchEvent(ev);
    }

    public void setMoveY(int offset) {
        ViewGroup.MarginLayoutParams p = (MarginLayoutParams) headView.getLayoutParams();
        p.topMargin = offset;
        headView.setLayoutParams(p);
        invalidate();
    }

    public interface ScrollViewListenner {
        void onScrollChanged(PullScrollView scrollView, int l, int t, int oldl, int oldt);
    }

    public void setScrollViewListenner(ScrollViewListenner listenner) {
        this.listenner = listenner;
    }
}
