/*
 * A ListView adapter that shows AMap PoiItem results, with each row showing the point's title and
 * snippet. A Holder is stored in each row's tag so recycled rows skip the view lookups. setData
 * replaces the backing list by reference. removeData clears whatever list is current in place,
 * which after setData is the caller's own list.
 */
package com.belromex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.amap.api.services.core.PoiItem
import com.belromex.R

class SearchKeyWordListAdapter(val mContext: Context) : BaseAdapter() {
    var inflater: LayoutInflater? = null
    var datas = mutableListOf<PoiItem>()

    companion object {
        class Holder(itemView: View) {
            val tv_poi_name: TextView = itemView.findViewById(R.id.tv_poi_name)
            val tv_poi_special_address: TextView = itemView.findViewById(R.id.tv_poi_special_address)
        }
    }

    init {
        inflater = LayoutInflater.from(mContext)
    }

    override fun getCount() = datas.size

    override fun getItem(position: Int): Any = datas[position]

    override fun getItemId(position: Int) = position.toLong()

    /**
     * A new row is inflated with no parent and gets a Holder in its tag. A recycled row reads its
     * Holder back from the tag. Both paths write the same title and snippet for this position.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var convertView = convertView
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.inlife_keyword_search_item, null)
            Holder(convertView).let {
                convertView.tag = it
                it.tv_poi_name.text = datas[position].title
                it.tv_poi_special_address.text = datas[position].snippet
            }
        } else {
            (convertView.tag as Holder).let {
                it.tv_poi_name.text = datas[position].title
                it.tv_poi_special_address.text = datas[position].snippet
            }
        }
        return convertView
    }

    /**
     * This empties the shared list itself rather than swapping in a new one, so anyone else
     * holding that list sees it emptied too.
     */
    fun removeData() {
        datas.clear()
        notifyDataSetChanged()
    }

    fun setData(data: MutableList<PoiItem>) {
        datas = data
        notifyDataSetChanged()
    }
}
