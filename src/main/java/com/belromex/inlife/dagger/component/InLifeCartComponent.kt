/*
 * Dagger component that injects the cart fragment. Its builder takes the contract's View as a
 * bound instance plus the app-wide AppComponent, and InLifeCartModule supplies the Model binding.
 * Both must be passed before build().
 */
package com.belromex.inlife.dagger.component

import com.belromex.compontlib.di.AppComponent
import com.belromex.compontlib.di.scope.ActivityScope
import com.belromex.inlife.dagger.module.InLifeCartModule
import com.belromex.inlife.mvp.contract.InLifeCartContract
import com.belromex.inlife.ui.fragment.InLifeComponentCartFragment

import dagger.BindsInstance
import dagger.Component

/**
 * 生活缴费购物车Fragment 的 Component
 */
@ActivityScope
@Component(
    dependencies = [AppComponent::class],
    modules = [InLifeCartModule::class] )
interface InLifeCartComponent {

    /**
     * Fills the fragment's injectable members from this graph, so it must be called before they
     * are used.
     */
    fun inject(app: InLifeComponentCartFragment)

    @Component.Builder
    interface Builder{
        @BindsInstance
        fun view(view: InLifeCartContract.View): Builder
        fun appComponent(appComponent: AppComponent):Builder
        fun build(): InLifeCartComponent
    }
}
