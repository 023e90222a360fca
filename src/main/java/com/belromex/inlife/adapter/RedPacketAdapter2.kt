/*
 * Shows the same coupon rows as the plain red packet list, inflated from red_packet2, adding a
 * remaining-validity line. Each bind sets the amount, threshold, name and time text, then wires
 * the row tap to report its position to an OnItemClickListener set through setOnItemClickListener.
 * Amount and threshold pass through subZeroAndDot, so for example 5.00 shows as 5.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.data.LuckyMoneyInfo

class RedPacketAdapter2(val mContext: Context,
                        val datas: List<LuckyMoneyInfo>): RecyclerView.Adapter<RedPacketAdapter2.Companion.Holder>() {
    val mInflater = LayoutInflater.from(mContext)
    /**
     * Null until setOnItemClickListener is called; taps before then are ignored through ?.
     */
    var listener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return datas.size
    }

    fun setOnItemClickListener(listener: OnItemClickListener){
        this.listener = listener
    }

    /**
     * Trailing zeros after a dot are removed, then a dangling dot: "8.0" becomes "8", and "8.05"
     * stays "8.05" because its last character is not a zero. Strings without a dot are untouched.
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
        holder.tvCouponPrice.text = subZeroAndDot(info.denomination.toString()) //券金额
        // Thresholds above 0 read 满<amount>可用, and anything else reads 无门槛.
        if (info.useCondition > 0) {
            holder.tv_status.text = "满" + subZeroAndDot(info.useCondition.toString()) + "可用" //门槛
        } else {
            holder.tv_status.text = "无门槛"
        }
        holder.tv_name.text = info.names     //描述
        // tv_time is written only when surplusTimeStr is non-empty. Otherwise its text is
        // cleared.
        if (!TextUtils.isEmpty(info.surplusTimeStr)){ //剩余有效期时间串
            holder.tv_time.text = info.surplusTimeStr
        } else {
            holder.tv_time.text = ""
        }
        // The listener receives the position captured at this bind.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = mInflater.inflate(R.layout.red_packet2, parent, false)
        val holder = Holder(view)
        return holder
    }

    companion object {
        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView){
            val tvCouponPrice: TextView = itemView.findViewById(R.id.tvCouponPrice)
            val tv_status: TextView = itemView.findViewById(R.id.tv_status)
            val tv_name: TextView = itemView.findViewById(R.id.tv_name)
            val tv_time: TextView = itemView.findViewById(R.id.tv_time)
        }
        /**
         * Implemented by the host screen to react to a coupon row tap by its adapter position.
         */
        public interface OnItemClickListener{
            open fun onItemClick(position: Int)
        }
    }
}
