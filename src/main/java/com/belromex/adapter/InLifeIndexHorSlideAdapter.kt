/*
 * Shows a horizontal list of up to twenty advertised goods, each with a name, a price and a
 * resized image, and forwards taps to an optional listener. updateData replaces the list, trims it
 * to twenty and refreshes the whole list. Item taps and add-to-cart taps are reported by adapter
 * position through OnItemClickListener.
 */
package com.belromex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.app.UrlConstants
import com.belromex.inlife.model.InLifeIndexData
import com.belromex.tools.ALiYunUtils
import com.belromex.tools.AndroidUtil
import com.belromex.tools.DensityUtil

import org.kymjs.kjframe.tools.ToolImage

class InLifeIndexHorSlideAdapter(var mContext: Context) : RecyclerView.Adapter<InLifeIndexHorSlideAdapter.Companion.SlideGoodHolder>() {

    /**
     * Starts empty, so getItemCount is 0 until updateData is called.
     */
    var goods: List<InLifeIndexData.AdvertisementItem> = ArrayList()
    var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return goods.size
    }

    fun updateData(goods: List<InLifeIndexData.AdvertisementItem>) {
        this.goods = goods
        // Keeps only the first twenty, so 35 items become items 0 to 19.
        if (goods.size > 20) {
            this.goods = this.goods.subList(0, 20)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: SlideGoodHolder, position: Int) {
        val item = goods[position]
        holder.tvGoodName.text = item.name

        // The URL is the read base plus the item's iconImageKey. It is passed to
        // ALiYunUtils.saleImageUrl with a 200 by 200 size scaled by DensityUtil's width rate.
        val imageUrl = ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + item.iconImageKey, DensityUtil.getInstance().getRateWidth(200), DensityUtil.getInstance().getRateWidth(200))
        ToolImage.getImageLoader().displayImage(imageUrl, holder.ivGood, AndroidUtil.defaultOptions)

        // Shows two decimals after the yuan sign, so 12.5 appears as ¥12.50.
        holder.tvGoodPrice.text = String.format("¥%.2f", item.saleLowPrice)


        // Click handlers are replaced on every bind and capture the position bound here.
        holder.itemView.setOnClickListener { view ->
            if (listener != null) {
                listener!!.onItemClick(position)
            }
        }

        // Add-to-cart passes the tapped view as startView along with the position.
        holder.rlAddCart.setOnClickListener { view ->
            if (listener != null) {
                listener!!.addToCart(position, view)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlideGoodHolder {
        val v = LayoutInflater.from(mContext).inflate(R.layout.item_inlife_index_hor_slide, parent, false)
        return SlideGoodHolder(v)
    }

    companion object {

        /**
         * Looks up the four child views once per inflated row, so binding reuses them.
         */
        class SlideGoodHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivGood: ImageView
            val tvGoodName: TextView
            val tvGoodPrice: TextView
            val rlAddCart: RelativeLayout

            init {
                ivGood = itemView.findViewById(R.id.ivGood)as ImageView
                tvGoodName = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.tvGoodName)as TextView
                tvGoodPrice = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.tvGoodPrice)as TextView
                rlAddCart = itemView.findViewById(R.id.rlAddCart)as RelativeLayout
            }
        }

        interface OnItemClickListener {
            fun onItemClick(position: Int)

            fun addToCart(position: Int, startView: View)
        }
    }
}
