/*
 * Nests a code and succeed flag over data that holds a single invoice header's id and title.
 */
package com.belromex.inlife.model

data class InvoiceIdBean(
    var code: String,
    var succeed: Boolean,
    var data: Data
) {
    data class Data(
        var invoiceHeader: InvoiceHeader
    ) {
        data class InvoiceHeader(
            var id: Long,
            var invoiceTitle: String
        )
    }
}
