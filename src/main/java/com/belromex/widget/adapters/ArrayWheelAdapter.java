/*
 * Shows each region's name. A null list counts as empty, and getItemText returns null outside 0 to
 * count - 1, which the wheel skips when drawing.
 */
package com.belromex.widget.adapters;

import android.content.Context;

import com.belromex.data.RegionVO;

import java.util.List;

/**
 * A wheel of regions (provinces, cities, streets), each shown by its name.
 */
public class ArrayWheelAdapter<T extends RegionVO> extends AbstractWheelTextAdapter {

    private final List<T> items;

    public ArrayWheelAdapter(Context context, List<T> items) {
        super(context);
        // The list is kept as given, so later changes to it show in the wheel.
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        return items.get(index).name;
    }
}
