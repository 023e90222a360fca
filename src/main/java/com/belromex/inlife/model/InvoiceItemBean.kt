/*
 * Pairs an id with a select flag that starts false.
 */
package com.belromex.inlife.model

data class InvoiceItemBean(
    var id: Long,
    var select: Boolean = false
)
