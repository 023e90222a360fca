/*
 * Feeds a ViewPager a prebuilt list of fragments, with page titles taken from a parallel list at
 * the same index.
 */
package com.belromex.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class NGFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> titles;
    private ArrayList<Fragment> mListViews;

    public NGFragmentPagerAdapter(FragmentManager fm,
                                  ArrayList<String> titles, ArrayList<Fragment> mListViews) {
        super(fm);
        this.titles = titles;
        this.mListViews = mListViews;
    }

    @Override
    public int getCount() {
        // The page count comes from titles, so titles must be no longer than mListViews or getItem
        // goes out of range.
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mListViews.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
