/*
 * Each method callable from the page wraps its call in a lambda and passes it to onUi. onUi runs
 * the lambda on the UI thread against the activity cast to JavaScriptListener. A call is dropped
 * when the activity does not implement the interface or is finishing.
 */
package com.belromex.tools

import android.app.Activity
import android.webkit.JavascriptInterface

/**
 * The object a web page reaches as "injs": each call from the page is handed, on the UI thread,
 * to the activity that shows the page (it implements JavaScriptListener).
 */
class AndroidJavaScript(val activity: Activity) {

    /**
     * The safe cast yields null instead of throwing when the activity does not implement the
     * interface, and it is evaluated anew on each read.
     */
    private val listener: JavaScriptListener?
        get() = activity as? JavaScriptListener

    private fun onUi(call: (JavaScriptListener) -> Unit) {
        // WebView runs interface methods off the UI thread, so this hop must come before anything
        // touches views. The checks sit inside the posted block because the activity may start
        // finishing before the block runs.
        activity.runOnUiThread {
            val l = listener
            if (l != null && !activity.isFinishing) {
                call(l)
            }
        }
    }

    @JavascriptInterface
    fun clickFromAppToH5(h5Url: String?) = onUi { it.clickFromAppToH5(h5Url) }

    @JavascriptInterface
    fun clickFromAppToDetail(productId: String?) = onUi { it.clickFromAppToDetail(productId) }

    @JavascriptInterface
    fun clickFromAppToIndex() = onUi { it.clickFromAppToIndex() }

    @JavascriptInterface
    fun clickFromAppToSeckill(seckillUrl: String?) = onUi { it.clickFromAppToSeckill(seckillUrl) }

    @JavascriptInterface
    fun clickFromAppToRecommendFriend() = onUi { it.clickFromAppToRecommendFriend() }

    @JavascriptInterface
    fun clickFromAppToRedEnvelope(tag: String?) = onUi { it.clickFromAppToRedEnvelope(tag) }

    @JavascriptInterface
    fun clickFromAppToCart(tag: String?) = onUi { it.clickFromAppToCart(tag) }

    @JavascriptInterface
    fun clickFromAppToLogin() = onUi { it.clickFromAppToLogin() }

    @JavascriptInterface
    fun goToBrand(brandId: String?, brandName: String?) = onUi { it.goToBrand(brandId, brandName) }

    @JavascriptInterface
    fun goToMoneyOff(moneyOffItemId: String?) = onUi { it.goToMoneyOff(moneyOffItemId) }

    @JavascriptInterface
    fun clickFromApptoPage(pageName: String?, value: String?, extData: String?) =
        onUi { it.clickFromApptoPage(pageName, value, extData) }

    companion object {
        /**
         * What a page may ask the app to do.
         */
        interface JavaScriptListener {
            /**
             * Every argument is passed through exactly as the page sent it and may be null.
             */
            fun clickFromAppToH5(h5Url: String?)
            fun clickFromAppToDetail(productId: String?)
            fun clickFromAppToIndex()
            fun clickFromAppToSeckill(seckillUrl: String?)
            fun clickFromAppToRecommendFriend()
            fun clickFromAppToRedEnvelope(tag: String?)
            fun clickFromAppToCart(tag: String?)
            fun clickFromAppToLogin()
            fun goToBrand(brandId: String?, brandName: String?)
            fun goToMoneyOff(moneyOffItemId: String?)
            fun clickFromApptoPage(pageName: String?, value: String?, extData: String?)
        }
    }
}
