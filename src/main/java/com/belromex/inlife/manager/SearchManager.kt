/*
 * Wraps the store's search-related HTTP endpoints. Each method puts its arguments into a string
 * map and passes it to the inherited resolveResult, along with the full URL, the HTTP verb, the
 * response model class and the caller's listener. The three product-listing calls read the stored
 * "isRange" flag themselves and add type=2 when it is false. The dialog call instead takes that
 * flag as an argument. One shared instance, built on OkHttpManager, is handed out through the
 * companion object.
 */
package com.belromex.inlife.manager

import android.text.TextUtils
import com.belromex.app.UrlConstants
import com.belromex.compontlib.http.HttpsManager
import com.belromex.compontlib.http.OkHttpManager
import com.belromex.inlife.model.InLifeGuessGoodListInfo
import com.belromex.inlife.model.InLifeKeyWordSearchGoodListInfo
import com.belromex.inlife.model.IndexDialogBean
import com.belromex.inlife.model.SearchTermsData
import com.belromex.tools.YTXStorage
import org.kymjs.kjframe.http.impl.BaseHttpManager
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener

class SearchManager(httpManager: BaseHttpManager) : HttpsManager(httpManager) {


    /**
     * An optional argument becomes a parameter only when it is non-null, so an empty string is
     * still sent. For example, keyword "tea" with every other option null and "isRange" never
     * stored sends sellerAccountId, keyword=tea and type=2.
     */
    fun search(sellerAccountId: String, keyword: String?, brandId: String?, categoryId: String?, lowPrice: String?,highPrice: String?
               , sort: String?, sortType: String?, pageNum: String?,listener: HttpPostAdapterListener<out InLifeKeyWordSearchGoodListInfo?>) {
        val map = HashMap<String, String>()
        map["sellerAccountId"]=sellerAccountId
        keyword?.let {
            map["keyword"]=keyword
        }
        brandId?.let {
            map["brandId"]=brandId
        }
        categoryId?.let {
            map["categoryId"]=categoryId
        }
        lowPrice?.let {
            map["lowPrice"]=lowPrice
        }
        highPrice?.let {
            map["highPrice"]=highPrice
        }
        sort?.let {
            map["sort"]=sort
        }
        sortType?.let {
            map["sortType"]=sortType
        }
        pageNum?.let {
            map["pageNum"]=pageNum
        }
        // The flag defaults to false, so a device that never saved "isRange" always gets type=2.
        if (!YTXStorage.getBooleanValue("isRange",false)){
            map["type"] = "2"
        }
        resolveResult(UrlConstants.getBaseServer() + "ylf/search/search", "get", map, InLifeKeyWordSearchGoodListInfo::class.java, 0,listener)
    }

    /**
     * pageNum is dropped only when null, but orderBy is dropped when it is empty as well. Its
     * value is sent under the key "sort".
     */
    fun guess(sellerAccountId: String, pageNum: String?, orderBy: String, listener: HttpPostAdapterListener<InLifeGuessGoodListInfo>) {
        val map = HashMap<String, String>()
        map["sellerAccountId"]=sellerAccountId
        pageNum?.let {
            map["pageNum"]=pageNum
        }
        if (!YTXStorage.getBooleanValue("isRange",false)){
            map["type"] = "2"
        }
        if (!TextUtils.isEmpty(orderBy)){
            map["sort"]=orderBy
        }
        resolveResult(UrlConstants.getBaseServer() + "ylf/search/guess", "get", map, InLifeGuessGoodListInfo::class.java, 0,listener)
    }

    //猜你喜欢传sku
    /**
     * 猜你喜欢
     * sellerAccountId           Yes   String     店铺编码
     * pageNum                   No    String     页数
     * sort                      No    String     商品排序
     * itemId                     否     String     商品skuid
     * */
    fun guessForGoods(sellerAccountId: String, pageNum: String?, orderBy: String, itemId:String="", listener: HttpPostAdapterListener<InLifeGuessGoodListInfo>) {
        // This uses the same endpoint and parameters as guess, plus itemId. The default empty
        // itemId is skipped, so a call without it sends exactly what guess would.
        val map = HashMap<String, String>()
        map["sellerAccountId"]=sellerAccountId
        pageNum?.let {
            map["pageNum"]=pageNum
        }
        if (!YTXStorage.getBooleanValue("isRange",false)){
            map["type"] = "2"
        }
        if (!TextUtils.isEmpty(orderBy)){
            map["sort"]=orderBy
        }
        if (!TextUtils.isEmpty(itemId)){
            map["itemId"]=itemId
        }
        resolveResult(UrlConstants.getBaseServer() + "ylf/search/guess", "get", map, InLifeGuessGoodListInfo::class.java, 0,listener)
    }

    /**
     * The request sends no parameters at all.
     */
    fun searchTerms(listener: HttpPostAdapterListener<SearchTermsData>) {
        val map = HashMap<String, String>()
        resolveResult(UrlConstants.getBaseServer() + "ylf/search/search/terms", "get", map, SearchTermsData::class.java, 0,listener)
    }

    /**
     * The term is sent as given, even when it is empty.
     */
    fun searchTermsPrefix(term:String,listener: HttpPostAdapterListener<SearchTermsData>) {
        val map = HashMap<String, String>()
        map["term"]=term
        resolveResult(UrlConstants.getBaseServer() + "ylf/search/search/terms/prefix", "post", map, SearchTermsData::class.java, 0,listener)
    }

    /**
     * The result class is Any, so no search-specific model is bound to this response.
     */
    fun clearSearchTerms(listener: HttpPostAdapterListener<Any>) {
        val map = HashMap<String, String>()
        resolveResult(UrlConstants.getBaseServer() + "ylf/search/search/terms/clear", "post", map, Any::class.java, 0, listener)
    }

    /**
     * sellerAccountId goes into the URL path, not the parameter map. type=2 follows the caller's
     * isRange argument rather than the stored flag.
     */
    fun dialog(sellerAccountId: String, isRange: Boolean,listener: HttpPostAdapterListener<IndexDialogBean>) {
        val map = HashMap<String, String>()
        if (!isRange){
            map["type"] = "2"
        }
        resolveResult(UrlConstants.getBaseServer() + "ylf/store/dialog/" + sellerAccountId, "get", map, IndexDialogBean::class.java, 0,listener)
    }
    companion object {
        @Volatile
        private var instance: SearchManager? = null
        val manager: SearchManager
            get() {
                if (instance == null) {
                    synchronized(SearchManager::class.java) {
                        if (instance == null) {
                            val okHttpManager = OkHttpManager.getInstance()
                            instance = SearchManager(okHttpManager)
                        }
                    }
                }
                // Safe to force-unwrap here, because the lock block always assigns instance and
                // nothing clears it.
                return instance!!
            }

        /**
         * On the JVM, the property getter already takes the name getManager, so this function is
         * exposed to Java as obtainManager.
         */
        @JvmName("obtainManager")
        fun getManager(): SearchManager = manager
    }
}
