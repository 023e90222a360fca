/*
 * Carries the lucky-money entries from the home page's automatic receive. The getter turns a
 * missing list into an empty one, so readers never get null.
 */
package com.belromex.inlife.model

import com.belromex.data.LuckyMoneyInfo

/**
 * 首页自动领取红包实体
 */
class RedPacketAutoReceiveData {

    /**
     * 领取的红包批次号
     */
    var redBagBatches: List<LuckyMoneyInfo>? = null
        get() = field ?: arrayListOf()

    /**
     * Batch shape with an amount, a spending threshold, a validity window and a received flag.
     * Every field starts at zero or false.
     */
    class RedBagBatch {
        /**
         * 金额
         */
        var denomination: Double = 0.0
        /**
         * 使用条件（0 无门槛，>0，满使用条件可用）
         */
        var useCondition: Double = 0.0
        /**
         * 有效开始时间
         */
        var efficientDate: Long = 0
        /**
         * 有效结束时间
         */
        var efficientEndDate: Long = 0
        /**
         * 批次使用有效期
         */
        var validDate: Int = 0
        /**
         * 领取至到成功
         */
        var received: Boolean = false
    }

}
