package com.belromex.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A goods name that keeps to the length its list gives it: setMaxLength limits the characters
 * shown, and a longer text ends in an ellipsis.
 */
public class EllipsizingTextView extends AppCompatTextView {

    private int maxLength;

    public EllipsizingTextView(Context context) {
        super(context);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setFilters(new InputFilter[0]);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (maxLength > 0 && text != null && text.length() > maxLength) {
            text = text.subSequence(0, Math.max(0, maxLength - 1)) + "…";
        }
        super.setText(text, type);
    }
}
