/*
 * Fills a ListView with delivery addresses for order confirmation. Each row shows the consignee, a
 * phone number, a joined address line and a check mark. Rows are reused through the holder stored
 * in the view tag, and isSlectedAddressId decides which row gets the check. Taps on a row's edit
 * area go to the listener with that row's position and address model. setData keeps the caller's
 * list by reference, so removeData clears that same list.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.belromex.R
import com.belromex.inlife.model.AddressListInfo

class InLifeConfirmOrderAddressAdapter(val mContext: Context, private val onConfirmOrderEditNoAddress: OnConfirmOrderEditAddressListener) : BaseAdapter() {
    var datas: MutableList<AddressListInfo.AddressListModel> = java.util.ArrayList()
    var inflater: LayoutInflater? = LayoutInflater.from(mContext)

    /**
     * Id of the address to check; when null or empty, the first row is checked instead.
     */
    var isSlectedAddressId: String?=null

    override fun getCount(): Int {
        return datas!!.size
    }

    override fun getItem(position: Int): Any {

        return datas.get(position)
    }

    /**
     * Ids are just positions, so they change when rows move.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * A row is inflated only when no recycled view is given. Otherwise the holder in its tag is
     * reused, so every field below must be set on each call.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val view: View
        val holder: Holder
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.inlife_confirm_order_support_address_list_item, null)
            holder = Holder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as Holder
        }
        holder.name1.text = datas.get(position).consignee
        // Uses phone when it is not null and falls back to mobile otherwise.
        if (datas.get(position).phone != null) {
            holder.phone1.text = datas.get(position).phone
        } else {
            holder.phone1.text = datas.get(position).mobile
        }

        // With no selected id the first row gets the check. Otherwise only rows whose id equals
        // isSlectedAddressId get it, and no row does when none matches.
        if (TextUtils.isEmpty(isSlectedAddressId)){
            if (position != 0) {
                holder.ivSelectIcon.visibility = View.GONE
            } else {
                holder.ivSelectIcon.visibility = View.VISIBLE
            }

        }else{
            if (isSlectedAddressId==datas.get(position).id ) {
                holder.ivSelectIcon.visibility = View.VISIBLE
            } else {
                holder.ivSelectIcon.visibility = View.GONE
            }
        }

        // The parts are joined with no separator between them.
        holder.address1.text = datas.get(position).province + datas.get(position).city + datas.get(position).area + datas.get(position).poiName + datas.get(position).doorNumber
        holder.edit1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onConfirmOrderEditNoAddress.onConfirmOrderEditAddressListener(position, datas.get(position))
            }
        })
        return view
    }

    fun removeData() {

        // Clears the list in place, which also empties the list the caller gave to setData.
        datas.clear()
        notifyDataSetChanged()
    }

    fun setData(data: MutableList<AddressListInfo.AddressListModel>) {
        this.datas = data
        notifyDataSetChanged()
    }

    companion object {
        class Holder(itemView: View) {
            val edit1: FrameLayout = itemView.findViewById(R.id.edit1) as FrameLayout
            val ivSelectIcon: ImageView = itemView.findViewById(R.id.iv_select_icon1) as ImageView
            val name1: TextView = itemView.findViewById(R.id.name1) as TextView
            val phone1: TextView = itemView.findViewById(R.id.phone1) as TextView
            val address1: TextView = itemView.findViewById(R.id.address1) as TextView

        }

        interface OnConfirmOrderEditAddressListener {
            fun onConfirmOrderEditAddressListener(position: Int, addressListModel: AddressListInfo.AddressListModel)
        }
    }

}
