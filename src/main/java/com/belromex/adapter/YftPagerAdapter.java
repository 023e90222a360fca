/*
 * Pages the given fragments with their titles, taking the page count from titles, so the fragment
 * list needs at least as many entries. After each notifyDataSetChanged, the first getCount calls
 * to getItemPosition return POSITION_NONE so the pager treats those pages as changed; later calls
 * fall back to the default answer.
 */
package com.belromex.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import org.kymjs.kjframe.ui.SupportFragment;

/**
 * Pager adapter
 */
public class YftPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<String> titles;
	private ArrayList<SupportFragment> mListViews;
	private int mChildCount = 0;
	
	public YftPagerAdapter(FragmentManager fm,
			ArrayList<String> titles, ArrayList<SupportFragment> mListViews) {
		super(fm);
		this.mListViews = mListViews;
		this.titles = titles;
	}


	@Override
	public int getCount() {
		return titles.size();
	}


	@Override
	public Fragment getItem(int pos) {
		return mListViews.get(pos);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
	
	 @Override
	public void notifyDataSetChanged() {
		 mChildCount = getCount();
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getItemPosition(Object object) {
	  // Counts down from the page count recorded in notifyDataSetChanged.
	  if (mChildCount > 0) {
		mChildCount --;
	    return POSITION_NONE;
	  }
	  return super.getItemPosition(object);
	}
}
