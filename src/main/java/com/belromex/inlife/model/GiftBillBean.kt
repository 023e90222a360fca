/*
 * Wraps one page of gift bill items with a flag telling whether another page follows.
 */
package com.belromex.inlife.model

data class GiftBillBean(
        //分页
        var bills: Bills,
) {
    data class Bills(
            //是否还有下一页
            var hasNextPage: Boolean,
            //账单数据
            var list: MutableList<GiftBillItemBean>
    )
}
