/*
 * Feeds a RecyclerView list of AMap PoiItem results. setData swaps or clears the backing list and
 * redraws, and onBindViewHolder fills each row from the item at its position. The first row is
 * drawn as the highlighted current entry, and a tap passes its position and item to the listener
 * given at construction.
 */
package com.belromex.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.PoiItem
import com.belromex.R

/**
 * 附近位置adapter
 */
class PoiAroundSearchAdapter(ctx: Context, listener: Companion.Holder.OnPoiAroundSearchItemClickLisener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list read by getItemCount and onBindViewHolder; setData may replace it with the
     * caller's own list.
     */
    var datas = mutableListOf<PoiItem> ()
    var inflater: LayoutInflater? = null
    var listener1: Holder.OnPoiAroundSearchItemClickLisener? = null

    init {
        inflater = LayoutInflater.from(ctx)
        this.listener1 = listener
    }

    override fun getItemCount(): Int {
        return datas.size
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as Holder
        holder.tv_poi_name.text = datas[position].title
        // Joins province, city and snippet with no separator, so "A", "B" and "C" give "ABC".
        holder.tv_poi_special_address.text = datas[position].provinceName +datas[position].cityName+datas[position].snippet
        // Both branches set the marker visibility and the title color, so a recycled row never
        // keeps the highlight from position 0.
        if (position != 0){
            holder.tv_current_fag.visibility = View.GONE
            holder.tv_poi_name.setTextColor(Color.BLACK)

        }else{
            holder.tv_current_fag.visibility = View.VISIBLE
            holder.tv_poi_name.setTextColor(Color.RED)

        }
        // The position given to the listener is the one captured when the row was bound.
        holder.itemView.setOnClickListener {
            if ( listener1 != null ) {
                listener1!!.onPoiAroundSearchItemClickLisener(position, datas[position])
            }
        }
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int ): RecyclerView.ViewHolder {
        val convertView = inflater!!.inflate(R.layout.inlife_around_search_list_item, parent, false)
        return Holder(convertView)
    }

    companion object {
        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tv_poi_name: TextView = itemView.findViewById<View>(R.id.tv_poi_name) as TextView
            var tv_current_fag:TextView=itemView.findViewById<View>(R.id.tv_current_fag) as TextView
            var tv_poi_special_address:TextView=itemView.findViewById<View>(R.id.tv_poi_special_address) as TextView

            interface OnPoiAroundSearchItemClickLisener {

               fun onPoiAroundSearchItemClickLisener(position: Int, poiItem: PoiItem)
            }
        }
    }

    fun setData(data : MutableList<PoiItem>?){
        if (data == null){
            datas.clear()
        }else{
            // Keeps the caller's list object itself rather than a copy, so later changes the
            // caller makes to it also change what this adapter holds.
            datas = data
        }
        notifyDataSetChanged()
    }

}
