/*
 * Holds group-buy data as a combination record plus one page of items, with a flag for whether
 * another page follows. Item exposes its combination price and base price as two-decimal strings
 * for display.
 */
package com.belromex.inlife.model

data class GroupBuyBean(
    var combinationVo: CombinationVo,
    var page: Page
){
    data class CombinationVo(
        var carriage :Double,
        var combinationId :Long,
        var currentTime :Long,
        var img :String,
        var itemCombinationStatus :Any,
        var itemId :Long,
        var logVoList :List<Any>,
        var mark :String,
        var stopTime :Long,
        var type :Int
    )

    data class Page(
        var hasNextPage: Boolean,
        var list: ArrayList<Item>
    ) {
        data class Item(
            var combinationPrice :Double,
            var combinationType :Int,
            var img :String,
            var groupId: String,
            var itemId :Long,
            var peopleNumber :Int,
            var price :Double,
            var sellerAccountId :Int,
            var title :String,
            var type :Int
        ){
            /**
             * Recomputed on each read, so 12.5 gives "12.50"; String.format uses the default
             * locale, which may print a comma separator.
             */
            val groupPrice : String
                get() = String.format("%.2f",combinationPrice)

            /**
             * Formats price the same way as groupPrice, e.g. 3.456 becomes "3.46".
             */
            fun getprice() : String = String.format("%.2f",price)

        }
    }
}
