/*
 * Lists three SKU states: selected, selectable, and taken off sale.
 */
package com.belromex.inlife.model

enum class SkuStatus {
    /**
     * 已选择
     */
    SELECTED,
    /**
     * 可选择
     */
    UN_SELECTED,
    /**
     * 已下架
     */
    SOLD_OUT

}
