/*
 * Builds and issues the buyer-side HTTP requests of the app: login, registration and SMS steps,
 * profile, addresses, favorites, reminders, red bags, coupons, points, messages, disputes,
 * logistics and usage data. Each request method puts its arguments into a HashMap of form fields
 * or into the URL path or query. It joins a path onto a base from UrlConstants, mostly
 * getBaseServer(), and passes the request and the caller's listener to one of the resolve methods
 * inherited from HttpsManager. The methods keep no state of their own; the one shared object is
 * the singleton built over OkHttpManager. Most captcha-bearing calls read captchaType from
 * DataSaveUtil's saved data, so that data must be present before they run.
 */
package com.belromex.manager;

import com.google.gson.Gson;
import com.belromex.app.UrlConstants;
import com.belromex.bean.BuyerInfo;
import com.belromex.bean.CouponsResultInfo;
import com.belromex.bean.CustomResultInfo;
import com.belromex.bean.LoginResultOkInfo;
import com.belromex.bean.PointsResultInfo;
import com.belromex.bean.RedBagInfo;
import com.belromex.bean.RegisterResultInfo;
import com.belromex.bean.WxBindResultInfo;
import com.belromex.bean.WxResultInfo;
import com.belromex.compontlib.http.HttpsManager;
import com.belromex.compontlib.http.OkHttpManager;
import com.belromex.data.AccountInfo;
import com.belromex.data.AddressInfoList;
import com.belromex.data.AllMessageInfo;
import com.belromex.data.BrowseRecordInfo;
import com.belromex.data.CaptchaInfo;
import com.belromex.data.CollectionShopInfo;
import com.belromex.data.DisputeOrderGenerate;
import com.belromex.data.DisputeOrdereditInfo;
import com.belromex.data.HomeRedBagInfo;
import com.belromex.data.ItemCollectionInfo;
import com.belromex.data.LogisticsInfo;
import com.belromex.data.LuckMoneyListInfo;
import com.belromex.data.LuckyMoneyCountInfo;
import com.belromex.data.MessageAllCount;
import com.belromex.data.MessageSettingInfo;
import com.belromex.data.MessageSystem;
import com.belromex.data.MessageTypeAssetInfo;
import com.belromex.data.MessageTypeDeliveryInfo;
import com.belromex.data.MessageTypeNoticeInfo;
import com.belromex.data.MessageTypeSeelInfo;
import com.belromex.data.OrderSeeEvaluateInfo;
import com.belromex.data.ParcelLogisticsInfo;
import com.belromex.data.RefundDisputeTotalInfo;
import com.belromex.data.RefundReasonInfo;
import com.belromex.data.RegionInfo;
import com.belromex.data.ResultAddress;
import com.belromex.data.ResultDate;
import com.belromex.data.UserAccountInfo;
import com.belromex.data.VersionUpdateInfo;
import com.belromex.data.model.MyOrderCountsInfo;
import com.belromex.inlife.model.GiftListBean;
import com.belromex.inlife.model.JudageRedBagInfo;
import com.belromex.tools.DataSaveUtil;

import java.util.HashMap;

import org.kymjs.kjframe.http.impl.BaseHttpManager;
import org.kymjs.kjframe.http.impl.HttpInputStreamListener;
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.tools.StringUtil;

public class UserManager extends HttpsManager {
	/**
	 * The constructor is package-private, so code outside com.belromex.manager has to use getInstance.
	 */
	UserManager(BaseHttpManager httpManager) {
		super(httpManager);
	}

	/**
	 * Every caller gets the same object, which the holder class creates on the first call.
	 */
	public static final UserManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * INSTANCE is created when SingletonHolder is initialized, which the JVM does once, on the
	 * first getInstance call, so the OkHttpManager-backed manager is not built until it is first
	 * asked for.
	 */
	private static class SingletonHolder {
		private static final UserManager INSTANCE = new UserManager(
				OkHttpManager.getInstance());
	}

	// 商品收藏
	public void addProductFavorite(String itemId,
			HttpPostListener<ResultDate> listener) {
		// The map stays empty; the item id travels only in the path, and the reply is parsed with
		// the ResultDate.getInfo() target, as in most calls here.
		HashMap<String, String> hashMap = new HashMap<String, String>();

		String url = UrlConstants.getBaseServer() + "item/items/" + itemId
				+ "/favorite";
		resolveEntity(url, "get", hashMap, ResultDate.getInfo(),
				listener);

	}

	public void addProductFavorites(String itemId,
			HttpPostListener<ResultDate> listener) {
		// Differs from addProductFavorite only in the last path segment, favorites instead of
		// favorite; both are GETs with an empty map.
		HashMap<String, String> hashMap = new HashMap<String, String>();

		String url = UrlConstants.getBaseServer() + "item/items/" + itemId
				+ "/favorites";
		resolveEntity(url, "get", hashMap, ResultDate.getInfo(),
				listener);
	}

	// 发券
	public void addRedBag(String redBagId, String type,
			HttpPostListener<HomeRedBagInfo> listener) {
		// type goes into the form map while redBagId fills the path segment before receive; the
		// overload that takes only redBagId and an adapter listener GETs batch_receive instead.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("type", type);

		String url = UrlConstants.getBaseServer()
				+ "activity/activities/redbags/" + redBagId + "/receive";
		resolveEntity(url, "get", hashMap,
				HomeRedBagInfo.getInfo(), listener);
	}

	public void appStart(String uniqueKey, HttpPostListener<ResultDate> listener) {
		// appStart, collectData and collectMobileDuration all POST to sibling app/data paths and
		// send the caller's key under the same uniqueKey field name.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("uniqueKey", uniqueKey);

		String url = UrlConstants.getBaseServer() + "app/data/start";
		resolveEntity(url, "post", hashMap,
				ResultDate.getInfo(), listener);
	}

	// 商品收藏取消
	public void cancelProductFavorite(String itemId,
			HttpPostListener<ResultDate> listener) {
		// Counterpart of addProductFavorite: the same item path ending in favorite_cancel, still a
		// GET with an empty map.
		HashMap<String, String> hashMap = new HashMap<String, String>();

		String url = UrlConstants.getBaseServer() + "item/items/" + itemId
				+ "/favorite_cancel";
		resolveEntity(url, "get", hashMap, ResultDate.getInfo(),
				listener);
	}

	public void cancelRemind(int sellerType, String itemId, String activityId,
			HttpPostListener<ResultDate> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();

		// sellerType is appended to the query as text, so sellerType 2 with item A and activity B
		// gives item/items/A/activities/B/cancel?sellerType=2; setRemind sends sellerType in the
		// map instead.
		String url = UrlConstants.getBaseServer() + "item/items/" + itemId
				+ "/activities/" + activityId + "/cancel?sellerType="
				+ sellerType;
		resolveEntity(url, "get", hashMap, ResultDate.getInfo(),
				listener);
	}

	/**
	 * mobile is sent under the key activation.
	 */
	public void checkMobile(String mobile, String type, String captcha,
			HttpPostListener<ResultDate> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("activation", mobile);
		hashMap.put("type", type);
		hashMap.put("captcha", captcha);
		// captchaType is read from DataSaveUtil's saved data, so getData() must return an object
		// here, or the field read throws NullPointerException before any request is made; the
		// other captcha calls below behave the same, except userLogin.
		hashMap.put("captchaType", DataSaveUtil.getInstance().getData().captchaType);

		String url = UrlConstants.getBaseServer() + "ylf/buyer/sms/authorize";
		resolveEntity(url, "get", hashMap, ResultDate.getInfo(),
				listener);
	}

	// 昵称校验
	public void checkNickName(String nickName,
			HttpPostListener<ResultDate> listener) {
		// nickName is the only field; the verdict comes back through the ResultDate target.
		HashMap<String, String> hashMap = new HashMap<String, String>();

		hashMap.put("nickName", nickName);

		String url = UrlConstants.getBaseServer()
				+ "ylf/buyer/buyer/nickname/check";
		resolveEntity(url, "get", hashMap, ResultDate.getInfo(),
				listener);
	}

	// 移动数据采集
	public void collecMobileData(String pageUrl, String actionType, String referrer,
			String domain, String os, String browser, String visitorCode,
			String sourceType, String accountId,
			HttpPostListener<ResultDate> listener) {
		// These keys use snake_case (action_type, source_type, account_id) plus visitorcode,
		// unlike the camelCase of the other calls, so changing a key changes the field name the
		// collector receives.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("url", pageUrl);
		hashMap.put("action_type", actionType);
		hashMap.put("referrer", referrer);
		hashMap.put("domain", domain);
		hashMap.put("os", os);
		hashMap.put("browser", browser);
		hashMap.put("visitorcode", visitorCode);
		hashMap.put("source_type", sourceType);
		hashMap.put("account_id", accountId);

		// The map is turned into a JSON object string by Gson and sent as a body through
		// jsonResolveJson, rather than as form fields through resolveEntity.
		Gson gson = new Gson();

		String batch = gson.toJson(hashMap);
		// This goes to the separate base returned by UrlConstants.getBASE_DATE_COLLECT(), not to
		// getBaseServer().
		String url = UrlConstants.getBASE_DATE_COLLECT() + "foo/visit";
		jsonResolveJson(url, batch, listener);
	}

	// 统计注册访问
	public void collectData(String id, String key,
			HttpPostListener<ResultDate> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// id is sent as accountId next to uniqueKey, the same key field name that appStart uses.
		hashMap.put("accountId", id);
		hashMap.put("uniqueKey", key);

		String url = UrlConstants.getBaseServer() + "app/data/register";
		resolveEntity(url, "post", hashMap,
				ResultDate.getInfo(), listener);
	}

	// 统计访问时长
	public void collectMobileDuration(String duration, String uniqueKey,
			HttpPostListener<ResultDate> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// duration is sent as the string the caller gives; any unit or format is up to the caller.
		hashMap.put("duration", duration);
		hashMap.put("uniqueKey", uniqueKey);

		String url = UrlConstants.getBaseServer() + "app/data/duration";
		resolveEntity(url, "post", hashMap,
				ResultDate.getInfo(), listener);
	}

	public void confirmOrder(String id,
			HttpPostListener<ResultDate> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// The order id travels as the form field id, not in the path; getOrderIsDisputeIn uses a
		// path one segment below this confirm path.
		hashMap.put("id", id);

		String url = UrlConstants.getBaseServer() + "/trade/order/confirm";
		resolveEntity(url, "get", hashMap, ResultDate.getInfo(),
				listener);
	}

	public void couponDelItem(String id,
			HttpPostListener<ResultDate> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// The single argument is sent under ids, and the request is a DELETE on the same
		// buyer/coupons path that couponList reads with GET.
		hashMap.put("ids", id);

		String url = UrlConstants.getBaseServer() + "buyer/coupons";
		resolveEntity(url, "delete", hashMap,
				ResultDate.getInfo(), listener);
	}

	public void couponList(String status, String pageNum,
			String lastReceiveTime, String lastId,
			HttpPostListener<CouponsResultInfo> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// All four paging values go in the map as given: the caller passes the receive time and id
		// of the last coupon it holds, along with pageNum and the status filter.
		hashMap.put("status", status);
		hashMap.put("lastReceiveTime", lastReceiveTime);
		hashMap.put("lastId", lastId);
		hashMap.put("pageNum", pageNum);

		String url = UrlConstants.getBaseServer() + "buyer/coupons";
		resolveEntity(url, "get", hashMap,
				CouponsResultInfo.getInfo(), listener);
	}

	public void deleteAddress(String addressId,
			HttpPostListener<ResultDate> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();

		// The address id fills the last path segment and the map stays empty; DELETE on
		// buyer/addresses/{id} sits beside the GET in getAddress and the JSON-body call in
		// setAddress on buyer/addresses.
		String url = UrlConstants.getBaseServer() + "buyer/addresses/"
				+ addressId;
		resolveEntity(url, "delete", hashMap,
				ResultDate.getInfo(), listener);
	}

	public void deleteBrowseRecord(String itemId,
			HttpPostListener<ResultDate> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// itemId goes under the plural key itemIds, with DELETE on the same buyer/browse_records
		// path that getBrowseRecord reads with GET.
		hashMap.put("itemIds", itemId);

		String url = UrlConstants.getBaseServer() + "buyer/browse_records";
		resolveEntity(url, "delete", hashMap,
				ResultDate.getInfo(), listener);
	}

	/**
	 * ids is appended to the query string as given, so it must already be in the form the ids
	 * parameter expects. The batch delete is sent as GET.
	 */
	public void deleteCollectionBrand(String ids, HttpPostListener listener) {
		String url = UrlConstants.getBaseServer()
				+ "buyer/favorite/brand/batchDelete?ids=" + ids;
		// resolveJson takes no getInfo() parse target, unlike the resolveEntity calls, and the map
		// argument is null.
		resolveJson(url, "get", null, listener);
	}

	public void deleteCollectionItem(String ids,
			HttpPostListener listener) {
		// ids is placed into the query exactly as given, and the request is a DELETE on the
		// buyer/favorite/items path that getMyCollectionItem reads with GET.
		String url = UrlConstants.getBaseServer() + "buyer/favorite/items?ids="
				+ ids;
		resolveJson(url, "delete", null, listener);
	}

	public void deleteCollectionShop(String shopId, HttpPostListener listener) {
		// Removes a shop favorite with a GET on a favorite_cancel path, the same pattern
		// cancelProductFavorite uses for items; the listener here is untyped.
		String url = UrlConstants.getBaseServer() + "item/shop/" + shopId
				+ "/favorite_cancel";
		resolveJson(url, "get", null, listener);
	}

	public void disputeCommentSave(HashMap<String, String> hashMap,
			HttpPostListener<ResultDate> listener) {
		// The caller builds the whole form map; this method only chooses the path and POSTs it.
		String url = UrlConstants.getBaseServer() + "buyer/dispute_comments";
		resolveEntity(url, "post", hashMap,
				ResultDate.getInfo(), listener);
	}

	public void disputeFeedBackSave(HashMap<String, String> hashMap,
			HttpPostListener<ResultDate> listener) {
		// The feedback form map comes whole from the caller and is POSTed under the buyer profile
		// area; images for it go separately through uploadFeedBackImage.
		String url = UrlConstants.getBaseServer() + "ylf/buyer/buyer/feedback";
		resolveEntity(url, "post", hashMap,
				ResultDate.getInfo(), listener);
	}

	public void disputeOrderEdit(HashMap<String, String> hashMap, String updatedAt,
			HttpPostListener<DisputeOrdereditInfo> listener) {
		// The space in the timestamp is replaced by hand: the text is split on spaces and its
		// first two pieces are joined with %20, so x y becomes x%20y and any third piece is
		// dropped; null or empty leaves the value empty and the URL ends in updatedAt=.
		String encodedUpdatedAt = "";
		if ((updatedAt != null) && (updatedAt.length() > 0)) {
			String[] time = updatedAt.split(" ");
			if (time.length > 0) {
				encodedUpdatedAt = encodedUpdatedAt + time[0] + "%20" + time[1];
			}
		}

		// Only disputeNo is read from the map, and null is passed instead of the map, so other
		// entries have no effect; a missing disputeNo puts the text null into the path.
		String url = UrlConstants.getBaseServer() + "buyer/dispute_orders/"
				+ hashMap.get("disputeNo") + "/edit?updatedAt=" + encodedUpdatedAt;
		resolveEntity(url, "get", null,
				DisputeOrdereditInfo.getInfo(), listener);
	}

	public void disputeOrderTotal(HashMap<String, String> hashMap,
			HttpPostListener<RefundDisputeTotalInfo> listener) {

		// The caller's map goes unchanged to the fee path, and the totals come back as
		// RefundDisputeTotalInfo.
		String url = UrlConstants.getBaseServer() + "buyer/dispute_orders/fee";
		resolveEntity(url, "get", hashMap,
				RefundDisputeTotalInfo.getInfo(), listener);
	}

	/**
	 * The map supplies only disputeNo.
	 */
	public void disputeOrderUpdate(HashMap<String, String> hashMap, String updatedAt,
			HttpPostListener listener) {

		// Same hand encoding of updatedAt as disputeOrderEdit, but the request goes to the
		// is_update path through resolveJson to an untyped listener.
		String encodedUpdatedAt = "";
		if ((updatedAt != null) && (updatedAt.length() > 0)) {
			String[] time = updatedAt.split(" ");
			if (time.length > 0) {
				encodedUpdatedAt = encodedUpdatedAt + time[0] + "%20" + time[1];
			}
		}
		String url = UrlConstants.getBaseServer() + "buyer/dispute_orders/"
				+ hashMap.get("disputeNo") + "/is_update?updatedAt=" + encodedUpdatedAt;
		resolveJson(url, "get", null, listener);
	}

	public void disputePlatformIn(HashMap<String, String> hashMap,
			HttpPostListener<ResultDate> listener) {
		// POSTs the caller's map to the involve path under dispute_orders; its fields are set
		// entirely by the caller.
		String url = UrlConstants.getBaseServer()
				+ "buyer/dispute_orders/involve";
		resolveEntity(url, "post", hashMap,
				ResultDate.getInfo(), listener);
	}

	public void getAddress(HttpPostListener<AddressInfoList> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();

		String url = UrlConstants.getBaseServer() + "buyer/addresses";
		resolveEntity(url, "get", hashMap,
				AddressInfoList.getInfo(), listener);
	}

	public void getAllRegion(HashMap<String, String> hashMap,
			HttpPostListener<RegionInfo> listener) {

		// The path is fixed, so the caller's map carries the only variable part; getNextRegion
		// builds the same delivery/{code}/children/{depth} shape from its arguments.
		String url = UrlConstants.getBaseServer() + "delivery/CN/children/3";
		resolveEntity(url, "get", hashMap,
				RegionInfo.getInfo(), listener);
	}

	public void getBrowseRecord(String lastViewAt,
			HttpPostListener<BrowseRecordInfo> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("lastViewAt", lastViewAt);

		String url = UrlConstants.getBaseServer() + "buyer/browse_records";
		resolveEntity(url, "get", hashMap,
				BrowseRecordInfo.getInfo(), listener);
	}

	public void getBuyerInfo(HttpPostListener<BuyerInfo> listener) {
		// null is passed as the map, as in getRedBag and userInfo, where other parameterless GETs
		// pass an empty HashMap.
		String url = UrlConstants.getBaseServer() + "ylf/buyer/buyer";
		resolveEntity(url, "get", null, BuyerInfo.getInfo(),
				listener);
	}

	public void getCaptChaImg(HttpInputStreamListener listener) {
		// resolveInputSteam with an HttpInputStreamListener hands the captcha image over as a
		// stream instead of parsing it into a bean.
		String url = UrlConstants.getBaseServer() + "ylf/user/captcha";
		resolveInputSteam(url, "get", null, listener);
	}

	public void getCaptchaType(HttpPostAdapterListener<CaptchaInfo> listener) {
		String captchaTypeUrl = UrlConstants.getBaseServer() + "ylf/user/captcha/necaptcha/type";
		// Uses the resolveResult form, which takes a Class object, 0 as the fourth argument and an
		// HttpPostAdapterListener; every resolveResult call in this class passes 0 there.
		resolveResult(captchaTypeUrl, "get", null,
				CaptchaInfo.class, 0, listener);
	}

	public void getCustomData(String keyword,
			HttpPostListener<CustomResultInfo> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// keyword is the only field; the matching questions come back as CustomResultInfo.
		hashMap.put("keyword", keyword);

		String url = UrlConstants.getBaseServer() + "buyer/custom/questions";
		resolveEntity(url, "get", hashMap,
				CustomResultInfo.getInfo(), listener);
	}

	public void getDisputeOrderGenerator(HashMap<String, String> hashMap,
			HttpPostListener<DisputeOrderGenerate> listener) {

		// GETs dispute_orders/new with the caller's map, while submitRefundApplication POSTs to
		// dispute_orders itself.
		String url = UrlConstants.getBaseServer() + "buyer/dispute_orders/new";
		resolveEntity(url, "get", hashMap,
				DisputeOrderGenerate.getInfo(), listener);

	}

	public void getDisputeReasonList(String orderItemId, int type,
			HttpPostListener<RefundReasonInfo> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("orderItemId", orderItemId);
		// type is turned into text with + "", so type 1 is sent as "1".
		hashMap.put("type", type + "");

		String url = UrlConstants.getBaseServer() + "buyer/dispute_reasons";
		resolveEntity(url, "get", hashMap,
				RefundReasonInfo.getInfo(), listener);

	}

	public void getIsRemind(int sellerType, String itemId, String activityId,
			HttpPostListener<ResultDate> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();

		// Same URL shape as cancelRemind, with is_remind as the last segment and sellerType in the
		// query.
		String url = UrlConstants.getBaseServer() + "item/items/" + itemId
				+ "/activities/" + activityId + "/is_remind?sellerType="
				+ sellerType;
		resolveEntity(url, "get", hashMap, ResultDate.getInfo(),
				listener);
	}

	public void getLogistics(String purchaseSerialNumber,
			HttpPostListener<LogisticsInfo> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();

		// The purchase serial number fills the last path segment; getPackageLogistics fetches by
		// package id from a trade path instead.
		String url = UrlConstants.getBaseServer()
				+ "delivery/findDeliveryOrderByPurchaseSerialNumber/" + purchaseSerialNumber;
		resolveEntity(url, "get", hashMap,
				LogisticsInfo.getInfo(), listener);
	}

	public void getLuckeyMoney(HashMap<String, String> hashMap, 
			HttpPostListener<LuckMoneyListInfo> listener) {
		// The caller's map is passed unchanged; the count of red bags comes from a different path
		// in getLuckeyMoneyCounts.
		String url = UrlConstants.getBaseServer() + "ylf/buyer/buyer/redbag";
		resolveEntity(url, "get", hashMap,
				LuckMoneyListInfo.getInfo(), listener);
	}

	public void getLuckeyMoneyCounts(HttpPostListener<LuckyMoneyCountInfo> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();

		String url = UrlConstants.getBaseServer() + "buyer/red_bags/count";
		resolveEntity(url, "get", hashMap,
				LuckyMoneyCountInfo.getInfo(), listener);
	}

	public void getMyCollectionBrand(String lastUpdatedAt,
			HttpPostListener<CollectionShopInfo> listener) {
		// Encodes lastUpdatedAt the same way disputeOrderEdit encodes updatedAt; with no value the
		// query ends in lastUpdatedAt=.
		String encodedLastUpdatedAt = "";
		if ((lastUpdatedAt != null) && (lastUpdatedAt.length() > 0)) {
			String[] time = lastUpdatedAt.split(" ");
			if (time.length > 0) {
				encodedLastUpdatedAt = encodedLastUpdatedAt + time[0] + "%20" + time[1];
			}
		}

		// Reads from favorite/shop/paging and parses CollectionShopInfo, while
		// deleteCollectionBrand uses the favorite/brand path.
		String url = UrlConstants.getBaseServer()
				+ "buyer/favorite/shop/paging?lastUpdatedAt=" + encodedLastUpdatedAt;
		resolveEntity(url, "get", null,
				CollectionShopInfo.getInfo(), listener);
	}

	public void getMyCollectionItem(String lastUpdatedAt,
			HttpPostListener<ItemCollectionInfo> listener) {
		// Same timestamp encoding as getMyCollectionBrand, on the favorite items path, parsed as
		// ItemCollectionInfo.
		String encodedLastUpdatedAt = "";
		if ((lastUpdatedAt != null) && (lastUpdatedAt.length() > 0)) {
			String[] time = lastUpdatedAt.split(" ");
			if (time.length > 0) {
				encodedLastUpdatedAt = encodedLastUpdatedAt + time[0] + "%20" + time[1];
			}
		}

		String url = UrlConstants.getBaseServer()
				+ "buyer/favorite/items?lastUpdatedAt=" + encodedLastUpdatedAt;
		resolveEntity(url, "get", null,
				ItemCollectionInfo.getInfo(), listener);
	}

	/**
	 * code and depth only fill path segments, so depth ends up after children and is not sent as
	 * a parameter.
	 */
	public void getNextRegion(String code, String depth,
			HttpPostListener<RegionInfo> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();

		String url = UrlConstants.getBaseServer() + "delivery/" + code
				+ "/children/" + depth;
		resolveEntity(url, "get", hashMap,
				RegionInfo.getInfo(), listener);
	}

	public void getNoticeConfig(HttpPostListener<MessageSettingInfo> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();

		// Reads the settings that setNoticeConfig POSTs to the same app/configs/notice path.
		String url = UrlConstants.getBaseServer() + "app/configs/notice";
		resolveEntity(url, "get", hashMap,
				MessageSettingInfo.getInfo(), listener);
	}

	public void getOrderCounts(HashMap<String, String> hashMap,
			HttpPostListener<MyOrderCountsInfo> listener) {
		// The caller's map is passed unchanged; the counts come back as MyOrderCountsInfo.
		String url = UrlConstants.getBaseServer() + "trade/order/order/counts";
		resolveEntity(url, "get", hashMap,
				MyOrderCountsInfo.getInfo(), listener);
	}

	public void getOrderIsDisputeIn(String purchaseOrderId,
			HttpPostListener<ResultDate> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// purchaseOrderId is the only field; the answer comes back through ResultDate.
		hashMap.put("purchaseOrderId", purchaseOrderId);

		String url = UrlConstants.getBaseServer()
				+ "trade/order/confirm/isDisputeIn";
		resolveEntity(url, "get", hashMap, ResultDate.getInfo(),
				listener);
	}

	public void getOrderSeeEvaluate(String serialNumber,
			HttpPostListener<OrderSeeEvaluateInfo> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();

		// serialNumber fills the path segment before evaluated, and the map stays empty.
		String url = UrlConstants.getBaseServer() + "evaluation/evaluations/"
				+ serialNumber + "/evaluated";
		resolveEntity(url, "get", hashMap,
				OrderSeeEvaluateInfo.getInfo(), listener);
	}

	public void getPackageLogistics(String buyPackageId,
			HttpPostListener<ParcelLogisticsInfo> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();

		String url = UrlConstants.getBaseServer() + "trade/order/delivery/"
				+ buyPackageId;
		resolveEntity(url, "get", hashMap,
				ParcelLogisticsInfo.getInfo(), listener);
	}

	public void getPointData(String type, String pageNum,
			HttpPostListener<PointsResultInfo> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("type", type);
		// type and pageNum are both strings here, so the caller formats the page number.
		hashMap.put("pageNum", pageNum);

		String url = UrlConstants.getBaseServer() + "buyer/points";
		resolveEntity(url, "get", hashMap,
				PointsResultInfo.getInfo(), listener);
	}

	public void getRedBag(HttpPostListener<RedBagInfo> listener) {
		// The source is an .html fragment path under cms, yet it is parsed through
		// RedBagInfo.getInfo() like the JSON calls.
		String url = UrlConstants.getBaseServer()
				+ "cms/fragments/mobile/user/register/redpacket.html";
		resolveEntity(url, "get", null, RedBagInfo.getInfo(),
				listener);
	}

	public void getShareToken(String id,
			HttpPostListener<ResultDate> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("accountId", id);

		// The one call here built on getBaseAppServer(); id is posted under accountId.
		String url = UrlConstants.getBaseAppServer()
				+ "promotionRule/getShare";
		resolveEntity(url, "post", hashMap,
				ResultDate.getInfo(), listener);
	}

	public void getSystemById(String messageId,
			HttpPostListener<MessageSystem> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();

		// messageId fills the last path segment, and the detail comes back as MessageSystem.
		String url = UrlConstants.getBaseServer() + "buyer/messages/" + messageId;
		resolveEntity(url, "get", hashMap,
				MessageSystem.getInfo(), listener);
	}

	/**
	 * The four per-type message calls differ only in the number ending the buyer/messages/types
	 * path and the result bean: 1 in getTypeSystemMessage, 2 in getTypeDeliveryMessage, 3 in
	 * getTypeSeelMessage, 4 in getTypeAssetMessage; each sends one time field.
	 */
	public void getTypeAssetMessage(String time,
			HttpPostListener<MessageTypeAssetInfo> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("time", time);

		String url = UrlConstants.getBaseServer() + "buyer/messages/types/4";
		resolveEntity(url, "get", hashMap,
				MessageTypeAssetInfo.getInfo(), listener);
	}

	public void getTypeDeliveryMessage(String time,
			HttpPostListener<MessageTypeDeliveryInfo> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("time", time);

		String url = UrlConstants.getBaseServer() + "buyer/messages/types/2";
		resolveEntity(url, "get", hashMap,
				MessageTypeDeliveryInfo.getInfo(), listener);
	}

	public void getTypeSeelMessage(String time,
			HttpPostListener<MessageTypeSeelInfo> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("time", time);

		String url = UrlConstants.getBaseServer() + "buyer/messages/types/3";
		resolveEntity(url, "get", hashMap,
				MessageTypeSeelInfo.getInfo(), listener);
	}

	public void getTypeSystemMessage(String time,
			HttpPostListener<MessageTypeNoticeInfo> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("time", time);

		String url = UrlConstants.getBaseServer() + "buyer/messages/types/1";
		resolveEntity(url, "get", hashMap,
				MessageTypeNoticeInfo.getInfo(), listener);
	}

	public void getUserInfo(HashMap<String, String> hashMap,
			HttpPostListener<UserAccountInfo> listener) {

		// The caller's map is passed unchanged; the account comes back as UserAccountInfo.
		String url = UrlConstants.getBaseServer() + "ylf/account/accounts";
		resolveEntity(url, "get", hashMap,
				UserAccountInfo.getInfo(), listener);

	}

	public void getWorkTimeInfo(HttpPostListener listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();

		String url = UrlConstants.getBaseServer() + "buyer/customerService";
		// resolveJson with an empty map and an untyped listener, as in the collection delete
		// calls.
		resolveJson(url, "get", hashMap, listener);
	}

	public void isProductFavorite(String itemId, HttpPostListener listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// itemId is sent twice: in the path and as the itemId form field.
		hashMap.put("itemId", itemId);

		String url = UrlConstants.getBaseServer() + "item/items/" + itemId
				+ "/is_favorite";
		resolveEntity(url, "get", hashMap, ResultDate.getInfo(),
				listener);
	}

	public void judgeRedBag(String redBagId, String type,
			HttpPostListener<ResultDate> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("type", type);

		// Same path as addRedBag without the receive segment, with type in the map; the
		// two-argument overload asks checkIsReceive through an adapter listener instead.
		String url = UrlConstants.getBaseServer()
				+ "activity/activities/redbags/" + redBagId;
		resolveEntity(url, "get", hashMap,
				ResultDate.getInfo(), listener);
	}

	public void messageCountAll(HttpPostListener<MessageAllCount> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();

		String url = UrlConstants.getBaseServer() + "buyer/messages/counts";
		resolveEntity(url, "get", hashMap,
				MessageAllCount.getInfo(), listener);
	}

	public void messageReadAll(String systemTime, String deliveryTime, String sellTime,
			String assetsTime, HttpPostListener<AllMessageInfo> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// One request carries a time for each of the four message kinds that the per-type calls
		// fetch one at a time.
		hashMap.put("systemTime", systemTime);
		hashMap.put("deliveryTime", deliveryTime);
		hashMap.put("sellTime", sellTime);
		hashMap.put("assetsTime", assetsTime);

		String url = UrlConstants.getBaseServer() + "buyer/messages/types";
		resolveEntity(url, "get", hashMap,
				AllMessageInfo.getInfo(), listener);
	}

	public void saveMobileInfo(String dataStr,
			HttpPostListener<ResultDate> listener) {

		String url = UrlConstants.getBaseServer() + "app/data/mobile";
		// dataStr is sent as a prebuilt JSON string through jsonResolveEntity, so its format is
		// set by the caller; the reply is parsed as ResultDate.
		jsonResolveEntity(url, dataStr, ResultDate.getInfo(), listener);
	}

	/**
	 * Like the other SMS calls, this needs the saved data for captchaType.
	 */
	public void sendMobileActivation(String mobile, String type,
			String captcha, HttpPostListener<ResultDate> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("mobile", mobile);
		hashMap.put("type", type);
		hashMap.put("captcha", captcha);
		hashMap.put("captchaType", DataSaveUtil.getInstance().getData().captchaType);

		// GET on the buyer SMS send path, while userActivation_send uses the user register send
		// path.
		String url = UrlConstants.getBaseServer() + "ylf/buyer/sms/send";
		resolveEntity(url, "get", hashMap, ResultDate.getInfo(),
				listener);
	}

	public void setAddress(String dataStr, HttpPostListener<ResultAddress> listener) {

		String url = UrlConstants.getBaseServer() + "buyer/addresses";
		// Same JSON-body route as saveMobileInfo, on buyer/addresses; the saved address comes back
		// as ResultAddress.
		jsonResolveEntity(url, dataStr, ResultAddress.getInfo(), listener);
	}

	public void setDefaultAddress(String addressId,
			HttpPostListener listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();

		String url = UrlConstants.getBaseServer() + "buyer/addresses/" + addressId
				+ "/default";
		// resolveVoid takes no parse target, and the empty map is POSTed to the address's default
		// path.
		resolveVoid(url, "post", hashMap, listener);
	}

	public void setNoticeConfig(HashMap<String, String> hashMap,
			HttpPostListener<ResultDate> listener) {
		// POSTs the caller's map to the path getNoticeConfig reads.
		String url = UrlConstants.getBaseServer() + "app/configs/notice";
		resolveEntity(url, "post", hashMap,
				ResultDate.getInfo(), listener);
	}

	public void setRemind(int sellerType, String itemId, String channels,
			String activityId, HttpPostListener<ResultDate> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("channels", channels);
		// channels and sellerType go in the map here, while cancelRemind and getIsRemind put
		// sellerType in the query; sellerType 2 is sent as "2".
		hashMap.put("sellerType", sellerType + "");

		String url = UrlConstants.getBaseServer() + "item/items/" + itemId
				+ "/activities/" + activityId + "/remind";
		resolveEntity(url, "get", hashMap, ResultDate.getInfo(),
				listener);
	}

	public void setUserName(String name, HttpPostAdapterListener<GiftListBean> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("name", name);
		String url = UrlConstants.getBaseServer() + "ylf/buyer/buyer/name/update";
		// The reply is parsed into GiftListBean through resolveResult, not into ResultDate as the
		// profile calls do.
		resolveResult(url, "post", hashMap,
				GiftListBean.class, 0, listener);
	}
	
	public void submitRefundApplication(HashMap<String, String> hashMap,
			HttpPostListener<ResultDate> listener) {

		// POSTs the caller's refund form to dispute_orders; the two-argument disputeOrderUpdate
		// PUTs to dispute_orders/{disputeNo}.
		String url = UrlConstants.getBaseServer() + "buyer/dispute_orders";
		resolveEntity(url, "post", hashMap,
				ResultDate.getInfo(), listener);
	}
	
	public void updateFrofile(String nickName, String sex, String birthday, String homeAddress, String residence ,
			HttpPostListener<ResultDate> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("nickName", nickName);
		hashMap.put("sex", sex);
		hashMap.put("birthday", birthday);
		hashMap.put("homeAddress", homeAddress);
		hashMap.put("residence", residence);
		// wechatNumber is always sent as an empty string here; updateWx POSTs only wechatNumber to
		// the same profile path.
		hashMap.put("wechatNumber", "");

		String url = UrlConstants.getBaseServer() + "ylf/buyer/buyer/profile";
		resolveEntity(url, "post", hashMap,
				ResultDate.getInfo(), listener);
	}
	
	public void updateFrofile2(String nickName, String sex, String birthday, String homeAddress, String residence ,
			HttpPostAdapterListener<ResultDate> listener) {
		// Same form as updateFrofile, including the empty wechatNumber, but delivered through
		// resolveResult with ResultDate.class and an adapter listener.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("nickName", nickName);
		hashMap.put("sex", sex);
		hashMap.put("birthday", birthday);
		hashMap.put("homeAddress", homeAddress);
		hashMap.put("residence", residence);
		hashMap.put("wechatNumber", "");

		String url = UrlConstants.getBaseServer() + "ylf/buyer/buyer/profile";
		resolveResult(url, "post", hashMap,
				ResultDate.class, 0, listener);
	}

	public void updatePassword(String newPassword, String activationCode,
			String type, String captcha, HttpPostListener<ResultDate> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// Changes the password with an activationCode plus captcha fields and no mobile field,
		// while userReSetPassword also sends mobile to reset_by_mobile.
		hashMap.put("newPassword", newPassword);
		hashMap.put("activationCode", activationCode);
		hashMap.put("type", type);
		hashMap.put("captcha", captcha);
		hashMap.put("captchaType", DataSaveUtil.getInstance().getData().captchaType);

		String url = UrlConstants.getBaseServer()
				+ "ylf/buyer/password/update_by_mobile";
		resolveEntity(url, "post", hashMap,
				ResultDate.getInfo(), listener);
	}
	
	public void updateWx(String wechatNumber ,
			HttpPostListener<ResultDate> listener)
	{
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// Only wechatNumber is sent to the profile path that updateFrofile also POSTs to.
		hashMap.put("wechatNumber", wechatNumber);

		String url = UrlConstants.getBaseServer() + "ylf/buyer/buyer/profile";
		resolveEntity(url, "post", hashMap,
				ResultDate.getInfo(), listener);
	}

	/**
	 * Like the other SMS calls, this reads captchaType from the saved data without a null check.
	 */
	public void updatebyorigin(String activation, String mobile,
			String type, String captcha, HttpPostListener<ResultDate> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// activation and mobile both go as separate fields here, whereas checkMobile puts its
		// mobile argument under activation.
		hashMap.put("activation", activation);
		hashMap.put("mobile", mobile);
		hashMap.put("type", type);
		hashMap.put("captcha", captcha);
		hashMap.put("captchaType", DataSaveUtil.getInstance().getData().captchaType);

		String url = UrlConstants.getBaseServer()
				+ "ylf/buyer/mobile/update_by_origin";
		resolveEntity(url, "get", hashMap,
				ResultDate.getInfo(), listener);
	}

	/**
	 * The caller builds the image form map; it is POSTed to dispute_images with a ResultDate
	 * reply.
	 */
	public void uploadDisputeImage(HashMap<String, String> hashMap,
			HttpPostListener<ResultDate> listener) {
		String url = UrlConstants.getBaseServer() + "buyer/dispute_images";
		resolveEntity(url, "post", hashMap,
				ResultDate.getInfo(), listener);
	}

	/**
	 * Same as uploadDisputeImage but on the buyer imgs path used for feedback.
	 */
	public void uploadFeedBackImage(HashMap<String, String> hashMap,
			HttpPostListener<ResultDate> listener) {
		String url = UrlConstants.getBaseServer() + "ylf/buyer/buyer/imgs";
		resolveEntity(url, "post", hashMap,
				ResultDate.getInfo(), listener);
	}

	public void uptUserHeadImage(HashMap<String, String> hashMap,
			HttpPostListener<ResultDate> listener) {

		// The caller's map goes to the account image path.
		String url = UrlConstants.getBaseServer() + "ylf/account/accounts/img";
		resolveEntity(url, "post", hashMap,
				ResultDate.getInfo(), listener);
	}

	/**
	 * This is a GET to the register send path, while userActivation_send_hasaccount POSTs to the
	 * plain send path.
	 */
	public void userActivation_send(String mobile, String type,
			String captcha, HttpPostListener<RegisterResultInfo> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("mobile", mobile);
		hashMap.put("type", type);
		hashMap.put("captcha", captcha);
		hashMap.put("captchaType", DataSaveUtil.getInstance().getData().captchaType);

		String url = UrlConstants.getBaseServer()
				+ "ylf/user/sms/send/register";
		resolveEntity(url, "get", hashMap,
				RegisterResultInfo.getInfo(), listener);
	}

	/**
	 * Same form as userActivation_send, but sent as POST to ylf/user/sms/send.
	 */
	public void userActivation_send_hasaccount(String mobile,
			String type, String captcha,
			HttpPostListener<RegisterResultInfo> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("mobile", mobile);
		hashMap.put("type", type);
		hashMap.put("captcha", captcha);
		hashMap.put("captchaType", DataSaveUtil.getInstance().getData().captchaType);

		String url = UrlConstants.getBaseServer() + "ylf/user/sms/send";
		resolveEntity(url, "post", hashMap,
				RegisterResultInfo.getInfo(), listener);
	}

	/**
	 * No captcha fields here: activation, mobile and type are checked with a GET, and the reply
	 * uses RegisterResultInfo like the send calls.
	 */
	public void userCheckActivation(String activation, String mobile,
			String type, HttpPostListener<RegisterResultInfo> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("activation", activation);
		hashMap.put("mobile", mobile);
		hashMap.put("type", type);

		String url = UrlConstants.getBaseServer() + "ylf/user/sms/check";
		resolveEntity(url, "get", hashMap,
				RegisterResultInfo.getInfo(), listener);
	}

	public void userCompele(String name, String password,
			HttpPostListener<RegisterResultInfo> listener) {
		// Only name and password are posted to the quick-register complete path.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("name", name);
		hashMap.put("password", password);

		String url = UrlConstants.getBaseServer()
				+ "ylf/user/register/quick/complete";
		resolveEntity(url, "post", hashMap,
				RegisterResultInfo.getInfo(), listener);
	}

	public void userInfo(HttpPostListener<AccountInfo> listener) {

		// The path is just account on the base, with a null map.
		String url = UrlConstants.getBaseServer() + "account";
		resolveEntity(url, "get", null, AccountInfo.getInfo(),
				listener);
	}

	public void userLogin(String username, String password,
			String captcha, HttpPostListener<LoginResultOkInfo> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("username", username);
		hashMap.put("password", password);
		hashMap.put("captcha", captcha);
		// captchaType is added only when StringUtil.isNull is false for the saved data, so this
		// login still goes out without that field when no data is saved; the other captcha calls
		// read it directly.
		if(!StringUtil.isNull(DataSaveUtil.getInstance().getData())){
			hashMap.put("captchaType", DataSaveUtil.getInstance().getData().captchaType);
		}

		String url = UrlConstants.getBaseServer() + "ylf/user/login";
		resolveEntity(url, "post", hashMap,
				LoginResultOkInfo.getInfo(), listener);
	}

	public void userQuickLogin(String unionId, String mobile,
			String code, String captcha, String uniqueKey,
			HttpPostListener<LoginResultOkInfo> listener) {
		// Sends unionId and uniqueKey besides mobile, code and captcha; userQuickLoginHasRegister
		// sends the same fields minus unionId and uniqueKey to login/mobile.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("unionId", unionId);
		hashMap.put("mobile", mobile);
		hashMap.put("code", code);
		hashMap.put("captcha", captcha);
		hashMap.put("uniqueKey", uniqueKey);
		hashMap.put("captchaType", DataSaveUtil.getInstance().getData().captchaType);

		String url = UrlConstants.getBaseServer() + "ylf/user/register/quick";
		resolveEntity(url, "post", hashMap,
				LoginResultOkInfo.getInfo(), listener);
	}

	public void userQuickLoginHasRegister(String mobile, String code,
			String captcha, HttpPostListener<LoginResultOkInfo> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("mobile", mobile);
		hashMap.put("code", code);
		hashMap.put("captcha", captcha);
		hashMap.put("captchaType", DataSaveUtil.getInstance().getData().captchaType);

		String url = UrlConstants.getBaseServer() + "ylf/user/login/mobile";
		resolveEntity(url, "post", hashMap,
				LoginResultOkInfo.getInfo(), listener);
	}

	public void userReSetPassword(String mobile, String newPassword,
			String activationCode, String captcha,
			HttpPostListener<RegisterResultInfo> listener) {
		// mobile, the new password and activationCode travel with the captcha fields; the reply is
		// RegisterResultInfo, not the ResultDate of updatePassword.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("mobile", mobile);
		hashMap.put("newPassword", newPassword);
		hashMap.put("activationCode", activationCode);
		hashMap.put("captcha", captcha);
		hashMap.put("captchaType", DataSaveUtil.getInstance().getData().captchaType);

		String url = UrlConstants.getBaseServer()
				+ "ylf/user/password/reset_by_mobile";
		resolveEntity(url, "post", hashMap,
				RegisterResultInfo.getInfo(), listener);
	}

	public void userSetPassword(String nikeName, String mobile,
			String password, HttpPostListener<RegisterResultInfo> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// The nikeName argument is sent under the key name.
		hashMap.put("name", nikeName);
		hashMap.put("mobile", mobile);
		hashMap.put("password", password);

		String url = UrlConstants.getBaseServer() + "ylf/user/register/mobile";
		resolveEntity(url, "post", hashMap,
				RegisterResultInfo.getInfo(), listener);
	}

	public void userValidate(String mobile,
			HttpPostListener<RegisterResultInfo> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// mobile is the only field, checked with a GET.
		hashMap.put("mobile", mobile);

		String url = UrlConstants.getBaseServer() + "ylf/user/mobile/validate";
		resolveEntity(url, "get", hashMap,
				RegisterResultInfo.getInfo(), listener);
	}

	public void userWxBind(String unionId, String name,
			String password, HttpPostListener<WxBindResultInfo> listener) {
		// Binds by unionId with a name and password; userWxBindNew instead registers with mobile
		// and activation.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("unionId", unionId);
		hashMap.put("name", name);
		hashMap.put("password", password);

		String url = UrlConstants.getBaseServer() + "ylf/user/wechat/bind";
		resolveEntity(url, "post", hashMap,
				WxBindResultInfo.getInfo(), listener);
	}

	public void userWxBindNew(String nikeName, String unionId,
			String mobile, String password, String activation,
			HttpPostListener<WxBindResultInfo> listener) {
		// nikeName goes under name, next to unionId, mobile, password and activation.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("name", nikeName);
		hashMap.put("unionId", unionId);
		hashMap.put("mobile", mobile);
		hashMap.put("password", password);
		hashMap.put("activation", activation);

		String url = UrlConstants.getBaseServer() + "ylf/user/wechat/register";
		resolveEntity(url, "post", hashMap,
				WxBindResultInfo.getInfo(), listener);
	}

	public void userWxLogin(String jsonStr,
			HttpPostListener<WxResultInfo> listener) {

		// jsonStr is sent as a ready JSON body through jsonResolveEntity and the reply is parsed
		// as WxResultInfo.
		String url = UrlConstants.getBaseServer()
				+ "ylf/user/wechat/callback/object";
		jsonResolveEntity(url, jsonStr, WxResultInfo.getInfo(), listener);
	}

	public void versionUpdate(HttpPostListener<VersionUpdateInfo> listener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();

		// An .html fragment path, read with an empty map into VersionUpdateInfo.
		String url = UrlConstants.getBaseServer()
				+ "fragments/mobile/android/versionUpdate.html";
		resolveEntity(url, "get", hashMap,
				VersionUpdateInfo.getInfo(), listener);
	}
	
	public void addRedBag(String redBagId,
			HttpPostAdapterListener<JudageRedBagInfo> listener) {

		// Overloads addRedBag by listener type: this form GETs batch_receive with no map and
		// parses JudageRedBagInfo through resolveResult.
		String url = UrlConstants.getBaseServer()
				+ "activity/activities/redbags/" + redBagId + "/batch_receive";
		resolveResult(url, "get", null, JudageRedBagInfo.class,
				0, listener);
	}
	
	public void judgeRedBag(String redBagId,
			HttpPostAdapterListener<JudageRedBagInfo> listener) {

		// Overloads judgeRedBag: GETs checkIsReceive with no map and returns JudageRedBagInfo
		// through an adapter listener.
		String url = UrlConstants.getBaseServer()
				+ "activity/activities/redbags/" + redBagId
				+ "/checkIsReceive";
		resolveResult(url, "get", null, JudageRedBagInfo.class,
				0, listener);
	}
	
	public void disputeOrderUpdate(HashMap<String, String> hashMap,
			HttpPostListener<ResultDate> listener) {

		// The two-argument form PUTs the whole map, disputeNo included, to
		// dispute_orders/{disputeNo}, while the three-argument form GETs is_update with no map.
		String url = UrlConstants.getBaseServer() + "buyer/dispute_orders/"
				+ hashMap.get("disputeNo");
		resolveEntity(url, "put", hashMap,
				ResultDate.getInfo(), listener);

	}
}
