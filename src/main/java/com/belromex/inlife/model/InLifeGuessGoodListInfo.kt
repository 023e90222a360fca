/*
 * Holds one page of goods list data: the outer wrapper keeps a single ItemPage, which carries the
 * paging flag, sort key and a mutable list of ItemData rows. Each row stores raw ids, counts and
 * prices, and builds its price display strings anew on every read.
 */
package com.belromex.inlife.model

class InLifeGuessGoodListInfo (page: ItemPage){
    var page: ItemPage = page


    data class ItemPage(  var hasNextPage: Boolean,
                          var list:MutableList<ItemData>,
                          var orderBy:String){
        /**
         * Only num, stockNum and selfMention are non-null, defaulting to an empty string and zero,
         * so a row can be built from partial data.
         */
        data class ItemData(var id: Long? = null,
                            var  itemId: Long? = null,
                            var  itemSkuId: Long? = null,
                            var   name: String? = null,
                            var   activitySubtitle: String? = null,
                            var    num: String = "",
                            var    highName: String? = null,
                            var    brief: String? = null,
                            var    sellerAccountId: Long? = null,
                            var    brandId: Long? = null,
                            var    categoryId: Long? = null,
                            var    saleHighPrice: Double? = null,
                            var    saleLowPrice: Double? = null,
                            var    highPrice: Double? = null,
                            var    lowPrice: Double? = null,
                            var    marketLowPrice: Double? = null,
                            var    marketHighPrice: Double? = null,
                            var    status: Int? = null,
                            var    clickCount: Int? = null,
                            var    soldNum: Int? = null,
                            var    stockNum: Int = 0,
                            var    selfMention: Int = 0,
                            var    iconImageKey: String? = null){
            // Single market price, or a low～high range when the two differ
            val originalPrice: String get() {
                // Two nulls also count as equal here; 10.0 and 20.0 give ￥10.00～20.00, while 12.5
                // and 12.5 give ￥12.50.
                return if (marketLowPrice == marketHighPrice){
                    String.format("￥%.2f", marketLowPrice)
                }else{
                    String.format("￥%.2f～%.2f", marketLowPrice, marketHighPrice)
                }
            }

            val price: String get() {
                // Shows only the low sale price, without a currency sign, so 9.9 becomes 9.90.
                return String.format("%.2f", saleLowPrice)
            }
        }

    }
}
