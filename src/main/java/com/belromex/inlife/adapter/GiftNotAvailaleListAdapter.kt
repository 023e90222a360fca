/*
 * Binds a list of gift-card entries to rows of the gift_notavailable_item layout for a
 * RecyclerView. onCreateViewHolder inflates a row and caches its views in GiftHolder.
 * onBindViewHolder fills those views from the entry at the bound position and wires two click
 * targets. Clicks go to whatever OnItemClickListener was last set, and are ignored while none is
 * set.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belromex.R
import com.belromex.inlife.model.GiftListtemBean

class GiftNotAvailaleListAdapter(var mContext: Context, var mData: MutableList<GiftListtemBean?> = mutableListOf()) :
    RecyclerView.Adapter<GiftNotAvailaleListAdapter.Companion.GiftHolder>() {

    companion object {
        class GiftHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val rv_record: TextView = itemView.findViewById(R.id.rv_record)
            val tv_num: TextView = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_num)
            val tv_balance: TextView = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_balance)
            val tv_facevalue: TextView = itemView.findViewById(R.id.tv_facevalue)
            val tv_time: TextView = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_time)
            val iv_status: ImageView = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.iv_status)
        }


        /**
         * Taps on the whole row go to onItemClick, and taps on the underlined record text go to
         * onRecordClick. Both receive the position captured when the row was bound.
         */
        interface OnItemClickListener {
            fun onItemClick(position: Int)
            fun onRecordClick(position: Int)
        }

    }

    var listener: OnItemClickListener? = null
    override fun getItemCount(): Int {
        return mData.size
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }


    override fun onBindViewHolder(holder: GiftHolder, position: Int) {
        val bean = mData[position]
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position)
        }
        // Assigning flags replaces every existing paint flag, anti-aliasing included, which is why
        // the next line turns anti-aliasing back on afterwards.
        holder.rv_record.paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
        holder.rv_record.paint.isAntiAlias = true //抗锯齿
        holder.rv_record.setOnClickListener {
            listener?.onRecordClick(position)
        }
        // A null entry leaves the text and status image exactly as the holder's previous bind set
        // them.
        bean?.let {
            holder.tv_num.text = "购物卡：${it.cardNo}"
            holder.tv_balance.text = "余额：￥${it.balance}"
            // Only an exact "Y" shows the rechargeable label; any other value, null included,
            // shows the face value instead.
            if (it.canDeposit == "Y") {
                holder.tv_facevalue.text = "可充值"
            } else {
                holder.tv_facevalue.text = "面值：${it.faceValue}元"
            }
            // Both dates need at least ten characters or substring throws. The first ten are kept
            // and their dashes become dots, so a value shaped yyyy-MM-dd... prints as yyyy.MM.dd.
            holder.tv_time.text = "有效期：${it.enableDate.substring(0, 10).replace("-", ".")}-${
                it.disableDate.substring(0, 10).replace("-", ".")
            }"

            // Status "Q" and "S" each pick their own background, and every other value falls
            // through to gift_status3.
            when (it.status) {
                "Q" -> {
                    holder.iv_status.setBackgroundResource(R.mipmap.gift_status1)
                }
                "S" -> {
                    holder.iv_status.setBackgroundResource(R.mipmap.gift_status2)
                }
                else -> {
                    holder.iv_status.setBackgroundResource(R.mipmap.gift_status3)
                }
            }


        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.gift_notavailable_item, parent, false)
        return GiftHolder(view)
    }


}
