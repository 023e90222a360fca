/*
 * Feeds name/value property rows from the item_goods_detail_desc layout to a list view through
 * BaseAdapter. getView inflates a row only when no recycled view is offered, and stores a Holder
 * in the view's tag so that later reuse skips the findViewById lookups. updateData swaps in the
 * whole list and triggers a redraw.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.belromex.R
import com.belromex.inlife.model.GoodDetailData

class GoodsDetailDescAdapter : BaseAdapter {
    val mContext: Context
    constructor(mContext: Context) {
        this.mContext = mContext
    }

    /**
     * Assigning this property directly does not notify observers; updateData does.
     */
    var  data: List<GoodDetailData.ItemProperty> = arrayListOf()

    companion object {
        class Holder(itemView: View)  {
            val tvDescName: TextView = itemView.findViewById(R.id.tvDescName)
            val tvDescValue: TextView = itemView.findViewById(R.id.tvDescValue)
        }
    }

    override fun getCount(): Int {
        return data.size
    }

    /**
     * Ids are just positions, so they do not stay stable across data changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItem(position: Int): Any = data[position]

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder : Holder
        val view: View
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_detail_desc, parent, false)
            holder = Holder(view)
            view.tag = holder
        } else {
            view = convertView
            // Any convertView passed here must have been made by this adapter, since its tag is
            // cast to Holder without a check.
            holder = convertView.tag as Holder
        }


        holder.tvDescName.text =  data[position].itemMetaPropertyName
        holder.tvDescValue.text =  data[position].value


        return  view

    }

    fun updateData(data: List<GoodDetailData.ItemProperty>) {
        this.data = data
        notifyDataSetChanged()
    }
}
