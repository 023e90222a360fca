package com.belromex.bean

import java.io.Serializable

/**
 * One group of a group-buy order (item/collective/collective-item): the product, the group's
 * state and end time, its members, and the server time to count down against.
 */
class CollectiveItemData : Serializable {
    var collectiveItem: CollectiveItem? = null
    var collective: Collective? = null
    var accounts: MutableList<Account>? = null
    var now: Long = 0

    class CollectiveItem : Serializable {
        var id: String? = null
        var itemId: String? = null
        var itemName: String? = null
        var img: String? = null
        var activityPrice: Double = 0.0
        var marketPrice: Double = 0.0
        var collectiveNum: Int = 0
    }

    /** status: 2 forming, 1 complete, 0 failed; remain is the number of places left. */
    class Collective : Serializable {
        var id: Long = 0
        var status: Int = 0
        var remain: Int = 0
        var collectiveEndDate: Long = 0
    }

    class Account : Serializable {
        var nickName: String? = null
        var headImg: String? = null
    }
}
