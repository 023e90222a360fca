package com.belromex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import com.belromex.R;

import java.util.List;

/**
 * Rolls a list of views upwards one after another, like a news ticker (the open groups on the
 * product page).
 */
public class UPMarqueeView extends ViewFlipper {

    private static final int INTERVAL = 3000;

    public UPMarqueeView(Context context) {
        this(context, null);
    }

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        setInAnimation(context, R.anim.anim_marquee_in);
        setOutAnimation(context, R.anim.anim_marquee_out);
    }

    /**
     * Replaces the rolled views.
     */
    public void setViews(List<View> views) {
        if (views == null || views.size() == 0) {
            return;
        }
        removeAllViews();
        for (View view : views) {
            if (view.getParent() == null) {
                addView(view);
            }
        }
        if (views.size() > 1) {
            startFlipping();
        } else {
            stopFlipping();
        }
    }
}
