package com.belromex.inlife.model

/**
 * One row of a card's bill. summary is the kind of entry: "E" recharge, "R" refund, "S" spending,
 * anything else binding. occurDate and amount are shown as received.
 */
data class GiftBillItemBean(
    var summary: String?,
    var occurDate: String?,
    var amount: String?
)
