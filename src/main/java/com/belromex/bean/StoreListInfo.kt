/*
 * Holds one page of store items plus the query fields behind it, filled from JSON by Gson. The
 * companion's info getter creates one shared instance on first use and hands it out as a builder.
 * Its create parses a JSONObject into a new StoreListInfo, or returns an empty one when given
 * null.
 */
package com.belromex.bean

import com.google.gson.Gson
import java.util.ArrayList
import org.json.JSONObject
import org.kymjs.kjframe.data.Entity

class StoreListInfo : Entity<Any>(), Entity.Builder<StoreListInfo> {

    companion object {
        var storeListInfo: StoreListInfo? = null

        val info: Entity.Builder<StoreListInfo>
            get() {
                if (storeListInfo == null) {
                    storeListInfo = StoreListInfo()
                }
                return storeListInfo as StoreListInfo
            }
    }

    /**
     * Gson fills fields from JSON keys with the same names; keys absent from the JSON leave the
     * defaults below in place.
     */
    override fun create(jsonObject: JSONObject?): StoreListInfo? =
            if (jsonObject == null) {
                StoreListInfo()
            } else Gson().fromJson(jsonObject.toString(), StoreListInfo::class.java)

    var itemPageInfo: ItemPageInfo? = null

    /**
     * pageNum and pageSize come in as strings, while pages is an Int.
     */
    data class ItemPageInfo(
            val pageNum: String,
            val pageSize: String,
            val list: ArrayList<ItemList>,
            val pages: Int
    )

    data class ItemList(
            val id: String,
            val name: String,
            val iconImageKey: String,
            val lowPrice: Double,
            val highPrice: Double,
            val saleLowPrice: Double,
            val saleHighPrice: Double,
            var soldNum: Int
    )

    var sortType = ""
    var sort = ""
    var keyword = ""
    var pageNum = -1
    var categoryId = ""
    var sellerShopId = ""
    var error = ""
    var sellerShopName = ""
}
