/*
 * Purchase request data keyed by activity; shopId has no default, so callers must pass it.
 */
package com.belromex.inlife.model

data class OrderPurchaseRequest3(
        var addressId: String = "",
        var shopId: Long,
        var activityId: String = "",
        var itemId: String = "",
        var tokenId: Long = 0,
        var fetch:Int = 0
)
