/*
 * Keeps the carousel's dot indicators in step with the visible page; only page selection is
 * handled, and scroll events are ignored.
 */
package com.belromex.inlife.adapter

import android.view.View
import android.widget.ImageView
import com.belromex.inlife.R
import com.belromex.view.CyclicViewPager

/**
 * 轮播图下标
 */
class CarouselPageListener internal constructor(private val list: List<*>, private val holder: InLifeIndexAdapter.Companion.ModelCarouselHolder) : CyclicViewPager.CyclicPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Marks the dot at position as selected and all others unselected. The indicator row needs one
     * ImageView child per list item; for example, 3 posters need 3 children.
     */
    override fun onPageSelected(position: Int) {
        for (i in list.indices) {
            if (i == position) {
                (holder.lyCarousel.getChildAt(i) as ImageView).setImageResource(R.drawable.inlife_index_carousel_indicator_selected)
            } else {
                (holder.lyCarousel.getChildAt(i) as ImageView).setImageResource(R.drawable.inlife_index_carousel_indicator_unselected)
            }
        }
    }
}
