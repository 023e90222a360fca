/*
 * Lists map POI search results, showing each PoiItem's title and snippet, and reuses row views by
 * keeping a Holder in each view's tag. setData replaces the list and stores an optional Polygon
 * that getView never reads. removeData empties the list in place.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.amap.api.maps.model.Polygon
import com.amap.api.services.core.PoiItem
import com.belromex.R

class InLifeSearchKeyWordListAdapter (val mContext: Context):BaseAdapter(){

    var datas = mutableListOf<PoiItem>()
    var inflater: LayoutInflater? = null
    var polygon: Polygon? = null

    init {
        inflater = LayoutInflater.from(mContext)
    }

    override fun getItem(position: Int): Any {
        return datas[position]
    }

    /**
     * The item id is simply the row position.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return datas.size
    }

    /**
     * A new row is inflated with no parent and gets a Holder stored in its tag; a recycled
     * convertView reuses the Holder it already carries.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var view:View?=null
        var holder:Holder
        if (convertView == null){
            view = View.inflate(mContext, R.layout.inlife_keyword_search_item,null)
            holder = Holder(view)
            view.tag = holder
        }else{
            view = convertView
            holder = convertView.tag as Holder
        }
        holder.tv_poi_name.text = datas[position].title
        holder.tv_poi_special_address.text = datas[position].snippet

        return view
    }

    /**
     * setData keeps the caller's list without copying, so clearing here also empties that caller's
     * list.
     */
    fun removeData() {
        datas.clear()
        notifyDataSetChanged()
    }

    fun setData(data: MutableList<PoiItem>, p: Polygon?) {
        polygon = p
        datas = data
        notifyDataSetChanged()
    }

    companion object {
        class Holder(itemView: View) {
            val tv_poi_name:TextView = itemView.findViewById(R.id.tv_poi_name)
            val tv_poi_special_address:TextView = itemView.findViewById(R.id.tv_poi_special_address)
        }
    }
}
