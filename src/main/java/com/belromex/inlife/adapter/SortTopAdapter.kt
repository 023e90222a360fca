/*
 * Shows category entries, each with an icon and a name, and highlights the entry whose isSelected
 * flag is set. select clears the flag on every item, sets it at the given position and redraws all
 * rows. onBindViewHolder reads the flag to choose the text colour, the background and whether
 * iv_radiu is visible. A row tap only reports its position, so the caller has to call select to
 * move the highlight.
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

class SortTopAdapter(var mContext:Context,
                     var mData:List<CategoryResponse.CategoryInfo> = arrayListOf()) :
        RecyclerView.Adapter<SortTopAdapter.Companion.GiftHolder>() {
    var listener:OnItemClickListener? = null
    override fun getItemCount()= mData.size

    /**
     * position must be a valid index into mData. A full redraw is used because at least two rows
     * change, the old selection and the new one.
     */
    fun select(position: Int){
        mData.forEach { it.isSelected = false }
        mData[position].isSelected = true
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener:OnItemClickListener){
        this.listener = listener
    }

    override fun onBindViewHolder(holder: GiftHolder, position: Int) {

        val data= mData[position]

        holder.itemView.setOnClickListener{
            // The tap does not change the selection by itself.
            listener?.onItemClick(position)
        }
        if (data!=null){
            holder.tv_name.text = data.name
            val url = ImgUrlUtils.saleImageUrl(data.icon)
            // The placeholder, fallback and error images are all pic_zhanwei, so loading, a null
            // model and a failed load look the same.
            val options = RequestOptions().placeholder(R.mipmap.pic_zhanwei)
                    .fallback(R.mipmap.pic_zhanwei).error(R.mipmap.pic_zhanwei)
            // For a null or empty icon, the placeholder resource is loaded directly and the built
            // URL is not used.
            if (data.icon.isNullOrEmpty()){
                Glide.with(mContext).load(R.mipmap.pic_zhanwei).apply(options).into(holder.iv_logo)
            }else{
                Glide.with(mContext).load(url).apply(options).into(holder.iv_logo)
            }
            // Both branches set the colour, the background and the visibility, so a recycled row
            // never keeps the previous row's highlight.
            if (data.isSelected){
                holder.tv_name.setTextColor(mContext.resources.getColor(com.belromex.inlife.R.color.c00B861))
                holder.tv_name.setBackgroundResource(R.drawable.white_shape_corner200)
                holder.iv_radiu.visibility = View.VISIBLE
            }else{
                holder.tv_name.setTextColor(mContext.resources.getColor(com.belromex.inlife.R.color.white))
                holder.tv_name.setBackgroundResource(R.drawable.trans_shape_corner200)
                holder.iv_radiu.visibility = View.INVISIBLE
            }
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.sort_top_item, parent, false)
        return GiftHolder(view)
    }

    companion object{
        /**
         * The three views are looked up once per holder and reused on every bind.
         */
        class GiftHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iv_logo = itemView.findViewById<View>(R.id.iv_logo) as ImageView
            val iv_radiu = itemView.findViewById<View>(R.id.iv_radiu) as CircleImageView
            val tv_name = itemView.findViewById<View>(com.belromex.inlife.R.id.tv_name) as TextView
        }

        interface OnItemClickListener {
            fun onItemClick(position: Int)
        }
    }
}
