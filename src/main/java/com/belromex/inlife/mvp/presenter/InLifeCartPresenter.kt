/*
 * Loads the shop cart through the injected model and hands it to the view. A reply whose success
 * equals "TRUE" is merged so that disabled items, flagged invalid, come before valid ones in
 * allItem. Any other reply shows its message. Errors go to the injected error handler and then
 * hide loading. onDestroy drops the stored data and handler.
 */
package com.belromex.inlife.mvp.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

import com.belromex.compontlib.di.scope.ActivityScope
import com.belromex.compontlib.mvp.BasePresenter
import com.belromex.compontlib.utils.RxUtils
import com.belromex.inlife.modle.InLifeCartInfo
import com.belromex.inlife.mvp.contract.InLifeCartContract

import javax.inject.Inject

import kotlin.jvm.JvmField

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

import org.kymjs.kjframe.data.JsonResult

@ActivityScope
class InLifeCartPresenter @Inject constructor(val model: InLifeCartContract.Model, val mView: InLifeCartContract.View)
    : BasePresenter<InLifeCartContract.Model, InLifeCartContract.View>(model, mView) {

    var mData: InLifeCartInfo? =null

    /**
     * Changes data in place and returns it; items already in allItem stay ahead of the added ones.
     */
    fun dataProcess(data: InLifeCartInfo): InLifeCartInfo {
        data.disabled.forEach{
            it.invalid=true
            data.allItem.add(it)
        }
        data.allItem.addAll(data.valid)
        var count = 0
        // Example: disabled [a, b] and valid [c] give allItem [a, b, c], with only a marked first.
        data.allItem.forEach{
            if (it.invalid){
                if (count==0){
                    it.first = true
                }
                count++
            }
        }
        return data
    }
    
    @Inject
    @JvmField
    var mErrorHandler: RxErrorHandler? = null

    /**
     * Tied to ON_START, not ON_CREATE, and always asks for a pull-to-refresh load.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onCreate() {
        requestCart(true)
    }
    

    /**
     * Clears cart data and handler before the base presenter tears down.
     */
    override fun onDestroy() {
        mData=null
        mErrorHandler = null
        super.onDestroy()
    }

    fun requestCart(pullToRefreash :Boolean){
        //TODO 由具体模块指定店铺
        shopId = "45122"
        // pullToRefreash goes straight to the model, and the shop id is fixed.
        mModel.getData("45122", pullToRefreash).compose(RxUtils.applySchedulers(mRootView))
                .subscribe(object : ErrorHandleSubscriber<JsonResult<InLifeCartInfo>>(mErrorHandler) {
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        // Loading is hidden after the handler has reported the error.
                        mRootView.hideLoading()
                    }

                    override fun onNext(data: JsonResult<InLifeCartInfo>) {
                        // Only a success equal to "TRUE" stores and shows the data.
                        if (data.success.equals("TRUE")){
                            mData = dataProcess(data.data)
                            mRootView.setData(mData!!)
                        }else {
                            mRootView.showMessage(data.message)
                        }
                    }
                })
    }
    private var shopId:String?=null
}
