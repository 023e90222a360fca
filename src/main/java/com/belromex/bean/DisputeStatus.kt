/*
 * Compare index, not ordinal: REFUND_COMPLETED has ordinal 1, index 2.
 */
package com.belromex.bean

/**
 * 售后单状态（同售后列表的 status）
 */
enum class DisputeStatus(val index: Int) {
    REFUND_CLOSED(0),
    REFUND_COMPLETED(2),
    BUYER_RETURNS_AWAIT(4)
}
