/*
 * Issues account and live-stream requests: disabling the account, loading the user's profile, the
 * live configuration, live activities and rooms, and the goods shown in a live activity. Each
 * method builds a parameter map, joins its path to UrlConstants.getBaseServer() and passes it with
 * the listener to resolveResult. getAppLiveList depends on shared state, the current address
 * cached in InLifeAddressCacheUtil. The instance is created lazily, with double-checked locking on
 * the PersonalManager class.
 */
package com.belromex.inlife.manager

import com.belromex.app.UrlConstants
import com.belromex.compontlib.http.HttpsManager
import com.belromex.compontlib.http.OkHttpManager
import com.belromex.inlife.model.AppLiveBean
import com.belromex.inlife.model.LiveConfigBean
import com.belromex.inlife.model.LiveListBean
import com.belromex.inlife.model.PersonInfo
import com.belromex.inlife.model.ShopItemBean
import com.belromex.tools.InLifeAddressCacheUtil
import org.kymjs.kjframe.http.impl.BaseHttpManager
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener

class PersonalManager(httpManager: BaseHttpManager) : HttpsManager(httpManager) {

    companion object {

        /**
         * Volatile so that a thread seeing a non-null value outside the lock also sees the
         * finished object.
         */
        @Volatile
        private var instance: PersonalManager? = null

        fun getManager(): PersonalManager {
            if (instance == null) {
                run {
                    synchronized(PersonalManager::class.java) {
                        // Rechecked under the lock, so two threads that both pass the first check
                        // still build only one manager.
                        if (instance == null) {
                            instance =
                                PersonalManager(OkHttpManager.getInstance())
                        }
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * A POST with neither a parameter map nor a result class, which is why the listener is typed
     * with Any.
     */
    fun disableAcount(listener: HttpPostAdapterListener<Any>) {
        // No parameters are passed.
        resolveResult(
            UrlConstants.getBaseServer()+ "ylf/buyer/buyer/disableAccount",
            "post",
            null,
            null,
            0,
            listener
        )
    }

    /**
     * Sends an empty parameter map as a GET, with LiveConfigBean as the result class.
     */
    fun getAppLiveConfig(
        listener: HttpPostAdapterListener<LiveConfigBean>
    ) {
        val params = HashMap<String, String>()
        resolveResult(
            UrlConstants.getBaseServer() + "ylf/liveroom/mobile/tencent/getGlobalConfig",
            "get",
            params,
            LiveConfigBean::class.java,
            0,
            listener
        )
    }

    fun getAppLiveList(
        listener: HttpPostAdapterListener<AppLiveBean>
    ) {
        val params = HashMap<String, String>()
        // The !! means a current cached address must exist before this call; with none, it throws
        // NullPointerException before any request is built. The account id is converted to a
        // string.
        params["sellerAccountId"] = InLifeAddressCacheUtil.getInstance().getCurrentCacheAddress()!!.sellerAccountId.toString()
        resolveResult(
            UrlConstants.getBaseServer() + "ylf/liveroom/mobile/activity/queryList",
            "get",
            params,
            AppLiveBean::class.java,
            0,
            listener
        )
    }

    fun getAppLiveShopList(
        activityId:String,
        pageNumber:Int,
        listener: HttpPostAdapterListener<ShopItemBean>
    ) {
        // pageSize is fixed at 200; only activityId and pageNumber vary from call to call.
        val params = HashMap<String, String>()
        params["activityId"] = activityId
        params["pageSize"] = "200"
        params["pageNumber"] = pageNumber.toString()
        resolveResult(
            UrlConstants.getBaseServer() + "ylf/liveroom/mobile/item/queryShoppingCartItem",
            "get",
            params,
            ShopItemBean::class.java,
            0,
            listener
        )
    }


    /**
     * Sends only the page number, converted to a string, so 3 becomes pageNum=3.
     */
    fun getLiveList(pageNum: Int, listener: HttpPostAdapterListener<LiveListBean>) {
        val params = HashMap<String, String>()
        params["pageNum"] = pageNum.toString()
        resolveResult(
            UrlConstants.getBaseServer() + "ylf/buyer/liveStream/room/list",
            "get",
            params,
            LiveListBean::class.java,
            0,
            listener
        )
    }


    /**
     * Sends no parameters; nothing in the request itself names the user.
     */
    fun getPersonInfo(listener: HttpPostAdapterListener<PersonInfo>) {
        val params = HashMap<String, String>()
        resolveResult(
            UrlConstants.getBaseServer() + "ylf/buyer/buyer/show",
            "get",
            params,
            PersonInfo::class.java,
            0,
            listener
        )
    }
}
