/*
 * Holds one page of product search results with the query context: keyword, sort, page, category,
 * shop and brand. create parses a JSONObject by turning it back into a string and letting Gson
 * fill fields by matching key names, including the nested page and item classes. Callers reach
 * create through the shared builder in the companion.
 */
package com.belromex.bean

import com.google.gson.Gson
import org.json.JSONObject
import org.kymjs.kjframe.data.Entity

/**
 * 搜索结果的信息
 */
class SearchResultInfo : Entity<Any>(), Entity.Builder<SearchResultInfo> {
    var itemPageInfo: ItemPageInfo? = null
    var itemSearchResult: ItemSearchResult? = null
    var sortType = ""
    var sort = ""
    var keyword = ""
    var pageNum = -1
    var categoryId = ""
    var sellerShopId = ""
    var error = ""
    var sellerShopName = ""
    var categoryName = ""
    var brandName = ""

    override fun create(jsonObject: JSONObject?): SearchResultInfo? {
        var stateInfo = SearchResultInfo()
        if (jsonObject != null) {
            // A null object skips parsing, so create returns an empty default instance rather than
            // null.
            stateInfo = Gson().fromJson<SearchResultInfo>(
                jsonObject.toString(),
                SearchResultInfo::class.java
            )
        }
        return stateInfo
    }

    companion object {
        var storeListInfo: SearchResultInfo? = null
        val info: Entity.Builder<SearchResultInfo>
            get() {
                // Built on first access and reused afterwards; it serves only as a factory for
                // create.
                if (storeListInfo == null) {
                    storeListInfo = SearchResultInfo()
                }
                return storeListInfo as SearchResultInfo
            }
    }

    data class ItemSearchResult(
        val recommendResult: String,
        val term: String? = null,
        val itemPage: ItemPageInfo
    )

    data class ItemPageInfo(
        val pageNum: String = "",
        val pageSize: String = "",
        val list: ArrayList<ItemList> = ArrayList(),
        val pages: Int = 1
    )

    /**
     * toggle and soldNum are the only mutable item fields and may change after parsing.
     */
    data class ItemList(
        val id: String,
        val name: String,
        val iconImageKey: String,
        val lowPrice: Double,
        val highPrice: Double,
        var toggle: Int,
        val saleLowPrice: Double,
        val saleHighPrice: Double,
        var soldNum: Int
    )
}
