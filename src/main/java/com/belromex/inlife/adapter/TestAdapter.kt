/*
 * Supplies one string per row to a list view, inflating inlife_city_support_item and filling its
 * tv_city text. Rows come from datas, which starts empty. The constructor keeps only the context
 * and an inflater, so nothing shows until setData replaces the list and triggers a refresh.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.belromex.R

class TestAdapter (mContext: Context, data: List<String>) : BaseAdapter() {
    companion object {
        interface OnSupportItemClickListener {
            fun onSupportItemClickListener(position: Int)
        }

        class Holder(itemView: View) {
            val tv_city = itemView.findViewById<View>(com.quamevik.ymLifeStyle.R.id.tv_city) as TextView
        }
    }

    var listener: OnSupportItemClickListener? = null
    var datas: List<String> = ArrayList()
    var mCxt: Context? = null
    var inflater: LayoutInflater? = null

    init {
        this.mCxt = mContext
        this.inflater = LayoutInflater.from(mContext)
    }
    override fun getCount(): Int {
        return this.datas.size
    }

    override fun getItem(position: Int): Any {

        return this.datas[position]
    }

    override fun getItemId(position: Int): Long {

        return position.toLong()
    }
    /**
     * A new row is inflated and its Holder stored in the tag. A recycled convertView is assumed to
     * carry a Holder from an earlier call, otherwise the cast fails.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var mConvertView = convertView
        val holder: Holder

        //判断缓存是否为空
        if (mConvertView == null) {
            mConvertView = View.inflate(mCxt, R.layout.inlife_city_support_item, null)
            holder = Holder(mConvertView)
            mConvertView.tag = holder
        } else {
            holder = mConvertView.tag as Holder
        }
        holder.tv_city.text=datas[position]
        return mConvertView
    }


    /**
     * Replaces the whole list and notifies observers so the view redraws every row.
     */
    fun setData(data: List<String>) {
        this.datas = data
        notifyDataSetChanged()
    }

}
