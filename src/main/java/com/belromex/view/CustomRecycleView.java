/*
 * RecyclerView that reports a tap on itself to an optional listener. It records where a touch
 * starts, and on release calls onRecyclerClick if the finger moved less than 10 px on both axes.
 * Every event is still passed on to RecyclerView, so scrolling and flinging work as usual.
 */
package com.belromex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belromex.listener.OnRecyclerClickListener;

/**
 * 自定义的RecycleView
 *
 */

public class CustomRecycleView extends RecyclerView {
    /**
     * Optional; when null, taps are detected but not reported.
     */
    private OnRecyclerClickListener listener;
    private float downX;
    private float downY;
    public CustomRecycleView(Context context) {
        super(context);
    }

    public CustomRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // getAction is compared whole, so multi-pointer down/up events carrying a pointer index do
        // not match these cases.
        switch (e.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                break;
            case MotionEvent.ACTION_UP:
                float upX = e.getX();
                float upY = e.getY();
                // Down at (100, 200) and up at (105, 208) count as a tap; up at (100, 215) is 15
                // px off vertically and does not.
                if (Math.abs(downX - upX) < 10 && Math.abs(downY - upY) < 10){
                    if (listener != null){
                        listener.onRecyclerClick();
                    }
                }
                break;
        }
        // The event is always handed on, so a detected tap does not stop RecyclerView's own scroll
        // handling.
        return super.onTouchEvent(e);
    }

    public void setRecyclerClickListener(OnRecyclerClickListener listener){
        this.listener = listener;
    }
}
