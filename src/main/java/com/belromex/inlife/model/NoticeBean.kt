/*
 * Wraps a mutable list of notice items, each holding an Int id and a title.
 */
package com.belromex.inlife.model

data class NoticeBean(
    var list: MutableList<NoticeItem>
) {
    data class NoticeItem(
        var id: Int,
        var title: String
    )
}
