/*
 * Declares an RxCache provider that keeps the shop cart result for two minutes per dynamic key,
 * and evicts that entry when the evict key asks it to.
 */
package com.belromex.inlife.mvp.model.cache

import com.belromex.inlife.modle.InLifeCartInfo

import io.reactivex.Observable
import io.rx_cache2.DynamicKey
import io.rx_cache2.EvictDynamicKey
import io.rx_cache2.LifeCache
import io.rx_cache2.Reply

import java.util.concurrent.TimeUnit

import org.kymjs.kjframe.data.JsonResult

interface CommonCache {
    @LifeCache(duration = 2, timeUnit = TimeUnit.MINUTES)
    fun shopCart(cartInfo: Observable<JsonResult<InLifeCartInfo>>, id: DynamicKey, evictDynamicKey: EvictDynamicKey)
    : Observable<Reply<JsonResult<InLifeCartInfo>>>
}
