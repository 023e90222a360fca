/*
 * Builds GET requests for the specials list and the two fen item lists, and hands each to the
 * inherited resolveResult with its response class and listener. getSpecials sends status and
 * pageNum in the parameter map and picks its path from threeActivityTag. The two fen methods write
 * their query into the URL and leave the map empty. getManager keeps one lazily created shared
 * instance.
 */
package com.belromex.manager

import com.belromex.app.UrlConstants
import com.belromex.bean.MallWelcomeFansGroupInfo
import com.belromex.bean.SpecialsInfo
import com.belromex.bean.WelcomeFansGroupInfo
import com.belromex.compontlib.http.HttpsManager
import com.belromex.compontlib.http.OkHttpManager
import org.kymjs.kjframe.http.impl.BaseHttpManager
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener

class ThreeBigActivityManager(httpManager: BaseHttpManager) : HttpsManager(httpManager) {

    fun getSpecials(threeActivityTag: Int, status: String, pageNum: String, listener: HttpPostAdapterListener<SpecialsInfo>) {
        val map = HashMap<String, Any>()
        map["status"] = status
        map["pageNum"] = pageNum
        // threeActivityTag 0 selects activity/pin/specials. Any other value, such as 1, selects
        // activity/mall/pin/specials.
        val path = if (threeActivityTag == 0) {
            "activity/pin/specials"
        } else {
            "activity/mall/pin/specials"
        }
        resolveResult<SpecialsInfo>(UrlConstants.getBaseServer() + path, "get", map, SpecialsInfo::class.java, 0, listener)
    }

    /**
     * fenBlockId is sent only when status is "6", and with status null only pageNum is sent. For
     * example, status "6", pageNum 1 and fenBlockId "3" give
     * "activity/mall/fen/items?status=6&pageNum=1&fenBlockId=3".
     */
    fun getMallWelcomeFansGroupInfo(status: String?, pageNum: Int, fenBlockId: String?, listener: HttpPostAdapterListener<MallWelcomeFansGroupInfo>) {
        val map = HashMap<String, Any>()
        if (status == null) {
            resolveResult<MallWelcomeFansGroupInfo>(UrlConstants.getBaseServer() + "activity/mall/fen/items?pageNum=" + pageNum, "get", map, MallWelcomeFansGroupInfo::class.java, 0, listener)
        } else if (status == "6") {
            // fenBlockId is appended by string concatenation, so a null value is written as the
            // text null.
            resolveResult<MallWelcomeFansGroupInfo>(UrlConstants.getBaseServer() + "activity/mall/fen/items?status=" + status + "&pageNum=" + pageNum + "&fenBlockId=" + fenBlockId, "get", map, MallWelcomeFansGroupInfo::class.java, 0, listener)
        } else {
            resolveResult<MallWelcomeFansGroupInfo>(UrlConstants.getBaseServer() + "activity/mall/fen/items?status=" + status + "&pageNum=" + pageNum, "get", map, MallWelcomeFansGroupInfo::class.java, 0, listener)
        }
    }

    /**
     * Uses the same three-way split as getMallWelcomeFansGroupInfo, but under activity/fen/items.
     * For example, status "2" and pageNum 3 give activity/fen/items?status=2&pageNum=3, and
     * fenBlockId is ignored.
     */
    fun getWelcomeFansGroupInfo(status: String?, pageNum: Int, fenBlockId: String?, listener: HttpPostAdapterListener<WelcomeFansGroupInfo>) {
        val map = HashMap<String, Any>()
        if (status == null) {
            resolveResult<WelcomeFansGroupInfo>(UrlConstants.getBaseServer() + "activity/fen/items?pageNum=" + pageNum, "get", map, WelcomeFansGroupInfo::class.java, 0, listener)
        } else if (status == "6") {
            resolveResult<WelcomeFansGroupInfo>(UrlConstants.getBaseServer() + "activity/fen/items?status=" + status + "&pageNum=" + pageNum + "&fenBlockId=" + fenBlockId, "get", map, WelcomeFansGroupInfo::class.java, 0, listener)
        } else {
            resolveResult<WelcomeFansGroupInfo>(UrlConstants.getBaseServer() + "activity/fen/items?status=" + status + "&pageNum=" + pageNum, "get", map, WelcomeFansGroupInfo::class.java, 0, listener)
        }
    }

    companion object {
        @Volatile
        private var instance: ThreeBigActivityManager? = null
        fun getManager(): ThreeBigActivityManager {
            if (instance == null) {
                // The @Volatile field lets the unlocked first check see an instance published by
                // another thread. The locked second check keeps creation to one instance.
                synchronized(ThreeBigActivityManager::class.java) {


                    if (instance == null) {
                        val httpManager = OkHttpManager.getInstance()
                        // A null from OkHttpManager.getInstance() makes !! throw before the field
                        // is set, so the next call retries.
                        instance = ThreeBigActivityManager(httpManager!!)
                    }
                }
            }
            return instance as ThreeBigActivityManager
        }
    }
}
