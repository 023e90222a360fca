package com.belromex.bean

import java.io.Serializable

/**
 * A page of the buyer's group-buy orders (trade/order/collective/order), parsed by Gson.
 */
class CollageOrderData : Serializable {
    var orderList: MutableList<CollageOrder>? = null

    /**
     * status is the group's state (3 to pay, 2 forming, 1 complete, 0 failed); orderStatus the
     * order's own state.
     */
    class CollageOrder : Serializable {
        var id: Long = 0
        var collectiveItemId: Long = 0
        var orderNo: String? = null
        var createdAt: Long = 0
        var status: Int = 0
        var orderStatus: Int? = null
        var itemImg: String? = null
        var sellerAccountName: String? = null
        var itemName: String? = null
        var itemSkuName: String? = null
        var itemPrice: Double = 0.0
        var num: Int = 0
        var orderAmount: Double = 0.0
        var collectivePool: Int = 0
    }
}
