/*
 * Wraps a list of flash-sale items, each with stock, limit, price and status fields, and gives
 * both prices as two-decimal text.
 */
package com.belromex.inlife.model

data class SeckillListBean(
        var dataList: List<Data>
) {
    data class Data(
            //已抢数量
            var buyerNum: Int,
            var img: String,
            var itemId: Long,
            //个人限购量
            var limitNumber: Int,
            //原价
            var price: Double,
            //秒杀价
            var seckillPrice: Double,
            //秒杀库存       剩余库存
            var seckillStock: Int,
            //原销量
            var stockNum: Int,
            //是否自提（0不是，1是）
            var selfMention: Int = 0,
            //进行状态
            var state: String,
            var sellerAccountId: Long,
            var seckillStatus: Int,
            var itemStatus: Int,
            var title: String
    )
    {
        /**
         * Formats with the default locale, so 12.5 becomes "12.50" and 3.456 rounds to "3.46".
         * Some locales print a comma separator.
         */
        fun getprice(): String{
            return String.format("%.2f", price)
        }
        /**
         * Same two-decimal formatting as getprice, applied to seckillPrice.
         */
        fun getseckillPrice(): String{
            return String.format("%.2f", seckillPrice)
        }
    }
}
