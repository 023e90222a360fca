/*
 * Shows today's goods as product cards, using the same card layout and listener pattern as the
 * guess adapter. It fills only the title, brief, price, image and count badge. updateData keeps at
 * most the first 20 items of the given list and then refreshes every row. Taps on a card or its
 * cart icon go to the optional listener with the position bound at that time.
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
import com.belromex.inlife.model.InLifeIndexData
import com.belromex.tools.ImgUrlUtils

class InLifeIndexTodayAdapter(mContext: Context) : RecyclerView.Adapter<InLifeIndexTodayAdapter.Companion.Holder>() {
    val mInflater: LayoutInflater = LayoutInflater.from(mContext)
    var goods: List<InLifeIndexData.ChildSevenItem> = ArrayList()
    val context: Context = mContext

    override fun getItemCount(): Int {
        return goods.size
    }

    var listener: OnTodayItemClickListener? = null
    fun setOnTodayItemClickListener(listener: OnTodayItemClickListener) {
        this.listener = listener
    }

    /**
     * For example, 35 items are cut to the first 20 with take, and 20 or fewer are kept as given.
     */
    fun updateData(goods: List<InLifeIndexData.ChildSevenItem>) {
        this.goods = goods
        // show at most 20 items
        if (goods.size > 20) {
            this.goods = goods.take(20)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val data = goods.get(position)
        holder.tvGoodTitle.text = data.name
        holder.tvGoodSubTitle.text = data.brief
        // Formats with two decimals in the default locale, e.g. 7.0 shows as "7.00".
        holder.tvGoodPrice.text = String.format("%.2f",goods[position].saleLowPrice)
        val picUrl = ImgUrlUtils.saleImageUrl(goods[position].iconImageKey)
        Glide.with(context).load(picUrl).into(holder.ivGood)

        holder.itemView.setOnClickListener {
            listener?.onTodayItemClick(position)
        }
        holder.ivGoodAddCart.setOnClickListener { v ->
            listener?.addToCart(position, v)
        }

        // Visibility is reset in both branches because holders are reused across items.
        if ( data.num.isNotEmpty() ) {
            holder.tv_dotnum.visibility = View.VISIBLE
            holder.tv_dotnum.text = data.num
        } else {
            holder.tv_dotnum.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // This Holder looks up only some of the layout's views, so this adapter never changes the
        // tag, labels or second-price views.
        val viewHolder = Holder(mInflater.inflate(R.layout.item_inlife_index_today_goods, parent, false))
        return viewHolder
    }

    companion object {
        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivGood: ImageView = itemView.findViewById(R.id.ivGood) as ImageView
            val tvGoodTitle: TextView = itemView.findViewById(R.id.tvGoodTitle) as TextView
            val tvGoodSubTitle: TextView = itemView.findViewById(R.id.tvGoodSubTitle) as TextView
            val tvGoodPrice: TextView = itemView.findViewById(R.id.tvGoodPrice) as TextView

            val tv_dotnum: TextView = itemView.findViewById(R.id.tv_dotnum) as TextView

            val ivGoodAddCart: ImageView = itemView.findViewById(R.id.ivGoodAddCart) as ImageView
        }

        interface OnTodayItemClickListener{
            fun onTodayItemClick(position: Int)
            fun addToCart(position: Int, startView: View)
        }
    }

}
