package com.quamevik.ymLifeStyle.wxapi.wxpay;

import android.app.Activity;

import com.belromex.data.PayOrderInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Starts a WeChat Pay payment through the WeChat app. The prepay order comes from the app's
 * server (the map of getPay) when it carries a prepayid, and goes to the WeChat SDK; the outcome
 * of the payment itself reaches WXPayEntryActivity, which posts it as a "WXPay" event.
 * WeChat Pay's own unified-order service can't be reached here: without a prepayid the order
 * answers unpaid through the OnPayFailListener.
 */
public class WXPay {

	/** WeChat Pay's trade state of an order that is not paid. */
	static final String NOT_PAY = "NOTPAY";

	private final Activity activity;
	private final UnifiedOrderArgs args;
	private final PayOrderInfo prepay;
	private final OnPayFailListener listener;

	public WXPay(Activity activity, UnifiedOrderArgs args, OnPayFailListener listener) {
		this(activity, args, null, listener);
	}

	public WXPay(Activity activity, UnifiedOrderArgs args, PayOrderInfo prepay, OnPayFailListener listener) {
		this.activity = activity;
		this.args = args;
		this.prepay = prepay;
		this.listener = listener;
	}

	public void pay() {
		if (prepay != null && prepay.prepayid != null) {
			PayReq req = new PayReq();
			req.appId = prepay.appid != null ? prepay.appid : args.appid;
			req.partnerId = prepay.partnerid;
			req.prepayId = prepay.prepayid;
			req.packageValue = prepay.packag;
			req.nonceStr = prepay.noncestr;
			req.timeStamp = prepay.timestamp;
			req.sign = prepay.sign;
			send(req);
			return;
		}
		listener.onPayFail(NOT_PAY, "订单未支付");
	}

	private void send(PayReq req) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
		api.registerApp(req.appId);
		if (!api.sendReq(req)) {
			listener.onPayFail("-1", "无法调起微信支付");
		}
	}

	/**
	 * The fields of WeChat Pay's unified order, named as the API names them.
	 */
	public static class UnifiedOrderArgs {
		public String appid;
		public String body;
		public String mch_id;
		public String nonce_str;
		public String notify_url;
		public String out_trade_no;
		public String spbill_create_ip;
		public String total_fee;
		public String trade_type;
	}

	public interface OnPayFailListener {
		/** The order was refused; errCode and its description come from WeChat Pay. */
		void onPayFail(String errCode, String errCodeDes);

		/** The unified-order request itself failed. */
		void onPreFail(String returnMsg);
	}
}
