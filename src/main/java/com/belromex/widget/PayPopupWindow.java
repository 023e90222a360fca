/*
 * Shows a full-screen popup where the user picks one of two payment methods, then runs that
 * payment and moves to a success screen. The caller shows the window, calls startAnim to animate
 * it in and register on EventBus, and calls getPurchaseOrderIds to load the amount and the Ids.
 * Ids must be loaded before the pay button is pressed. The pay button calls getPayfororder, whose
 * response fills the order fields that payWidget hands to AliPay or WXPay. An Alipay result comes
 * back through a listener, and a WeChat result arrives as a MyCollectionEvent in onPayEvent. Each
 * success reports to the server through getCallBack, closes the window and calls jumpPaySuccess
 * 1000 ms later, while a changed order state shows a dialog whose confirm button routes through
 * jumpOrder.
 */
package com.belromex.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quamevik.ymLifeStyle.wxapi.wxpay.MD5;
import com.quamevik.ymLifeStyle.wxapi.wxpay.WXPay;
import com.belromex.R;
import com.belromex.activity.CollagePaySucceedActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.alipay.AliPay;
import com.belromex.compontlib.utils.ConstantUtil;
import com.belromex.data.PayOrderInfo;
import com.belromex.event.MyCollectionEvent;
import com.belromex.fragment.PaySuccessFragment;
import com.belromex.manager.ActivityCollector;
import com.belromex.manager.ShopManager;
import com.belromex.tools.DataCollectUtils;
import com.belromex.tools.DataUtil;
import com.belromex.widget.dialog.PayIntentBean;

import java.text.DecimalFormat;
import java.security.SecureRandom;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.FastClickUtils;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.utils.NetWorkUtils;

/**
 * 选择支付宝或微信支付并发起支付的弹窗
 */
public class PayPopupWindow extends PopupWindow implements View.OnClickListener {
    private View contentView;
    private TextView order_money;
    private LinearLayout layout_rb_1, layout_rb_2;
    /**
     * Public flag set true just before the WeChat SDK is launched and reset to false when the
     * WeChat callback request answers.
     */
    public boolean isWXPay = false;
    private RadioButton bottom_rb_1, bottom_rb_2;
    private ImageView titlebar_img_back;
    private TextView btn_payment;
    /**
     * Assigned only when the passed activity is a SecondActivity; loading dialogs, intents and
     * fragment changes all go through it.
     */
    private SecondActivity activity;
    private LinearLayout popup_root, pup_window;
    private PopupClick popupClick;
    /**
     * Ids from the prepare-for-pay response, sent unchanged as the order key in getPayfororder.
     */
    private String Ids;
    /**
     * Retry counter shared by both getCallBack directions; it is only ever incremented, so one
     * window makes at most one callback retry in total.
     */
    private int check;
    private String orderNos;
    private String orderPaymentSn;
    private double amount;
    private String createAt;
    /**
     * Set once any pay-info response arrives, whatever its status; payWidget uses it to tell a
     * finished request with missing data from one that is still loading.
     */
    private boolean isOnLine = false;
    private String unifiedOrderStr;
    /**
     * Starts empty and is replaced only when a pay response carries a unifiedOrderMap object, then
     * passed to WXPay.
     */
    private PayOrderInfo unifiedOrderMap = new PayOrderInfo();
    private String descriptionWepay;
    private String descriptionAlipay;
    /**
     * The "type" from the pay response; 5 sends jumpPaySuccess to CollagePaySucceedActivity, and
     * resultType keeps the same value.
     */
    private int count;
    private boolean isCS = false;
    /**
     * When non-null, jumpOrder does nothing, and a type 5 result opens the collage success screen
     * with this bean.
     */
    private PayIntentBean mData = null;
    private int resultType = 0;
    private String collectiveItemId;

    public PayPopupWindow(Activity activity, PopupClick popupClick) {
        this(activity, null, popupClick);
    }

    /**
     * Inflates the popup layout, wires every clickable view to onClick and preselects the first
     * payment method, so the pay button always has a choice to act on.
     */
    public PayPopupWindow(Activity activity, PayIntentBean mData, PopupClick popupClick) {
        if (activity instanceof SecondActivity) {
            this.activity = (SecondActivity) activity;
        }
        // isCS decides in getPayfororder whether payWidget launches a pay SDK or the success path
        // runs straight away.
        isCS = true;
        if (ConstantUtil.getIDCODE() == 0) {
            isCS = true;
        }
        this.mData = mData;
        this.popupClick = popupClick;
        //寻找布局文件
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the window size comes from the MATCH_PARENT calls below.
        contentView = inflater.inflate(R.layout.popupwindow_pay, null);
        order_money = contentView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_order_money);//需要付款金额
        layout_rb_1 = contentView.findViewById(com.quamevik.ymLifeStyle.R.id.layout_tabbar_rb_1);//整个线性布局
        layout_rb_2 = contentView.findViewById(com.quamevik.ymLifeStyle.R.id.layout_tabbar_rb_2);//整个线性布局
        bottom_rb_1 = contentView.findViewById(R.id.bottom_tabbar_rb_1);//整个Radio
        bottom_rb_2 = contentView.findViewById(R.id.bottom_tabbar_rb_2);
        titlebar_img_back = contentView.findViewById(R.id.titlebar_img_back);//返回按钮
        btn_payment = contentView.findViewById(com.quamevik.ymLifeStyle.R.id.btn_payment);//确认跳转支付方式

        popup_root = contentView.findViewById(R.id.popup_root);
        pup_window = contentView.findViewById(R.id.pup_window);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        layout_rb_1.setOnClickListener(this);
        layout_rb_2.setOnClickListener(this);
        bottom_rb_1.setOnClickListener(this);
        bottom_rb_2.setOnClickListener(this);
        btn_payment.setOnClickListener(this);
        titlebar_img_back.setOnClickListener(this);

        // The checked radio and the highlighted row background are kept in step here and in every
        // selection case of onClick.
        bottom_rb_1.setChecked(true);
        bottom_rb_2.setChecked(false);
        layout_rb_1.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.colorF1));
        layout_rb_2.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.white));
    }

    //启动动画
    public void startAnim() {
        // Registration is what lets onPayEvent receive the WeChat result. The isRegistered guard
        // matters because EventBus throws if the same subscriber registers twice.
        DataCollectUtils.dataCollect("order_pay");
        if (!EventBus.getDefault().isRegistered(PayPopupWindow.this)) {//加上判断
            EventBus.getDefault().register(this);
        }
        Animation rootAnim = AnimationUtils.loadAnimation(activity, R.anim.popup_selector_in);
        // setAnimation only attaches the animation, so it runs when the root is next drawn, while
        // the background starts at once.
        popup_root.setAnimation(rootAnim);
        Animation windowAnim = AnimationUtils.loadAnimation(activity, R.anim.popup_bg_in);
        pup_window.startAnimation(windowAnim);
    }

    @Override
    public void dismiss() {
        // Unregisters first, so no pay event reaches a window that is closing. The real
        // PopupWindow dismissal waits until the background exit animation ends, and it is posted
        // to a Handler so it runs after the animation callback returns.
        EventBus.getDefault().unregister(this);
        Animation rootAnim = AnimationUtils.loadAnimation(activity, R.anim.popup_selector_out);
        popup_root.startAnimation(rootAnim);
        Animation windowAnim = AnimationUtils.loadAnimation(activity, R.anim.popup_bg_out);
        pup_window.startAnimation(windowAnim);
        windowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().post(new Runnable() {
                    public void run() {
                        PayPopupWindow.super.dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    /**
     * 获得订单号Ids
     */
    public void getPurchaseOrderIds(String orderNos) {
        if (orderNos == null) {
            ToastUtils.showMessage(activity, "未能取到订单号");
            // Closes at once through the superclass. This skips the exit animation, so the
            // EventBus registration is released here instead of in dismiss().
            EventBus.getDefault().unregister(this);
            super.dismiss();
            return;
        }
        // The loading dialog is hidden as the first step of the response, on every outcome.
        activity.showCustomDialog(activity.getResources().getString(R.string.loading));
        ShopManager.getInstance().getPrepareforpay(orderNos, new HttpPostListener() {
            @Override
            public void onResult(int status, HttpResult response) {
                activity.dismissCustomDialog();
                if (status == 200) {
                    JSONObject object = response.getJsonData();
                    // success is read with optString, so a JSON boolean true compares equal to the
                    // string "true".
                    if ("true".equals(object.optString("success"))) {
                        DecimalFormat df = new DecimalFormat("#0.00");
                        // Rounds to two decimals and always prints two, e.g. 3.456 becomes 345.6,
                        // then 346, then 3.46, shown as "3.46", and 5 is shown as "5.00".
                        order_money.setText(df.format(Math.round(object.optDouble("amount") * 100) / 100.0));
                        createAt = object.optString("createAt");
                        Ids = object.optString("ids");
                    } else if ("error_refreshorder_checked".equals(object.optString("success"))) {
                        Cusdialog("订单状态", object.optString("msg").toString());
                    } else if ("error_refreshorder_repay".equals(object.optString("success"))) {
                        Cusdialog("订单状态", "当前支付流程失效,有新的支付流程发起,是否退出支付?");
                    } else {
                        if (!object.optString("msg").isEmpty()) {
                            Cusdialog("订单状态", object.optString("msg").toString());
                        } else {
                            Cusdialog("订单状态", "订单状态有变化");
                        }
                    }
                } else {
                    Cusdialog("订单状态", "订单状态有变化");
                }

            }
        });
    }

    /**
     * 提交所选支付方式,获取支付信息
     */
    private void getPayfororder(int payType) {
        // payType is 1 for the first method and 3 for the second, as chosen in onClick.
        activity.showCustomDialog(activity.getResources().getString(R.string.loading));
        ShopManager.getInstance().getPayfororder(Ids, payType, new HttpPostListener() {
            @Override
            public void onResult(int status, HttpResult response) {
                // Marked before the status check, so even a failed request counts as finished for
                // payWidget.
                isOnLine = true;
                activity.dismissCustomDialog();
                if (status == 200) {
                    JSONObject object = response.getJsonData();
                    if ("true".equals(object.optString("success"))) {
                        descriptionAlipay = object.optString("descriptionAlipay");
                        descriptionWepay = object.optString("descriptionWepay");
                        orderNos = object.optString("orderNos");
                        amount = object.optDouble("amount");
                        orderPaymentSn = object.optString("orderPaymentSn");
                        unifiedOrderStr = object.optString("unifiedOrderStr");
                        // An absent map keeps the previous unifiedOrderMap instead of clearing it.
                        JSONObject tempObj = object.optJSONObject("unifiedOrderMap");
                        if (tempObj != null) {
                            unifiedOrderMap = unifiedOrderMap.create(tempObj);
                        }
                        count = object.optInt("type");
                        resultType = count;
                        // With isCS set, payWidget opens the chosen SDK. Otherwise the order is
                        // reported through getCallBack for the checked method and the success
                        // screen follows 1000 ms after the window starts closing.
                        if (isCS) {
                            payWidget();
                        } else {
                            if (bottom_rb_1.isChecked()) {
                                getCallBack("alipaySuccess");
                            } else {
                                getCallBack("WXpaySuccess");
                            }
                            bottom_rb_1.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    jumpPaySuccess();
                                }
                            }, 1000);
                            dismiss();
                        }
                    } else if ("error_refreshorder_checked".equals(object.optString("success"))) {
                        Cusdialog("订单状态", object.optString("msg").toString());
                    } else if ("error_refreshorder_repay".equals(object.optString("success"))) {
                        Cusdialog("订单状态", "订单状态有变化");
                    } else {
                        Cusdialog("订单状态", "订单状态有变化");
                    }
                } else {
                    // Only a toast is shown and the window stays open, so the user can press pay
                    // again.
                    ToastUtils.showMessage(activity, "支付失败");
                }
            }
        });
    }


    //提交回调
    private void getCallBack(String direction) {
        // Both directions report orderPaymentSn to their own endpoint. A success needs no further
        // action, and a non-success retries once at most while check is below 1.
        if ("WXpaySuccess".equals(direction)) {
            ShopManager.getInstance().wechatPayCallBack(orderPaymentSn, new HttpPostListener() {
                @Override
                public void onResult(int status, HttpResult response) {
                    isWXPay = false;
                    if (status == 200) {
                        JSONObject object = response.getJsonData();
                        if ("true".equals(object.optString("success"))) {
                        } else {
                            if (object.optString("msg") != null && check < 1) {
                                // The recursive request is sent before check++, but its answer
                                // arrives asynchronously, so the counter is already raised when it
                                // is read again.
                                getCallBack("WXpaySuccess");
                                check++;
                            }
                        }
                    }
                }
            });
        } else if ("alipaySuccess".equals(direction)) {
            ShopManager.getInstance().payCallBack(orderPaymentSn, new HttpPostListener() {
                @Override
                public void onResult(int status, HttpResult response) {
                    if (status == 200) {
                        JSONObject object = response.getJsonData();
                        if ("true".equals(object.optString("success"))) {
                        } else {
                            if (object.optString("msg") != null && check < 1) {
                                getCallBack("alipaySuccess");
                                check++;
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * Confirm closes the popup and routes through jumpOrder, and cancel leaves the payment window
     * as it is.
     */
    public void dialog(String title, String message) {
        CustomDialogView customDialog = new CustomDialogView(activity);
        customDialog.setTitle(title);
        customDialog.setMessgae(message);
        customDialog.setOkStr("确定");
        customDialog.setCancelStr("取消");
        customDialog.setDialogClickCallBack(new CustomDialogView.DialogClickCallBack() {
            @Override
            public void ok(View customDialogView) {
                dismiss();
                jumpOrder();
            }

            @Override
            public void cancel(View customDialogView) {

            }
        });
        customDialog.show(false);
    }

    /**
     * Has only a confirm button, which closes the popup and routes through jumpOrder, like dialog.
     */
    public void Cusdialog(String title, String message) {
        CustomDialogView customDialog = new CustomDialogView(activity);
        customDialog.setTitle(title);
        customDialog.setMessgae(message);
        customDialog.setOkStr("确定");
        customDialog.setDialogClickCallBack(new CustomDialogView.DialogClickCallBack() {
            @Override
            public void ok(View customDialogView) {
                dismiss();
                jumpOrder();
            }

            @Override
            public void cancel(View customDialogView) {

            }
        });
        customDialog.showDialogCustom();
    }

    /**
     * Confirm hands control to the host through popupClick without closing the popup.
     */
    public void customDialog(String title, String message) {
        CustomDialogView customDialog = new CustomDialogView(activity);
        customDialog.setTitle(title);
        customDialog.setMessgae(message);
        customDialog.setOkStr("确定");
        customDialog.setDialogClickCallBack(new CustomDialogView.DialogClickCallBack() {
            @Override
            public void ok(View customDialogView) {
                popupClick.clickResult();
            }

            @Override
            public void cancel(View customDialogView) {

            }
        });
        customDialog.showDialogCustom();
    }

    /**
     * Retry calls payWidget again, which checks the stored data, the WeChat install and the
     * network afresh.
     */
    public void payDialog() {
        CustomDialogView ab = new CustomDialogView(activity);
        ab.setTitle("网络异常");
        ab.setMessgae("网络不给力,请稍后再试");
        ab.setOkStr("重试");
        ab.setCancelStr("取消");
        ab.setDialogClickCallBack(new CustomDialogView.DialogClickCallBack() {
            @Override
            public void ok(View customDialogView) {
                payWidget();
            }

            @Override
            public void cancel(View customDialogView) {

            }
        });
        ab.show(false);
    }

    /**
     * With mData set this returns at once. Otherwise it clears the isOrderGo and isShoppingGo
     * extras on the activity's intent in both branches before routing.
     */
    private void jumpOrder() {
        if (mData != null) {
            return;
        }
        //判断是否是从订单界面进入了支付
        if (activity.getIntent().getIntExtra("isOrderGo", 0) == 1) {
            activity.getIntent().putExtra("isOrderGo", 0);
            activity.getIntent().putExtra("isShoppingGo", 0);
            // Entered from the order screen, so the host callback takes the user back there.
            popupClick.clickResult();//从订单界面进入了支付
        } else {
            activity.getIntent().putExtra("isOrderGo", 0);
            activity.getIntent().putExtra("isShoppingGo", 0);
            //判断是否已经存在我的订单列表
            if (ActivityCollector.isExistFragment(6)) {
                ActivityCollector.toExistMyFragemntActivity();
            } else {
                Bundle bundle = new Bundle();
                if (DataUtil.getCommodityId() == 0) {
                    bundle.putInt("shoppingGo", 2);
                } else {
                    bundle.putInt("shoppingGo", 1);
                }
                Intent intent1 = new Intent(activity, SecondActivity.class);
                bundle.putInt("type", 6);
                intent1.putExtras(bundle);
                activity.startActivity(intent1);
            }
        }
    }

    /**
     * The type 5 result with mData goes to the collage success screen with the bean, the order
     * numbers and the bean's collectiveItemId, and returns early.
     */
    private void jumpPaySuccess() {
        if (resultType == 5 && mData != null) {
            Intent inotPay = new Intent(activity, CollagePaySucceedActivity.class);
            mData.setOrderName(orderNos);
            inotPay.putExtra("PayIntentBean", mData);
            inotPay.putExtra("orderNo", orderNos);
            inotPay.putExtra("collectiveItemId", mData.getCollectiveItemId());
            activity.startActivity(inotPay);
            return;
        }
        Intent intent;
        if (count == 5) {
            intent = new Intent(activity, CollagePaySucceedActivity.class);
        } else {
            // For other types the activity's own intent object is edited in place and later passed
            // back through setIntent.
            intent = activity.getIntent();
        }
        // Not from an order: shoppingGo is 2 or 1 by commodity id. From an order: shoppingGo is 3,
        // or 0 when isBookOrderGo is 1, e.g. a book order ends with shoppingGo 0 and isBookOrderGo
        // 1.
        if (activity.getIntent().getIntExtra("isOrderGo", 0) != 1) {
            if (DataUtil.getCommodityId() == 0) {
                intent.putExtra("shoppingGo", 2);
            } else {
                intent.putExtra("shoppingGo", 1);
            }
            intent.putExtra("isShoppingGo", 0);
        } else {
            intent.putExtra("shoppingGo", 3);
            intent.putExtra("isOrderGo", 0);
            if (activity.getIntent().getIntExtra("isBookOrderGo", 0) == 1) {
                intent.putExtra("isBookOrderGo", 1);
                intent.putExtra("shoppingGo", 0);
            }
        }
        // Type 5 starts the collage activity with the id from setCollectiveItemId, and every other
        // type swaps in PaySuccessFragment on the current activity.
        if (count == 5) {
            intent.putExtra("orderNo", orderNos);
            intent.putExtra("collectiveItemId", collectiveItemId);
            activity.startActivity(intent);
        } else {
            activity.setIntent(intent);
            activity.changeFragment(new PaySuccessFragment(), true);
        }
    }


    /**
     * Runs the SDK for the checked method. Missing data shows the status-changed dialog once a
     * response has arrived (isOnLine), or the loading notice before that.
     */
    private void payWidget() {
        if (bottom_rb_1.isChecked()) {
            // unifiedOrderStr stays null until a successful pay response sets it. Alipay reports
            // success as resultStatus 1, and any other status leaves the window open.
            if (unifiedOrderStr != null) {
                new AliPay(activity, new AliPay.PayResultListener() {
                    @Override
                    public void onResult(int resultStatus, String resultMsg) {
                        if (resultStatus == 1) {
                            getCallBack("alipaySuccess");
                            bottom_rb_1.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    jumpPaySuccess();
                                }
                            }, 1000);
                            dismiss();
                        }
                    }
                }).pay(unifiedOrderStr);
            } else {
                if (isOnLine) {
                    Cusdialog("订单状态", "订单状态已发生改变,是否退出?");
                } else {
                    customDialog("订单状态", "支付信息正在加载...");
                }
            }
        } else {
            // WeChat needs orderNos, amount and orderPaymentSn, all filled only by a successful
            // pay response; an amount of 0 counts as missing.
            if (orderNos == null || amount == 0 || orderPaymentSn == null) {
                if (isOnLine) {
                    Cusdialog("订单状态", "订单状态已发生改变,是否退出?");
                } else {
                    customDialog("订单状态", "支付信息正在加载...");
                }
                return;
            }
            if (!isWxAppInstalledAndSupported()) {
                ToastUtils.showMessage(activity, "您尚未安装微信");
                return;
            }
            // With no network, payDialog offers a retry. Otherwise orderPaymentSn is stored
            // through DataUtil before the SDK is launched.
            if (!NetWorkUtils.isNetworkAvailable(activity)) {
                payDialog();
                return;
            } else {
                DataUtil.setCartBody(orderPaymentSn);
                DataUtil.setIsCheckAll(true);
            }
            isWXPay = true;
            WXPay.UnifiedOrderArgs args = new WXPay.UnifiedOrderArgs();
            args.appid = "YOUR_WX_APP_ID";
            args.body = orderNos;
            args.mch_id = "YOUR_WX_MCH_ID";
            args.nonce_str = genNonceStr();
            args.notify_url = "https://pay.shop.example/wechatnotify/wechat_notify_url";
            args.out_trade_no = orderPaymentSn;
            args.spbill_create_ip = "127.0.0.1";
            // total_fee is in whole cents. The "#" pattern rounds instead of truncating, so a
            // product such as 0.57 * 100 = 56.99999999999999 is sent as "57".
            DecimalFormat df = new DecimalFormat("#");
            args.total_fee = df.format(amount * 100);
            args.trade_type = "APP";
            // Failures are only toasted. Success is not reported here; it arrives later through
            // onPayEvent.
            new WXPay(activity, args, unifiedOrderMap, new WXPay.OnPayFailListener() {
                @Override
                public void onPayFail(String type, String error_msg) {
                    ToastUtils.showMessage(activity, error_msg);
                }

                @Override
                public void onPreFail(String error_msg) {
                    ToastUtils.showMessage(activity, error_msg);
                }
            }).pay();
        }


    }

    //微信支付相关
    private String genNonceStr() {
        // Hashes 16 fresh SecureRandom bytes with the MD5 helper, so each unified order request
        // gets a new nonce string.
        byte[] seed = new byte[16];
        new SecureRandom().nextBytes(seed);
        return MD5.getMessageDigest(seed);
    }

    private boolean isWxAppInstalledAndSupported() {
        // Registers the app id with a new API instance and checks only that WeChat is installed.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, null);
        msgApi.registerApp("YOUR_WX_APP_ID");
        return msgApi.isWXAppInstalled();
    }

    @Override
    public void onClick(View v) {
        // A row and its radio button select the same method. The two radios are kept exclusive
        // here by setting both on every selection.
        switch (v.getId()) {
            case com.quamevik.ymLifeStyle.R.id.layout_tabbar_rb_1:
                bottom_rb_1.setChecked(true);
                bottom_rb_2.setChecked(false);
                layout_rb_1.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorF1));
                layout_rb_2.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                break;
            case com.quamevik.ymLifeStyle.R.id.layout_tabbar_rb_2:
                bottom_rb_2.setChecked(true);
                bottom_rb_1.setChecked(false);
                layout_rb_2.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorF1));
                layout_rb_1.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                break;
            case R.id.bottom_tabbar_rb_1:
                bottom_rb_1.setChecked(true);
                bottom_rb_2.setChecked(false);
                layout_rb_1.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorF1));
                layout_rb_2.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                break;
            case R.id.bottom_tabbar_rb_2:
                bottom_rb_2.setChecked(true);
                bottom_rb_1.setChecked(false);
                layout_rb_2.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorF1));
                layout_rb_1.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                break;
            case R.id.titlebar_img_back:
                // The exit confirmation and the pay request both ignore a fast double click.
                if (!FastClickUtils.isFastDoubleClick()) {
                    dialog("退出支付", "确定要退出支付吗");
                }
                break;
            case com.quamevik.ymLifeStyle.R.id.btn_payment:
                // Only one branch can fire, since every selection leaves exactly one radio
                // checked, giving pay type 1 or 3.
                if (bottom_rb_1.isChecked() || bottom_rb_2.isChecked()) {
                    if (!FastClickUtils.isFastDoubleClick()) {
                        if (bottom_rb_1.isChecked()) {
                            getPayfororder(1);
                        }
                        if (bottom_rb_2.isChecked()) {
                            getPayfororder(3);
                        }
                    }
                } else {
                    ToastUtils.showMessage(activity, "请选择支付方式");
                }
                break;

        }
    }


    /**
     * Delivered on the main thread while the window is registered. A "WXPay" event with pages 0
     * counts as success and runs the same report, close and delayed success path as Alipay. Any
     * other pages value is ignored and the window stays open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(MyCollectionEvent bundleEvent) {
        if ("WXPay".equals(bundleEvent.getEventType())) {
            if (bundleEvent.getPages() == 0) {
                getCallBack("WXpaySuccess");
                bottom_rb_1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        jumpPaySuccess();
                    }
                }, 1000);
                dismiss();
            }
        }
    }

    /**
     * Read only by jumpPaySuccess when the type is 5 and the mData branch did not apply.
     */
    public void setCollectiveItemId(String collectiveItemId) {
        this.collectiveItemId = collectiveItemId;
    }

    /**
     * Host callback used to leave the popup's flow, from jumpOrder and from the loading notice in
     * customDialog.
     */
    public interface PopupClick {
        void clickResult();
    }
}
