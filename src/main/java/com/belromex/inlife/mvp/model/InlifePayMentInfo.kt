/*
 * Holds a payment record and an order payment history record, each starting as an empty PayMent
 * rather than null.
 */
package com.belromex.inlife.mvp.model

/**
 * 支付数据
 */
class InlifePayMentInfo {
    var payment = PayMent()
    var orderPaymentHistory = PayMent()

    /**
     * All fields have defaults, so PayMent() yields zeros and empty strings; as a data class it
     * compares by value and supports copy.
     */
    data class PayMent(var id: Int = 0,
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
                       var updateAt: String = "")
}
