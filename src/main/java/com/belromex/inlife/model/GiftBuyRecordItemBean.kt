package com.belromex.inlife.model

/**
 * One row of the card-purchase record. Every parameter has a default, so a no-arg constructor
 * exists and status starts at 0.
 */
data class GiftBuyRecordItemBean(
    var status: Int = 0
)
