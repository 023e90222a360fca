/*
 * Keeps one lazily created CategoryManager built on the OkHttpManager instance and uses it to
 * request a category list. getCategoryList packs its account and classification ids into a
 * parameter map. It passes them, with the URL and the CategoryResponse type, to the inherited
 * resolveResult, which reports to the given listener.
 */
package com.belromex.inlife.manager

import com.belromex.app.UrlConstants
import com.belromex.compontlib.http.HttpsManager
import com.belromex.compontlib.http.OkHttpManager
import com.belromex.inlife.model.CategoryResponse

import org.kymjs.kjframe.http.impl.BaseHttpManager
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener

class CategoryManager(httpManager: BaseHttpManager) :
    HttpsManager(httpManager) {
    companion object {
        /**
         * Volatile so that a thread passing the unlocked outer null check sees a fully assigned
         * instance.
         */
        @Volatile
        private var instance: CategoryManager? = null

        fun getManager(): CategoryManager {
            if (instance == null) {
                synchronized(PersonalManager::class.java) {
                    // The second check stops two threads that both saw null from each building a
                    // manager.
                    if (instance == null) {
                        val manager: BaseHttpManager = OkHttpManager.getInstance()
                        instance = CategoryManager(manager)
                    }
                }
            }
            return instance!!
        }

        /**
         * Without this name, the property getter would compile to getManager() and clash on the
         * JVM with the function of the same name.
         */
        @get:JvmName("obtainManager")
        val manager: CategoryManager
            get() = getManager()
    }

    fun getCategoryList(
        accountId: String,
        classificationId: String,
        listener: HttpPostAdapterListener<out CategoryResponse?>
    ) {
        val param: HashMap<String, String> = HashMap()
        param["accountId"] = accountId
        param["classificationId"] = classificationId

        resolveResult(UrlConstants.getBaseServer() + "ylf/item/classification/list", "get", param, CategoryResponse::class.java, 0, listener)
    }
}
