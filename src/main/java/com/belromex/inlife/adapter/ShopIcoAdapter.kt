/*
 * Shows the product icons of an invoice entry's order items in a RecyclerView, loading each image
 * with Glide. onCreateViewHolder inflates the icon layout, and GiftHolder caches its ImageView.
 * onBindViewHolder then either loads the image for the item's iconImageKey or clears the view.
 * Taps reach the optional listener as the row position.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.belromex.R
import com.belromex.inlife.model.InvoiceListBean
import com.belromex.tools.ImgUrlUtils

class ShopIcoAdapter(var mContext: Context, var mData: List<InvoiceListBean.Page.Item.OrderItem> = ArrayList()) :
    RecyclerView.Adapter<ShopIcoAdapter.Companion.GiftHolder>() {
    var listener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return mData.size
    }


    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: GiftHolder, position: Int) {
        val item: InvoiceListBean.Page.Item.OrderItem = mData.get(position)
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (listener != null) {
                    listener!!.onItemClick(position)
                }
            }
        })
        // TextUtils.isEmpty is true for a null or empty key, so such items fall to the else branch
        // instead of requesting an image.
        if (item != null && !TextUtils.isEmpty(item.iconImageKey)) {
            // ImgUrlUtils.saleImageUrl turns the key into the URL that Glide then loads into the
            // holder's view.
            val imageUrlWitSize = ImgUrlUtils.saleImageUrl(item.iconImageKey)
            Glide.with(mContext).load(imageUrlWitSize).into(holder.iv_ic)
        } else {
            // Clearing cancels any load started for an earlier item on this recycled view, so it
            // cannot land later. Nulling the drawable then leaves the icon blank.
            Glide.with(mContext).clear(holder.iv_ic)
            holder.iv_ic.setImageDrawable(null)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.invoice_shopicon_item, parent, false)

        return GiftHolder(view)
    }

    companion object {
        interface OnItemClickListener {
            fun onItemClick(position: Int)
        }

        class GiftHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iv_ic = itemView.findViewById(R.id.iv_ic) as ImageView

        }
    }
}
