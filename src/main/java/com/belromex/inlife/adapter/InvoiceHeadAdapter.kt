/*
 * Shows a list of InvoiceHeadListBean.Individual entries, one invoice_head_item row each with its
 * invoiceTitle, and reports row taps by position. The caller owns mData and the listener, and the
 * adapter keeps no selection state, so the receiver looks up the position in the same list.
 */
package com.belromex.inlife.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.inlife.model.InvoiceHeadListBean

class InvoiceHeadAdapter(// 上下文
        var mContext: Context, var mData: MutableList<InvoiceHeadListBean.Individual> = mutableListOf()) : RecyclerView.Adapter<InvoiceHeadAdapter.Companion.GiftHolder>() {

    /**
     * Null until setOnItemClickListener is called, and the safe call below ignores taps until
     * then.
     */
    var listener: OnItemClickListener? = null


    override fun getItemCount(): Int {
        return mData.size
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: GiftHolder, @SuppressLint("RecyclerView") position: Int) {
        val bean = mData[position]

        // Reassigned on every bind because holders are recycled, so each row reports the position
        // it was last bound to.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position)
        }

        bean?.let {
            it.let {
                holder.tv_name.text = it.invoiceTitle
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.invoice_head_item, parent, false)
        return GiftHolder(view)
    }


    companion object {

        class GiftHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tv_name: TextView = itemView.findViewById(R.id.tv_name)

        }

        interface OnItemClickListener {
            fun onItemClick(position: Int)
        }
    }
}
