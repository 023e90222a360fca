/*
 * Named, checkable entry with its own list of checkable time strings; every field defaults to
 * empty or false.
 */
package com.belromex.inlife.model

import java.util.ArrayList

data class SelfTimeBean(
    var isCheck: Boolean = false,
    var name: String = "",
    var timeList: ArrayList<TimeBean> = ArrayList(),
    var time: String = ""
) {
    data class TimeBean(var isCheck: Boolean = false, var time: String = "")
}
