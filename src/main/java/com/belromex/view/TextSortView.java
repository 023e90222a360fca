package com.belromex.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A sort option of a goods list ("综合", "销量", "价格" ...): its name, with an optional arrow
 * image on the right showing the sort direction, in the highlight colour while selected.
 */
public class TextSortView extends AppCompatTextView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public TextSortView(Context context) {
        this(context, null);
    }

    public TextSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "textColor") == null) {
            setTextColor(new ColorStateList(
                    new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{Color.parseColor("#FFE62104"), Color.parseColor("#FF333333")}));
        }
    }

    /** The name of the sort. */
    public String getSortText() {
        return getText().toString();
    }

    /** The arrow image right of the name; 0 removes it. */
    public void setSortImg(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }
}
