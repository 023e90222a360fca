package com.belromex.inlife.activity

import com.belromex.inlife.model.GiftListBean
import org.kymjs.kjframe.KJActivity
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.ui.KJActivityStack

/**
 * 礼品扣费回调: whatever the answer, the loading dialog that PayActivity opened before the request
 * is closed; a refusal also shows the server message.
 */
class GiftDeductionListener : HttpPostAdapterListener<GiftListBean>() {

    override fun onResult(statusCode: Int, result: HttpResult<GiftListBean>?) {
        dismissLoading()
    }

    override fun onFailResult(statusCode: Int, result: HttpResult<GiftListBean>?) {
        super.onFailResult(statusCode, result)
        dismissLoading()
    }

    override fun onOtherResult(result: HttpResult<GiftListBean>?) {
        super.onOtherResult(result)
        ToastUtils.showMessage(result?.msg)
        dismissLoading()
    }

    private fun dismissLoading() {
        (KJActivityStack.create().findActivity(PayActivity::class.java) as? KJActivity)?.dismissCustomDialog()
    }
}
