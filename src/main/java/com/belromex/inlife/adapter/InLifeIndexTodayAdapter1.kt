/*
 * Shows up to 20 of today's goods as list rows, each with an image, title, brief, price and an
 * add-to-cart button. The caller passes data through updateData, and getView binds one row at a
 * time. A recycled row reuses the Holder cached in its tag, so each view is looked up only once.
 * Both click handlers are attached once per inflated row and read the row's current position from
 * ivGood's tag when clicked, then pass it to the optional OnTodayItemClickListener.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.belromex.R
import com.belromex.app.UrlConstants
import com.belromex.inlife.model.InLifeIndexData
import com.belromex.tools.ALiYunUtils
import com.belromex.tools.AndroidUtil
import com.belromex.tools.DensityUtil

import org.kymjs.kjframe.tools.ToolImage

class InLifeIndexTodayAdapter1(mContext: Context) : BaseAdapter() {
    val mInflater: LayoutInflater = LayoutInflater.from(mContext)

    /**
     * Starts empty, so getCount returns 0 until updateData supplies a list.
     */
    var goods: List<InLifeIndexData.ChildSevenItem> = ArrayList()

    /**
     * Clicks are dropped while this is null, because both handlers call it with ?.
     */
    var listener: InLifeIndexTodayAdapter1.Companion.OnTodayItemClickListener? = null

    override fun getCount(): Int {
        return goods.size
    }

    override fun getItem(position: Int): InLifeIndexData.ChildSevenItem {
        return goods[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Inflates and wires a row only when no view can be recycled, and otherwise reuses the Holder
     * stored in the recycled view's tag.
     */
    override fun getView(position: Int, itemView: View?, parent: ViewGroup?): View {
        val convertView: View
        val holder: Holder
        if (itemView == null) {
            convertView = mInflater.inflate(R.layout.item_inlife_index_today_goods, parent, false)
            holder = Holder(convertView)
            // The handlers read the position at click time instead of capturing it, so they stay
            // correct after the row is recycled for another position.
            holder.ivGood.rootView?.setOnClickListener { listener?.onTodayItemClick(holder.ivGood.tag as Int) }
            holder.ivGoodAddCart.setOnClickListener { listener?.addToCart(holder.ivGood.tag as Int, it) }

            convertView.setTag(holder)
        } else {
            convertView = itemView
            holder = convertView.tag as Holder
        }
        // Must run on every bind, because the click handlers attached above take the position from
        // this tag.
        holder.ivGood.tag = position

        val good = getItem(position)
        holder.tvGoodTitle.text = good.name
        holder.tvGoodSubTitle.text = good.brief
        // Formats the lowest sale price to two decimals, for example 12.5 shown as "¥12.50".
        holder.tvGoodPrice.text = String.format("¥%.2f", goods[position].saleLowPrice)

        //加载图片数据
        val s = ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + goods[position].iconImageKey,
                DensityUtil.getInstance().getRateWidth(222),
                DensityUtil.getInstance().getRateHeight(222))
        // The image URL asks for a size scaled from 222 by DensityUtil for this screen.
        ToolImage.getImageLoader().displayImage(s, holder.ivGood, AndroidUtil.defaultOptions)
        return convertView
    }

    /**
     * Keeps at most 20 items: a list of 35 shows only its first 20, while a list of 20 or fewer is
     * kept whole.
     */
    fun updateData(goods: List<InLifeIndexData.ChildSevenItem>){
        this.goods = goods
        if (goods.size > 20){
            this.goods = goods.subList(0, 20)
        }
        notifyDataSetChanged()
    }

    fun setOnTodayItemClickListener(listener: InLifeIndexTodayAdapter1.Companion.OnTodayItemClickListener){
        this.listener = listener
    }

    companion object{
        /**
         * 点击监听
         */
        interface OnTodayItemClickListener{
            fun onTodayItemClick(position: Int)
            fun addToCart(position: Int, startView: View)
        }

        class Holder(itemView: View) {
            val ivGood = itemView.findViewById(R.id.ivGood) as ImageView
            val tvGoodTitle = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.tvGoodTitle) as TextView
            val tvGoodSubTitle = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.tvGoodSubTitle) as TextView
            val tvGoodPrice = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.tvGoodPrice) as TextView
            val ivGoodAddCart = itemView.findViewById(R.id.ivGoodAddCart) as ImageView
        }
    }

}
