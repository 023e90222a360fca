/*
 * Handles the response of an add-to-cart request. Success posts a CarUpdate event on the default
 * EventBus so that subscribers can refresh the cart, while a failure only shows a fixed toast.
 */
package com.belromex.inlife.activity

import com.belromex.inlife.model.CarUpdate
import org.greenrobot.eventbus.EventBus
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils

/**
 * 加入购物车回调
 */
class AddCartResultListener : HttpPostAdapterListener<Any>() {

    override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
        EventBus.getDefault().post(CarUpdate(""))
    }

    override fun onFailResult(statusCode: Int, result: HttpResult<Any>?) {
        super.onFailResult(statusCode, result)
        ToastUtils.showMessage("加入购物车失败")
    }

    /**
     * Other statuses show the server message (null-safe on result) and still post the cart update,
     * just as success does.
     */
    override fun onOtherResult(result: HttpResult<Any>?) {
        super.onOtherResult(result)
        ToastUtils.showMessage(result?.msg)
        EventBus.getDefault().post(CarUpdate(""))
    }
}
