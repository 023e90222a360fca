/*
 * Shows group entries as RecyclerView rows from goods_group_item, each with a head image and a
 * needed-count label. Binding loads the image through Glide after passing headImg through
 * ImgUrlUtils.saleImageUrl. A row tap reports both its position and the entry's groupId to the
 * registered listener.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belromex.R
import com.belromex.compontlib.http.imageloader.glide.GlideApp
import com.belromex.inlife.model.LogVoListBean
import com.belromex.tools.ImgUrlUtils

class GoodsDetailGroupAdapter(var mContext: Context, var mData: ArrayList<LogVoListBean> = arrayListOf()) :
    RecyclerView.Adapter<GoodsDetailGroupAdapter.Companion.GoodsDetailGroupHolder>() {

    companion object {
        class GoodsDetailGroupHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tv_num: TextView = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_num)
            val iv_ic: ImageView = itemView.findViewById(R.id.iv_ic)

        }


        /**
         * groupId comes from the bound item, so the receiver need not look the entry up again by
         * position.
         */
        interface OnItemClickListener {
            fun onItemClick(position: Int, groupId: String)
        }

    }


    var listener: OnItemClickListener? = null
    override fun getItemCount(): Int {
        return mData.size
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: GoodsDetailGroupHolder, position: Int) {
        val item = mData[position]
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position, item.groupId)
        }
        val headImg = ImgUrlUtils.saleImageUrl(item.headImg)
        // If the load fails, Glide shows pic_group_empty in iv_ic instead.
        GlideApp.with(mContext!!).load(headImg).error(R.mipmap.pic_group_empty).into(holder.iv_ic)
        // The count is printed with a fixed suffix, so a needNum of 3 shows as "3人".
        holder.tv_num.text = "${item.needNum}人"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsDetailGroupHolder {

        val view = LayoutInflater.from(mContext).inflate(R.layout.goods_group_item, parent, false)
        return GoodsDetailGroupHolder(view)
    }


}
