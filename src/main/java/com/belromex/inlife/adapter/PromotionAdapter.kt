/*
 * Lists promotion records, each row showing an avatar, a phone number, a time and a purchase
 * status. onCreateViewHolder builds rows from the promotion_item layout, and onBindViewHolder
 * fills them from the PromotionBean.Data at the same index in mData. The avatar field is turned
 * into a URL by ImgUrlUtils.saleImageUrl, and Glide loads that URL into the row's ImageView.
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

import com.bumptech.glide.Glide
import com.belromex.R
import com.belromex.inlife.adapter.PromotionAdapter.Companion.PromotionHolder
import com.belromex.inlife.model.PromotionBean
import com.belromex.tools.ImgUrlUtils
import com.belromex.tools.TimeUtils

class PromotionAdapter(var mContext: Context, var mData:  MutableList <PromotionBean.Data> = mutableListOf()):RecyclerView.Adapter<PromotionHolder>() {

    var listener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return mData.size
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: PromotionHolder, position: Int) {
        // Indexes mData directly, so mData must still hold at least position plus one items when
        // RecyclerView binds.
        val data = mData[position]

        data?.let {
            val imgUrl = ImgUrlUtils.saleImageUrl(it.avatar)
            // Glide ties the request to mContext's lifecycle. Loading into a recycled ImageView
            // replaces the request that view had before, so an old avatar does not land on a
            // reused row.
            Glide.with(mContext).load(imgUrl).into(holder.iv)
            holder.tv_phone.text = it.spreadPhone
            // TimeUtils.transferToDate turns spreadTime into the text shown.
            holder.tv_time.text = TimeUtils.transferToDate(it.spreadTime)
            // Status 1 alone counts as purchased and gets dark text; every other value gets the
            // red not-purchased label. Both branches set text and colour, so a recycled row never
            // keeps the previous item's styling.
            if (it.status==1){//1为已购物
                holder.tv_status.text = "已购物"
                holder.tv_status.setTextColor(Color.parseColor("#1A1A1A"))
            }else{
                holder.tv_status.text = "未购物"
                holder.tv_status.setTextColor(Color.parseColor("#fa2b22"))
            }
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromotionHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.promotion_item, parent, false)
        return PromotionHolder(view)
    }

    companion object {

        /**
         * Looks up the four row views once when the holder is created.
         */
        class PromotionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iv = itemView.findViewById(R.id.iv) as ImageView
            val tv_phone = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_phone) as TextView
            val tv_time = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_time) as TextView
            val tv_status = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_status) as TextView
        }

        /**
         * Callbacks for a tapped row, and for a button inside it together with that button's view.
         */
        interface OnItemClickListener {
            fun onItemClick(position: Int)
            fun onBtnClick(position: Int, tvBtn: View)
        }
    }
}
