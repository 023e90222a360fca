/*
 * Shows the user's saved delivery addresses through a BaseAdapter, one row per AddressListModel.
 * Edit and delete taps are handed back to the two listeners given at construction. The caller
 * pushes a list in with setData, which swaps the reference and triggers a redraw; getCount,
 * getItem and getView all read that same list. Rows are recycled through a Holder stored in the
 * view's tag, so findViewById runs only when a row is first inflated.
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

class InLifeAddressManagerListAdapter(mContext: Context, editListener: OnEditAddressListener, delListener: DelAddressListener) : BaseAdapter() {
    val mContext = mContext
    var inflater: LayoutInflater? = null
    /**
     * This field holds the caller's list itself, not a copy, so later changes to that list appear
     * on the next redraw.
     */
    var addresses: MutableList<AddressListInfo.AddressListModel>?=ArrayList()
    var editAddressListener: OnEditAddressListener?=null
    var delAddressListener: DelAddressListener?=null

    init {
        inflater = LayoutInflater.from(mContext)
        this.editAddressListener = editListener
        this.delAddressListener = delListener
    }

    override fun getItem(position: Int): Any? {
        // addresses starts as an empty list and is only replaced through setData, so these non-null
        // assertions hold unless it is set to null directly.
        return addresses!!.get(position)
    }

    /**
     * The id is just the position, so it identifies a slot rather than a particular address across
     * data changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return addresses!!.size
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var view: View
        var holder:Holder
        // A null convertView means there is no reusable row, so a new one is inflated and its
        // Holder is stored as the tag; otherwise that tag is cast back.
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.inlife_address_manager_list_item, null)
            holder = Holder(view)
            view.tag=holder
        }else{
            view=convertView
            holder=view.tag as Holder
        }
        // The address line joins province, city, area, poiName and doorNumber in that order, with
        // no separator between the parts.
        holder.tv_address.text = addresses!![position].province + addresses!![position].city + addresses!![position].area + addresses!![position].poiName +addresses!![position].doorNumber
        holder.tv_phone.text = addresses!![position].phone
        holder.tv_name.text = addresses!![position].consignee

        // Click handlers are reattached on every bind so a recycled row reports its current
        // position, and the item is read from addresses at click time.
        holder.tv_edit.setOnClickListener {
            if (editAddressListener!=null){
                editAddressListener?.onEditAddressListener(position,addresses!![position])
            }

        }

        // Delete reports the same position and model pair as edit; this adapter does not remove
        // the row itself.
        holder.tv_del.setOnClickListener {
            if (delAddressListener!=null){
                delAddressListener?.onDelAddressListener(position,addresses!![position])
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
     * This replaces the whole list and calls notifyDataSetChanged, so the list view rereads the
     * count and every visible row.
     */
    fun setData(addresses:  MutableList<AddressListInfo.AddressListModel>) {
        this.addresses = addresses
        notifyDataSetChanged()
    }
}
