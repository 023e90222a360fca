/*
 * Binds a list of reduced-price goods to RecyclerView rows, each showing a name, a two-decimal
 * price, an icon and a cart-count badge. updateData swaps the whole list and redraws every row.
 * onCreateViewHolder inflates item_reduce_goods, and Holder looks up its views once so
 * onBindViewHolder can fill them. Row taps and cart-icon taps go out with the item's id through
 * the optional OnTodayItemClickListener.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.belromex.R
import com.belromex.inlife.model.ReduceDetailInfo
import com.belromex.tools.ImgUrlUtils

class ReduceGoodsAdapter(mContext: Context) : RecyclerView.Adapter<ReduceGoodsAdapter.Companion.Holder>() {
    val mInflater: LayoutInflater = LayoutInflater.from(mContext)
    var goods: List<ReduceDetailInfo.GoodsItem> = ArrayList()
    val context: Context = mContext
    /**
     * Stays null until setOnTodayItemClickListener is called; while it is null, the safe calls
     * make both row taps and cart taps do nothing.
     */
    var listener: OnTodayItemClickListener? = null

    override fun getItemCount(): Int {
        return goods.size
    }

    fun setOnTodayItemClickListener(listener: OnTodayItemClickListener) {
        this.listener = listener
    }

    /**
     * Keeps the caller's list itself rather than a copy, then redraws every row instead of only
     * the changed ones.
     */
    fun updateData(goods: List<ReduceDetailInfo.GoodsItem>) {
        this.goods = goods
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val b = goods[position]
        holder.tvGoodTitle.text =b.name
        // %.2f rounds to two decimals in the default locale, e.g. a lowPrice of 12.5 shows as
        // 12.50.
        holder.tvGoodPrice.text = String.format("%.2f", goods[position].lowPrice)
        val url = ImgUrlUtils.saleImageUrl(goods[position].iconImageKey)
        Glide.with(context).load(url).into(holder.ivGood)
        // Listeners are set again on every bind so a recycled row reports the item it now shows,
        // through the captured b.
        holder.itemView.setOnClickListener {
            listener?.onTodayItemClick(b.itemId)
        }
        //到购物车
        holder.ivGoodAddCart.setOnClickListener { v ->
            listener?.addToCart(b.itemId, v)
        }

        // Both branches are needed because rows are recycled; GONE rather than INVISIBLE means a
        // row with an empty num keeps no space for the badge.
        if(b.num.isNotEmpty()){//购物车数量不为空
            holder.tv_dotnum.visibility = View.VISIBLE
            holder.tv_dotnum.setText("${b.num}")
        } else {
            holder.tv_dotnum.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Nested in the companion object, so it holds no reference to the adapter; each cast
         * throws if the inflated layout lacks the id or the view has another type.
         */
        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivGood = itemView.findViewById<View>(R.id.ivGood) as ImageView
            val tvGoodTitle = itemView.findViewById<View>(com.quamevik.ymLifeStyle.R.id.tvGoodTitle) as TextView
            val tvGoodPrice = itemView.findViewById<View>(com.quamevik.ymLifeStyle.R.id.tvGoodPrice) as TextView
            val ivGoodAddCart = itemView.findViewById<View>(R.id.ivGoodAddCart) as ImageView
            val tv_dotnum = itemView.findViewById<View>(R.id.tv_dotnum) as TextView
        }

        /**
         * addToCart also receives the tapped cart icon as startView.
         */
        interface OnTodayItemClickListener {
            fun onTodayItemClick(itemId:Long)
            fun addToCart(itemId:Long,startView:View)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = mInflater.inflate(R.layout.item_reduce_goods, parent, false)
        return Holder(view)
    }

}
