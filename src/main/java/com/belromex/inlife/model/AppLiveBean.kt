/*
 * Holds a list of live-room entries; each Item carries ids, a cover, a room id, start and end
 * times, a status code and a view count.
 */
package com.belromex.inlife.model

data class AppLiveBean(
    var list: List<Item>,
) {
    /**
     * Nested data class, so each Item gets value-based equals, hashCode and copy.
     */
    data class Item(
        var anchorId: Long,
        var assistantId: Long,
        var cover: String,
        var createdAt: Long,
        var endTime: Long,
        var id: Long,
        var name: String,
        var roomId: String,
        var sellerAccountId: Long,
        var startTime: Long,
        var status: Int,
        var ownerId: String,
        var updatedAt: Long,
        var viewsNumber: Int,
    )
}
