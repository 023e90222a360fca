/*
 * Shows ThreeItem entries in a RecyclerView, each with a logo, a name and a styled sale price.
 * updateData cuts the list to a multiple of three, caps it and refreshes all rows. Binding reads
 * that same data field, and a tap reports the bound position to the optional listener.
 */
package com.belromex.adapter

import android.content.Context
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

class ComprehensiveThreeItemAdapter(val mContext: Context) : RecyclerView.Adapter<ComprehensiveThreeItemAdapter.Holder>() {

    val mInflater: LayoutInflater = LayoutInflater.from(mContext)

    var data = mutableListOf<ComprehensiveIndexVariableResponse.ThreeItem>()

    var listener: OnRecyclerViewItemClickListener? = null

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivLogo = itemView.findViewById<ImageView>(R.id.ivLogo)
        val tvName = itemView.findViewById<TextView>(R.id.tvName)
        val tvPrice = itemView.findViewById<TextView>(R.id.tvPrice)
    }

    fun updateData(data: MutableList<ComprehensiveIndexVariableResponse.ThreeItem>) {
        this.data = data
        // Drops entries from the end until the count is a multiple of three, but lists of three or
        // fewer stay whole. For example, 8 becomes 6, 4 becomes 3, and 2 stays 2.
        while (this.data.size > 3 && this.data.size % 3 != 0) {
            this.data.removeAt(this.data.size - 1)
        }
        // Runs after the trim, and 51 is itself a multiple of three, so the count stays divisible
        // by three. For example, 55 entries become 54 and then 51.
        if (this.data.size > 51) {
            this.data = this.data.subList(0, 51)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.tvName?.text = data[position].name
        ImageUtil.loader(data[position].iconImageKey).imageView(holder.ivLogo).into(mContext)
        OsUtil.setSpanSizePrice(holder.tvPrice, data[position].saleLowPrice, 14, 12)

        holder.itemView?.setOnClickListener {
            listener?.onItemClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = mInflater.inflate(R.layout.item_comprehensive_index_three_item_list_item, parent, false)
        return Holder(view)
    }

}
