/*
 * Shows a list of invalid-goods items as RecyclerView rows with an image, name, estimated
 * commission and price, and opens a detail screen when a row is tapped. updataData replaces the
 * whole list. onCreateViewHolder inflates a row whose views the holder looks up once, and
 * onBindViewHolder fills them for each position. The click handler casts the context to
 * InvalidExtendActivity, so the adapter must be built with that activity.
 */
package com.belromex.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.activity.InvalidExtendActivity
import com.belromex.activity.SecondActivity
import com.belromex.bean.InvalidGoodsInfo
import com.belromex.tools.ImageUtil

import org.kymjs.kjframe.utils.StringUtils

class InvalidExtendItemAdapter(val mContext: Context) : RecyclerView.Adapter<InvalidExtendItemAdapter.Companion.InvalidExtendItemHolder>() {
    val mInflater: LayoutInflater = LayoutInflater.from(mContext)

    var data: List<InvalidGoodsInfo.PlanVoInfo.ItemItemInfo>? = mutableListOf()
    var ctx: Context? = mContext
    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows are bound.
        return if (data == null) 0 else data!!.size
    }

    fun updataData(data1: List<InvalidGoodsInfo.PlanVoInfo.ItemItemInfo>) {
        this.data = data1
        // Redraws every visible row, with no per-item change tracking.
        this.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: InvalidExtendItemHolder, position: Int) {
        ImageUtil.loader(data!![position].iconImageKey)
            .imageView(holder.iv_goods)
            .isCenterCrop(true)
            .into(this.ctx)
        holder.tv_name.text = data!![position].name.toString()
        holder.tv_commission_price.text = "预估佣金" + StringUtils.formatSmallPrice(data!![position].lowExpectRebate)
        // The struck-through original price shows only when lowPrice differs from saleLowPrice,
        // e.g. 10 versus 8 shows both, and equal values hide it.
        if (data!![position].lowPrice == data!![position].saleLowPrice) {
            holder.tv_price_org.visibility = View.GONE
            holder.tv_price.text = StringUtils.formatSmallPrice(data!![position].saleLowPrice).toString()

        } else {
            holder.tv_price_org.visibility = View.VISIBLE
            // This assignment replaces all of the view's paint flags with just these two.
            holder.tv_price_org.paint.flags =
                Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG //中划线
            holder.tv_price_org.text = StringUtils.formatSmallPrice(data!![position].lowPrice).toString()
            holder.tv_price.text = StringUtils.formatSmallPrice(data!![position].saleLowPrice).toString()

        }
        // Each bind sets a new listener, replacing the one left from the row's previous item.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Throws ClassCastException if ctx is not an InvalidExtendActivity.
                val intent = Intent(ctx as InvalidExtendActivity, SecondActivity::class.java)
                intent.putExtra("productId", "${data!![position].itemId}")
                intent.putExtra("type", 10)
                (ctx as InvalidExtendActivity).startActivity(intent)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InvalidExtendItemHolder {
        return InvalidExtendItemHolder(
            mInflater.inflate(
                R.layout.invalid_recycleview_item_item, parent,
                false
            )
        )
    }

    companion object {
        /**
         * Each view is found once when the row is created, so binding does not search the layout
         * again.
         */
        class InvalidExtendItemHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val iv_goods = itemView.findViewById<ImageView>(R.id.iv_goods)
            val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
            val tv_price = itemView.findViewById<TextView>(R.id.tv_price)
            val tv_price_org = itemView.findViewById<TextView>(R.id.tv_price_org)
            val tv_commission_price = itemView.findViewById<TextView>(R.id.tv_commission_price)

        }
    }
}
