package com.belromex.widget.adapters;

import android.content.Context;

import com.belromex.data.RegionVO;

import java.util.List;

/**
 * Wheel items from a list: a region shows its name, anything else its text.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private final List<T> items;

    public ArrayWheelAdapter(Context context, List<T> items) {
        super(context);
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
        T item = items.get(index);
        if (item instanceof RegionVO) {
            return ((RegionVO) item).name;
        }
        return item == null ? null : item.toString();
    }
}
