package com.belromex.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Pays an order through the Alipay SDK and reports the outcome to the listener on the main
 * thread: 1 paid, 2 failed, 3 cancelled by the user, 0 not yet known (to be checked with the
 * server).
 */
public class AliPay {

	public static final int PAY_UNKNOWN = 0;
	public static final int PAY_SUCCESS = 1;
	public static final int PAY_FAIL = 2;
	public static final int PAY_CANCEL = 3;

	private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	private static final String SELLER = "YOUR_ALIPAY_SELLER";
	private static final String NOTIFY_URL = "https://pay.store.example/alipay/notify";

	private final Activity activity;
	private final PayResultListener listener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public AliPay(Activity activity, PayResultListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * Pays with an order string the server has built and signed.
	 */
	public void pay(final String orderInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
				final String resultStatus = result.get("resultStatus");
				final String memo = result.get("memo");
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onResult(toStatus(resultStatus), memo);
					}
				});
			}
		}).start();
	}

	/**
	 * Pays an order described by its numbers, description and amount in yuan.
	 */
	public void pay(String subject, String body, String price, String outTradeNo) {
		String orderInfo = "partner=\"" + PARTNER + "\""
				+ "&seller_id=\"" + SELLER + "\""
				+ "&out_trade_no=\"" + outTradeNo + "\""
				+ "&subject=\"" + subject + "\""
				+ "&body=\"" + body + "\""
				+ "&total_fee=\"" + price + "\""
				+ "&notify_url=\"" + NOTIFY_URL + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\""
				+ "&it_b_pay=\"30m\"";
		pay(orderInfo);
	}

	static int toStatus(String resultStatus) {
		if ("9000".equals(resultStatus)) {
			return PAY_SUCCESS;
		}
		if ("8000".equals(resultStatus) || "6004".equals(resultStatus)) {
			return PAY_UNKNOWN;
		}
		if ("6001".equals(resultStatus)) {
			return PAY_CANCEL;
		}
		return PAY_FAIL;
	}

	public interface PayResultListener {
		void onResult(int status, String memo);
	}
}
