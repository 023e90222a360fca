/*
 * Shows gift choices in a RecyclerView, setting each row's image from the item's isSelected flag
 * and passing row taps to listener. The adapter never changes selection itself. The caller updates
 * mData in onItemClick and then notifies the adapter to redraw.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.inlife.model.GiftItemBean

class GiftAdapter(



        var mContext: Context,
        var mData: MutableList<GiftItemBean> = mutableListOf()
) :
        RecyclerView.Adapter<GiftAdapter.Companion.GiftHolder>() {
    var listener: OnItemClickListener?=null
    override fun getItemCount(): Int = mData.size

    /**
     * 设置监听
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: GiftHolder, position: Int) {
        // Both branches set a background, so a recycled holder never keeps the image from its
        // earlier row.
        if(mData[position].isSelected()){
            holder.rb.setBackgroundResource(R.mipmap.gift_rb_select)
        }else{
            holder.rb.setBackgroundResource(R.mipmap.gift_rb_unselect)
        }
        // The lambda captures position at bind time. If listener is null, the tap is ignored.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.gift_item, parent, false)
        return GiftHolder(view)

    }

    companion object {
        class GiftHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val rb: ImageView = itemView.findViewById(R.id.rb)

        }

        interface OnItemClickListener {
            fun onItemClick(position:Int)

        }
    }
}
