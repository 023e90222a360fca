/*
 * Holds an order's detail as plain mutable data: the outer class pairs one order record with one
 * delivery record, and each nested data class describes one part of it, namely the order itself,
 * its address, its discounts, its payment and its delivery, including a nested dada block. Every
 * constructor parameter has a default, so Kotlin also gives each class a no-argument constructor,
 * and a fresh instance starts with zeros, empty strings, empty lists or nulls. No code here
 * computes anything; amounts and statuses are stored as given.
 */
package com.belromex.inlife.mvp.model

import com.belromex.inlife.modle.OrderPurchaseInfo
import java.util.ArrayList

/**
 * @describe 订单详情
 */
class InLifeOrderDetailInfo {

    /**
     * Starts as an empty OrderDetailInfo rather than null, so callers can read its fields without
     * a null check until it is replaced.
     */
    var order: OrderDetailInfo = OrderDetailInfo()
    /**
     * Likewise starts as an empty DistributionOrderDetail, so its nested dada block also exists
     * from the start.
     */
    var distributionOrderDetail: DistributionOrderDetail = DistributionOrderDetail()

    /**
     * The four amounts are separate Doubles, and no code here checks that they add up.
     * orderPayment and comment start null, while orderItemList and orderDiscountList each get a
     * new empty ArrayList per instance, because a default argument is evaluated on every
     * constructor call. copy() is shallow, so a copy shares these same list objects with the
     * original.
     */
    data class OrderDetailInfo(
            var id: Long = 0,
            var serialNumber: String = "",
            var userAccountId: Long = 0L,
            var shopName: String = "",
            var shippingFee: Double = 0.0,
            var orderAmount: Double = 0.0,
            var deliveryFee: Double = 0.0,
            var totalAmount: Double = 0.0,
            var status: Int = 0,
            var statusName: String = "",
            var cancelReason: String = "",
            var comment: String? = null,
            var time: String = "",
            var orderFrom: Int = 0,
            var isNeedInvoice: Int = 0,
            var taxCode: String = "",
            var invoiceContext: String = "",
            var invoiceTitle: String = "",
            var invoiceType: Int = 0,
            var createdAt: Long = 0,
            var updatedAt: Long = 0,
            var orderItemList: ArrayList<OrderPurchaseInfo.PurchaseItem> = ArrayList(),
            var orderAddress: OrderAddress = OrderAddress(),
            var orderPayment: OrderPayment? = null,
            var mobile: String? = null,
            var phoneAreaNumber: String = "",
            var phoneNumber: String = "",
            var orderDiscountList: ArrayList<OrderDiscountList> = ArrayList()
    )


    /**
     * Coordinates are Strings here, unlike the Double? coordinates in DistributionOrderDetail, so
     * any numeric use must parse them first; the empty string is the unset value.
     */
    data class OrderAddress(
            var id: Long = 0,
            var purchaseOrderId: Long = 0,
            var countryCode: String = "",
            var countryName: String = "",
            var provinceCode: String = "",
            var provinceName: String = "",
            var cityCode: String = "",
            var cityName: String = "",
            var areaCode: String = "",
            var areaName: String = "",
            var townCode: String = "",
            var townName: String = "",
            var address: String = "",
            var poiName: String = "",
            var doorNumber: String = "",
            var phone: String = "",
            var mobile: String = "",
            var receiverLat: String = "",
            var receiverLng: String = "",
            var zip: String = "",
            var consignee: String = ""
    )

    /**
     * One discount entry, tied to an order through purchaseOrderId; discountType is an Int code
     * whose meanings are not defined here.
     */
    data class OrderDiscountList(
            var id: Long = 0,
            var purchaseOrderId: Long = 0,
            var discountType: Int = 0,
            var amount: Double = 0.0,
            var createdAt: Long = 0,
            var updatedAt: Long = 0
    )

    /**
     * Appears only once set, because OrderDetailInfo.orderPayment defaults to null.
     */
    data class OrderPayment(
            var id: Long = 0,
            var purchaseOrderId: Long = 0,
            var paymentType: Int = 0,
            var paymentSn: String = "",
            var payAmount: Double = 0.0,
            var status: Int = 0,
            var outTradeNo: String = "",
            var createdAt: Long = 0
    )

    /**
     * The location fields are nullable Doubles, so null, not zero, marks a missing position; dada
     * is non-null and starts as an empty DadaInfo.
     */
    data class DistributionOrderDetail(
            var id: Long = 0,
            var distributionNo: String = "",  //配送单号
            var distributionWay: Int = 0,//  配送方式
            var distributionStatus: Int = 0,
            var deliverymanId: Long = 0,
            var deliverymanName: String = "",
            var deliverymanTel: String = "",
            var distributionDistance: Double = 0.0,
            var distributionFee: Double = 0.0,
            var distributionDate: Long = 0,
            var consumeTime: Long = 0,
            var createdAt: Long = 0,
            var updatedAt: Long = 0,
            var destinationLng: Double? = null,
            var destinationLat: Double? = null,
            var deliverymanLng: Double? = null,
            var deliverymanLat: Double? = null,
            var defaultAffirmTimeStr: String? = null,
            var dada: DadaInfo = DadaInfo()
    )

    /**
     * Times and coordinates are Strings and distance is an Int, unlike the Long timestamps
     * elsewhere; the fee parts are stored separately, with no check of how they relate.
     */
    data class DadaInfo(
            var orderId: String = "",
            var statusCode: Int = 0,
            var statusMsg: String = "",
            var transporterName: String = "",
            var transporterPhone: String = "",
            var transporterLng: String = "",
            var transporterLat: String = "",
            var deliveryFee: Double = 0.0,
            var tips: Double = 0.0,
            var couponFee: Double = 0.0,
            var actualFee: Double = 0.0,
            var distance: Int = 0,
            var createTime: String = "",
            var acceptTime: String = "",
            var fetchTime: String = "",
            var finishTime: String = "",
            var cancelTime: String = "",
            var orderFinishCode: String = ""
    )
}
