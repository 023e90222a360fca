package com.belromex.inlife.model

/**
 * 售后寄回/上门取件的结果
 */
class AfterSalesBean {
    //取件运费
    var price: Double = 0.0
}
