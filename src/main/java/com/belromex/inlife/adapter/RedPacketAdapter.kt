/*
 * Shows LuckyMoneyInfo coupons in red_packet rows, each with its amount, a threshold line and a
 * name. Amounts pass through subZeroAndDot, so whole values lose their decimal part. The list is
 * fixed at construction, and rows have no click handling.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.data.LuckyMoneyInfo

class RedPacketAdapter(val mContext: Context,
                       val datas: List<LuckyMoneyInfo>): RecyclerView.Adapter<RedPacketAdapter.Companion.Holder>() {
    /**
     * Created once from mContext and reused by every onCreateViewHolder call.
     */
    val mInflater = LayoutInflater.from(mContext)

    override fun getItemCount(): Int {
        return datas.size
    }

    /**
     * Strips trailing zeros after a decimal point and then a trailing dot: "12.50" becomes "12.5",
     * and "10.0" becomes "10." and then "10". A string with no dot, or with the dot at index 0, is
     * returned unchanged, so "100" keeps its zeros.
     */
    fun subZeroAndDot(s: String): String? {
        var s = s
        if (s.indexOf(".") > 0) {
            s = s.replace("0+?$".toRegex(), "")//去掉多余的0
            s = s.replace("[.]$".toRegex(), "")//如最后一位是.则去掉
        }
        return s
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val info = datas[position]
        holder.tvCouponPrice.text = subZeroAndDot(info.denomination.toString())
        // A useCondition above 0 shows as 满<amount>可用; a value of 0 or less shows 无门槛.
        if (info.useCondition > 0) {
            holder.tv_status.text = "满" + subZeroAndDot(info.useCondition.toString()) + "可用"
        } else {
            holder.tv_status.text = "无门槛"
        }
        holder.tv_name.text = info.names
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = mInflater.inflate(R.layout.red_packet, parent, false)
        val holder = Holder(view)
        return holder
    }

    companion object {
        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView){
            val tvCouponPrice: TextView = itemView.findViewById(R.id.tvCouponPrice)
            val tv_status: TextView = itemView.findViewById(R.id.tv_status)
            val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        }
    }
}
