package com.belromex.widget.swipeBack;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import org.kymjs.kjframe.widget.SwipeBackLayout;

/**
 * Does the swipe-back work for an activity that implements SwipeBackActivityBase: onActivityCreate
 * makes the window see-through and builds the SwipeBackLayout, onPostCreate moves the content into it.
 */
public class SwipeBackActivityHelper {
    private Activity mActivity;
    private SwipeBackLayout mSwipeBackLayout;
    private Drawable mWindowBackground;

    public SwipeBackActivityHelper(Activity activity) {
        mActivity = activity;
    }

    public void onActivityCreate() {
        // The window turns see-through so the activity below shows while dragging; the content
        // keeps the window's old background.
        mWindowBackground = mActivity.getWindow().getDecorView().getBackground();
        mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mActivity.getWindow().getDecorView().setBackgroundDrawable(null);
        mSwipeBackLayout = new SwipeBackLayout(LayoutInflater.from(mActivity).getContext());
    }

    public void onPostCreate() {
        mSwipeBackLayout.attachToActivity(mActivity);
        mSwipeBackLayout.getChildAt(0).setBackground(mWindowBackground);
    }

    public View findViewById(int id) {
        if (mSwipeBackLayout != null) {
            return mSwipeBackLayout.findViewById(id);
        }
        return null;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
}
