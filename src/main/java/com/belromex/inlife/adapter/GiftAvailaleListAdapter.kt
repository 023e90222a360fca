/*
 * Turns a list of gift-card records into RecyclerView rows built from gift_available_item. Each
 * GiftHolder looks up its TextViews once, and onBindViewHolder fills them from the record at that
 * position. Taps on the row, the record link and the code view go to one OnItemClickListener,
 * which gets only the position, so the caller must look the record up again in mData.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.inlife.model.GiftListtemBean

class GiftAvailaleListAdapter(var mContext: Context, var mData: MutableList<GiftListtemBean> = mutableListOf()) : RecyclerView.Adapter<GiftAvailaleListAdapter.Companion.GiftHolder>() {
    override fun getItemCount(): Int {
        return this.mData.size
    }

    companion object {
        /**
         * The adapter calls each callback with the bound position, and only when a listener has
         * been set.
         */
        interface OnItemClickListener {
            fun onItemClick(position: Int)
            fun onRecordClick(position: Int)
            fun onCodeClick(position: Int)
        }

        /**
         * Each view is looked up once when the holder is created. The casts throw if
         * gift_available_item lacks any of these ids or uses a view that is not a TextView.
         */
        class GiftHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val rv_record = itemView.findViewById<View>(R.id.rv_record) as TextView
            val tv_code = itemView.findViewById<View>(R.id.tv_code) as TextView
            val tv_num = itemView.findViewById<View>(R.id.tv_num) as TextView
            val tv_balance = itemView.findViewById<View>(R.id.tv_balance) as TextView
            val tv_facevalue = itemView.findViewById<View>(R.id.tv_facevalue) as TextView
            val tv_time = itemView.findViewById<View>(R.id.tv_time) as TextView

        }
    }

    /**
     * While this is null, every tap is ignored through the safe calls in onBindViewHolder.
     */
    var listener: OnItemClickListener? = null;

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener;
    }
    override fun onBindViewHolder(holder: GiftHolder, position: Int) {
        val data: GiftListtemBean? = mData.get(position)
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position);
        }
        // Setting flags replaces the whole flag set, which clears anti-aliasing, so the next line
        // turns it back on.
        holder.rv_record.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        holder.rv_record.paint.isAntiAlias = true;
        holder.rv_record.setOnClickListener {
            listener?.onRecordClick(position);
        }
        holder.tv_code.setOnClickListener { listener?.onCodeClick(position) }
        if (data != null) {
            holder.tv_num.text = "购物卡：" +data?.cardNo
            holder.tv_balance.text ="余额：￥" + data?.balance
            // The shopping-card line shows "rechargeable" for "Y", and the face value in yuan for
            // any other value, including null.
            if(data.canDeposit == "Y"){
                holder.tv_facevalue.text = "可充值"
            }else{
                holder.tv_facevalue.text = "面值：" + data?.faceValue +"元"
            }
            // Each date keeps its first ten characters with dashes turned into dots, so
            // "yyyy-MM-dd hh:mm" becomes "yyyy.MM.dd". A date shorter than ten characters makes
            // substring throw.
            holder.tv_time.text = "有效期："+ data.enableDate.substring(0,10).replace("-", ".") +
                    "-" +data.disableDate.substring(0,10).replace("-", ".")
        };

    }

    /**
     * Passing false leaves attaching the row to the RecyclerView, which does it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftHolder {
        var item =
            LayoutInflater.from(mContext).inflate(R.layout.gift_available_item, parent, false)
        return GiftHolder(item)
    }
}
