/*
 * Holds two payment records of the same PayMent shape, payment and orderPaymentHistory, and each
 * starts as a fresh PayMent whose every field is zero or an empty string until set.
 */
package com.belromex.inlife.model

class InlifePayMentInfo() {
    var payment = PayMent()
    var orderPaymentHistory = PayMent()

    data class PayMent(
        var id: Int = 0,
        var purchaseOrderId: Long = 0,
        var orderNo: String = "",
        var paymentType: String = "",
        var paymentSn: String = "",
        var payAmount: Double = 0.0,
        var outTradeNo: String = "",
        var status: Int = 0,
        var refundStatus: Int = 0,
        var thirdPartyPaidAt: String = "",
        var createAt: String = "",
        var updateAt: String = ""
    )
}
