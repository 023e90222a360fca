package com.belromex.bean

/**
 * What the device remembers of the home page's activity popup: the popup (how often it shows,
 * picture, link id and type), the morning the record was last renewed, and whether the user
 * closed it today or it was already shown. Kept as JSON in YTXStorage.
 */
data class TankuangBean(
        var times: String?,
        var pic: String?,
        var id: String?,
        var type: String?,
        var updateTime: Long,
        var isTodayClose: Boolean,
        var isAlreadyShow: Boolean
)
