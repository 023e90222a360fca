/*
 * Base activity that gets its content layout from initLayout and returns that id as the result of
 * the parent class's initView.
 */
package com.belromex.inlife.base

import android.os.Bundle

import com.belromex.compontlib.mvp.IPresenter

abstract class BaseActivity<T : IPresenter>: com.belromex.compontlib.base.BaseActivity<T>() {
    override fun initView(savedInstanceState: Bundle?): Int {
        return initLayout()
    }

    /**
     * 初始化layout布局
     */
    abstract fun initLayout(): Int

    override fun onDestroy() {
        super.onDestroy()
    }
}
