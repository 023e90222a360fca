/*
 * Builds the store home-page requests: red-bag listing and receiving, the store index, notices,
 * seckill items, and topic pages with their tags. Each method fills a string parameter map or a
 * JSON body and joins a path onto UrlConstants.getBaseServer(). It then passes the request and the
 * listener to a helper inherited from HttpsManager. The index, notice-list and seckill calls share
 * one rule: they add type=2 only when isRange is false. The companion keeps one lazily created
 * instance built on OkHttpManager.getInstance().
 */
package com.belromex.inlife.manager

import com.google.gson.Gson
import com.belromex.app.UrlConstants
import com.belromex.compontlib.http.HttpsManager
import com.belromex.compontlib.http.OkHttpManager
import com.belromex.inlife.model.InLifeIndexData
import com.belromex.inlife.model.IndexSeckillBean
import com.belromex.inlife.model.NoticeBean
import com.belromex.inlife.model.NoticeDetailBean
import com.belromex.inlife.model.RedPacketAutoReceiveData
import com.belromex.inlife.model.SpecialBean
import com.belromex.inlife.model.SpecialTagBean
import com.belromex.tools.DataUtil
import com.belromex.tools.YTXStorage
import org.kymjs.kjframe.http.impl.BaseHttpManager
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener

class IndexManager(httpManager: BaseHttpManager) : HttpsManager(httpManager) {

    /**
     * Sends an empty parameter map as a GET, with RedPacketAutoReceiveData as the result class,
     * the same type that both receive methods use.
     */
    fun autoReceiveRedBag(listener: HttpPostAdapterListener<RedPacketAutoReceiveData>) {
        val params = HashMap<String, String>()
        resolveResult(
            UrlConstants.getBaseServer() + "ylf/buyer/buyer/redbag/list",
            "get",
            params,
            RedPacketAutoReceiveData::class.java,
            0,
            listener
        )
    }


    /**
     * The seller account id goes into the path, not the query. For example, id 15 with isRange
     * false requests ylf/store/index/15 with type=2; with isRange true the map stays empty.
     */
    fun getIndexInfo(
        sellerAccountId: String,
        isRange: Boolean,
        listener: HttpPostAdapterListener<InLifeIndexData>
    ) {
        val params = HashMap<String, String>()
        if (!isRange) {
            params["type"] = "2"
        }
        resolveResult(
            UrlConstants.getBaseServer() + "ylf/store/index/" + sellerAccountId,
            "get",
            params,
            InLifeIndexData::class.java,
            0,
            listener
        )
    }

    /**
     * Only the notice id is sent, as the last path segment, with no query parameters.
     */
    fun getIndexNotice(
        id: String,
        listener: HttpPostAdapterListener<NoticeDetailBean>
    ) {
        val params = HashMap<String, String>()
        resolveResult(
            UrlConstants.getBaseServer() + "ylf/buyer/notice/" + id,
            "get",
            params,
            NoticeDetailBean::class.java,
            0,
            listener
        )
    }

    /**
     * Unlike getIndexInfo, this sends the seller account id as a query parameter, so with isRange
     * true the map holds only sellerAccountId.
     */
    fun getIndexNoticeList(
        sellerAccountId: String,
        isRange: Boolean,
        listener: HttpPostAdapterListener<NoticeBean>
    ) {
        val params = HashMap<String, String>()
        if (!isRange) {
            params["type"] = "2"
        }
        params["sellerAccountId"] = sellerAccountId
        resolveResult(
            UrlConstants.getBaseServer() + "ylf/buyer/notice/list",
            "get",
            params,
            NoticeBean::class.java,
            0,
            listener
        )
    }

    /**
     * Builds the same parameters as getIndexNoticeList: type=2 only when isRange is false, plus
     * sellerAccountId in every case.
     */
    fun getIndexSeckill(
        sellerAccountId: String,
        isRange: Boolean,
        listener: HttpPostAdapterListener<IndexSeckillBean>,
    ) {
        val params = HashMap<String, String>()
        if (!isRange) {
            params["type"] = "2"
        }
        params["sellerAccountId"] = sellerAccountId
        resolveResult(
            UrlConstants.getBaseServer() + "ylf/buyer/seckill/index",
            "get",
            params,
            IndexSeckillBean::class.java,
            0,
            listener
        )
    }

    /**
     * The path is topic/{shipId}/{id}. The tag is always sent, and accountId only when the login
     * check below passes.
     */
    fun getSpecial(
        id: String,
        shipId: String,
        tag: String,
        listener: HttpPostAdapterListener<SpecialBean>
    ) {
        val params = HashMap<String, String>()
        params["tag"] = tag
        // Login status 1 is the only value that adds the account id; any other status leaves the
        // key out.
        if (DataUtil.getLoginStatus() == 1) {
            // Reads the stored accountId, using "" as the default when none has been saved.
            val accountId = YTXStorage.getStringValue("accountId", "")
            params["accountId"] = accountId
        }
        resolveResult(
            UrlConstants.getBaseServer() + "ylf/item/topic/" + shipId + "/" + id,
            "get",
            params,
            SpecialBean::class.java,
            0,
            listener
        )
    }

    /**
     * Uses the same path as getSpecial with /tag appended, and sends no parameters and no account
     * id.
     */
    fun getSpecialTag(
        id: String,
        shipId: String,
        listener: HttpPostAdapterListener<SpecialTagBean>
    ) {
        val params = HashMap<String, String>()
        resolveResult(
            UrlConstants.getBaseServer() + "ylf/item/topic/" + shipId + "/" + id + "/tag",
            "get",
            params,
            SpecialTagBean::class.java,
            0,
            listener
        )
    }

    fun receiveAllRedBag(
        mutableList: List<String>,
        listener: HttpPostAdapterListener<RedPacketAutoReceiveData>
    ) {
        // Gson turns the list into a JSON array such as ["a1","b2"], and an empty list becomes [].
        // jsonResolvePost sends this array as the body instead of a parameter map.
        val send = Gson().toJson(mutableList)
        jsonResolvePost(
            UrlConstants.getBaseServer() + "ylf/buyer/buyer/redbag/receiveAll",
            send,
            RedPacketAutoReceiveData::class.java,
            listener
        )
    }

    /**
     * Receives one batch, named by batchCode as a query parameter, through a GET rather than the
     * JSON POST that receiveAllRedBag uses.
     */
    fun receiveRedBag(batchCode:String,listener: HttpPostAdapterListener<RedPacketAutoReceiveData>) {
        val params = HashMap<String, String>()
        params["batchCode"] = batchCode
        resolveResult(
            UrlConstants.getBaseServer() + "ylf/buyer/buyer/redbag/receive",
            "get",
            params,
            RedPacketAutoReceiveData::class.java,
            0,
            listener
        )
    }

    companion object {
        /**
         * Volatile so that a thread reading instance outside the lock sees a fully built object
         * once another thread has assigned it.
         */
        @Volatile
        private var instance: IndexManager? = null

        fun getManager(): IndexManager {
            // This first check skips locking once the instance exists.
            if (instance == null) {
                run {
                    synchronized(IndexManager::class.java) {
                        // This second check, inside the lock, stops two threads that both passed
                        // the first check from building two instances.
                        if (instance == null) {
                            instance =
                                IndexManager(OkHttpManager.getInstance())
                        }
                    }
                }
            }
            // Cannot be null here: either the first check found an instance or the synchronized
            // block has just assigned one.
            return instance!!
        }

        /**
         * Without this rename, the property's JVM getter would be named getManager and clash with
         * the function above. Java callers use obtainManager() instead, and both return the same
         * instance.
         */
        @get:JvmName("obtainManager")
        val manager: IndexManager
            get() = getManager()
    }
}
