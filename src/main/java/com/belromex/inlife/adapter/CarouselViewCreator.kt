/*
 * Builds each carousel page for the cyclic pager. It inflates a page layout, loads the poster
 * image through Glide, and attaches a click listener that reads this creator's adapter and poster
 * list.
 */
package com.belromex.inlife.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.belromex.R
import com.belromex.inlife.model.InLifeIndexData
import com.belromex.tools.ImgUrlUtils
import com.belromex.view.CyclicViewPager

/**
* 轮播图
*/
internal class CarouselViewCreator(internal val adapter: InLifeIndexAdapter, internal val list: List<InLifeIndexData.Poster>) : CyclicViewPager.OnCreateViewListener<InLifeIndexData.Poster> {

    override fun createChildView(list: List<InLifeIndexData.Poster>, position: Int, inflater: LayoutInflater): View {
        val layoutView = inflater.inflate(R.layout.item_super_market_carousel_page, null)
        val ivCarousel = layoutView.findViewById(R.id.ivCarousel) as ImageView
        val imgUrl = ImgUrlUtils.saleImageUrl(
                list[position].src
        )
        Glide.with(adapter.mContext).load(imgUrl).into(ivCarousel)
        // The listener indexes the constructor's list, not the parameter, so both lists must share
        // the same order for a click to match its page.
        layoutView.setOnClickListener(CarouselItemClickListener(this, position))

        return layoutView
    }

}
