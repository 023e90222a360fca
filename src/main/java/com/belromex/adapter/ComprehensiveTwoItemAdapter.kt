/*
 * Shows ThreeItem entries as rows with a logo, a name, the current sale price and, when it
 * differs, a struck-through older price. updateData caps the list at 100 entries and refreshes
 * everything. onBindViewHolder reads that list and passes taps by position to the optional
 * listener.
 */
package com.belromex.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.data.ComprehensiveIndexVariableResponse
import com.belromex.listener.OnRecyclerViewItemClickListener
import com.belromex.tools.ImageUtil
import com.belromex.tools.OsUtil

class ComprehensiveTwoItemAdapter(val mContext: Context) : RecyclerView.Adapter<ComprehensiveTwoItemAdapter.Holder>() {

    val mInflater: LayoutInflater = LayoutInflater.from(mContext)

    var data = mutableListOf<ComprehensiveIndexVariableResponse.ThreeItem>()

    var listener: OnRecyclerViewItemClickListener? = null

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivLogo = itemView.findViewById<ImageView>(R.id.ivLogo)
        val tvName = itemView.findViewById<TextView>(R.id.tvName)
        val tvNowPrice = itemView.findViewById<TextView>(R.id.tvNowPrice)
        val tvOldPrice = itemView.findViewById<TextView>(R.id.tvOldPrice)
    }

    fun updateData(data: MutableList<ComprehensiveIndexVariableResponse.ThreeItem>) {
        this.data = data
        // Only a cap applies here, with no rounding to a row multiple. For example, 130 entries
        // become the first 100, and shorter lists are kept as given.
        if (this.data.size > 100) {
            this.data = this.data.subList(0, 100)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        ImageUtil.loader(data[position].iconImageKey).imageView(holder.ivLogo).into(mContext)
        holder.tvName?.text = data[position].name
        OsUtil.setSpanSizePrice(holder.tvNowPrice, data[position].saleLowPrice, 14, 12)
        // Equal prices hide the old price with INVISIBLE rather than GONE, so the view still takes
        // up its space in the layout.
        if (data[position].lowPrice == data[position].saleLowPrice) {
            holder.tvOldPrice?.visibility = View.INVISIBLE
        } else {
            holder.tvOldPrice?.visibility = View.VISIBLE
            OsUtil.setSpanSizePrice(holder.tvOldPrice, data[position].lowPrice, 14, 12)
        }
        // The strike-through flag is ORed in on every bind. It is therefore set whether or not the
        // old price is visible, and a recycled view keeps it.
        holder.tvOldPrice?.paint?.let { it.flags = it.flags or Paint.STRIKE_THRU_TEXT_FLAG }

        holder.itemView?.setOnClickListener {
            listener?.onItemClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = mInflater.inflate(R.layout.item_comprehensive_index_two_item_list_item, parent, false)
        return Holder(view)
    }

}
