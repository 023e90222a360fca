/*
 * Request data for buying cart lines; shopId has no default, so callers must always supply it.
 */
package com.belromex.inlife.mvp.model

data class OrderPurchaseRequest(var addressId: String = "",
                                var cartLineIds: MutableList<String> = mutableListOf(),
                                var shopId: Long,
                                var tokenId: Long = 0)
