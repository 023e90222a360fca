/*
 * Binds flash-sale time slots from SeckillTimeBean.Data into RecyclerView rows, each showing a
 * formatted start time and a state text. The selected look of a row comes only from the item's
 * isSelected flag, which the adapter reads but never changes, so a new selection shows only after
 * the flags change and the rows are bound again. Row taps go by position to the optional
 * OnItemClickListener.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belromex.inlife.R
import com.belromex.inlife.model.SeckillTimeBean
import com.belromex.tools.TimeUtils

class SeckillTimeAdapter(var mContext: Context, var mData: List<SeckillTimeBean.Data> = ArrayList())
    : RecyclerView.Adapter<SeckillTimeAdapter.Companion.SeckillTimeHolder>() {

    companion object {
        /**
         * Views are looked up once per inflated row and reused on every rebind.
         */
        class SeckillTimeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tv_time = itemView.findViewById<View>(com.quamevik.ymLifeStyle.R.id.tv_time) as TextView
            val tv_status = itemView.findViewById<View>(com.quamevik.ymLifeStyle.R.id.tv_status) as TextView
            val iv_select = itemView.findViewById<View>(com.belromex.R.id.iv_select) as ImageView
        }

        interface OnItemClickListener{
            fun onItemClick(position: Int)
        }
    }

    /**
     * Stays null until setOnItemClickListener is called; taps are dropped while it is null.
     */
    var  listener: OnItemClickListener?=null

    fun setOnItemClickListener(listener: OnItemClickListener){
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: SeckillTimeHolder, position: Int) {
        val item = mData[position]
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position)
        }
        // Both branches set the icon visibility and both text colours, so a recycled row never
        // keeps the previous item's look. Unselected rows hide iv_select with INVISIBLE, which
        // keeps its space, and use the text_999 and text_333 colours.
        if (item.isSelected){
            holder.iv_select.visibility = View.VISIBLE
            holder.tv_status.setTextColor(mContext.resources.getColor(R.color.white, null))
            holder.tv_time.setTextColor(mContext.resources.getColor(R.color.white, null))
        }else{
            holder.iv_select.visibility = View.INVISIBLE
            holder.tv_status.setTextColor(mContext.resources.getColor(R.color.text_999, null))
            holder.tv_time.setTextColor(mContext.resources.getColor(R.color.text_333, null))
        }
        holder.tv_status.text = item.state
        // begin is multiplied by 1000L, so the product is a Long and cannot overflow Int; a begin
        // of 3600, for example, becomes 3600000 before TimeUtils.transferToDate3 formats it.
        holder.tv_time.text = TimeUtils.transferToDate3(item.begin*1000L)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeckillTimeHolder {
        val view = LayoutInflater.from(mContext).inflate(com.belromex.R.layout.seckill_time_item, parent, false)
        var holder = SeckillTimeHolder(view)
        return holder
    }
}
