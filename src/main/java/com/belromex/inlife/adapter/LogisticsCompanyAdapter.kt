/*
 * Shows a list of delivery suppliers, one row per CompanyBean.DeliverySupplier, with each supplier
 * name and a selection icon whose visibility follows the item's isCheck flag. Row taps reach the
 * optional OnItemClickListener only as positions. The adapter never changes isCheck itself, so the
 * caller must update the data and refresh the list to move the mark.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.inlife.model.CompanyBean

class LogisticsCompanyAdapter(
    var mContext: Context,
    var mData: List<CompanyBean.DeliverySupplier> = mutableListOf()
) : RecyclerView.Adapter<LogisticsCompanyAdapter.Companion.LogisticsCompanyHolder>() {


    override fun getItemCount(): Int {
        return mData.size
    }

    var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: LogisticsCompanyHolder, b: Int) {
        val item = mData[b]
        // The click lambda captures the position as bound here and does nothing while no listener
        // has been set.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(b)

        }
        holder.tv_name.text = item.supplierName
        if (item.isCheck) {
            holder.iv_select_icon.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so names stay aligned whether or
            // not a row is checked.
            holder.iv_select_icon.visibility = View.INVISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogisticsCompanyHolder {
        val v = LayoutInflater.from(mContext).inflate(R.layout.logistics_company_item, parent, false)
        return LogisticsCompanyHolder(v)
    }

    companion object {
        /**
         * Both views are looked up once per inflated row, so rebinding a recycled row reuses them.
         */
        class LogisticsCompanyHolder(item: View) : RecyclerView.ViewHolder(item) {
            val tv_name: TextView = item.findViewById(R.id.tv_name)
            val iv_select_icon: ImageView = item.findViewById(R.id.iv_select_icon)
        }

        interface OnItemClickListener {
            fun onItemClick(position: Int)
        }
    }
}
