/*
 * Stores tags and account from a successful account reply (status 200 and result true) in
 * UserData; any other reply changes nothing.
 */
package com.belromex.inlife.activity

import com.belromex.data.UserAccountInfo
import com.belromex.tools.DataUtil
import com.belromex.tools.UserData
import org.kymjs.kjframe.http.impl.HttpPostListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.StringUtil

internal object AppInitListener : HttpPostListener<UserAccountInfo> {
    override fun onResult(i: Int, result: HttpResult<UserAccountInfo>) {
        if (i == 200) {
            val userAccountInfo = result.data
            if (userAccountInfo.result) {
                UserData.setTags(userAccountInfo.tags)
                UserData.setAccountInfo(userAccountInfo.account)
                // Reads back the account just stored; an empty mobile leaves DataUtil's earlier
                // value in place.
                if (!StringUtil.isEmpty(UserData.getAccountInfo().mobile))
                    DataUtil.setMobile(UserData.getAccountInfo().mobile)
            }
        }
    }
}
