/*
 * Binds SpecialBean.Item entries to rows inflated from special_shop_item, filling the title,
 * brief, price, a count badge, a sold-out marker, the first product image and either a single
 * promotion tag or a list of labels. A stockNum of zero drives three things together: the greyed
 * cart icon, the visible invalid marker, and a toast in place of the add-to-cart callback. The
 * registered OnItemClickListener receives row taps with the position and item id. It receives cart
 * taps with the item id, the seller account id and the cart icon view.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.graphics.Paint
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.donkingliang.labels.LabelsView
import com.belromex.R
import com.belromex.app.UrlConstants
import com.belromex.inlife.model.SpecialBean
import com.belromex.tools.ALiYunUtils

import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.tools.ToolImage

class SpecialShopAdapter(var mContext: Context, var mData: List<SpecialBean.Item> = ArrayList()) :
    RecyclerView.Adapter<SpecialShopAdapter.Companion.SeckillShopHolder>() {

    companion object {
        interface OnItemClickListener {
            /**
             * @param position 点击哪一个，position
             */
            fun onItemClick(
                position: Int, itemId: Long
            )

            fun onAddToCartClickListener(itemId: Long, shopId: Long, flAddCart: ImageView)
        }

        /**
         * Looks up every child view once per inflated row, so rebinding a recycled holder does not
         * search the view tree again.
         */
        class SeckillShopHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tv_title = itemView.findViewById<View>(com.quamevik.ymLifeStyle.R.id.tv_title) as TextView
            val tv_price2 = itemView.findViewById<View>(com.quamevik.ymLifeStyle.R.id.tv_price2) as TextView
            val tv_dotnum = itemView.findViewById<View>(R.id.tv_dotnum) as TextView
            val tv_invalid = itemView.findViewById<View>(R.id.tv_invalid) as TextView
            val tv_tag = itemView.findViewById<View>(R.id.tv_tag) as TextView
            val tv_goods_profile = itemView.findViewById<View>(R.id.tv_goods_profile) as TextView
            val tv_goods_price = itemView.findViewById<View>(R.id.tv_goods_price) as TextView
            val iv_add = itemView.findViewById<View>(R.id.iv_add) as ImageView
            val iv_goods = itemView.findViewById<View>(R.id.iv_goods) as ImageView
            val labelsTtag = itemView.findViewById<View>(R.id.labels_tag) as LabelsView

        }
    }

    override fun getItemCount() = mData.size

    var listener: OnItemClickListener? = null


    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: SeckillShopHolder, position: Int) {
        val item = mData[position]
        // itemId is force-unwrapped when the row is tapped, so a null id throws at tap time rather
        // than at bind time.
        holder.itemView.setOnClickListener() {
            if (listener != null) {
                listener!!.onItemClick(
                    position,
                    item.sellerItem.itemId!!.toLong()
                )
            }
        }

        holder.iv_add.setOnClickListener {

            // Stock is read from the item captured at bind time, and sold-out items show a toast
            // and never reach the listener.
            if (item.sellerItem.stockNum == 0) {
                ToastUtils.showMessage("今日已售完")

            } else {
                if (listener != null) {
                    listener!!.onAddToCartClickListener(
                        item.sellerItem.itemId?.toLong()!!,
                        item.sellerItem.sellerAccountId.toLong(),
                        holder.iv_add
                    )
                }
            }
        }

        // Each branch sets the background, so a recycled holder never keeps the previous item's
        // cart icon.
        if (item.sellerItem.stockNum == 0) {
            holder.iv_add.setBackgroundResource(R.mipmap.special_car2)
        } else {
            holder.iv_add.setBackgroundResource(R.mipmap.special_car)
        }

        if (!item.itemImageList.isNullOrEmpty()) {
            // Only the first image is used: its key is appended to UrlConstants.getImageUrlRead()
            // and passed to ALiYunUtils.saleImageUrl with 400 and 400.
            var imageKey =
                item.itemImageList?.get(0)?.imageKey
            ToolImage.getImageLoader().displayImage(
                ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + imageKey, 400, 400),
                holder.iv_goods
            )

        } else {
            // Clearing the drawable keeps a recycled row from showing the previous product's
            // picture.
            holder.iv_goods.setImageDrawable(null)
        }


        item.sellerItem?.let {
            holder.tv_title.text = it.name
            holder.tv_goods_profile.text = it.brief
            holder.tv_goods_price.text = it.price
            // num is tested by string length, so any non-empty value, even "0", shows the badge.
            if (it.num.length > 0) {
                holder.tv_dotnum.visibility = View.VISIBLE
                holder.tv_dotnum.text = it.num.toString()
            } else {
                holder.tv_dotnum.visibility = View.GONE
            }
            if (it.stockNum == 0) {
                holder.tv_invalid.visibility = View.VISIBLE
            } else {
                holder.tv_invalid.visibility = View.GONE
            }
            // A blank subtitle hides the tag (INVISIBLE, keeping its space), the crossed price and
            // the labels. Text containing both 满 and 减 becomes a label list, and any other text
            // shows as one tag beside the crossed-out originalPrice.
            if(!it.activitySubtitle.isNullOrBlank()){
                if(it.activitySubtitle!!.contains("满")) {//满减

                    if(it.activitySubtitle!!.contains("减")) {
                        // Splitting on commas turns "满100减10,满200减30" into two labels for
                        // labelsTtag, while the single tag and the crossed price are hidden.
                        var countStr = it.activitySubtitle!!.split(",")
                        if (countStr.isNotEmpty()) {
                            holder.tv_tag.visibility = View.GONE
                            holder.labelsTtag.visibility = View.VISIBLE
                            holder.tv_price2.visibility = View.GONE
                            holder.labelsTtag.setLabels(countStr)
                        }else{
                            holder.tv_tag.visibility = View.INVISIBLE
                            holder.labelsTtag.visibility = View.GONE
                            holder.tv_price2.visibility = View.GONE

                        }
                    }else{
                        // A 满 subtitle without 减 falls back to the same single-tag layout as any
                        // other subtitle.
                        holder.labelsTtag.visibility = View.GONE
                        holder.tv_tag.visibility = View.VISIBLE
                        holder.tv_price2.visibility = View.VISIBLE
                        holder.tv_tag.text = it.activitySubtitle
                        holder.tv_price2.text = it.originalPrice
                        // Assigning flags replaces all existing paint flags with only
                        // strike-through and anti-aliasing.
                        holder.tv_price2.paint?.flags = TextPaint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                    }

                }else {
                    holder.labelsTtag.visibility = View.GONE
                    holder.tv_tag.visibility = View.VISIBLE
                    holder.tv_price2.visibility = View.VISIBLE
                    holder.tv_tag.text = it.activitySubtitle
                    holder.tv_price2.text = it.originalPrice
                    holder.tv_price2.paint?.flags = TextPaint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                }
            } else {
                holder.tv_tag.visibility = View.INVISIBLE
                holder.tv_price2.visibility = View.GONE
                holder.labelsTtag.visibility = View.GONE
            }
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SpecialShopAdapter.Companion.SeckillShopHolder {

        // attachToRoot is false, so the RecyclerView rather than the inflater adds the row to
        // parent, while the row still uses parent's layout params.
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.special_shop_item, parent, false)
        return SeckillShopHolder(view)
    }

}
