/*
 * Models a list of goods alongside several Double amounts and a status code, with the goods held
 * in a Page of Items. Page adds a flag telling whether more pages follow. Each Item derives
 * display strings from its raw Double prices.
 */
package com.belromex.inlife.model

data class RedGoodListBean(
        var cartPrice: Double,
        var needPrice: Double,
        var useCondition: Double,
        var denomination: Double,
        var page: Page,
        var status: Int
) {
    /**
     * One chunk of items; hasNextPage tells whether another chunk follows it.
     */
    data class Page(
            var hasNextPage: Boolean,
            var list: List<Item>
    ) {
        /**
         * Only num has a default, an empty string, so every other field must be passed when
         * building an Item.
         */
        data class Item(
                var activityId: Long,
                var activitySubtitle: String,
                var articleNumber: String,
                var brandId: Long,
                var brandName: String,
                var brief: String,
                var highPrice: Double,
                var iconImageKey: String,
                var id: Long,
                var isInCart: Int,
                var isOnSale: Boolean,
                var itemId: Long,
                var sellerAccountId: Long,
                var lowPrice: Double,
                var marketHighPrice: Double,
                var marketLowPrice: Double,
                var name: String,
                var normalPrice: Double,
                var ordering: Int,
                var originalIconImageKey: String,
                var refPrice: Double,
                var saleHighPrice: Double,
                var saleLowPrice: Double,
                var scope: Int,
                var selfMention: Int,
                var sellerItemId: Int,
                var soldNum: Int,
                var status: Int,
                var stockNum: Int,
                var stockSafe: Int,
                var stockType: Int,
                var syncPriceType: Int,
                var syncType: Int,
                var num: String = "",
                var updatedAt: Long
        ) {
            // Single price when low and high match, otherwise a "low～high" range
            val originalPrice: String get() {

                // The prices are compared exactly as Doubles, so 9.99 and 9.99 give "￥9.99", while
                // 9.99 and 19.9 give "￥9.99～19.90".
                val temp = if (lowPrice == highPrice) {
                    // String.format uses the default locale, so the decimal separator can differ
                    // by device.
                    String.format("￥%.2f", lowPrice)
                } else {
                    String.format("￥%.2f～%.2f", lowPrice, highPrice)
                }

                return temp
            }

            val price: String get() {

                // The price has no currency sign and uses only saleLowPrice, so 12.5 becomes
                // "12.50".
                return String.format("%.2f", saleLowPrice)
            }


        }
    }
}
