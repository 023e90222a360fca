package com.belromex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.belromex.R;

/**
 * Footer of the home lists under a StudyRefreshView: one line of text, the "loading" or "all
 * loaded" message the page sets on it.
 */
public class InLifeFooterView extends AppCompatTextView {

    public InLifeFooterView(Context context) {
        this(context, null);
    }

    public InLifeFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTextColor(ContextCompat.getColor(context, R.color.refresh_text));
    }
}
