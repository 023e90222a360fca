/*
 * Builds a looping image carousel of at most five pages, each inflated once up front with a
 * Picasso image and a click handler that reports the page index. The pager can ask instantiateItem
 * for positions beyond or below the page count. These are wrapped modulo the count onto the
 * pre-built views, and each view is detached from any previous parent before it is added.
 * setIndicator fills a LinearLayout with one dot per page and keeps the selected dot in step with
 * the LoopViewPager's selected page, using the same wrapping.
 */
package com.belromex.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager.widget.PagerAdapter

import com.squareup.picasso.Picasso
import com.belromex.R
import com.belromex.listener.OnClickListener
import com.belromex.tools.DensityUtil
import com.belromex.view.LoopViewPager

class InLifeIndexCarouselPagerAdapter(var mContext: Context, var carousels: List<String>, var listener: OnClickListener) : PagerAdapter() {

    val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)
    var views: MutableList<View>? = null

    init {
        views = ArrayList()
        initViews()
    }

    private fun initViews() {
        // Only the first five URLs are kept, and the views, count and indicator dots all derive
        // from this trimmed list.
        if (carousels.size > 5) {
            carousels = carousels.subList(0, 5)
        }

        for (i in 0 until carousels.size) {
            val v = mLayoutInflater.inflate(R.layout.item_super_market_carousel_page, null)
            val ivCarousel = v.findViewById(R.id.ivCarousel) as ImageView

            // Loads with RGB_565 bitmaps and shows the same placeholder while loading and when
            // loading fails.
            Picasso.with(mContext).load(carousels[i]).config(Bitmap.Config.RGB_565).placeholder(R.mipmap.pic_zhanwei).error(R.mipmap.pic_zhanwei).into(ivCarousel)

            // Each iteration captures its own i, so each page reports its index in the trimmed
            // list.
            v.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (listener != null) {
                        listener.onClick(i, v)
                    }
                }
            })

            views!!.add(v)
        }
    }

    override fun getCount(): Int {
        return views!!.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Wraps any position into 0 until count: with 3 pages, position 7 gives (3 + 1) % 3 = 1,
        // and -2 gives (3 + -2) % 3 = 1.
        val p = (count + position % count) % count

        //如果View已经在之前添加到了一个父组件，则必须先remove掉
        val v = views!![p]
        val vp = v.parent
        if (null != vp) {
            (vp as ViewGroup).removeView(v)
        }
        container.addView(v)
        return v
    }

    /**
     * Views stay in views for reuse, so nothing is removed here; instantiateItem detaches them
     * from their old parent instead.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {

    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    /**
     * 设置指示器
     */
    fun setIndicator(viewPager: LoopViewPager, linearLayout: LinearLayout) {
        linearLayout.removeAllViews()

        for (i in 0 until carousels.size) {
            val imageView = ImageView(mContext)
            imageView.setImageResource(R.drawable.inlife_index_carousel_indicator_unselected)

            // Every dot after the first gets a left margin of 13 scaled by DensityUtil's width
            // rate, which spaces the dots apart.
            if (i > 0) {
                var params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.setMargins(DensityUtil.getInstance().getRateWidth(13), 0, 0, 0)

                linearLayout.addView(imageView, params)
            } else {
                linearLayout.addView(imageView)
            }
        }

        // The first dot starts selected, and the safe call skips this when there are no pages.
        linearLayout.getChildAt(0)?.isSelected = true

        viewPager.setOnPageChangeListener(object : LoopViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Uses the same wrap as instantiateItem, so the selected dot index matches the
                // page shown.
                val p = (count + position % count) % count

                for (i in 0 until carousels.size) {
                    (linearLayout.getChildAt(i)).isSelected = i == p
                }
            }

        })
    }
}
