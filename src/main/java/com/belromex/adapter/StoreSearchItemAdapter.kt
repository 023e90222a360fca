/*
 * A BaseAdapter that shows one name per StoreSearchResponse.ItemCategory. Rows are reused through
 * a private Holder kept in each view's tag. updateData swaps the list by reference and asks the
 * list view to rebind.
 */
package com.belromex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.belromex.R
import com.belromex.data.StoreSearchResponse

import java.util.ArrayList

class StoreSearchItemAdapter(val mContext: Context) : BaseAdapter() {

    var list: List<StoreSearchResponse.ItemCategory> = ArrayList()

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getItem(position: Int): StoreSearchResponse.ItemCategory = list[position]

    override fun getCount(): Int = list.size

    /**
     * A new row is inflated against the parent without attaching it, so it takes the parent's
     * layout params while the list attaches it. A reused row brings back its Holder from the tag.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: Holder
        if (convertView == null) {
            view =
                LayoutInflater.from(mContext).inflate(R.layout.item_store_search_category_item_children, parent, false)
            holder = Holder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as Holder
        }
        // getItem throws if the position is outside the current list, so the count and the list
        // must stay in step, which updateData keeps by notifying.
        holder.tvItemName.text = getItem(position).name
        return view
    }

    companion object {
        private class Holder(itemView: View) {
            val tvItemName = itemView.findViewById<TextView>(R.id.tvItemName)
        }
    }

    /**
     * The given list is kept as is, without a copy, so later changes to it show up at the next
     * rebind.
     */
    fun updateData(aList: List<StoreSearchResponse.ItemCategory>) {
        list = aList
        notifyDataSetChanged()
    }
}
