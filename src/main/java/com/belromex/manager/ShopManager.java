/*
 * Builds the shop client's HTTP calls for products, search, cart, orders, payment, refunds,
 * stores, group buying, coupons and home-page CMS content. The request methods join
 * UrlConstants.getBaseServer() with a fixed service path. Each may add path segments, a query
 * string, a HashMap of parameters or a JSON body string. It then hands the result, with the
 * caller's listener, to an inherited dispatch method. resolveEntity takes a parser object from a
 * bean's getInfo(), resolveJson takes none, resolveResult takes a target Class and an adapter
 * listener, and the jsonResolve methods take a body string. The class holds no fields of its own,
 * so calls need no order, and every method returns void.
 */
package com.belromex.manager;

import android.text.TextUtils;

import com.belromex.app.UrlConstants;
import com.belromex.bean.BrandNextSpecial;
import com.belromex.bean.BrandSaleCurrentresultInfo;
import com.belromex.bean.BrandSpecialSaleInfo;
import com.belromex.bean.CollageGoodsData;
import com.belromex.bean.CollageOrderData;
import com.belromex.bean.CollectiveItemData;
import com.belromex.bean.ComboListResultInfo;
import com.belromex.bean.CommitEavInfo;
import com.belromex.bean.FloorListResult;
import com.belromex.bean.HotSaleResult;
import com.belromex.bean.ItemCategoryInfo;
import com.belromex.bean.NewSortInfo;
import com.belromex.bean.PackCommonInfo;
import com.belromex.bean.PromotionResult;
import com.belromex.bean.RefundResultInfo;
import com.belromex.bean.ReturnCloseInfo;
import com.belromex.bean.SearchResultInfo;
import com.belromex.bean.SearchTermResultInfo;
import com.belromex.bean.SortDateInfo;
import com.belromex.bean.StoreListInfo;
import com.belromex.bean.StoreSearchInfo;
import com.belromex.bean.YhResultInfo;
import com.belromex.compontlib.http.HttpsManager;
import com.belromex.compontlib.http.OkHttpManager;
import com.belromex.data.BeautyInfo;
import com.belromex.data.BrandProductInfoList;
import com.belromex.data.GoGroupInfo;
import com.belromex.data.InvoiceDataInfo;
import com.belromex.data.MallMarketTopInfo;
import com.belromex.data.MultiHouseSkuInfo;
import com.belromex.data.OpenGroupVerifyInfo;
import com.belromex.data.OrderInfo;
import com.belromex.data.OrderShowInfo;
import com.belromex.data.ProductDetail;
import com.belromex.data.ProductEvaluateInfo;
import com.belromex.data.ProductFeesInfo;
import com.belromex.data.ProductRegionInfo;
import com.belromex.data.QrcodeInfo;
import com.belromex.data.ResultDate;
import com.belromex.data.ShoppingCartDataInfo;
import com.belromex.data.SmMainItemInfo;
import com.belromex.data.SmNavigationInfo;
import com.belromex.data.WelcomeBrandInfluxInnerData;
import com.belromex.data.YftInfo;
import com.belromex.data.YsgProductList;
import com.belromex.data.YsgScheduleList;
import com.belromex.testData.MyOrderListInfo;

import java.util.HashMap;

import org.kymjs.kjframe.http.impl.BaseHttpManager;
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * Subclass of HttpsManager; all dispatch goes through the resolve methods it inherits, and the
 * constructor only passes the BaseHttpManager transport up to it.
 */
public class ShopManager extends HttpsManager {
    /**
     * The constructor is public, so callers can build extra instances over another BaseHttpManager
     * besides the shared one from getInstance.
     */
    public ShopManager(BaseHttpManager baseHttpManager) {
        super(baseHttpManager);
    }

    /**
     * Holder idiom: the JVM initializes this nested class once, on the first getInstance call, so
     * INSTANCE is built lazily and every getInstance caller gets the same object without locking.
     */
    private static class SingletonHolder {
        /**
         * The shared instance is bound to OkHttpManager.getInstance() as its transport.
         */
        private static final ShopManager INSTANCE = new ShopManager(OkHttpManager.getInstance());
    }

    public static final ShopManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /*获取普通商品评价*/
    public void getEvaluateReal(String pageNum, String itemId, String isImage, HttpPostListener<ProductEvaluateInfo> httpPostListener) {
        // pageNum, itemId and isImage all go as request parameters, as the strings the caller
        // passes.
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("itemId", itemId);
        params.put("isImage", isImage);
        // Same parser and listener type as getEvaluateSystem; only this path and the extra isImage
        // parameter differ.
        String url = UrlConstants.getBaseServer() + "item/no_default_comments";
        resolveEntity(url, "get", params, ProductEvaluateInfo.getInfo(), httpPostListener);
    }

    /*获取系统商品评价*/
    public void getEvaluateSystem(String pageNum, String itemId, HttpPostListener<ProductEvaluateInfo> httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("itemId", itemId);
        // The path is item/default_comments here, versus item/no_default_comments in
        // getEvaluateReal, and no isImage filter is sent.
        String url = UrlConstants.getBaseServer() + "item/default_comments";
        resolveEntity(url, "get", params, ProductEvaluateInfo.getInfo(), httpPostListener);
    }

    /**
     * 获取二维码图片
     */
    public void getTwoCode(String id, boolean isGroup, HttpPostAdapterListener<QrcodeInfo> httpPostListener) {
        String url;
        // isGroup picks the share path and id is appended as the last segment, e.g. id "42" with
        // isGroup true gives item/qrCode/ds_item_share/42, and with false gives
        // item/collective/item_share/42.
        if (isGroup) {
            url = "item/qrCode/ds_item_share/";
        } else {
            url = "item/collective/item_share/";
        }
        String urlStr = UrlConstants.getBaseServer() + url + id;
        // resolveResult takes the target class and an adapter listener rather than a parser
        // object; no params map is sent and the 0 is passed as given.
        resolveResult(urlStr, "get", null, QrcodeInfo.class, 0, httpPostListener);
    }

    /*获取多仓SKU*/
    public void getMultiHouseSkuInfo(String countryId, String productId, HttpPostListener<MultiHouseSkuInfo> httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        // params stays empty and both ids go into the path, productId first even though countryId
        // is the first argument, e.g. countryId "86" and productId "7" give item/items/7/86.
        resolveEntity(UrlConstants.getBaseServer() + "item/items/" + productId + "/" + countryId, "get", params, MultiHouseSkuInfo.getInfo(), httpPostListener);
    }

    /*获取商品在该地区的费用*/
    public void getFindFees(String itemId, String regionId, HttpPostListener<ProductFeesInfo> httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        // Both ids are path segments, e.g. itemId "5" and regionId "310" give
        // item/items/5/regions/310/fees.
        String url = UrlConstants.getBaseServer() + "item/items/" + itemId + "/regions/" + regionId + "/fees";
        resolveEntity(url, "get", params, ProductFeesInfo.getInfo(), httpPostListener);
    }

    /*获取销售地区信息*/
    public void getProductOtherAddress(int type, String itemId, String regionId, HttpPostListener<ProductRegionInfo> httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        // Only type 3 appends itemId as a query value. Every other type asks for the regions of
        // regionId alone, e.g. type 3, itemId "5", regionId "310" gives
        // item/items/sale_regions/310?itemId=5, while type 1 gives item/items/sale_regions/310.
        if (type == 3) {
            resolveEntity(UrlConstants.getBaseServer() + "item/items/sale_regions/" + regionId + "?itemId=" + itemId, "get", params, ProductRegionInfo.getInfo(), httpPostListener);
        } else {
            resolveEntity(UrlConstants.getBaseServer() + "item/items/sale_regions/" + regionId, "get", params, ProductRegionInfo.getInfo(), httpPostListener);
        }
    }

    /**
     * 获取分类列表
     */

    public void getCategoryList(String categoryId, HttpPostListener<ItemCategoryInfo> listener) {
        HashMap<String, String> params = new HashMap<>();
        // A null or empty categoryId is left out of the map, so the request then carries no
        // parameters at all.
        if (!TextUtils.isEmpty(categoryId)) {
            params.put("categoryId", categoryId);
        }
        // Uses the same ItemCategoryInfo parser as getSearchCategory, which filters by keyword on
        // item/search/condition without the trailing slash.
        resolveEntity(UrlConstants.getBaseServer() + "item/search/condition/", "get", params, ItemCategoryInfo.getInfo(), listener);
    }

    /**
     * 获取商品详情
     */
    public void getProducDetail(String productId, String groupId, String countryId, HttpPostListener<ProductDetail> listener) {
        HashMap<String, String> params = new HashMap<>();
        // The ids are concatenated straight into the URL, e.g. productId "7", groupId "3",
        // countryId "1" gives item/items/7?collectiveItemId=3&cityCode=1.
        resolveEntity(UrlConstants.getBaseServer() + "item/items/" + productId + "?collectiveItemId=" + groupId + "&cityCode=" + countryId, "get", params, ProductDetail.getInfo(), listener);
    }

    /**
     * 获取分类商品列表
     */
    public void getSortDetail(String brandId, String categoryId, String getGoodsType, String order, String minPrice, String maxPrice, String pageNum, HttpPostListener<SearchResultInfo> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("brandId", brandId);
        params.put("categoryId", categoryId);
        // Argument names differ from the wire names: getGoodsType goes as sort, order as sortType,
        // and minPrice and maxPrice as lowPrice and highPrice.
        params.put("sort", getGoodsType);
        params.put("sortType", order);
        params.put("lowPrice", minPrice);
        params.put("highPrice", maxPrice);
        params.put("pageNum", pageNum);
        // SearchResultInfo exposes its parser through Companion, and getSearchResult reuses the
        // same endpoint and parser with a keyword added.
        resolveEntity(UrlConstants.getBaseServer() + "item/search/", "get", params, SearchResultInfo.Companion.getInfo(), listener);
    }

    /**
     * 获取分类列表
     */
    public void getSortDate(HttpPostListener<SortDateInfo> listener) {
        // params is null because the path itself names the CMS fragment to fetch.
        resolveEntity(UrlConstants.getBaseServer() + "cms/fragment/mobile/index/classification.html", "get", null, SortDateInfo.getInfo(), listener);
    }

    /**
     * 获取 分类列表信息
     */
    public void getSortItemCategory(String categoryId, String rootCategoryId, HttpPostListener listener) {
        // The query is built inline; the three-argument overload further down produces the
        // identical URL.
        resolveJson(UrlConstants.getBaseServer() + "item/search/condition/category?categoryId=" + categoryId + "&rootCategoryId=" + rootCategoryId, "get", null, listener);
    }

    /**
     * 获取首页信息
     */
    public void getMainActivity(HttpPostListener listener) {
        // No parser or class is passed here, unlike the resolveEntity calls, and the listener is
        // untyped; the home-page fetches below follow the same pattern.
        resolveJson(UrlConstants.getBaseServer() + "cms//index/items/mobile/index/huodong.html/activity_json", "get", null, listener);
    }

    /**
     * 获取首页专场信息
     */
    public void getMainYPH(HttpPostListener listener) {
        // The special-sale brands come from the activity service rather than a CMS fragment path.
        resolveJson(UrlConstants.getBaseServer() + "activity/activities/brands/specials", "get", null, listener);
    }

    /**
     * 获取限时购
     */
    public void getMainYSG(HttpPostListener listener) {
        // Same activity_json pattern as getMainActivity, differing only in the ysg.html fragment
        // name.
        resolveJson(UrlConstants.getBaseServer() + "cms/index/items/mobile/index/ysg.html/activity_json", "get", null, listener);
    }

    /**
     * 获取分享信息
     */
    public void getMainYFT(HttpPostListener listener) {
        // Same pattern again with fen.html; getNgMainYFT fetches a versioned 2.1.1 variant ending
        // in /json instead.
        resolveJson(UrlConstants.getBaseServer() + "cms/index/items/mobile/index/fen.html/activity_json", "get", null, listener);
    }

    /**
     * 获取置顶广告，banner
     */
    public void getMainAd(HttpPostListener listener) {
        // Banner and top-ad fragment, returned through the untyped listener.
        resolveJson(UrlConstants.getBaseServer() + "cms/fragment/mobile/index/guanggao.html", "get", null, listener);
    }

    /**
     * 获取分类列表
     */
    public void getMainItemSort(HttpPostListener listener) {
        resolveJson(UrlConstants.getBaseServer() + "cms/fragment/mobile/index/sort.html", "get", null, listener);
    }

    /**
     * 获取导航栏信息
     */
    public void getMainDH(HttpPostListener listener) {
        resolveJson(UrlConstants.getBaseServer() + "cms/fragment/mobile/index/daohang.html", "get", null, listener);
    }

    /**
     * 获取导航栏信息
     */
    public void getNGMainDH(HttpPostListener listener) {
        // Differs from getMainDH only by the versioned 2.1.1 segment in the fragment path.
        resolveJson(UrlConstants.getBaseServer() + "cms/fragment/mobile/index/2.1.1/daohang.html", "get", null, listener);
    }

    /*************************
     * 购物车
     ***********************/

    public void getCartCounts(HttpPostListener httpPostListener) {
        // An empty map is passed here, whereas other calls without parameters in this class pass
        // null.
        HashMap<String, String> params = new HashMap<>();
        resolveJson(UrlConstants.getBaseServer() + "trade/cart/cart/counts", "get", params, httpPostListener);
    }

    /**
     * jsonResolveJson takes no verb argument, unlike jsonResolveJsonEntity in confirmOrderItem,
     * which names post explicitly.
     */
    public void shopCartCheck(String json, HttpPostListener httpPostListener) {
        // json is passed through unchanged as the discount-check payload.
        jsonResolveJson(UrlConstants.getBaseServer() + "trade/cart/cart/discount", json, httpPostListener);
    }

    public void shopCart(HttpPostListener<ShoppingCartDataInfo> httpPostListener) {
        // Full cart list parsed with ShoppingCartDataInfo.getInfo(); getCartCounts fetches only
        // the counts, as untyped JSON.
        HashMap<String, String> params = new HashMap<>();
        resolveEntity(UrlConstants.getBaseServer() + "trade/cart/cart/list", "get", params, ShoppingCartDataInfo.getInfo(), httpPostListener);
    }

    public void shopSku(String skuId, HttpPostListener httpPostListener) {
        // skuId fills the item segment, e.g. "12" gives item/items/12/skus.
        resolveJson(UrlConstants.getBaseServer() + "item/items/" + skuId + "/skus", "get", null, httpPostListener);
    }

    public void postOrder(String json, HttpPostListener httpPostListener) {
        // json is passed through as the request payload for order submission. The response is
        // returned as raw JSON.
        jsonResolveJson(UrlConstants.getBaseServer() + "trade/order/submit_order/", json, httpPostListener);
    }

    /**
     * Same submit_order path and body as postOrder, but the response goes through OrderInfo's
     * parser to the listener instead of being returned raw.
     */
    public void setOrder(String json, HttpPostListener httpPostListener) {
        jsonResolveEntity(UrlConstants.getBaseServer() + "trade/order/submit_order/", json, OrderInfo.getInfo(), httpPostListener);
    }

    public void getOrderList(HashMap<String, String> params, HttpPostListener<MyOrderListInfo> httpPostListener) {
        // The caller's map is forwarded whole, so paging and status filters are chosen entirely by
        // the caller.
        resolveEntity(UrlConstants.getBaseServer() + "trade/order/order/orders", "get", params, MyOrderListInfo.getInfo(), httpPostListener);
    }

    /**
     * 提交订单
     */
    public void oderSubmit(String cartlineID, String address, HttpPostListener<OrderShowInfo> httpPostListener) {
        // cartlineID and address go as cartLineId and addressId query values, e.g. ("11", "4")
        // gives trade/order/confirm/?cartLineId=11&addressId=4.
        resolveEntity(UrlConstants.getBaseServer() + "trade/order/confirm/?cartLineId=" + cartlineID + "&addressId=" + address, "get", null, OrderShowInfo.getInfo(), httpPostListener);
    }


    /**
     * 直接购买的订单结算
     */
    public void oderBuyDirectly(String itemSkuId, String GETGOODS_TYPE, String quantity, long comboId, String addressId, String activityId, String collectiveId, HttpPostListener<OrderShowInfo> httpPostListener) {
        // Three routes, checked in order. A non-empty activityId selects activity checkout.
        // Otherwise comboId 0 means a plain direct purchase, and any other comboId means combo
        // checkout.
        if (!StringUtils.isEmpty(activityId) && activityId.length() > 0) {
            //活动商品结算
            resolveEntity(UrlConstants.getBaseServer() + "trade/order/confirm/activity/" + activityId + "?itemSkuId=" + itemSkuId + "&buyDirectly=" + GETGOODS_TYPE + "&numberWants=" + quantity + "&addressId=" + addressId + "&collectiveId=" + collectiveId, "get", null, OrderShowInfo.getInfo(), httpPostListener);
        } else {
            // Example: empty activityId, comboId 0, itemSkuId "8", GETGOODS_TYPE "1", quantity
            // "2", addressId "4" gives
            // trade/order/directly?itemSkuId=8&buyDirectly=1&numberWants=2&addressId=4. The combo
            // branch renames these to item_sku_ids, number and combo_id. Neither non-activity
            // branch sends collectiveId.
            if (comboId == 0) {
                //其他单
                resolveEntity(UrlConstants.getBaseServer() + "trade/order/directly?itemSkuId=" + itemSkuId + "&buyDirectly=" + GETGOODS_TYPE + "&numberWants=" + quantity + "&addressId=" + addressId, "get", null, OrderShowInfo.getInfo(), httpPostListener);
            } else {
                //套餐
                resolveEntity(UrlConstants.getBaseServer() + "trade/order/combo?item_sku_ids=" + itemSkuId + "&number=" + quantity + "&combo_id=" + comboId + "&addressId=" + addressId, "get", null, OrderShowInfo.getInfo(), httpPostListener);
            }
        }
    }

    /**
     * 获取订单积分
     */
    public void oderGetPoint(String totalPrice, HttpPostListener httpPostListener) {
        // totalPrice is put into the query string unchanged.
        resolveJson(UrlConstants.getBaseServer() + "trade/order//points?totalPrice=" + totalPrice, "get", null, httpPostListener);
    }

    /**
     * 去支付
     * 调取支付项目
     */
    public void getPrepareforpay(String payId, HttpPostListener httpPostListener) {
        // payId fills the last segment of trade/order/pay/; payCallBack then checks the same id
        // under pay/check/.
        resolveJson(UrlConstants.getBaseServer() + "trade/order/pay/" + payId, "get", null, httpPostListener);
    }

    /**
     * 订单id轮询
     * 获取支付回调
     */
    public void payCallBack(String payId, HttpPostListener httpPostListener) {
        // Builds the same request as wechatPayCallBack; both hit trade/order/pay/check/{payId}.
        resolveJson(UrlConstants.getBaseServer() + "trade/order/pay/check/" + payId, "get", null, httpPostListener);
    }

    /**
     * 取消订单
     */
    public void cancelOrder(String payId, String reason, HttpPostListener httpPostListener) {
        // Cancelling is a PUT on the order resource with the reason in the query. deleteOrder
        // sends DELETE and getOrderDetail sends GET to the same trade/order/order/{payId} path.
        resolveJson(UrlConstants.getBaseServer() + "trade/order/order/" + payId + "?cancelReason=" + reason, "put", null, httpPostListener);
    }

    /**
     * 确认收获
     */
    public void confirmOder(String payId, HttpPostListener httpPostListener) {
        // Confirming receipt is a GET on order_confirm, not a PUT like cancelOrder.
        resolveJson(UrlConstants.getBaseServer() + "trade/order/order/order_confirm/" + payId, "get", null, httpPostListener);
    }

    /**
     * 删除订单
     */
    public void deleteOrder(String payId, HttpPostListener httpPostListener) {
        resolveJson(UrlConstants.getBaseServer() + "trade/order/order/" + payId, "delete", null, httpPostListener);
    }


    /**
     * 获取订单详情
     */
    public void getOrderDetail(String payId, HttpPostListener httpPostListener) {
        // Same URL as deleteOrder; only the verb decides whether the order is read or removed.
        resolveJson(UrlConstants.getBaseServer() + "trade/order/order/" + payId, "get", null, httpPostListener);
    }

    /*************************领券商品 ***********************/
    /**
     * 领券商品
     */
    public void couponGoods(String couponBatchId, String sort, String sortType, int pageNum, HttpPostListener httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("couponBatchId", couponBatchId);
        params.put("sort", sort);
        // A null sortType falls back to "desc". sort has no such fallback, and HashMap accepts a
        // null value, so a null sort is put as given.
        params.put("sortType", sortType == null ? "desc" : sortType);
        // The int page is turned into its decimal string, e.g. 3 becomes "3".
        params.put("pageNum", String.valueOf(pageNum));
        resolveJson(UrlConstants.getBaseServer() + "item/promotion/coupon/item", "get", params, httpPostListener);
    }

    /**
     * 领券
     */
    public void shopCoupon(String couponId, HttpPostListener httpPostListener) {
        // Receiving a coupon is a GET on the receive path with no parameters.
        resolveJson(UrlConstants.getBaseServer() + "activity/activities/coupons/" + couponId + "/receive", "get", null, httpPostListener);
    }

    /*************************红包商品 ***********************/
    public void redPacketGoods(String redbagId, String sort, String sortType, int pageNum, HttpPostListener httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        // Same shape as couponGoods, with redbagId in place of couponBatchId and the redbag path,
        // including the "desc" fallback for a null sortType.
        params.put("redbagId", redbagId);
        params.put("sort", sort);
        params.put("sortType", sortType == null ? "desc" : sortType);
        params.put("pageNum", String.valueOf(pageNum));
        resolveJson(UrlConstants.getBaseServer() + "item/promotion/redbag/item", "get", params, httpPostListener);
    }

    /**
     * 搜索商品
     */
    public void getSearchResult(String keyword, String brandId, String categoryId, String sort, String sortType, String lowerValue, String highPrice, String pageNum, HttpPostListener<SearchResultInfo> httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("categoryId", categoryId);
        params.put("brandId", brandId);
        params.put("sort", sort);
        params.put("sortType", sortType);
        // lowerValue goes as lowPrice; the key set matches getSortDetail's, plus keyword.
        params.put("lowPrice", lowerValue);
        params.put("highPrice", highPrice);
        params.put("pageNum", pageNum);
        String url = UrlConstants.getBaseServer() + "item/search/";
        resolveEntity(url, "get", params, SearchResultInfo.Companion.getInfo(), httpPostListener);
    }

    /**
     * 模糊搜索
     */
    public void getSearchFuzzy(String keyword, HttpPostListener<SearchTermResultInfo> httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        // The keyword is sent under the name term.
        params.put("term", keyword);
        resolveEntity(UrlConstants.getBaseServer() + "item/search/term/fuzzy", "get", params, SearchTermResultInfo.getInfo(), httpPostListener);
    }

    public void getSearchCondition(String categoryId, String rootCategoryId, String keyWord, HttpPostListener httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        // Parameters go in a map here, while getSortItemCategory builds the same path's query
        // inline and without a keyword.
        params.put("categoryId", categoryId);
        params.put("rootCategoryId", rootCategoryId);
        params.put("keyword", keyWord);
        resolveJson(UrlConstants.getBaseServer() + "item/search/condition/category", "get", params, httpPostListener);
    }

    public void getSearchCategory(String keyword, HttpPostListener<ItemCategoryInfo> httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        // Unlike getCategoryList, this sends a keyword and no categoryId, and uses the path
        // without the trailing slash.
        params.put("keyword", keyword);
        resolveEntity(UrlConstants.getBaseServer() + "item/search/condition", "get", params, ItemCategoryInfo.getInfo(), httpPostListener);
    }

    /**
     * 获取用户搜索记录
     */
    public void getUserSearchData(HttpPostListener<SearchTermResultInfo> httpPostListener) {
        // Reads the saved term list with the same SearchTermResultInfo parser as getSearchFuzzy.
        resolveEntity(UrlConstants.getBaseServer() + "item/search/term/list", "get", null, SearchTermResultInfo.getInfo(), httpPostListener);
    }

    /**
     * 删除用户历史数据
     */
    public void deleteUserSearchData(HttpPostListener<ResultDate> httpPostListener) {
        // Clearing history is a GET on term/clear, with the reply parsed as a ResultDate.
        resolveEntity(UrlConstants.getBaseServer() + "item/search/term/clear", "get", null, ResultDate.getInfo(), httpPostListener);
    }

    /*************************商城首页数据获取 ***********************/

    public void getIndexFixed(HttpPostListener httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        // The CMS path is passed as a query value on cms/index/path; getIndexVariable asks for the
        // matching bottom part.
        resolveJson(UrlConstants.getBaseServer() + "cms/index/path?path=/mobile/index/1.3.0/top", "get", params, httpPostListener);
    }

    public void getIndexVariable(HttpPostListener httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        // Bottom counterpart of getIndexFixed; getNewIndexVariable uses cms/index/page with a
        // later path instead.
        resolveJson(UrlConstants.getBaseServer() + "cms/index/path?path=/mobile/index/1.3.0/bottom", "get", params, httpPostListener);
    }

    public void getYftProductList(int pageNum, int type, String groupName, HttpPostListener<YftInfo> httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        // Ints become strings by concatenation with an empty string, e.g. pageNum 2 gives "2" and
        // type 1 gives "1".
        params.put("pageNumber", pageNum + "");
        params.put("type", type + "");
        // The page goes as "pageNumber", not "pageNum".
        params.put("groupName", groupName);
        resolveEntity(UrlConstants.getBaseServer() + "activity/activities/fans", "get", params, YftInfo.getInfo(), httpPostListener);
    }

    /**
     * 获取轮播图
     */
    public void getPromotionCarouselList(HttpPostListener<PromotionResult> httpPostListener) {
        // Carousel fragment parsed into PromotionResult.
        resolveEntity(UrlConstants.getBaseServer() + "cms/fragment/mobile/index/lunbotu.html", "get", null, PromotionResult.getInfo(), httpPostListener);
    }

    /**
     * 获取退款列表
     */
    public void getRefundList(int page, HttpPostListener httpPostListener) {
        // The int page is concatenated into the query, e.g. 2 gives
        // buyer/dispute_orders?pageNum=2.
        resolveJson(UrlConstants.getBaseServer() + "buyer/dispute_orders?pageNum=" + page, "get", null, httpPostListener);
    }

    /**
     * 获取退款详情
     */
    public void getReturnDetail(String disputeNo, HttpPostListener<RefundResultInfo> httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("disputeNo", disputeNo);
        // disputeNo fills the path segment under buyer/dispute_orders/; null is passed as the
        // params argument.
        resolveEntity(UrlConstants.getBaseServer() + "buyer/dispute_orders/" + disputeNo, "get", null, RefundResultInfo.getInfo(), httpPostListener);
    }

    /**
     * 加入购物车
     */
    public void shopContrastSku(String cartLineId, String skuId, int amount, HttpPostListener httpPostListener) {
        // cartLineId and skuId form two path segments, and amount is passed as the amount query. For
        // example, ("9", "2", 1) gives trade/cart/sku/9/2?amount=1 sent with PUT.
        resolveJson(UrlConstants.getBaseServer() + "trade/cart/sku/" + cartLineId + "/" + skuId + "?amount=" + amount, "put", null, httpPostListener);
    }

    /**
     * 修改购物车
     */
    public void shopModify(String lineId, String quantity, HttpPostListener httpPostListener) {
        // PATCH with the line id and new quantity as path segments, e.g. ("9", "3") gives
        // trade/cart/cart/9/3.
        resolveJson(UrlConstants.getBaseServer() + "trade/cart/cart/" + lineId + "/" + quantity, "patch", null, httpPostListener);
    }

    /**
     * 删除购物车
     */
    public void shopOperate(String lineId, HttpPostListener httpPostListener) {
        // DELETE on the same cart-line path as shopModify, without a quantity segment.
        resolveJson(UrlConstants.getBaseServer() + "trade/cart/cart/" + lineId, "delete", null, httpPostListener);
    }

    /**
     * 保存backjson
     */
    public void commitUpload(HashMap<String, String> params, HttpPostListener<ResultDate> httpPostListener) {
        // POST with the caller's map as the parameters, parsed into ResultDate.
        resolveEntity(UrlConstants.getBaseServer() + "evaluation/evaluations/upload", "post", params, ResultDate.getInfo(), httpPostListener);
    }

    /**
     * 关闭退货
     */
    public void closeReturnDetail(String disNo, HttpPostListener<ReturnCloseInfo> httpPostListener) {
        // Closing a dispute is a POST with no parameters, the dispute number being in the path.
        resolveEntity(UrlConstants.getBaseServer() + "buyer/dispute_orders/" + disNo + "/close", "post", null, ReturnCloseInfo.getInfo(), httpPostListener);
    }

    /**
     * 提交退货物流信息
     */
    public void submitReturn(String disputeNo, String expressLable, String expressVendor, String memo, String images, HttpPostListener<ResultDate> httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        // No id is in this path, so disputeNo in the map is what identifies the dispute; all five
        // values go in the POST parameters.
        params.put("disputeNo", disputeNo);
        params.put("expressLable", expressLable);
        params.put("expressVendor", expressVendor);
        params.put("memo", memo);
        params.put("images", images);
        resolveEntity(UrlConstants.getBaseServer() + "buyer/dispute_delivery", "post", params, ResultDate.getInfo(), httpPostListener);
    }

    /**
     * 微信支付成功后的接口回调
     */
    public void wechatPayCallBack(String payId, HttpPostListener httpPostListener) {
        // Same request as payCallBack, on trade/order/pay/check/{payId}.
        resolveJson(UrlConstants.getBaseServer() + "trade/order/pay/check/" + payId, "get", null, httpPostListener);
    }


    public void getPayment(String shopId, String orderId, String guid, HttpPostListener httpPostListener) {
        if (httpPostListener != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("order_uid", shopId);
            params.put("pay_type", orderId);
            params.put("out-trade-no", guid);
        }
    }

    public void getYphDH(HttpPostListener httpPostListener) {
        // Special-sale navigation fragment, returned through the untyped listener.
        resolveJson(UrlConstants.getBaseServer() + "cms/fragment/mobile/index/yph.html", "get", null, httpPostListener);
    }

    /**
     * 获取专场商品列表
     */
    public void getYphSpecialList(String specialId, String startRow, String pageSize, HttpPostListener<BrandSpecialSaleInfo> httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        // specialId goes twice, as a path segment and again as a parameter.
        params.put("specialId", specialId);
        // Paging here is by startRow and pageSize, not by the pageNum used elsewhere in this
        // class.
        params.put("startRow", startRow);
        params.put("pageSize", pageSize);
        resolveEntity(UrlConstants.getBaseServer() + "activity/activities/brands/specials/" + specialId + "/items", "get", params, BrandSpecialSaleInfo.getInfo(), httpPostListener);
    }

    /**
     * 获取当前专场商品接口
     */
    public void getYphProductList(String groupId, String startRow, String pageSize, HttpPostListener<BrandSaleCurrentresultInfo> httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("startRow", startRow);
        params.put("pageSize", pageSize);
        // Current special items, selected by groupId, with the same startRow and pageSize paging.
        resolveEntity(UrlConstants.getBaseServer() + "activity/activities/brands/specials/current", "get", params, BrandSaleCurrentresultInfo.getInfo(), httpPostListener);

    }

    /**
     * 获取下期预告数据
     */
    public void getYphNextSpecialList(String startRow, String pageSize, HttpPostListener<BrandNextSpecial> httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("startRow", startRow);
        params.put("pageSize", pageSize);
        // Upcoming specials; only the paging values are sent.
        resolveEntity(UrlConstants.getBaseServer() + "activity/activities/brands/specials/next", "get", params, BrandNextSpecial.getInfo(), httpPostListener);
    }

    public void getBrandItemListInfo(HashMap<String, String> params, HttpPostListener<BrandProductInfoList> httpPostListener) {
        // The caller supplies every parameter through the map.
        resolveEntity(UrlConstants.getBaseServer() + "item/brand/list", "get", params, BrandProductInfoList.getInfo(), httpPostListener);
    }

    /**
     * 获取楼层列表
     */
    public void getFloorList(HttpPostListener<FloorListResult> httpPostListener) {
        // Floor list fragment parsed with FloorListResult's parser.
        resolveEntity(UrlConstants.getBaseServer() + "cms/fragment/mobile/index/floorList.html", "get", null, FloorListResult.getInfo(), httpPostListener);
    }

    public void getHotSaleData(HttpPostListener<HotSaleResult> httpPostListener) {
        // Hot-sale fragment parsed into HotSaleResult.
        resolveEntity(UrlConstants.getBaseServer() + "cms/fragment/mobile/index/hotSale.html", "get", null, HotSaleResult.getInfo(), httpPostListener);
    }

    public void getStoreIndex(String pageId, HttpPostListener httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        // pageId fills the last segment of mall/page/index/; the map stays empty.
        resolveJson(UrlConstants.getBaseServer() + "mall/page/index/" + pageId, "get", params, httpPostListener);
    }


    /**
     * 生成订单项列表
     */
    public void confirmOrder(String idList, HttpPostListener httpPostListener) {
        // idList goes as the id query value, concatenated as given.
        resolveJson(UrlConstants.getBaseServer() + "trade/order/confirm/?id=" + idList, "get", null, httpPostListener);
    }


    public void confirmOrderItem(String orderId, String idList, HttpPostListener httpPostListener) {
        // The JSON body is built by concatenation, e.g. orderId "5" and idList "1,2" give
        // {"orderId":"5","orderItemIds":"1,2"}, so idList is sent as one string and not a JSON
        // array.
        jsonResolveJsonEntity(UrlConstants.getBaseServer() + "trade/order/order/confirm/", "post", "{\"orderId\":\"" + orderId + "\",\"orderItemIds\":\"" + idList + "\"}", httpPostListener);
    }

    public void getScanResult(String barCode, HttpPostListener httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("barCode", barCode);
        // barCode is sent as a GET parameter.
        resolveJson(UrlConstants.getBaseServer() + "buyer/scan/barCode", "get", params, httpPostListener);
    }

    public void getSmItem(HttpPostListener<SmMainItemInfo> httpPostListener) {
        // Recommendation fragment under cms/fragments (plural) with the 2.4.2 segment.
        resolveEntity(UrlConstants.getBaseServer() + "cms/fragments/mobile/index/2.4.2/tuijian.html", "get", null, SmMainItemInfo.getInfo(), httpPostListener);
    }

    public void getSmNavigation(HttpPostListener<SmNavigationInfo> httpPostListener) {
        // Navigation fragment from the same 2.4.2 set as getSmItem.
        resolveEntity(UrlConstants.getBaseServer() + "cms/fragments/mobile/index/2.4.2/daohang.html", "get", null, SmNavigationInfo.getInfo(), httpPostListener);
    }

    public void getNewIndexVariable(HttpPostListener httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        // Uses cms/index/page with the 1.5.1 bottom path, unlike the cms/index/path call in
        // getIndexVariable.
        resolveJson(UrlConstants.getBaseServer() + "cms/index/page?path=/mobile/index/1.5.1/bottom", "get", params, httpPostListener);

    }

    public void getNewIndexFixed(HttpPostListener httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        // Top counterpart of getNewIndexVariable.
        resolveJson(UrlConstants.getBaseServer() + "cms/index/page?path=/mobile/index/1.5.1/top", "get", params, httpPostListener);
    }

    public void getYsgScheduleList(HttpPostListener<YsgScheduleList> httpPostListener) {
        // Countdown schedule, parsed into YsgScheduleList.
        resolveEntity(UrlConstants.getBaseServer() + "activity/activities/countdowns/schedule", "get", null, YsgScheduleList.getInfo(), httpPostListener);
    }

    public void getBeautyInfo(HttpPostAdapterListener<BeautyInfo> httpPostListener) {
        // BeautyInfo.class is the target for resolveResult, on the 1.5.1 beauty page.
        resolveResult(UrlConstants.getBaseServer() + "cms/index/page?path=/mobile/index/1.5.1/beauty", "get", null, BeautyInfo.class, 0, httpPostListener);
    }

    public void getPinItems(int channel, String goodsId, int pageNum, HttpPostAdapterListener<WelcomeBrandInfluxInnerData> httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pinSpecialId", goodsId);
        params.put("pageNum", String.valueOf(pageNum));
        String api = "activity/pin/items";
        // Only channel 0 keeps activity/pin/items; any other value, negatives included, picks
        // activity/mall/pin/items. goodsId is sent as pinSpecialId.
        if (channel != 0) {
            api = "activity/mall/pin/items";
        }

        resolveResult(UrlConstants.getBaseServer() + api, "get", params, WelcomeBrandInfluxInnerData.class, 0, httpPostListener);
    }

    public void getMallBottom(HttpPostAdapterListener<MallMarketTopInfo> httpPostListener) {
        // Bottom half of the 1.5.7 mall page; getMallTop reads the top half into the same
        // MallMarketTopInfo type.
        resolveResult(UrlConstants.getBaseServer() + "cms/index/page?path=/mobile/index/1.5.7/bottom", "get", null, MallMarketTopInfo.class, 0, httpPostListener);
    }

    public void getMallTop(HttpPostAdapterListener<MallMarketTopInfo> httpPostListener) {
        resolveResult(UrlConstants.getBaseServer() + "cms/index/page?path=/mobile/index/1.5.7/top", "get", null, MallMarketTopInfo.class, 0, httpPostListener);
    }

    public void getYsgProductList(int channel, HashMap<String, String> params, HttpPostAdapterListener<YsgProductList> httpPostListener) {
        String api = "activity/shan/items";
        // Here channel 1 and up choose the mall path, while 0 and negative values keep
        // activity/shan/items; getPinItems instead sends negative channels to its mall path.
        if (channel >= 1) {
            api = "activity/mall/shan/items";
        }
        // The caller's map is passed to resolveResult as it is.
        resolveResult(UrlConstants.getBaseServer() + api, "get", params, YsgProductList.class, 0, httpPostListener);
    }

    public void storeFavorite(String shopId, HttpPostListener<ResultDate> httpPostListener) {
        // storeFavorite and storeFavorite2 hit the same URL; this one parses into ResultDate, the
        // other hands raw results to an untyped listener.
        resolveEntity(UrlConstants.getBaseServer() + "item/shop/" + shopId + "/favorite", "get", null, ResultDate.getInfo(), httpPostListener);
    }

    public void storeFavorite2(String shopId, HttpPostListener httpPostListener) {
        resolveJson(UrlConstants.getBaseServer() + "item/shop/" + shopId + "/favorite", "get", null, httpPostListener);
    }

    public void storeFavoriteCancel(String shopId, HttpPostListener<ResultDate> httpPostListener) {
        // Same pairing as storeFavorite: this parses into ResultDate, while storeFavoriteCancel2
        // uses resolveJson on the identical URL.
        resolveEntity(UrlConstants.getBaseServer() + "item/shop/" + shopId + "/favorite_cancel", "get", null, ResultDate.getInfo(), httpPostListener);
    }

    public void storeFavoriteCancel2(String shopId, HttpPostListener httpPostListener) {
        resolveJson(UrlConstants.getBaseServer() + "item/shop/" + shopId + "/favorite_cancel", "get", null, httpPostListener);
    }

    public void getSellerShopInfo(String shopId, HttpPostListener httpPostListener) {
        // Physical store details for shopId, through the untyped listener.
        resolveJson(UrlConstants.getBaseServer() + "item/shop/" + shopId + "/physical", "get", null, httpPostListener);
    }

    public void getStoreSearchItem(String shopId, HttpPostListener httpPostListener) {
        // Same category URL as getStoreSearchData, which parses it through StoreSearchInfo's
        // Companion parser.
        resolveJson(UrlConstants.getBaseServer() + "item/shop/" + shopId + "/category", "get", null, httpPostListener);
    }

    public void getStoreSearchData(String shopId, HttpPostListener<StoreSearchInfo> httpPostListener) {
        resolveEntity(UrlConstants.getBaseServer() + "item/shop/" + shopId + "/category", "get", null, StoreSearchInfo.Companion.getInfo(), httpPostListener);
    }

    public void getStoreData(String shopId, String keyword, String categoryId, String sort, String sortType, String pageNo, int type, HttpPostListener<StoreListInfo> httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("categoryId", categoryId);
        params.put("sort", sort);
        params.put("sortType", sortType);
        // pageNo is sent under the name pageNum.
        params.put("pageNum", pageNo);
        // type -1 is sent as "0"; every other value goes through unchanged, e.g. 2 gives "2".
        params.put("type", String.valueOf(type == -1 ? 0 : type));
        resolveEntity(UrlConstants.getBaseServer() + "item/shop/" + shopId, "get", params, StoreListInfo.Companion.getInfo(), httpPostListener);
    }

    public void getStoreData2(String shopId, String keyword, String categoryId, String sort, String sortType, String pageNo, HttpPostListener httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("categoryId", categoryId);
        params.put("sort", sort);
        // Unlike getStoreData, a null sortType becomes "desc" here and no type parameter is sent.
        params.put("sortType", sortType == null ? "desc" : sortType);
        params.put("pageNum", pageNo);
        resolveJson(UrlConstants.getBaseServer() + "item/shop/" + shopId, "get", params, httpPostListener);

    }

    public void getWelcomeMallChangeVersionGoodsListInfo(int nowpage, String shopId, HttpPostListener httpPostListener) {
        // The query is fixed to default sort, descending, with empty category and keyword; e.g.
        // (2, "6") gives item/shop/6?pageNum=2&sortType=desc&sort=default&categoryId=&keyword=.
        resolveJson(UrlConstants.getBaseServer() + "item/shop/" + shopId + "?pageNum=" + nowpage + "&sortType=desc&sort=default&categoryId=&keyword=", "get", null, httpPostListener);
    }


    public void getOpenGroupVerify(String groupNo, HttpPostAdapterListener<OpenGroupVerifyInfo> httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        // groupNo goes as collectiveItemId in the query string; the empty map adds nothing to it.
        resolveResult(UrlConstants.getBaseServer() + "item/collective/collective-remain?collectiveItemId=" + groupNo, "get", params, OpenGroupVerifyInfo.class, 0, httpPostListener);
    }

    public void getCollectiveItems(int pageNum, HttpPostAdapterListener<CollageGoodsData> httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        // Paged list of group-buy items.
        resolveResult(UrlConstants.getBaseServer() + "item/collective/collective-items", "get", params, CollageGoodsData.class, 0, httpPostListener);
    }

    public void getCollectiveItem(String collectiveItemId, String orderNo, HttpPostAdapterListener<CollectiveItemData> httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("collectiveItemId", collectiveItemId);
        // orderNo goes alongside the collective item id.
        params.put("orderNo", orderNo);
        resolveResult(UrlConstants.getBaseServer() + "item/collective/collective-item", "get", params, CollectiveItemData.class, 0, httpPostListener);
    }

    public void getGoGroup(String groupId, HttpPostAdapterListener<GoGroupInfo> httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        // groupId is sent under the name collectiveId.
        params.put("collectiveId", groupId);
        resolveResult(UrlConstants.getBaseServer() + "item/collective/collective-members", "get", params, GoGroupInfo.class, 0, httpPostListener);
    }

    public void getPayfororder(String payid, int payType, HttpPostListener httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ids", payid);
        // payid goes as ids and payType as its decimal text, both POSTed to trade/order/pay/.
        params.put("payType", payType + "");
        resolveJson(UrlConstants.getBaseServer() + "trade/order/pay/", "post", params, httpPostListener);
    }

    public void invoiceInformation(String sellerAccountId, HttpPostAdapterListener<InvoiceDataInfo> httpPostListener) {
        // sellerAccountId is put into the query, and the result is mapped to InvoiceDataInfo.
        resolveResult(UrlConstants.getBaseServer() + "trade/order/invoice/information?sellerAccountId=" + sellerAccountId, "get", null, InvoiceDataInfo.class, 0, httpPostListener);
    }

    public void invoiceCache(HashMap<String, String> params, HttpPostAdapterListener httpPostListener) {
        // No target class is passed and the listener is a raw HttpPostAdapterListener; the
        // caller's map goes by POST.
        resolveResult(UrlConstants.getBaseServer() + "trade/order/invoice/cache", "post", params, null, 0, httpPostListener);
    }

    public void checkIsFavorite(String shopId, HttpPostListener<ResultDate> httpPostListener) {
        // Shop is_favorite check, parsed into ResultDate.
        resolveEntity(UrlConstants.getBaseServer() + "item/shop/" + shopId + "/is_favorite", "get", null, ResultDate.getInfo(), httpPostListener);
    }

    public void checkCmsUpdate(String path, String updatedAt, HttpPostListener<ResultDate> httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("updatedAt", updatedAt);
        params.put("path", path);

        // updatedAt and path both go as parameters to cms/fragments_status, parsed into
        // ResultDate.
        resolveEntity(UrlConstants.getBaseServer() + "cms/fragments_status", "get", params, ResultDate.getInfo(), httpPostListener);
    }

    public void addBrandFavorite(String brandId, HttpPostListener<ResultDate> httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        // brandId is only in the path and the map stays empty, whereas the cancel and is_favorite
        // calls also put brandId into the map.
        resolveEntity(UrlConstants.getBaseServer() + "item/brands/" + brandId + "/favorite", "get", params, ResultDate.getInfo(), httpPostListener);
    }

    public void cancelBrandFavorite(String brandId, HttpPostListener<ResultDate> httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("brandId", brandId);
        // brandId goes both into the path and into the map.
        resolveEntity(UrlConstants.getBaseServer() + "item/brands/" + brandId + "/favorite_cancel", "get", params, ResultDate.getInfo(), httpPostListener);
    }

    public void isBrandFavorite(String brandId, HttpPostListener<ResultDate> httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("brandId", brandId);
        // Same shape as cancelBrandFavorite, on the is_favorite path.
        resolveEntity(UrlConstants.getBaseServer() + "item/brands/" + brandId + "/is_favorite", "get", params, ResultDate.getInfo(), httpPostListener);
    }

    public void CommitEvaList(String json, HttpPostListener<PackCommonInfo> httpPostListener) {
        // json is passed as the payload, and the response is parsed into PackCommonInfo.
        jsonResolveEntity(UrlConstants.getBaseServer() + "evaluation/evaluations/evaluate", json, PackCommonInfo.Companion.getInfo(), httpPostListener);
    }

    public void getCommitEvaData(String evaluationId, HttpPostListener<CommitEavInfo> httpPostListener) {
        // evaluationId fills the path, and the parser comes from CommitEavInfo's Companion.
        resolveEntity(UrlConstants.getBaseServer() + "evaluation/evaluations/" + evaluationId, "get", null, CommitEavInfo.Companion.getInfo(), httpPostListener);
    }

    public void getCollectiveOrders(HashMap<String, String> params, HttpPostAdapterListener<CollageOrderData> httpPostListener) {
        // The caller's map is forwarded to resolveResult with CollageOrderData as target.
        resolveResult(UrlConstants.getBaseServer() + "trade/order/collective/order", "get", params, CollageOrderData.class, 0, httpPostListener);
    }

    public void cancelList(HttpPostListener httpPostListener) {
        // Cancellation reason list as JSON, without parameters.
        resolveJson(UrlConstants.getBaseServer() + "trade/order/order/reasons", "get", null, httpPostListener);
    }

    public void getYhData(String vendorId, String sortType, String pageNum, HttpPostListener<YhResultInfo> httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        // sortType is sent under the name order, and vendorId fills the segment before full_cuts/.
        params.put("order", sortType);
        params.put("pageNum", pageNum);
        resolveEntity(UrlConstants.getBaseServer() + "item/activities/" + vendorId + "/full_cuts/", "get", params, YhResultInfo.getInfo(), httpPostListener);
    }

    public void getNewSortData(HttpPostListener<NewSortInfo> httpPostListener) {
        // New classification fragment parsed into NewSortInfo.
        resolveEntity(UrlConstants.getBaseServer() + "cms/fragments/mobile/index/new/classification.html", "get", null, NewSortInfo.getInfo(), httpPostListener);
    }

    public void getSortItemCategory(String categoryId, String rootCategoryId, String filterKeyValsType, HttpPostListener listener) {
        // Produces the same URL as the two-argument getSortItemCategory.
        resolveJson(UrlConstants.getBaseServer() + "item/search/condition/category?categoryId=" + categoryId + "&rootCategoryId=" + rootCategoryId, "get", null, listener);

    }

    public void comboBuy(String itemId, HttpPostListener<ComboListResultInfo> httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("itemId", itemId);
        // itemId goes as a parameter on trade/order/combo, the same path oderBuyDirectly uses for
        // combo checkout with other parameters.
        resolveEntity(UrlConstants.getBaseServer() + "trade/order/combo", "get", params, ComboListResultInfo.getInfo(), httpPostListener);
    }

    public void comboSku(String shopId, String itemId, HttpPostListener httpPostListener) {
        // shopId and itemId are path segments in that order, e.g. ("6", "9") gives
        // item/promotion/combo/6/9.
        resolveJson(UrlConstants.getBaseServer() + "item/promotion/combo/" + shopId + "/" + itemId, "get", null, httpPostListener);
    }


    public void getComboData(String itemId, String comboId, HttpPostListener<ComboListResultInfo> httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("itemId", itemId);
        // Both ids go as parameters on item/promotion/combo/, parsed like comboBuy into
        // ComboListResultInfo.
        params.put("comboId", comboId);
        resolveEntity(UrlConstants.getBaseServer() + "item/promotion/combo/", "get", params, ComboListResultInfo.getInfo(), httpPostListener);
    }

    public void comboAddCar(String json, HttpPostListener<ResultDate> httpPostListener) {
        // The json argument is passed as the payload for adding a combo to the cart.
        jsonResolveEntity(UrlConstants.getBaseServer() + "trade/cart/cart/combo", json, ResultDate.getInfo(), httpPostListener);
    }

    public void getOrderConfirm(String json, HttpPostListener httpPostListener) {
        // json is passed as the payload for order reconfirmation.
        jsonResolveJson(UrlConstants.getBaseServer() + "trade/order/reconfirm", json, httpPostListener);
    }

    public void getNgMainYFT(HttpPostListener httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        // Versioned 2.1.1 share fragment ending in /json, unlike the activity_json ending in
        // getMainYFT.
        resolveJson(UrlConstants.getBaseServer() + "cms/index/items/mobile/index/2.1.1/fen.html/json", "get", params, httpPostListener);

    }

    public void addCart(long skuId, int amount, HttpPostListener httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        // skuId and amount become path segments, e.g. (1001, 2) gives trade/cart/cart/1001/2 with
        // PUT; the listener is untyped but the parser is ResultDate's.
        resolveEntity(UrlConstants.getBaseServer() + "trade/cart/cart/" + skuId + "/" + amount, "put", params, ResultDate.getInfo(), httpPostListener);
    }

    public void addToCartByItemId(String itemId, HttpPostListener httpPostListener) {
        HashMap<String, String> params = new HashMap<>();
        // POST with an empty map; itemId fills the last path segment.
        resolveJson(UrlConstants.getBaseServer() + "trade/cart/cart/add/" + itemId, "post", params, httpPostListener);
    }

}
