/*
 * Holds the data for one special-topic page: a list of items, the topic they sit under, and a list
 * of red bag batches. Each Item wraps a SellerItem and may carry an image list. SellerItem turns
 * its raw price bounds into display strings. Every field is a mutable var, so any holder of an
 * instance can change it in place.
 */
package com.belromex.inlife.model

data class SpecialBean(var items: List<Item>, var topic: Topic,var redBagBatches: List<RedBagBatches>) {
    /**
     * itemImageList defaults to null rather than an empty list, so callers must handle a missing
     * list.
     */
    data class Item(var sellerItem: SellerItem, var itemImageList: List<GoodDetailData.ItemImage>? = null)
    data class Topic(
        var colour: String,
        var createdAt: Long,
        var id: Long,
        var image: String,
        var sellerAccountId: String,
        var title: String,
        var updatedAt: Long
    )

    class SellerItem {
        var activitySubtitle: String? = null
        var autoShelvesTime: Any? = null
        var backPoint: Any? = null
        var brandId: Int = 0
        var brief: String? = null
        var categoryId: Int = 0
        var flag: Long = 0
        var highPrice: Float = 0f
        var itemId: String? = null
        var itemTagSeat: Int = 0
        var lowPrice: Float = 0f
        var name: String? = null
        var num: String = ""
        var onShelvesNew: String? = null
        var priceFactor: Float = 0f
        var priceFactorType: Int = 0
        var saleBegin: String? = null
        var saleEnd: String? = null
        var saleHighPrice: Float = 0f
        var saleLowPrice: Float = 0f
        var sellerAccountId: Int = 0
        var sellerId: Int = 0
        var sellerName: Any? = null
        var sellerShopId: Int = 0
        var sellerShopName: Any? = null
        var status: Int = 0
        var stockNum: Int = 0

        /**
         * Prints one price when both bounds are equal, else a range joined by a full-width tilde;
         * for example, 9.9 and 19.9 give "9.90～19.90". The comparison is exact Float equality, and
         * format follows the default locale, so the decimal mark may differ.
         */
        val originalPrice: String get() {
            return when (lowPrice == highPrice) {
                true -> "%.2f".format(lowPrice)
                false -> "%.2f～%.2f".format(lowPrice, highPrice)
            }
        }

        /**
         * Follows the same rule as originalPrice but reads the sale bounds; for example, 5 and 5
         * give "5.00".
         */
        val price: String get() {
            return when (saleLowPrice == saleHighPrice) {
                true -> "%.2f".format(saleLowPrice)
                false -> "%.2f～%.2f".format(saleLowPrice, saleHighPrice)
            }
        }
    }

    /**
     * Most fields default to null. batchCode, closeTime (true), denomination, isReceive,
     * provideDate, provideEndDate, useCondition and usingRange start with non-null defaults, so
     * reads of these need no null check.
     */
    class RedBagBatches {
        var activityStatus: Int? = null
        var batchCode: String = ""
        var closeTime: Boolean = true
        var complete: String? = null
        var createAt: Long? = null
        var createdBy: Long? = null
        var denomination: Double = 0.toDouble()
        var efficientDate: Long? = null
        var efficientEndDate: Long? = null
        var efficientType: Int? = null
        var endTime: Long? = null
        var enumEfficientType: String? = null
        var enumRecipientsWay: String? = null
        var enumStatus: String? = null
        var enumType: String? = null
        var id: Long? = null
        var isReceive: Boolean = false
        var limitRecipient: Int? = null
        var loseNum: String? = null
        var names: String? = null
        var peopleLimit: Int? = null
        var provideDate: Long = 0
        var provideEndDate: Long = 0
        var receivedNum: Int? = null
        var recipientsWay: Int? = null
        var redBagAddLogList: List<String>? = null
        var releaseNum: Int? = null
        var remarks: String? = null
        var shopType: String? = null
        var startTime: Long? = null
        var status: Long? = null
        var statusText: String? = null
        var types: Long? = null
        var updateAt: Long? = null
        var updateBy: Long? = null
        var useCondition: Double = 0.toDouble()
        var useWay: Int? = null
        var usedNum: Int? = null
        var usingRange: Int = 0
        var usingRangeIds: String? = null
        var validDate: Int? = null
        var version: String? = null
    }
}
