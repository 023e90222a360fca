/*
 * Lists companies as RecyclerView rows showing title and tax code, with a background that marks
 * the selected company, plus an edit area. Taps on the row and on the edit area go to separate
 * OnItemClickListener callbacks, each carrying the row's bound position; nothing is reported when
 * no listener is set. The adapter never changes selection itself: the caller sets company.select
 * and rebinds to move the highlight.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belromex.R
import com.belromex.inlife.model.InvoiceHeadListBean

class InvoiceHead2ForShopAdapter(
    var mContext: Context,
    var mData: MutableList<InvoiceHeadListBean.Company> = ArrayList()
) :
    RecyclerView.Adapter<InvoiceHead2ForShopAdapter.Companion.GiftHolder>() {

    override fun getItemCount(): Int {
        return mData.size
    }

    var listener: OnItemClickListener? = null
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: GiftHolder, position: Int) {
        val company = mData[position]
        holder.itemView.setOnClickListener {
            if (listener != null) {
                listener!!.onItemClick(position)
            }
        }
        // Edit taps report through onEditClick, not onItemClick, so one listener can tell an edit
        // tap from a row tap.
        holder.rl_edit.setOnClickListener {
            if (listener != null) {
                listener!!.onEditClick(position)
            }
        }
        if (company != null) {
            // Both branches set a background, so a reused holder never shows the previous
            // company's selection state.
            if (company.select) {
                holder.main.setBackgroundResource(R.drawable.invoice_btn)
            } else {
                holder.main.setBackgroundResource(R.drawable.invoice_edt_corner)
            }
            holder.tv_name.text = company.invoiceTitle
            holder.tv_code.text = company.taxCode
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.invoice_head2_shop_item, null, false)
        return GiftHolder(view)
    }

    companion object {
        class GiftHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val rl_edit: RelativeLayout
            val main: RelativeLayout
            val tv_name: TextView
            val tv_code: TextView

            init {
                rl_edit = itemView.findViewById(R.id.rl_edit)
                main = itemView.findViewById(R.id.main)
                tv_name = itemView.findViewById(com.belromex.inlife.R.id.tv_name)
                tv_code = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_code)
            }
        }

        /**
         * Implementers must supply both callbacks, and every position they receive is an index
         * into mData.
         */
        interface OnItemClickListener {
            fun onItemClick(position: Int)
            fun onEditClick(position: Int)
        }
    }
}
