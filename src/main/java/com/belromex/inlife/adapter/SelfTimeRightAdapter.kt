/*
 * Shows the time slots of OrderPurchaseInfo.FetchBean items as rows in a RecyclerView, marking the
 * checked slot and labeling unavailable ones. Data arrives through the constructor or upData, and
 * onBindViewHolder styles each row from its status and isCheck. Taps are passed to an optional
 * listener as the row position. Selection state lives in the beans, so the caller changes isCheck
 * and then refreshes the adapter.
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
import com.belromex.inlife.model.OrderPurchaseInfo

class SelfTimeRightAdapter(
    var mContext: Context,
    var mData: ArrayList<OrderPurchaseInfo.FetchBean> = ArrayList()
) :
    RecyclerView.Adapter<SelfTimeRightAdapter.Companion.GiftHolder>() {
    var listener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return mData.size
    }


    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /**
     * Stores the passed list itself rather than a copy and redraws every row. Later changes to
     * that list show only after another notify call.
     */
    fun upData(list: ArrayList<OrderPurchaseInfo.FetchBean>) {
        mData = list
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: GiftHolder, position: Int) {
        val bean = mData[position]
        // The position captured at bind time is what onItemClick receives, including for rows with
        // a non-zero status.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (listener != null) {
                    listener!!.onItemClick(position)
                }
            }
        })
        // Only status 0 lets the check state show. A row with any other status gets the time range
        // plus a fixed suffix, grey text and a hidden icon, even when isCheck is true. For
        // example, status 1 with isCheck true shows grey text and no icon.
        if (bean.status == 0) {
            holder.tv_time.setText(bean.startTime + "-" + bean.endTime)
            if (bean.isCheck) {
                holder.tv_time.setTextColor(Color.parseColor("#00B861"))
                // Visibility is set in every branch, so a recycled row never keeps a stale
                // selection icon.
                holder.iv_select_icon.setVisibility(View.VISIBLE)
            } else {
                holder.tv_time.setTextColor(Color.parseColor("#27292A"))
                holder.iv_select_icon.setVisibility(View.GONE)
            }
        } else {
            holder.tv_time.setText(bean.startTime + "-" + bean.endTime + "（已约满）")
            holder.tv_time.setTextColor(Color.parseColor("#999999"))
            holder.iv_select_icon.setVisibility(View.GONE)
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.selftime_right_item, parent, false)

        return GiftHolder(view)
    }

    companion object {
        interface OnItemClickListener {
            fun onItemClick(position: Int)
        }

        class GiftHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tv_time = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_time) as TextView
            val iv_select_icon = itemView.findViewById(R.id.iv_select_icon) as ImageView
        }
    }
}
