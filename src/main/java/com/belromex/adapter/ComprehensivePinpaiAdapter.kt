/*
 * Shows a short list of Pinpai entries in a RecyclerView, each with an image, a title and a
 * subtitle. updateData trims the incoming list and refreshes the whole view, and getItemCount and
 * onBindViewHolder then read that same data field. A tap on a row is passed by position to the
 * optional listener.
 */
package com.belromex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.data.ComprehensiveIndexVariableResponse
import com.belromex.listener.OnRecyclerViewItemClickListener
import com.belromex.tools.ImageUtil

class ComprehensivePinpaiAdapter(val mContext: Context) : RecyclerView.Adapter<ComprehensivePinpaiAdapter.Holder>() {

    val mInflater: LayoutInflater = LayoutInflater.from(mContext)

    var data = mutableListOf<ComprehensiveIndexVariableResponse.Pinpai>()

    var listener: OnRecyclerViewItemClickListener? = null

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivPinpai = itemView.findViewById<ImageView>(R.id.ivPinpai)
        val tvPinpaiTitle = itemView.findViewById<TextView>(R.id.tvPinpaiTitle)
        val tvPinpaiSubTitle = itemView.findViewById<TextView>(R.id.tvPinpaiSubTitle)
    }

    /**
     * Keeps at most ten entries and, when more than one remains, drops the last entry of an odd
     * count. For example, 13 entries become 10, 7 become 6, and a single entry stays as it is. The
     * passed list is kept rather than copied, so the removals also show in the caller's list.
     */
    fun updateData(data: MutableList<ComprehensiveIndexVariableResponse.Pinpai>) {
        this.data = data
        if (this.data.size > 10) {
            this.data = this.data.subList(0, 10)
        }
        if (this.data.size > 1) {
            if (this.data.size % 2 == 1) {
                this.data.removeAt(this.data.size - 1)
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.tvPinpaiTitle?.text = data[position].title
        holder.tvPinpaiSubTitle?.text = data[position].subTitle

        ImageUtil.loader(data[position].pic).imageView(holder.ivPinpai).into(mContext)

        holder.itemView?.setOnClickListener {
            listener?.onItemClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = mInflater.inflate(R.layout.item_comprehensive_index_pinpai_list_item, parent, false)
        return Holder(view)
    }

}
