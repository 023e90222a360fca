/*
 * Dagger module that supplies InLifeCartModel wherever the cart contract's Model is requested.
 */
package com.belromex.inlife.dagger.module

import com.belromex.inlife.mvp.contract.InLifeCartContract
import com.belromex.inlife.mvp.model.InLifeCartModel

import dagger.Binds
import dagger.Module

/**
 * 生活缴费购物车Fragment  的  model
 */
@Module
abstract class InLifeCartModule {

    @Binds
    abstract fun bindInLifeCartModel(model: InLifeCartModel): InLifeCartContract.Model

}
