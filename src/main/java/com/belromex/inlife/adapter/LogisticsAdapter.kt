/*
 * Draws a vertical logistics timeline from LogisticsBean.Data, one row per entry showing its
 * context text and ftime. The row's position alone decides which connector lines and marker
 * appear. The first row gets a different marker and no line above, and the last row gets no line
 * below. Taps are reported by position.
 */
package com.belromex.inlife.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.inlife.model.LogisticsBean

class LogisticsAdapter(var mContext: Context, var mData: MutableList<LogisticsBean.Data> = mutableListOf()) : RecyclerView.Adapter<LogisticsAdapter.Companion.LogisticsHolder>() {

    var listener: OnItemClickListener? = null


    override fun getItemCount(): Int {
        return mData.size
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: LogisticsHolder, @SuppressLint("RecyclerView") position: Int) {
        val
                bean = mData[position]

        holder.itemView.setOnClickListener {
            listener?.onItemClick(position)
        }
        // INVISIBLE keeps the top line's space so row content stays aligned while the timeline
        // starts at the first marker. iv and iv2 swap so that only the first row shows iv.
        if (position==0){
            holder.line.visibility =View.INVISIBLE
            holder.iv.visibility =View.VISIBLE
            holder.iv2.visibility =View.GONE
        }else{
            holder.line.visibility =View.VISIBLE
            holder.iv.visibility =View.GONE
            holder.iv2.visibility =View.VISIBLE
        }
        // This test runs apart from the first-row test, so a one-item list hides both lines. With
        // three items, row 0 hides line, row 1 shows both lines and row 2 hides line2.
        if (position==mData.size-1){
            holder.line2.visibility =View.INVISIBLE
        }else{
            holder.line2.visibility =View.VISIBLE
        }

        holder.tv_name.text = bean.context
        holder.tv_time.text = bean.ftime

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogisticsHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_inlife_logistics, parent, false)
        return LogisticsHolder(view)
    }


    companion object {

        class LogisticsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val line: View = itemView.findViewById(R.id.line)
            val line2: View = itemView.findViewById(R.id.line2)
            val iv: View = itemView.findViewById(R.id.iv)
            val iv2: View = itemView.findViewById(R.id.iv2)

            val tv_name: TextView = itemView.findViewById(R.id.tv_name)
            val tv_time: TextView = itemView.findViewById(R.id.tv_time)


        }

        interface OnItemClickListener {
            fun onItemClick(position: Int)
        }
    }
}
