/*
 * Shows AMap POI search results in a RecyclerView, one row per PoiItem. Each row shows the item's
 * title, with its province, city and snippet joined as the address. setData replaces the list and
 * remembers the polygon passed along with it. A row click hands the listener the row's position,
 * its PoiItem and that polygon.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.amap.api.maps.model.Polygon
import com.amap.api.services.core.PoiItem
import com.belromex.R

class InLifePoiAroundSearchAdapter(ctx: Context, listener: InLifePoiAroundSearchAdapter.Companion.Holder.OnPoiAroundSearchItemClickLisener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var polygon: Polygon? = null
    var datas: MutableList<PoiItem> = mutableListOf<PoiItem>()
    var inflater: LayoutInflater? = null
    var itemClickListener: Holder.OnPoiAroundSearchItemClickLisener? = null

    init {
        inflater = LayoutInflater.from(ctx)
        itemClickListener = listener
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as Holder
        holder.tv_poi_name.text = datas[position].title
        holder.tv_poi_name.setTextColor(Color.BLACK)
        // The three parts are concatenated with no separator between them.
        holder.tv_poi_special_address.text =
                datas[position].provinceName + datas[position].cityName + datas[position].snippet
        // Both branches hide the flag view, so it is gone on every row whatever the position.
        if (position == 0) {
            holder.tv_current_fag.visibility = View.GONE
        } else {
            holder.tv_current_fag.visibility = View.GONE
        }
        // The click lambda captures the position at bind time and reads datas only when clicked,
        // so it uses whatever list setData last installed.
        holder.itemView.setOnClickListener {
            if (itemClickListener != null) {
                itemClickListener!!.onPoiAroundSearchItemClickLisener(position, datas[position], polygon)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = inflater!!.inflate(R.layout.inlife_around_search_list_item, parent, false)
        return Holder(view)
    }

    /**
     * A non-null list is kept by reference rather than copied, so a later call with null clears
     * the caller's own list in place.
     */
    fun setData(data: MutableList<PoiItem>?, p: Polygon?) {
        polygon = p
        if (data == null) {
            datas.clear()
        } else {
            datas = data
        }
        notifyDataSetChanged()
    }

    companion object {
        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tv_poi_name: TextView
            var tv_current_fag: TextView
            var tv_poi_special_address: TextView

            init {
                tv_poi_name = itemView.findViewById(R.id.tv_poi_name)
                tv_current_fag = itemView.findViewById(R.id.tv_current_fag)
                tv_poi_special_address = itemView.findViewById(R.id.tv_poi_special_address)

            }

            interface OnPoiAroundSearchItemClickLisener {
                fun onPoiAroundSearchItemClickLisener(position: Int, data: PoiItem, polygon: Polygon?)
            }
        }
    }
}
