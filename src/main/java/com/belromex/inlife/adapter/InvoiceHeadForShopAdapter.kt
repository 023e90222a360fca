/*
 * Lists invoice titles like InvoiceHeadAdapter, but it marks the chosen entry and adds an edit
 * control to each row. Each row has two click targets: the whole row reports onItemClick and
 * rl_edit reports onEditClick, both with the bound position. The highlight is read from each
 * item's select flag at bind time. The adapter never changes that flag, so the caller updates it
 * and notifies the adapter to repaint.
 */
package com.belromex.inlife.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.inlife.model.InvoiceHeadListBean

class InvoiceHeadForShopAdapter(// 上下文
        var mContext: Context, var mData: MutableList<InvoiceHeadListBean.Individual> = mutableListOf()) : RecyclerView.Adapter<InvoiceHeadForShopAdapter.Companion.GiftHolder>() {

    var listener: OnItemClickListener? = null


    override fun getItemCount(): Int {
        return mData.size
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: GiftHolder, @SuppressLint("RecyclerView") position: Int) {
        val bean = mData[position]

        holder.itemView.setOnClickListener {
            listener?.onItemClick(position)
        }

        holder.rl_edit.setOnClickListener {
            listener?.onEditClick(position)
        }


        bean?.let {
            it.let {
                // Both branches set a background so that a recycled holder that last showed a
                // selected item does not keep the invoice_btn highlight.
                if (it.select){
                    holder.main.setBackgroundResource(R.drawable.invoice_btn)
                }else{
                    holder.main.setBackgroundResource(R.drawable.invoice_edt_corner)

                }

                holder.tv_name.text = it.invoiceTitle
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.invoice_head_shop_item, parent, false)
        return GiftHolder(view)
    }


    companion object {

        class GiftHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tv_name: TextView = itemView.findViewById(R.id.tv_name)
            val main: RelativeLayout = itemView.findViewById(R.id.main)
            val rl_edit: RelativeLayout = itemView.findViewById(R.id.rl_edit)

        }

        /**
         * An implementer must handle both callbacks, because rl_edit consumes its own clicks and
         * they go to onEditClick rather than onItemClick.
         */
        interface OnItemClickListener {
            fun onItemClick(position: Int)
            fun onEditClick(position: Int)
        }
    }
}
