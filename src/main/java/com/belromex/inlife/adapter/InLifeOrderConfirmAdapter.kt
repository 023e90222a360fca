/*
 * Binds each purchased item of a local-life order confirmation list to a row of an AbsListView
 * through KJAdapter's convert callback. For each row it chooses the name, spec text and price from
 * fallback fields and loads a 200 by 200 thumbnail. Item types other than 0 get a promotion tag
 * and a struck-through market price, and items with a dispute code get a tappable after-sale
 * label. onUpdate swaps in a new list and refreshes the rows.
 */
package com.belromex.inlife.adapter

import android.content.Intent
import android.graphics.Paint
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.TextView
import com.belromex.app.UrlConstants
import com.belromex.inlife.R
import com.belromex.inlife.activity.InlifeRefundDetailActivity
import com.belromex.inlife.model.OrderPurchaseInfo
import com.belromex.listener.OnSingleClickListener
import com.belromex.tools.ALiYunUtils
import com.belromex.tools.AndroidUtil
import java.text.DecimalFormat
import org.kymjs.kjframe.tools.ToolImage
import org.kymjs.kjframe.utils.StringUtils
import org.kymjs.kjframe.widget.AdapterHolder
import org.kymjs.kjframe.widget.KJAdapter

/**
 * 本地生活订单确认
 */
class InLifeOrderConfirmAdapter(
    view: AbsListView,
    mData: ArrayList<OrderPurchaseInfo.PurchaseItem>,
    val itemLayout: Int,
    val isGroup: Int = 0
) :
    KJAdapter<OrderPurchaseInfo.PurchaseItem>(view, mData, itemLayout) {
    /**
     * The !! checks throw if the item or holder is null. Each optional view is shown or hidden in
     * every branch, so a reused row never keeps state from the item it showed before.
     */
    override fun convert(helper: AdapterHolder?, b: OrderPurchaseInfo.PurchaseItem?, isScrolling: Boolean, position: Int) {
        super.convert(helper, b, isScrolling, position)
        if (b!!.name.isNotEmpty()){
            helper!!.setText(R.id.tv_name, b.name)
        }else{
            helper!!.setText(R.id.tv_name, b.itemName)
        }
        // Spec text prefers skuDesc and falls back to itemSkuName. The view is hidden when both
        // are empty.
        if (b.skuDesc.isNotEmpty()) {
            helper.setVisible(R.id.tv_sku, true)
            helper.setText(R.id.tv_sku, b.skuDesc)

        } else if (b.itemSkuName.isNotEmpty()) {
            helper.setText(R.id.tv_sku, b.itemSkuName)
            helper.setVisible(R.id.tv_sku, true)

        } else {
            helper.setVisible(R.id.tv_sku, false)
        }
        // Uses salePrice when it is positive, else unitPrice when it is positive, else 0. The
        // value is rounded to two decimals before formatting: for example, 3.456 becomes 345.6,
        // rounds to 346 and shows "¥ 3.46". With no positive price the row shows "¥ 0.00".
        var price = 0.00
        if (b.salePrice > 0) {
            price = b.salePrice
        } else if (b.unitPrice > 0) {
            price = b.unitPrice
        }
        helper.setText(com.quamevik.ymLifeStyle.R.id.tv_price, "¥ " + DecimalFormat("#0.00").format(
            Math.round(
                price * 100
            ) / 100.0
        ))
        helper.setText(com.quamevik.ymLifeStyle.R.id.tv_num, "X" + b.number)
        val ivImage = helper.getView(R.id.iv_image) as ImageView
        // The image address is UrlConstants' read base with the item's iconImageKey appended,
        // passed to ALiYunUtils.saleImageUrl together with 200 and 200.
        ToolImage.getImageLoader().displayImage(ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + b.iconImageKey, 200, 200), ivImage)
        //如果是拼团商品显示拼团标签
        if (b.itemType == 0) {
            // Item type 0 shows neither a tag nor an original price.
            helper.setVisible(com.belromex.R.id.tv_tag, false)
            helper.setVisible(R.id.tv_price_origin, false)
        } else {
            helper.setVisible(com.belromex.R.id.tv_tag, true)
            helper.setVisible(R.id.tv_price_origin, true)
            val tv_price_origin = helper.getView(R.id.tv_price_origin) as TextView?
            val tv_tag = helper.getView(com.belromex.R.id.tv_tag) as TextView?
            if (b.marketPrice > 0){
                // The market price gets the same two-decimal rounding, then StringUtils.addComma,
                // behind a "¥ " prefix.
                tv_price_origin?.text = AndroidUtil.toStringBuilder("¥ ", StringUtils.addComma(DecimalFormat("#0.00").format(Math.round(b.marketPrice * 100) / 100.0)))
                tv_price_origin?.let {
                    val tm: TextPaint? = tv_price_origin.paint
                    // Assigning flags replaces every paint flag with just strike-through and
                    // anti-aliasing.
                    tm?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                }
            } else {
                // With no positive market price the view stays visible but empty.
                tv_price_origin?.text = ""
            }
            when {
                b.itemType == 1 -> tv_tag?.text = "折" //折扣商品
                b.itemType == 2 -> tv_tag?.text = "秒" //秒杀商品
                else -> {
                    // Any type other than 0, 1 or 2 falls here. The tag and original price show
                    // only when isGroup is non-zero, but the tag text is set either way.
                    if (isGroup == 0) {
                        helper.setVisible(com.belromex.R.id.tv_tag, false)
                        helper.setVisible(R.id.tv_price_origin, false)
                    } else {
                        helper.setVisible(com.belromex.R.id.tv_tag, true)
                        helper.setVisible(R.id.tv_price_origin, true)
                    }
                    tv_tag?.text = "拼" //拼团
                }
            }
        }
        // Only items with a positive disputeCode can get an after-sale label. Statuses 0 to 5 map
        // to labels, with 1, 3 and 4 sharing one. Any other status maps to an empty string, which
        // hides the label.
        if (b.disputeCode > 0) {
            when (b.disputeStatus) {
                0 -> "售后关闭"
                1 -> "售后中"
                2 -> "售后完成"
                3 -> "售后中"
                4 -> "售后中"
                5 -> "缺货退款"
                else -> ""
            }.apply {
                if (this.isNotEmpty()){
                    helper.setVisible(com.belromex.R.id.tv_dispute, true)
                    helper.setText(com.belromex.R.id.tv_dispute, this)
                    if (b.disputeCode > 0) {
                        // Tapping the label opens InlifeRefundDetailActivity with the dispute code
                        // passed as a string extra named "code".
                        helper.setClick(com.belromex.R.id.tv_dispute, object : OnSingleClickListener(){
                            override fun onSingleClick(p0: View?) {
                                (mCxt.startActivity(Intent(mCxt, InlifeRefundDetailActivity::class.java).apply {
                                    putExtra("code", b.disputeCode.toString())
                                }))
                            }
                        })
                    }
                }else{
                    helper.setVisible(com.belromex.R.id.tv_dispute, false)
                    // The listener is cleared so that a hidden label on a reused row cannot still
                    // open an earlier item's refund.
                    helper.setClick(com.belromex.R.id.tv_dispute, null)
                }
            }
        } else {
            helper.setVisible(com.belromex.R.id.tv_dispute, false)
        }
    }

    /**
     * An empty list is ignored, so this call never clears rows already shown. Otherwise the given
     * list replaces mDatas and the view is refreshed.
     */
    fun onUpdate(data: ArrayList<OrderPurchaseInfo.PurchaseItem>) {
        if (data.size > 0) {
            this.mDatas = data
            notifyDataSetChanged()
        }
    }

}
