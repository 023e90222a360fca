/*
 * Reacts to an add-to-cart request. A failure shows a fixed "adding to cart failed" toast. Success
 * and other results post a CarUpdate event on the default EventBus, so subscribers can refresh the
 * cart.
 */
package com.belromex.inlife.activity

import com.belromex.inlife.model.CarUpdate
import org.greenrobot.eventbus.EventBus
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils

class OnAddListener internal constructor() : HttpPostAdapterListener<Any>() {

    override fun onFailResult(statusCode: Int, result: HttpResult<Any>?) {
        super.onFailResult(statusCode, result)
        ToastUtils.showMessage("加入购物车失败")
    }

    /**
     * Other results also toast the server's message before the cart refresh event is posted.
     */
    override fun onOtherResult(result: HttpResult<Any>?) {
        super.onOtherResult(result)
        ToastUtils.showMessage(result?.msg)
        EventBus.getDefault().post(CarUpdate(""))
    }

    override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
        EventBus.getDefault().post(CarUpdate(""))
    }
}
