/*
 * Shows the same ThreeItem list as the plain three-item layout, but each row may also show a
 * country flag and name. updateData trims the list to a multiple of three capped at 51 and then
 * refreshes everything. onBindViewHolder toggles the country block for each entry, loads the logo
 * and price, and passes a tap's bound position to the optional listener.
 */
package com.belromex.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.data.ComprehensiveIndexVariableResponse
import com.belromex.listener.OnRecyclerViewItemClickListener
import com.belromex.tools.ImageUtil
import com.belromex.tools.OsUtil

class ComprehensiveThreeItemWithCountryAdapter(val mContext: Context) : RecyclerView.Adapter<ComprehensiveThreeItemWithCountryAdapter.Holder>() {

    val mInflater: LayoutInflater = LayoutInflater.from(mContext)

    var data = mutableListOf<ComprehensiveIndexVariableResponse.ThreeItem>()

    var listener: OnRecyclerViewItemClickListener? = null

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivLogo = itemView.findViewById<ImageView>(R.id.ivLogo)
        val tvName = itemView.findViewById<TextView>(R.id.tvName)
        val tvPrice = itemView.findViewById<TextView>(R.id.tvPrice)
        val lyCountry = itemView.findViewById<LinearLayout>(R.id.lyCountry)
        val ivCountry = itemView.findViewById<ImageView>(R.id.ivCountry)
        val tvCountryName = itemView.findViewById<TextView>(R.id.tvCountryName)
    }

    fun updateData(data: MutableList<ComprehensiveIndexVariableResponse.ThreeItem>) {
        this.data = data
        // Lists longer than three lose trailing entries until the count divides by three, so 10
        // becomes 9; three or fewer stay untouched.
        while (this.data.size > 3 && this.data.size % 3 != 0) {
            this.data.removeAt(this.data.size - 1)
        }
        if (this.data.size > 51) {
            this.data = this.data.subList(0, 51)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Rows are recycled, so the country block has to be shown or hidden on every bind, and an
        // empty or null country hides it. Visibility is set only when it differs from the target,
        // so a block in the INVISIBLE state is changed by neither branch.
        if (TextUtils.isEmpty(data[position].country)) {
            if (holder.lyCountry?.visibility == View.VISIBLE) {
                holder.lyCountry?.visibility = View.GONE
            }
        } else {
            if (holder.lyCountry?.visibility == View.GONE) {
                holder.lyCountry?.visibility = View.VISIBLE
            }
            // The flag and the country name are refreshed only in this branch. While the block is
            // hidden, they keep whatever an earlier row set.
            ImageUtil.loader(data[position].flagUrl).imageView(holder.ivCountry).into(mContext)
            holder.tvCountryName?.text = data[position].country
        }
        holder.tvName?.text = data[position].name
        ImageUtil.loader(data[position].iconImageKey).imageView(holder.ivLogo).into(mContext)
        OsUtil.setSpanSizePrice(holder.tvPrice, data[position].saleLowPrice, 14, 12)

        holder.itemView?.setOnClickListener {
            listener?.onItemClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = mInflater.inflate(R.layout.item_comprehensive_index_three_item_country_list_item, parent, false)
        return Holder(view)
    }

}
