/*
 * Builds a quantity stepper in code from three TextViews in a row: minus, the amount, and plus.
 * Every change goes through setCurrentValue, which clamps the value, redraws through refresh, and
 * tells the listener only when the value really changed. refresh turns minus off at 1 and plus off
 * at the maximum, so a tap can never leave the range.
 */
package com.belromex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belromex.R;

/**
 * 数量选择器：减号、当前数量、加号。数量在 1 到 maxValue 之间。
 */
public class AmountView extends LinearLayout implements View.OnClickListener {

    public interface OnChangeListener {
        void onChanged(int currentValue);
    }

    /**
     * Both the value and the maximum start at 1, so both buttons stay disabled until setMaxValue
     * raises the limit.
     */
    private int currentValue = 1;
    private int maxValue = 1;
    private OnChangeListener onChangeListener;
    private final TextView tvMinus;
    private final TextView tvAmount;
    private final TextView tvAdd;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.shape_amount_view);
        int width = getResources().getDimensionPixelSize(R.dimen.amount_view_button);
        tvMinus = createText("-", width);
        tvAmount = createText("1", width);
        tvAdd = createText("+", width);
        tvMinus.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        addView(tvMinus);
        addView(tvAmount);
        addView(tvAdd);
        // Sets the first enabled states; with the maximum still 1, both buttons start disabled.
        refresh();
    }

    private TextView createText(String text, int width) {
        TextView textView = new TextView(getContext());
        // Each part has the same fixed width from a dimension and fills the row's height.
        textView.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Uses a colour state list, so the text colour can follow the enabled state that refresh
        // sets.
        textView.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.amount_view_text));
        textView.setText(text);
        return textView;
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * The current value is lowered to the new maximum when it is above it.
     */
    public void setMaxValue(int maxValue) {
        // A maximum below 1 is raised to 1, so a limit of 0 still allows one item.
        this.maxValue = Math.max(1, maxValue);
        if (currentValue > this.maxValue) {
            // Lowering goes through setCurrentValue so the listener hears it; a value of 5 with a
            // new maximum of 3 becomes 3, and the listener gets 3.
            setCurrentValue(this.maxValue);
        } else {
            // Only the views are redrawn, so the plus button follows the new limit without calling
            // the listener.
            refresh();
        }
    }

    public void setCurrentValue(int value) {
        // A value of 0 becomes 1, and a value of 7 with a maximum of 5 becomes 5.
        int newValue = Math.max(1, Math.min(value, maxValue));
        // Compared before the assignment, so a clamp that lands on the old value reports nothing.
        boolean changed = newValue != currentValue;
        currentValue = newValue;
        refresh();
        if (changed && onChangeListener != null) {
            onChangeListener.onChanged(currentValue);
        }
    }

    private void refresh() {
        tvAmount.setText(String.valueOf(currentValue));
        tvMinus.setEnabled(currentValue > 1);
        tvAdd.setEnabled(currentValue < maxValue);
    }

    @Override
    public void onClick(View v) {
        // Each tap moves by one, and the clamp in setCurrentValue keeps the result inside the
        // range.
        if (v == tvMinus) {
            setCurrentValue(currentValue - 1);
        } else if (v == tvAdd) {
            setCurrentValue(currentValue + 1);
        }
    }
}
