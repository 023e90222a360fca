/*
 * Wraps a single DataVo with two Long time fields, an image, state text and integer status.
 */
package com.belromex.inlife.model

data class IndexSeckillBean(
    var dataVo: DataVo
) {
    data class DataVo(
        var currentTime: Long,
        var img: String,
        var state: String,
        var status: Int,
        var stop: Long
    )
}
