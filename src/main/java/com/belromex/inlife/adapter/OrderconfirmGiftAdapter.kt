/*
 * Lists shopping cards (GiftListtemBean) that can be applied when confirming an order. Each row
 * shows the card number, balance, either the face value or a rechargeable label, the validity
 * period, and a selected or unselected radio image. Taps go out as positions through an optional
 * OnItemClickListener. The adapter never flips isSelected itself, so the caller must update the
 * items and refresh the list to move the selection.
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
import com.belromex.inlife.model.GiftListtemBean

class OrderconfirmGiftAdapter(
    var mContext: Context,
    var mData: List<GiftListtemBean> = mutableListOf()
) : RecyclerView.Adapter<OrderconfirmGiftAdapter.Companion.GiftHolder>() {

    override fun getItemCount(): Int {
        return mData.size
    }

    var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: GiftHolder, b: Int) {
        val item = mData[b]
        // The radio is a background image swapped according to isSelected, not a checkable widget,
        // so its state comes only from the data on each bind.
        if (item.isSelected) {
            holder.rb.setBackgroundResource(R.mipmap.gift_rb_select)
        } else {
            holder.rb.setBackgroundResource(R.mipmap.gift_rb_unselect)
        }
        holder.itemView.setOnClickListener {
            listener?.onItemClick(b)
        }
        holder.tv_num.text = "购物卡：${item.cardNo}"
        holder.tv_balance.text = "余额：￥${item.balance}"
        // Only a canDeposit value of exactly "Y" shows the rechargeable label. Any other value,
        // including lower case or null, shows the face value in yuan.
        if (item.canDeposit == "Y") {
            holder.tv_facevalue.text = "可充值"
        } else {
            holder.tv_facevalue.text = "面值：${item.faceValue}元"

        }
        // Takes the first ten characters of each date and turns dashes into dots, so a value
        // starting yyyy-MM-dd prints as yyyy.MM.dd. Both dates must have at least ten characters,
        // or substring throws.
        holder.tv_time.text = "有效期：${item.enableDate.substring(0, 10).replace(
            "-",
            "."
        )}-${item.disableDate.substring(0, 10).replace("-", ".")}"

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.orderconfirm_gift_available_item, parent, false)
        return GiftHolder(view)
    }

    companion object {
        class GiftHolder(item: View) : RecyclerView.ViewHolder(item) {
            val rb: ImageView = item.findViewById(R.id.rb)
            val tv_num: TextView = item.findViewById(R.id.tv_num)
            val tv_balance: TextView = item.findViewById(R.id.tv_balance)
            val tv_facevalue: TextView = item.findViewById(R.id.tv_facevalue)
            val tv_time: TextView = item.findViewById(R.id.tv_time)

        }

        interface OnItemClickListener {
            fun onItemClick(position: Int)
        }
    }
}
