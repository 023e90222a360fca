/*
 * Here each index equals the ordinal, 0 to 2, unlike DisputeStatus.
 */
package com.belromex.bean

/**
 * 售后类型（同 CancleOrderInfo.disputeJournalType）
 */
enum class DisputeType(val index: Int) {
    CANCEL_ORDER(0),
    REFUND(1),
    REFUND_GOODS(2)
}
