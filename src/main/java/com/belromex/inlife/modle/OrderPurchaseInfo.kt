/*
 * Holds the state of an order being confirmed: the seller's purchase summary, the chosen red bag,
 * the message, the address and the invoice. The nested data classes describe the purchase, its
 * items and the usable or disabled red bags. getPostOrder reads these fields and turns them into
 * the JSON request body for submitting the order.
 */
package com.belromex.inlife.modle

import com.google.gson.Gson
import com.belromex.inlife.bean.InvoiceInfo
import com.belromex.inlife.bean.LuckyMoneyInfo
import com.belromex.inlife.mvp.model.AddressListInfo
import com.belromex.inlife.mvp.model.OrderConfirmRequest
import java.io.Serializable
import java.util.ArrayList

/**
 * 接口名称:订单提交实体类
 *
 */
class OrderPurchaseInfo {
    /**
     * Its shopId and tokenId are read by getPostOrder when it builds the request.
     */
    var purchase: PurchaseInfo = PurchaseInfo()
    var radbagFree: String=""
    var selectItem=-1
    var redbagId: Long = 0
    var message: String = ""
    var addressId: String = ""
    /**
     * Can stay null when no invoice is chosen; it is passed into the request as it is.
     */
    var invoiceMap: InvoiceInfo? = null
    var cartLineIds: ArrayList<Long> = arrayListOf()
    var radbagAllList:ArrayList<LuckyMoneyInfo> = arrayListOf()
    data class PurchaseInfo(
            var sellerShopName: String? = null
            , var purchaseItemList: ArrayList<PurchaseItem> = arrayListOf()
            , var purchaseItemWarnList: ArrayList<PurchaseItem> = arrayListOf()
            , var orderAmount: Double = 0.0
            , var redBagMap:RedBagMap= RedBagMap()
            , var shippingFee: Double = 0.0
            , var totalAmount: Double = 0.0
            , var tokenId: Long = 0//用于提交订单的token
            , var address: AddressListInfo.AddressListModel = AddressListInfo.AddressListModel()
            , var distributionDate: String = ""
            ,var shanxi: Boolean = false
            ,var  shopId: Long = 0
    )
    /**
     * Splits LuckyMoneyInfo entries into usable and disabled lists, plus a default entry.
     */
    data class RedBagMap(
            var usable: ArrayList<LuckyMoneyInfo> = arrayListOf()
            , var disabled: ArrayList<LuckyMoneyInfo> = arrayListOf()
            , var defaultRedBag: LuckyMoneyInfo = LuckyMoneyInfo()
    )

    /**
     * Implements Serializable, so an item can go through Java serialization.
     */
    data class PurchaseItem(
            var itemId: Long = 0//电商订单项 id,
            , var purchaseOrderId: Long = 0//采购订单id,
            , var itemSkuId: Long = 0//竞拍项sku id,
            , var number: Int = 0//sku购买记录数量,
            , var salePrice: Double = 0.0//竞拍价格,
            , var name: String = ""//拍品项名称,
            , var itemName: String = ""//拍品项名称,
            , var unitPrice: Double = 0.0
            , var originalPrice: Double = 0.0//原价,
            , var iconImageKey: String = ""//图片key,
            , var skuDesc: String = ""//项目的sku描述,
            , var itemSkuName: String = ""
            , var disputeStatus: Int = 0//项目的争议状态,
            , var warnMessage: String = ""
    ):Serializable
    /**
     * 构建提交订单头
     */
    fun getPostOrder(): String {
        // Each call appends the items' itemId values without clearing cartLineIds first, so a
        // second call adds them again.
        for (tempItem in purchase.purchaseItemList) {
            cartLineIds.add(tempItem.itemId)
        }

        // Built from the current field values, so addressId, message and redbagId must be set
        // before calling.
        var temppostBean = OrderConfirmRequest(  addressId, message, invoiceMap,2, purchase.shopId,  redbagId,  purchase.tokenId)
        // Gson writes the request's fields as a JSON string.
        var postOrder: String = Gson().toJson(temppostBean)

        return postOrder
    }
}
