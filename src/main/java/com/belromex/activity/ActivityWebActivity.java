/*
 * Hosts an H5 page in a WebView, titled and addressed by the "h5Name" and "webUrl" intent extras,
 * and gives the page a JavaScript bridge named "injs". Through the bridge, addRedBag claims a red
 * packet and clickOnAndroid opens SecondActivity for a product. If the user is not logged in when
 * a claim arrives, its uuid is kept in redBagUUID and LoginActivity is started for a result;
 * onActivityResult then retries the claim with that uuid. Every link the page follows is handed to
 * AndroidUtil.followLink, and back navigation walks the WebView history before it closes the
 * screen.
 */
package com.belromex.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.belromex.R;

import com.belromex.data.HomeRedBagInfo;
import com.belromex.manager.UserManager;
import com.belromex.tools.AndroidUtil;
import com.belromex.tools.DataUtil;
import com.belromex.view.TitleBar;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;

public class ActivityWebActivity extends SwipeBackActivity implements View.OnClickListener {
    @BindView(id = R.id.wv_help)
    private WebView wv_help;
    /**
     * Set in setRootView; initData reads the intent and shows toasts through it, so it relies on
     * setRootView having run first.
     */
    private KJActivity activity;
    @BindView(id = R.id.title)
    private TitleBar title;

    /**
     * Written by the JavaScript bridge before login starts and read in onActivityResult; it stays
     * "" until the page calls addRedBag.
     */
    private String redBagUUID = "";
    private String webUrl = "";
    private String h5Name = "";

    @Override
    public void initData() {
        super.initData();
        // Missing extras become "", so the title and loadUrl are never handed null.
        webUrl = activity.getIntent().getStringExtra("webUrl");
        h5Name = activity.getIntent().getStringExtra("h5Name");
        if (TextUtils.isEmpty(webUrl)){
            webUrl = "";
        }
        if (TextUtils.isEmpty(h5Name)){
            h5Name = "";
        }
        title.setBarTitleText(h5Name);
        title.setBarRightImage(R.mipmap.share_icon, "分享");
        title.setBarClickListener(new TitleBar.TitleBarClickListener() {

            @Override
            public void onLeftImageClick(ImageView fromView) {
                // Steps back through page history first and finishes only when there is none, the
                // same as the back key in onKeyDown.
                if (wv_help.canGoBack()) {
                    wv_help.goBack();
                } else {
                    finish();
                }
            }

            @Override
            public void onRightImageClick(ImageView fromView) {

            }
        });

        WebSettings settings = wv_help.getSettings();
        // JavaScript must be on for both the "injs" bridge and the setType() call made after each
        // page loads.
        settings.setJavaScriptEnabled(true);// 是否可以执行js，默认不可以
        settings.setSavePassword(true);
        // 不支持缩放
        settings.setSupportZoom(false);
        // 不显示缩放工具
        settings.setBuiltInZoomControls(false);
        settings.setDomStorageEnabled(true);
        // 默认不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // setMixedContentMode exists only from API 21; compatibility mode lets an HTTPS page load
        // some HTTP resources.
        if (Build.VERSION.SDK_INT >= 21) {
            // 指定是否需要浏览器执行混合内容
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 定义js交互的回调
        wv_help.addJavascriptInterface(new DemoJavaScriptInterface(), "injs");
        wv_help.setWebViewClient(new WebViewClient() {
            // Called after each finished load, including navigations inside the page, so setType()
            // runs once per page.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //html加载完成之后，调用js的setType方法通知页面
                wv_help.loadUrl("javascript:setType()");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling drops any load whose certificate fails validation instead of
                // continuing.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null) {
                    AndroidUtil.followLink(ActivityWebActivity.this, view, webUrl, url);
                }
                // Returning true stops the WebView from navigating by itself, so each link goes
                // through followLink with the starting webUrl alongside it.
                return true;
            }
        });
        wv_help.loadUrl(webUrl);
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_web_activty);
        activity = this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login started in addRedBag, matched by the ACTIVITY_H5
        // request code, triggers the retry.
        if (RESULT_OK == resultCode && LoginActivity.ACTIVITY_H5 == requestCode) {
            UserManager.getInstance().addRedBag(redBagUUID , "0",new HttpPostListener<HomeRedBagInfo>() {
                @Override
                public void onResult(int whatCode, HttpResult<HomeRedBagInfo> result) {
                    // whatCode 200 means the request came back, and isSuccess then separates a
                    // granted claim from a refused one, whose errorMessage is shown.
                    if (whatCode == 200) {
                        if (result.getData().isSuccess) {
                            ToastUtils.showMessage(activity,"领取成功");
                        } else {
                            ToastUtils.showMessage(activity,result.getData().errorMessage);
                        }
                    } else {
                        ToastUtils.showMessage(activity,"领取失败");
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The WebView is hidden and its child views removed before destroy(), and all of this
        // happens before super.onDestroy() tears down the activity.
        wv_help.setVisibility(View.GONE);
        wv_help.removeAllViews();
        wv_help.destroy();
        super.onDestroy();
    }

    /**
     * js调java的方法
     */
    final class DemoJavaScriptInterface {
        /**
         * Bridge methods are called on a WebView background thread, so the work is posted to the
         * view to run on the UI thread.
         */
        @JavascriptInterface
        public void addRedBag(final String uuid) {
            redBagUUID = uuid;
            wv_help.post(new Runnable() {
                @Override
                public void run() {

                    // Any login status other than 1 sends the user to log in, and the claim is
                    // finished later in onActivityResult.
                    if (DataUtil.getLoginStatus() != 1){
                        Intent loginIntent = new Intent(activity, LoginActivity.class);
                        loginIntent.putExtra("form", LoginActivity.ACTIVITY_H5);
                        activity.startActivityForResult(loginIntent, LoginActivity.ACTIVITY_H5);
                    }else {
                        UserManager.getInstance().addRedBag(uuid , "0",new HttpPostListener<HomeRedBagInfo>() {
                            @Override
                            public void onResult(int whatCode, HttpResult<HomeRedBagInfo> result) {
                                if (whatCode == 200) {
                                    if (result.getData().isSuccess) {
                                        ToastUtils.showMessage(activity,"领取红包成功");
                                    } else {
                                        ToastUtils.showMessage(activity,result.getData().errorMessage);
                                    }
                                } else {
                                    ToastUtils.showMessage(activity,"领取红包失败");
                                }
                            }
                        });
                    }

                }
            });

        }

        @JavascriptInterface
        public void clickOnAndroid(final String productId) {
            wv_help.post(new Runnable() {

                @Override
                public void run() {
                    Bundle b = new Bundle();
                    // SecondActivity receives type 10 together with the product id the page passed
                    // in.
                    b.putInt("type", 10);
                    b.putString("productId", productId);
                    Intent activity = new Intent(ActivityWebActivity.this, SecondActivity.class);
                    activity.putExtras(b);
                    startActivity(activity);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When there is no history left, the default handling runs and closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv_help.canGoBack()) {
            wv_help.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
