/*
 * Describes auto-received red bag batches; getters turn a null batch list into an empty list and
 * null dates into empty strings.
 */
package com.belromex.inlife.mvp.model

class RedPacketAutoReceiveData {
    var redBagBatches: List<RedBagBatch>? = null
        get() = field ?: ArrayList<RedBagBatch>()

    class RedBagBatch {
        var denomination = 0.0
        var efficientDate: String? = null
            get() = field ?: ""
        var efficientEndDate: String? = null
            get() = field ?: ""
        var useCondition = 0.0
    }
}
