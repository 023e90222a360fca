/*
 * Binds group-buy product items into RecyclerView rows, one card per entry in mData, and forwards
 * taps to an optional OnItemClickListener. onCreateViewHolder inflates the card layout and caches
 * its views in SeckillShopHolder. onBindViewHolder then fills the card for that position: title,
 * team-size tag, struck-through original price, group price, image and a button whose look depends
 * on the item's state. combinationType drives three choices at once: the tag wording, the button
 * background and whether the invalid label shows. Taps made while no listener is set do nothing.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.belromex.R
import com.belromex.inlife.model.GroupBuyBean
import com.belromex.tools.ImgUrlUtils

/**
 * mData defaults to an empty list, so the adapter shows nothing until a list is supplied at
 * construction or assigned.
 */
class GroupBuyShopAdapter(var mContext: Context, var mData: List<GroupBuyBean.Page.Item> = ArrayList<GroupBuyBean.Page.Item>())
    : RecyclerView.Adapter<GroupBuyShopAdapter.Companion.SeckillShopHolder>() {
    companion object {
        class SeckillShopHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tv_goods_price: TextView = itemView.findViewById(R.id.tv_goods_price)
            val tv_tag: TextView = itemView.findViewById(R.id.tv_tag)
            val tv_price2: TextView = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_price2)
            val tv_title: TextView = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_title)
            val tv_invalid: TextView = itemView.findViewById(R.id.tv_invalid)
            val iv_btn: ImageView = itemView.findViewById(R.id.iv_btn)//    拼团购买btn
            val iv_new: ImageView = itemView.findViewById(R.id.iv_new)//    新品标签
            val iv_goods: ImageView = itemView.findViewById(R.id.iv_goods)
        }

        interface OnItemClickListener {
            fun onItemClick(position: Int, itemId:Long)

            fun onAddToCartClickListener(position: Int, itemId:Long,combinationType: Int)
        }
    }
    /**
     * Null by default, and both click paths use a safe call, so taps before setOnItemClickListener
     * are ignored.
     */
    var listener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return mData.size
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: SeckillShopHolder, position: Int) {
        val item = mData.get(position)
        // The lambda captures this bind's position and item, so a click reports them as they were
        // when the row was last bound.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position, item.itemId)
        }
        holder.iv_btn.setOnClickListener {
            listener?.onAddToCartClickListener(position, item.itemId,item.combinationType)
        }

        holder.tv_title.setText(item.title)
        // The tag is the people count followed by one of two suffixes: combinationType 1 gets one
        // wording and every other value gets the other, so peopleNumber 3 gives text starting with
        // "3".
        if(item.combinationType==1){
            holder.tv_tag.setText(item.peopleNumber.toString()+"人成团")
        }else holder.tv_tag.setText(item.peopleNumber.toString()+"人团")

        holder.tv_price2.setText("￥"+item.getprice())
        // strike through the original price
        holder.tv_price2.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        holder.tv_goods_price.setText(item.groupPrice)
        // For the button background, 2 picks group_btn_bg3, 0 picks group_btn_bg2, and any other
        // value, including 1, falls through to group_btn_bg.
        if (item.combinationType==2){
            holder.iv_btn.setBackgroundResource(R.mipmap.group_btn_bg3)
        }else if (item.combinationType==0){
            holder.iv_btn.setBackgroundResource(R.mipmap.group_btn_bg2)

        }else {
            holder.iv_btn.setBackgroundResource(R.mipmap.group_btn_bg)
        }
        // Both visibility checks set each branch explicitly, so a recycled row never keeps the
        // invalid label or new badge from a previous item.
        if (item.combinationType==2){
            holder.tv_invalid.visibility=View.VISIBLE
        }else holder.tv_invalid.visibility=View.GONE

        if(item.type==1){
            holder.iv_new.visibility =View.VISIBLE
        }else holder.iv_new.visibility =View.GONE
        // ImgUrlUtils turns the raw img value into a loadable URL before Glide fetches it into the
        // card image.
        val url: String = ImgUrlUtils.saleImageUrl(item.img)

        Glide.with(mContext)
            .load(url)
            .into(holder.iv_goods)
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): SeckillShopHolder {
        // attachToRoot is false so the parent's layout params are applied while RecyclerView adds
        // the view itself.
        val view = LayoutInflater.from(mContext).inflate(R.layout.group_shop_item, parent,
            false)
        val holder = SeckillShopHolder(view)
        return holder
    }
}
