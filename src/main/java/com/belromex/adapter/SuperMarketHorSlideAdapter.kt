/*
 * Shows a horizontal row of goods cards, each with a name, an image and a price, and passes taps
 * on a card or on its add-to-cart area to a listener as the item's position. updateData swaps in a
 * new list, keeps at most twenty items and redraws every card. The listener is optional: with none
 * set, taps do nothing.
 */
package com.belromex.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belromex.R
import com.belromex.data.IndexVariableResponse
import com.belromex.tools.ImageUtil
import com.belromex.tools.ImgUrlUtils
import com.belromex.tools.onClick

class SuperMarketHorSlideAdapter : RecyclerView.Adapter<SuperMarketHorSlideAdapter.Companion.SlideGoodHolder>() {

    /**
     * Replaced as a whole by updateData; after truncation it can be a subList view over the
     * caller's list rather than a copy.
     */
    var goods = mutableListOf<IndexVariableResponse.HorizontalItem>()
    var listener: Companion.OnItemClickListener? = null

    override fun getItemCount(): Int {
        return goods.size
    }

    override fun onBindViewHolder(holder: Companion.SlideGoodHolder, position: Int) {

        val item = goods[position]
        holder.tvGoodName?.text = item.name
        // An empty or null pic falls back to a URL built from iconImageKey; otherwise pic is
        // loaded as given.
        if(TextUtils.isEmpty(goods[position].pic)){
            displayOriginalImage(holder.ivGood, ImgUrlUtils.saleImageUrl(goods[position].iconImageKey))
        } else {
            displayOriginalImage(holder.ivGood, goods[position].pic)
        }

        // Two decimals with a yen sign, e.g. 12.5 becomes "¥12.50".
        holder.tvGoodPrice?.text = String.format("¥%.2f", item.saleLowPrice)

        // The position captured at bind time is what the listener receives.
        holder.itemView?.onClick {
            listener?.apply {
                onItemClick(position)
            }
        }

        holder.rlAddCart?.onClick {
            listener?.apply {
                // The first child of rlAddCart is handed over as the start view for the
                // add-to-cart action.
                addToCart(position, holder.rlAddCart.getChildAt(0))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Companion.SlideGoodHolder {
        return Companion.SlideGoodHolder(this.inflate(parent, R.layout.item_super_market_hor_slide))
    }

    fun setOnItemClickListener(listener: Companion.OnItemClickListener) {
        this.listener = listener
    }

    /**
     * A null argument keeps the current list, which is still capped and redrawn.
     */
    fun updateData(goods:MutableList<IndexVariableResponse.HorizontalItem>?) {
        goods?.apply {
            this@SuperMarketHorSlideAdapter.goods = this
        }
        //只显示前20个数据
        if (this.goods.size > 20) {
            // For example, 35 items leave positions 0 to 19 shown.
            this.goods = this.goods.subList(0, 20)
        }

        this@SuperMarketHorSlideAdapter.notifyDataSetChanged()
    }

    companion object {
        interface OnItemClickListener {
            fun onItemClick(position: Int)
            fun addToCart(position: Int, startView: View?)
        }

        class SlideGoodHolder(itemView:View):RecyclerView.ViewHolder(itemView) {
            val ivGood = itemView.findViewById<ImageView>(R.id.ivGood)
            val tvGoodName = itemView.findViewById<TextView>(com.quamevik.ymLifeStyle.R.id.tvGoodName)
            val tvGoodPrice = itemView.findViewById<TextView>(com.quamevik.ymLifeStyle.R.id.tvGoodPrice)
            val rlAddCart = itemView.findViewById<RelativeLayout>(R.id.rlAddCart)
        }
    }

    /**
     * The context comes from the image view, so a null view also means a null context for the
     * loader.
     */
    private fun displayOriginalImage(imageView: ImageView?, url: String?) {
        ImageUtil.loader(url)
                .imageView(imageView)
                .into(imageView?.context)
    }

    /**
     * attachToRoot is false so that RecyclerView attaches the row itself.
     */
    private fun inflate(parent: ViewGroup, layout: Int): View {
        return LayoutInflater.from(parent.context).inflate(layout, parent, false)
    }
}
