/*
 * Holds a two-level category tree for store search, parsed from JSON by Gson. The companion
 * creates one shared instance on first use and hands it out as a builder. Its create builds a new
 * StoreSearchInfo from a JSONObject, or an empty one on null.
 */
package com.belromex.bean

import com.google.gson.Gson
import java.util.ArrayList
import org.json.JSONObject
import org.kymjs.kjframe.data.Entity

class StoreSearchInfo : Entity<Any>(), Entity.Builder<StoreSearchInfo> {
    companion object {
        var storeSearchInfo: StoreSearchInfo? = null

        val info: Entity.Builder<StoreSearchInfo>
            get() {
                if (storeSearchInfo == null) {
                    storeSearchInfo = StoreSearchInfo()
                }
                return storeSearchInfo as StoreSearchInfo
            }
    }

    override fun create(jsonObject: JSONObject?): StoreSearchInfo? {
        return if (jsonObject == null) StoreSearchInfo()
        else Gson().fromJson(jsonObject.toString(), StoreSearchInfo::class.java)
    }

    val itemCategoryList = ArrayList<SearchItem>()

    /**
     * One top-level category; its nullable subcategory list is left null when the JSON lacks that
     * key.
     */
    data class SearchItem(
            val id: String,
            val name: String,
            val itemCategoryList: ArrayList<ItemCategoryInfo>?)

    data class ItemCategoryInfo(
            val id: String,
            val name: String)
}
