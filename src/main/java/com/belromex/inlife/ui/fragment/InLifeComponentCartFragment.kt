/*
 * Shows the cart screen. initData sets up the header, click handling, a list bound to
 * InLifeCartAdapter over mDatas, and pull-to-refresh. A pull calls onRefresh, which asks the
 * injected presenter for the cart; the presenter answers through the contract's View methods,
 * toggling the refresh spinner and passing results to setData. cartAdapter is lateinit, so setData
 * may only run after initData has assigned it.
 */
package com.belromex.inlife.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.andview.refreshview.XRefreshView
import com.belromex.compontlib.di.AppComponent
import com.belromex.inlife.R
import com.belromex.inlife.base.BaseFragment
import com.belromex.inlife.dagger.component.DaggerInLifeCartComponent
import com.belromex.inlife.modle.InLifeCartInfo
import com.belromex.inlife.mvp.contract.InLifeCartContract
import com.belromex.inlife.mvp.presenter.InLifeCartPresenter
import com.belromex.inlife.ui.adapter.InLifeCartAdapter
import com.belromex.inlife.utils.AutoClearedValue

import kotlinx.android.synthetic.main.inlife_fragment_component_cart.*

import org.kymjs.kjframe.tools.ToastUtil

class InLifeComponentCartFragment : BaseFragment<InLifeCartPresenter>(), InLifeCartContract.View{
    override fun hideLoading() {
        // The refresh widget may be missing once the fragment's view is gone, so stopRefresh runs
        // only when the widget is found.
        if (view?.findViewById<XRefreshView>(R.id.pull_view_main)!=null){
            view?.findViewById<XRefreshView>(R.id.pull_view_main)?.stopRefresh()
        }
    }

    override fun setData(results: InLifeCartInfo) {
        // mDatas is the list the adapter was built with, so it is refilled in place and that same
        // list is passed to setNewData.
        mDatas.clear()
        mDatas.addAll(results.allItem)
        cartAdapter.get().setNewData(mDatas)
    }

    private lateinit var cartAdapter: AutoClearedValue<InLifeCartAdapter>
    private val mDatas = ArrayList<InLifeCartInfo.InLifeCartItem>()
    override fun onRefresh() {
        // With a null presenter the call is skipped and no request is made.
        presenter?.requestCart(true)
    }


    override fun setupFragmentComponent(appComponent: AppComponent) {
        // Builds the Dagger component from the app-wide component and this view, then injects into
        // this fragment.
        DaggerInLifeCartComponent
                .builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this)
    }

    override fun showLoading() {

        if (view?.findViewById<XRefreshView>(R.id.pull_view_main)!=null){
            view?.findViewById<XRefreshView>(R.id.pull_view_main)?.startRefresh()
        }
    }

    override fun showMessage(message: String) {
        ToastUtil.getInstance().showToast(message)
    }

    override fun createDataBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return View.inflate(context,R.layout.inlife_fragment_component_cart,null)
    }

    override fun initData(saveInstanceState: Bundle?) {
        tv_title.text = "购物车"
        tv_edit.text = "编辑"
        // All four views send clicks to this fragment; widgetClick handles only the back button
        // and leaves the rest to the base class.
        iv_back.setOnClickListener(this)
        tv_edit.setOnClickListener(this)
        tv_operate.setOnClickListener(this)
        cbx_all.setOnClickListener(this)

        var layoutManager = LinearLayoutManager(context)
        var adapter = InLifeCartAdapter(mDatas)

        recycler.layoutManager = layoutManager
        recycler.adapter = adapter

        cartAdapter = AutoClearedValue(this, adapter)

        // The widget does not start a load on display; requests start from the listener below.
        pull_view_main.setAutoRefresh(false)
        pull_view_main.xRefreshViewListener = object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                super.onRefresh(isPullDown)
                // isPullDown is ignored, so any refresh gesture sends the same request.
                this@InLifeComponentCartFragment.onRefresh()
            }
        }
    }

    override fun widgetClick(v: View?) {
        super.widgetClick(v)
        when(v?.id){
            R.id.iv_back->{
                fragmentBack(activity)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        fun newInstance(): InLifeComponentCartFragment {
            val fragment = InLifeComponentCartFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }
}
