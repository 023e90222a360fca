/*
 * Wraps one page of promotion entries: ItemPage carries the entries plus a hasNextPage flag, and
 * ItemData has the same fields as PromotionBean.Data.
 */
package com.belromex.inlife.model

class PromotionListInfo(
    var page: ItemPage
) {

    data class ItemPage(
        var hasNextPage: Boolean,
        var list: List<ItemData>
    ) {

        data class ItemData(
            var avatar: String,
            var status: Int,
            var spreadAccountId: Long,
            var spreadPhone: String,
            var spreadTime: Long
        )

    }
}
