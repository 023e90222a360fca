/*
 * Shows category tiles, each with a title and an image, from a list trimmed to a fixed count, and
 * reports tile taps by index to an optional listener.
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
import com.belromex.data.ComprehensiveIndexFixedResponse
import com.belromex.listener.OnRecyclerViewItemClickListener
import com.belromex.tools.DensityUtil
import com.belromex.tools.ImageUtil

class ComprehensiveFenleiAdapter(val mContext: Context) : RecyclerView.Adapter<ComprehensiveFenleiAdapter.Holder>() {
    var listener: OnRecyclerViewItemClickListener? = null
    var data: List<ComprehensiveIndexFixedResponse.Fenlei> = ArrayList()
    val mInflater: LayoutInflater = LayoutInflater.from(mContext)

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Trimming works like this: 12 items become 10, 9 become 8 and 7 become 6, while lists of
     * exactly 10, 8, 6 or fewer than 6 stay as given. subList keeps a view over the caller's list
     * rather than a copy.
     */
    fun updateData(data: List<ComprehensiveIndexFixedResponse.Fenlei>) {
        this.data = data
        // 只保留 10、8 或 6 个分类
        when {
            this.data.size>10-> this.data = this.data.subList(0,10)
            this.data.size in 8..9 ->this.data = this.data.subList(0,8)
            this.data.size in 6..7 ->this.data = this.data.subList(0,6)
        }
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.tvFenlei?.setText(data[position].title)
        ImageUtil.loader(data[position].pic).imageView(holder.ivFenlei).into(mContext)
        // When listener is null, taps are ignored.
        holder.itemView?.setOnClickListener {
            listener?.onItemClick(position)
        }
        // After trimming, sizes 10 and 5 pass 90 to setViewParms, while 8 and 6 pass 100.
        when(data.size%5){
            0->DensityUtil.getInstance().setViewParms(holder.ivFenlei,90)
            else->DensityUtil.getInstance().setViewParms(holder.ivFenlei,100)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val v = mInflater.inflate(R.layout.item_comprehensive_index_fenlei_item, parent, false)
        return Holder(v)
    }

    /**
     * Declared as an inner class, so each holder keeps a reference to the adapter.
     */
    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvFenlei = itemView.findViewById<TextView>(R.id.tvFenlei)
        val ivFenlei = itemView.findViewById<ImageView>(R.id.ivFenlei)
    }
}
