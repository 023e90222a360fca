/*
 * Shows a help page in a ProgressWebView inside a swipe-back screen. setRootView reads the
 * optional "url" extra. initData then writes the login cookie for that address, configures the
 * WebView, copies each page title into the title bar, and loads either the extra or a fixed
 * help-center address. Link clicks stay inside the same WebView. Both the title-bar back icon and
 * the hardware back key step back through the WebView history before leaving the screen.
 */
package com.belromex.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.media.R;

import com.belromex.app.UrlConstants;
import com.belromex.view.ProgressWebView;
import com.belromex.view.TitleBar;

import org.kymjs.kjframe.http.impl.HttpManager;
import org.kymjs.kjframe.ui.BindView;

import java.util.Locale;

public class HelpActivity extends SwipeBackActivity implements View.OnClickListener {

    private String redBagUUID = "";

    @BindView(id = R.id.title)
    private TitleBar title;
    @BindView(id = com.belromex.R.id.wv_help)
    private ProgressWebView wv_help;
    private Activity activity;
    private String webUrl = "";
    private String h5Name = "";
    private String url = "";

    /**
     * 同步一下cookie
     */
    public static void synCookies(Context context, String url) {
        // CookieSyncManager.getInstance fails unless createInstance has run first, so the instance
        // is created here before the sync at the end.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies from earlier pages are dropped before the persistent login cookie is
        // set.
        cookieManager.removeSessionCookie();//移除
        // The stored login cookie is attached only when isAppServerUrl accepts the address as
        // belonging to the app server's domain.
        if (isAppServerUrl(url)) {
            cookieManager.setCookie(url, "remember-me=" + HttpManager.getPreference(context, "cookie"));
        }
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Returns true when url uses http or https and its host either equals the base server's host
     * or ends with the base host's parent domain. Example: base host api.example.org gives domain
     * .example.org, which still holds a second dot, so m.example.org matches. A base host of
     * example.org gives .org, which has no second dot, so only an exact host passes. Empty,
     * unparsable or non-web URLs give false.
     */
    private static boolean isAppServerUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String baseHost = Uri.parse(UrlConstants.getBaseServer()).getHost();
        if (scheme == null || host == null || baseHost == null) return false;
        // Scheme and host comparisons ignore case. Locale.ROOT keeps the lowercasing independent
        // of the device language.
        scheme = scheme.toLowerCase(Locale.ROOT);
        if (!scheme.equals("http") && !scheme.equals("https")) return false;
        host = host.toLowerCase(Locale.ROOT);
        baseHost = baseHost.toLowerCase(Locale.ROOT);
        if (host.equals(baseHost)) return true;
        int dot = baseHost.indexOf('.');
        if (dot < 0) return false;
        String domain = baseHost.substring(dot);
        // Requiring a dot after position 0 stops a bare top-level suffix such as .org from
        // matching every host under it.
        return domain.indexOf('.', 1) > 0 && host.endsWith(domain);
    }

    @Override
    public void initData() {
        super.initData();
        // url is read in setRootView, so that method must run first. With no extra, no cookie is
        // written.
        if (!TextUtils.isEmpty(url)) {
            synCookies(activity, url);
        }
        title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView imageView) {
                // Back in the title bar returns to the previous page while the WebView has
                // history, and closes the screen only from its first page.
                if (wv_help.canGoBack()) wv_help.goBack();
                else finish();
            }
        });

        WebSettings webSettings1 = wv_help.getSettings();
        webSettings1.setJavaScriptEnabled(true);
        webSettings1.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings1.setDomStorageEnabled(true);
        webSettings1.setUseWideViewPort(true);
        webSettings1.setDatabaseEnabled(true);
        webSettings1.setAppCacheEnabled(true);
        webSettings1.setAllowFileAccess(true);
        webSettings1.setSavePassword(true);
        webSettings1.setSupportZoom(false);
        webSettings1.setAllowContentAccess(true);
        webSettings1.setBuiltInZoomControls(false);
        // The WebView reports each page's title here, and that title replaces the title-bar text.
        wv_help.setReturnTitleCallBack(new ProgressWebView.ReturnTitleCallBack() {
            @Override
            public void result(String stringTitle) {
                title.setBarTitleText(stringTitle);
            }
        });
        wv_help.setWebViewClient(new WebViewClient() {
            // 在webview中点链接后，希望继续还在当前webview浏览，就需要添加以下代码
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // Loading the link in this view and returning true keeps navigation inside this
                // WebView. A null link is consumed without loading anything.
                if (url != null)
                    view.loadUrl(url);
                return true;
            }
        });
        // With no url extra, the fixed help-center page is shown.
        if (TextUtils.isEmpty(url))
            wv_help.loadUrl("http://help.example/help/views/help_center.php?t=12");
        else
            wv_help.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before super.onDestroy, so its cleanup runs while the activity
        // is still alive.
        wv_help.setVisibility(View.GONE);
        wv_help.removeAllViews();
        wv_help.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history first and is consumed. At the first page, the key
        // falls through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_help.canGoBack()) {
            wv_help.goBack(); // 后退
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setRootView() {
        setContentView(com.belromex.R.layout.activity_help);
        activity = this;
        // getStringExtra gives null when the extra is absent, and initData treats that the same as
        // an empty address.
        url = getIntent().getStringExtra("url");
    }
}
