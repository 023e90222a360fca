/*
 * Hosts a WebView page for the url extra and links its script calls to native screens and network
 * actions. initWidget sets up the view, installs a WebViewClient that filters navigations, and
 * starts the first load. startLoadUrl, refresh and the bridge callbacks all load through the same
 * ProgressWebView. When a bridge action needs login, the pending tag or item id is kept in a field
 * and LoginActivity is started with a request code; onActivityResult repeats the action on
 * RESULT_OK. webBackStackCount goes up on loads and down on back steps, and decides whether back
 * moves through the page history or leaves the screen.
 */
package com.belromex.activity

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import com.belromex.R
import com.belromex.app.UrlConstants
import com.belromex.data.HomeRedBagInfo
import com.belromex.data.IndexAddToCartResponse
import com.belromex.manager.IntentManager
import com.belromex.manager.ShopManager
import com.belromex.manager.UserManager
import com.belromex.tools.AndroidJavaScript
import com.belromex.tools.AndroidUtil
import com.belromex.tools.DataUtil
import com.belromex.tools.GsonUtil
import com.belromex.view.ProgressWebView
import com.belromex.view.TitleBar
import com.belromex.widget.CameraPermissionDialog
import com.belromex.widget.CustomRedBagDialogView

import java.util.regex.Pattern

import org.kymjs.kjframe.http.impl.HttpPostListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.utils.NetWorkUtils

class UrlActivity : SwipeBackActivity(), AndroidJavaScript.Companion.JavaScriptListener {
    /**
     * Set from the url extra in initWidget. refresh and loadUrlAgain reload this address rather
     * than the page on screen, and leavesOwnPages checks its host.
     */
    var destUrl: String? = null
    var tv_refresh: TextView? = null
    var tv_prompt: TextView? = null
    var iv_prompt: ImageView? = null
    //网页返回键判断
    var webBackStackCount: Int = 0
    //apk下载提示
    var dialog: CameraPermissionDialog? = null
    //apk链接
    var apkUrl: String? = null
    //领取红包
    var redBagTag: String? = null
    //加入购物车
    var itemId: String? = null

    //正则表达式，判断url是否是 http 或者 https 协议开头
    val regexUrl = "^https?://\\S*"
    //判断url是否指向apk
    val regexApk = "\\S*.apk\\S*"

    override fun initWidget() {
        super.initWidget()
        // All three views are looked up inside emptyLayout, the panel shown when there is no
        // network or the main-frame load fails.
        tv_prompt = findViewById<View>(R.id.emptyLayout).findViewById<TextView>(com.belromex.inlife.R.id.tv_prompt)
        iv_prompt = findViewById<View>(R.id.emptyLayout).findViewById<ImageView>(com.quamevik.ymLifeStyle.R.id.iv_prompt)
        tv_refresh = findViewById<View>(R.id.emptyLayout).findViewById<TextView>(com.quamevik.ymLifeStyle.R.id.tv_refresh)
        tv_refresh?.setOnClickListener(this)
        this.findViewById<TitleBar>(R.id.titleBar).setBarClickListener(object : TitleBar.TitleBarClickListener() {
            override fun onLeftImageClick(ivLeft: ImageView?) {
                // Back moves through the WebView history only while the page can go back and the
                // counter shows loads made from here; otherwise the screen closes, the same rule
                // as onKeyDown.
                if (findViewById<ProgressWebView>(R.id.proWebView).canGoBack() && webBackStackCount > 0) {
                    findViewById<ProgressWebView>(R.id.proWebView).goBack()
                    webBackStackCount--
                } else {
                    finish()
                }
            }
        })
        findViewById<ProgressWebView>(R.id.proWebView).setReturnTitleCallBack(object : ProgressWebView.ReturnTitleCallBack {
            override fun result(webTitle: String) {
                findViewById<TitleBar>(R.id.titleBar).setBarTitleText(webTitle)
            }
        })
        // With no network the empty panel is shown, yet setup and the first load below still run;
        // tv_refresh lets the user retry through refresh.
        if (!NetWorkUtils.isNetworkAvailable(this)) {
            findViewById<View>(R.id.emptyLayout).visibility = View.VISIBLE
            tv_prompt?.text = getString(R.string.no_network_loading)
            tv_refresh?.visibility = View.VISIBLE
        }
        val settings = findViewById<ProgressWebView>(R.id.proWebView).settings
        settings.javaScriptEnabled = true
        settings.builtInZoomControls = false
        settings.domStorageEnabled = true
        // Mixed-content compatibility is set only from API 22 up, because the test is strictly
        // greater than 21.
        if (Build.VERSION.SDK_INT > 21) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        //injs 桥只给本应用的网页（与后台同一主机）
        if (isOwnPage(intent.getStringExtra("url"))) {
            findViewById<ProgressWebView>(R.id.proWebView).addJavascriptInterface(AndroidJavaScript(this), "injs")
        }
        findViewById<ProgressWebView>(R.id.proWebView).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // A navigation that leaves the app's own host is handed off and cancelled here,
                // before the scheme test.
                if (leavesOwnPages(url)) {
                    return true
                }
                // Pattern.matches needs the whole string to match, so only http or https addresses
                // without whitespace are loaded. Other schemes, and a null url (which becomes the
                // text null), return true and are not loaded.
                if (Pattern.matches(regexUrl, url.toString())) {
                    // The APK check only shows a prompt; the load itself still goes ahead through
                    // super.
                    checkIsApk(url.toString())
                    webBackStackCount++
                    return super.shouldOverrideUrlLoading(view, url)
                } else {
                    return true
                }
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // Only a failure of the top-level document shows the empty panel; failed
                // subresources such as images or scripts leave the page as it is.
                if (request?.isForMainFrame == true) {
                    findViewById<View>(R.id.emptyLayout).visibility = View.VISIBLE
                    tv_prompt?.text = "网页无法打开"
                    tv_refresh?.visibility = View.VISIBLE
                }
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                if (handler != null) {
                    // Cancelling stops the load of any page with a certificate error, with no way
                    // to proceed.
                    handler.cancel()
                }
            }

            // The request-based overload applies the same host and scheme filter to request.url,
            // but it does not change webBackStackCount.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                if (leavesOwnPages(request?.url.toString())) {
                    return true
                }
                if (Pattern.matches(regexUrl, request?.url.toString())) {
                    checkIsApk(request?.url.toString())
                    return super.shouldOverrideUrlLoading(view, request)
                } else {
                    return true
                }
            }
        }
        // An empty or missing extra loads the fixed help center page instead.
        destUrl = intent.getStringExtra("url")
        if (TextUtils.isEmpty(destUrl)) {
            findViewById<ProgressWebView>(R.id.proWebView).loadUrl("http://test.example/help/views/help_center.php?t=12")
        } else {
            startLoadUrl(destUrl)
        }
    }

    /**
     * 链接为apk时提示在浏览器中打开
     * @param url
     */
    private fun checkIsApk(url: String) {
        // apkUrl is overwritten on each match, while the dialog is built once and reused. Its
        // right button reads apkUrl at click time, so it opens the latest matched link through
        // ACTION_VIEW.
        if (Pattern.matches(regexApk, url)) {
            apkUrl = url
            if (dialog == null) {
                dialog = CameraPermissionDialog(this, "提示", "当前页面该APP无法直接操作下载，可以选择在浏览器中打开，或前往应用商店下载",
                        "取消", "在浏览器中打开", object : CameraPermissionDialog.Companion.OnLeftRightListener {
                    override fun onRightClick() {
                        startActivity(Intent("android.intent.action.VIEW", Uri.parse(apkUrl)))
                    }
                    override fun onLeftClick() {
                    }
                })
            }
            dialog?.show()
        }
    }

    /**
     * 是否本应用的网页：与后台（backend.url）同一主机
     */
    private fun isOwnPage(url: String?): Boolean {
        // Hosts are compared ignoring case. A null url, or a server or url with no host, gives
        // false.
        val host = Uri.parse(UrlConstants.getBaseServer()).host
        return url != null && host != null && host.equals(Uri.parse(url).host, true)
    }

    /**
     * 挂着 injs 桥的本应用网页去往别的主机时，网页链接在浏览器中打开，不在此页加载
     * @return 不在此页加载时为 true
     */
    private fun leavesOwnPages(url: String?): Boolean {
        // Only pages opened on the own host are limited: if destUrl is on another host, or url is
        // still on the own host, loading goes ahead. For example, with destUrl on the server host
        // and url on another host, followLink gets both and the true result blocks the load.
        if (url == null || !isOwnPage(destUrl) || isOwnPage(url)) {
            return false
        }
        AndroidUtil.followLink(this, findViewById(R.id.proWebView), destUrl, url)
        return true
    }

    /**
     * 加载Url
     * @param url
     */
    private fun startLoadUrl(url: String?) {
        // The literal text undefined is treated like null. The first load from initWidget is never
        // blocked, because destUrl is either not an own page or shares its own host.
        if (url != null && !url.equals("undefined") && !leavesOwnPages(url)) {
            // Cookies are synced for url before the load is posted to the view's queue, and the
            // counter goes up once per load.
            InvitingFriendsActivity.synCookies(this, findViewById<ProgressWebView>(R.id.proWebView), url)
            webBackStackCount++
            findViewById<ProgressWebView>(R.id.proWebView).post(object : Runnable {
                override fun run() {
                    findViewById<ProgressWebView>(R.id.proWebView).loadUrl(url)
                }
            })
        }
    }

    /**
     * 刷新
     */
    private fun refresh() {
        if (NetWorkUtils.isNetworkAvailable(this)) {
            // Reloads destUrl, not the page on screen, and skips both leavesOwnPages and the
            // counter.
            InvitingFriendsActivity.synCookies(this, findViewById<ProgressWebView>(R.id.proWebView), destUrl)
            findViewById<ProgressWebView>(R.id.proWebView).post(object : Runnable {
                override fun run() {
                    findViewById<ProgressWebView>(R.id.proWebView).loadUrl(destUrl)
                }
            })
            // The empty panel is hidden only when the network check passes; otherwise a toast is
            // shown and the panel stays.
            val emptyLayout = findViewById<View>(R.id.emptyLayout)
            emptyLayout.visibility = View.GONE
        } else {
            ToastUtils.showMessage(this, getString(R.string.no_network_loading))
        }
    }

    /**
     * 登陆
     *
     * @param requestCode
     */
    private fun startLoginActivity(requestCode: Int) {
        // requestCode comes back in onActivityResult and picks which pending action to repeat.
        startActivityForResult(Intent(this, LoginActivity::class.java), requestCode)
        overridePendingTransition(R.anim.out_downtoup, R.anim.in_downtoup)
    }

    /**
     * 领红包
     */
    private fun addRedBag() {
        if (redBagTag!!.split("|").size >= 0) {
            // The callback shows the red bag dialog on HTTP 200 with isSuccess, shows the server's
            // errorMessage on 200 without it, and shows a fixed failure toast on any other code.
            UserManager.getInstance().addRedBag(redBagTag, "", object : HttpPostListener<HomeRedBagInfo> {
                override fun onResult(code: Int, result: HttpResult<HomeRedBagInfo>?) {
                    if (code == 200) {
                        if (result!!.data.isSuccess) {
                            val dialog = CustomRedBagDialogView(this@UrlActivity, result.data.redBags)
                            dialog.showNoticeDialogCustom()
                        } else {
                            ToastUtils.showMessage(this@UrlActivity, result.data.errorMessage)
                        }
                    } else {
                        ToastUtils.showMessage(this@UrlActivity, "领取失败")
                    }
                }
            })
        }
    }

    /**
     * 加入购物车
     */
    fun httpAddToCart() {
        // A null or empty itemId does nothing. clickFromAppToCart sets it before this runs, either
        // directly or after login.
        if (TextUtils.isEmpty(itemId)) {
            return
        }
        ShopManager.getInstance().addToCartByItemId(itemId, object : HttpPostListener<Any> {
            override fun onResult(code: Int, result: HttpResult<Any>?) {
                if (code == 200) {
                    // The raw JSON of a 200 reply is parsed into IndexAddToCartResponse, and its
                    // success flag chooses between the confirmation toast and the server's msg.
                    val parseJsonWithGson = GsonUtil.parseJsonWithGson(result!!.getJsonData().toString(), IndexAddToCartResponse::class.java)
                    if (parseJsonWithGson.success) {
                        ToastUtils.showMessage(this@UrlActivity, "已添加购物车")
                    } else {
                        ToastUtils.showMessage(this@UrlActivity, parseJsonWithGson.msg)
                    }
                } else {
                    ToastUtils.showMessage(this@UrlActivity, "加入购物车失败")
                }
            }
        })
    }

    private fun startMoneyOffActivity(moneyOffItemId: String?) {
        val intent = Intent(this, YHActivity::class.java)
        intent.putExtra("active_id", moneyOffItemId)
        startActivity(intent)
    }

    private fun startBrandActivity(brandId: String?, brandName: String?) {
        val intent = Intent(this, ProductSortActivity::class.java)
        val bundle = Bundle()
        bundle.putString("brandId", brandId)
        // A null or empty brand name falls back to a default title for the product list.
        val name = if (TextUtils.isEmpty(brandName)) "分类商品" else brandName
        bundle.putString("MainTitle", name)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun loadUrlAgain() {
        // Goes through startLoadUrl, so unlike refresh it syncs cookies, raises webBackStackCount
        // and applies the own-host check.
        startLoadUrl(destUrl)
    }

    override fun setRootView() {
        setContentView(R.layout.activity_url)
    }

    override fun widgetClick(widget: View?) {
        super.widgetClick(widget)
        // Only the retry text in the empty panel is handled here, after the base class has seen
        // the click.
        if (widget === tv_refresh) {
            refresh()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Steps back in the page history under the same rule as the title bar; any other key, or
        // back with no counted history, goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<ProgressWebView>(R.id.proWebView).canGoBack() && webBackStackCount > 0) {
            findViewById<ProgressWebView>(R.id.proWebView).goBack()
            webBackStackCount--
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled login does nothing, and the stored tag or item id stays for the next
        // attempt.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_RED_BAG) {
                addRedBag()
            } else if (requestCode == REQUEST_CODE_ADD_CART) {
                httpAddToCart()
            } else if (requestCode == REQUEST_CODE_LOGIN) {
                refresh()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Script is turned back on here because onStop turns it off. The cache mode follows the
        // network state and uses cached copies first when offline.
        findViewById<ProgressWebView>(R.id.proWebView).settings.javaScriptEnabled = true
        if (NetWorkUtils.isNetworkAvailable()) {
            findViewById<ProgressWebView>(R.id.proWebView).settings.cacheMode = WebSettings.LOAD_DEFAULT
        } else {
            findViewById<ProgressWebView>(R.id.proWebView).settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onStop() {
        super.onStop()
        // Page script stays off while the screen is stopped, until onResume enables it again.
        findViewById<ProgressWebView>(R.id.proWebView).settings.javaScriptEnabled = false
    }

    override fun onDestroy() {
        if (findViewById<ProgressWebView>(R.id.proWebView) != null) {
            // The page is blanked and its history and form data cleared; the view is then taken
            // out of its parent before destroy is called.
            findViewById<ProgressWebView>(R.id.proWebView).loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            findViewById<ProgressWebView>(R.id.proWebView).clearHistory()
            findViewById<ProgressWebView>(R.id.proWebView).clearFormData()
            val webView = findViewById<ProgressWebView>(R.id.proWebView)
            (webView.parent as ViewGroup).removeView(webView)
            webView.destroy()
        }
        super.onDestroy()
    }

    companion object {
        /**
         * The request codes must stay distinct, since onActivityResult tells the pending actions
         * apart only by them.
         */
        val REQUEST_CODE_ADD_CART = 1
        val REQUEST_CODE_LOGIN = 2
        val REQUEST_CODE_RED_BAG = 5
    }
    override fun clickFromAppToH5(h5Url: String?) {
        // Loads inside this screen through startLoadUrl, so the undefined check and the own-host
        // hand-off apply.
        startLoadUrl(h5Url)
    }

    override fun clickFromAppToDetail(productId: String?) {
        // Bridge arguments are checked for null and the literal text undefined before a screen is
        // opened.
        if (productId != null && !productId.equals("undefined")) {
            val intent = Intent(this, SecondActivity::class.java)
            intent.putExtra("type", 10)
            intent.putExtra("productId", productId)
            startActivity(intent)
        }
    }

    override fun clickFromAppToIndex() {
        val intent = Intent(this, HomeActivity::class.java)
        // CLEAR_TOP brings an existing HomeActivity forward and finishes the screens above it in
        // the task.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

    override fun clickFromAppToSeckill(seckillUrl: String?) {
        startLoadUrl(seckillUrl)
    }

    override fun clickFromAppToRecommendFriend() {
        val intent = Intent(this, InvitingFriendsActivity::class.java)
        intent.putExtra("url", UrlConstants.getBaseAppServer() + "recommend/statistics")
        startActivity(intent)
    }

    override fun clickFromAppToRedEnvelope(tag: String?) {
        if (tag != null && !tag.equals("undefined")) {
            redBagTag = tag
            // A login status of 1 counts as logged in. Otherwise the tag stays in redBagTag and
            // onActivityResult calls addRedBag after a successful login.
            if (DataUtil.getLoginStatus() == 1) {
                addRedBag()
            } else {
                startLoginActivity(REQUEST_CODE_RED_BAG)
            }
        }
    }

    override fun clickFromAppToCart(tag: String?) {
        if (tag != null && !tag.equals("undefined")) {
            itemId = tag
            // Same pattern as the red bag: itemId is kept so that onActivityResult can call
            // httpAddToCart after login.
            if (DataUtil.getLoginStatus() == 1) {
                httpAddToCart()
            } else {
                startLoginActivity(REQUEST_CODE_ADD_CART)
            }
        }
    }

    override fun clickFromAppToLogin() {
        if (DataUtil.getLoginStatus() == 1) {
            // When already logged in, destUrl is loaded again; otherwise the login result leads to
            // refresh.
            loadUrlAgain()
        } else {
            startLoginActivity(REQUEST_CODE_LOGIN)
        }
    }

    override fun goToBrand(brandId: String?, brandName: String?) {
        if (brandId != null && !brandId.equals("undefined")) {
            startBrandActivity(brandId, brandName)
        }
    }

    override fun goToMoneyOff(moneyOffItemId: String?) {
        if (moneyOffItemId != null && !moneyOffItemId.equals("undefined")) {
            startMoneyOffActivity(moneyOffItemId)
        }
    }

    override fun clickFromApptoPage(pageName: String?, value: String?, extData: String?) {
        // Only a null page name is rejected; value and extData go to IntentManager.goToIntent
        // unchecked, even when they are the text undefined.
        if (pageName == null) return
        IntentManager.goToIntent(this, pageName, value, extData)
    }
}
