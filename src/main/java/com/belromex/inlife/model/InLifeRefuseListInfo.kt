package com.belromex.inlife.model

/**
 * 取消订单原因列表: the same answer of ylf/buyer/buyer/disputes/reasons as ReturnReasonsInfo.
 */
typealias InLifeRefuseListInfo = ReturnReasonsInfo
