/*
 * Receives a ResultDate reply and ignores it, since onResult has an empty body for every status.
 */
package com.belromex.inlife.activity

import com.belromex.data.ResultDate
import org.kymjs.kjframe.http.impl.HttpPostListener
import org.kymjs.kjframe.http.impl.HttpResult

internal object GetDeviceInfoListener : HttpPostListener<ResultDate> {
    override fun onResult(i: Int, result: HttpResult<ResultDate>) {}

}
