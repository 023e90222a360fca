/*
 * Carries one event's type string plus whichever payload fields its constructor fills, for code
 * that posts and receives such events. Each constructor sets eventType and a different subset of
 * the page, text, checked, position, cost and TextView fields. Any field a constructor skips keeps
 * its Java default (0, 0.0, false or null), so a receiver must read only the fields that match the
 * eventType it handles. No constructor sets data, so it stays null unless the public field is
 * assigned directly.
 */
package com.belromex.event;

import android.widget.TextView;

import com.belromex.data.CollectionBrandInfo;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionEvent {
	public String eventType;
	public Object data;
	public int pages;
	public String value;
	public boolean ischecked;
	public TextView textView;
	public TextView tv;
	public double sumCost;
	public double redBogCost;
	public int oldNumber;
	public int groupPosition;
	public int childPosition;
	
	/**
	 * Starts empty in every instance and is filled by no constructor; romveItem removes the first
	 * element equal to its argument through List.remove(Object), and leaves the list unchanged if
	 * nothing matches.
	 */
	public List<CollectionBrandInfo> collectionBrandInfos = new ArrayList<>();
	public void romveItem(CollectionBrandInfo collectionBrandInfo){	
		collectionBrandInfos.remove(collectionBrandInfo);
	}
	public int getChildPosition() {
		return childPosition;
	}

	public MyCollectionEvent(String eventType) {
		super();
		this.eventType = eventType;
	}
	public MyCollectionEvent(String eventType, int pages) {
		super();
		this.eventType = eventType;
		this.pages = pages;
	}

	public MyCollectionEvent(String eventType, String value) {
		super();
		this.eventType = eventType;
		this.value = value;
	}

	public MyCollectionEvent(String eventType, int pages, String value) {
		super();
		this.eventType = eventType;
		this.pages = pages;
		this.value = value;
	}
	
	public MyCollectionEvent(String eventType, int pages, String value,
			int groupPosition, int childPosition) {
		super();
		this.eventType = eventType;
		this.pages = pages;
		this.value = value;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
	}
	/**
	 * The only constructor that sets oldNumber; every other constructor leaves it at 0.
	 */
	public MyCollectionEvent(String eventType, int oldNumber, int pages,
			String value, int groupPosition, int childPosition) {
		super();
		this.eventType = eventType;
		this.oldNumber = oldNumber;
		this.pages = pages;
		this.value = value;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
	}
	public MyCollectionEvent(String eventType, int pages, boolean ischecked) {
		super();
		this.eventType = eventType;
		this.pages = pages;
		this.ischecked = ischecked;
	}
	public MyCollectionEvent(String eventType, boolean ischecked) {
		super();
		this.eventType = eventType;
		this.ischecked = ischecked;
	}
	/**
	 * The only constructor that stores the two TextViews, keeping references to live views; the
	 * first TextView argument goes to tv and the second to textView.
	 */
	public MyCollectionEvent(String eventType, int pages, TextView tv,
			TextView textView, double sumCost) {
		this.eventType = eventType;
		this.pages = pages;
		this.sumCost = sumCost;
		this.textView = textView;
		this.tv = tv;
	}
	public MyCollectionEvent(String eventType, double sumCost, double redBogCost ) {
		super();
		this.eventType = eventType;
		this.sumCost = sumCost;
		this.redBogCost = redBogCost;
	}

	public int getGroupPosition() {
		return groupPosition;
	}

	public double getRedBogCost() {
		return redBogCost;
	}

	public int getOldNumber() {
		return oldNumber;
	}

	public double getSumCost() {
		return sumCost;
	}

	public String getEventType() {
		return eventType;
	}

	public Object getData() {
		return data;
	}

	public boolean ischecked() {
		return ischecked;
	}

	public TextView getTv() {
		return tv;
	}

	public TextView getTextView() {
		return textView;
	}

	public int getPages() {
		return pages;
	}

	public String getValue() {
		return value;
	}
	
}
