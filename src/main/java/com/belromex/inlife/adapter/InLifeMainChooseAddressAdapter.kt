/*
 * Lists the user's saved delivery addresses, showing the full address, a phone number and the
 * consignee on each row. setData replaces the list and refreshes it. getView inflates a row only
 * when none can be recycled, and caches its three TextViews in a Holder stored in the row's tag.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.belromex.R
import com.belromex.inlife.model.AddressListInfo

class InLifeMainChooseAddressAdapter(val mContext: Context) : BaseAdapter() {

    var inflater: LayoutInflater ? = null
    var datas: List<AddressListInfo.AddressListModel> = ArrayList()

    init {
        inflater = LayoutInflater.from(mContext)
    }

    override fun getItem(position: Int): Any {
        return datas[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return datas.size
    }

    /**
     * Binds the address at this position into a new or recycled row, looking up the views through
     * the cached Holder when the row is reused.
     */
    override fun getView(position: Int, ivConvertView: View?, parent: ViewGroup?): View? {
        val convertView: View?
        val holder: Holder

        if (ivConvertView == null){
            convertView = View.inflate(mContext, R.layout.inlife_main_choose_address_list_item, null)
            holder = Holder(convertView)
            convertView.tag = holder
        } else {
            convertView = ivConvertView
            holder = convertView.tag as Holder
        }

        // Joins province, city, area, POI name and door number directly, with no separators
        // between them.
        holder.tvAddress.text = datas[position].province + datas[position].city + datas[position].area + datas[position].poiName + datas[position].doorNumber

        // Uses the phone number when it is not null, even if empty, and otherwise shows the mobile
        // number.
        if (datas[position].phone != null)
            holder.tvPhone.text = datas[position].phone
        else
            holder.tvPhone.text = datas[position].mobile


        holder.tvName.text = datas[position].consignee

        return convertView
    }

    /**
     * 设置数据，并且刷新
     */
    fun setData(data: List<AddressListInfo.AddressListModel>) {
        datas = data
        notifyDataSetChanged()
    }

    companion object {
        /**
         * Looks up the three row views once at creation so that later binds of a recycled row do
         * not have to search for them again.
         */
        class Holder(itemView: View) {
            val tvAddress: TextView
            val tvPhone: TextView
            val tvName: TextView
            
            init {
                // 显示地址信息
                tvAddress = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_address) as TextView
                // 手机号
                tvPhone = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_phone) as TextView
                // 姓名
                tvName = itemView.findViewById(com.belromex.inlife.R.id.tv_name) as TextView
            }
        }
    }
}
