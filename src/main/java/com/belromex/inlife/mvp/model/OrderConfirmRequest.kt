/*
 * Carries the fields for confirming an order; all have defaults, so OrderConfirmRequest() builds
 * an empty request to fill in.
 */
package com.belromex.inlife.mvp.model

import com.belromex.inlife.bean.InvoiceInfo

data class OrderConfirmRequest(// 收货地址id
                               var addressId: String = "",
                               //买家留言
                               var comment: String = "",
                               var invoice: InvoiceInfo? = null,
                               var orderFrom: Long = 0,
                               var shopId: Long = 0,
                               var redbagId: Long = 0,
                               var tokenId: Long = 0)
