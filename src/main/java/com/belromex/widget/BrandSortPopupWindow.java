package com.belromex.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belromex.R;

/**
 * The brand filter popup of the goods lists. Its cancel and confirm buttons are handed to the
 * listener the page gives, which closes it.
 */
public class BrandSortPopupWindow extends PopupWindow {

    public BrandSortPopupWindow(Activity activity, View.OnClickListener listener) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popupwindow_brand_sort, null);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(listener);
        contentView.findViewById(R.id.btn_ok).setOnClickListener(listener);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
