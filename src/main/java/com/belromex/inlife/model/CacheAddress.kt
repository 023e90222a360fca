/*
 * Caches an address with its text, city code, coordinates, a user-selected flag and a seller id.
 * The init block copies the constructor arguments into mutable properties, and Serializable lets
 * the whole object be serialized.
 */
package com.belromex.inlife.model

import java.io.Serializable

class CacheAddress(takeAddress: String?, address: String?, cityCode: String?, longitude: Double, latitude: Double, byUserSelected: Boolean, sellerAccountId: String?) :
    Serializable {
    /**
     * 收货地址
     */
    var takeAddress: String? = ""
        get() = field ?: ""

    /**
     * 实际获取的详细地址
     */
    var address: String? = ""
        get() = field ?: ""

    /**
     * 城市编码
     */
    var cityCode: String? = ""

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
     * 卖家id
     */
    @get:JvmName("sellerAccountIdProperty")
    var sellerAccountId: String? = ""

    /**
     * The property getter is renamed on the JVM to sellerAccountIdProperty, so this explicit
     * method supplies the getSellerAccountId name without a signature clash.
     */
    fun getSellerAccountId(): String? = sellerAccountId

    /**
     * Runs after the property initializers, so the passed values replace the empty-string and zero
     * defaults; a null takeAddress or address is stored but read back as an empty string.
     */
    init {
        this.takeAddress = takeAddress
        this.cityCode = cityCode
        this.address = address
        this.longitude = longitude
        this.latitude = latitude
        this.byUserSelected = byUserSelected
        this.sellerAccountId = sellerAccountId
    }
}
