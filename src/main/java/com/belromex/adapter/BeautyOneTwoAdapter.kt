/*
 * Backs a RecyclerView of goods in one of two card styles, chosen once by the constructor's type,
 * with an empty fallback for other types. updateData copies the whole list with no size cap and
 * notifies observers. onBindViewHolder hands each entry to the holder created for that type. Both
 * card holders fill the title, price, country text, product image and flag image, then set a click
 * that opens the item through IntentManager. The first card also shows a subtitle and a discount.
 */
package com.belromex.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.data.BeautyInfo.DataEntity.ValueEntity.ItemListEntity
import com.belromex.manager.IntentManager
import com.belromex.multiselect.BaseViewHolder
import com.belromex.tools.ImageUtil
import com.belromex.tools.onClick

/**
 * mTypes is returned for every position, so the adapter never mixes the two card styles.
 */
class BeautyOneTwoAdapter(private val mTypes: Int) :
    RecyclerView.Adapter<BaseViewHolder<ItemListEntity>>() {

    var goods: MutableList<ItemListEntity> = mutableListOf()

    private fun getItem(position: Int): ItemListEntity {
        return goods[position]
    }

    private fun inflate(parent: ViewGroup, layout: Int): View {
        return LayoutInflater.from(parent.context).inflate(layout, parent, false)
    }

    override fun getItemCount(): Int {
        return goods.size
    }

    override fun getItemViewType(position: Int): Int {
        return mTypes
    }

    /**
     * No cap is applied here, so every entry given is shown.
     */
    fun updateData(goods: List<ItemListEntity>) {
        this.goods.clear()
        this.goods.addAll(goods)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BaseViewHolder<ItemListEntity>, position: Int) {
        holder.bindData(getItem(position))
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<ItemListEntity> {
        // Types 1 and 2 select the one and two card layouts. Any other type gets an empty
        // placeholder layout.
        return when (viewType) {
            1 -> BeautyOneHolder(inflate(parent, R.layout.item_beauty_one))
            2 -> BeautyTwoHolderTwo(inflate(parent, R.layout.item_beauty_two))
            else -> NullHolder(inflate(parent, R.layout.beauty_null))
        }
    }


    inner class BeautyOneHolder(mItemView: View) : BaseViewHolder<ItemListEntity>(mItemView) {

        override fun bindData(data: ItemListEntity?) {
            setText(com.quamevik.ymLifeStyle.R.id.tvGoodTitle, data?.name)
            setText(com.quamevik.ymLifeStyle.R.id.tvGoodSubTitle, data?.itemSubTitle)
            setText(com.quamevik.ymLifeStyle.R.id.tvGoodPrice, data?.saleLowPrice)
            setViewText(R.id.tv_discount, data?.discountName)
            setViewText(R.id.tvGoodCountry, data?.country)
            displayImage(R.id.ivGood, data?.iconImageKey)
            // The flag loads into ci_country_logo with center crop. The view is cast to ImageView,
            // so that id must be an ImageView in this layout.
            ImageUtil.loader(data?.flagUrl)
                .imageView(getView(R.id.ci_country_logo) as ImageView).isCenterCrop(true)
                .into(itemView.context)
            // The click is set on each bind and captures the current data, so a recycled row opens
            // the item it now shows.
            itemView.onClick {
                IntentManager.goToIntent(
                    itemView.context,
                    "item",
                    data?.itemId,
                    data?.itemTitle
                )
            }
        }

    }

    /**
     * A shorter card with the same flag and click handling as BeautyOneHolder, but no subtitle or
     * discount.
     */
    inner class BeautyTwoHolderTwo(mItemView: View) : BaseViewHolder<ItemListEntity>(mItemView) {

        override fun bindData(data: ItemListEntity?) {
            setText(com.quamevik.ymLifeStyle.R.id.tvGoodTitle, data?.name)
            setText(com.quamevik.ymLifeStyle.R.id.tvGoodPrice, data?.saleLowPrice)
            setViewText(R.id.tvGoodCountry, data?.country)
            displayImage(R.id.ivGood, data?.iconImageKey)
            ImageUtil.loader(data?.flagUrl)
                .imageView(getView(R.id.ci_country_logo) as ImageView).isCenterCrop(true)
                .into(itemView.context)
            itemView.onClick {
                IntentManager.goToIntent(
                    itemView.context,
                    "item",
                    data?.itemId,
                    data?.itemTitle
                )
            }
        }

    }

    /**
     * Fallback holder for unknown types. bindData does nothing.
     */
    inner class NullHolder(mItemView: View) : BaseViewHolder<ItemListEntity>(mItemView) {
        override fun bindData(data: ItemListEntity?) {

        }

    }
}
