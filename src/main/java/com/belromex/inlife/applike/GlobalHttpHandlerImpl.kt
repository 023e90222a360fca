/*
 * Handles every HTTP request and response for the app. Before a request it rebuilds User-Agent and
 * the cookie headers from cookies held in memory and the saved cid. After a response it stores
 * Set-Cookie values in memory and persists cid and remember-me to the "setting_preferences" shared
 * preferences. A 403 while loginstatus is 0 also triggers a reflective call to
 * tokenConfirmationFail. onHttpRequestBefore must run before getDefaultUserAgent, because it
 * creates the ToolNetwork that the user agent reads.
 */
package com.belromex.inlife.applike

import android.content.Context
import android.os.Build

import com.belromex.compontlib.http.GlobalHttpHandler

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import java.util.concurrent.ConcurrentHashMap

import org.kymjs.kjframe.tools.ToolNetwork

/**
 * 全局请求参数统一配置
 */
class GlobalHttpHandlerImpl(context: Context) : GlobalHttpHandler {

    val context: Context = context
    /**
     * This stays null until onHttpRequestBefore assigns it, and getDefaultUserAgent dereferences
     * it with !!.
     */
    private var toolNetwork: ToolNetwork? = null
    private val COOKIE = "cookie"

    private val CID = "cid"
    private val REMEMBER = "remember-me"
    /**
     * Maps each cookie name to its value. A later Set-Cookie with the same name overwrites the
     * earlier value.
     */
    private val inMemoryCookies = ConcurrentHashMap<String, String>(8)

    private fun getDefaultUserAgent(): String {
        return "YTX/ (Linux; U ; Android ${Build.VERSION.RELEASE}/${Build.VERSION.SDK_INT})${Build.MANUFACTURER}/${Build.MODEL}" +
                " Screen_size${Build.DEVICE} Language/zh_CN NetType/${toolNetwork!!.networkType}"
    }

    private fun getPreference(key: String): String {
        return "${context.getSharedPreferences("setting_preferences", Context.MODE_PRIVATE).getString(key, "")}"
    }

    /**
     * The separator is added only when the builder already has text. For example, {cid=7,
     * remember-me=abc} becomes "cid=7; remember-me=abc", in the map's iteration order.
     */
    private fun prepareCookieHeader(cookies: Map<String, String>?, headerValue: StringBuilder) {
        cookies?.entries?.forEach {
            val key = it.key
            val value = it.value

            if (headerValue.isNotEmpty()) {
                headerValue.append("; ")
            }

            headerValue.append(key)
            headerValue.append("=")
            headerValue.append(value)
        }
    }

    private fun setCookie(response: Response) {
        val setCookieList = response.headers("Set-Cookie")

        setCookieList?.forEach {
            val cookie = it
            // Attributes after the first ';' are dropped. For example, "cid=7; Path=/" gives key
            // "cid" and value "7".
            val cookieOnly = cookie.split(Regex(";"), 2)[0]
            val equalsSignIndex = cookieOnly.indexOf('=')
            val key = cookieOnly.substring(0, equalsSignIndex)
            val value = cookieOnly.substring(equalsSignIndex + 1)

            inMemoryCookies[key] = value
        }

        // setPreference ignores null and empty values, so a cookie missing from memory leaves the
        // previously saved value in place.
        if (inMemoryCookies.size > 0) {
            val remember = inMemoryCookies[REMEMBER]
            val cid = inMemoryCookies[CID]
            // 保存cookie
            setPreference(CID, cid)
            setPreference(COOKIE, remember)
        }
    }

    override fun onHttpRequestBefore(chain: Interceptor.Chain, request: Request): Request {
        // The ToolNetwork is recreated on every request, so the NetType in the user agent reflects
        // the current network.
        toolNetwork = ToolNetwork().init(context)
        // 将cookie添加到请求头
        val cookieHeader = StringBuilder(256)
        prepareCookieHeader(inMemoryCookies, cookieHeader)

        return request.newBuilder()
                .removeHeader("User-Agent").addHeader("User-Agent", getDefaultUserAgent()) // 重新添加头部User-Agent
                .removeHeader("Cookie").addHeader("Cookie", cookieHeader.toString())  // 添加Cookie
                .removeHeader(COOKIE).addHeader(COOKIE, "remember-me=REMEMBER_ME_TOKEN_PLACEHOLDER;cid=${getPreference(CID)}")
                .build()
    }

    override fun onHttpResultResponse(httpResult: String?, chain: Interceptor.Chain?, response: Response?): Response? {
        /***
         * 搞一个直接剔除登录的验证
         */
        val sharedPreferences = context.getSharedPreferences("setting_preferences", Context.MODE_PRIVATE)
        // The failure hook runs only when both conditions hold: a 403 status and a stored
        // loginstatus of 0, which is also the default.
        if (response != null && response.code == 403) {
            if (sharedPreferences.getInt("loginstatus", 0) == 0) {//校验不通过
                try {
                    // Looked up by reflection, so this module has no compile-time link to
                    // com.belromex.tools. Any failure is only printed.
                    val c = Class.forName("com.belromex.tools.Constant")
                    val m = c.getMethod("tokenConfirmationFail")
                    m.invoke(c)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        // Cookies are recorded for every response, 403 included.
        setCookie(response!!)
        return response
    }

    /**
     * Writes only when the value is non-empty and differs from the stored one. commit() writes
     * synchronously. Returning this allows chained calls.
     */
    fun setPreference(key: String, value: String?): GlobalHttpHandlerImpl {
        val preference = getPreference(key)

        if (value != null && value.isNotEmpty()) {
            if (value != preference) {
                val editor = context.getSharedPreferences("setting_preferences", Context.MODE_PRIVATE).edit()
                editor.putString(key, value)
                editor.commit()
            }
        }
        return this
    }
}
