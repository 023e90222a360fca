/*
 * Fetches one page of the reduce detail list for a seller through a POST with form parameters. It
 * keeps a single lazily created manager built on OkHttpManager.getInstance().
 */
package com.belromex.inlife.manager

import com.belromex.app.UrlConstants
import com.belromex.compontlib.http.HttpsManager
import com.belromex.compontlib.http.OkHttpManager
import com.belromex.inlife.model.ReduceDetailInfo
import org.kymjs.kjframe.http.impl.BaseHttpManager
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener

class ReduceManager(httpManager: BaseHttpManager) : HttpsManager(httpManager) {

    companion object {

        /**
         * Volatile so that threads checking instance outside the lock see the finished object.
         */
        @Volatile
        private var instance: ReduceManager? = null

        fun getManager(): ReduceManager {
            if (instance == null) {
                run {
                    // The lock object is the SearchManager class, not ReduceManager; the inner
                    // null check still ensures that only one ReduceManager is created.
                    synchronized(SearchManager::class.java) {
                        if (instance == null) {
                            instance =
                                ReduceManager(OkHttpManager.getInstance())
                        }
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * All three values are passed through unchanged as strings, e.g. pageNumber "1". They are sent
     * as form parameters with "post" rather than in the path.
     */
    fun getReduceDetailInfo(
        pageNumber:String,
        reduceId:String,
        sellerAccountId:String,
        listener: HttpPostAdapterListener<ReduceDetailInfo>
    ){
        var params = HashMap<String,String>()
        params["pageNumber"] = pageNumber
        params["reduceId"] = reduceId
        params["sellerAccountId"] = sellerAccountId
        resolveResult(
            UrlConstants.getBaseServer() + "ylf/buyer/buyer/reduce/list",
            "post",
            params,
            ReduceDetailInfo::class.java,
            0,
            listener
        )
    }
}
