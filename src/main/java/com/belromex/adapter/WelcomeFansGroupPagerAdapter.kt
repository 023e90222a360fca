/*
 * Serves a fixed list of WelcomeFansGroupListFragment pages to a FragmentPagerAdapter, returning
 * the instance at each index and the list size as the page count.
 */
package com.belromex.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.belromex.fragment.WelcomeFansGroupListFragment

class WelcomeFansGroupPagerAdapter(fm: FragmentManager, private val fragments: List<WelcomeFansGroupListFragment>) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
       return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
