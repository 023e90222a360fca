/*
 * Registers this module's InLifeUIRouter with the shared UIRouter on onCreate and removes it on
 * onStop.
 */
package com.belromex.inlife.applike

import android.app.Application

import com.belromex.compontlib.applicationlike.IApplicationLike
import com.belromex.compontlib.router.ui.UIRouter
import com.belromex.inlife.compouirouter.InLifeUIRouter

class InLifeApplike : IApplicationLike{
    init {
        instance = this
    }

    companion object {
        /**
         * Each construction overwrites this, and reading it before any instance exists throws.
         */
        lateinit var instance: InLifeApplike
    }

    internal var uiRouter = UIRouter.getInstance()
    internal var inLifeUIRouter = InLifeUIRouter.getInstance()

    override fun onCreate(application: Application) {
        uiRouter.registerUI(inLifeUIRouter)
    }

    override fun onStop(application: Application) {
        uiRouter.unregisterUI(inLifeUIRouter)
    }
}
