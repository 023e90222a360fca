/*
 * Refuses to intercept a move once the gesture's summed horizontal travel exceeds its summed
 * vertical travel, which leaves the touch to the child. Otherwise ScrollView's own interception
 * decides.
 */
package com.belromex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A scroll view that takes a drag only when it is more vertical than horizontal, so sideways
 * swipes inside it (pagers, horizontal lists) keep working.
 */
public class ScrollViewExtend extends ScrollView {

    private float xDistance;
    private float yDistance;
    private float lastX;
    private float lastY;

    public ScrollViewExtend(Context context) {
        super(context);
    }

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewExtend(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts its sums from zero.
                xDistance = 0f;
                yDistance = 0f;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float y = ev.getY();
                // Absolute steps are summed, so back-and-forth counts. Moves of (+10, +3) then
                // (-10, +3) give 20 against 6, and the child keeps the gesture.
                xDistance += Math.abs(x - lastX);
                yDistance += Math.abs(y - lastY);
                lastX = x;
                lastY = y;
                // A tie still goes to ScrollView.
                if (xDistance > yDistance) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
