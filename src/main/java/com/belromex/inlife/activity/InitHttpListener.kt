/*
 * Saves the spreadNumber from a promotion reply into YTXStorage under the key "spreadNumber",
 * where other code can read it by that key.
 */
package com.belromex.inlife.activity

import com.belromex.inlife.model.GetPromotionBean
import com.belromex.tools.YTXStorage
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult

class InitHttpListener internal constructor() : HttpPostAdapterListener<GetPromotionBean>() {

    override fun onResult(statusCode: Int, result: HttpResult<GetPromotionBean>) {
        YTXStorage.setStringValue("spreadNumber", result.jsonResult.data.spreadNumber)
    }

}
