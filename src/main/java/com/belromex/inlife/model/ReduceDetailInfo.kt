/*
 * Maps a discount detail JSON reply into one object holding the discount record and a page of its
 * discounted goods. Callers take the shared builder from the companion and pass the reply's JSON
 * to create, which returns a new instance from Gson, so the shared builder stays empty.
 */
package com.belromex.inlife.model

import com.google.gson.Gson
import org.json.JSONObject
import org.kymjs.kjframe.data.Entity

/**
 * 折扣详情实体类
 * @property reduce InLifeReducesItem?
 * @property page PageItem?
 */
class ReduceDetailInfo : Entity<Any>(), Entity.Builder<ReduceDetailInfo> {
    /**
     * Both fields stay null unless Gson finds a matching "reduce" or "page" key in the JSON.
     */
    val reduce: InLifeReducesItem? = null
    val page: PageItem? = null

    override fun create(jsonObject: JSONObject?): ReduceDetailInfo {
        // A null input gives an empty instance instead of an exception, so callers must still
        // check both fields for null.
        if (jsonObject == null)
            return ReduceDetailInfo()
        // The object is turned back into a string for Gson, and each call returns a fresh
        // instance, never the receiver.
        return Gson().fromJson(jsonObject.toString(), ReduceDetailInfo::class.java)
    }

    companion object {
        var reduceDetailInfo: ReduceDetailInfo? = null

        val info: Entity.Builder<ReduceDetailInfo>
            get() {
                // The instance is created on first access; because the var is public, setting it
                // to null makes the next access build a new one.
                if (reduceDetailInfo == null) {
                    reduceDetailInfo = ReduceDetailInfo()
                }
                // The cast is needed because Kotlin cannot smart-cast a mutable companion property
                // after the null check.
                return reduceDetailInfo as ReduceDetailInfo
            }
    }

    //分页数据
    data class PageItem(
            var pageNum: Int = 0,
            var pageSize: Int = 0,
            var size: Int = 0,
            var orderBy: String? = null,
            var startRow: Int = 0,
            var endRow: Int = 0,
            var total: Int = 0,
            var pages: Int = 0,
            var firstPage: Int = 0,
            var prePage: Int = 0,
            var nextPage: Int = 0,
            var lastPage: Int = 0,
            var isFirstPage: Boolean? = null,
            var isLastPage: Boolean? = null,
            var hasPreviousPage: Boolean? = null,
            var hasNextPage: Boolean = false,
            var navigatePages: Int = 0,
            var list: ArrayList<GoodsItem> = arrayListOf()
    )

    //折扣信息
    data class InLifeReducesItem(
            var id: Long = 0,
            var sellerAccountId: Long = 0,
            var name: String? = null,
            var mark: String? = null,
            var startTime: Long = 0,
            var endTime: Long = 0,
            var status: Int = 0,
            var createdAt: Long = 0,
            var updatedAt: Long = 0,
            var createdBy: Long = 0,
            var updatedBy: String? = null,
            var pushStatus: Int = 0
    )

    /**
     * 折扣商品
     */
    data class GoodsItem(
            var id: Long = 0L,
            var assistStatus: Int = 0,
            var articleNumber: String? = null,
            var lowPrice: Double = 0.0,
            var scope: Int = 0,
            var highPrice: Double = 0.0,
            var itemId: Long = 0,
            var name: String? = null,
            var iconImageKey: String? = null,
            var stockNum: Int = 0,
            var status: Int = 0,
            var num: String = "")

}
