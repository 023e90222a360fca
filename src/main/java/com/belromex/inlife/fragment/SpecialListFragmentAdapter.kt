/*
 * Supplies a pager with a fixed list of InLifeSpecialListFragment pages. The page count is the
 * list size, and each position returns the fragment already held at that index.
 */
package com.belromex.inlife.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class SpecialListFragmentAdapter(fm: FragmentManager, private val fragments: List<InLifeSpecialListFragment>) :
    FragmentPagerAdapter(fm) {
    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }
}
