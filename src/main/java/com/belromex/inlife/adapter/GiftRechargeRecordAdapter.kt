/*
 * Supplies a RecyclerView with gift_recharge_item rows, one per entry in mData, using a holder
 * that keeps no view references. The only per-row behaviour is a tap on the whole row, which is
 * reported to the listener set through setOnItemClickListener.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belromex.R
import com.belromex.inlife.model.GiftRechargeRecordItemBean

class GiftRechargeRecordAdapter(var mContext: Context, var mData: MutableList<GiftRechargeRecordItemBean?> = mutableListOf()) :
    RecyclerView.Adapter<GiftRechargeRecordAdapter.Companion.GiftHolder>() {

    companion object {
        class GiftHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        }


        interface OnItemClickListener {
            fun onItemClick(position: Int)
        }

    }

    /**
     * Stays null until setOnItemClickListener is called or the property is assigned directly.
     */
    var listener: OnItemClickListener? = null
    override fun getItemCount(): Int {
        return mData.size
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }


    /**
     * The click lambda captures the position at bind time, and taps are dropped while listener is
     * null.
     */
    override fun onBindViewHolder(holder: GiftHolder, position: Int) {
        val bean = mData[position]
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.gift_recharge_item, parent, false)
        return GiftHolder(view)
    }


}
