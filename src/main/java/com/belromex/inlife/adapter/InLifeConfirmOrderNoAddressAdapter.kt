/*
 * Fills a ListView with addresses for order confirmation using the second row layout. The select
 * icon is hidden on every row, so no address shows as chosen. Rows reuse the holder kept in the
 * view tag, and getView writes the consignee, a phone that falls back to mobile and the joined
 * address on every call. Taps on the edit area go to the listener with the row's position and
 * model. setData keeps the caller's list by reference, and removeData clears that same list.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.belromex.R
import com.belromex.inlife.model.AddressListInfo

class InLifeConfirmOrderNoAddressAdapter(val mContext: Context, private val onConfirmOrderEditNoAddress: OnConfirmOrderEditNoAddressListener) : BaseAdapter() {
    var datas: MutableList<AddressListInfo.AddressListModel> = java.util.ArrayList()
    var inflater: LayoutInflater? = LayoutInflater.from(mContext)

    override fun getCount(): Int {
        return datas!!.size
    }

    override fun getItem(position: Int): Any {

        return datas!!.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val view: View
        val holder: Holder
        // Inflates only when there is no recycled view; otherwise the holder stored in the tag is
        // reused.
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.inlife_confirm_order_no_support_address_list_item, null)
            holder = Holder(view)
            view.tag = holder
        }else {
            view = convertView
            holder = convertView.tag as Holder
        }
        holder.name1.text = datas!!.get(position).consignee
        // Uses phone when it is not null and mobile otherwise.
        if (datas!!.get(position).phone !=null){
            holder.phone1.text = datas!!.get(position).phone
        }else{
            holder.phone1.text = datas!!.get(position).mobile
        }

        holder.address1.text = datas!!.get(position).province + datas!!.get(position).city + datas!!.get(position).area + datas!!.get(position).poiName + datas!!.get(position).doorNumber
        // Hidden on every bind, including recycled rows, so no row ever shows a check.
        holder.iv_select_icon.visibility= View.GONE
        holder.edit1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onConfirmOrderEditNoAddress.onConfirmOrderEditNoAddressListener(position, datas!!.get(position))
            }
        })
        return view

    }

    fun removeData() {

        // Clears in place, so the list the caller gave to setData is emptied too.
        datas!!.clear()
        notifyDataSetChanged()
    }

    fun setData(data: MutableList<AddressListInfo.AddressListModel>) {
        this.datas = data
        notifyDataSetChanged()
    }

    companion object {
        class Holder(itemView: View) {
            /**
             * The field names match the first address adapter, but the ids point at the second
             * layout.
             */
            val edit1 = itemView.findViewById(R.id.edit2) as FrameLayout

            val iv_select_icon = itemView.findViewById(R.id.iv_select_icon2) as ImageView
            val name1 = itemView.findViewById(R.id.name2) as TextView
            val phone1 = itemView.findViewById(R.id.phone2) as TextView

            val address1 = itemView.findViewById(R.id.address2) as TextView

        }

        interface OnConfirmOrderEditNoAddressListener {
            fun onConfirmOrderEditNoAddressListener(position: Int, addressListModel: AddressListInfo.AddressListModel)
        }
    }

}
