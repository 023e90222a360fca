/*
 * Binds a list of tags to a RecyclerView, showing each tag's name. Entries whose isSelected flag
 * is true also get an indicator and green text. The adapter only reads that flag. A click reports
 * the row's position to the listener from setOnItemClickListener, and the caller handles any
 * change of selection and the redraw.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belromex.R
import com.belromex.inlife.model.GoodestagBean

class TopicTagListAdapter(var mContext: Context, var mData: List<GoodestagBean> = ArrayList()) : RecyclerView.Adapter<TopicTagListAdapter.Companion.GiftHolder>() {

    var listener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return mData!!.size
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: GiftHolder, position: Int) {
        val bean = mData!![position]
        // The handler captures the position given at bind time. A click with no listener set does
        // nothing.
        holder.itemView.setOnClickListener {
            if (listener != null) {
                listener!!.onItemClick(position)
            }
        }
        if (bean != null) {
            holder.tv_tag.text = bean.tagName
            if (bean.isSelected) {
                holder.iv_indicator.setVisibility(View.VISIBLE)
                holder.tv_tag.setTextColor(Color.parseColor("#00b861"))
            } else {
                // Both branches set visibility and color because a recycled holder may still carry
                // the other state's styling. GONE also removes the indicator's space from the
                // layout.
                holder.iv_indicator.visibility = View.GONE
                holder.tv_tag.setTextColor(Color.parseColor("#222222"))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.tag_item, parent, false)
        return GiftHolder(view)
    }

    companion object {

        class GiftHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tv_tag: TextView
            val rl_tag: RelativeLayout
            val iv_indicator: ImageView

            init {
                tv_tag = itemView.findViewById(R.id.tv_tag)

                rl_tag = itemView.findViewById(R.id.rl_tag)

                iv_indicator = itemView.findViewById(R.id.iv_indicator)
            }
        }

        interface OnItemClickListener {
            fun onItemClick(position: Int)
        }
    }
}
