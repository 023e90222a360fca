/*
 * Mutable holder for order-confirmation fields; every property has a default, so an instance can
 * be created empty and filled in afterwards.
 */
package com.belromex.inlife.model

/**
 * Only invoiceHeaderId is nullable, and it starts as null.
 */
data class OrderConfirmRequest(
    var addressId: String = "",
    var comment: String = "",
    var orderFrom: Long = 0L,
    var shopId: Long = 0L,
    var redbagId: Long = 0L,
    var tokenId: Long = 0L,
    var stockOutDisposeType: String = "1",
    var cardUse: Boolean = true,
    var invoiceHeaderId: Long? = null,
    var fetch: Int = 0,
    var mobile: String = "",
    var startTime: String = "",
    var endTime: String = "",
    var groupId: String = "",
    var activityId: String = "",
    var activityType: String = ""
)
