/*
 * Wraps one page of lucky money records with its paging numbers; redBagPage starts as an empty
 * page with an empty list, not null.
 */
package com.belromex.inlife.mvp.model

import com.belromex.inlife.bean.LuckyMoneyInfo

class RedBagInfo {
    var redBagPage: RedBagPage = RedBagPage()

    data class RedBagPage(
        var pageNumb: Int = 0,
        var pageSize: Int = 0,
        var size: Int = 0,
        var startRow: Int = 0,
        var endRow: Int = 0,
        var list: ArrayList<LuckyMoneyInfo> = ArrayList(),
        var pages: Int = 0
    ) {

        // Prints every field, including each list entry.
        override fun toString(): String {
            return "RedBagPage(pageNumb=$pageNumb, pageSize=$pageSize, size=$size, startRow=$startRow, endRow=$endRow, list=$list, pages=$pages)"
        }
    }
}
