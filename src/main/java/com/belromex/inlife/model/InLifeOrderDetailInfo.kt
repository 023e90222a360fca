/*
 * Plain mutable models for one order's detail screen, with no logic of their own. The outer class
 * groups dispute fields, an optional combination record, the order itself and its distribution
 * record. The order nests its address, one optional payment, a discount list and an optional
 * result item, and the distribution record nests a DadaInfo. Every property has a default, so any
 * of these classes can be built with no arguments.
 */
package com.belromex.inlife.model

import java.util.ArrayList

/**
 * Only orderCombinationVo is nullable here. order and distributionOrderDetail start as
 * default-built objects, so an unfilled instance reads as an order with id 0 and empty strings
 * rather than failing on null.
 */
class InLifeOrderDetailInfo {

    var disputeCode: Long = 0 //争议码

    var disputeStatus: Int = 0 // 争议状态

    /**
     * Defaults to null and has no fallback object, so callers must check it before reading itemId
     * or detailList.
     */
    var orderCombinationVo: OrderCombinationVo? = null

    var order: OrderDetailInfo = OrderDetailInfo()

    var showType = ""
    /**
     * Starts empty, like showType; neither is derived from the other fields in this class.
     */
    var spliceResult = ""// 拼接显示状态

    var distributionOrderDetail: DistributionOrderDetail = DistributionOrderDetail()

    /**
     * detailList reuses OrderPurchaseInfo.CombinationAccount. peopleNumber and peopleNum are
     * separate Int fields, and nothing here links them. stopTime and nowTime are both plain Long
     * values.
     */
    data class OrderCombinationVo(
        var itemId: Long = 0L,
        var combinationId: Long = 0L,
        var stopTime: Long = 0,
        var nowTime: Long = 0,
        var status: Int = 0,
        var peopleNumber: Int = 0,
        var peopleNum: Int = 0,
        var groupId: String = "",
        var detailList: ArrayList<OrderPurchaseInfo.CombinationAccount> = arrayListOf()
    )

    /**
     * As a data class, equals, hashCode and copy cover every constructor property. copy is
     * shallow, so a copied order shares the same orderItemList and orderDiscountList instances.
     * orderItemList spells out java.util.ArrayList, which is the same type as the imported
     * ArrayList. The nullable fields are comment, orderPayment and resultItem. fetchOrderNo is
     * also nullable but starts as an empty string.
     */
    data class OrderDetailInfo(
        var id: Long = 0,
        var serialNumber: String = "",//订单编号
        var userAccountId: Long = 0L,
        var shopName: String = "",
        var shippingFee: Double = 0.0,// 用户运费
        var deductionAmount: Double = 0.0,//会员卡优惠
        var orderAmount: Double = 0.0,// 订单最终金额
        var deliveryFee: Double = 0.0,// 实际运费
        var totalAmountByItems: Double = 0.0,//商品总额
        var totalAmount: Double = 0.0,
        var status: Int = 0,
        var statusName: String = "",//order status
        var cancelReason: String = "",
        var comment: String? = null,//order buyers memo
        var time: String = "",//order paid at
        var orderFrom: Int = 0,//order from
        var isNeedInvoice: Int = 0,//is need invoice
        var taxCode: String = "",
        var invoiceContext: String = "",
        var invoiceTitle: String = "",
        var invoiceType: Int = 0,
        var createdAt: Long = 0,
        var updatedAt: Long = 0,
        var orderItemList: java.util.ArrayList<OrderPurchaseInfo.PurchaseItem> = arrayListOf(),
        var orderAddress: OrderAddress = OrderAddress(),
        var orderPayment: OrderPayment? = null,
        var mobile: String = "",//手机号
        var phoneAreaNumber: String = "",//固定电话区号
        var phoneNumber: String = "",//固定电话
        var stockOutDisposeType: Int = 0,
        var orderDiscountList: ArrayList<OrderDiscountList> = arrayListOf(),
        var fetch: Int = 0,//是否自提
        var fetchAddress: String = "",//自提地址
        var fetchTime: String = "",//自提时间
        var fetchMobile: String = "",//自提电话
        var distributionDate: String = "",
        var resultItem: ResultItem? = null,
        var fetchOrderNo: String? = "",//自提码
        var reduceAmount: Double = 0.0,
        var orderType: Int = 0// 订单类型

    )

    /**
     * Both fields default to empty strings, so an empty ResultItem still yields "" rather than
     * null for ftime and context.
     */
    data class ResultItem(
        var ftime: String = "",//最新节点时间,
        var context: String = "",//最新节点的物流信息
    )

    /**
     * The codes, phone numbers and receiverLat and receiverLng are all strings, so any numeric use
     * needs parsing first.
     */
    data class OrderAddress(
        var id: Long = 0L,
        var purchaseOrderId: Long = 0L,
        var countryCode: String = "",//国家号码
        var countryName: String = "",
        var provinceCode: String = "",//省号码
        var provinceName: String = "",
        var cityCode: String = "",//市区号码
        var cityName: String = "",
        var areaCode: String = "",//地区号码
        var areaName: String = "",
        var townCode: String = "",//城镇末码
        var townName: String = "",
        var address: String = "",//收货人详细地址
        var poiName: String = "",
        var doorNumber: String = "",
        var phone: String = "",//座机号码
        var mobile: String = "",//手机号码
        var receiverLat: String = "",
        var receiverLng: String = "",
        var zip: String = "",
        var consignee: String = "",//收货人姓名
    )

    /**
     * Each entry pairs a discountType with its amount. A list default of arrayListOf() means an
     * order with no discounts iterates zero times instead of hitting null.
     */
    data class OrderDiscountList(
        var id: Long = 0L,
        var purchaseOrderId: Long = 0L,
        var discountType: Int = 0,//优惠类型
        var amount: Double = 0.0,//优惠的金额
        var createdAt: Long = 0L,
        var updatedAt: Long = 0L,
    )

    /**
     * An order detail holds at most one payment, through the nullable orderPayment field.
     */
    data class OrderPayment(
        var id: Long = 0L,
        var purchaseOrderId: Long = 0L,
        var paymentType: Int = 0,//支付类型
        var paymentSn: String = "",//支付流水号
        var payAmount: Double = 0.0,//此笔支付的金额
        var status: Int = 0,//支付状态
        var outTradeNo: String = "",//外部订单号
        var createdAt: Long = 0L,
    )

    data class DistributionOrderDetail(
        var id: Long = 0L,
        var distributionNo: String = "",//配送单编号
        var distributionWay: Int = 0,//配送方式
        var distributionStatus: Int = 0,//配送状态
        var deliverymanId: Long = 0L,//配送员id
        var deliverymanName: String = "",//配送员姓名
        var deliverymanTel: String = "",//配送员电话
        var distributionDistance: Double = 0.0,
        var distributionFee: Double = 0.0,
        var distributionDate: Long = 0L,
        var consumeTime: Long = 0L,//预计送达时间
        var createdAt: Long = 0L,
        var updatedAt: Long = 0L,
        var destinationLng: String? = "0.0",//收货地点经度
        var destinationLat: String? = "0.0",//收货地点纬度
        var deliverymanLng: String? = "0.0",//配送员经度
        var deliverymanLat: String? = "0.0",//配送员纬度
        var defaultAffirmTimeStr: String? = null,//默认进行确认收货剩余时间字符串
        var dada: DadaInfo = DadaInfo(),//达达配送实体类

        )

    data class DadaInfo(
        var orderId: String = "",//达达订单号,
        var statusCode: Int = 0,//订单状态
        var statusMsg: String = "",//订单状态描述
        var transporterName: String = "",//配送员姓名
        var transporterPhone: String = "",//配送员手机号
        var transporterLng: String = "",//配送员经度
        var transporterLat: String = "",//配送员纬度
        var deliveryFee: Double = 0.0,//实际运费(单位：元)
        var tips: Double = 0.0,//小费（单位：元）
        var couponFee: Double = 0.0,//优惠券费用（单位：元）
        var actualFee: Double = 0.0,//实际支付费用（单位：元）
        var distance: Int = 0,//配送距离
        var createTime: String = "",//创建达达运单时间
        var acceptTime: String = "",//骑士接单时间
        var fetchTime: String = "",//骑士取单时间
        var finishTime: String = "",//订单完成时间
        var cancelTime: String = "",//订单取消时间
        var orderFinishCode: String = "",//完成码

    )

}
