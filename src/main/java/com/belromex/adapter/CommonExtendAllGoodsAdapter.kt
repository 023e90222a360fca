/*
 * Shows goods rows in a RecyclerView, each with an image, a name, a sale price, a struck-through
 * original price when the two differ, and an estimated commission. Callers feed rows through
 * upData, which either replaces or appends to the held list and then redraws every row. Binding
 * reads that same list by position. Taps on the choose view and on the whole row go to
 * OnAllGoodsListener with the row index and the full list, so the listener picks out the item
 * itself.
 */
package com.belromex.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.bean.AllGoodsInfo
import com.belromex.tools.ImageUtil

import org.kymjs.kjframe.utils.StringUtils

/**
 * 全部商品
 */

class CommonExtendAllGoodsAdapter(val mContext: Context, onAllGoodsListener1: CommonExtendAllGoodsAdapter.Companion.OnAllGoodsListener) : RecyclerView.Adapter<CommonExtendAllGoodsAdapter.Companion.MyAllGoodsHolder>() {

    val mInflater: LayoutInflater = LayoutInflater.from(mContext)
    var ctx: Context? = mContext
    var onAllGoodsListener: Companion.OnAllGoodsListener? = onAllGoodsListener1
    var data: MutableList<AllGoodsInfo.ItemData>? = null

    /**
     * Never returns null. When no data has been set it returns a fresh empty list on each call, so
     * anything added to that result is not kept.
     */
    val datas: MutableList<AllGoodsInfo.ItemData>
        get() = data ?: ArrayList()

    override fun getItemCount(): Int {
        return if (data == null) 0 else data!!.size
    }

    /**
     * A refresh stores the given list itself, not a copy, so later changes the caller makes to it
     * show up here. An append before any refresh is silently dropped, because data is still null.
     */
    fun upData(data1: MutableList<AllGoodsInfo.ItemData>, isRefresh: Boolean) {
        if (isRefresh) {
            this.data = data1
        } else {
            this.data?.addAll(data1)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: Companion.MyAllGoodsHolder, position: Int) {
        ImageUtil.loader(data!![position].iconImageKey).imageView(holder.iv_goods).isCenterCrop(true).into(ctx)
        holder.tv_name.text = data!![position].name
        // For example, lowPrice 100 with saleLowPrice 80 takes the else branch and shows 80 beside
        // a struck-through 100. Equal values hide the original-price view, so visibility is set on
        // every bind because holders are recycled.
        when (data!![position].lowPrice == data!![position].saleLowPrice) {
            true -> {
                holder.tv_price?.text = StringUtils.formatSmallPrice(data!![position].saleLowPrice).toString()
                holder.tv_price_org?.visibility = View.GONE
            }
            else -> {
                holder.tv_price_org?.visibility = View.VISIBLE
                holder.tv_price?.text = StringUtils.formatSmallPrice(data!![position].saleLowPrice).toString()
                holder.tv_price_org?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                holder.tv_price_org?.text = StringUtils.formatSmallPrice(data!![position].lowPrice).toString()
            }
        }
        holder.tv_commission_price?.text = "预估佣金" + StringUtils.formatSmallPrice(data!![position].lowExpectRebate)
        // The index is captured when the row is bound, and the listener receives the whole list
        // rather than a single item.
        holder.tv_choose?.setOnClickListener {
            onAllGoodsListener?.choose(position,data!!)
        }
        holder.itemView?.setOnClickListener {
            onAllGoodsListener?.jumpGoodsDetail(position,data!!)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Companion.MyAllGoodsHolder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val v = mInflater.inflate(R.layout.common_extend_all_goods_item, parent, false)
        return Companion.MyAllGoodsHolder(v)
    }

    companion object {
        class MyAllGoodsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iv_goods = itemView.findViewById<ImageView>(R.id.iv_goods)
            val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
            val tv_price = itemView.findViewById<TextView>(R.id.tv_price)
            val tv_price_org = itemView.findViewById<TextView>(R.id.tv_price_org)
            val tv_commission_price = itemView.findViewById<TextView>(R.id.tv_commission_price)
            val tv_choose = itemView.findViewById<TextView>(R.id.tv_choose)
        }

        /**
         * 跳转商品详情页和选品的回调
         */
        interface OnAllGoodsListener {
            fun choose(position: Int,data3:List<AllGoodsInfo.ItemData>)
            fun jumpGoodsDetail(position: Int,data2:List<AllGoodsInfo.ItemData>)
        }
    }
}
