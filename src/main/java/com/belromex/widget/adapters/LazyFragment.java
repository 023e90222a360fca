package com.belromex.widget.adapters;

import android.content.Context;

import com.belromex.data.ProductRegion;

import java.util.List;

/**
 * Holds the wheel adapter of the product page's delivery-region picker.
 */
public final class LazyFragment {

    private LazyFragment() {
    }

    /** Wheel items from a list of sale regions, each shown by its name. */
    public static class ArrayWheelProductAdapter<T> extends AbstractWheelTextAdapter {

        private final List<T> items;

        public ArrayWheelProductAdapter(Context context, List<T> items) {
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
            if (item instanceof ProductRegion) {
                return ((ProductRegion) item).name;
            }
            return item == null ? null : item.toString();
        }
    }
}
