/*
 * Wraps one gift card payment code with its card number, balance, face value and validity dates,
 * all stored as strings.
 */
package com.belromex.inlife.model

data class GiftPayCodeBean(
    var giftCardPay: GiftCardPay
){
    data class GiftCardPay(
        var balance: String,
        var canDeposit: String,
        var cardNo: String,
        var disableDate: String,
        var enableDate: String,
        var faceValue: String,
        var payCode: String
    )
}
