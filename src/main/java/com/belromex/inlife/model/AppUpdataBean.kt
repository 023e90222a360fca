/*
 * Carries update details; code and reminderRate are nullable and default to 0.
 */
package com.belromex.inlife.model

data class AppUpdataBean(
    var code: Int? = 0,
    var downloadUrl: String,
    var remark: String,
    var editionNo: String,
    var reminderRate: Int? = 0,
    var type: Int,
)
