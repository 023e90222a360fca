/*
 * Lists purchase records as RecyclerView rows inflated from gift_buyrecord_item. The rows carry
 * only what the layout itself contains, since binding fills no views. Each row forwards taps by
 * position to an optional OnItemClickListener.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.inlife.model.GiftBuyRecordItemBean

class GiftBuyRecordAdapter(var mContext: Context, var mData: MutableList<GiftBuyRecordItemBean> = mutableListOf()) : RecyclerView.Adapter<GiftBuyRecordAdapter.Companion.GiftHolder>() {
    override fun getItemCount(): Int {
        return this.mData.size
    }

    companion object {
        interface OnItemClickListener {
            fun onItemClick(position: Int)
        }

        /**
         * The holder keeps no view references, because binding never writes into the row.
         */
        class GiftHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        }
    }

    var listener: OnItemClickListener? = null;

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener;
    }
    /**
     * Binding only sets the tap handler. The position is captured at bind time, and nothing
     * happens until a listener is set.
     */
    override fun onBindViewHolder(holder: GiftHolder, position: Int) {
        val data: GiftBuyRecordItemBean? = mData.get(position)
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position);
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftHolder {
        var item =
            LayoutInflater.from(mContext).inflate(R.layout.gift_buyrecord_item, parent, false)
        return GiftHolder(item)
    }
}
