/*
 * Holds profile data and per-state order counts, defaulting to null or zero.
 */
package com.belromex.inlife.mvp.model

/**
 * 个人的信息
 */
class PersonInfo {
    var headImg:String? = null
    var name:String? = null
        get() {
            // A null name reads back as an empty string.
            return field ?: ""
        }
    var awaitingPay:Int = 0 //待付款
    var awaitingShip:Int = 0 //待发货
    var shipping:Int = 0     //待收货
    var redBagCount:Int = 0
}
