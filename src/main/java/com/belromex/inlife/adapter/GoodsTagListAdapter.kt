/*
 * Shows tags as rows. Each row is green with white text when its isSelected flag is set, and white
 * with gray text otherwise. Taps are only passed on, as the bound position, to the listener given
 * to setOnItemClickListener. The adapter never changes isSelected itself, so the caller must
 * update the data and notify the adapter before a row's look changes.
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
import com.belromex.R
import com.belromex.inlife.model.GoodestagBean

class GoodsTagListAdapter (var mContext: Context, var mData:List<GoodestagBean> = ArrayList()):RecyclerView.Adapter<GoodsTagListAdapter.Companion.GiftHolder>(){

    companion object {
        interface OnItemClickListener{
            fun onItemClick(position:Int);
        }

        class GiftHolder (itemView: View ):RecyclerView.ViewHolder(itemView){
            val tv_tag = itemView.findViewById<View>(R.id.tv_tag) as TextView
            val rl_tag = itemView.findViewById<View>(R.id.rl_tag) as RelativeLayout
        }
    }

    /**
     * Null until it is set; taps before then do nothing.
     */
    var listener:OnItemClickListener? = null

    fun setOnItemClickListener(listener:OnItemClickListener){
        this.listener = listener

    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: GiftHolder, position: Int) {
        val bean = mData[position]
        // The position captured here is the one from binding time; it is not read again when the
        // tap happens.
        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                listener?.onItemClick(position)
            }
        })
        if (bean != null){
            holder.tv_tag.text = bean.tagName
            if (bean.isSelected){
                // The selected look: green background with white text.
                holder.rl_tag.setBackgroundResource(R.drawable.inlife_btn_green)
                holder.tv_tag.setTextColor(Color.parseColor("#ffffff"))
            }else{
                holder.rl_tag.setBackgroundResource(R.drawable.inlife_btn_white)
                holder.tv_tag.setTextColor(Color.parseColor("#7E7E7E"))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.tag_item,parent,false)
        return  GiftHolder(view)
    }
}
