package com.belromex.inlife.model

/**
 * 提交售后申请的结果
 */
class SubmitSuccessInfo {
    //售后单号
    var disputeJournalCode: Long = 0L
}
