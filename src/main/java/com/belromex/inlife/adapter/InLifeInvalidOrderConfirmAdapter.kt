/*
 * Lists the items of an order confirmation that could not be placed as they stand, showing the
 * name, SKU, quantity, image and warning message for each. For promotional items it also shows a
 * type tag and a struck-through market price. For items with an after-sales record it shows a
 * status label that opens the refund detail screen. KJAdapter calls convert once per visible row,
 * and onUpdate swaps in new data and refreshes the list.
 */
package com.belromex.inlife.adapter

import android.content.Intent
import android.graphics.Paint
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
 * When isGroup is non-zero, items whose type is not 0, 1 or 2 keep their "拼" tag and original
 * price visible; when it is 0 they are hidden.
 */
class InLifeInvalidOrderConfirmAdapter(view: AbsListView, mData: ArrayList<OrderPurchaseInfo.PurchaseItem>,
                                       val itemLayout: Int, val isGroup: Int = 0) : KJAdapter<OrderPurchaseInfo.PurchaseItem>(view, mData, itemLayout) {
    override fun convert(helper: AdapterHolder?, item: OrderPurchaseInfo.PurchaseItem?, isScrolling: Boolean, position: Int) {
        super.convert(helper, item, isScrolling, position)
        // Uses name when it is non-empty and otherwise falls back to itemName.
        if (item?.name?.isNotEmpty()!!){
            helper?.setText(R.id.tv_name, item.name)
        }else{
            helper?.setText(R.id.tv_name, item.itemName)
        }
        // skuDesc takes precedence over itemSkuName, and the SKU line is hidden only when both are
        // empty.
        if (item.skuDesc.isNotEmpty()){
            helper?.setVisible(R.id.tv_sku, true)
            helper?.setText(R.id.tv_sku, item.skuDesc)
        }else if (item.itemSkuName.isNotEmpty()){
            helper?.setText(R.id.tv_sku, item.itemSkuName)
            helper?.setVisible(R.id.tv_sku, true)
        }else{
            helper?.setVisible(R.id.tv_sku, false)
        }
        helper?.setText(com.quamevik.ymLifeStyle.R.id.tv_num, "X" + item.number)
        val imageView = helper?.getView(R.id.iv_image) as ImageView
        // Requests a 200 by 200 image for the item's icon key.
        val url: String = ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + item.iconImageKey, 200, 200)
        ToolImage.getImageLoader().displayImage(url, imageView)
        helper.setText(com.belromex.R.id.tv_invalid, item.warnMessage)

        // Type 0 means the original price, so neither a tag nor a struck-through price is shown.
        if (item.itemType == 0){
            // 不显示tag
            helper.setVisible(com.belromex.R.id.tv_tag, false)
            helper.setVisible(R.id.tv_price_origin, false)
        }else{
            // 显示tag
            helper.setVisible(com.belromex.R.id.tv_tag, true)
            helper.setVisible(R.id.tv_price_origin, true)
            val tv_price_origin = helper.getView(R.id.tv_price_origin) as TextView?
            val tv_tag = helper.getView(com.belromex.R.id.tv_tag) as TextView?
            if (item.marketPrice > 0) {
                // Rounds the price to cents before formatting, for example 1234.567 becomes 123457
                // cents, then 1234.57, then "1234.57", which goes through StringUtils.addComma and
                // gets a "¥ " prefix.
                tv_price_origin?.setText(AndroidUtil.toStringBuilder("¥ ",(StringUtils.addComma(DecimalFormat("#0.00").format(Math.round(item.marketPrice * 100) / 100.0)))));
                val paint = tv_price_origin?.getPaint();
                // Sets the paint flags to exactly strike-through plus anti-alias, so any other
                // flags on this paint are replaced.
                paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG;
            } else {
                // A price of zero or less leaves the struck-through field visible but empty.
                tv_price_origin?.text = ""
            }

            // Type 1 is tagged "折" and type 2 is tagged "秒". All other non-zero types, such as 3,
            // 4 or 9, fall to the else branch and are tagged "拼".
            if (item.itemType == 1){
                // 折扣
                tv_tag?.text = "折"
            }else if (item.itemType == 2){
                // 秒杀
                tv_tag?.text = "秒"
            }else{
                //0原价 1中台折扣 2中台秒杀 3中台拼团 4中台限量购 9直供折扣
                if (isGroup == 0) {
                    helper.setVisible(com.belromex.R.id.tv_tag, false)
                    helper.setVisible(R.id.tv_price_origin, false)
                } else {
                    helper.setVisible(com.belromex.R.id.tv_tag, true)
                    helper.setVisible(R.id.tv_price_origin, true)
                }
                // 拼团
                tv_tag?.text = "拼"
            }
        }


        // A positive disputeCode marks an after-sales record, and its status decides the label.
        if (item.disputeCode > 0){
            // 有售后
            val status = item.disputeStatus
            var disputeStatus = ""
            // Status 0 is closed, 2 is complete, 1, 3 and 4 are in progress, and 5 is a refund for
            // missing stock. Any other status leaves the string empty.
            when(status){
                0 -> disputeStatus = "售后关闭" // 售后关闭
                2 -> disputeStatus = "售后完成" // 售后完成
                1,3,4 -> disputeStatus = "售后中"
                5 -> disputeStatus = "缺货退款" // 缺货退款
            }
            if (disputeStatus.isNotEmpty()){
                helper.setVisible(com.belromex.R.id.tv_dispute, true)
                helper.setText(com.belromex.R.id.tv_dispute, disputeStatus)
                // item.disputeCode 售后编号 details code
                if (item.disputeCode > 0){
                    // Opens the refund detail screen, passing the dispute code as a string under
                    // the "code" extra.
                    helper.setClick(com.belromex.R.id.tv_dispute, object : OnSingleClickListener(){
                        override fun onSingleClick(v: View?) {
                            // 跳转退款详情界面
                            val intent = Intent(mCxt, InlifeRefundDetailActivity::class.java)
                            intent.putExtra("code", "" + item.disputeCode)
                            mCxt.startActivity(intent)
                        }
                    })
                }
            }else{
                // Clearing the click here keeps a recycled row from carrying over another item's
                // handler.
                helper.setVisible(com.belromex.R.id.tv_dispute, false)
                helper.setClick(com.belromex.R.id.tv_dispute, null)
            }
        }else{
            // 无售后
            helper.setVisible(com.belromex.R.id.tv_dispute, false)
        }
    }

    /**
     * Empty lists are ignored, so the rows already shown stay on screen.
     */
    fun onUpdate(data: ArrayList<OrderPurchaseInfo.PurchaseItem>){
        if (data.size > 0) {
            this.mDatas = data
            notifyDataSetChanged()
        }
    }
}
