/*
 * Holds one page of invoice records as nested mutable data classes, where a Page has Items and
 * each Item has its OrderItems.
 */
package com.belromex.inlife.model

data class InvoiceListBean(
    var page: Page
) {
    data class Page(
        var hasNextPage: Boolean,
        var list: MutableList<Item>
    ) {
        /**
         * Since list is a MutableList, entries can be added to this page in place, and hasNextPage
         * tells whether another page follows.
         */
        data class Item(
            var invoiceContext: String,
            var invoiceTitle: String,
            var invoiceType: Int,
            var orderItemList: List<OrderItem>,
            var orderNo: String,
            var payAmount: String,
            var sellerName: String
        ) {
            data class OrderItem(
                var iconImageKey: String,
                var itemName: String
            )
        }
    }
}
