/*
 * Supplies text for a wheel widget from a list of strings, with the item count equal to the list
 * size; indexes outside the list give null text.
 */
package com.belromex.adapter;

import android.content.Context;

import com.belromex.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;

/**
 * 滚动条的adapter
 */
public class WvChooseSexAdapter<T> extends AbstractWheelTextAdapter {

	private ArrayList<String> items;

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < items.size()) {
			String item = items.get(index);
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}
			return item.toString();
		}
		return null;
	}

	public WvChooseSexAdapter(Context context, ArrayList<String> items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

}
