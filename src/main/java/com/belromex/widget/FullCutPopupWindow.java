/*
 * Shows a message in a full-screen popup that its close button or its background view closes. The
 * constructor only builds the popup, and show places it.
 */
package com.belromex.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belromex.R;

/**
 * Bottom sheet with the money-off rules of a product (the product page's "满减" row).
 */
public class FullCutPopupWindow extends PopupWindow {

    public FullCutPopupWindow(Activity activity, String message) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_full_cut, null);
        TextView tvMessage = (TextView) contentView.findViewById(R.id.tv_full_cut_message);
        tvMessage.setText(message);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        // One listener serves both the close text and fl_full_cut_bg. The popup is MATCH_PARENT
        // both ways, so a tap anywhere on that view closes it.
        contentView.findViewById(R.id.tv_full_cut_close).setOnClickListener(close);
        contentView.findViewById(R.id.fl_full_cut_bg).setOnClickListener(close);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A fully transparent drawable keeps the window see-through while still giving the popup a
        // background, so touches outside and the back key can close it.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * Shows it again at the bottom of v's window, raised by h pixels.
     */
    public void show(View v, int h) {
        showAtLocation(v, Gravity.BOTTOM, 0, h);
    }
}
