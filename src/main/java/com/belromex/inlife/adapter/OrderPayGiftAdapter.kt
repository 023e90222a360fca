/*
 * Lists GiftItemBean entries as rows inflated from orderpay_gift_item and binds no item data into
 * the views. Its only job is to forward row taps as positions to an optional OnItemClickListener.
 * Selection and any other reaction to a tap are left to that listener.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.inlife.model.GiftItemBean

class OrderPayGiftAdapter(
    var mContext: Context,
    var mData: List<GiftItemBean> = mutableListOf()
) : RecyclerView.Adapter<OrderPayGiftAdapter.Companion.GiftHolder>() {

    override fun getItemCount(): Int = mData.size

    var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: GiftHolder, b: Int) {
        val item = mData[b]
        // Each bind replaces the row's click handler, so a recycled view reports the position it
        // was last bound to.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(b)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftHolder {

        val view = LayoutInflater.from(mContext).inflate(R.layout.orderpay_gift_item, parent, false)
        return GiftHolder(view)
    }

    companion object {
        class GiftHolder(item: View) : RecyclerView.ViewHolder(item) {
        }

        interface OnItemClickListener {
            fun onItemClick(position: Int)
        }
    }
}
