package com.belromex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The sort menu that drops down under the goods lists' sort bar ("综合" or newest first). It is
 * hidden until toggled; while open, the view given by setRotateView (the bar's arrow) points up.
 * Picking an entry closes the menu and reports the entry's text and position.
 */
public class DropDownView extends LinearLayout {

    private static final String[] ITEMS = {"综合", "最新"};

    private View rotateView;
    private OnDropItemSelectListener listener;
    private int selected = 0;

    public DropDownView(Context context) {
        this(context, null);
    }

    public DropDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        setVisibility(GONE);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < ITEMS.length; i++) {
            final int position = i;
            TextView item = new TextView(context);
            item.setText(ITEMS[i]);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(padding, padding, padding, padding);
            item.setTextColor(i == selected ? Color.parseColor("#E62104") : Color.parseColor("#333333"));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selected ? Color.parseColor("#E62104") : Color.parseColor("#333333"));
        }
        closeMenu();
        if (listener != null) {
            listener.onItemSelect(ITEMS[position], position);
        }
    }

    public void setRotateView(View rotateView) {
        this.rotateView = rotateView;
    }

    public void setOnDropItemSelectListener(OnDropItemSelectListener listener) {
        this.listener = listener;
    }

    /** Opens the menu when it is closed, closes it when it is open. */
    public void toggerMenu() {
        if (getVisibility() == VISIBLE) {
            closeMenu();
        } else {
            setVisibility(VISIBLE);
            rotate(0f, 180f);
        }
    }

    /** Closes the menu; nothing happens when it is closed already. */
    public void closeMenu() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            rotate(180f, 360f);
        }
    }

    private void rotate(float from, float to) {
        if (rotateView == null) {
            return;
        }
        RotateAnimation animation = new RotateAnimation(from, to, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(100);
        animation.setFillAfter(true);
        rotateView.startAnimation(animation);
    }

    public interface OnDropItemSelectListener {
        void onItemSelect(String items, int position);
    }
}
