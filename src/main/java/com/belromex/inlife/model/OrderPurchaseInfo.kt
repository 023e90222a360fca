/*
 * Holds the state of an order checkout: the purchase details in `purchase`, plus the buyer's
 * choices such as red bag, address, message, gift-card preference, invoice header and group-buy
 * fields. `getPostOrder` merges these into an `OrderConfirmRequest` and returns it as JSON. The
 * nested data classes describe the purchase payload: items, group-buy members, pickup slots and
 * red bags.
 */
package com.belromex.inlife.model

import com.google.gson.Gson
import com.belromex.data.LuckyMoneyInfo
import java.io.Serializable

class OrderPurchaseInfo {

    var purchase: PurchaseInfo = PurchaseInfo() // 结算列表
    var radbagFree: String = ""
    var  fetch: Int =0
    var redbagId: Long = 0 // 默认红包id
    var selectItem: Int = -1
    var message: String = ""
    var addressId: String = "" // 收货地址
    var orderFrom: Long = 2 // 订单来源
    var cardUse: Boolean = true // 是否优先使用礼品卡
    var invoiceHeaderId: Long? = null // 是否有发票， 有 有抬头id
    var stockOutDisposeType: String = "1" /// 商品缺货处理
    var mobile: String = "" // 买家收货人电话
    var cartLineIds: ArrayList<Long> = arrayListOf()
    var radbagAllList: ArrayList<LuckyMoneyInfo> = arrayListOf()

    var startTime   ="" //拼团的开始时间
    var endTime ="" //拼团的结束时间
    var groupId ="" //拼团Id
    var activityId ="" //活动Id
    var activityType ="" //活动类型

    /**
     * Collects each purchase item's itemId into `cartLineIds`, then serializes the request. The
     * list is only appended to here, never cleared.
     */
    fun getPostOrder(): String {
        purchase.purchaseItemList.forEach {
            cartLineIds.add(it.itemId)
        }
        // The arguments are positional, so their order must match `OrderConfirmRequest`'s
        // constructor. `shopId` and `tokenId` come from `purchase`, and all other values come from
        // this object's own fields.
        val request: OrderConfirmRequest = OrderConfirmRequest(
            addressId,
            message,
            orderFrom,
            purchase.shopId,
            redbagId,
            purchase.tokenId,
            stockOutDisposeType,
            cardUse,
            invoiceHeaderId,
            fetch,
                 mobile,
                startTime,endTime,groupId,activityId,activityType)
        // Builds a new Gson with default settings for each call. Under those defaults a null
        // `invoiceHeaderId` is left out of the JSON rather than written as null.
        return Gson().toJson(request)
    }

    /**
     * Every parameter has a default, so Kotlin generates a no-argument constructor. Gson can use
     * that constructor, so fields missing from the JSON keep these defaults instead of being left
     * null.
     */
    data class PurchaseInfo(
        var sellerShopName: String? = null,//卖家店铺名
        var deliveryScope: Int? = 0,//配送范围
        var purchaseItemList: ArrayList<PurchaseItem> = arrayListOf(),    //结算列表商品
        var purchaseItemWarnList: ArrayList<PurchaseItem> = arrayListOf(),    //需要在结算界面显示提示的商品
        var purchaseCombinationAccountList: ArrayList<CombinationAccount> = arrayListOf(),
        var orderAmount: Double = 0.0,  //订单金额
        var redBagMap: RedBagMap = RedBagMap(),    //红包
        var shippingFee: Double = 0.0,  //邮费
        var basicsFees: Double = 0.0,  //基本配送费
        var addWeightFees: Double = 0.0,    //增加重量配送费
        var addDistanceFees: Double = 0.0,  //增加距离配送费
        var preferentialFees: Double = 0.0, //一定价格  减免配送费
        var totalAmount: Double = 0.0,  //总金额
        var tokenId: Long = 0,  //提交订单 标识
        var address: AddressListInfo.AddressListModel = AddressListInfo.AddressListModel(),  //默认收货地址
        var distributionDate: String = "",  //送货日期
        var fetchAddress: String = "",   //自提地址
        var tomorrow: ArrayList<FetchBean> = arrayListOf(),  //明天自提点
        var today: ArrayList<FetchBean> = arrayListOf(),    //今天自提点
        var todayTime: ArrayList<FetchBean> = arrayListOf(), //今天时间
        var tomorrowTime: ArrayList<FetchBean> = arrayListOf(),   //明天时间
        var shanxi: Boolean = false,
        var shopId: Long = 0,   //店铺id
        var peopleNumber: Int = 0,//拼团人数
        var giftCardAmount: Double = 0.0,   //礼品卡抵扣金额
        var hasInvoiceHeader: Boolean = false,//是否有发票抬头
        var reduceAmount:Double=0.0

    )

    /**
     * Each entry describes one group-buy participant, shown in `purchaseCombinationAccountList`.
     */
    data class CombinationAccount(
        var groupId: String = "",// 拼团id
        var headerImg :String = "",// 拼团头像
        var nikeName:String = "",// 拼团名称
        var isLeader:Int = 0,// 是否团长
        var status:Int   = 0,// 拼团状态
        var empty:Int = 0// 是否还缺人
    )

    /**
     * The same shape is used for pickup points and time slots in the today and tomorrow lists of
     * `PurchaseInfo`.
     */
    data class FetchBean(
        var isCheck: Boolean = false,   //是否选中
        var dateTime: String = "",
        var startTime: String = "", //开始时间
        var endTime: String = "",   //结束时间
        var status: Int = 0
    )

    /**
     * `defaultRedBag` is never null by default, because it starts as an empty `LuckyMoneyInfo()`.
     */
    data class RedBagMap(
        var usable: ArrayList<LuckyMoneyInfo> = arrayListOf(),   //可用红包
        var disabled: ArrayList<LuckyMoneyInfo> = arrayListOf(), //不可用红包
        var defaultRedBag: LuckyMoneyInfo = LuckyMoneyInfo()    //默认选中红包
    )

    /**
     * This is the only nested class that implements `Serializable`, so it can go through Java
     * serialization on its own.
     */
    data class PurchaseItem(
        var itemId: Long = 0,   //cart中的item_Id
        var itemType: Int = 0,  //商品类型
        var purchaseOrderId: Long = 0,
        var itemSkuId: Long = 0,
        var number: Int = 0,
        var salePrice: Double = 0.0,    //销售现价
        var marketPrice: Double = 0.0,  //市场价格
        var name: String = "",  //ItemSKU 名称
        var itemName: String = "",  //ItemSKU 名称
        var unitPrice: Double = 0.0,
        var originalPrice: Double = 0.0,    //商品原价
        var iconImageKey: String = "",
        var skuDesc: String = "",
        var itemSkuName: String = "",
        var disputeStatus: Int = 0,
        var warnMessage: String = "",
        var categoryIds: String = "",
        var disputeCode: Long = 0
    ) : Serializable


}
