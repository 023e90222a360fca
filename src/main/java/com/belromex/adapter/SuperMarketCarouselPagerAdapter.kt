/*
 * Builds one page per carousel entry, capped at ten, when the adapter is constructed; each page
 * shows a remote image and reports a click with its index to the optional listener. The pager
 * methods then hand out those same cached views, wrapping any position into range, so the views
 * list is the state shared by the constructor, instantiateItem and setIndicator. setIndicator adds
 * one dot per entry to a LinearLayout and uses the pager's page-change callback to keep only the
 * current page's dot selected.
 */
package com.belromex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import com.belromex.R
import com.belromex.data.IndexFixedResponse
import com.belromex.listener.OnClickListener
import com.belromex.tools.ALiYunUtils
import com.belromex.tools.DensityUtil
import com.belromex.view.LoopViewPager
import org.kymjs.kjframe.tools.ToolImage

class SuperMarketCarouselPagerAdapter : PagerAdapter {
    var mContext:Context
    val mLayoutInflater: LayoutInflater
    /**
     * Filled once by initViews and kept in the same order as carousels; getCount and
     * instantiateItem both read this list.
     */
    var views:MutableList<View>?=null
    var carousels:List<IndexFixedResponse.Lunbo>
    var listener: OnClickListener?=null

    constructor(mContext:Context,carousels:List<IndexFixedResponse.Lunbo>,listener: OnClickListener?):super(){
        this.mContext=mContext
        mLayoutInflater=LayoutInflater.from(mContext)
        views=mutableListOf()
        this.carousels=carousels
        this.listener=listener
        initViews()
    }

    private fun initViews(){
        // Only the first ten entries get pages, and carousels is reassigned so that setIndicator
        // counts the same ten.
        if (carousels.size>10)carousels=carousels.subList(0,10)
        for(i in 0 until carousels.size){
            val item=mLayoutInflater.inflate(R.layout.item_super_market_carousel_page,null)
            val ivCarousel=item.findViewById<ImageView>(R.id.ivCarousel)
            // The URL is requested for a 750 by 300 size passed through getRateWidth, with a
            // placeholder drawable shown until the image loads.
            ToolImage.getImageLoader().displayImage(ALiYunUtils.saleImageUrl(carousels[i].pic,DensityUtil.getInstance().getRateWidth(750),DensityUtil.getInstance().getRateWidth(300)),ivCarousel,ToolImage.getRoundedOptions(R.mipmap.pic_zhanwei,0))
            item.setOnClickListener(object:View.OnClickListener{
                override fun onClick(view: View?) {
                    // Each loop pass captures its own i, so a page reports its index from 0 to
                    // size-1 and not the final loop value.
                    listener?.onClick(i,view)
                }
            })
            views!!.add(item)
        }
    }

    override fun getCount(): Int {
        return views!!.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // map the looping pager position onto a real page index
        val _position = (position % count + count) % count
        // Example: with 3 pages, position 4 gives 1, and position -1 gives (-1 % 3 + 3) % 3 = 2.
        val view = views!![_position]
        // A cached view may still be attached from an earlier position, and addView rejects a
        // child that already has a parent, so the view is detached first.
        val vp = view.parent
        if (vp != null) {
            val parent = vp as ViewGroup
            parent.removeView(view)
        }
        container.addView(view)
        return view
    }

    /**
     * Views are kept in the cache list and not removed here; instantiateItem detaches them when
     * they are reused.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the page view itself, so an equality check on the view is
        // enough.
        return view == `object`
    }

    /**
     * Call this after construction, because it reads carousels as already trimmed to ten. It
     * expects at least one entry, because it marks child 0 as selected.
     */
    fun setIndicator(viewPager:LoopViewPager,linearLayout:LinearLayout){
        linearLayout.removeAllViews()
        for(i in 0 until carousels.size){
            val indicator=ImageView(mContext)
            indicator.setImageResource(R.drawable.carousel_indicator_selector)
            // Only dots after the first get the 2dp left margin, so the gaps fall between dots and
            // not before the row.
            if(i>0){
                val params=LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
                val marginLeft=DensityUtil.getInstance().dip2px(2f)
                params.setMargins(marginLeft,0,0,0)
                linearLayout.addView(indicator,params)
            }else{
                linearLayout.addView(indicator)
            }
        }
        val firstIndicator=linearLayout.getChildAt(0)
        firstIndicator.isSelected=true
        viewPager?.setOnPageChangeListener(object : LoopViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // This is the same wrap as in instantiateItem, so with 3 pages a looping position
                // of 5 selects dot 2.
                val _position = (position % count + count) % count
                for(i in 0 until carousels.size){
                    val indicator=linearLayout.getChildAt(i)
                    indicator.isSelected=i==_position
                }
            }
        })
    }
}
