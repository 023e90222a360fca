/*
 * Applies the same lazy cache-and-persist pattern to CacheAddress2, under its own storage key and
 * through a separate singleton, so it is stored and read independently of CacheAddress.
 */
package com.belromex.tools

import android.text.TextUtils
import com.belromex.inlife.model.CacheAddress2

class InLifeAddressCacheUtil2 {

    private var address: CacheAddress2? = null

    fun getCurrentCacheAddress2(): CacheAddress2? {
        if (address == null) {
            val addressStr = YTXStorage.getStringValue("IN_LIFE_INDEX_CACHE_ADDRESS2", null)
            if (!TextUtils.isEmpty(addressStr)) {
                address = GsonUtil.parseJsonWithGson<CacheAddress2>(addressStr, CacheAddress2::class.java)
            }
        }
        return address
    }

    @get:JvmName("currentCacheAddress2Property")
    val currentCacheAddress2: CacheAddress2?
        get() = getCurrentCacheAddress2()

    fun saveCacheAddress2(address: CacheAddress2?) {
        this.address = address
        // Memory is updated before storage, so getCurrentCacheAddress2 returns the new value
        // without reparsing JSON.
        YTXStorage.setStringValue("IN_LIFE_INDEX_CACHE_ADDRESS2", GsonUtil.beanToJson(address))
    }

    companion object {
        @Volatile
        private var util: InLifeAddressCacheUtil2? = null

        fun getInstance(): InLifeAddressCacheUtil2 {
            if (util == null) {
                synchronized(InLifeAddressCacheUtil2::class.java) {
                    if (util == null) {
                        util = InLifeAddressCacheUtil2()
                    }
                }
            }
            return util!!
        }

        @get:JvmName("obtainInstance")
        val instance: InLifeAddressCacheUtil2
            get() = getInstance()
    }
}
