package com.belromex.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.belromex.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel over a list of strings given one by one with {@link #addData(String)}.
 */
public class MyWheelView extends WheelView {

    private final List<String> data = new ArrayList<>();

    public MyWheelView(Context context) {
        this(context, null);
    }

    public MyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setViewAdapter(new AbstractWheelTextAdapter(context) {
            @Override
            public int getItemsCount() {
                return data.size();
            }

            @Override
            public CharSequence getItemText(int index) {
                return index >= 0 && index < data.size() ? data.get(index) : null;
            }
        });
    }

    public void addData(String item) {
        data.add(item);
        invalidate();
    }

    /** Puts the item at index in the middle of the wheel. */
    public void setCenterItem(int index) {
        setCurrentItem(index);
    }

    /** The item in the middle of the wheel, or null while there are none. */
    public Object getCenterItem() {
        int index = getCurrentItem();
        return index >= 0 && index < data.size() ? data.get(index) : null;
    }
}
