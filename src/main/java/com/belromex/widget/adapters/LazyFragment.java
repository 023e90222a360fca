package com.belromex.widget.adapters;

import android.content.Context;

import com.belromex.data.ProductRegion;

import java.util.List;

/**
 * Holds the wheel adapter of a product's sale regions (the callers import it as
 * LazyFragment.ArrayWheelProductAdapter).
 */
public final class LazyFragment {

    private LazyFragment() {
    }

    /**
     * A wheel of the regions a product is sold in, each shown by its name.
     */
    public static class ArrayWheelProductAdapter<T extends ProductRegion> extends AbstractWheelTextAdapter {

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
            return items.get(index).name;
        }
    }
}
