/*
 * Shows an invite-friends web page in a ProgressWebView and lets that page start a share through a
 * JavaScript bridge. initData sets the page up only for a logged-in user and otherwise opens the
 * login screen. onRestart reruns initHttp, so the page is set up again when the user comes back.
 * initHttp prepares the offline placeholder, writes login and app cookies for the server domain,
 * configures the WebView, and loads the url extra or a fixed help page. Cookie syncing starts in
 * onResume and stops in onPause, and the page's mobileinvite call fetches a share token while a
 * loading dialog is shown.
 */
package com.belromex.activity;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamevik.ymLifeStyle.R;
import com.quamevik.ymLifeStyle.wxapi.WXEntryActivity;
import com.belromex.app.UrlConstants;
import com.belromex.data.ResultDate;
import com.belromex.manager.UserManager;
import com.belromex.tools.AndroidUtil;
import com.belromex.tools.DataUtil;
import com.belromex.tools.UserData;
import com.belromex.view.ProgressWebView;
import com.belromex.view.TitleBar;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.http.impl.HttpManager;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshScrollView;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.NetWorkUtils;
import org.kymjs.kjframe.utils.SystemTool;

public class InvitingFriendsActivity extends SwipeBackActivity implements View.OnClickListener {

    @BindView(id = R.id.title)
    private TitleBar title;
    @BindView(id = R.id.wv_help)
    private ProgressWebView wv_help;
    @BindView(id = R.id.iv_prompt)
    private ImageView iv_prompt;
    @BindView(id = R.id.tv_prompt)
    private TextView tv_prompt;
    @BindView(id = R.id.tv_refresh, click = true)
    private TextView tv_refresh;
    @BindView(id = R.id.layout_empty)
    private LinearLayout layout_empty;
    @BindView(id = R.id.sc_refresh)
    private PullToRefreshScrollView sc_refresh;
    private KJActivity activity;
    private String url = "";

    private void initHttp() {
        // The placeholder starts hidden and is shown below only when there is no network. Its
        // retry text is always visible.
        layout_empty.setVisibility(View.GONE);
        tv_refresh.setVisibility(View.VISIBLE);
        tv_prompt.setText(activity.getResources().getString(R.string.no_network_loading));
        iv_prompt.setImageResource(R.mipmap.empty_loading_fail);
        tv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry hides the WebView and shows it again only after a reload on a working
                // network. Otherwise the placeholder stays in place.
                wv_help.setVisibility(View.GONE);
                if (NetWorkUtils.isNetworkAvailable(activity)) {
                    wv_help.loadUrl(url);
                    layout_empty.setVisibility(View.GONE);
                    wv_help.setVisibility(View.VISIBLE);
                }
            }
        });
        if (!NetWorkUtils.isNetworkAvailable(activity))
            layout_empty.setVisibility(View.VISIBLE);
        // Cookies are written only when an address was passed in. The fixed help page gets none.
        if (!TextUtils.isEmpty(url))
            synCookies(activity, wv_help, url);
        title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView imageView) {
                // The title-bar back icon walks the WebView history first and closes the screen
                // only from the first page.
                if (wv_help.canGoBack()) wv_help.goBack();
                else finish();
            }
        });

        WebSettings webSettings = wv_help.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Pages are always fetched from the network instead of the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBuiltInZoomControls(false);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, pages may mix http and https content under the WebView's
            // compatibility mode.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Page scripts reach DemoJavaScriptInterface as the global object share, for example by
        // calling share.mobileinvite().
        wv_help.addJavascriptInterface(new DemoJavaScriptInterface(), "share");
        wv_help.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After every finished page, the page's own setType function is called. The call
                // has an effect only if the loaded page defines that function.
                wv_help.loadUrl("javascript:setType()");
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so the page is not shown.
                handler.cancel(); // 证书无效时不加载
            }

            // 在webview中点链接后，希望继续还在当前webview浏览，就需要添加以下代码
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                if (url != null) {
                    // Link handling is handed to AndroidUtil.followLink with both the current and
                    // the target address. Returning true stops the WebView from loading the link
                    // itself.
                    AndroidUtil.followLink(InvitingFriendsActivity.this, view, view.getUrl(), url);
                }
                return true;
            }
        });
        if (TextUtils.isEmpty(url))
            wv_help.loadUrl("http://help.example/help/views/help_center.php?t=12");
        else
            wv_help.loadUrl(url);
    }

    /**
     * 同步一下cookie
     */
    public static void synCookies(Context context, WebView webView, String url) {
        // Writes three cookies for the server's parent domain: remember-me with the stored login
        // cookie, ytx-token set to 1 or 0 according to login status, and an appVersion value.
        CookieManager cookieManager = CookieManager.getInstance();
        // From API 21, third-party cookies must be allowed per WebView. Older versions instead
        // need the CookieSyncManager instance created before the sync at the end.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        } else {
            CookieSyncManager.createInstance(context);
        }
        cookieManager.setAcceptCookie(true);
        String domain = UrlConstants.getBaseServer();
        domain = domain.substring(domain.indexOf("."), domain.length());
        if (domain.endsWith("/"))
            domain = domain.substring(0, domain.length() - 1);
        cookieManager.setCookie(domain, "remember-me=" + HttpManager.getPreference(context, "cookie") + ";domain=" + domain + ";path=/;");
        cookieManager.setCookie(domain, DataUtil.getLoginStatus() == 1 ? "ytx-token=1" : "ytx-token=0");
        // 定义版本号
        cookieManager.setCookie(domain, "appVersion=1.2.6");
        // API 22 and later persist cookies with flush. Older versions use CookieSyncManager.sync.
        if (Build.VERSION.SDK_INT >= 22) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }

    }


    @Override
    public void initData() {
        super.initData();
        title.setBarTitleText("邀请好友");
        // Status 1 means logged in. Otherwise the login screen opens without waiting for a result,
        // and the page is set up later by onRestart when the user returns.
        if (DataUtil.getLoginStatus() == 1) {
            initHttp();
        } else {
            Intent intent = new Intent(InvitingFriendsActivity.this, LoginActivity.class);
            intent.putExtra("go_main", "go_main");
            intent.putExtra("login_out", "login_out");
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        wv_help.setVisibility(View.GONE);
        wv_help.removeAllViews();
        wv_help.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_help.canGoBack()) {
            wv_help.goBack(); // 后退
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This pairs with onResume, which always runs first and creates the sync manager used
        // here.
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reruns the full setup, including the cookies, so the ytx-token cookie reflects a login
        // made on another screen.
        initHttp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // createInstance comes before getInstance because getInstance fails until an instance
        // exists.
        CookieSyncManager.createInstance(activity);
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_inviting_friends);
        activity = this;
        // This is null when the extra is absent, and initHttp treats null as no address.
        url = getIntent().getStringExtra("url");
    }

    /**
     * Page script calls methods marked JavascriptInterface on a WebView thread, not the main
     * thread. For that reason, each dialog change is posted to wv_help.
     */
    final class DemoJavaScriptInterface {

        @JavascriptInterface
        public void mobileinvite() {
            // The whole call is skipped when SystemTool.aboutOnclick returns true for the current
            // time.
            if (!SystemTool.aboutOnclick(System.currentTimeMillis())) {
                wv_help.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.showCustomDialog(activity.getResources().getString(R.string.loading));
                    }
                });
                // The share token is requested for the current account id, passed as a string.
                UserManager.getInstance().getShareToken("" + UserData.getAccountInfo().id, new HttpPostListener<ResultDate>() {
                    @Override
                    public void onResult(int errorNo, HttpResult<ResultDate> httpResult) {
                        wv_help.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.dismissCustomDialog();
                            }
                        });
                        // Success needs both errorNo 200 and the response's result flag. Only then
                        // is WXEntryActivity.callBackIndex set to 2.
                        if (errorNo == 200 && httpResult.getData().result) {
                            WXEntryActivity.callBackIndex = 2;
                            String url = "";
                            if (!TextUtils.isEmpty(httpResult.getData().shareDescription)) {
                                url = httpResult.getData().shareDescription;
                            }
                        }
                    }
                });
                // Closes the loading dialog after 2000 ms if it is still showing, so a slow or
                // missing response does not leave it open.
                wv_help.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.isShowDialog())
                            activity.dismissCustomDialog();
                    }
                }, 2000);
            }
        }
    }
}
