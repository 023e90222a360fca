package com.belromex.compontlib.http

import org.kymjs.kjframe.data.Entity
import org.kymjs.kjframe.http.impl.BaseHttpManager
import org.kymjs.kjframe.http.impl.HttpInputStreamListener
import org.kymjs.kjframe.http.impl.HttpManager
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpPostListener

/**
 * Base of the managers: each request they build is handed on to the BaseHttpManager given here
 * (OkHttpManager.getInstance() in the app), which sends it and calls the listener. Method names
 * are the lowercase HttpManager constants ("get", "post", "put", "patch", "delete").
 */
open class HttpsManager(private val httpManager: BaseHttpManager) {

    open fun cancel(tag: Any?) {
        httpManager.cancel(tag)
    }

    /** Answers the response parsed as JsonResult of [entity] (a list of it when [mode] is HttpManager.IS_LIST). */
    @Suppress("UNCHECKED_CAST")
    fun <T> resolveResult(url: String, method: String, params: HashMap<String, out Any?>? = null,
                          entity: Class<out T>? = null, mode: Int = HttpManager.IS_DEFAULT, listener: HttpPostAdapterListener<out T>?) {
        httpManager.resolveResult(url, method, form(params), entity as Class<Any>?, mode, listener)
    }

    /** Answers the bean [entity] builds from the response. */
    @Suppress("UNCHECKED_CAST")
    fun resolveEntity(url: String, method: String, params: HashMap<String, out Any?>? = null,
                      entity: Entity.Builder<*>?, listener: HttpPostListener<*>?) {
        httpManager.resolveEntity(url, method, form(params), entity as Entity.Builder<Entity<*>>?, listener)
    }

    /** Answers the response as a JSONObject (HttpResult.getJsonData). */
    fun resolveJson(url: String, method: String, params: HashMap<String, out Any?>? = null,
                    listener: HttpPostListener<*>?) {
        httpManager.resolveJson(url, method, form(params), listener)
    }

    fun resolveVoid(url: String, method: String, params: HashMap<String, out Any?>?,
                    listener: HttpPostListener<*>?) {
        httpManager.resolveVoid(url, method, form(params), listener)
    }

    fun resolveInputSteam(url: String, method: String, params: HashMap<String, out Any?>?,
                          listener: HttpInputStreamListener<*>?) {
        httpManager.resolveInputSteam(url, method, form(params), listener)
    }

    /** Posts [json] as the body; answers the response as a JSONObject. */
    fun jsonResolveJson(url: String, json: String?, listener: HttpPostListener<*>?) {
        httpManager.jsonResolveJson(url, json, listener)
    }

    fun jsonResolveJsonEntity(url: String, method: String, json: String?, listener: HttpPostListener<*>?) {
        httpManager.jsonResolveJsonEntity(url, method, json, listener)
    }

    @Suppress("UNCHECKED_CAST")
    fun jsonResolveEntity(url: String, json: String?, entity: Entity.Builder<*>?, listener: HttpPostListener<*>?) {
        httpManager.jsonResolveEntity(url, json, entity as Entity.Builder<Entity<*>>?, listener)
    }

    @Suppress("UNCHECKED_CAST")
    fun jsonResolveResult(url: String, json: String?, entity: Class<*>?, mode: Int = HttpManager.IS_DEFAULT,
                          listener: HttpPostAdapterListener<*>?) {
        httpManager.jsonResolveResult(url, json, entity as Class<Any>?, mode, listener)
    }

    @Suppress("UNCHECKED_CAST")
    fun jsonResolvePost(url: String, json: String?, entity: Class<*>?, listener: HttpPostAdapterListener<*>?) {
        httpManager.jsonResolvePost(url, json, entity as Class<Any>?, listener)
    }

    @Suppress("UNCHECKED_CAST")
    fun jsonResolvePut(url: String, json: String?, entity: Class<*>?, listener: HttpPostAdapterListener<*>?) {
        httpManager.jsonResolvePut(url, json, entity as Class<Any>?, listener)
    }

    /** The parameters as the form HttpManager sends: each value as text; null values are left out. */
    private fun form(params: Map<String, *>?): HashMap<String, String>? {
        if (params == null) {
            return null
        }
        val form = HashMap<String, String>()
        for ((key, value) in params) {
            if (value != null) {
                form[key] = value.toString()
            }
        }
        return form
    }
}
