/*
 * Lists strings in a BaseAdapter whose rows reuse the no-support-address item layout, showing each
 * string as the name next to fixed phone and address text. Tapping a row's edit area calls the
 * single listener given at construction, passing no position or data. The list is supplied through
 * setData and emptied by removeData. Neither method calls notifyDataSetChanged, so the list view
 * only refreshes when that is called elsewhere.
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

class InLifeChooseOrderSupportAddressAdapter(mContext:Context, private val onConfirmOrderEditNoAddress: OnConfirmOrderEditNoAddressListener) : BaseAdapter() {
    var inflater: LayoutInflater? = null
    var datas: MutableList<String> = ArrayList<String>()
    var mCxt: Context? = null

    init {
        mCxt = mContext
        inflater = LayoutInflater.from(mContext)
    }

    override fun getItem(position: Int): Any {
        return datas.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return datas.size
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var view: View
        var holder: Holder
        if (convertView == null){
            view=View.inflate(mCxt, R.layout.inlife_confirm_order_no_support_address_list_item, null)
            holder= Holder(view)
            view.tag=holder
        }else{
            view=convertView
            holder=view.tag as Holder
        }
        holder.name1.text=datas.get(position)
        holder.phone1.text="13000000000"
        holder.address1.text="地球两端"
        // The select icon is hidden on every bind, so no row in this list shows it.
        holder.iv_select_icon.visibility= View.GONE

        // The listener takes no arguments, so every row's edit area triggers the same action
        // regardless of position.
        holder.edit1.setOnClickListener {
            onConfirmOrderEditNoAddress.onConfirmOrderEditNoAddressListener()
        }

        return view
    }

    /**
     * Only the caller's list reference is stored, so a later removeData clears that same list for
     * the caller too.
     */
    fun setData(data: MutableList<String>) {
        this.datas = data
    }
    fun removeData(){
        datas.clear()
    }

    companion object {
        class Holder(itemView: View){
            val edit1:FrameLayout = itemView.findViewById(R.id.edit2)
            val iv_select_icon: ImageView = itemView.findViewById(R.id.iv_select_icon2)
            val name1:TextView = itemView.findViewById(R.id.name2)
            val phone1:TextView = itemView.findViewById(R.id.phone2)
            val address1:TextView =itemView.findViewById(R.id.address2)
        }

        interface OnConfirmOrderEditNoAddressListener{
            fun onConfirmOrderEditNoAddressListener()
        }
    }

}
