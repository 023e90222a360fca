package com.belromex.adapter;

import androidx.fragment.app.FragmentManager;

import org.kymjs.kjframe.ui.SupportFragment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The flash-sale pager: the YftPagerAdapter over the schedule pages, without titles of its own
 * (the flash-sale screen draws its schedule bar itself), so each page gets an empty title.
 */
public class YSGPagerAdapter extends YftPagerAdapter {

    public YSGPagerAdapter(FragmentManager fm, ArrayList<SupportFragment> mListViews) {
        super(fm, new ArrayList<>(Collections.nCopies(mListViews.size(), "")), mListViews);
    }
}
