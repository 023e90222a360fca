/*
 * Shows one system notice. It reads the notice id from the launching intent, fetches the notice
 * through UserManager and renders its HTML in a WebView under the notice title. Back presses, from
 * both the title bar and the hardware key, step back through the WebView's history before closing
 * the screen. setRootView must run before initData because it sets the activity field that the
 * loading dialog uses.
 */
package com.belromex.activity;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.media.R;

import com.belromex.data.MessageSystem;
import com.belromex.manager.UserManager;
import com.belromex.view.ProgressWebView;
import com.belromex.view.TitleBar;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.ui.BindView;

//系统通知详情
public class SystemNoticeActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Notice id from the intent extra "id"; it is null if the extra is absent and is passed to the
     * request as it is.
     */
    private String id;
    @BindView(id = com.belromex.R.id.wv_help)
    private ProgressWebView wv_help;
    @BindView(id = R.id.title)
    private TitleBar title;
    /**
     * The same object as this, assigned in setRootView.
     */
    private KJActivity activity;

    @SuppressLint("JavascriptInterface")
    @Override
    public void initData() {
        super.initData();
        id = getIntent().getStringExtra("id");
        // Title bar back goes back one WebView page if it can, otherwise it finishes the screen.
        title.setBarClickListener(new TitleBar.TitleBarClickListener() {

            @Override
            public void onLeftImageClick(ImageView v) {
                if (wv_help.canGoBack()) {
                    wv_help.goBack();
                    return;
                }
                finish();
            }
        });
        WebSettings settings = wv_help.getSettings();//设置Js可以调用
        settings.setJavaScriptEnabled(true);
        settings
                .setCacheMode(WebSettings.LOAD_DEFAULT);//设置 缓存模式
        // 开启 DOM storage API 功能
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        // 开启 database storage API 功能
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setSavePassword(true);
        settings.setSupportZoom(true);
        settings.setAllowContentAccess(false);
        settings.setBuiltInZoomControls(false);
        // Any non-null URL opened from the content loads in this same WebView. Returning true
        // keeps the system from handing the URL elsewhere.
        wv_help.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null) {
                    view.loadUrl(url);
                }
                return true;
            }
        });


        // The loading dialog is dismissed in the callback for every status code, even when no
        // content is shown.
        activity.showCustomDialog(activity.getResources().getString(com.belromex.R.string.loading));
        Log.e("Tga", id + "");
        UserManager.getInstance().getSystemById(id,
                new HttpPostListener<MessageSystem>() {

                    @Override
                    public void onResult(int statusCode, HttpResult<MessageSystem> result) {
                        activity.dismissCustomDialog();
                        // Content is shown only when the HTTP status is 200 and the response's
                        // result flag is true. The HTML is loaded with no base URL and no history
                        // URL.
                        if (statusCode == 200) {
                            if (result.getData().result) {
                                title.setBarTitleText(result.getData().title);
                                wv_help.loadDataWithBaseURL(null, result.getData().content, "text/html", "utf-8", null);
                            }
                        }
                    }

                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The WebView is hidden, emptied and destroyed before the superclass tears down the
        // activity.
        wv_help.setVisibility(View.GONE);
        wv_help.removeAllViews();
        wv_help.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back walks the WebView history first, like the title bar does; the default
        // handling runs only when there is no history.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_help.canGoBack()) {
            wv_help.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setRootView() {
        setContentView(com.belromex.R.layout.activity_system_notice);
        activity = this;
    }
}
