/*
 * Mutable record of one gift entry's card, amount, date and status fields, with most values held
 * as strings and id and cardUserId as Long.
 */
package com.belromex.inlife.model

/**
 * Data-class equality covers isSelected, which defaults to false, so toggling selection makes
 * otherwise identical entries unequal.
 */
data class GiftListtemBean(
        var isSelected: Boolean = false,
        var balance: String,
        var billNo: String,
        var canDeposit: String,
        var canTransfer: String,
        var cardNo: String,
        var cardType: String,
        var cardTypeName: String,
        var cardUserId: Long,
        var createdAt: String,
        var disableDate: String,
        var enableDate: String,
        var faceValue: String,
        var id: Long,
        var issuedStore: String,
        var maxAmount: String,
        var memberId: String,
        var operatorId: String,
        var payCode: String,
        var qrcode: String,
        var status: String,
        var updatedAt: String,
        var userId: String
)
