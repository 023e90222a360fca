/*
 * Renders a list of SelfTimeBean entries as selectable date rows in a RecyclerView, each row
 * showing a label built from the bean's name and colored by its isCheck flag. onCreateViewHolder
 * inflates a row, GiftHolder looks up its text view and container once, and onBindViewHolder fills
 * them per position. Taps go to the optional listener as the row position. The adapter never
 * changes isCheck itself, so the caller must update the beans and refresh the adapter to move the
 * highlight.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belromex.inlife.R
import com.belromex.inlife.model.SelfTimeBean
import com.belromex.tools.TimeUtils

class SelfTimeLeftAdapter(var mContext: Context, var mData: List<SelfTimeBean> = ArrayList()) :
    RecyclerView.Adapter<SelfTimeLeftAdapter.Companion.GiftHolder>() {
    /**
     * Null until setOnItemClickListener is called, and taps are ignored while it is null.
     */
    var listener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return mData.size
    }


    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: GiftHolder, position: Int) {
        val bean = mData[position]
        // A new click listener is set on every bind because a recycled holder would otherwise keep
        // the one for the position it last showed.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (listener != null) {
                    listener!!.onItemClick(position)
                }
            }
        })
        // Only rows 0 and 1 get a fixed prefix followed by the getWeekOfDate result for the bean's
        // name in parentheses. From position 2 on, the raw name is shown.
        if (position == 0) {
            holder.tv_time.setText("今天(" + TimeUtils.getWeekOfDate(bean.name) + ")")
        } else if (position == 1) {
            holder.tv_time.setText("明天(" + TimeUtils.getWeekOfDate(bean.name) + ")")
        } else {
            holder.tv_time.setText(bean.name)
        }
        // Both branches set the background and the text color, so a recycled row never keeps the
        // styling of its previous item.
        if (bean.isCheck) {
            holder.rl_time.setBackgroundResource(R.color.white)
            holder.tv_time.setTextColor(Color.parseColor("#27292A"))
        } else {
            holder.rl_time.setBackgroundColor(Color.parseColor("#F7F8F9"))
            holder.tv_time.setTextColor(Color.parseColor("#999999"))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftHolder {
        val view = LayoutInflater.from(mContext).inflate(com.belromex.R.layout.selftime_left_item, parent, false)

        return GiftHolder(view)
    }

    companion object {
        interface OnItemClickListener {
            fun onItemClick(position: Int)
        }

        class GiftHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tv_time = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_time) as TextView
            val rl_time = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.rl_time) as RelativeLayout
        }
    }
}
