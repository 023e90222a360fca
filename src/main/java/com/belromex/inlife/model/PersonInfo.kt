/*
 * Mutable profile data and integer counts, with each field starting as null, empty or zero.
 */
package com.belromex.inlife.model

class PersonInfo {

    var headImg: String? = null
    var name: String? = null
        get() = if (field == null) "" else field
    var phoneNumber = ""
    var isSpread = 0
    var awaitingPay: Int = 0
    var awaitingShip: Int = 0
    var shipping: Int = 0
    var redBagCount:Int = 0
    var progressDisputeJournalCount:Int = 0
    var giftCardAmount:String = "0"

}
