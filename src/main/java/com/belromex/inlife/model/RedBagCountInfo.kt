/*
 * Holds four red bag counters, zero by default, settable only inside the class.
 */
package com.belromex.inlife.model

class RedBagCountInfo {
    var canUseCount:Int=0
        private set
    var invalidCount:Int=0
        private set
    var loseCount:Int=0
        private set
    var useCount:Int=0
        private set
}
