/*
 * Builds request URLs for the shop, cart, order, payment, refund and red-bag endpoints under
 * UrlConstants.getBaseServer() and passes them to the resolve methods inherited from HttpsManager.
 * Each call also passes an HTTP verb string, an optional parameter map and, for most calls, the
 * entity class to parse into. Every method returns Unit and forwards the caller's listener
 * unchanged, so callers get results only through that listener. Apart from the shared INSTANCE,
 * the class holds no state, so the methods need no call order among themselves.
 */
package com.belromex.inlife.manager

import android.text.TextUtils
import com.belromex.app.UrlConstants
import com.belromex.compontlib.http.HttpsManager
import com.belromex.compontlib.http.OkHttpManager
import com.belromex.data.LuckyMoneyInfo
import com.belromex.inlife.model.CartSizeData
import com.belromex.inlife.model.DisputeJournalSummaryInfo
import com.belromex.inlife.model.GoodDetailData
import com.belromex.inlife.model.InLifeCartInfo
import com.belromex.inlife.model.InLifeOrderDetailInfo
import com.belromex.inlife.model.InLifeRefuseListInfo
import com.belromex.inlife.model.InlifeOrderListInfo
import com.belromex.inlife.model.InlifePayMentInfo
import com.belromex.inlife.model.OrderPurchaseInfo
import com.belromex.inlife.model.RedBagCountInfo
import com.belromex.inlife.model.RedBagInfo
import com.belromex.inlife.model.ShareBean
import org.kymjs.kjframe.data.JsonResult
import org.kymjs.kjframe.http.impl.BaseHttpManager
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpPostListener

/**
 * The BaseHttpManager is handed straight to HttpsManager; this class keeps no field of its own.
 */
class InLifeShopManager(httpManager: BaseHttpManager) : HttpsManager(httpManager) {
    companion object {
        /**
         * Created once, when the companion is first touched, and bound to the manager from
         * OkHttpManager.getInstance().
         */
        val INSTANCE: InLifeShopManager = InLifeShopManager(OkHttpManager.getInstance())
    }

    /**
     * Returns the companion's shared INSTANCE rather than this, so reading it from any
     * InLifeShopManager yields the same singleton.
     */
    val instance: InLifeShopManager
        get() = INSTANCE

    /**
     * 获取单个拍购商品详情 界面
     * sellerAccountId 商家id
     * itemId 商品id
     */
    fun getGoodDetailInfo(sellerAccountId: String, itemId: String, type: String?, activityId: String?,
                          listener: HttpPostAdapterListener<GoodDetailData>) {
        val map = HashMap<String, String>()
        // TextUtils.isEmpty treats both null and "" as empty. The extra null check lets Kotlin
        // smart-cast type to String for the map. An absent or blank type is left out of the map
        // entirely.
        if (!TextUtils.isEmpty(type) && type != null) {
            map["type"] = type
        }
        if (!TextUtils.isEmpty(activityId) && activityId != null) {
            map["activityId"] = activityId
        }
        // Seller id and item id become path segments, and the optional type and activityId travel
        // in the map. For example, seller "5" and item "9" give ylf/item/item/5/9.
        resolveResult(UrlConstants.getBaseServer() + "ylf/item/item/" + sellerAccountId + "/" + itemId, "get",
                map, GoodDetailData::class.java, listener = listener)
    }

    /**
     * 获取单个拍购商品图文信息 界面
     * sellerItemId 商品id
     */
    fun getGoodDetailImg(sellerItemId: String, listener: HttpPostAdapterListener<ShareBean>) {
        resolveResult(UrlConstants.getBaseServer() + "ylf/trade/imageCombiner/generate?sellerItemId=" + sellerItemId,
                "get", entity = ShareBean::class.java,
                listener = listener)
    }

    /**
     * 添加商品加入至购物车
     * seller_item_sku_id 商品id
     * number 添加数量
     */
    fun shopCart(itemSkuId: String, number: Int, listener: HttpPostAdapterListener<Any>) {
        // Sku id and quantity go in the query string of a post with no entity class. This overload
        // takes an Int count; the two-argument shopCart below reads the cart instead.
        resolveResult(UrlConstants.getBaseServer() + "ylf/trade/cart?seller_item_sku_id=" + itemSkuId + "&number=" + number,
                "post",
                listener = listener)
    }

    /**
     * 从商品列表加入购物车（一件，商品的默认规格）
     * seller_item_id 商品id
     * shop_id 店铺id
     */
    fun <T> shopCart2(itemId: String, shopId: String, listener: HttpPostAdapterListener<T>) {
        // Only the item id and shop id are sent, with no quantity. The listener's type parameter T
        // is chosen by the caller, because no entity class is passed.
        resolveResult(UrlConstants.getBaseServer() + "ylf/trade/cart/item?seller_item_id=" + itemId + "&shop_id=" + shopId,
                "post",
                listener = listener)
    }

    /**
     * 获取购物车商品
     * shop_id  店铺id
     */
    fun shopCart(long: String, listener: HttpPostAdapterListener<InLifeCartInfo>) {
        // The map stays empty, and the shop id is carried in the query string instead.
        val map = HashMap<String, String>()
        resolveResult(UrlConstants.getBaseServer() + "ylf/trade/cart?shop_id=" + long,
                "get", map, InLifeCartInfo::class.java, listener = listener)
    }

    /**
     * 修改购物车商品数量/trade/cart
     * id 购物车商品id
     * number 添加数量
     */
    fun modifyCart(id: String, number: Int, listener: HttpPostAdapterListener<Any>) {
        // Id and count are both path segments. For example, id "88" and number 3 give
        // ylf/trade/cart/88/3, sent as a patch.
        resolveResult(UrlConstants.getBaseServer() + "ylf/trade/cart/" + id + "/" + number, "patch"
                , listener = listener)
    }

    /**
     * 删除购物车商品/trade/cart
     * id 购物车商品id
     */
    fun deleteCart(id: String, listener: HttpPostAdapterListener<Any>) {
        // Uses resolveJson with no entity class, unlike the resolveResult calls around it.
        resolveJson(UrlConstants.getBaseServer() + "ylf/trade/cart/" + id, "delete", listener = listener)
    }

    /**
     * 订单拍购
     * json json参数
     */
    fun purchaseOrder(json: String, listener: HttpPostAdapterListener<OrderPurchaseInfo>) {
        // The caller supplies the whole JSON string, which is passed unchanged together with the
        // entity class. purchaseOrder2 and purchaseOrder3 differ only in their endpoint path.
        jsonResolveResult(UrlConstants.getBaseServer() + "ylf/trade/purchase", json,
                OrderPurchaseInfo::class.java, listener = listener)
    }


    /**
     * 组合订单拍购
     * json json参数
     */
    fun purchaseOrder2(json: String, listener: HttpPostAdapterListener<OrderPurchaseInfo>) {
        jsonResolveResult(UrlConstants.getBaseServer() + "ylf/trade/purchaseCombination", json,
                OrderPurchaseInfo::class.java, listener = listener)
    }


    /**
     * 活动订单拍购
     * json json参数
     */
    fun purchaseOrder3(json: String, listener: HttpPostAdapterListener<OrderPurchaseInfo>) {
        jsonResolveResult(UrlConstants.getBaseServer() + "ylf/trade/purchaseActivity", json,
                OrderPurchaseInfo::class.java, listener = listener)
    }

    /**
     * 扫码拍购
     * barCode 条码
     * shopId 店铺id
     */
    fun purchaseScanner(barCode: String, shopId: String, listener: HttpPostAdapterListener<OrderPurchaseInfo>) {
        // The JSON is assembled by string concatenation from barCode and shopId, and sourceOf is
        // always the string "3". For example, barCode "A1" and shopId "7" give
        // {"barCode":"A1","shopId":"7","sourceOf":"3"}.
        jsonResolveResult(UrlConstants.getBaseServer() + "ylf/trade/purchaseScanner", "{\"barCode\":\"" + barCode +
                "\",\"shopId\":\""
                + shopId + "\",\"sourceOf\":\"" + "3\"}",
                OrderPurchaseInfo::class.java,
                listener = listener)
    }


    /**
     * 确认订单/trade/order
     * json json参数
     */
    fun confirmOrder(json: String, listener: HttpPostAdapterListener<InlifePayMentInfo>) {
        jsonResolveResult(UrlConstants.getBaseServer() + "ylf/trade/order", json,
                InlifePayMentInfo::class.java, listener = listener)
    }


    /**
     * 修改订单信息/trade/order
     * order_no 订单号
     * cancel_reason 取消原因
     */
    fun application(orderNo: String, reason: String, listener: HttpPostAdapterListener<InLifeOrderDetailInfo>) {
        // Overload chosen by the (String, String, listener) signature. It sends order number and
        // reason as query parameters in a patch and parses into InLifeOrderDetailInfo. The
        // five-argument application further down is a different request.
        resolveResult(UrlConstants.getBaseServer() + "ylf/trade/order?order_no=" + orderNo + "&cancel_reason=" +
                reason, "patch",
                listener = listener, entity = InLifeOrderDetailInfo::class.java)
    }

    /**
     * 获取订单列表/trade/order
     * order_id 订单id
     * status 状态
     */
    fun getOrderList(orderId: Long, status: Int? = null, listener: HttpPostAdapterListener<InlifeOrderListInfo>) {
        // A status of exactly 0 drops the status parameter, while null or any other value takes
        // the first branch. An orderId of 0L drops order_id. For example, orderId 12 with status 2
        // gives order?order_id=12&status=2, and orderId 0 with status 0 gives the bare order path.
        resolveResult(if (status == null || status != 0) {
            if (orderId == 0L)
                UrlConstants.getBaseServer() + "ylf/trade/order?&status=" + status
            else
                UrlConstants.getBaseServer() + "ylf/trade/order?order_id=" + orderId +
                        "&status=" + status
        } else {
            if (orderId == 0L)
                UrlConstants.getBaseServer() + "ylf/trade/order"
            else
                UrlConstants.getBaseServer() + "ylf/trade/order?order_id=" + orderId
        }, "get", listener = listener, entity = InlifeOrderListInfo::class.java)
    }


    /**
     * 获取订单详情
     * order_no 订单号
     */
    fun getOrderDetail(order_no: String, listener: HttpPostAdapterListener<InLifeOrderDetailInfo>) {
        // Same path as confirmationReceipt, but fetched with get instead of put.
        resolveResult(UrlConstants.getBaseServer() + "ylf/trade/order/" + order_no, "get",
                listener = listener, entity = InLifeOrderDetailInfo::class.java)
    }

    /**
     * 根据经销商补货编号获取一键补请详情
     * distribution_no 补货编号
     */
    fun getDistribution(distribution_no: String, listener: HttpPostAdapterListener<InLifeOrderDetailInfo>) {
        resolveResult(UrlConstants.getBaseServer() + "ylf/trade/distribution/" + distribution_no, "get",
                listener = listener, entity = InLifeOrderDetailInfo::class.java)
    }


    /**
     * 根据订单编号获取付款编号
     */
    fun getPay(paysn: String, type: String, listener: HttpPostAdapterListener<Any>) {
        // The order number goes in as orderNo and the type as payType, both in the query string.
        resolveResult(UrlConstants.getBaseServer() + "ylf/trade/pay?orderNo=" + paysn + "&payType=" + type,
                "get", entity = Any::class.java, listener = listener)
    }


    /**
     * 根据支付编号获取付款信息
     */
    fun checkPay(paysn: String, type: String, pretend: Boolean, listener: HttpPostAdapterListener<Any>) {
        // The payment number and type are path segments, and the Boolean pretend is concatenated
        // as the text true or false.
        resolveResult(UrlConstants.getBaseServer() + "ylf/trade/pay/" + paysn + "/" + type + "?pretend=" + pretend, "get",
                entity = InLifeCartInfo::class.java, listener = listener)
    }


    /**
     * GET-根据订单获取运费
     * amount 订单金额
     */
    fun shippingFee(amount: String, listener: HttpPostAdapterListener<Any>) {
        resolveJson(UrlConstants.getBaseServer() + "ylf/trade/cart/shippingfee?amount=" + amount, "get",
                listener = listener)
    }


    /**
     * GET-获取购物车数量
     */
    fun getCartNum(listener: HttpPostListener<JsonResult<InLifeCartInfo>>) {
        // The only method here that takes an HttpPostListener of JsonResult and calls
        // resolveEntity. It passes InLifeCartInfo.info instead of a class literal.
        resolveEntity(UrlConstants.getBaseServer() + "ylf/trade/cart/size", "get",
                listener = listener, entity = InLifeCartInfo.info)
    }


    /**
     * GET-获取购物车商品数量
     */
    fun getCartSize(shop_id: String, listener: HttpPostAdapterListener<CartSizeData>) {
        // Same size endpoint as getCartNum, narrowed by shop_id and parsed into CartSizeData.
        resolveResult(UrlConstants.getBaseServer() + "ylf/trade/cart/size?shop_id=" + shop_id, "get",
                entity = CartSizeData::class.java, listener = listener)
    }


    /**
     * GET-获取分享拍购商品二维码和图文信息
     */
    fun getGroupShare(groupId: String, listener: HttpPostAdapterListener<ShareBean>) {
        resolveResult(UrlConstants.getBaseServer() + "ylf/trade/imageCombiner/combination?groupId=" + groupId,
                "get", entity = ShareBean::class.java, listener = listener)
    }


    /**
     * PUT-确认收货
     */
    fun confirmationReceipt(order_no: String, listener: HttpPostAdapterListener<out Any?>) {
        // The listener is declared out Any? and no entity class is given; the put verb on the
        // order path marks receipt as confirmed.
        resolveResult(UrlConstants.getBaseServer() + "ylf/trade/order/" + order_no, "put", listener = listener)
    }


    /**
     * 再次支付
     */
    fun againPay(order_no: String, listener: HttpPostAdapterListener<InlifePayMentInfo>) {
        // Shares the ylf/trade/pay/ prefix with checkPay but adds no type segment or pretend flag.
        resolveResult(UrlConstants.getBaseServer() + "ylf/trade/pay/" + order_no, "get",
                listener = listener, entity = InlifePayMentInfo::class.java)
    }


    /**
     * 获取退款原因列表
     */
    fun reasonsList(listener: HttpPostAdapterListener<InLifeRefuseListInfo>) {
        resolveResult(UrlConstants.getBaseServer() + "ylf/buyer/buyer/disputes/reasons", "get",
                listener = listener, entity = InLifeRefuseListInfo::class.java)
    }

    /**
     * 退款申请
     */
    fun application(orderNo: String, amount: Double, applayReasonTemplateId: Long, reason: String, listener: HttpPostAdapterListener<Any>) {
        // Builds the refund form for a put to the application endpoint. The key
        // applyReasonTemplateId is spelled differently from the parameter it reads.
        val map = HashMap<String,String>()
        map["orderNo"] = orderNo
        // Double.toString keeps the decimal point, so 12.5 is sent as "12.5" and 10.0 as "10.0".
        map["amount"] = amount.toString()
        map["applyReasonTemplateId"] = applayReasonTemplateId.toString()
        map["reason"] = reason
        // Passed positionally, so map and listener fill resolveJson's third and fourth parameters.
        resolveJson(UrlConstants.getBaseServer() + "ylf/buyer/buyer/disputes/application", "put", map, listener)
    }

    /**
     * 二次确认退款
     */
    fun applicationCheck(orderNo: String, listener: HttpPostAdapterListener<Any>) {
        // Read-only check step for the refund application, taking the order number as a query
        // parameter.
        resolveJson(UrlConstants.getBaseServer() + "ylf/buyer/buyer/disputes/application/check?orderNo=" + orderNo, "get", listener = listener)
    }

    /**
     * 取消退款
     */
    fun cancel(id: String, tStamp: String, listener: HttpPostAdapterListener<Any>) {
        // The dispute id is a path segment, and tStamp is appended as a query parameter of the
        // put.
        resolveResult(UrlConstants.getBaseServer() + "ylf/buyer/buyer/disputes/" + id + "/cancel" + "?tStamp=" + tStamp, "put", listener = listener)
    }

    /**
     * 获取退款详情
     */
    fun returnDisputes(id: String, listener: HttpPostAdapterListener<DisputeJournalSummaryInfo>) {
        resolveResult(UrlConstants.getBaseServer() + "ylf/buyer/buyer/disputes/" + id, "get",
                listener = listener, entity = DisputeJournalSummaryInfo::class.java)
    }

    /**
     * 获取红包列表
     */
    fun getRedBagPage(pageNumber: String, accountId: String, listener: HttpPostAdapterListener<LuckyMoneyInfo>) {
        val map = HashMap<String, String>()
        map["pageNumber"] = pageNumber
        map["accountId"] = accountId
        // Hits the same usable-red-bag path as getUseRedBag, but here pageNumber and accountId go
        // in the map and no entity class is given.
        resolveResult(UrlConstants.getBaseServer() + "ylf/buyer/buyer/redbag/findPageUsableRedBag", "get", map,
                listener = listener)
    }

    /**
     * 获取可用红包
     */
    fun getUseRedBag(positon: Int, listener: HttpPostAdapterListener<RedBagInfo>) {
        // Page number goes in the query string, and the reply is parsed into RedBagInfo;
        // getUseDisRedBag mirrors this for the disabled list.
        resolveResult(UrlConstants.getBaseServer() + "ylf/buyer/buyer/redbag/findPageUsableRedBag?pageNumber=" + positon,
                "get",
                listener = listener, entity = RedBagInfo::class.java)
    }

    /**
     * 获取不可用红包
     */
    fun getUseDisRedBag(positon: Int, listener: HttpPostAdapterListener<RedBagInfo>) {
        resolveResult(UrlConstants.getBaseServer() + "ylf/buyer/buyer/redbag/findPageDisabledRedBag?pageNumber=" + positon, "get",
                listener = listener, entity = RedBagInfo::class.java)
    }

    /**
     * 获取红包数量
     */
    fun getUseDisRedBagCount(listener: HttpPostAdapterListener<RedBagCountInfo>) {
        // No parameters; the reply is parsed into RedBagCountInfo.
        resolveResult(UrlConstants.getBaseServer() + "ylf/buyer/buyer/redbag/count", "get",
                listener = listener, entity = RedBagCountInfo::class.java)
    }

    /**
     * 同步购物车选中状态
     */
    fun updateIsCheck(ids: String, isCheck: Boolean, listener: HttpPostAdapterListener<Any>) {
        // ids is forwarded as one string exactly as the caller joined it.
        val map = HashMap<String, String>()
        map["ids"] = ids
        // The Boolean is sent as the text "1" for checked and "0" for unchecked.
        if (isCheck) {
            map["isCheck"] = "1"
        } else {
            map["isCheck"] = "0"
        }
        // Posts the map as parameters with no entity class, so the listener gets no typed model.
        resolveResult(UrlConstants.getBaseServer() + "ylf/trade/cart/updateIsCheck/", "post", map,
                listener = listener)
    }


}
