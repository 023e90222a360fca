package com.belromex.inlife.model

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

/**
 * Stores of a city with their delivery areas, and the cities served (regionList, a JSON array of
 * {name, cityCode}).
 */
class InLifeMapNearStoreInfo {
    var regionList: JsonElement? = null
    var distributionScopeList: MutableList<NearStoreInfo>? = null

    /**
     * Reads the cities out of the JSON text of regionList; text that holds no array gives none.
     */
    fun getCityListModel(json: String): MutableList<CityInfo> {
        val cities: MutableList<CityInfo>? = try {
            Gson().fromJson(json, object : TypeToken<MutableList<CityInfo>>() {}.type)
        } catch (e: Exception) {
            null
        }
        return cities ?: mutableListOf()
    }

    companion object {
        class CityInfo {
            var name: String? = null
            var cityCode: String? = null
        }

        /**
         * areas is the delivery area, points of "longitude latitude" joined by commas.
         * calculateLineDistance is filled in by the map screen, in metres.
         */
        class NearStoreInfo {
            var sellerAccountId: String? = null
            var longitude: String? = null
            var latitude: String? = null
            var areas: String? = null
            var calculateLineDistance: Float = 0f
        }
    }
}
