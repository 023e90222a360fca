/*
 * Listener for an app-update reply: a normal result triggers no action, and other results go to
 * the base adapter's handling.
 */
package com.belromex.inlife.activity

import com.belromex.inlife.model.AppUpdataBean
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult

class AppStartListener internal constructor() : HttpPostAdapterListener<AppUpdataBean>() {

    override fun onOtherResult(result: HttpResult<AppUpdataBean>?) {
        super.onOtherResult(result)
    }

    override fun onResult(statusCode: Int, result: HttpResult<AppUpdataBean>) {
    }

}
