package com.belromex.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.belromex.R;

/**
 * The explanation of the points refunded with an order, sliding up from the bottom. A tap on the
 * shaded background or on the close button closes it.
 */
public class IntegralDescPopupWindow extends PopupWindow {
    private final Activity context;
    private final LinearLayout windowLayout;

    public IntegralDescPopupWindow(Activity context, View rootView) {
        super(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.context = context;
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        RelativeLayout backGroundLayout = (RelativeLayout) rootView.findViewById(R.id.edit_poster_wondow_backgroud_layout);
        windowLayout = (LinearLayout) rootView.findViewById(R.id.edit_poster_wondow_layout);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        backGroundLayout.setOnClickListener(close);
        rootView.findViewById(R.id.tv_close).setOnClickListener(close);
        startAnim();
    }

    /** Plays the slide-up entry again, before the window is shown once more. */
    public void startAnim() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.out_downtoup);
        windowLayout.startAnimation(animation);
    }
}
