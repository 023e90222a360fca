/*
 * Shows a bottom popup where the user picks one value in each spec group of a product, then shows
 * the price, the chosen values and the original price for that choice. The adapter reports each
 * tap back through onClickSkuItem, which rebuilds a ";"-joined key from the selected ids and looks
 * it up in the item's SKU map. An exact match gives one price; a partial choice gives the price
 * range of every SKU it fits. Results go on to the outer listener. show() dims the host Activity
 * and onDismiss undoes it, so mContext must be an Activity.
 */
package com.belromex.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.activity.ImagesActivity
import com.belromex.app.UrlConstants
import com.belromex.inlife.activity.InlifeGoodsDetailActivity
import com.belromex.inlife.adapter.GoodsDetailSkuAdapter
import com.belromex.inlife.model.GoodDetailData
import com.belromex.inlife.model.SkuStatus
import com.belromex.tools.ALiYunUtils
import com.belromex.tools.AndroidUtil
import com.belromex.tools.DensityUtil
import com.belromex.tools.GsonUtil

import org.kymjs.kjframe.tools.ToastUtil
import org.kymjs.kjframe.tools.ToolImage

/**
 * 商品详情的 sku popupWindow
 */
class GoodsDetailSkuPopupWindow(val mContext: Context, val parent: View, val response: GoodDetailData.ItemDetail, val listener: InlifeGoodsDetailActivity.Companion.OnClickSkuItemListener?) : PopupWindow(mContext), PopupWindow.OnDismissListener, View.OnClickListener, InlifeGoodsDetailActivity.Companion.OnClickSkuItemListener {

    var ivGood: ImageView? = null
    var ivClose: ImageView? = null
    var tvGoodPrice: TextView? = null
    var tvGoodOriginalPrice: TextView? = null
    var tvSpecValue: TextView? = null
    var tvSelectSpecTip: TextView? = null
    var recyclerViewSpec: RecyclerView? = null
    var btnGoNext: Button? = null
    var skuAdapter: GoodsDetailSkuAdapter? = null
    /**
     * Holds a copy of the last SKU whose full key matched; it is set only in the exact-match
     * branch of onClickSkuItem.
     */
    var alreadySelectSku: GoodDetailData.SkuMapItem? = null

    init {

        val dialogContainer = LayoutInflater.from(mContext).inflate(R.layout.layout_goods_detail_sku, null)
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.isFocusable = true
        this.contentView = dialogContainer
        this.setBackgroundDrawable(ColorDrawable(0x00000000))

        //设置动画
        animationStyle = R.style.popup_window_anim_style
        //设置可以设置点击屏幕之外结束弹窗
        this.isOutsideTouchable = true

        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        this.setOnDismissListener(this)

        ivGood = dialogContainer.findViewById<View>(R.id.ivGood) as ImageView
        ivClose = dialogContainer.findViewById<View>(com.quamevik.ymLifeStyle.R.id.ivClose) as ImageView
        tvGoodPrice = dialogContainer.findViewById<View>(com.quamevik.ymLifeStyle.R.id.tvGoodPrice) as TextView
        tvGoodOriginalPrice = dialogContainer.findViewById<View>(com.quamevik.ymLifeStyle.R.id.tvGoodOriginalPrice) as TextView
        tvGoodOriginalPrice?.getPaint()?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG

        tvSelectSpecTip = dialogContainer.findViewById<View>(com.quamevik.ymLifeStyle.R.id.tvSelectSpecTip) as TextView
        tvSpecValue = dialogContainer.findViewById<View>(com.quamevik.ymLifeStyle.R.id.tvSpecValue) as TextView
        recyclerViewSpec = dialogContainer.findViewById<View>(R.id.recyclerViewSpec) as RecyclerView
        btnGoNext = dialogContainer.findViewById<View>(R.id.btnGoNext) as Button

        // The popup is the adapter's callback, so each tap on a spec goes through onClickSkuItem
        // below.
        skuAdapter = GoodsDetailSkuAdapter(mContext, this)
        recyclerViewSpec?.layoutManager = LinearLayoutManager(mContext)
        recyclerViewSpec?.adapter = skuAdapter

        ivClose?.setOnClickListener(this)
        ivGood?.setOnClickListener(this)
        btnGoNext?.setOnClickListener(this)

        skuAdapter?.updateData(response)
        // Runs once with nothing passed, so the price and tip text show whatever the data already
        // has selected before the user taps anything.
        onClickSkuItem(null, null)

        // Only the first image is shown here, scaled to a 167-based width on both sides; the click
        // handler passes the full list on.
        if (response.itemImageList!!.size > 0) {
            val imageLoader = ToolImage.getImageLoader()
            imageLoader.displayImage(
                    ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + response.itemImageList!![0]!!.imageKey,
                            DensityUtil.getInstance().getRateWidth(167), DensityUtil.getInstance().getRateWidth(167)),
                    ivGood, ToolImage.getRoundedOptions(R.mipmap.pic_zhanwei, 0))
        }

        // A stock of exactly zero disables the button, and the SKU choice then has no way to reach
        // onAddToCart.
        if (response.sellerItem != null && response.sellerItem!!.stockNum == 0) {
            btnGoNext?.setText("商品已售完")
            btnGoNext?.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cc6c6c6))
            btnGoNext?.setClickable(false)
        }

    }

    /**
     * 商品原价显示
     */
    private fun displayDiscount(isDiscount:Boolean, discountStr:String) {
        // The original price shows only when the tag seat equals 32 and the caller reports a
        // discount; every other case hides it.
        if (response.sellerItem != null && response.sellerItem!!.itemTagSeat == 32) {
            if (isDiscount) {
                tvGoodOriginalPrice?.visibility = View.VISIBLE
                tvGoodOriginalPrice?.text = discountStr
            } else {
                tvGoodOriginalPrice?.visibility = View.GONE
            }
        } else {
            tvGoodOriginalPrice?.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        if (v == ivClose) {
            dismiss()
        } else if (v == ivGood) {
            // Builds one URL per image, in list order, by adding the read prefix to each key, and
            // passes them as the "urls" extra.
            val intentImages = Intent(mContext, ImagesActivity::class.java)
            val strUrls = ArrayList<String>()
            for (image in response.itemImageList!!) {
                strUrls.add(UrlConstants.getImageUrlRead() + image.imageKey!!)
            }
            intentImages.putExtra("urls", strUrls)
            mContext.startActivity(intentImages)
            (mContext as Activity).overridePendingTransition(R.anim.activity_scale_in, 0)
        } else if (v == btnGoNext) {
            // The groups are checked in order. The first group with no SELECTED value gets a toast
            // naming it and stops the loop, so at most one toast appears. The listener hears
            // onAddToCart only when every group has a selection.
            var flag: Boolean = true
            for (vo in response.skuPropertyVOList!!) {
                var isSelected: String? = null
                for (property in vo.skuPropertyList!!) {
                    if (property.skuStatus == SkuStatus.SELECTED) {
                        isSelected = property.skuMetaPropertyName
                    }
                }
                if (isSelected == null) {
                    ToastUtil.getInstance().showToast("请选择 " + vo.skuMetaPropertyName)
                    flag = false
                    break;
                }
            }
            if (flag) {
                listener?.onAddToCart()
            }
        }
    }

    override fun onDismiss() {
        // Restores full opacity after show() dimmed the Activity to 0.7.
        AndroidUtil.backgroundAlpha(mContext as Activity, 1.0f)
    }

    fun show() {
        // The guard stops a second showAtLocation call and a second dimming while the popup is
        // already up.
        if (!this.isShowing) {
            // 在底部显示 popupwindow
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0)
            AndroidUtil.backgroundAlpha(mContext as Activity, 0.7f)
        }
    }

    override fun onClickSkuItem(selectSkuByUser: GoodDetailData.SkuMapItem?, specTip: String?) {
        val purchaseInfoBuilder = StringBuilder()
        val semicolon = ArrayList<String>()
        // Each group gets one slot in group order, holding the selected id or "" when nothing is
        // chosen. This keeps the slot positions in line with the map keys.
        for (i in 0..response.skuPropertyVOList!!.size - 1) {
            semicolon.add("")
            for (spec in response.skuPropertyVOList!![i].skuPropertyList!!) {
                if (spec.skuStatus == SkuStatus.SELECTED) {
                    semicolon[i] = spec.id
                    purchaseInfoBuilder.append(spec.value + ", ")
                    // 选中后需要跳出， 避免规格值重复
                    break
                }
            }
        }
        var getSkuKey = ""
        // Joins the slots with ";" without a trailing one. For example, ids "11" and "" give the
        // key "11;", and ids "11" and "23" give "11;23".
        for (i in 0..semicolon.size - 1) {
            getSkuKey += semicolon[i]
            if (i != semicolon.size - 1) {
                getSkuKey += ";"
            }
        }
        // A null result means the choice is partial or has no entry. In that case the code falls
        // back to every key that shares a selected id.
        val getSkuMap = response.sellerItemSkuMap!![getSkuKey]
        if (getSkuMap == null) {
            val skuMapItemList = ArrayList<GoodDetailData.SkuMapItem>()
            for (key in response.sellerItemSkuMap!!.keys) {
                // 找到可以选择的 map item
                for (select in semicolon) {
                    // Splitting the key and comparing whole tokens keeps id "1" from matching
                    // "11". An entry is added once for each selected id it contains, so duplicates
                    // can appear.
                    if (select!="" && key.split(";").contains(select)) {
                        // The Gson round-trip puts copies, not the map's own objects, in the list,
                        // so sorting and reading them leave the map untouched.
                        skuMapItemList.add(GsonUtil.parseJsonWithGson(GsonUtil.beanToJson(response.sellerItemSkuMap!![key]), GoodDetailData.SkuMapItem::class.java))
                    }
                }
            }
            if (skuMapItemList.size > 0) {
                // sort() uses SkuMapItem's natural ordering. The first and last entries are then
                // read as the low and high ends of the range shown.
                skuMapItemList.sort()
                if (skuMapItemList[0].salePrice == skuMapItemList[skuMapItemList.size - 1].salePrice) {
                    tvGoodPrice?.text = String.format("¥%.2f", skuMapItemList[0].salePrice)
                } else {
                    tvGoodPrice?.text = String.format("¥%.2f～¥%.2f", skuMapItemList[0].salePrice, skuMapItemList[skuMapItemList.size - 1].salePrice)
                }
                tvSelectSpecTip?.text = "已选："
                // The builder's text, such as "Red, L, ", is trimmed to "Red, L," and the last
                // character is cut to leave "Red, L". A non-empty list implies at least one
                // selection, so the text is not empty here.
                tvSpecValue?.text = purchaseInfoBuilder.toString().trim().substring(0, purchaseInfoBuilder.toString().trim().length - 1)
                listener?.onClickSkuItem(null, purchaseInfoBuilder.toString())

                displayDiscount(false, "")
            } else {
                // No id is selected, so no key matched. The item's own price string is shown as
                // is, without the ¥ formatting.
                tvGoodPrice?.text = response.sellerItem!!.price
                tvSelectSpecTip?.text = "请选择 规格"
                tvSpecValue?.text = ""
                listener?.onClickSkuItem(null, null)

                displayDiscount(false, "")
            }
        } else {
            // The match is copied through Gson, so the stored alreadySelectSku and the listener's
            // object are separate from the map entry.
            val copyMapItem = GsonUtil.parseJsonWithGson(GsonUtil.beanToJson(getSkuMap), GoodDetailData.SkuMapItem::class.java)
            tvGoodPrice?.text = String.format("¥%.2f", copyMapItem.salePrice)
            tvSelectSpecTip?.text = "已选："
            tvSpecValue?.text = purchaseInfoBuilder.toString().trim().substring(0, purchaseInfoBuilder.toString().trim().length - 1)
            alreadySelectSku = copyMapItem
            listener?.onClickSkuItem(copyMapItem, purchaseInfoBuilder.toString())

            // marketPrice is passed as the original-price text, and displayDiscount still hides it
            // unless the tag seat is 32.
            val discountStr = String.format("¥%.2f", copyMapItem.marketPrice)
            displayDiscount(true, discountStr)
        }
    }

    override fun onAddToCart() {
    }

}
