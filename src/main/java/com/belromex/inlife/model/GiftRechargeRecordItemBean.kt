/*
 * Holds one recharge record's integer status, which is zero when no value is given.
 */
package com.belromex.inlife.model

data class GiftRechargeRecordItemBean(
    var status: Int = 0
)
