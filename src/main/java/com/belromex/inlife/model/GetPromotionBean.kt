/*
 * Carries a single promotion code string, which is empty by default.
 */
package com.belromex.inlife.model

data class GetPromotionBean(

        //推广码
        var spreadNumber:String=""
)
