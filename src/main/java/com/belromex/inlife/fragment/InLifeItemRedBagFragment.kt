/*
 * Shows a paged list of red bags in a pull-to-refresh view, loaded from one of two
 * InLifeShopManager endpoints chosen by the type field. Refresh, load-more and onResume all go
 * through httpData, and both endpoint callbacks feed their data to requestDispose. requestDispose
 * replaces or extends mDatas, which the adapter shares, and advances page when the server reports
 * more pages. Tapping an item posts that LuckyMoneyInfo on DNBus under "inlife_choose_redbag".
 * getType must be called before a load to pick which list is fetched.
 */
package com.belromex.inlife.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.andview.refreshview.XRefreshView
import com.belromex.R
import com.belromex.data.LuckyMoneyInfo
import com.belromex.inlife.activity.CollectCouponsActivity
import com.belromex.inlife.adapter.InlifeItemRadbagAdapter
import com.belromex.inlife.adapter.InlifeItemRadbagAdapter.Companion.ChooseRedBagClick
import com.belromex.inlife.manager.InLifeShopManager
import com.belromex.inlife.manager.IndexManager
import com.belromex.inlife.model.RedBagInfo
import com.belromex.inlife.model.RedPacketAutoReceiveData

import org.kymjs.kjframe.KJActivity
import org.kymjs.kjframe.bus.DNBus
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtil
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.ui.SupportFragment
import org.kymjs.kjframe.utils.NetWorkUtils

class InLifeItemRedBagFragment:SupportFragment() {
    override fun inflaterView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        bundle: Bundle?
    ): View {
        return View.inflate(context, R.layout.fragment_inlife_red_list,null)
    }

    /**
     * Runs from onViewCreated, so requireView() has a view here.
     */
    public fun initView(){
        requireView().findViewById<RelativeLayout>(R.id.rl_coupons)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(activity,CollectCouponsActivity::class.java))
            }
        })
        // The adapter gets the mDatas list itself, so later clear and addAll calls followed by
        // notifyDataSetChanged reach it; CheckedId is passed as its value at construction.
        orderAdapter= InlifeItemRadbagAdapter(requireContext(),mDatas, object : ChooseRedBagClick{
            // position indexes mDatas, the same list the adapter draws from.
            override fun onChooseClick(v: View, position: Int) {
            //发送事件，选择了哪张红包
                DNBus.getDefault().post("inlife_choose_redbag",mDatas.get(position))
            }
        },0,CheckedId)
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter=orderAdapter

        // Load-more starts off; requestDispose turns it on only after a response reports more
        // pages.
        requireView().findViewById<XRefreshView>(R.id.pull_view_main).setAutoRefresh(false)
        requireView().findViewById<XRefreshView>(R.id.pull_view_main).setAutoLoadMore(false)//禁止自动加载更多
        requireView().findViewById<XRefreshView>(R.id.pull_view_main).setXRefreshViewListener(object :
            XRefreshView.SimpleXRefreshListener() {
            override fun onLoadMore(isSilence: Boolean) {
                super.onLoadMore(isSilence)

                // Without a network no request is made and the callback just returns.
                if (!NetWorkUtils.isNetworkAvailable()) {
                    ToastUtil.getInstance().showToast("网络出错")

                    return
                }
                // Any value other than 1 makes requestDispose append; page already holds the next
                // page number, advanced by the previous response.
                httpData(2)
            }

            override fun onRefresh(isPullDown: Boolean) {
                super.onRefresh(isPullDown)
                if (!NetWorkUtils.isNetworkAvailable()) {
                    ToastUtil.getInstance().showToast("网络出错")
                    return
                }
                // page is reset before the call so the first page is fetched, and 1 makes
                // requestDispose replace the list.
                page = 1
                httpData(1)
            }
        })
        requireView().findViewById<XRefreshView>(R.id.pull_view_main).setEmptyView(R.layout.inlife_empty_radbag)

    }

    private var CheckedId:Long=0
    /**
     * 1是可用优惠券，0是不可用优惠券
     */
    private var type = 0
    /**
     * Next page to request, starting at 1; it only advances inside requestDispose.
     */
    private var page=1
    private  var  mDatas = ArrayList<LuckyMoneyInfo>()
    private lateinit var orderAdapter: InlifeItemRadbagAdapter


    /**
     * Every time the fragment resumes, the first page is reloaded and the pending count is
     * refreshed.
     */
    override fun onResume() {
        super.onResume()
        page = 1
        httpData(1)
        getRedCount()
    }
    /**
     * 获取用户的优惠券
     */
    public fun getUseRadbag(orderState: Int){
        (activity as? KJActivity)?.showCustomDialog(R.string.load)

        // orderState is carried through to requestDispose unchanged: 1 means refresh, anything
        // else means load-more.
        InLifeShopManager.INSTANCE.getUseRedBag(page, object : HttpPostAdapterListener<RedBagInfo>(){
            override fun onResult(code: Int, result: HttpResult<RedBagInfo>) {
                (activity as? KJActivity)?.dismissCustomDialog()
                // The response can arrive after the view is gone, and requestDispose calls
                // requireView(), so it is skipped then.
                if(this@InLifeItemRedBagFragment.view?.findViewById<XRefreshView>(R.id.pull_view_main) == null){
                    return
                }
                requestDispose(orderState,result.jsonResult.data)


            }

            override fun onFailResult(statusCode: Int, result: HttpResult<RedBagInfo>?) {
                super.onFailResult(statusCode, result)
                (activity as? KJActivity)?.dismissCustomDialog()
                ToastUtils.showMessage(result?.msg)
                if (this@InLifeItemRedBagFragment.view?.findViewById<XRefreshView>(R.id.pull_view_main) == null) {
                    return
                }
                // Ends the refresh animation for orderState 1; otherwise it ends the load-more
                // animation.
                if (requireView().findViewById<XRefreshView>(R.id.pull_view_main) != null && orderState == 1) {
                    requireView().findViewById<XRefreshView>(R.id.pull_view_main).stopRefresh()
                } else {
                    requireView().findViewById<XRefreshView>(R.id.pull_view_main).stopLoadMore()
                }
            }
        })
    }
    /**
     * 获取用户的不可用优惠券
     */
    public fun getDisUseRadbag(orderState: Int){
        (activity as? KJActivity)?.showCustomDialog(R.string.load)

        // Same flow as getUseRadbag, but against the other endpoint.
        InLifeShopManager.INSTANCE.getUseDisRedBag(page, object : HttpPostAdapterListener<RedBagInfo>(){
            override fun onResult(code: Int, result: HttpResult<RedBagInfo>) {
                (activity as? KJActivity)?.dismissCustomDialog()
                if(this@InLifeItemRedBagFragment.view?.findViewById<XRefreshView>(R.id.pull_view_main) == null){
                    return
                }
                requestDispose(orderState,result.jsonResult.data)

            }

            override fun onFailResult(statusCode: Int, result: HttpResult<RedBagInfo>?) {
                super.onFailResult(statusCode, result)
                (activity as? KJActivity)?.dismissCustomDialog()
                ToastUtils.showMessage(result?.msg)
                if (this@InLifeItemRedBagFragment.view?.findViewById<XRefreshView>(R.id.pull_view_main) == null) {
                    return
                }
                if (requireView().findViewById<XRefreshView>(R.id.pull_view_main) != null && orderState == 1) {
                    requireView().findViewById<XRefreshView>(R.id.pull_view_main).stopRefresh()
                } else {
                    requireView().findViewById<XRefreshView>(R.id.pull_view_main).stopLoadMore()
                }
            }
        })
    }
    /**
     * Only stores the value; it picks the endpoint on the next httpData call.
     */
    public fun getType(type:Int){
        this.type=type;
    }
    /**
     * Fills tv_num with the number of batches from autoReceiveRedBag, e.g. three batches give
     * "3张待领取". Nothing changes when the result, its data or the batch list is null, or when the
     * view is gone.
     */
    fun getRedCount() {
        IndexManager.getManager().autoReceiveRedBag(object :
            HttpPostAdapterListener<RedPacketAutoReceiveData>() {
            override fun onResult(
                code: Int,
                result: HttpResult<RedPacketAutoReceiveData>?
            ) {
                val redBagData: RedPacketAutoReceiveData? = result?.run {
                    jsonResult?.run {
                        jsonResult?.data
                    }
                }
                redBagData?.run {
                    if (redBagBatches != null) {
                        this@InLifeItemRedBagFragment.view?.findViewById<TextView>(R.id.tv_num)
                            ?.text = "${redBagData?.redBagBatches?.size}张待领取"
                    }
                }
            }

        })
    }

    /**
     * The parameter is the refresh or load-more mode, while this.type picks the endpoint.
     */
    public fun httpData(type:Int){
        //查询后台获取优惠券信息
        if(this.type == 1){
            getUseRadbag(type)
        }else{
            getDisUseRadbag(type)
        }
    }

    /**
     * Merges one page of results into mDatas and updates the pull view's state.
     */
    private  fun  requestDispose(orderState:Int,data: RedBagInfo){
        if (orderState == 1) {
            requireView().findViewById<XRefreshView>(R.id.pull_view_main).stopRefresh()
            // The list is cleared only on refresh, so load-more appends to what is already shown.
            mDatas.clear()
        } else {
            requireView().findViewById<XRefreshView>(R.id.pull_view_main).stopLoadMore()
        }
        mDatas.addAll(data.redBagPage.list)
        if(mDatas.size>0){
            // Example: with pages = 3 and page = 1, page becomes 2 and load-more is enabled; when
            // page reaches 3 the load is marked complete.
            if(data.redBagPage.pages>page){
                page++
                requireView().findViewById<XRefreshView>(R.id.pull_view_main).setAutoLoadMore(true)
            }else{
                requireView().findViewById<XRefreshView>(R.id.pull_view_main).setLoadComplete(true)
            }
            // The empty view is decided from the merged list, not from this page alone.
            requireView().findViewById<XRefreshView>(R.id.pull_view_main).enableEmptyView(false)

            // Sets userType on every item in mDatas, including those from earlier pages, to the
            // fragment's current type.
            for (luckMoneyInfo in mDatas){
                luckMoneyInfo.userType=type
            }
        }else{
            requireView().findViewById<XRefreshView>(R.id.pull_view_main).enableEmptyView(true)
        }
        orderAdapter.notifyDataSetChanged()
    }
    /**
     * initView needs the inflated view, so it is called after super.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }
}
