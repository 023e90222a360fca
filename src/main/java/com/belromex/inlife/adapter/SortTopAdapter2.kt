/*
 * Binds category entries to rows inflated from sort_top_item2, each showing a name and an icon
 * loaded with Glide, and restyles the one entry whose isSelected flag is set. Selection state
 * lives on the CategoryInfo objects, not in the adapter. select clears every flag, sets one and
 * refreshes the whole list, after which onBindViewHolder reads each flag to pick colours. Taps
 * only report the position to the registered OnItemClickListener, and the highlight moves only
 * when select is called.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.belromex.R
import com.belromex.inlife.model.CategoryResponse
import com.belromex.tools.ImgUrlUtils
import com.belromex.widget.CustomShapeImageView.CircleImageView

class SortTopAdapter2(var mContext: Context, var mData: List<CategoryResponse.CategoryInfo> = ArrayList()) :
    RecyclerView.Adapter<SortTopAdapter2.Companion.GiftHolder>() {

    companion object {
        class GiftHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iv_logo = itemView.findViewById<View>(R.id.iv_logo) as ImageView
            val tv_name = itemView.findViewById<View>(com.belromex.inlife.R.id.tv_name) as TextView
            val iv_radiu = itemView.findViewById<View>(R.id.iv_radiu) as CircleImageView
        }

        interface OnItemClickListener {
            fun onItemClick(position: Int)
        }
    }

    override fun getItemCount() = mData.size

    var listener: OnItemClickListener? = null

    /**
     * Position must be inside mData or the indexing throws. A full notifyDataSetChanged is used
     * because both the previously selected row and the newly selected row need rebinding.
     */
    fun select(position: Int) {
        for (deta in mData) {
            deta.isSelected = false
        }
        mData[position].isSelected = true
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: GiftHolder, position: Int) {
        val info = mData[position]
        // The lambda captures the position at bind time, and nothing happens on tap when no
        // listener is set.
        holder.itemView.setOnClickListener {
            if (listener != null) {
                listener!!.onItemClick(position)
            }
        }
        info?.let {
            holder.tv_name.text = it?.name
            val options2: RequestOptions = RequestOptions()
                .placeholder(R.mipmap.pic_zhanwei)
                .fallback(R.mipmap.pic_zhanwei)
                .error(R.mipmap.pic_zhanwei)
            // A null or empty icon loads the placeholder directly. Otherwise
            // ImgUrlUtils.saleImageUrl turns the icon into a URL, and the same placeholder covers
            // loading, null and error.
            if (it?.icon.isNullOrEmpty()) {
                Glide.with(mContext).load(R.mipmap.pic_zhanwei).apply(options2).into(holder.iv_logo)
            } else {
                var imageKey = ImgUrlUtils.saleImageUrl(it?.icon)
                Glide.with(mContext).load(imageKey).apply(options2).into(holder.iv_logo)
            }

            if (info.isSelected) {
                holder.tv_name.setTextColor(mContext.resources.getColor(com.belromex.inlife.R.color.white))
                holder.tv_name.setBackgroundResource(R.drawable.green_shape_corner200)
                holder.iv_radiu.visibility = View.VISIBLE
            } else {
                holder.tv_name.setTextColor(mContext.resources.getColor(com.belromex.inlife.R.color.text_333))
                holder.tv_name.setBackgroundResource(R.drawable.trans_shape_corner200)
                holder.iv_radiu.visibility = View.INVISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.sort_top_item2, parent, false)
        return GiftHolder(view)
    }

}
