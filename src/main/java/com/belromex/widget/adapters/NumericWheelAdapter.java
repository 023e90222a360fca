package com.belromex.widget.adapters;

import android.content.Context;

import java.util.Locale;

/**
 * Wheel items for the whole numbers from min to max, written with a format ("%d" unless given),
 * followed by the adjustment spaces and the label: e.g. "2018  年".
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;
    private String label = "";
    private String adjustment = "";

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /** Text written after each number, e.g. a unit. */
    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }

    /** Spaces written between the number and the label. */
    public void setAdjustment(String adjustment) {
        this.adjustment = adjustment == null ? "" : adjustment;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        String number = format != null ? String.format(Locale.getDefault(), format, value) : Integer.toString(value);
        return number + adjustment + label;
    }
}
