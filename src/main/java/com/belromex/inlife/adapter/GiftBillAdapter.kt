/*
 * Shows gift-card bill entries as RecyclerView rows built from gift_bill_item. The summary code of
 * each entry chooses the row's icon background and its label: recharge, refund, spend, or bind for
 * any other code. It also decides whether the amount is shown as money going out. Row taps go to
 * an optional OnItemClickListener, which gets the position only.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.inlife.model.GiftBillItemBean

class GiftBillAdapter(var mContext: Context, var mData: MutableList<GiftBillItemBean> = mutableListOf()) : RecyclerView.Adapter<GiftBillAdapter.Companion.GiftHolder>() {
    override fun getItemCount(): Int {
        return this.mData.size
    }

    companion object {
        interface OnItemClickListener {
            fun onItemClick(position: Int)
        }

        /**
         * The holder caches the logo image and the three text views once per inflated row, so
         * rebinding does not search the view tree again.
         */
        class GiftHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val iv_logo = itemView.findViewById<View>(R.id.iv_logo) as ImageView
            val tv_num = itemView.findViewById<View>(R.id.tv_num) as TextView
            val tv_time = itemView.findViewById<View>(R.id.tv_time) as TextView
            val tv_amount = itemView.findViewById<View>(R.id.tv_amount) as TextView

        }
    }

    /**
     * While this is null, row taps do nothing because of the safe call.
     */
    var listener: OnItemClickListener? = null;

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener;
    }
    override fun onBindViewHolder(holder: GiftHolder, position: Int) {
        val data: GiftBillItemBean? = mData.get(position)
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position);
        }
        if (data != null) {
            // Only "E", "R" and "S" have their own style. Every other value, null included, falls
            // to the bind style. Each branch sets the background and the label, so a recycled row
            // never keeps the previous entry's look.
            when (data.summary) {
                "E" -> {holder.iv_logo.setBackgroundResource(R.mipmap.gift_bill_status_bg)
                    holder.tv_num.text = "充值"
                }
                "R" -> {holder.iv_logo.setBackgroundResource(R.mipmap.gift_bill_status_bg3)
                    holder.tv_num.text = "退款"}
                "S" -> {holder.iv_logo.setBackgroundResource(R.mipmap.gift_bill_status_bg2)
                    holder.tv_num.text = "消费"}
                else -> {holder.iv_logo.setBackgroundResource(R.mipmap.gift_bill_status_bg1)
                holder.tv_num.text = "绑定"}
            };

            holder.tv_time.text =data?.occurDate;
            // Only spending is shown as an outflow. With an amount of 50, "S" shows "-￥50" in the
            // alert color, and every other code shows "￥50" in the dark text color. Both branches
            // reset the color, which recycled rows need.
            if(data.summary == "S"){
                holder.tv_amount.text = "-￥" + data?.amount
                holder.tv_amount.setTextColor(Color.parseColor("#E83224"))
            }else{
                holder.tv_amount.text = "￥" + data?.amount
                holder.tv_amount.setTextColor(Color.parseColor("#333333"))
            }
        };

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftHolder {
        var item =
            LayoutInflater.from(mContext).inflate(R.layout.gift_bill_item, parent, false)
        return GiftHolder(item)
    }
}
