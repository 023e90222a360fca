/*
 * Shows gift cards in a RecyclerView, one row per GiftListtemBean in mData. onCreateViewHolder
 * inflates the row layout and GiftHolder looks up its views once. onBindViewHolder then fills
 * those views from the bean at that position and wires a row tap to the listener. Because each tap
 * reads the listener field when it happens, setOnItemClickListener may be called before or after
 * rows are bound.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.inlife.adapter.OrderconfirmGiftNotAdapter.Companion.GiftHolder
import com.belromex.inlife.model.GiftListtemBean

class OrderconfirmGiftNotAdapter(var mContext: Context, var mData:  MutableList <GiftListtemBean> = mutableListOf()):RecyclerView.Adapter<GiftHolder>(){

    /**
     * Null until setOnItemClickListener is called, and taps made before then do nothing.
     */
    var listener : OnItemClickListener? = null

    override fun getItemCount(): Int {
        return mData.size
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: GiftHolder, position: Int) {
        val bean = mData[position]
        // The lambda keeps the position this row had when it was bound, and that is the position
        // reported to the listener.
        holder.itemView.setOnClickListener {
             listener?.let { it.onItemClick(position) }
        }
        bean?.let {
            holder.tv_num.text = "购物卡：${it.cardNo}"
            holder.tv_balance.text ="余额：￥${it.balance}"
            // Only the exact string "Y" shows the rechargeable label; any other value shows the
            // face value in yuan instead.
            if(it.canDeposit=="Y"){
                holder.tv_facevalue.text ="可充值"
            }else{
                holder.tv_facevalue.text ="面值：${it.faceValue}元"
            }
            // Keeps the first ten characters of each date and swaps dashes for dots, so a
            // yyyy-MM-dd value with a time suffix becomes yyyy.MM.dd. Both strings must be at
            // least ten characters long or substring throws.
            holder.tv_time.text ="有效期：${it.enableDate.substring(0,10).replace("-", ".")}-${it.disableDate.substring(0,10).replace("-", ".")}"
            // Status "Q" and status "S" each pick their own icon, and every other status falls to
            // the third icon.
            when(it.status){
                "Q"-> holder.iv_status.setBackgroundResource(R.mipmap.gift_status1)
                "S"->holder.iv_status.setBackgroundResource(R.mipmap.gift_status2)
                else-> holder.iv_status.setBackgroundResource(R.mipmap.gift_status3)
            }
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.orderconfirm_gift_notavailable_item, parent, false)
        return GiftHolder(view)
    }

    companion object {

        /**
         * Resolves the five row views once per holder, so rebinding a recycled row does not search
         * the view tree again.
         */
        class GiftHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
            val tv_num = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_num) as TextView
            val tv_balance = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_balance) as TextView
            val tv_facevalue = itemView.findViewById(R.id.tv_facevalue) as TextView
            val tv_time = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_time) as TextView
            val iv_status = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.iv_status) as ImageView
        }

        /**
         * Receives the adapter position of the tapped row.
         */
        interface OnItemClickListener {
            fun onItemClick(position: Int)
        }
    }
}
