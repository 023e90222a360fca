package com.belromex.inlife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.belromex.R
import com.belromex.inlife.model.AddressListInfo

/**
 * Both listeners are required here even though the fields that hold them are nullable.
 */
class InLifeAddressManagerListAdapter(mContext: Context, listener11: OnEditAddressListener, listener22: DelAddressListener) : BaseAdapter() {
    val mContext = mContext
    var inflater: LayoutInflater? = null
    var data11: MutableList<AddressListInfo.AddressListModel>?=ArrayList()
    var listener1: OnEditAddressListener?=null
    var listener2: DelAddressListener?=null

    init {
        inflater = LayoutInflater.from(mContext)
        this.listener1 = listener11
        this.listener2 = listener22
    }

    override fun getItem(position: Int): Any? {
        // data11 starts as an empty list and is only replaced through setData, so these non-null
        // assertions hold unless it is set to null directly.
        return data11!!.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return data11!!.size
    }


    /**
     * A reused convertView must carry a Holder in its tag; the cast fails for any other view.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var view: View
        var holder:Holder
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.inlife_address_manager_list_item, null)
            holder = Holder(view)
            view.tag=holder
        }else{
            view=convertView
            holder=view.tag as Holder
        }
        // Address parts are joined with no separators, in the order province, city, area, poiName,
        // doorNumber.
        holder.tv_address.text = data11!![position].province + data11!![position].city + data11!![position].area + data11!![position].poiName +data11!![position].doorNumber
        holder.tv_phone.text = data11!![position].phone
        holder.tv_name.text = data11!![position].consignee

        // Click handlers are reattached on every bind so a recycled row reports its current
        // position, and the item is read from data11 at click time.
        holder.tv_edit.setOnClickListener {
            if (listener1!=null){
                listener1?.onEditAddressListener(position,data11!![position])
            }

        }

        holder.tv_del.setOnClickListener {
            if (listener2!=null){
                listener2?.onDelAddressListener(position,data11!![position])
            }
        }


        return view
    }

    companion object {
        class Holder(itemView: View){
            var tv_address:TextView = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_address)
            var tv_phone:TextView = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_phone)
            var tv_name:TextView = itemView.findViewById(com.belromex.inlife.R.id.tv_name)
            var tv_edit:TextView =itemView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_edit)
            var tv_del:TextView =itemView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_del)
        }
        interface OnEditAddressListener{
            fun onEditAddressListener(position: Int,addressListModel:AddressListInfo.AddressListModel)
        }
        interface DelAddressListener{
            fun onDelAddressListener(position: Int,addressListModel:AddressListInfo.AddressListModel)
        }
    }

    /**
     * The list is kept by reference, not copied; later changes to it appear after the next notify.
     */
    fun setData(data22:  MutableList<AddressListInfo.AddressListModel>) {
        this.data11 = data22
        notifyDataSetChanged()
    }
}
