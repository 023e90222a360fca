package com.belromex.adapter;

import androidx.fragment.app.FragmentManager;

import org.kymjs.kjframe.ui.SupportFragment;

import java.util.ArrayList;

/**
 * The titled fragment pager of the campaign and group-booking tabs: the PagerAdapter, under the
 * name those screens use.
 */
public class PagerStateAdapter extends PagerAdapter {

    public PagerStateAdapter(FragmentManager fm, String[] titles, ArrayList<SupportFragment> listViews) {
        super(fm, titles, listViews);
    }
}
