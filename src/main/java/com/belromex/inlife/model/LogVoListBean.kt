/*
 * Plain record of six fields, all required since none has a default.
 */
package com.belromex.inlife.model

data class LogVoListBean(
    var accountId: String,
    var groupId: String,
    var headImg: String,
    var logId: String,
    var needNum: Int,
    var nickName: String
)
