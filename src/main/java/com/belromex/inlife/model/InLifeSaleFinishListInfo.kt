/*
 * disputeJournalPage is null until it is filled. Inside it, list and disputeJournalItemList start
 * empty, and hasNextPage tells whether DisputeManager.getDisputeListInfo can ask for the next
 * pageNum.
 */
package com.belromex.inlife.model

/**
 * 售后列表（ylf/buyer/buyer/disputes）
 */
class InLifeSaleFinishListInfo {
    var disputeJournalPage: SaleFinishListBean? = null

    class SaleFinishListBean {
        var list: MutableList<ItemBean> = mutableListOf()
        var hasNextPage: Boolean = false

        class ItemBean {
            //售后单号
            var code: Long = 0L
            //0 退款关闭, 1 待门店处理, 2 退款完成, 3 待买家修改申请, 4 待买家退货
            var status: Int = 0
            var amount: Double = 0.0
            var disputeJournalItemList: List<GoodsList> = listOf()

            class GoodsList {
                var itemIconImageKey: String = ""
            }
        }
    }
}
