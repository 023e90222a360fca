/*
 * Wraps a card binding verification result holding card number, balances, face value and end date
 * as strings.
 */
package com.belromex.inlife.model

data class GiftVerBean(
    var cardBindVerify: GiftCard
){
    data class GiftCard(
        var balance: String,
        var cardNo: String,
        var endDate: String,
        var faceValue: String,
        var zjBalance: String
    )
}
