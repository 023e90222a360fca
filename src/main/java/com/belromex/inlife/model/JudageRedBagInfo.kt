package com.belromex.inlife.model

import com.belromex.data.LuckyMoneyInfo

/**
 * Answer of the red-packet checks: whether the packets can be received, and the packets received.
 */
data class JudageRedBagInfo(
        var isReceive: Boolean = false,
        var redBags: ArrayList<LuckyMoneyInfo> = ArrayList()
)
