/*
 * Fields for a purchase request; shopId has no default, so every caller must supply it.
 */
package com.belromex.inlife.model

data class OrderPurchaseRequest(
    var addressId: String = "",
    var cartLineIds: List<String> = ArrayList(),
    var shopId: Long,
    var tokenId: Long = 0L,
    var fetch: Int = 0
)
