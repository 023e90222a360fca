/*
 * Carries an address-creation flag and an optional seller account id.
 */
package com.belromex.inlife.mvp.model

@SuppressWarnings("unused")
class VerifyAddressInfo {
    var isCreateAddress: Boolean = false
    var sellerAccountId: String? = null
}
