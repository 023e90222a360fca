/*
 * Binds purchase items to rows inflated from shop_order_item. Each row shows only the item's
 * image, loaded with Glide from the URL that ImgUrlUtils.saleImageUrl builds from iconImageKey. A
 * single OnItemClickListener, registered through setOnItemClickListener, receives the row position
 * and the item id as a string when a row is tapped. The list is set only through the constructor
 * or the public mData field, so callers must notify the adapter themselves after changing it.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.belromex.R
import com.belromex.inlife.model.OrderPurchaseInfo
import com.belromex.tools.ImgUrlUtils

class ShopOrderAdapter(
    var mContext: Context,
    var mData: ArrayList<OrderPurchaseInfo.PurchaseItem> = ArrayList()
) : RecyclerView.Adapter<ShopOrderAdapter.Companion.GiftHolder>() {
    /**
     * Null until set, so taps made before then do nothing.
     */
    var listener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return mData.size
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: GiftHolder, position: Int) {
        val c = mData[position]
        // Passes the position captured at bind time, together with itemId converted by toString.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(
                position, c.itemId.toString()
            )
        }
        val url = ImgUrlUtils.saleImageUrl(c.iconImageKey)
        // Each bind starts a new load into the same ImageView, which replaces any request still
        // attached to a recycled holder.
        Glide.with(mContext).load(url).into(holder.iv_goods)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.shop_order_item, parent, false)
        return GiftHolder(view)
    }

    companion object {
        class GiftHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iv_goods: ImageView = itemView.findViewById(R.id.iv_goods)
        }

        interface OnItemClickListener {
            fun onItemClick(position: Int, itemId: String)
        }
    }
}
