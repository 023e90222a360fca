/*
 * Binds each purchased item of one order into a list row through the KJAdapter base, which calls
 * convert for every row. The caller passes the order total once, and every row shows it next to
 * the item's own name, SKU text, price, quantity and a 200x200 resized image. onUpdate swaps in a
 * new list. The item's itemType, together with isGroup, decides whether the struck-through market
 * price and the one-character tag appear.
 */
package com.belromex.inlife.adapter

import android.graphics.Paint
import android.text.TextUtils
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.TextView

import com.belromex.R
import com.belromex.app.UrlConstants
import com.belromex.inlife.model.OrderPurchaseInfo
import com.belromex.tools.ALiYunUtils
import com.belromex.tools.AndroidUtil

import java.text.DecimalFormat
import java.util.ArrayList

import org.kymjs.kjframe.tools.ToolImage
import org.kymjs.kjframe.utils.StringUtils
import org.kymjs.kjframe.widget.AdapterHolder
import org.kymjs.kjframe.widget.KJAdapter

/**
 * Des    :  订单列表商品详情适配器
 */
class InLifeOrderListAdapter(
    val totalAmount: Double,
    view: AbsListView,
    mData: ArrayList<OrderPurchaseInfo.PurchaseItem>,
    val itemLayout: Int,
    val isGroup: Int = 0
) : KJAdapter<OrderPurchaseInfo.PurchaseItem>(view, mData, itemLayout) {

    /**
     * A new empty list is ignored, so the rows keep showing the previous items instead of going
     * blank.
     */
    fun onUpdate(data: ArrayList<OrderPurchaseInfo.PurchaseItem>) {
        if (data.size > 0) {
            mDatas = data
            notifyDataSetChanged()
        }
    }

    override fun convert(
        helper: AdapterHolder,
        item: OrderPurchaseInfo.PurchaseItem,
        isScrolling: Boolean,
        position: Int
    ) {
        super.convert(helper, item, isScrolling, position)
        // The same order total is written into every row; it is not a per-item amount.
        helper.setText(R.id.tv_price_total, AndroidUtil.toStringBuilder("¥", StringUtils.formatPrice(totalAmount)))
        // The name falls back to itemName when name is empty. Likewise the SKU line falls back to
        // itemSkuName, and the SKU view is hidden when both SKU fields are empty.
        if (item.name.isNotEmpty()) {
            helper.setText(com.belromex.inlife.R.id.tv_name, item.name)
        } else {
            helper.setText(com.belromex.inlife.R.id.tv_name, item.itemName)
        }
        if (item.skuDesc.isNotEmpty()) {
            helper.setVisible(com.belromex.inlife.R.id.tv_sku, true)
            helper.setText(com.belromex.inlife.R.id.tv_sku, item.skuDesc)
        } else {
            if (item.itemSkuName.isNotEmpty()) {
                helper.setText(com.belromex.inlife.R.id.tv_sku, item.itemSkuName)
                helper.setVisible(com.belromex.inlife.R.id.tv_sku, true)
            } else {
                helper.setVisible(com.belromex.inlife.R.id.tv_sku, false)
            }
        }
        // The price is salePrice if positive, else unitPrice if positive, else 0, rounded to
        // cents. For example, salePrice 0 and unitPrice 12.345 give round(1234.5) = 1235, which is
        // shown as "¥ 12.35".
        helper.setText(
            com.quamevik.ymLifeStyle.R.id.tv_price, "¥ " +
                DecimalFormat("#0.00").format(
                    Math.round(
                        (if (item.salePrice > 0)
                            item.salePrice
                        else if (item.unitPrice > 0) item.unitPrice else 0.0) * 100
                    ) / 100.0
                )
        )
        helper.setText(com.quamevik.ymLifeStyle.R.id.tv_num, "X" + item.number)
        val view = helper.getView<ImageView>(com.belromex.inlife.R.id.iv_image)
        ToolImage.getImageLoader().displayImage(ALiYunUtils.saleImageUrl(
            UrlConstants.getImageUrlRead() + item.iconImageKey, 200, 200), view)

        //设置购买图标
        if (item.itemType == 0) {
            // Type 0 is a plain item that shows neither the original price nor the tag. Every
            // other type shows both views before the tag text is chosen.
            helper.setVisible(com.belromex.inlife.R.id.tv_price_origin, false)
            helper.setVisible(R.id.tv_tag, false)
        } else {
            helper.setVisible(com.belromex.inlife.R.id.tv_price_origin, true)
            helper.setVisible(R.id.tv_tag, true)
            val tv_price_origin = helper.getView<TextView>(com.belromex.inlife.R.id.tv_price_origin)
            val tv_tag = helper.getView<TextView>(R.id.tv_tag)
            if (item.marketPrice > 0) {
                tv_price_origin?.text = AndroidUtil.toStringBuilder(
                    "¥ ",
                    StringUtils.addComma(
                        DecimalFormat(
                            "#0.00"
                        ).format(Math.round(item.marketPrice * 100) / 100.0)
                    )
                )
                // Assigning flags replaces whatever flags the paint already had, leaving only
                // strike-through and anti-aliasing.
                tv_price_origin?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            } else {
                // Without a positive market price, the original-price view stays visible but shows
                // no text.
                tv_price_origin?.text = ""
            }

            when {
                item.itemType == 1 -> tv_tag?.text = "折"
                item.itemType == 2 -> tv_tag?.text = "秒"
                else -> {
                    // Any other type gets the 拼 tag, but both views are shown only when the
                    // adapter was built with a non-zero isGroup.
                    if (isGroup == 0) {
                        helper.setVisible(com.belromex.inlife.R.id.tv_price_origin, false)
                        helper.setVisible(R.id.tv_tag, false)
                    } else {
                        helper.setVisible(com.belromex.inlife.R.id.tv_price_origin, true)
                        helper.setVisible(R.id.tv_tag, true)
                    }
                    tv_tag?.text = "拼"
                }
            }
        }
    }
}
