/*
 * Feeds a pager from a fixed list of MallWelcomeFansGroupListFragment instances. The page count is
 * the list size, and each position always returns the same fragment instance.
 */
package com.belromex.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.belromex.fragment.MallWelcomeFansGroupListFragment

class MallWelcomeFansGroupPagerAdapter(
    fm: FragmentManager,
    private val fragments: List<MallWelcomeFansGroupListFragment>
) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
