/*
 * Binds shopping-cart rows of two view types, a normal cart item and an invalid one, into a
 * multi-type RecyclerView adapter. Each type is mapped to its own layout at construction, and
 * convert picks the binder from the holder's view type. Both binders fill the same name, spec,
 * price, count and image views, and differ only in which extra views they show.
 */
package com.belromex.inlife.ui.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belromex.compontlib.http.imageloader.ImageLoader
import com.belromex.inlife.R
import com.belromex.inlife.modle.InLifeCartInfo

class InLifeCartAdapter(val mList: ArrayList<InLifeCartInfo.InLifeCartItem>) :
        BaseMultiItemQuickAdapter<InLifeCartInfo.InLifeCartItem, BaseViewHolder>(mList) {

    init {
        // Register the layout for each cart item type
        o(InLifeCartInfo.InLifeCartItem.MODEL_INVALID_CART, R.layout.inlife_item_cart_invalid)
        o(InLifeCartInfo.InLifeCartItem.MODEL_CART, R.layout.inlife_item_cart)
    }

    /**
     * Item types other than the two registered ones bind nothing.
     */
    override fun convert(helper: BaseViewHolder, item: InLifeCartInfo.InLifeCartItem) {
        val vt = helper.itemViewType
        when (vt) {
            InLifeCartInfo.InLifeCartItem.MODEL_CART -> displayModelCart(helper, item)
            InLifeCartInfo.InLifeCartItem.MODEL_INVALID_CART -> displayModelCartInvalid(helper, item)
        }
    }

    fun displayModelCart(helper: BaseViewHolder, item: InLifeCartInfo.InLifeCartItem) {
        helper.setText(R.id.item_left_txt, item.name)
        helper.setText(R.id.tv_color, item.skuDesc)
        helper.setText(R.id.tv_price, "¥ ${item.salePrice}")
        helper.setText(R.id.tv_num, item.number.toString())
        ImageLoader.getInstance().load("http://g2.cdn.example/" + item.iconImageKey).imageView(helper.getView(R.id.iv_product)).errorPic(R.mipmap.pic_zhanwei).into(mContext)
        // In this helper, setGone(id, true) makes the view visible and false sets it gone, so any
        // non-null warning, even an empty one, shows tv_invalid with that text.
        if (item.warnMessage != null) {
            helper.setGone(R.id.tv_invalid, true)
            helper.setText(R.id.tv_invalid, item.warnMessage)
        } else {
            helper.setGone(R.id.tv_invalid, false)
        }
    }

    fun displayModelCartInvalid(helper: BaseViewHolder, item: InLifeCartInfo.InLifeCartItem) {
        helper.setText(R.id.item_left_txt, item.name)
        helper.setText(R.id.tv_color, item.skuDesc)
        helper.setText(R.id.tv_price, "¥ ${item.salePrice}")
        helper.setText(R.id.tv_num, item.number.toString())
        ImageLoader.getInstance().load("http://g2.cdn.example/" + item.iconImageKey).imageView(helper.getView(R.id.iv_product)).errorPic(R.mipmap.pic_zhanwei).into(mContext)

        // Only an item flagged isFirst shows the invalid-section header and its divider, so the
        // header appears once above the invalid group.
        if (item.isFirst) {
            helper.setGone(R.id.ll_invalid, true)
            helper.setGone(R.id.line, true)
        } else {
            helper.setGone(R.id.ll_invalid, false)
            helper.setGone(R.id.line, false)
        }

        // mList is the list handed to the base adapter, so with 3 items the row at position 2
        // shows line_two and the rows before it hide it.
        if (helper.adapterPosition == mList.size - 1) {
            helper.setGone(R.id.line_two, true)
        } else {
            helper.setGone(R.id.line_two, false)
        }
    }

}
