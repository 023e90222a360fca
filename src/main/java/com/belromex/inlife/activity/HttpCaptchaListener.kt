/*
 * Saves the captcha info from a reply into the DataSaveUtil singleton, so a value is stored
 * whether or not the reply carries data.
 */
package com.belromex.inlife.activity

import com.belromex.data.CaptchaInfo
import com.belromex.tools.DataSaveUtil
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult

class HttpCaptchaListener internal constructor() : HttpPostAdapterListener<CaptchaInfo>() {
    override fun onResult(statusCode: Int, result: HttpResult<CaptchaInfo>?) {
        if (result!!.jsonResult.data != null) {
            DataSaveUtil.getInstance().setData(result.jsonResult.data)
        } else {
            // A missing payload is replaced by a default CaptchaInfo whose type is "0".
            DataSaveUtil.getInstance().setData(CaptchaInfo().apply {
                captchaType = "0" })
        }
    }
}
