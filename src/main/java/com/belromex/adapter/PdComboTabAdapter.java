/*
 * Feeds a state-saving pager from two lists that the caller keeps and that are read on each call.
 * Title i must belong to fragment i. getPageTitle indexes titles directly, so a titles list
 * shorter than fragments throws for the later tabs.
 */
package com.belromex.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belromex.fragment.PdComboFragment;

import java.util.List;

/**
 * The combo page's tabs: one PdComboFragment per combo, titled with the combo's name.
 */
public class PdComboTabAdapter extends FragmentStatePagerAdapter {

    private final List<String> titles;
    private final List<PdComboFragment> fragments;

    public PdComboTabAdapter(FragmentManager fm, List<String> titles, List<PdComboFragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No range check here: a position past the end of titles throws IndexOutOfBoundsException.
        return titles.get(position);
    }
}
