/*
 * Runs a one-time lazy data fetch for fragments. Both view-creation hooks build the view through
 * the subclass's createDataBinding. lazyFetchData runs only once the view exists and the fragment
 * is marked visible. Two flags, shared by the lifecycle callbacks, track whether the view is ready
 * and whether the fetch has already happened. Destroying the view clears both, so a recreated view
 * fetches again.
 */
package com.belromex.inlife.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.belromex.compontlib.mvp.IPresenter

abstract class BaseFragment<T : IPresenter>: com.belromex.compontlib.base.BaseFragment<T>() {

    //标志位 判断已经初始化completed
    var isViewPrepared: Boolean = false
    //标志位 判断是否已经进行了加载
    var hasFetchData: Boolean = false


    override fun setData(data: Any?) {
    }

    protected override fun inflaterView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        bundle: Bundle?
    ): View {
        return createDataBinding(
            inflater,
            container,
            bundle
        )
    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return createDataBinding(
            inflater, container, savedInstanceState
        )
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initData gets the same saved state and runs after the host activity is created,
        // separately from the visibility-gated lazy fetch.
        initData(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing both flags means a later onViewCreated plus visibility will fetch again instead
        // of treating the new view as already loaded.
        hasFetchData = false
        isViewPrepared = false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility and view creation can come in either order, so both callbacks check, and the
        // fetch happens on whichever arrives last.
        lazyFetchDataIfPrepared()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewPrepared = true
        lazyFetchDataIfPrepared()
    }

    private fun lazyFetchDataIfPrepared() {
        // 用户可见fragment && 没有加载过数据 && 视图已经准备完毕
        if (userVisibleHint && !hasFetchData && isViewPrepared) {
            // The flag is set before lazyFetchData is called, so further visibility changes cannot
            // start a second fetch for the same view.
            hasFetchData = true
            lazyFetchData()
        }
    }
    /**
     * 设置视图
     */
    abstract fun createDataBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View

    /**
     * 当视图初始化并且对用户可见的时候去真正的加载数据
     */
    open fun lazyFetchData() {
    }

}
