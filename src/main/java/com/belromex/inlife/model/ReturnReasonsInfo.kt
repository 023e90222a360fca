package com.belromex.inlife.model

import java.io.Serializable

/**
 * 售后原因列表（ylf/buyer/buyer/disputes/reasons）
 * A chosen entry travels inside CancleOrderInfo, so both are Serializable.
 */
class ReturnReasonsInfo {
    var reasonList: ArrayList<ReasonListEntity> = arrayListOf()

    class ReasonListEntity : Serializable {
        //原因模板id
        var id: Long = 0L
        //原因
        var reason: String = ""
        //是否选中（只在选择对话框中使用）
        var checked: Boolean = false
    }
}
