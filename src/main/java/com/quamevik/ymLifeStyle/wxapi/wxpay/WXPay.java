package com.quamevik.ymLifeStyle.wxapi.wxpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.belromex.data.PayOrderInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Starts a WeChat Pay payment through the WeChat app. The prepay order comes from the app's
 * server (the map of getPay) when it carries a prepayid; otherwise it is asked of WeChat Pay's
 * unified-order API with the given arguments. The outcome of the payment itself reaches
 * WXPayEntryActivity, which posts it as a "WXPay" event.
 */
public class WXPay {

	private static final String UNIFIED_ORDER_URL = "https://api.mch.weixin.qq.com/pay/unifiedorder";
	/** Merchant API key used to sign requests. */
	private static final String API_KEY = "YOUR_WX_API_KEY";

	private final Activity activity;
	private final UnifiedOrderArgs args;
	private final PayOrderInfo prepay;
	private final OnPayFailListener listener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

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
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Map<String, String> answer;
				try {
					answer = unifiedOrder();
				} catch (Exception e) {
					failOnMain(null, null, "微信支付下单失败");
					return;
				}
				if (!"SUCCESS".equals(answer.get("return_code"))) {
					failOnMain(null, null, answer.get("return_msg"));
				} else if (!"SUCCESS".equals(answer.get("result_code"))) {
					failOnMain(answer.get("err_code"), answer.get("err_code_des"), null);
				} else {
					final PayReq req = new PayReq();
					req.appId = args.appid;
					req.partnerId = args.mch_id;
					req.prepayId = answer.get("prepay_id");
					req.packageValue = "Sign=WXPay";
					req.nonceStr = nonce();
					req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
					TreeMap<String, String> signed = new TreeMap<String, String>();
					signed.put("appid", req.appId);
					signed.put("partnerid", req.partnerId);
					signed.put("prepayid", req.prepayId);
					signed.put("package", req.packageValue);
					signed.put("noncestr", req.nonceStr);
					signed.put("timestamp", req.timeStamp);
					req.sign = sign(signed);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							send(req);
						}
					});
				}
			}
		}).start();
	}

	private void send(PayReq req) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
		api.registerApp(req.appId);
		if (!api.sendReq(req)) {
			listener.onPayFail("-1", "无法调起微信支付");
		}
	}

	private void failOnMain(final String errCode, final String errCodeDes, final String preFailMsg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (preFailMsg != null || errCode == null) {
					listener.onPreFail(preFailMsg != null ? preFailMsg : "微信支付下单失败");
				} else {
					listener.onPayFail(errCode, errCodeDes != null ? errCodeDes : errCode);
				}
			}
		});
	}

	/**
	 * Posts the signed order as XML and reads the XML answer into a map.
	 */
	private Map<String, String> unifiedOrder() throws Exception {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("appid", args.appid);
		params.put("body", args.body);
		params.put("mch_id", args.mch_id);
		params.put("nonce_str", args.nonce_str);
		params.put("notify_url", args.notify_url);
		params.put("out_trade_no", args.out_trade_no);
		params.put("spbill_create_ip", args.spbill_create_ip);
		params.put("total_fee", args.total_fee);
		params.put("trade_type", args.trade_type);
		params.put("sign", sign(params));
		StringBuilder xml = new StringBuilder("<xml>");
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() != null) {
				xml.append('<').append(e.getKey()).append("><![CDATA[").append(e.getValue())
						.append("]]></").append(e.getKey()).append('>');
			}
		}
		xml.append("</xml>");

		HttpURLConnection conn = (HttpURLConnection) new URL(UNIFIED_ORDER_URL).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		out.write(xml.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) != -1) {
			body.write(buf, 0, n);
		}
		in.close();
		conn.disconnect();
		return parseXml(body.toString("UTF-8"));
	}

	private static Map<String, String> parseXml(String content) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new java.io.StringReader(content));
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG && !"xml".equals(parser.getName())) {
				String name = parser.getName();
				map.put(name, parser.nextText());
			}
			event = parser.next();
		}
		return map;
	}

	/**
	 * WeChat Pay signature: the non-empty parameters in name order as a=1&b=2, then &key=, MD5,
	 * upper case.
	 */
	private static String sign(TreeMap<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() != null && e.getValue().length() > 0) {
				sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
		}
		sb.append("key=").append(API_KEY);
		try {
			return MD5.getMessageDigest(sb.toString().getBytes("UTF-8")).toUpperCase();
		} catch (java.io.UnsupportedEncodingException e) {
			return null;
		}
	}

	private static String nonce() {
		byte[] bytes = new byte[16];
		new SecureRandom().nextBytes(bytes);
		return MD5.getMessageDigest(bytes);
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
