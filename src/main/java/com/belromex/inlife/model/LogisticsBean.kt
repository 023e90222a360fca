/*
 * Groups a last result holding Data entries with delivery info made of expressNo, supplier name
 * and state name.
 */
package com.belromex.inlife.model

data class LogisticsBean(

    var lastResult: LastResult,
    var deliveryInfo: DeliveryInfo
) {
    data class LastResult(
        var nu: String,
        var ischeck: String,
        var data: MutableList<Data>
    )

    data class Data(
        var context: String,
        var ftime: String
    )

    data class DeliveryInfo(
        var expressNo: String,
        var supplierName: String,
        var stateName: String
    )
}
