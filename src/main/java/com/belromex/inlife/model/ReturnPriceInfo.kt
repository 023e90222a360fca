package com.belromex.inlife.model

import java.io.Serializable

/**
 * 售后可退金额（ylf/buyer/buyer/disputes/amount）
 */
class ReturnPriceInfo : Serializable {
    //最多可退金额，含配送费
    var maxRefundAmount: Double = 0.0
    //配送费
    var shippingFee: Double = 0.0
}
