package com.belromex.inlife.model

/**
 * Answer of the card-account info calls (giftInfo, giftInfoRefresh). giftCard is null while the
 * account has no bound card.
 */
data class GiftInfoBean(
    var giftCard: GiftCard?
) {
    /**
     * The balance stays the unparsed string the server sends; it is shown after a "￥".
     */
    data class GiftCard(
        var balance: String,
        var cardNo: String
    )
}
