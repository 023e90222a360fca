/*
 * Holds a gift card payment check result: balance, payable flag and amount, all amounts as
 * strings.
 */
package com.belromex.inlife.model

data class GiftPayCheckBean(
    var payCheck: PayCheck
){
    data class PayCheck(
        var balance: String,
        var pay: Boolean,
        var payAmount: String
    )
}
