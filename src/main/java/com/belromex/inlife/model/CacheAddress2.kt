/*
 * Holds a non-null address snapshot with seller name and id, coordinates, a user-selected flag and
 * an isRange flag. The init block copies all eight constructor arguments in, and Serializable lets
 * it be serialized.
 */
package com.belromex.inlife.model

import java.io.Serializable

class CacheAddress2(address: String, longitude: Double, latitude: Double, byUserSelected: Boolean, sellerAccountId: String,isRange: Boolean,sellerName: String,takeAddress: String) :
    Serializable {

    var address: String = ""

    var sellerName: String = ""

    var takeAddress: String = ""

    //卖家
    var sellerAccountId: String = ""

    /**
     * 经度
     */
    var longitude: Double = 0.0

    /**
     * 纬度
     */
    var latitude: Double = 0.0

    /**
     * true:用户手动选择地址, false:系统自动获取地址
     */
    var byUserSelected: Boolean = false

    /**
     * For a Boolean property named isRange, Kotlin generates the JVM accessors isRange() and
     * setRange().
     */
    var isRange: Boolean = false

    /**
     * Comes after every property declaration, so these assignments overwrite the empty and zero
     * defaults.
     */
    init {
        this.address = address
        this.longitude = longitude
        this.latitude = latitude
        this.byUserSelected = byUserSelected
        this.sellerAccountId = sellerAccountId
        this.isRange = isRange
        this.sellerName = sellerName
        this.takeAddress = takeAddress
    }
}
