/*
 * Builds and sends the app's HTTP requests for gift card accounts, app start and update checks,
 * promotion codes, flash-sale and group-buy listings, after-sales pickup and logistics, and
 * red-bag item lists. Each method fills a string map of parameters, joins a path onto
 * UrlConstants.getBaseServer(), and passes the url, the method name "get" or "post", the response
 * bean class, 0 and the caller's listener to the inherited resolveResult. Every method returns
 * Unit, so results reach the caller only through the listener. Several methods read the cached
 * address's sellerAccountId and the stored "isRange" flag each time they build a request, so a
 * request carries whatever those hold at that moment. One shared instance, built over
 * OkHttpManager, lives in the companion object.
 */
package com.belromex.inlife.manager

import com.belromex.app.UrlConstants
import com.belromex.compontlib.http.HttpsManager
import com.belromex.compontlib.http.OkHttpManager
import com.belromex.inlife.model.AfterSalesBean
import com.belromex.inlife.model.AppUpdataBean
import com.belromex.inlife.model.CompanyBean
import com.belromex.inlife.model.GetPromotionBean
import com.belromex.inlife.model.GiftBillBean
import com.belromex.inlife.model.GiftBindBean
import com.belromex.inlife.model.GiftInfoBean
import com.belromex.inlife.model.GiftListBean
import com.belromex.inlife.model.GiftPayCheckBean
import com.belromex.inlife.model.GiftPayCodeBean
import com.belromex.inlife.model.GiftVerBean
import com.belromex.inlife.model.GoupInfoBean
import com.belromex.inlife.model.GroupBuyBean
import com.belromex.inlife.model.InvitSelectBean
import com.belromex.inlife.model.LogisticsBean
import com.belromex.inlife.model.PromotionBean
import com.belromex.inlife.model.PromotionListInfo
import com.belromex.inlife.model.RedGoodListBean
import com.belromex.inlife.model.SeckillListBean
import com.belromex.inlife.model.SeckillTimeBean
import com.belromex.inlife.model.ToCombinationBean
import com.belromex.tools.InLifeAddressCacheUtil
import com.belromex.tools.YTXStorage
import org.kymjs.kjframe.http.impl.BaseHttpManager
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import java.net.URLEncoder

/**
 * The constructor accepts any BaseHttpManager and hands it to HttpsManager, but the shared
 * INSTANCE is always built with OkHttpManager.getInstance().
 */
class GiftManager(httpManager: BaseHttpManager) : HttpsManager(httpManager) {

    companion object {

        /**
         * Created once, when the companion object is first initialized, so every caller that goes
         * through INSTANCE or instance shares the same manager and its underlying HTTP manager.
         */
        val INSTANCE = GiftManager(OkHttpManager.getInstance())
    }

    /**
     * Returns the companion INSTANCE rather than this, so calling instance on a GiftManager built
     * with another httpManager still yields the shared OkHttp-backed one.
     */
    val instance: GiftManager
        get() = INSTANCE

    /**
     * Passes the argument, null included, unchanged to HttpsManager.cancel, so cancelling behaves
     * exactly as in the parent class.
     */
    override fun cancel(`object`: Any?) {
        super.cancel(`object`)
    }

    /**
     * 获取更新信息
     */
    fun APPStart(listener: HttpPostAdapterListener<AppUpdataBean>) {
        // No query fields are needed for this start call, but resolveResult still receives an
        // empty map.
        val params = HashMap<String, String>()
        val url = UrlConstants.getBaseServer() + "ylf/buyer/buyer/start"
        resolveResult(url, "get", params, AppUpdataBean::class.java, 0,
                listener)
    }

    /**
     * 获取更新信息
     */
    fun APPUpdate(listener: HttpPostAdapterListener<AppUpdataBean>) {
        val params = HashMap<String, String>()
        // Both platform and product are fixed at "0" for every update check; callers cannot choose
        // other values.
        params["platform"] = "0"
        params["product"] = "0"
        val url = UrlConstants.getBaseServer() + "ylf/user/appRenew/getOfficial"
        resolveResult(url, "get", params, AppUpdataBean::class.java, 0,
                listener)
    }


    /**
     * 添加礼品账户绑定
     */
    fun giftBind(username: String, password: String,
                 listener: HttpPostAdapterListener<GiftBindBean>) {
        val params = HashMap<String, String>()
        // Card number and password go into the query string, each URL-encoded as UTF-8, so
        // characters such as '&', '=' or spaces cannot split or add query fields; nothing is put
        // into params.
        val url = (UrlConstants.getBaseServer() + "ylf/gift/gift/bind?cardNo=" + URLEncoder.encode(username, "UTF-8")
                + "&cardPassword=" + URLEncoder.encode(password, "UTF-8"))
        resolveResult(url, "post", params, GiftBindBean::class.java, 0,
                listener)
    }

    /**
     * 获取礼品勾选详情
     */
    fun giftDeduction(orderNo: String, listener: HttpPostAdapterListener<GiftListBean>) {
        val params = HashMap<String, String>()
        // The order number is the only parameter, and the reply is parsed as GiftListBean, the
        // same type giftList uses.
        params["orderNo"] = orderNo
        val url = UrlConstants.getBaseServer() + "ylf/gift/deduction/list"
        resolveResult(url, "get", params, GiftListBean::class.java, 0,
                listener)
    }

    /**
     * 校验礼品账户
     */
    fun giftValidate(username: String, password: String,
                     listener: HttpPostAdapterListener<GiftVerBean>) {
        val params = HashMap<String, String>()
        // Builds the query the same way as giftBind, with both values encoded as UTF-8, and
        // differs only in the path and the GiftVerBean response type.
        val url = (UrlConstants.getBaseServer() + "ylf/gift/gift/validate" + "?cardNo=" + URLEncoder.encode(username, "UTF-8")
                + "&cardPassword=" + URLEncoder.encode(password, "UTF-8"))
        resolveResult(url, "post", params, GiftVerBean::class.java, 0,
                listener)
    }

    /**
     * 获取礼品卡列表
     */
    fun giftList(listener: HttpPostAdapterListener<GiftListBean>) {
        val params = HashMap<String, String>()
        val url = UrlConstants.getBaseServer() + "ylf/gift/gift/list"
        resolveResult(url, "get", params, GiftListBean::class.java, 0,
                listener)
    }

    /**
     * 获取礼品账户基本信息
     */
    fun giftInfo(listener: HttpPostAdapterListener<GiftInfoBean>) {
        val params = HashMap<String, String>()
        val url = UrlConstants.getBaseServer() + "ylf/gift/gift/info"
        resolveResult(url, "get", params, GiftInfoBean::class.java, 0,
                listener)
    }

    /**
     * 礼品卡额度
     */
    fun giftInfoRefresh(listener: HttpPostAdapterListener<GiftInfoBean>) {
        val params = HashMap<String, String>()
        // Parses the reply as GiftInfoBean, like giftInfo, so both calls can share one listener
        // type.
        val url = UrlConstants.getBaseServer() + "ylf/gift/gift/card/refresh"
        resolveResult(url, "get", params, GiftInfoBean::class.java, 0,
                listener)
    }

    /**
     * 获取礼品卡账单信息
     */
    fun giftOrder(cardNo: String, pageNum: Int,
                  listener: HttpPostAdapterListener<GiftBillBean>) {
        val params = HashMap<String, String>()
        // Turns the Int into a string, and the appended "" changes nothing; pageSize is fixed at
        // "50", so pageNum 3 asks for the third page of up to 50 bill entries.
        params["pageNum"] = pageNum.toString() + ""
        params["cardNo"] = cardNo
        params["pageSize"] = "50"
        val url = UrlConstants.getBaseServer() + "ylf/gift/gift/bill"
        resolveResult(url, "get", params, GiftBillBean::class.java, 0,
                listener)
    }

    /**
     * 获取银河支付二维码
     */
    fun giftPay(cardNo: String, listener: HttpPostAdapterListener<GiftPayCodeBean>) {
        val params = HashMap<String, String>()
        // The card number travels as a normal parameter here, unlike giftBind and giftValidate,
        // which put it into the URL themselves.
        params["cardNo"] = cardNo
        val url = UrlConstants.getBaseServer() + "ylf/gift/gift/pay/code"
        resolveResult(url, "get", params, GiftPayCodeBean::class.java, 0,
                listener)
    }

    /**
     * 根据payCode检测支付结果
     */
    fun giftpayCode(payCode: String,
                    listener: HttpPostAdapterListener<GiftPayCheckBean>) {
        val params = HashMap<String, String>()
        // payCode is URL-encoded into the query string of this "post" request, while the params
        // map stays empty.
        val url = (UrlConstants.getBaseServer() + "ylf/gift/gift/payCheck" + "?payCode=" + URLEncoder.encode(payCode, "UTF-8"))
        resolveResult(url, "post", params, GiftPayCheckBean::class.java, 0,
                listener)
    }

    /**
     * 获取邀请人信息
     */
    fun getInviter(spreadNumber: String, listener: HttpPostAdapterListener<InvitSelectBean>) {
        val params = HashMap<String, String>()
        params["spreadNumber"] = spreadNumber
        val url = UrlConstants.getBaseServer() + "ylf/buyer/spread/getInviter"
        resolveResult(url, "get", params, InvitSelectBean::class.java, 0,
                listener)
    }

    /**
     * 获取推广码
     */
    fun getSpreadNumber(listener: HttpPostAdapterListener<GetPromotionBean>) {
        val params = HashMap<String, String>()
        val url = UrlConstants.getBaseServer() + "ylf/buyer/spread/getSpreadNumber"
        resolveResult(url, "get", params, GetPromotionBean::class.java, 0,
                listener)
    }

    /**
     * 获取是否有参团信息
     */
    fun toCombination(combinationId: String, itemId: String, groupId: String,
                      listener: HttpPostAdapterListener<ToCombinationBean>) {
        val params = HashMap<String, String>()
        // Reads the current cached address at call time; when there is none, or its
        // sellerAccountId is null, the key is left out of the request instead of being sent empty.
        val addressCache = InLifeAddressCacheUtil.getInstance().getCurrentCacheAddress()
        var sellerAccountId: String? = null
        if (addressCache != null) {
            sellerAccountId = addressCache.sellerAccountId
        }
        // The null check is required because the map holds non-null String values, so a null id
        // cannot be stored.
        if (sellerAccountId != null) {
            params["sellerAccountId"] = sellerAccountId
        }
        // combinationId, itemId and groupId are always sent, whatever the address cache holds.
        params["combinationId"] = combinationId
        params["itemId"] = itemId
        params["groupId"] = groupId
        val url = UrlConstants.getBaseServer() + "ylf/trade/toCombination"
        resolveResult(url, "get", params, ToCombinationBean::class.java,
                0, listener)
    }

    /**
     * 获取推广表
     */
    fun spread(listener: HttpPostAdapterListener<PromotionBean>) {
        val params = HashMap<String, String>()
        val url = UrlConstants.getBaseServer() + "ylf/buyer/spread/spread"
        resolveResult(url, "get", params, PromotionBean::class.java, 0,
                listener)
    }

    /**
     * 绑定推广人
     */
    fun spreadbind(spreadNumber: String, listener: HttpPostAdapterListener<PromotionBean>) {
        val params = HashMap<String, String>()
        params["spreadNumber"] = spreadNumber
        val url = UrlConstants.getBaseServer() + "ylf/buyer/spread/bind"
        // Sends spreadNumber through the params map with "post", while giftBind and giftValidate
        // encode their values into the URL instead.
        resolveResult(url, "post", params, PromotionBean::class.java, 0,
                listener)
    }

    fun spreadList(pageNumber: Int, listener: HttpPostAdapterListener<PromotionListInfo>) {
        val params = HashMap<String, String>()
        // The paging key here is "pageNumber", whereas giftOrder and groupBuyInfo send "pageNum";
        // the name must match what this endpoint reads.
        params["pageNumber"] = pageNumber.toString()
        val url = UrlConstants.getBaseServer() + "ylf/buyer/spread/logList"
        resolveResult(url, "get", params, PromotionListInfo::class.java,
                0, listener)
    }

    /**
     * 秒杀使用时间列表
     */
    fun seckillTime(listener: HttpPostAdapterListener<SeckillTimeBean>) {
        val params = HashMap<String, String>()
        // Uses the same address lookup as toCombination, so the time list is scoped to the cached
        // seller whenever one is set.
        val addressCache = InLifeAddressCacheUtil.getInstance().getCurrentCacheAddress()
        var sellerAccountId: String? = null
        if (addressCache != null) {
            sellerAccountId = addressCache.sellerAccountId
        }
        if (sellerAccountId != null) {
            params["sellerAccountId"] = sellerAccountId
        }
        val url = UrlConstants.getBaseServer() + "ylf/buyer/seckill/time"
        resolveResult(url, "get", params, SeckillTimeBean::class.java, 0,
                listener)
    }

    /**
     * 秒杀商品列表
     */
    fun seckillShop(seckillId: Long, listener: HttpPostAdapterListener<SeckillListBean>) {
        val params = HashMap<String, String>()
        val addressCache = InLifeAddressCacheUtil.getInstance().getCurrentCacheAddress()
        var sellerAccountId: String? = null
        if (addressCache != null) {
            sellerAccountId = addressCache.sellerAccountId
        }
        if (sellerAccountId != null) {
            params["sellerAccountId"] = sellerAccountId
        }
        // "isRange" defaults to false when it has not been stored; in that case type "2" is added,
        // and when it is true no type key is sent at all.
        if (!YTXStorage.getBooleanValue("isRange", false)) {
            params["type"] = "2"
        }
        // Converts the Long id to its decimal form, for example 1024L becomes "1024"; the appended
        // "" has no effect.
        params["seckillId"] = seckillId.toString() + ""
        val url = UrlConstants.getBaseServer() + "ylf/buyer/seckill/list"
        resolveResult(url, "get", params, SeckillListBean::class.java, 0,
                listener)
    }

    /**
     * 查询拼购团列表
     */
    fun groupBuyInfo(type: Int, pageNum: Int,
                     listener: HttpPostAdapterListener<GroupBuyBean>) {
        val params = HashMap<String, String>()
        val addressCache = InLifeAddressCacheUtil.getInstance().getCurrentCacheAddress()
        var sellerAccountId: String? = null
        if (addressCache != null) {
            sellerAccountId = addressCache.sellerAccountId
        }
        if (sellerAccountId != null) {
            params["sellerAccountId"] = sellerAccountId
        }
        // scope "2" is added only when "isRange" is false or unset; when it is true the key is
        // left out, unlike redbagItem, which then sends "1".
        if (!YTXStorage.getBooleanValue("isRange", false)) {
            params["scope"] = "2"
        }
        // type and pageNum are always sent as plain decimal strings, after the optional seller and
        // scope keys.
        params["type"] = type.toString()
        params["pageNum"] = pageNum.toString()
        val url = UrlConstants.getBaseServer() + "ylf/buyer/combination/index"
        resolveResult(url, "get", params, GroupBuyBean::class.java, 0,
                listener)
    }

    /**
     * 拼团支付成功信息
     */
    fun groupBuyInfo(orderNo: String, listener: HttpPostAdapterListener<GoupInfoBean>) {
        // This overload is chosen by its String parameter, and it calls a different endpoint that
        // returns GoupInfoBean for one order.
        val params = HashMap<String, String>()
        params["orderNo"] = orderNo
        val url = UrlConstants.getBaseServer() + "ylf/trade/paySuccess"
        resolveResult(url, "get", params, GoupInfoBean::class.java, 0,
                listener)
    }

    fun getDisputesWl(code: String, listener: HttpPostAdapterListener<LogisticsBean>) {
        val params = HashMap<String, String>()
        // The code becomes a path segment, appended as given with no encoding, and the params map
        // stays empty.
        val url = UrlConstants.getBaseServer() + "ylf/buyer/buyer/disputes/delivery/" + code
        resolveResult(url, "get", params, LogisticsBean::class.java, 0,
                listener)
    }

    /**
     * 供应商列表
     */
    fun deliverySupplier(listener: HttpPostAdapterListener<CompanyBean>) {
        val params = HashMap<String, String>()
        // Lists delivery suppliers for the cached seller when one exists; otherwise it sends no
        // parameters.
        val addressCache = InLifeAddressCacheUtil.getInstance().getCurrentCacheAddress()
        var sellerAccountId: String? = null
        if (addressCache != null) {
            sellerAccountId = addressCache.sellerAccountId
        }
        if (sellerAccountId != null) {
            params["sellerAccountId"] = sellerAccountId
        }
        val url = UrlConstants.getBaseServer() + "ylf/buyer/buyer/delivery/deliverySupplier"
        resolveResult(url, "get", params, CompanyBean::class.java, 0,
                listener)
    }

    /**
     * 提交售后物流信息
     */
    fun submitSelfPickup(code: String, expressNo: String,
                         deliverySupplierId: String, deliverySupplierName: String, mobile: String,
                         remark: String, images: String,
                         listener: HttpPostAdapterListener<AfterSalesBean>) {
        // All seven values are sent as given as "get" parameters; images is a single string, so
        // any list of images has to be joined by the caller beforehand.
        val params = HashMap<String, String>()
        params["code"] = code
        params["expressNo"] = expressNo
        params["deliverySupplierId"] = deliverySupplierId
        params["deliverySupplierName"] = deliverySupplierName
        params["mobile"] = mobile
        params["remark"] = remark
        params["images"] = images
        val url = UrlConstants.getBaseServer() + "ylf/buyer/buyer/delivery/send"
        resolveResult(url, "get", params, AfterSalesBean::class.java, 0,
                listener)
    }

    /**
     * 提交售后申请
     */
    fun submitPickup(code: String, addressId: String, dayType: String,
                     startTime: String, endTime: String,
                     listener: HttpPostAdapterListener<AfterSalesBean>) {
        val params = HashMap<String, String>()
        // Sends the pickup request's code, address, day type and time window as given, without
        // checking the start and end times.
        params["code"] = code
        params["addressId"] = addressId
        params["dayType"] = dayType
        params["startTime"] = startTime
        params["endTime"] = endTime
        val url = UrlConstants.getBaseServer() + "ylf/buyer/buyer/delivery/pickup"
        resolveResult(url, "get", params, AfterSalesBean::class.java, 0,
                listener)
    }

    /**
     * 取消上门取件
     */
    fun cancelPickup(code: String, listener: HttpPostAdapterListener<out AfterSalesBean?>) {
        // The listener is declared with an out projection, so callers may pass a listener typed to
        // AfterSalesBean or to any subtype, nullable or not.
        val params = HashMap<String, String>()
        params["code"] = code
        val url = UrlConstants.getBaseServer() + "ylf/buyer/buyer/delivery/cancel"
        resolveResult(url, "get", params, AfterSalesBean::class.java, 0,
                listener)
    }

    /**
     * 电子卡确认交付
     */
    fun giftDeliveryOrder(cardNo: String,
                          listener: HttpPostAdapterListener<LogisticsBean>) {
        val params = HashMap<String, String>()
        // cardNo is placed between "delivery_order/" and "/deliver" in the path, so card number 42
        // gives "ylf/trade/delivery_order/42/deliver".
        val url = UrlConstants.getBaseServer() + "ylf/trade/delivery_order/" + cardNo + "/deliver"
        resolveResult(url, "get", params, LogisticsBean::class.java, 0,
                listener)
    }

    /**
     * 获取取件运费
     */
    fun getDeliveryfee(code: String, addressId: String,
                       listener: HttpPostAdapterListener<AfterSalesBean>) {
        val params = HashMap<String, String>()
        // Uses the same code and addressId pair as submitPickup, which lets a caller request the
        // freight for a pickup before submitting it.
        params["code"] = code
        params["addressId"] = addressId
        val url = UrlConstants.getBaseServer() + "ylf/buyer/buyer/delivery/freight"
        resolveResult(url, "get", params, AfterSalesBean::class.java, 0,
                listener)
    }

    /**
     * 根据红包编码获取商品列表
     */
    fun redbagItem(batchCode: String, keywords: String, pageNumber: Int,
                   listener: HttpPostAdapterListener<RedGoodListBean>) {
        val params = HashMap<String, String>()
        // The page is sent under "pageNum", and keywords is always included, even when it is an
        // empty string.
        params["pageNum"] = pageNumber.toString()
        params["batchCode"] = batchCode
        params["keywords"] = keywords

        val addressCache = InLifeAddressCacheUtil.getInstance().getCurrentCacheAddress()
        var sellerAccountId: String? = null
        if (addressCache != null) {
            sellerAccountId = addressCache.sellerAccountId
        }
        if (sellerAccountId != null) {
            // The seller id is sent here under the key "accountId" instead of "sellerAccountId",
            // and only when the cached address supplies one.
            params["accountId"] = sellerAccountId
        }
        // scope is always present here: "2" when "isRange" is false or unset, and "1" when it is
        // true.
        if (!YTXStorage.getBooleanValue("isRange", false)) {
            params["scope"] = "2"
        } else {
            params["scope"] = "1"
        }
        val url = UrlConstants.getBaseServer() + "ylf/item/redbag/item"

        resolveResult(url, "get", params, RedGoodListBean::class.java, 0,
                listener)
    }

}
