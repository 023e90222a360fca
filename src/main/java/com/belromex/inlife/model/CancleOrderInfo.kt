package com.belromex.inlife.model

import java.io.Serializable

/**
 * State of one refund or after-sales application while the buyer fills it in, handed between the
 * order detail, product choice and application screens. myState: 1 new cancellation before
 * delivery, 2 editing one, 3 new after-sales request, 4 editing one.
 */
class CancleOrderInfo : Serializable {
    var myState: Int = 0
    /** Code of the application being edited. */
    var code: Long = 0L
    var orderNo: String = ""
    /** 0 cancellation, 1 refund only, 2 return and refund. */
    var disputeJournalType: Int = 0
    var amount: Double = 0.0
    var returnPriceInfo: ReturnPriceInfo? = null
    var customerReasonListEntity: ReturnReasonsInfo.ReasonListEntity? = null
    var remarks: String = ""
    var disputeJournalItemList: ArrayList<DisputeJournalItemListEntity>? = null
    var updatedAt: Long = 0L
    /** orderItemId_count pairs joined by commas. */
    var disputeItemArgs: String = ""
    /** orderItemIds joined by commas. */
    var itemIds: String = ""
    /** Image keys of the proofs joined by commas. */
    var imageProofs: String = ""
    /** Set once the buyer has changed the product choice. */
    var myAddOrDelete: Boolean = false

    /** The reason chosen, as shown. */
    val reason: String?
        get() = customerReasonListEntity?.reason

    /** Template id of the chosen reason, -1 with none. */
    val applyReasonTemplateId: Long
        get() = customerReasonListEntity?.id ?: -1L

    /** An existing application is being edited. */
    val edit: Boolean
        get() = myState == 2 || myState == 4

    /**
     * One product line of the order in the application.
     */
    class DisputeJournalItemListEntity : Serializable {
        var orderItemId: Long = 0L
        var itemId: Long = 0L
        var itemSkuId: Long = 0L
        var skuId: Long = 0L
        var itemName: String? = null
        var itemIconImageKey: String? = null
        var iconImageKey: String? = null
        var skuDesc: String? = null
        var skuPropertyNames: String? = null
        var number: Int = 0
        var itemCount: Int = 0
        var returnCount: Int = 0
        var actualReturnsCount: Int = 0
        var skuMarketPrice: Double = 0.0
        var skuSalePrice: Double = 0.0
        var checked: Boolean = false
    }
}
