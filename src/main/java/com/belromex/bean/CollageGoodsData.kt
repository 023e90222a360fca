package com.belromex.bean

import java.io.Serializable

/**
 * A page of group-buy goods (item/collective/collective-items), parsed by Gson.
 */
class CollageGoodsData : Serializable {
    var page: Page? = null

    class Page : Serializable {
        var list: MutableList<CollageGood>? = null
        var pageSize: Int = 0
        var pages: Int? = null
    }

    /**
     * A group-buy product: the activity id (id), the product id (itemId), its group price and
     * size, and how many have been sold in groups.
     */
    class CollageGood : Serializable {
        var id: String? = null
        var itemId: String? = null
        var itemName: String? = null
        var img: String? = null
        var activityPrice: Double? = null
        var marketPrice: Double? = null
        var collectiveNum: Int? = null
        var saleNum: Int? = null
    }
}
