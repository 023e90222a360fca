/*
 * Mutable purchase request data; shopId has no default, so every caller must pass it.
 */
package com.belromex.inlife.model

data class OrderPurchaseRequest2(
        var addressId: String = "",
        var shopId: Long,
        var groupId: String = "",
        var combinationId: String = "",
        var itemId: String = "",
        var tokenId: Long = 0,
        var fetch:Int = 0
)
