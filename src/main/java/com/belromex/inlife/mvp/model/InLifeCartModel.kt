/*
 * Fetches a shop's cart by routing the network request through a per-shop cache, with a flag that
 * forces a fresh load.
 */
package com.belromex.inlife.mvp.model

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.belromex.compontlib.di.scope.ActivityScope
import com.belromex.compontlib.integration.IRepositoryManager
import com.belromex.compontlib.mvp.BaseModel
import com.belromex.inlife.api.YTXService
import com.belromex.inlife.modle.InLifeCartInfo
import com.belromex.inlife.mvp.contract.InLifeCartContract
import com.belromex.inlife.mvp.model.cache.CommonCache
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import io.rx_cache2.DynamicKey
import io.rx_cache2.EvictDynamicKey
import javax.inject.Inject
import org.kymjs.kjframe.data.JsonResult
import org.kymjs.kjframe.utils.LoggerUtil

@ActivityScope
class InLifeCartModel @Inject
constructor(api: IRepositoryManager) : BaseModel(api), InLifeCartContract.Model {

    override fun getData(shopId: String, evict: Boolean): Observable<JsonResult<InLifeCartInfo>> {
        // just wraps the request Observable itself before anything subscribes to it, so no request
        // starts here; flatMap passes it to the cache layer, which either runs it or answers from
        // stored data.
        return Observable.just(mRepositoryManager.obtainRetrofitService(YTXService::class.java)
                .shopCart(shopId))
                .flatMap(object : Function<Observable<JsonResult<InLifeCartInfo>>, ObservableSource<out JsonResult<InLifeCartInfo>>> {
                    override fun apply(observabData: Observable<JsonResult<InLifeCartInfo>>): ObservableSource<out JsonResult<InLifeCartInfo>> {
                        return mRepositoryManager.obtainCacheService(CommonCache::class.java)
                                .shopCart(observabData, DynamicKey(shopId), EvictDynamicKey(evict))
                                .map { dataReply -> dataReply.data }
                    }
                })
    }


    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // Only logs; nothing else runs on pause.
        LoggerUtil.d("Release Resource")
    }
}
