/*
 * Mutable record whose defaults are no address creation, an empty seller name and a seller id left
 * null until set.
 */
package com.belromex.inlife.model

class VerifyAddressInfo {
    /**
     * 是否需要创建地址
     */
    var isCreateAddress = false

    /**
     * 当前地址对应的卖家信息
     */
    var sellerName: String = ""

    /**
     * 当前地址对应的卖家id
     */
    var sellerAccountId: String? = null
}
