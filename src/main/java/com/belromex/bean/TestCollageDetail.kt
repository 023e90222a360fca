package com.belromex.bean

/**
 * One row of CollageDetailAdapter: its type (MODEL_TYPE_BASIC or MODEL_TYPE_GOODS) picks the row.
 */
class TestCollageDetail {
    var type: Int = 0
}
