/*
 * Shows a web page in a ProgressWebView. The address comes from the intent's url extra, read in
 * setRootView, and is loaded at the end of initData. Page titles reported by the view become the
 * title bar text, and links open inside the same view. Both the title bar's back image and the
 * hardware back key step back through the page history first, and leave the screen only when there
 * is none.
 */
package com.belromex.activity;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.media.R;

import com.belromex.view.ProgressWebView;
import com.belromex.view.TitleBar;

import org.kymjs.kjframe.ui.BindView;

public class CurrencyWebActivity extends SwipeBackActivity implements View.OnClickListener {

    @BindView(id = R.id.title)
    private TitleBar title;

    @BindView(id = com.belromex.R.id.wv_help)
    private ProgressWebView wv_help;

    private Activity activity;
    private String url = "";

    @Override
    public void setRootView() {
        setContentView(com.belromex.R.layout.activity_help);
        activity = this;
        url = getIntent().getStringExtra("url");
    }

    @Override
    public void initData() {
        super.initData();
        title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView leftImage) {
                if (wv_help.canGoBack()) {
                    wv_help.goBack();
                } else {
                    finish();
                }
            }
        });
        WebSettings webSettings = wv_help.getSettings();
        webSettings.setJavaScriptEnabled(true); //支持javascript
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//默认缓存模式
        webSettings.setDomStorageEnabled(true);//本地缓存
        webSettings.setUseWideViewPort(true);//将图片调整的适应webview的大小
        webSettings.setDatabaseEnabled(true);//开启数据库缓存
        webSettings.setAppCacheEnabled(true);//开启缓存
        webSettings.setAllowFileAccess(false);
        webSettings.setSavePassword(true);
        webSettings.setSupportZoom(false);//关闭缩放功能
        webSettings.setAllowContentAccess(true);
        webSettings.setBuiltInZoomControls(false);


        // The title bar text follows whatever title string the web view reports.
        wv_help.setReturnTitleCallBack(new ProgressWebView.ReturnTitleCallBack() {
            @Override
            public void result(String s) {
                title.setBarTitleText(s);

            }
        });

        // Every non-null link is loaded into this view, and returning true keeps the system from
        // handling it elsewhere.
        wv_help.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
                if (urlString != null) {
                    view.loadUrl(urlString);
                }
                return true;
            }
        });

        wv_help.loadUrl(url);
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * Hides the view, removes its children and destroys it before the activity itself is torn
     * down.
     */
    @Override
    protected void onDestroy() {
        wv_help.setVisibility(View.GONE);
        wv_help.removeAllViews();
        wv_help.destroy();
        super.onDestroy();
    }

    /**
     * 设置返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key when the page can go back; otherwise the default key handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv_help.canGoBack()) {
            wv_help.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
