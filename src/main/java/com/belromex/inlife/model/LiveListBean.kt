/*
 * Wraps one page of live entries: a Page holding a next-page flag and a mutable list of entries.
 */
package com.belromex.inlife.model

data class LiveListBean(var page: Page) {
    data class Page(
        var hasNextPage: Boolean,
        var list: MutableList<LiveBean>
    ) {
        /**
         * All fields have defaults, so an entry can be built with no arguments.
         */
        data class LiveBean(
            var name: String = "", //直播标题
            var roomId: String = "", // 房间Id
            var coverImg: String = "",// 封面图
            var shareImg: String = "", // 分享图
            var liveStatus: String = "", // 直播状态
            var startTime: Long = 0 // 开始时间
        )
    }
}
