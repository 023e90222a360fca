/*
 * Lists companies as RecyclerView rows showing an invoice title and a tax code, and reports a row
 * tap by position to an optional OnItemClickListener. The holder and listener types sit in the
 * companion object, so callers name them through InvoiceHead2Adapter.Companion.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belromex.R
import com.belromex.inlife.model.InvoiceHeadListBean

class InvoiceHead2Adapter(
    var mContext: Context,
    var mData: MutableList<InvoiceHeadListBean.Company> = ArrayList()
) : RecyclerView.Adapter<InvoiceHead2Adapter.Companion.GiftHolder>() {

    override fun getItemCount(): Int {
        return mData.size
    }

    var listener: OnItemClickListener? = null
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: GiftHolder, position: Int) {
        val company = mData[position]
        // The listener is read when the tap happens, so a listener set after binding still
        // receives it. The position passed is the one this row was bound with.
        holder.itemView.setOnClickListener {
            if (listener != null) {
                listener!!.onItemClick(position)
            }
        }
        if (company != null) {
            holder.tv_name.text = company.invoiceTitle
            holder.tv_code.text = company.taxCode
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftHolder {
        // With a null parent, the XML root's layout_ attributes are not applied, and RecyclerView
        // gives the row its default layout params.
        val view = LayoutInflater.from(mContext).inflate(R.layout.invoice_head2_item, null, false)
        return GiftHolder(view)
    }

    companion object {
        /**
         * Looks up both text views once per inflated row, so binding only sets their text.
         */
        class GiftHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tv_name: TextView
            val tv_code: TextView

            init {
                tv_name = itemView.findViewById(com.belromex.inlife.R.id.tv_name)
                tv_code = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_code)
            }
        }

        interface OnItemClickListener {
            /**
             * 条目点击
             */
            fun onItemClick(position: Int)
        }
    }
}
