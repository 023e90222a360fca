/*
 * Binds a list of city names to single-text rows for an AdapterView, reusing each row's inflated
 * view through a Holder kept in the view's tag. The caller fills the list with setData and sets
 * the public state fields first. getView then colors each row red or #333333 in one of three
 * modes: rows matching currentCityName, the row at isSelectedTag, or the first row.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.belromex.R

/**
 * 支持配送的城市
 */
class InLifeSupportCityAdapter(val mContext: Context) : BaseAdapter() {
    var isSelectedTag: Int? = null
    var currentCityName: String? = null
    var isEquals: Boolean = false
    var isSelected: Boolean = false
    var datas: MutableList<String> = ArrayList()
    var inflater: LayoutInflater? = LayoutInflater.from(mContext)
    /**
     * Keeps the caller's list itself rather than a copy, then asks the view to redraw every row.
     */
    fun setData(data: MutableList<String>){
        this.datas = data
        notifyDataSetChanged()
    }
    override fun getCount(): Int {
        return datas.size
    }

    override fun getItem(position: Int): Any {
        return datas[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Every path below sets a text color, because a reused row would otherwise keep the color of
     * the city it showed before.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var convertView: View? = convertView
        val holder: Holder
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.inlife_city_support_item,null)
            holder = Holder(convertView)
            convertView?.tag = holder
        } else {
            holder = convertView.tag as Holder
        }
        holder.tv_city.text = datas[position]
        holder.tv_city.tag = position
        // Name-match mode: with currentCityName "X", only rows whose text equals "X" turn red. A
        // null currentCityName matches no row, since the list holds no nulls.
        if (isEquals && !isSelected) {
            for (i in datas.indices) {
                if (currentCityName.equals(datas[position])) {
                    holder.tv_city.setTextColor(Color.RED)
                } else {
                    holder.tv_city.setTextColor(Color.parseColor("#333333"))
                }
            }
        } else {
            // Clearing the flag here means that once any row binds with isSelected true,
            // name-match mode stays off until the caller sets isEquals again.
            isEquals = false
            // For example, isSelected true and isSelectedTag 2 paint only row 2 red. A null
            // isSelectedTag equals no position, so then every row is #333333.
            if ((position == isSelectedTag) && isSelected) {
                holder.tv_city.tag = isSelectedTag
                holder.tv_city.setTextColor(Color.RED)
            } else {
                // With no selection, the first row is drawn red and every other row #333333.
                if (position == 0 && !isSelected) {
                    holder.tv_city.setTextColor(Color.RED)
                } else {
                    holder.tv_city.setTextColor(Color.parseColor("#333333"))
                }
            }
        }

        return convertView
    }

    companion object {
        class Holder(itemView: View) {
            val tv_city: TextView = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_city)

        }

    }
}
