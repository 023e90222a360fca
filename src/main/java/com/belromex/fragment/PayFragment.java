/*
 * Shows a pop-up payment sheet for orders whose ids come from the host activity's intent, and pays
 * them with Alipay or WeChat. initWidget first asks the server to prepare the payment, which fills
 * the amount label and Ids. The pay button then calls getPayfororder, which fills the order
 * number, amount and payment serial that payWidget hands to the payment SDK. A successful payment,
 * reported by the Alipay listener or by a WeChat EventBus event, is checked with the server
 * through getCallBack and then replaced by PaySuccessFragment. Navigation hints go back into the
 * activity intent's extras, which the activity's other screens also read.
 */
package com.belromex.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quamevik.ymLifeStyle.wxapi.wxpay.MD5;
import com.quamevik.ymLifeStyle.wxapi.wxpay.WXPay;
import com.belromex.R;
import com.belromex.activity.SecondActivity;
import com.belromex.alipay.AliPay;
import com.belromex.event.MyCollectionEvent;
import com.belromex.manager.ShopManager;
import com.belromex.tools.DataUtil;
import com.belromex.widget.CustomDialogView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.security.SecureRandom;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshBase;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.NetWorkUtils;

public class PayFragment extends SupportFragment implements PullToRefreshBase.OnRefreshListener<ListView>,Serializable{

	@BindView(click = true, id = R.id.bottom_tabbar_rb_1) private RadioButton bottom_rb_1;// 支付宝
	@BindView(click = true, id = R.id.bottom_tabbar_rb_2) private RadioButton bottom_rb_2;// 微信
	@BindView(click = true, id = com.quamevik.ymLifeStyle.R.id.layout_tabbar_rb_1) private LinearLayout layout_rb_1;// 支付宝
    @BindView(click = true, id = com.quamevik.ymLifeStyle.R.id.layout_tabbar_rb_2) private LinearLayout layout_rb_2;// 微信
	@BindView(id = com.quamevik.ymLifeStyle.R.id.tv_order_money) private TextView order_money;
	@BindView(click = true, id = com.quamevik.ymLifeStyle.R.id.btn_payment) private TextView btn_payment;
	@BindView(id = R.id.popup_root) private LinearLayout popup_root;
    @BindView(id = R.id.pup_window) private LinearLayout pup_window;

	/**
	 * Set once any getPayfororder response arrives; payWidget uses it to decide between the "order
	 * changed" dialog and the "still loading" dialog when payment fields are missing.
	 */
	private boolean isOnLine = false;
    private SecondActivity activity;
    private long lastclickTime;
    /**
     * Order ids returned by the prepare request in initWidget; getPayfororder sends them, so the
     * pay button only works once that response has arrived.
     */
    private String Ids;
    private double amount;
	/**
	 * Public, set just before the WeChat client is launched and cleared when the WeChat server
	 * check answers.
	 */
	public boolean isWXPay = false;
	private String orderNos,descriptionAlipay,descriptionWepay,orderPaymentSn;
	private String createAt;
	/**
	 * When true, the back key pops the fragment at once instead of asking for confirmation; the
	 * dialog OK handlers set it.
	 */
	private boolean isBack=false;
	/**
	 * Set in inflaterView; getPayfororder uses it to choose between launching the payment SDK and
	 * reporting success straight away.
	 */
	private boolean isCS;
	private Handler handler = new Handler();

	/**
	 * Countdown whose finish shows the "order expired" dialog; ticks do nothing.
	 */
	public class MyCount extends CountDownTimer{

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The timer can outlive the screen, so the dialog is skipped once the activity is
			// destroyed and is posted to the UI thread because it touches views.
			if (!activity.isDestroyed()) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Cusdialog("订单状态","您的订单已过期,请重新下单");
					}
				});
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * 微信支付结果回调
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPayEvent (MyCollectionEvent event){
		// Only "WXPay" events are handled: page code 0 leads to server verification and the
		// success screen, -2 shows a failure toast, and any other code is ignored.
		if (event.getEventType().equals("WXPay")) {
			switch (event.getPages()) {
			case 0:
				// isPaying guards the check so one payment is verified only once; getCallBack
				// tests it again and clears it when the server answers.
				if (isPaying) {
					getCallBack("WXpaySuccess");
				}
				// The shoppingGo hint is 3 when the screen was opened from an order (isOrderGo ==
				// 1), otherwise 2 when DataUtil's commodity id is 0 and 1 when it is not; the same
				// rule appears in every success path.
				if (activity.getIntent().getIntExtra("isOrderGo",0)!=1) {
					if (DataUtil.getCommodityId()==0) {
						activity.getIntent().putExtra("shoppingGo", 2);
					}else {
						activity.getIntent().putExtra("shoppingGo", 1);
					}	
					activity.getIntent().putExtra("isShoppingGo", 0);
				}else {
					activity.getIntent().putExtra("shoppingGo", 3);
					activity.getIntent().putExtra("isOrderGo", 0);
					
				}
				PaySuccessFragment fragment = new PaySuccessFragment();
				activity.changeFragment(fragment, true);
				
				break;
			// A failed WeChat payment leaves the sheet open so the user can pick another method.
			case -2:
				
				ToastUtils.showMessage(activity, "支付失败,请重新选择其他支付方式");
				break;
			}
		}
	}

	/**
	 * 生成随机字符串
	 * @return
	 */
	private String genNonceStr() {
		// Hashes 32 bytes from SecureRandom with MD5.getMessageDigest to get the nonce for the
		// WeChat unified order.
		byte[] seed = new byte[32];
		new SecureRandom().nextBytes(seed);
		return MD5.getMessageDigest(seed);
	}
	
	/**
	 * dialog
	 * @param title 标题
	 * @param msg 提示消息
	 */
	public void Cusdialog(String title,String msg) {
		CustomDialogView mDialogView = new CustomDialogView(activity);
		mDialogView.setTitle(title);
		mDialogView.setMessgae(msg);
		mDialogView.setOkStr("确定");
		// OK leaves payment: it clears the order flags in the current intent and opens
		// SecondActivity with type 6 plus a shoppingGo value (3 from an order, otherwise 2 or 1 by
		// commodity id).
		mDialogView.setDialogClickCallBack(new CustomDialogView.DialogClickCallBack() {

			@Override
			public void ok(View v) {
				Bundle extras = new Bundle();
				if (activity.getIntent().getIntExtra("isOrderGo",0)==1) {
					extras.putInt("shoppingGo", 3);
					activity.getIntent().putExtra("isOrderGo", 0);
					activity.getIntent().putExtra("isShoppingGo", 0);
				}else {
					if (DataUtil.getCommodityId()==0) {
						extras.putInt("shoppingGo", 2);
					}else {
						extras.putInt("shoppingGo", 1);
					}	
					activity.getIntent().putExtra("isOrderGo",0);
					activity.getIntent().putExtra("isShoppingGo", 0);
				}
				// Marks the screen as leaving, so a later back key pops it without another
				// confirmation.
				isBack=true;
				extras.putInt("type",6);
				activity.showActivity(activity, SecondActivity.class, extras);
			}

			@Override
			public void cancel(View v) {
				
			}
		});
		mDialogView.showDialogCustom();
	}
	/**
	 * 只有确定按钮
	 * @param title
	 * @param msg
	 */
	public void customDialog(String title,String msg) {
		CustomDialogView mDialogView = new CustomDialogView(activity);
		mDialogView.setTitle(title);
		mDialogView.setMessgae(msg);
		mDialogView.setOkStr("确定");
		// Information-only dialog: both buttons do nothing beyond closing it.
		mDialogView.setDialogClickCallBack(new CustomDialogView.DialogClickCallBack() {

			@Override
			public void ok(View v) {

			}

			@Override
			public void cancel(View v) {
				
			}
		});
		mDialogView.showDialogCustom();
	}
	
	/**
	 * dialog
	 * @param title 标题
	 * @param msg 提示消息
	 */
	public void dialog(String title,String msg) {
		CustomDialogView mDialogView = new CustomDialogView(activity);
		mDialogView.setTitle(title);
		mDialogView.setMessgae(msg);
		mDialogView.setOkStr("确定");
		mDialogView.setCancelStr("取消");
		// Exit confirmation used by the back key and the title back button; OK navigates away
		// exactly as Cusdialog does, and Cancel keeps the user on the sheet.
		mDialogView.setDialogClickCallBack(new CustomDialogView.DialogClickCallBack() {

			@Override
			public void ok(View v) {
				Bundle extras = new Bundle();
				if (activity.getIntent().getIntExtra("isOrderGo",0)==1) {
					extras.putInt("shoppingGo", 3);
					activity.getIntent().putExtra("isOrderGo", 0);
					activity.getIntent().putExtra("isShoppingGo", 0);
				}else {
					if (DataUtil.getCommodityId()==0) {
						extras.putInt("shoppingGo", 2);
					}else {
						extras.putInt("shoppingGo", 1);
					}	
					activity.getIntent().putExtra("isOrderGo",0);
					activity.getIntent().putExtra("isShoppingGo", 0);
				}
				isBack=true;
				extras.putInt("type",6);
				activity.showActivity(activity, SecondActivity.class, extras);
			}

			@Override
			public void cancel(View v) {
				
			}
		});
		mDialogView.show(false);
	}

	/**
	 * Debounces clicks within 500 ms. For example, with clicks at 1000, 1300 and 1600 ms, the
	 * second is rejected, and since a rejected click doesn't update lastclickTime the third
	 * measures 600 ms from the first and is accepted.
	 */
	private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastclickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastclickTime = time;
        return false;
    }

    /**
     * 加载布局并播放弹出动画
     */
    @Override
    protected View inflaterView(LayoutInflater arg0, ViewGroup arg1,
    		Bundle arg2) {
    	// activity is cached here, before initWidget runs, because every later method and callback
    	// uses it.
    	activity=(SecondActivity) getActivity();
    	isCS=true;
		return View.inflate(getActivity(), R.layout.popupwindow_pay, null);
    }

    /**
     * True from the moment a payment is launched until the server verification answers; it gates
     * getCallBack.
     */
    private boolean isPaying = false;
    /**
     * 默认为支付宝支付
     */
    @Override
    protected void initWidget(View root) {
    	super.initWidget(root);
    	startAnim();
    	// A non-empty id list is read and then blanked in the intent so it is used once; an empty
    	// extra leaves purchaseOrderIds null, while a missing extra shows a toast and closes the
    	// fragment.
    	String  purchaseOrderIds=null;
    	if (activity.getIntent().getStringExtra("purchaseOrderIds")!=null) {
        	 if (activity.getIntent().getStringExtra("purchaseOrderIds").length()>0) {
        		 purchaseOrderIds=activity.getIntent().getStringExtra("purchaseOrderIds");
        		 activity.getIntent().putExtra("purchaseOrderIds", "");
        	}
		}else {
			ToastUtils.showMessage(activity, "未能取到订单号");
			fragmentBack(activity);
			return;
		}
    	activity.showCustomDialog(activity.getResources().getString(R.string.loading));
    	// The response decides whether the sheet can be used: success fills the amount and Ids,
    	// and the server's error codes or message open Cusdialog, whose OK leaves payment.
    	ShopManager.getInstance().getPrepareforpay(purchaseOrderIds,new HttpPostListener() {
    	
    		@Override
    		public void onResult(int statusCode, HttpResult result) {
    			activity.dismissCustomDialog();
    			if (statusCode == 200) {
    				JSONObject json = result.getJsonData();
    				if (json.optString("success").equals("true")) {
    					// The amount is rounded to cents before formatting; for example, 12.345
    					// gives Math.round(1234.5) = 1235, then 12.35 and the text "12.35".
    					order_money.setText(new DecimalFormat("#0.00").format((Math.round(json.optDouble("amount") * 100) / 100.00)));
    					createAt = json.optString("createAt");
    					Ids = json.optString("ids");
    				} else if (json.optString("success").equals("error_refreshorder_checked")) {
    					Cusdialog("订单状态",json.optString("msg").toString());
    				} else if (json.optString("success").equals("error_refreshorder_repay")) {
    					Cusdialog("订单状态","当前支付流程失效,有新的支付流程发起,是否退出支付?");
    				} else if (!json.optString("msg").isEmpty()){
    					Cusdialog("订单状态",json.optString("msg").toString());
    				} else {
    					Cusdialog("订单状态","订单状态已发生改变,是否退出支付?");
    				}
    				
    			} else {
    				ToastUtils.showMessage(activity, "获取支付信息失败");
    			}
    		}
		});
    	// Alipay is preselected, so a payment method is always checked at start.
    	bottom_rb_1.setChecked(true);
    	bottom_rb_2.setChecked(false);
    }
    
    @Override
    protected void initData() {
    	super.initData();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Registered here and unregistered in onDestroy so onPayEvent receives WeChat results for
    	// the fragment's lifetime.
    	EventBus.getDefault().register(this);
    }

    /**
     * type is 1 for Alipay and 3 for WeChat, as chosen in widgetClick; the response stores the
     * fields payWidget needs, so payWidget only runs after this request returns.
     */
    private void getPayfororder(final int type) {
    	activity.showCustomDialog(activity.getResources().getString(R.string.loading));
    	ShopManager.getInstance().getPayfororder(Ids, type,new HttpPostListener() {

			@Override
			public void onResult(int statusCode, HttpResult result) {
			    // Set before any status check, so even a failed response switches payWidget's
			    // missing-data message to "order changed".
			    isOnLine = true;
				activity.dismissCustomDialog();
				if (statusCode == 200) {
					JSONObject json = result.getJsonData();
					if (json.optString("success").equals("true")) {
						descriptionAlipay = json.optString("descriptionAlipay");
						descriptionWepay = json.optString("descriptionWepay");
						orderNos = json.optString("orderNos");
						amount = json.optDouble("amount");
						orderPaymentSn = json.optString("orderPaymentSn");
						// With isCS set, the chosen SDK is launched; otherwise the payment is
						// marked as in progress, verified and shown as successful without opening
						// an SDK.
						if(isCS){
							payWidget();
						}else{
							isPaying = true;
							if (bottom_rb_1.isChecked()) {
								getCallBack("alipaySuccess");
							} else {
								getCallBack("WXpaySuccess");
							}
							if (activity.getIntent().getIntExtra("isOrderGo",0)!=1) {
								if (DataUtil.getCommodityId()==0) {
									activity.getIntent().putExtra("shoppingGo", 2);
								}else {
									activity.getIntent().putExtra("shoppingGo", 1);
								}	
								activity.getIntent().putExtra("isShoppingGo", 0);
							}else {
								activity.getIntent().putExtra("shoppingGo", 3);
								activity.getIntent().putExtra("isOrderGo", 0);
								
							}
							PaySuccessFragment fragment = new PaySuccessFragment();
							activity.changeFragment(fragment, true);
						}
					}else if (json.optString("success").equals("error_refreshorder_checked")) {
						Cusdialog("订单状态",json.optString("msg").toString());
					}else if (json.optString("success").equals("error_refreshorder_repay")) {
						Cusdialog("订单状态","当前支付流程失效,有新的支付流程发起,是否退出支付?");
					}else {
						Cusdialog("订单状态","订单状态已发生改变,请至订单页查看?");
					}
				} else {
					ToastUtils.showMessage(activity, "支付失败");
				}
			}
		});
    }
    
    
    @Override
    public void onResume() {
    	super.onResume();
    }
    
    public void setBack(boolean isBack) {
    	this.isBack=isBack;
    }
    /**
     * 根据keyCode做相应处理
     * 
     * @param keyCode
     * @param event
     */
    public void onKeyDown(int keyCode, KeyEvent event) {
    	// Back either confirms through dialog, debounced, or pops directly once isBack is set.
    	if(keyCode==KeyEvent.KEYCODE_BACK){
    		if (!isBack) {
		    		if (!isFastDoubleClick()) {
		    			dialog("退出支付","确定要退出支付吗");
					}
			}else{
				fragmentBack(activity);
			}
	    }
    }

	private void payWidget(){
		// Set before the SDK call so the later result callbacks are allowed to trigger
		// verification.
		isPaying=true;
	    if (bottom_rb_1.isChecked()) {
	        // All three values come from getPayfororder; an amount of 0 counts as "not loaded
	        // yet".
	        if (orderNos != null && amount != 0 && orderPaymentSn != null) {
	            AliPay aliPay = new AliPay(activity, new AliPay.PayResultListener () {
	                @Override
	                public void onResult(int code, String message) {
	                    // Only result code 1 is handled; any other Alipay result leaves the sheet
	                    // as it is.
	                    if (code == 1) {
	                        getCallBack("alipaySuccess");
	                        if (activity.getIntent().getIntExtra("isOrderGo",0)!=1) {
	                            if (DataUtil.getCommodityId()==0) {
	                                activity.getIntent().putExtra("shoppingGo", 2);
	                            }else {
	                                activity.getIntent().putExtra("shoppingGo", 1);
	                            }	
	                            activity.getIntent().putExtra("isShoppingGo", 0);
	                        }else {
	                            activity.getIntent().putExtra("shoppingGo", 3);
	                            activity.getIntent().putExtra("isOrderGo", 0);
	                            
	                        }
	                        PaySuccessFragment fragment = new PaySuccessFragment();
	                        activity.changeFragment(fragment, true);
	                    } 					
	                }
	            });
	            aliPay.pay(orderNos,descriptionAlipay,amount + "",orderPaymentSn);
	        } else {
	        	// Missing payment data after a server reply means the order changed, and before a
	        	// reply it means the data is still loading.
	        	if (isOnLine) {
	        		Cusdialog("订单状态","订单状态已发生改变,是否退出?");
				}else {
					customDialog("订单状态","支付信息正在加载...");
				} 
	        }
	    } else {
	        if (orderNos != null && amount != 0 && orderPaymentSn != null) {
	            // The SDK is registered and asked whether the WeChat app is installed; without it
	            // a toast is shown and nothing is sent.
	            boolean isPayed = isWxAppInstalledAndSupported();
	            if (isPayed == false) {
	                ToastUtils.showMessage(activity, "您尚未安装微信");
	            } else {
	                // Without a network the retry dialog appears, and its OK runs payWidget again.
	                if (!NetWorkUtils.isNetworkAvailable(activity)) {
	                    payDialog();
	                }else{
	                	// The payment serial is also stored through DataUtil before the WeChat app
	                	// is launched.
	                	DataUtil.setCartBody(orderPaymentSn);
	                	DataUtil.setIsCheckAll(true);
	                	isWXPay = true;
	                	// total_fee is sent in fen: for example, 19.99 * 100 gives
	                	// 1998.9999999999998, which rounds to 1999 and is sent as "1999".
	                	WXPay.UnifiedOrderArgs unifiedOrderArgs = new WXPay.UnifiedOrderArgs();
	                	unifiedOrderArgs.appid = "YOUR_WX_APP_ID";
	                	unifiedOrderArgs.body = orderNos;
	                	unifiedOrderArgs.mch_id = "YOUR_WX_MCH_ID";
	                	unifiedOrderArgs.nonce_str = genNonceStr();
	                	unifiedOrderArgs.notify_url = "http://api.shop.example/trade/order/pay/check/";
	                	unifiedOrderArgs.out_trade_no = orderPaymentSn;
	                	unifiedOrderArgs.spbill_create_ip = "127.0.0.1";
	                	// 金额转为分，四舍五入避免浮点误差
	                	unifiedOrderArgs.total_fee = (int) Math.round(amount * 100) + "";
	                	unifiedOrderArgs.trade_type = "APP";

	                	// Errors raised before or during the WeChat request are only shown as
	                	// toasts; success arrives later through onPayEvent.
	                	WXPay wxPay = new WXPay(activity, unifiedOrderArgs, new WXPay.OnPayFailListener() {
	                	    @Override
	                	    public void onPayFail(String errCode, String payFailMsg) {
								ToastUtils.showMessage(activity, payFailMsg);
	                	    }
		                	    
							@Override
							public void onPreFail(String prePayFailMsg) {
								ToastUtils.showMessage(activity, prePayFailMsg);
								
							}
	                	});
	                	
	                	wxPay.pay();
	                }
	            }
	        } else {
	        	if (isOnLine) {
					Cusdialog("订单状态","订单状态已发生改变,是否退出?");
				}else {
					customDialog("订单状态","支付信息正在加载...");
				}
	        }
	    }
	}

	/**
	 * 服务器返回支付验证结果
	 * @param action 支付宝和微信回调成功验证订单
	 */
	private void getCallBack(String action) {
		// Both branches run only while isPaying is set; the WeChat branch shows a loading dialog
		// and a server message on failure, while the Alipay branch checks silently.
		if (action.equals("WXpaySuccess") && isPaying==true) {
			activity.showCustomDialog(activity.getResources().getString(R.string.loading));
			ShopManager.getInstance().wechatPayCallBack(orderPaymentSn, new HttpPostListener() {

				@Override
				public void onResult(int statusCode, HttpResult result) {
					activity.dismissCustomDialog();
					Log.e("Pay", "+++++++++++++++++++");
					// Both flags are cleared on any reply, even a non-200 one, so a later WeChat
					// event won't verify again.
					isWXPay = false;
					isPaying=false;
					if (statusCode == 200) {
						JSONObject json = result.getJsonData();
						if (json.optString("success").equals("true")) {
							
						} else {
							String msg =json.optString("msg");
							Cusdialog("订单状态", msg);
						}
					}
				}
			});
		}else if(action.equals("alipaySuccess") && isPaying==true){
			// The Alipay check clears isPaying when it answers, and its result doesn't change the
			// UI.
			ShopManager.getInstance().payCallBack(orderPaymentSn, new HttpPostListener() {

				@Override
				public void onResult(int statusCode, HttpResult result) {
					isPaying=false;
					Log.e("Pay", "+++++++++++++++++++");
					if (statusCode == 200) {
						JSONObject json = result.getJsonData();
						if (json.optString("success").equals("true")) {
							
						} else {
							String msg =json.optString("msg");
						}
					}
				}
			});
		}
	}

	/**
	 * 判断是否安装微信
	 * @return
	 */
	private boolean isWxAppInstalledAndSupported (){
        // A new API object is created and registered on every check instead of being kept.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, null);
        msgApi.registerApp("YOUR_WX_APP_ID");
        return msgApi.isWXAppInstalled();
    }
	
	@Override
	public void onPause() {
		super.onPause();
		// Exit animations run on pause, matching the entry animations from startAnim.
		Animation anim = AnimationUtils.loadAnimation(activity,R.anim.popup_selector_out);
		popup_root.startAnimation(anim);
		Animation anim2 = AnimationUtils.loadAnimation(activity, R.anim.popup_bg_out);
		pup_window.startAnimation(anim2);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.bottom_tabbar_rb_1:
			bottom_rb_1.setChecked(true);
			bottom_rb_2.setChecked(false);
			break;
		case R.id.bottom_tabbar_rb_2:
			bottom_rb_2.setChecked(true);
			bottom_rb_1.setChecked(false);
			break;
		case R.id.titlebar_img_back:
			if (!isFastDoubleClick()) {
				dialog("退出支付","确定要退出支付吗");
			}
			break;
		case com.quamevik.ymLifeStyle.R.id.layout_tabbar_rb_1:
			bottom_rb_1.setChecked(true);
			bottom_rb_2.setChecked(false);
			break;
		case com.quamevik.ymLifeStyle.R.id.layout_tabbar_rb_2:
			bottom_rb_2.setChecked(true);
			bottom_rb_1.setChecked(false);
			break;
		case com.quamevik.ymLifeStyle.R.id.btn_payment:
			// Paying needs a selected method and passes the debounce; Alipay requests type 1 and
			// WeChat type 3.
			if (!bottom_rb_1.isChecked()&&!bottom_rb_2.isChecked()) {
				ToastUtils.showMessage(activity, "请选择支付方式");
			}else {
				if (!isFastDoubleClick()) {
					if (bottom_rb_1.isChecked()) {
						getPayfororder(1);
					}
					if (bottom_rb_2.isChecked()) {
						getPayfororder(3);
					}
				}		
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	/**
	 * Retry dialog for a missing network before a WeChat payment; Retry runs payWidget again with
	 * the stored order data, and Cancel does nothing.
	 */
	public void payDialog() {
		CustomDialogView mDialogView = new CustomDialogView(activity);
		mDialogView.setTitle("网络异常");
		mDialogView.setMessgae("网络不给力,请稍后再试");
		mDialogView.setOkStr("重试");
		mDialogView.setCancelStr("取消");
		mDialogView.setDialogClickCallBack(new CustomDialogView.DialogClickCallBack() {

			@Override
			public void ok(View v) {
				payWidget();
			}

			@Override
			public void cancel(View v) {
				
			}
		});
		mDialogView.show(false);
	}
	
	public void startAnim(){
	    //弹出动画
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.popup_selector_in);
        // setAnimation attaches the sheet animation for the view's next draw, while startAnimation
        // starts the backdrop animation at once.
        popup_root.setAnimation(anim);
        Animation anim2 = AnimationUtils.loadAnimation(activity, R.anim.popup_bg_in);
        pup_window.startAnimation(anim2);
	}
}
