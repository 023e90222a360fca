/*
 * Builds three GET requests: the mall landing page, one shop's goods and one shop's physical
 * details. Each writes its query into the URL, passes an empty parameter map, and goes to the
 * inherited resolveResult with its response class and listener. getManager lazily creates one
 * shared instance on OkHttpManager.getInstance().
 */
package com.belromex.manager

import com.belromex.app.UrlConstants
import com.belromex.bean.WelcomeMallChangeVersionInfo
import com.belromex.compontlib.http.HttpsManager
import com.belromex.compontlib.http.OkHttpManager
import com.belromex.data.SellerShopGoodsListInfo
import com.belromex.data.SellerShopInfo
import org.kymjs.kjframe.http.impl.BaseHttpManager
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener

class MallChangeVersionManager(httpManager: BaseHttpManager) : HttpsManager(httpManager) {

    fun getWelcomeMallChangeVersionInfo(pageNum: Int, listener: HttpPostAdapterListener<WelcomeMallChangeVersionInfo>) {
        val map = HashMap<String, Any>()
        // For pageNum 2 the URL ends in
        // cms/index/sub/page/mall?path=/sub/index/1.5.7/mall&pageNum=2.
        resolveResult<WelcomeMallChangeVersionInfo>(UrlConstants.getBaseServer() + "cms/index/sub/page/mall?path=" + "/sub/index/1.5.7/mall&pageNum=" + pageNum, "get", map, WelcomeMallChangeVersionInfo::class.java, 0, listener)
    }

    fun getWelcomeMallChangeVersionGoodsListInfo(pageNum: Int, sellerShopId: String, listener: HttpPostAdapterListener<SellerShopGoodsListInfo>) {
        val map = HashMap<String, Any>()
        // Sorting and filters are fixed. For example, sellerShopId 42 and pageNum 1 give
        // item/shop/42?pageNum=1&sortType=desc&sort=default&categoryId=&keyword=.
        resolveResult<SellerShopGoodsListInfo>(UrlConstants.getBaseServer() + "item/shop/" + sellerShopId + "?pageNum=" + pageNum + "&sortType=desc&sort=default&categoryId=&keyword=", "get", map, SellerShopGoodsListInfo::class.java, 0, listener)
    }

    fun getSellerShopInfo(sellerShopId: String, listener: HttpPostAdapterListener<SellerShopInfo>) {
        val map = HashMap<String, Any>()
        resolveResult<SellerShopInfo>(UrlConstants.getBaseServer() + "item/shop/" + sellerShopId + "/physical", "get", map, SellerShopInfo::class.java, 0, listener)

    }

    companion object {
        @Volatile
        private var instance: MallChangeVersionManager? = null
        fun getManager(): MallChangeVersionManager {
            if (instance == null) {
                // The lock is the ThreeBigActivityManager class, so this getManager and that one
                // wait on the same monitor. The second null check stops two threads that both
                // passed the first check from creating two instances.
                synchronized(ThreeBigActivityManager::class.java) {


                    if (instance == null) {
                        val httpManager = OkHttpManager.getInstance()
                        // If OkHttpManager.getInstance() returns null, !! throws and the field
                        // stays null, so a later call tries again.
                        instance = MallChangeVersionManager(httpManager!!)
                    }
                }
            }
            return instance as MallChangeVersionManager
        }
    }
}
