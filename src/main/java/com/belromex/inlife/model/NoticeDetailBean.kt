/*
 * Wraps a single notice that carries ids, createdAt, scope, seller account, title and a nested
 * description.
 */
package com.belromex.inlife.model

data class NoticeDetailBean(
    var notice: Notice,
) {
    data class Notice(
        var id: Long,
        var createdAt: Long,
        var noticeDesc: NoticeDesc,
        var scope: Int,
        var sellerAccountId: Int,
        var title: String
    ) {
        /**
         * Keeps its own id and a noticeId beside the description text.
         */
        data class NoticeDesc(
            var description: String,
            var id: Long,
            var noticeId: Long
        )
    }
}
