/*
 * Keeps one CacheAddress both in memory and in YTXStorage as JSON under a fixed key, behind a
 * lazily created process-wide singleton. Reads go to storage only while the in-memory copy is
 * null, and saves write both copies together.
 */
package com.belromex.tools

import android.text.TextUtils
import com.belromex.inlife.model.CacheAddress

class InLifeAddressCacheUtil {

    private var address: CacheAddress? = null

    fun getCurrentCacheAddress(): CacheAddress? {
        // If storage holds nothing or an empty string, address stays null and storage is read
        // again on the next call.
        if (address == null) {
            val addressStr = YTXStorage.getStringValue("IN_LIFE_INDEX_CACHE_ADDRESS", null)
            if (!TextUtils.isEmpty(addressStr)) {
                address = GsonUtil.parseJsonWithGson<CacheAddress>(addressStr, CacheAddress::class.java)
            }
        }
        return address
    }

    /**
     * Renamed on the JVM because this getter would otherwise clash with getCurrentCacheAddress().
     */
    @get:JvmName("currentCacheAddressProperty")
    val currentCacheAddress: CacheAddress?
        get() = getCurrentCacheAddress()

    fun saveCacheAddress(address: CacheAddress?) {
        this.address = address
        YTXStorage.setStringValue("IN_LIFE_INDEX_CACHE_ADDRESS", GsonUtil.beanToJson(address))
    }

    companion object {
        @Volatile
        private var util: InLifeAddressCacheUtil? = null

        fun getInstance(): InLifeAddressCacheUtil {
            if (util == null) {
                synchronized(InLifeAddressCacheUtil::class.java) {
                    if (util == null) {
                        util = InLifeAddressCacheUtil()
                    }
                }
            }
            return util!!
        }

        @get:JvmName("obtainInstance")
        val instance: InLifeAddressCacheUtil
            get() = getInstance()
    }
}
