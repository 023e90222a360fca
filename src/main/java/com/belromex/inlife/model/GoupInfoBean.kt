/*
 * Pairs an order type and amount with one nested combination record whose detail list holds
 * OrderPurchaseInfo.CombinationAccount entries.
 */
package com.belromex.inlife.model

import java.util.ArrayList

/**
 * Only orderCombinationVo lacks a default, so every construction must supply it.
 */
data class GoupInfoBean(var type:Int = 0, var orderAmount:Double = 0.0,var orderCombinationVo: OrderCombinationVo) {
    /**
     * None of the ten fields has a default, so all must be passed.
     */
    data class OrderCombinationVo(var combinationId:Long, var detailList:ArrayList<OrderPurchaseInfo.CombinationAccount>,
                                  var groupId:String, var itemId:Long, var nowTime:Long, var peopleNum:Int,
                                  var peopleNumber:Int, var status:Int, var stopTime:Long, var type:Int){

    }
}
