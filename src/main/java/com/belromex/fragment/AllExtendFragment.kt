/*
 * Shows distribution promotion plans in a pull-to-refresh list that pages by plan id, and lets the
 * user apply to a plan after a confirmation dialog. Every load goes through
 * getDistributetionMainExtendData. An empty id asks for the first page, used on start, refresh and
 * after a successful apply. A non-empty id asks for the page after that plan, used on load-more.
 * Each response replaces mainExtendInfo, sets the XRefreshView state and is passed to the adapter.
 * The load-more listener then reads the last plan of that stored page as the next cursor.
 */
package com.belromex.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.andview.refreshview.XRefreshView
import com.belromex.R
import com.belromex.activity.MainExtendActivity
import com.belromex.activity.MoreGoodsActivity
import com.belromex.adapter.MainExtendAllGoodsAdapter
import com.belromex.bean.MainExtendInfoInfo
import com.belromex.manager.DistributionManager
import com.belromex.view.CircleFooterView
import com.belromex.view.CircleHeaderView
import com.belromex.widget.AllExtendItemDecoration
import com.belromex.widget.CustomDialogView

import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.ui.SupportFragment
import org.kymjs.kjframe.utils.NetWorkUtils
import org.kymjs.kjframe.utils.StringUtils

class AllExtendFragment : SupportFragment() {

    /**
     * Created in onViewCreated, so a response that arrives before then updates the state but is
     * not handed to any adapter.
     */
    var adapter: MainExtendAllGoodsAdapter? = null
    /**
     * Holds only the latest page response, not the accumulated list, because each onResult
     * overwrites it. onLoadMore takes its last planVO entry as the paging cursor.
     */
    var mainExtendInfo = MainExtendInfoInfo()
    /**
     * Built in initData once the activity is available and reused for every apply click.
     */
    var customDialogView: CustomDialogView? = null

    override fun inflaterView(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View {
        return View.inflate(activity, R.layout.main_extend_all_goods_fragment, null)
    }

    /**
     * Starts the first-page load with an empty planId, then creates the dialog.
     */
    override fun initData() {
        super.initData()
        Log.e("x***", "AllExtendFragment")
        /** 初始化数据调用*/
        getDistributetionMainExtendData("")

       activity?.let {
           customDialogView = CustomDialogView(it)
        }

    }

    /**
     * An empty lastPlanId means a first-page load. Otherwise it is the id of the last loaded plan,
     * and the response is treated as the next page.
     */
    private fun getDistributetionMainExtendData(lastPlanId: String) {
        DistributionManager.getManager().getDistributetionMainExtendInfo(lastPlanId, object : HttpPostAdapterListener<MainExtendInfoInfo>() {
            override fun onResult(statusCode: Int, result: HttpResult<MainExtendInfoInfo>) {
                // Assigned before the view check, so the paging cursor still moves even if the
                // view is gone.
                mainExtendInfo = result.jsonResult.data
                // The response can arrive after the view is destroyed, where requireView would
                // throw.
                if (view == null) return
                if (StringUtils.isEmpty(lastPlanId)) {
                    if (mainExtendInfo != null) {
                        if (mainExtendInfo.planVO.size > 0) {
                            requireView().findViewById<XRefreshView>(R.id.main_xRefreshView)?.enableEmptyView(false)
                                    // For example, with pageSize 10 a page of 7 plans sets
                                    // load-complete to true and stops further paging. A page of
                                    // exactly 10 sets it to false, because more may exist.
                                    if (mainExtendInfo.planVO.size < mainExtendInfo.pageSize) {
                                        requireView().findViewById<XRefreshView>(R.id.main_xRefreshView)?.setLoadComplete(true)
                                    } else {
                                        requireView().findViewById<XRefreshView>(R.id.main_xRefreshView)?.setLoadComplete(false)
                                    }
                        } else {
                            // An empty first page shows the empty view and also marks loading
                            // complete, so pull-up does nothing.
                            requireView().findViewById<XRefreshView>(R.id.main_xRefreshView)?.enableEmptyView(true)
                            requireView().findViewById<XRefreshView>(R.id.main_xRefreshView)?.setLoadComplete(true)
                        }
                    } else {
                        requireView().findViewById<XRefreshView>(R.id.main_xRefreshView)?.enableEmptyView(true)
                        requireView().findViewById<XRefreshView>(R.id.main_xRefreshView)?.setLoadComplete(true)
                    }
                    // The header spinner is stopped only on the first-page path. The load-more
                    // path ends the footer below.
                    requireView().findViewById<XRefreshView>(R.id.main_xRefreshView)?.stopRefresh()
                } else {
                    // A short page ends paging for good, while a full page just hides the footer
                    // so the next pull-up can fetch more.
                    if (mainExtendInfo.planVO.size < mainExtendInfo.pageSize) {
                        requireView().findViewById<XRefreshView>(R.id.main_xRefreshView)?.setLoadComplete(true)
                    } else {
                        requireView().findViewById<XRefreshView>(R.id.main_xRefreshView)?.stopLoadMore()
                    }
                }
                // The second argument is true only for a first-page response and false for a page
                // loaded after a given plan id.
                adapter?.setData(mainExtendInfo, StringUtils.isEmpty(lastPlanId))
            }

            // Both the header and the footer are stopped because the callback cannot tell whether
            // a refresh or a load-more started the request.
            override fun onOtherResult(result: HttpResult<MainExtendInfoInfo>?) {
                super.onOtherResult(result)
                if (view == null) return
                requireView().findViewById<XRefreshView>(R.id.main_xRefreshView)?.stopRefresh()
                requireView().findViewById<XRefreshView>(R.id.main_xRefreshView)?.stopLoadMore()
                ToastUtils.showMessage(activity, "请求成功但没有返回数据")
            }

            // Same as above: both indicators are stopped because the request origin is unknown
            // here.
            override fun onFailResult(statusCode: Int, result: HttpResult<MainExtendInfoInfo>?) {
                super.onFailResult(statusCode, result)
                if (view == null) return
                requireView().findViewById<XRefreshView>(R.id.main_xRefreshView)?.stopLoadMore()
                requireView().findViewById<XRefreshView>(R.id.main_xRefreshView)?.stopRefresh()
                ToastUtils.showMessage(activity, "请求失败")
            }
        })
    }

    /**
     * Styles the empty view that XRefreshView inflated from empty_distribution. It only works
     * after setEmptyView, because emptyView is null before that and nothing would change.
     */
    private fun setEmpty() {
        val emptyView = requireView().findViewById<XRefreshView>(R.id.main_xRefreshView)?.emptyView
        if (emptyView != null) {
            emptyView.setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.white))
            val imageView = emptyView.findViewById<View>(R.id.imageView3) as? ImageView
            val textView = emptyView.findViewById<View>(R.id.tv_content) as? TextView
            imageView?.setImageResource(R.mipmap.icon_reflect_detail_empty)
            textView?.text = "没有可参与的推广"
        }
    }

    /**
     * Wires the adapter, the list and the refresh view, and their listeners trigger every later
     * load.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        /**-----------------------全部推广适配器区域开始----------------------------------*/
        adapter = MainExtendAllGoodsAdapter((activity as MainExtendActivity),object :MainExtendAllGoodsAdapter.Companion.OnAllGoodsClickListener{
            // position indexes mainExtendInfo2.planVO, the data the adapter passes in, not the
            // mainExtendInfo field.
            override fun jumpApplyActivity(position: Int, mainExtendInfo2: MainExtendInfoInfo) {
                customDialogView?.setTitle("确认申请计划吗")
                customDialogView?.setOkStr("确定")
                customDialogView?.setCancelStr("取消")
                customDialogView?.setDialogClickCallBack(object : CustomDialogView.DialogClickCallBack {
                    override fun ok(v: View) {
                        // Runs only on confirm, and applies for the plan at the clicked position.
                        getApplyData(mainExtendInfo2.planVO[position].planId.toString())
                    }

                    override fun cancel(v: View) {

                    }
                })
                // Throws if initData never created the dialog.
                customDialogView!!.showDialogCustom()
            }

            // Opens MoreGoodsActivity and passes the plan id as the "planId" extra.
            override fun jumpMoreGoodActivity(planId: String) {
                val aintent = Intent(activity, MoreGoodsActivity::class.java)
                aintent.putExtra("planId", planId)
                startActivity(aintent)
            }
        })
        /** 全部推广 recycleview绑定适配器*/
        requireView().findViewById<RecyclerView>(R.id.main_recyclerView)?.layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.main_recyclerView)?.layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.main_recyclerView)?.addItemDecoration(AllExtendItemDecoration(activity))
        requireView().findViewById<RecyclerView>(R.id.main_recyclerView)?.adapter = adapter
        /**-----------------------全部推广适配器区域结束----------------------------------*/


        /** XRefreshView 初始化代码区域开始*/
        requireView().findViewById<XRefreshView>(R.id.main_xRefreshView)?.setCustomHeaderView(CircleHeaderView(activity))
        requireView().findViewById<XRefreshView>(R.id.main_xRefreshView)?.setCustomFooterView(CircleFooterView(activity))
        // Turns on both gestures. Their callbacks below choose between the first-page call and the
        // next-page call.
        requireView().findViewById<XRefreshView>(R.id.main_xRefreshView)?.setPullLoadEnable(true)
        requireView().findViewById<XRefreshView>(R.id.main_xRefreshView)?.setPullRefreshEnable(true)
        requireView().findViewById<XRefreshView>(R.id.main_xRefreshView)?.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            // Without a network, the header is stopped right away so the spinner does not hang,
            // and no request is sent.
            override fun onRefresh(isPullDown: Boolean) {
                if (!NetWorkUtils.isNetworkAvailable()) {
                    ToastUtils.showMessage(activity, "网络出错")
                    requireView().findViewById<XRefreshView>(R.id.main_xRefreshView)?.stopRefresh()
                    return
                }
                /**推广*/
                getDistributetionMainExtendData("")
            }

            override fun onLoadMore(isSilence: Boolean) {
                if (!NetWorkUtils.isNetworkAvailable()) {
                    ToastUtils.showMessage(activity, "网络出错")
                    requireView().findViewById<XRefreshView>(R.id.main_xRefreshView)?.stopLoadMore()
                    return
                }
                // With no loaded plans there is no cursor to page from, so the footer is just
                // closed.
                if (mainExtendInfo.planVO.isNullOrEmpty()) {
                    requireView().findViewById<XRefreshView>(R.id.main_xRefreshView)?.stopLoadMore()
                    return
                }
                // For example, if the last page held plans 11, 12 and 13, this requests the page
                // after "13".
                getDistributetionMainExtendData(mainExtendInfo.planVO[mainExtendInfo.planVO.size - 1].planId.toString())
            }
        })
        // Must come before setEmpty, which reads the view this inflates.
        requireView().findViewById<XRefreshView>(R.id.main_xRefreshView)?.setEmptyView(R.layout.empty_distribution)
        /** XRefreshView 初始化代码区域结束*/
        setEmpty()
    }

    /**
     * Sends an apply request for one plan. Only a success reply reloads the first page, so the
     * list reflects the new state.
     */
    fun getApplyData(planId: String) {
        DistributionManager.getManager().apply(planId, object : HttpPostAdapterListener<Any>() {
            override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                // success is compared as the string "TRUE". Any other value shows nothing here.
                if (result?.jsonResult?.success == "TRUE") {
                    ToastUtils.showMessage(activity, "提交成功")
                    getDistributetionMainExtendData("")//申请成功 刷新界面
                }
            }

            // A "FALSE" reply shows the server's own message, while other unexpected replies show
            // nothing.
            override fun onOtherResult(result: HttpResult<Any>?) {
                super.onOtherResult(result)
                if (result?.jsonResult?.success == "FALSE") {
                    ToastUtils.showMessage(activity, result!!.jsonResult.message)
                }
            }

            // Unlike the list callbacks, this touches no views, so it needs no view check before
            // toasting.
            override fun onFailResult(statusCode: Int, result: HttpResult<Any>?) {
                super.onFailResult(statusCode, result)
                ToastUtils.showMessage(activity, "请求失败")
            }
        })
    }

    /**
     * Only delegates to SupportFragment and adds no click handling.
     */
    override fun widgetClick(v: View?) {
        super.widgetClick(v)
    }

}
