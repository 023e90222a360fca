/*
 * Carries one after-sales form between screens as a Serializable object, so any field added here
 * must have a Serializable type too. DisputeManager.applicationParams reads orderNo,
 * disputeJournalType, disputeItemArgs, amount, remarks, imageProofs and the two values derived
 * from the chosen reason. When an application is edited, code also goes into the URL and updatedAt
 * is sent as tStamp.
 */
package com.belromex.inlife.model

import java.io.Serializable

/**
 * 售后申请（取消订单、仅退款、退货退款）的表单数据，在订单详情、选择商品和填写申请页面之间传递。
 * myState: 1 取消订单, 2 修改取消订单申请, 3 申请售后, 4 修改售后申请
 */
class CancleOrderInfo : Serializable {
    var myState: Int = 0
    //售后单号（修改申请时）
    var code: Long = 0L
    var orderNo: String = ""
    //选择商品时是否为修改已有申请
    var edit: Boolean = false
    //true: 从申请页面进入选择商品，选完返回申请页面
    var myAddOrDelete: Boolean = false
    //0 取消订单, 1 仅退款, 2 退货退款
    var disputeJournalType: Int = 0
    var disputeJournalItemList: ArrayList<DisputeJournalItemListEntity>? = null
    //退款金额
    var amount: Double = 0.0
    var returnPriceInfo: ReturnPriceInfo? = null
    //商品及数量，如 "11_2,12_1"
    var disputeItemArgs: String = ""
    //商品id，如 "11,12"
    var itemIds: String = ""
    //选中的售后原因
    var customerReasonListEntity: ReturnReasonsInfo.ReasonListEntity? = null
    //说明
    var remarks: String = ""
    //凭证图片，逗号分隔
    var imageProofs: String = ""
    //修改申请时原申请的更新时间
    var updatedAt: Long = 0L

    /**
     * The chosen reason's template id, -1 while no reason is chosen.
     */
    val applyReasonTemplateId: Long
        get() = customerReasonListEntity?.id ?: -1L

    /**
     * Returns "" while no reason is chosen, in the same case where applyReasonTemplateId returns
     * -1.
     */
    val reason: String
        get() = customerReasonListEntity?.reason ?: ""

    /**
     * The same class holds an item of an existing application and a row of the selectable-goods
     * list, so only some fields are filled for any one use.
     */
    class DisputeJournalItemListEntity : Serializable {
        var orderItemId: Long = 0L
        var itemId: Long = 0L
        var itemName: String? = null
        var itemIconImageKey: String? = null
        var skuId: Long = 0L
        var skuPropertyNames: String? = null
        var skuMarketPrice: Double = 0.0
        var skuSalePrice: Double = 0.0
        //申请售后的数量
        var itemCount: Int = 0
        //已申请的数量
        var returnCount: Int = 0
        //最多可申请的数量
        var actualReturnsCount: Int = 0
        //可申请商品列表（ylf/buyer/buyer/disputes/item）中的字段
        var itemSkuId: Long = 0L
        var number: Int = 0
        var iconImageKey: String? = null
        var skuDesc: String? = null
        /**
         * Defaults to false, so no item is selected until it is set.
         */
        var checked: Boolean = false
    }
}
