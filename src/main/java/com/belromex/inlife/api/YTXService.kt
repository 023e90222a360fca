/*
 * Declares a Retrofit GET endpoint that fetches the cart for a given shop id as an RxJava
 * Observable of JsonResult.
 */
package com.belromex.inlife.api

import com.belromex.inlife.modle.InLifeCartInfo

import io.reactivex.Observable

import org.kymjs.kjframe.data.JsonResult

import retrofit2.http.GET
import retrofit2.http.Query

interface YTXService {

    @GET("ylf/trade/cart")
    fun shopCart(@Query("shop_id") shop_id: String): Observable<JsonResult<InLifeCartInfo>>
}
