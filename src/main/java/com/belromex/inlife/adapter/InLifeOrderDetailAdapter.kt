/*
 * Binds each purchased item of a local-life order detail list to a row of an AbsListView through
 * KJAdapter's convert callback. Each row gets a name, spec text and price taken from fallback
 * fields, plus a 200 by 200 thumbnail. Item types other than 0 get a promotion tag and a
 * struck-through market price. An item with a dispute code gets an after-sale label whose colour
 * and background follow the dispute status and which opens the refund detail screen when tapped.
 * onUpdate swaps in a new list and refreshes the rows.
 */
package com.belromex.inlife.adapter

import android.content.Intent
import android.graphics.Color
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
 * 本地生活订单详情订单申请
 */
class InLifeOrderDetailAdapter(
    view: AbsListView,
    mData: ArrayList<OrderPurchaseInfo.PurchaseItem>,
    val itemLayout: Int,
    val isGroup: Int = 0
) :
    KJAdapter<OrderPurchaseInfo.PurchaseItem>(view, mData, itemLayout) {
    /**
     * Both the item and the holder are dereferenced with !!, so a null throws. Each optional view
     * gets its visibility set on every path, because a reused row would otherwise keep the
     * previous item's state.
     */
    override fun convert(helper: AdapterHolder?, b: OrderPurchaseInfo.PurchaseItem?, isScrolling: Boolean, position: Int) {
        super.convert(helper, b, isScrolling, position)
        if (b!!.name.isNotEmpty()){
            helper!!.setText(R.id.tv_name, b.name)
        }else{
            helper!!.setText(R.id.tv_name, b.itemName)
        }
        // skuDesc wins over itemSkuName. When both are empty the spec view is hidden.
        if (b.skuDesc.isNotEmpty()) {
            helper.setVisible(R.id.tv_sku, true)
            helper.setText(R.id.tv_sku, b.skuDesc)

        } else if (b.itemSkuName.isNotEmpty()) {
            helper.setText(R.id.tv_sku, b.itemSkuName)
            helper.setVisible(R.id.tv_sku, true)

        } else {
            helper.setVisible(R.id.tv_sku, false)
        }
        // The price is salePrice if positive, otherwise unitPrice if positive, otherwise 0. It is
        // rounded to cents first: for example, 9.5 stays 950 after scaling and shows "¥ 9.50".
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
        // The thumbnail address joins UrlConstants' read base with iconImageKey and is passed to
        // ALiYunUtils.saleImageUrl with 200 and 200.
        ToolImage.getImageLoader().displayImage(ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + b.iconImageKey, 200, 200), ivImage)
        //如果是拼团商品显示拼团标签
        if (b.itemType == 0) {
            // Item type 0 hides both the tag and the original price.
            helper.setVisible(com.belromex.R.id.tv_tag, false)
            helper.setVisible(R.id.tv_price_origin, false)
        } else {
            helper.setVisible(com.belromex.R.id.tv_tag, true)
            helper.setVisible(R.id.tv_price_origin, true)
            val tv_price_origin = helper.getView(R.id.tv_price_origin) as TextView?
            val tv_tag = helper.getView(com.belromex.R.id.tv_tag) as TextView?
            if (b.marketPrice > 0){
                // The market price is rounded to two decimals, passed through StringUtils.addComma
                // and prefixed with "¥ ".
                tv_price_origin?.text = AndroidUtil.toStringBuilder("¥ ", StringUtils.addComma(DecimalFormat("#0.00").format(Math.round(b.marketPrice * 100) / 100.0)))
                tv_price_origin?.let {
                        val tm: TextPaint? = tv_price_origin.paint
                        // Setting flags overwrites all existing paint flags with strike-through
                        // plus anti-aliasing.
                        tm?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                }
            } else {
                // A market price of 0 or less leaves the original-price view visible but blank.
                tv_price_origin?.text = ""
            }
            when {
                b.itemType == 1 -> tv_tag?.text = "折" //折扣商品
                b.itemType == 2 -> tv_tag?.text = "秒" //秒杀商品
                else -> {
                    // Types other than 0, 1 and 2 land here. The tag and original price are
                    // visible only when isGroup is non-zero, although the tag text is always set.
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
        // The label appears only for a positive disputeCode and a status from 0 to 4, with 1, 3
        // and 4 sharing one label. Status 5 and any other value yield an empty string and hide the
        // label.
        if (b.disputeCode > 0) {
            when (b.disputeStatus) {
                0 -> "售后关闭"
                1 -> "售后中"
                2 -> "售后完成"
                3 -> "售后中"
                4 -> "售后中"
                else -> ""
            }.apply {
                if (this.isNotEmpty()){
                    val tv_dispute = helper.getView(com.belromex.R.id.tv_dispute) as TextView
                    // Statuses 0 and 2 get grey text on the grey rounded background. Every other
                    // shown status gets red text on the red rounded background.
                    if( b.disputeStatus == 2 || b.disputeStatus == 0){
                        tv_dispute.setTextColor(Color.parseColor("#666666"))
                        tv_dispute.setBackgroundResource(com.belromex.R.drawable.graybtn_corner)
                    }else{
                        tv_dispute.setTextColor(Color.parseColor("#FA2B22"))
                        tv_dispute.setBackgroundResource(com.belromex.R.drawable.redbtn_corner)
                    }
                    helper.setVisible(com.belromex.R.id.tv_dispute, true)
                    helper.setText(com.belromex.R.id.tv_dispute, this)
                    if (b.disputeCode > 0) {
                        // A tap starts InlifeRefundDetailActivity, passing the dispute code as a
                        // string extra under "code".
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
                    // The click listener is removed so that a hidden label cannot still open a
                    // refund from an earlier bound item.
                    helper.setClick(com.belromex.R.id.tv_dispute, null)
                }
            }
        } else {
            helper.setVisible(com.belromex.R.id.tv_dispute, false)
        }
    }

    /**
     * A list of size 0 is ignored, so existing rows stay. A non-empty list replaces mDatas and
     * triggers a refresh.
     */
    fun onUpdate(data: ArrayList<OrderPurchaseInfo.PurchaseItem>) {
        if (data.size > 0) {
            this.mDatas = data
            notifyDataSetChanged()
        }
    }

}
