/*
 * Splits an order's goods into those an after-sales application may cover and those it may not,
 * the latter carrying an icon key, a name and the reason text.
 */
package com.belromex.inlife.model

/**
 * 可申请售后的商品（ylf/buyer/buyer/disputes/item）
 */
class SelectProductInfo {
    var orderItemList: ArrayList<CancleOrderInfo.DisputeJournalItemListEntity>? = null
    //不可申请的商品
    var invalidOrderItemList: ArrayList<InvalidOrderItemListEntity>? = null

    class InvalidOrderItemListEntity {
        var iconImageKey: String? = null
        var itemName: String? = null
        //不可申请的原因
        var invalidText: String? = null
    }
}
