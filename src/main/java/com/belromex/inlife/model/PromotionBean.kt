/*
 * Mutable holder pairing promotion counts, links and share text with spreadLogVo, a list of nested
 * Data entries.
 */
package com.belromex.inlife.model

data class PromotionBean(
    var orderPeopleNumber: Int,
    var spreadPeopleNumber: Int,
    var spreadAppUrl: String,
    var spreadNumber: String,
    var spreadWeChatMiniUrl: String,
    var shareUrl: String,
    var shareTitle: String,
    var spreadLogVo: List<Data>

) {

    /**
     * As data classes, equality and copy() cover every constructor field, including the list.
     */
    data class Data(
        var avatar: String,
        var status: Int,
        var spreadAccountId: Long,
        var spreadPhone: String,
        var spreadTime: Long
    )

}
