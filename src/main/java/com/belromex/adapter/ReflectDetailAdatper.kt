/*
 * Renders a list of monthly groups. Each row has a month header and one child row per entry,
 * inflated into ll_item. The header shows the year only when the group is not from the current
 * year. The divider under a row is chosen by comparing its year with the next group's year. updata
 * swaps in a whole new list and redraws every row, so there are no partial updates.
 */
package com.belromex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.data.CashApplayDayInfo
import com.belromex.data.CashApplyDayListInfo
import com.belromex.tools.TimeUtils

import java.util.ArrayList

/**
 * mData is held by reference and is public and mutable, so changes made to it from outside only
 * show up after a notify call such as updata.
 */
class ReflectDetailAdatper(var mData: ArrayList<CashApplyDayListInfo>, val context: Context) : RecyclerView.Adapter<ReflectDetailAdatper.Companion.ReflectDetailHolder>() {

    companion object {
        /**
         * The views are looked up once per holder and reused across binds, so every bind must
         * reset each of them.
         */
        class ReflectDetailHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
            val tv_time = itemView.findViewById<TextView>(R.id.tv_time)
            val ll_item= itemView.findViewById<LinearLayout>(R.id.ll_item)
            val line=itemView.findViewById<View>(R.id.line)
            val line1=itemView.findViewById<View>(R.id.line1)

        }

    }
    override fun getItemCount(): Int {
        return mData.size
    }


    /**
     * The caller's list becomes the backing list as is, without a copy, and notifyDataSetChanged
     * rebinds all visible rows.
     */
    fun updata(mData: ArrayList<CashApplyDayListInfo>) {
        this.mData = mData
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ReflectDetailHolder, position: Int) {
        // The current year is formatted as "yyyy" and compared as a string. A group whose
        // applyDateYear matches gets a header with only the month, and any other group gets the
        // year followed by the month.
        val year = TimeUtils.transferLongToDate("yyyy", System.currentTimeMillis())
        if (year.equals(mData[position].applyDateYear)) {
            holder.tv_time.text=  mData[position].applyDateMonth+"月提现明细"
        } else {
            holder.tv_time.text= mData[position].applyDateYear+"年"+  mData[position].applyDateMonth+"月提现明细"
        }

        // line1 separates entries of different years, line separates entries of the same year
        if (position + 1 < mData.size && mData[position + 1].applyDateYear.length > 0) {
            // The divider depends on the next entry. On the last entry, or when the next year is
            // empty, both dividers are hidden.
            if (mData[position].applyDateYear != mData[position + 1].applyDateYear) {
                holder.line1.visibility = View.VISIBLE
                holder.line.visibility = View.GONE
            } else {
                holder.line.visibility = View.VISIBLE
                holder.line1.visibility = View.GONE
            }
        } else {
            holder.line.visibility = View.GONE
            holder.line1.visibility = View.GONE
        }
        // Holders are recycled, so the child rows from the group previously bound here must be
        // cleared first, or they would pile up under this header.
        holder.ll_item.removeAllViews()
        mData[position].cashApplyDayList.forEach {
            // Each entry in cashApplyDayList gets its own child view with its time, its amount
            // prefixed by "+", and a status label.
            val view = LayoutInflater.from(context).inflate(R.layout.item_reflect_detail_item, null)
            val tv_time=view.findViewById<TextView>(R.id.tv_time)
            tv_time.text=TimeUtils.transferToDate(it.createdAt)
            val tv_price=view.findViewById<TextView>(R.id.tv_price)
            tv_price.text= "+"+it.amount+" 元"
            val tv_status=view.findViewById<TextView>(R.id.tv_status)
           // Status 1 and 5 share one label and 10 has its own. 15 and any other value share a
           // third label.
           tv_status.text= when(it.status){
               1->{
                   "审核中"
               }
                5->{
                    "审核中"
                }
                10->{
                    "已驳回"
                }
                15->{
                    "已到帐"
                }
                else->{
                    "已到帐"
                }
            }
            val tv_status1=view.findViewById<TextView>(R.id.tv_status)
            // The colour is chosen separately from the label: 1 and 5 are red, and 10 and 15 use
            // text_333. Any other status uses c999999, so it shares a label with 15 but not its
            // colour.
            tv_status1.setTextColor(ContextCompat.getColor(context, when(it.status){
                1->{
                    R.color.red
                }
                5->{
                    R.color.red
                }
                10->{
                    R.color.text_333
                }
                15->{
                    R.color.text_333
                }
                else->{
                    R.color.c999999
                }
            }))
            holder.ll_item.addView(view,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT)
        }
        // The row height is reset to wrap content so it grows or shrinks with the number of child
        // rows added above.
        holder.itemView.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReflectDetailHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_reflect_detail, parent, false)
        return ReflectDetailHolder(view)
    }
}
