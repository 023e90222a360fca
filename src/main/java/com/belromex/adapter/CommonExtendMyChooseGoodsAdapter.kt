/*
 * Shows the user's selected goods in a RecyclerView, using the same row logic as the all-goods
 * list: image, name, sale price, an original price struck through when it differs, and an
 * estimated commission. Data arrives through upData, which replaces or extends the held list and
 * redraws all rows. A tap on a row is the only interaction, and it goes to OnMyChooseGoodsListener
 * with the row index and the whole list.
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
import com.belromex.bean.MySelectGoodsInfo
import com.belromex.tools.ImageUtil

import org.kymjs.kjframe.utils.StringUtils

/**
 * 我的选品
 */

class CommonExtendMyChooseGoodsAdapter(val mContext: Context, onMyChooseGoodsListener1: CommonExtendMyChooseGoodsAdapter.Companion.OnMyChooseGoodsListener) : RecyclerView.Adapter<CommonExtendMyChooseGoodsAdapter.Companion.MyChooseGoodsHolder>() {

    val mInflater: LayoutInflater = LayoutInflater.from(mContext)
    var ctx: Context? = mContext
    var onMyChooseGoodsListener: Companion.OnMyChooseGoodsListener? = onMyChooseGoodsListener1
    var data: MutableList<MySelectGoodsInfo.ItemData>? = null

    override fun getItemCount(): Int {
        return if (data == null) 0 else data!!.size
    }

    /**
     * Appending with isRefresh false requires an earlier refresh. If data is still null, the !!
     * throws NullPointerException.
     */
    fun upData(data1: MutableList<MySelectGoodsInfo.ItemData>, isRefresh: Boolean) {
        if (isRefresh){
            this.data = data1
        }else{
            this.data!!.addAll(data1)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: Companion.MyChooseGoodsHolder, position: Int) {
        ImageUtil.loader(data!![position].iconImageKey).imageView(holder.iv_goods).isCenterCrop(true).into(ctx)
        holder.tv_name?.text = data!![position].name
        // With lowPrice 50 and saleLowPrice 50, only the sale price shows. With 60 and 45, the 60
        // is also shown, drawn with a strike-through line.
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
        // If the listener field has been set to null, this click throws. The position is the index
        // captured when the row was bound.
        holder.itemView.setOnClickListener {
            onMyChooseGoodsListener!!.jumpGoodsDetail(position,data!!)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Companion.MyChooseGoodsHolder {
        // attachToRoot is false because RecyclerView adds the row view itself.
        val v = mInflater.inflate(R.layout.my_select_goods_item, parent, false)
        return Companion.MyChooseGoodsHolder(v)
    }

    companion object {
        /**
         * Looks up each row's child views once per holder, so binding does not search the view
         * tree again.
         */
        class MyChooseGoodsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iv_goods = itemView.findViewById<ImageView>(R.id.iv_goods)
            val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
            val tv_price = itemView.findViewById<TextView>(R.id.tv_price)
            val tv_price_org = itemView.findViewById<TextView>(R.id.tv_price_org)
            val tv_commission_price = itemView.findViewById<TextView>(R.id.tv_commission_price)
        }

        /**
         * 跳转商品详情页的回调
         */
        interface OnMyChooseGoodsListener {
            fun jumpGoodsDetail(position: Int,data2:List<MySelectGoodsInfo.ItemData>)
        }
    }
}
