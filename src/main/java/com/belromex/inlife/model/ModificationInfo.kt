/*
 * Holds an earlier after-sales application read back for modifying: the dispute's order number,
 * amount, type and update time, with the order's distribution fee, the chosen reason template and
 * the goods covered; every field starts as null.
 */
package com.belromex.inlife.model

/**
 * 修改售后申请时读取的原申请
 */
class ModificationInfo {
    var disputeJournalDetail: DisputeJournalDetail? = null

    class DisputeJournalDetail {
        var orderNo: String? = null
        var amount: Double? = null
        //0 取消订单, 1 仅退款, 2 退货退款
        var type: Int? = null
        var updatedAt: Long? = null
        var disputeJournalOrder: DisputeJournalOrder? = null
        var disputeJournalApplyReason: DisputeJournalApplyReason? = null
        /**
         * Uses the same item type as SelectProductInfo's selectable goods.
         */
        var disputeJournalItemList: ArrayList<CancleOrderInfo.DisputeJournalItemListEntity>? = null
    }

    class DisputeJournalOrder {
        //配送费
        var distributionAmount: Double? = null
    }

    class DisputeJournalApplyReason {
        var applyReasonTemplateId: Long? = null
        var reason: String? = null
        var remarks: String? = null
    }
}
