package com.belromex.inlife.model

/**
 * 订单详情“取消订单/申请售后”的去向（ylf/buyer/buyer/disputes/operation/skip）
 * skipType: "cancel" 取消订单, "detail" 售后详情, "dispute" 申请售后
 */
class OpSkipeInfo {
    var skipType: String? = null
    //已有售后单号，0 表示没有
    var code: Long = 0L
}
