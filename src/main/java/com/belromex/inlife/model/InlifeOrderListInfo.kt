/*
 * Holds a list of orders, each stored in the order-detail type, and starts empty.
 */
package com.belromex.inlife.model

/**
 * 订单列表（ylf/trade/order）
 */
class InlifeOrderListInfo {
    var orders: ArrayList<InLifeOrderDetailInfo.OrderDetailInfo> = arrayListOf()
}
