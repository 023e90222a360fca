/*
 * Holds one page of lucky-money entries and the paging figures that came with them, all under a
 * redBagPage field that starts as an empty page.
 */
package com.belromex.inlife.model

import com.belromex.data.LuckyMoneyInfo

import java.util.ArrayList

class RedBagInfo {
    var redBagPage: RedBagPage = RedBagPage()

    /**
     * Every field has a default, so an empty page has zero counts, an empty list and hasNextPage
     * false.
     */
    data class RedBagPage(
            var pageNumb: Int = 0,
            var pageSize: Int = 0,
            var size: Int = 0,
            var startRow: Int = 0,
            var endRow: Int = 0,
            var list: ArrayList<LuckyMoneyInfo> = arrayListOf(),
            var pages: Int = 0,
            var hasNextPage: Boolean = false
    )
}
