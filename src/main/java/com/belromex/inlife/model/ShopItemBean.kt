/*
 * Nested data classes describe one page of shop items, where each entry can carry an activity
 * item, a seller item, both or neither. Being data classes, they get equals, hashCode, copy and
 * toString from their properties.
 */
package com.belromex.inlife.model

/**
 * The root wraps a single page. Every property is a var, so instances can be changed after
 * construction.
 */
data class ShopItemBean (
    var page: Page
)   {
    data class Page (
        var hasNextPage: Boolean,
        var list: ArrayList<Data>
    )    {
        /**
         * Both fields default to null, so Data() with no arguments is valid. Readers must
         * null-check each field before use.
         */
        data class Data (
            var activityItem: ActivityItem? = null,
            var sellerItemVo: SellerItemVo? = null
        )    {
            /**
             * Ids are Long, counts and status codes are Int, and price is a Double.
             */
            data class ActivityItem (
                var activityId: Long,
                var hitNumber: Int,
                var id: Long,
                var itemId: Long,
                var itemImg: String,
                var itemName: String,
                var price: Double,
                var salesStatus: Int,
                var salesVolume: Int,
                var sellerAccountId: String,
                var shelfStatus: Int,
                var sorting: Int,
                var topStatus: Int,
                var updatedAt: Long
            )
            /**
             * Fields typed Any accept a value of any type, so reading them needs a cast or a type
             * check. Because they are non-nullable, they cannot hold null. sellerItemId is an Int,
             * unlike the Long ids.
             */
            data class SellerItemVo (
                var activityId: Long,
                var activitySubtitle: String,
                var articleNumber: String,
                var brandId: Long,
                var brandName: Any,
                var brief: String,
                var highPrice: Double,
                var iconImageKey: String,
                var id: Long,
                var isOnSale: Boolean,
                var itemId: Long,
                var lowPrice: Double,
                var marketHighPrice: Double,
                var marketLowPrice: Double,
                var name: String,
                var normalPrice: Double,
                var ordering: Int,
                var originalIconImageKey: Any,
                var refPrice: Double,
                var saleHighPrice: Double,
                var saleLowPrice: Double,
                var scope: Int,
                var selfMention: Any,
                var sellerItemId: Int,
                var soldNum: Int,
                var status: Int,
                var stockNum: Int,
                var stockSafe: Any,
                var stockType: Int,
                var syncPriceType: Int,
                var syncType: Int,
                var updatedAt: Long
            )
        }
    }
}
