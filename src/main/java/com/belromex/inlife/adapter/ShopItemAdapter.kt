/*
 * Binds a list of shop entries to rows inflated from shop_dialog_item. Each row shows a sort
 * number, a top marker, an activity price, a struck-through market price, a name and an image
 * loaded through Glide. The list comes from the constructor or from upData, which redraws every
 * row. One OnItemClickListener receives the row position for a tap on the row or on tv_gw. Because
 * holders are reused, onBindViewHolder clears or hides views whenever the matching part of an
 * entry is null, so content from an earlier row does not linger.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.recyclerview.widget.RecyclerView
import com.belromex.R
import com.belromex.compontlib.http.imageloader.glide.GlideApp
import com.belromex.inlife.model.ShopItemBean
import com.belromex.tools.ImgUrlUtils

class ShopItemAdapter(
    var mContext: Context,
    var mData: ArrayList<ShopItemBean.Page.Data> = ArrayList()
) : RecyclerView.Adapter<ShopItemAdapter.Companion.GiftHolder>() {
    /**
     * Null until setOnItemClickListener runs, so taps made before then are ignored by the safe
     * calls in onBindViewHolder.
     */
    var listener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return mData.size
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /**
     * Keeps the given list object itself rather than a copy, so later changes by the caller show
     * up on the next bind.
     */
    fun upData(list: ArrayList<ShopItemBean.Page.Data>) {
        mData = list
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: GiftHolder, position: Int) {
        // The position is captured when the row is bound and passed to both callbacks.
        holder.itemView.setOnClickListener { listener?.onItemClick(position) }
        holder.tv_gw.setOnClickListener { listener?.onGwClick(position) }

        val c = mData[position]
        // Resets the views when there is no activity item, because a recycled holder may still
        // show an earlier row's values.
        if (c.activityItem == null) {
            holder.tv_num?.text = ""
            holder.ll_top?.visibility = View.GONE
            holder.tv_price?.text = ""
        }
        c.activityItem?.let {
            holder.tv_num?.text = it.sorting.toString()
            // A topStatus of 0 shows the top marker, and any other value hides it.
            if (it.topStatus == 0) {
                holder.ll_top?.visibility = View.VISIBLE
            } else {
                holder.ll_top?.visibility = View.GONE
            }
            holder.tv_price?.text = "¥${it.price}"
        }

        if (c.sellerItemVo == null) {
            // Clears the image and any pending load, so a recycled row does not keep an earlier
            // picture.
            GlideApp.with(mContext).clear(holder.iv_bg)
            holder.tv_name?.text = ""
            holder.tv_price2?.text = ""
        }
        c.sellerItemVo?.let {
            holder.iv_bg?.run {
                val imgUrl = ImgUrlUtils.saleImageUrl(it.iconImageKey)
                GlideApp.with(mContext)
                    .load(imgUrl)
                    .centerCrop()
                    .into(this)
            }
            holder.tv_name?.text = it.name
            // ORs the strike-through flag into the existing paint flags, which keeps the other
            // flags, and binding again leaves it set.
            holder.tv_price2?.paint?.let { it.flags = it.flags or Paint.STRIKE_THRU_TEXT_FLAG }
            holder.tv_price2?.text = "¥${it.marketLowPrice}"
        }

        // Hides the market price when it equals the activity price, for example 99 and 99. It also
        // hides when both are absent, because null == null is true. A pair like 99 and 129 shows
        // it.
        if (c.sellerItemVo?.marketLowPrice == c.activityItem?.price) {
            holder.tv_price2?.visibility = View.GONE
        } else {
            holder.tv_price2?.visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.shop_dialog_item, parent, false)
        return GiftHolder(view)
    }

    companion object {
        /**
         * Looks up all seven views once, when the holder is created, so each bind only sets
         * values.
         */
        class GiftHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val tv_gw: TextView = itemView.findViewById(R.id.tv_gw)
            val tv_num: TextView = itemView.findViewById(R.id.tv_num)
            val tv_name: TextView = itemView.findViewById(R.id.tv_name)
            val tv_price: TextView = itemView.findViewById(R.id.tv_price)
            val tv_price2: TextView = itemView.findViewById(R.id.tv_price2)
            val ll_top: LinearLayout = itemView.findViewById(R.id.ll_top)
            val iv_bg: ImageFilterView = itemView.findViewById(R.id.iv_bg)
        }

        interface OnItemClickListener {
            fun onItemClick(position: Int)
            fun onGwClick(position: Int)
        }
    }
}
