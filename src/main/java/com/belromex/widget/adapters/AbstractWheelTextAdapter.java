package com.belromex.widget.adapters;

import android.content.Context;

/**
 * The items of a {@link com.belromex.widget.WheelView}, as text.
 */
public abstract class AbstractWheelTextAdapter {

    protected final Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    /** Text of the item at index, or null outside the items. */
    public abstract CharSequence getItemText(int index);
}
