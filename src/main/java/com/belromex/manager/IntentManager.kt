/*
 * Turns a navigation type string plus an optional key and title into an Activity launch, so one
 * call can open product, shop, category, brand, web and campaign screens. goToIntent is the single
 * dispatcher: for each type it builds an Intent with the extras for its target screen and starts
 * it on the given context. Types that need a signed-in user check DataUtil.getLoginStatus(). When
 * it is not 1, they launch LoginActivity through RxActivityResult and continue only after a
 * RESULT_OK result. goToCart and the two internal helpers reuse the same launch steps for the cart
 * and web pages.
 */
package com.belromex.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.belromex.activity.BeautyActivity
import com.belromex.activity.CollectionMeetActivity
import com.belromex.activity.InvitingFriendsActivity
import com.belromex.activity.LoginActivity
import com.belromex.activity.MallChangeVersionEntityMessageActivity
import com.belromex.activity.MallWelcomeFansGroupActivity
import com.belromex.activity.ProductSortActivity
import com.belromex.activity.SecondActivity
import com.belromex.activity.ShoppingStoreActivity
import com.belromex.activity.UrlActivity
import com.belromex.activity.WelcomeFansGroupActivity
import com.belromex.activity.WelcomeMallChangeVersionActivity
import com.belromex.activity.YingPanicBuyingActivity
import com.belromex.app.UrlConstants
import com.belromex.inlife.activity.InLifeMainActivity
import com.belromex.tools.DataUtil
import org.kymjs.kjframe.tools.FastClickUtils
import org.kymjs.kjframe.tools.StringUtil
import rx_activity_result2.RxActivityResult

object IntentManager {
    //type
    const val URL = "url"
    const val ITEM = "item"
    const val STORE = "store"
    const val CATEGORY = "category"
    const val BRAND = "brand"
    const val JING = "jing"
    const val FEN = "fen"
    const val PAI = "pai"
    const val MIAO = "miao"
    const val MALL = "mall"
    const val INLIFE = "inlife"
    const val SHAN = "shan"
    const val INVITE = "invite"
    const val PINTUAN = "pintuan"
    const val CHAOSHI = "chaoshi"
    const val MEIZHUANG = "meizhuang"
    const val OFFLINESTORE="offlinestore"
    const val URLLOGIN = "urllogin"
    const val PIN = "pin"

    /**
     * key carries the branch's id or url. title is used only as the page heading for CATEGORY,
     * BRAND and OFFLINESTORE. The other branches ignore title, and the branches with no key check
     * ignore key as well.
     */
    fun goToIntent(context: Context?, intentType: String?, key: String?, title: String?) {
        // When FastClickUtils.isFastDoubleClick() reports true, the whole call returns before any
        // branch, so nothing is launched.
        if (FastClickUtils.isFastDoubleClick()) {
            return
        }
        // Each constant above has its own branch. A string equal to none of them, or null, matches
        // no branch and nothing happens.
        when (intentType) {
            URLLOGIN -> {
                // An empty or null key ends the call here without asking for login.
                if (!TextUtils.isEmpty(key)) {
                    // Status 1 goes straight to the web page. Any other value shows LoginActivity
                    // first.
                    if (DataUtil.getLoginStatus() == 1) {
                        intentToUrlActivity(context, key)
                    } else {
                        val intent=Intent(context, LoginActivity::class.java)
                        // The web page opens only if LoginActivity finishes with RESULT_OK. A
                        // cancel or any other result code drops the navigation.
                        RxActivityResult.on(context as? Activity)
                            .startIntent(intent)
                            .subscribe { result ->
                                if (result.resultCode() == Activity.RESULT_OK) {
                                    intentToUrlActivity(context, key)
                                }
                            }
                    }
                }
            }
            URL -> if (!TextUtils.isEmpty(key)) {
                intentToUrlActivity(context, key)
            }
            // Opens SecondActivity with int extra type 10 and the key as productId.
            ITEM -> if (!TextUtils.isEmpty(key)) {
                val intent = Intent(context, SecondActivity::class.java)
                intent.putExtra("type", 10)
                intent.putExtra("productId", key)
                context?.startActivity(intent)
            }
            JING ->
                context?.startActivity(Intent(context, MallWelcomeFansGroupActivity::class.java))
            FEN ->
                context?.startActivity(Intent(context, WelcomeFansGroupActivity::class.java))
            // PAI and PIN open the same CollectionMeetActivity, and only PAI adds threeActivityTag
            // 1. MIAO and SHAN use the same pairing for YingPanicBuyingActivity.
            PAI ->
                context?.startActivity(Intent(context, CollectionMeetActivity::class.java).putExtra("threeActivityTag", 1))
            MEIZHUANG ->
                context?.startActivity(Intent(context, BeautyActivity::class.java))
            PIN ->
                context?.startActivity(Intent(context, CollectionMeetActivity::class.java))
            INLIFE ->
                context?.startActivity(Intent(context, InLifeMainActivity::class.java))
            MIAO ->
                context?.startActivity(Intent(context, YingPanicBuyingActivity::class.java).putExtra("threeActivityTag", 1))
            STORE -> if (!TextUtils.isEmpty(key)) {
                val intent = Intent(context, ShoppingStoreActivity::class.java)

                intent.putExtra("sellerShopId", key)
                context?.startActivity(intent)
            }
            MALL ->
                context?.startActivity(Intent(context, WelcomeMallChangeVersionActivity::class.java))
            SHAN ->
                context?.startActivity(Intent(context, YingPanicBuyingActivity::class.java))
            // CATEGORY and BRAND open ProductSortActivity with the same extras except the key's
            // name: position here, brandId below. The title passes through StringUtil.CS before it
            // is stored as MainTitle.
            CATEGORY -> if (!TextUtils.isEmpty(key)) {
                val intent = Intent(context, ProductSortActivity::class.java)
                val bundle = Bundle()
                bundle.putString("position", key)
                bundle.putString("MainTitle", StringUtil.CS(title))
                intent.putExtras(bundle)
                context?.startActivity(intent)
            }
            BRAND -> if (!TextUtils.isEmpty(key)) {
                val intent = Intent(context, ProductSortActivity::class.java)
                val bundle = Bundle()
                bundle.putString("brandId", key)
                bundle.putString("MainTitle", StringUtil.CS(title))
                intent.putExtras(bundle)
                context?.startActivity(intent)
            }
            // PINTUAN and CHAOSHI need no key and differ only in the type value, 28 or 29, sent to
            // SecondActivity.
            PINTUAN -> {
                val bundle = Bundle()
                bundle.putInt("type", 28)
                val intent = Intent(context, SecondActivity::class.java)
                intent.putExtras(bundle)
                context?.startActivity(intent)
            }
            CHAOSHI -> {
                val bundle = Bundle()
                bundle.putInt("type", 29)
                val intent = Intent(context, SecondActivity::class.java)
                intent.putExtras(bundle)
                context?.startActivity(intent)
            }
            // INVITE checks login rather than key. The url extra is the app server base plus
            // recommend/statistics. It is built again inside the login callback, so both paths
            // send the same value.
            INVITE -> if (DataUtil.getLoginStatus() == 1) {
                val intent = Intent(context, InvitingFriendsActivity::class.java)
                intent.putExtra("url", UrlConstants.getBaseAppServer() + "recommend/statistics")
                context?.startActivity(intent)
            } else {
                val intent = Intent(context, LoginActivity::class.java)
                RxActivityResult.on(context as? Activity).startIntent(intent).subscribe { result ->
                    if (result.resultCode() == Activity.RESULT_OK) {
                        val intent = Intent(context, InvitingFriendsActivity::class.java)
                        intent.putExtra("url", UrlConstants.getBaseAppServer() + "recommend/statistics")
                        context?.startActivity(intent)
                    }
                }
            }
            // STORE puts sellerShopId straight on the Intent for ShoppingStoreActivity. This
            // branch instead sends it in a Bundle, together with the title under the key title.
            OFFLINESTORE ->
                if (!TextUtils.isEmpty(key)) {
                    val intent = Intent(context, MallChangeVersionEntityMessageActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("sellerShopId", key)
                    bundle.putString("title", StringUtil.CS(title))
                    intent.putExtras(bundle)
                    context?.startActivity(intent)
                }

        }
    }

    /**
     * No empty check is made here, so an empty url still opens UrlActivity. Callers check
     * first.
     */
    internal fun intentToUrlActivity(context: Context?, url: String?) {
        val intent = Intent(context, UrlActivity::class.java)
        intent.putExtra("url", url)
        context?.startActivity(intent)
    }

    /**
     * Uses the same login gate as URLLOGIN and INVITE, but it is called directly, so it skips the
     * fast-click check in goToIntent.
     */
    fun goToCart(context: Context?) {
        if (DataUtil.getLoginStatus() == 1) {
            intentToCart(context)
        } else {
            val intent = Intent(context, LoginActivity::class.java)
            RxActivityResult.on(context as? Activity).startIntent(intent).subscribe { result ->
                if (result.resultCode() == Activity.RESULT_OK) {
                    intentToCart(context)

                }
            }
        }
    }

    /**
     * Shared by both paths of goToCart: opens SecondActivity with type 16 and goShopping 1.
     */
    internal fun intentToCart(context: Context?) {
        val intent = Intent(context, SecondActivity::class.java)
        intent.putExtra("type", 16)
        intent.putExtra("goShopping", 1)
        context?.startActivity(intent)
    }
}
