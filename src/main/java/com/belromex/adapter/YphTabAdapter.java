/*
 * Pages a fixed list of fragments in a ViewPager with matching titles from a parallel list, which
 * must be at least as long as the fragment list. After notifyDataSetChanged it reports the next
 * getCount() pages as removed, so the pager rebuilds them instead of keeping stale ones.
 */
package com.belromex.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import org.kymjs.kjframe.ui.SupportFragment;

public class YphTabAdapter extends FragmentPagerAdapter {
	private ArrayList<String> TITLES;
	private ArrayList<SupportFragment> mListViews;
	/**
	 * Remaining number of getItemPosition calls that should answer POSITION_NONE.
	 */
	private int mChildCount;
	
	 public YphTabAdapter(FragmentManager fm,ArrayList<String> mString,ArrayList<SupportFragment> views) {
			super(fm);
		    this.mListViews = views;
		    this.TITLES = mString;
	  }

	  @Override
	  public int getCount() {
	    return mListViews.size();
	  }

	  @Override
	  public Fragment getItem(int position) {
	    return mListViews.get(position);
	  }

	  @Override
	  public CharSequence getPageTitle(int position) {
	    return TITLES.get(position);
	  }
	  @Override
		public int getItemPosition(Object object) {
			// With 3 pages, the first three queries after a change return POSITION_NONE, causing
			// the pager to drop and re-add those pages; later queries fall back to the default,
			// which keeps pages in place.
			if (mChildCount > 0) {
				--mChildCount;
				return FragmentPagerAdapter.POSITION_NONE;
			}
			return super.getItemPosition(object);
		}
		@Override
		public void notifyDataSetChanged() {
			// The countdown is armed before the superclass notifies the pager, because the pager
			// queries getItemPosition during that notification.
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}
}
