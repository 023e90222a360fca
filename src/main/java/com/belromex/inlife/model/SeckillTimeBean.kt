/*
 * Mutable holder for a list of slots, each with begin, current and end times, plus a selection
 * flag that defaults to false.
 */
package com.belromex.inlife.model

data class SeckillTimeBean(var dataList: MutableList<Data>) {
    data class Data(
        var begin: Long,
        var currentTime: Long,
        var end: Long,
        var img: String,
        var seckillId: Long,
        var state: String,
        var isSelected: Boolean = false,
        var status: Int
    )
}
