package com.belromex.inlife.model

/**
 * Result of a goods search (by keyword or category): one page of goods and the words the search
 * matched on.
 */
class InLifeKeyWordSearchGoodListInfo {
    var itemSearchResult: ItemSearchResult? = null

    companion object {
        /**
         * term holds the part of the keyword that was searched when the full keyword matched
         * nothing, else it is null.
         */
        class ItemSearchResult {
            var itemPage: ItemPage? = null
            var term: String? = null
        }

        class ItemPage {
            var hasNextPage: Boolean = false
            var pageSize: Int? = null
            var list: MutableList<ItemData>? = null
        }

        /**
         * num is the count already in the cart ("" when none), filled in by the screens.
         */
        class ItemData(
            var itemId: Long? = null,
            var sellerAccountId: Long? = null,
            var name: String? = null,
            var brief: String? = null,
            var activitySubtitle: String? = null,
            var iconImageKey: String? = null,
            var num: String = "",
            var saleLowPrice: Double? = null,
            var marketLowPrice: Double? = null,
            var marketHighPrice: Double? = null,
            var stockNum: Int = 0,
            var selfMention: Int = 0
        ) {
            // Single market price, or a low～high range when the two differ
            val originalPrice: String get() {
                return if (marketLowPrice == marketHighPrice) {
                    String.format("￥%.2f", marketLowPrice)
                } else {
                    String.format("￥%.2f～%.2f", marketLowPrice, marketHighPrice)
                }
            }

            val price: String get() {
                return String.format("%.2f", saleLowPrice)
            }
        }
    }
}
