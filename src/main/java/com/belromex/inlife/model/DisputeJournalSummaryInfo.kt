/*
 * Holds one order dispute's summary with its list of status history entries. Every field has a
 * default of zero, empty text, an empty list or null, so each class can be built without
 * arguments.
 */
package com.belromex.inlife.model

import java.util.ArrayList

class DisputeJournalSummaryInfo {
    //订单纠纷信息
    var disputeJournalSummary: DisputeJournalSummary = DisputeJournalSummary()

    /**
     * A fresh DisputeJournalSummaryInfo starts with a dispute whose ids are 0 and whose history
     * list is empty.
     */
    data class DisputeJournalSummary(
        //纠纷号
        var disputeJournalId: Long = 0,
        //纠纷单号
        var disputeJournalCode: Long = 0,
        //申请退款金额
        var amount: Double = 0.0,
        //订单号
        var orderNo: String = "",
        //售后编号
        var status: Int = 0,
        //转态上的标题
        var operateTitle: String = "",
        //最后的状态更新时间
        var updatedAt: Long = 0,
        //订单状态列表
        var statusJournalSummaryList: ArrayList<StatusJournalSummaryList> = ArrayList()
    )

    /**
     * Only key may be null; time defaults to 0 and the text fields to empty.
     */
    data class StatusJournalSummaryList(
        //后台返回的时间戳
        var time: Long = 0,
        //标题
        var title: String = "",
        //操作人
        var key:String?=null,
        //说明
        var content:String=""
    )
}
