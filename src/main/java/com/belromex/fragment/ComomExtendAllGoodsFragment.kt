/*
 * Shows a paged list of all goods that can be sorted by a default order or by price, with
 * pull-down refresh and pull-up loading. onViewCreated hooks up the sort clicks and calls
 * initView, which builds the adapter, the dialog callbacks and the refresh listener, while
 * initData asks for page 1. Every request goes through getDataInfo, and its callbacks update the
 * XRefreshView state and pass the rows to the adapter. The shared fields sort, sortType and
 * pageNum decide what each request asks for. Picking a goods row asks for confirmation, and
 * getChoose then removes that row from the adapter.
 */
package com.belromex.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.andview.refreshview.XRefreshView
import com.belromex.R
import com.belromex.activity.CommonExtendActivity
import com.belromex.activity.SecondActivity
import com.belromex.adapter.CommonExtendAllGoodsAdapter
import com.belromex.bean.AllGoodsInfo
import com.belromex.bean.CommonExtendALLGoodsInfo
import com.belromex.bean.DistributionToDetailBean
import com.belromex.manager.DistributionManager
import com.belromex.view.CircleFooterView
import com.belromex.view.CircleHeaderView
import com.belromex.widget.CustomDialogView
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.ui.SupportFragment

/*全部商品列表Fragment
 */
class ComomExtendAllGoodsFragment : SupportFragment() {
    /**
     * Holds the last successful response; each onResult in getDataInfo replaces it.
     */
    var commonExtendALLGoodsInfo: CommonExtendALLGoodsInfo = CommonExtendALLGoodsInfo()
    /**
     * The page last requested: onLoadMore raises it before the request, the sort clicks and
     * onRefresh set it back to 1, and the failure paths lower it by one so the next pull-up asks
     * for the same page again.
     */
    var pageNum: Int = 1
    var adapter: CommonExtendAllGoodsAdapter? = null
    var sort: String = "deafult"// 搜索类型 deafult、price
    var sortType: String = ""// 排序方式 升序asc、降序desc
    /**
     * One bean is reused and refilled on every jump to a goods detail, so each jump writes over
     * the values from the one before.
     */
    var distributionToDetailBean: DistributionToDetailBean? = null
    /**
     * Only created in initData when an activity is attached; the choose callback uses safe calls,
     * so no dialog is shown while this is still null.
     */
    var customDialogView: CustomDialogView? = null
    /*
   综合搜索显示
    */
    private fun clickComprehensiveUi() {
        // Highlights the comprehensive label, greys the price label and resets the arrow, then
        // asks for page 1 with an empty sortType so the adapter gets a first-page update.
        setTextColorRes(requireView().findViewById(R.id.tv_comprehensive2), R.color.colorE62104)
        setTextColorRes(requireView().findViewById(R.id.tv_price2), R.color.text_333)
        val iv_price = requireView().findViewById(R.id.iv_sort_price2) as ImageView?
        iv_price?.setBackgroundResource(R.mipmap.deafult)
        sort = "default"
        sortType = ""
        pageNum = 1
        getDataInfo(sort, sortType, pageNum.toString())
    }

    /*
     价格搜索显示
     */
    private fun clickPriceUi() {
        val imageView = requireView().findViewById(R.id.ll_price2) as LinearLayout
        // The tag flips between "0" and "1"; initView sets it to "0", so the first click sorts by
        // price asc and sets "1", the second sorts desc and sets "0", the third sorts asc again,
        // and so on.
        if (imageView.tag == "0") {
            (requireView().findViewById(R.id.ll_price2) as LinearLayout?)?.tag = "1"
            setTextColorRes(requireView().findViewById(R.id.tv_comprehensive2), R.color.text_333)
            setTextColorRes(requireView().findViewById(R.id.tv_price2), R.color.colorE62104)
            val iv_price = requireView().findViewById(R.id.iv_sort_price2) as ImageView?
            iv_price?.setBackgroundResource(R.mipmap.asc)
            sort = "price"
            sortType = "asc"
            pageNum = 1
            getDataInfo(sort, sortType, pageNum.toString())
        } else {
            (requireView().findViewById(R.id.ll_price2) as LinearLayout?)?.tag = "0"
            setTextColorRes(requireView().findViewById(R.id.tv_comprehensive2), R.color.text_333)
            setTextColorRes(requireView().findViewById(R.id.tv_price2), R.color.colorE62104)
            val iv_price = requireView().findViewById(R.id.iv_sort_price2) as ImageView?
            iv_price?.setBackgroundResource(R.mipmap.desc)
            sort = "price"
            sortType = "desc"
            pageNum = 1
            getDataInfo(sort, sortType, pageNum.toString())
        }
    }

    /**
     * The pageNum parameter hides the field, so the callbacks write the field through
     * this@ComomExtendAllGoodsFragment while reading the page that was actually requested.
     */
    private fun getDataInfo(sort: String, sortType: String, pageNum: String) {
        DistributionManager.getManager().getCommonExtendALLGoodsInfo(sort, sortType, pageNum, object : HttpPostAdapterListener<CommonExtendALLGoodsInfo>() {
            override fun onResult(statusCode: Int, result: HttpResult<CommonExtendALLGoodsInfo>?) {
                if (result == null) {
                    // A null result on a later page lowers the counter, so a request for page 3
                    // leaves pageNum at 2 and the next pull-up retries page 3.
                    if (pageNum.toInt() > 1) this@ComomExtendAllGoodsFragment.pageNum = pageNum.toInt() - 1
                    return
                }
                // The response can arrive after the view is gone, and requireView would then
                // throw, so nothing is touched without a view.
                if (this@ComomExtendAllGoodsFragment.view == null) return
                commonExtendALLGoodsInfo = result.jsonResult.data

                // On page 1 the empty view is shown only when the list is missing or empty.
                // Loading is marked complete when size is less than pageSize: size 7 with pageSize
                // 10 ends paging, while 10 and 10 leaves pull-up enabled. Missing values count as
                // 0, so a missing page gives 0 < 0, which is false.
                if (pageNum.toInt() == 1) {//下拉刷新
                    if (commonExtendALLGoodsInfo.page != null && commonExtendALLGoodsInfo.page?.list?.size ?: 0 > 0) {
                        (requireView().findViewById(R.id.xRefreshView2) as XRefreshView?)?.enableEmptyView(false)
                        //判断是否还有数据
                        if (commonExtendALLGoodsInfo.page?.size ?: 0 < commonExtendALLGoodsInfo.page?.pageSize ?: 0)
                            (requireView().findViewById(R.id.xRefreshView2) as XRefreshView?)?.setLoadComplete(true)
                        else
                            (requireView().findViewById(R.id.xRefreshView2) as XRefreshView?)?.setLoadComplete(false)
                    } else {
                        (requireView().findViewById(R.id.xRefreshView2) as XRefreshView?)?.enableEmptyView(true)
                        (requireView().findViewById(R.id.xRefreshView2) as XRefreshView?)?.setLoadComplete(true)
                    }
                    (requireView().findViewById(R.id.xRefreshView2) as XRefreshView?)?.stopRefresh()
                } else {//上拉加载
                    //判断是否还有数据
                    if (commonExtendALLGoodsInfo.page?.size ?: 0 < commonExtendALLGoodsInfo.page?.pageSize ?: 0)
                        (requireView().findViewById(R.id.xRefreshView2) as XRefreshView?)?.setLoadComplete(true)
                    else
                        (requireView().findViewById(R.id.xRefreshView2) as XRefreshView?)?.stopLoadMore()
                }

                // Only a non-null list reaches the adapter, with a flag that is true only when
                // page 1 was requested.
                commonExtendALLGoodsInfo.page?.list?.let { list ->
                    adapter?.upData(list, pageNum.toInt() == 1)
                }
            }

            //请求失败后的操作， 根据自己情况选择性重写
            override fun onFailResult(statusCode: Int, result: HttpResult<CommonExtendALLGoodsInfo>?) {
                // Rolls back the page counter the same way as a null result, stops both the
                // refresh and load-more indicators, and shows a toast.
                super.onFailResult(statusCode, result)
                if (pageNum.toInt() > 1) this@ComomExtendAllGoodsFragment.pageNum = pageNum.toInt() - 1
                if (this@ComomExtendAllGoodsFragment.view == null) return
                (requireView().findViewById(R.id.xRefreshView2) as XRefreshView?)?.stopLoadMore()
                (requireView().findViewById(R.id.xRefreshView2) as XRefreshView?)?.stopRefresh()
                ToastUtils.showMessage(activity, "请求失败")
            }

            // 返回请求回来的结果，并且success = "FALSE"
            override fun onOtherResult(result: HttpResult<CommonExtendALLGoodsInfo>?) {
                // Handled the same way as a failure: roll back the page, stop both indicators, and
                // show a toast.
                super.onOtherResult(result)
                if (pageNum.toInt() > 1) this@ComomExtendAllGoodsFragment.pageNum = pageNum.toInt() - 1
                if (this@ComomExtendAllGoodsFragment.view == null) return
                (requireView().findViewById(R.id.xRefreshView2) as XRefreshView?)?.stopLoadMore()
                (requireView().findViewById(R.id.xRefreshView2) as XRefreshView?)?.stopRefresh()
                ToastUtils.showMessage(activity, "请求成功数据为空")
            }
        })
    }

    /**
     * Reads the empty view back from the XRefreshView, so it only works after setEmptyView has
     * been called, as initView does just before.
     */
    private fun setEmpty() {
        val xRefreshView = requireView().findViewById(R.id.xRefreshView2) as XRefreshView?
        val emptyView = xRefreshView?.emptyView
        val empty_iv = emptyView?.findViewById<View>(R.id.imageView3) as? ImageView
        val empty_tv = emptyView?.findViewById<View>(R.id.tv_content) as? TextView
        empty_iv?.setImageResource(R.mipmap.icon_reflect_detail_empty)
        empty_tv?.text = "赶快选择心意的商品吧"
    }

    override fun widgetClick(v: View?) {
        super.widgetClick(v)
        // Compares the clicked view with the views looked up by id; a click from any other view
        // does nothing.
        when (v) {
            requireView().findViewById<FrameLayout>(R.id.fl_comprehensive2) -> {//综合
                clickComprehensiveUi()
            }
            requireView().findViewById<LinearLayout>(R.id.ll_price2) -> {//价格排序
                clickPriceUi()
            }
        }
    }

    override fun inflaterView(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View {
        // Inflated with no parent, so the layout's root layout params are not resolved against the
        // container.
        return View.inflate(activity, R.layout.common_extends_all_goods, null)
    }

    override fun initData() {
        super.initData()
        // Requests the first page with the current sort fields before the dialog is created.
        getDataInfo(sort, sortType, pageNum.toString())//加载第一页
        if (activity != null) {
            customDialogView = CustomDialogView(activity)
        }
    }

    /**
     * Setting the price tag to "0" makes the first price click sort asc. activity!! throws if the
     * fragment is not attached.
     */
    fun initView() {
        (requireView().findViewById(R.id.ll_price2) as LinearLayout?)?.tag = "0"
        distributionToDetailBean = DistributionToDetailBean()
        adapter = CommonExtendAllGoodsAdapter(activity!!, object : CommonExtendAllGoodsAdapter.Companion.OnAllGoodsListener {
            // Shows a confirm dialog; ok sends the itemId of the row at position in the list given
            // with the click, and cancel does nothing.
            override fun choose(position: Int, data3: List<AllGoodsInfo.ItemData>) {
                customDialogView?.setTitle("确认加到我的选品?")
                customDialogView?.setOkStr("确定")
                customDialogView?.setCancelStr("取消")
                customDialogView?.setDialogClickCallBack(object : CustomDialogView.DialogClickCallBack {
                    override fun ok(v: View) {
                        getChoose(data3[position].itemId, position)
                    }

                    override fun cancel(v: View) {
                    }
                })
                customDialogView?.showDialogCustom()
            }

            override fun jumpGoodsDetail(position: Int, data2: List<AllGoodsInfo.ItemData>) {
                // Fills the shared bean with dsType 1 and the row's rebate range, then starts
                // SecondActivity with the itemId as a string and type 10. The cast means the host
                // activity must be a CommonExtendActivity.
                distributionToDetailBean?.dsType = 1
                distributionToDetailBean?.lowExpectRebate = data2[position].lowExpectRebate
                distributionToDetailBean?.highExpectRebate = data2[position].highExpectRebate

                val intent = Intent((activity as CommonExtendActivity), SecondActivity::class.java)
                intent.putExtra("productId", data2[position].itemId.toString())

                intent.putExtra("distribution", distributionToDetailBean)
                intent.putExtra("type", 10)
                (activity as CommonExtendActivity).startActivity(intent)
            }
        })
        (requireView().findViewById(R.id.my_all_goods_recyclerView2) as RecyclerView?)?.layoutManager = LinearLayoutManager(activity)
        (requireView().findViewById(R.id.my_all_goods_recyclerView2) as RecyclerView?)?.adapter = adapter

        //设置xRefreshView
        (requireView().findViewById(R.id.xRefreshView2) as XRefreshView?)?.setCustomHeaderView(CircleHeaderView(activity))//自定义刷新样式
        (requireView().findViewById(R.id.xRefreshView2) as XRefreshView?)?.setCustomFooterView(CircleFooterView(activity))//自定义加载更多样式
        (requireView().findViewById(R.id.xRefreshView2) as XRefreshView?)?.setPullLoadEnable(true)//开启上拉加载更多功能
        (requireView().findViewById(R.id.xRefreshView2) as XRefreshView?)?.setPullRefreshEnable(true)
        (requireView().findViewById(R.id.xRefreshView2) as XRefreshView?)?.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            //下拉刷新
            override fun onRefresh(isPullDown: Boolean) {
                // A pull-down always reloads page 1 with the current sort, so the adapter gets a
                // first-page update.
                pageNum = 1//页数归一
                getDataInfo(sort, sortType, pageNum.toString())//加载第一页
            }

            //上拉加载更多
            override fun onLoadMore(isSilence: Boolean) {
                // The counter rises before the request; if the request fails, getDataInfo lowers
                // it again.
                pageNum++//页数递增
                getDataInfo(sort, sortType, pageNum.toString())//加载递增页数的数据
            }
        })
        //设置空布局
        (requireView().findViewById(R.id.xRefreshView2) as XRefreshView?)?.setEmptyView(R.layout.empty_distribution)
        // Must follow setEmptyView, because setEmpty looks up its image and text inside the empty
        // view set there.
        setEmpty()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireView().findViewById(R.id.fl_comprehensive2) as FrameLayout?)?.setOnClickListener(this)
        (requireView().findViewById(R.id.ll_price2) as LinearLayout?)?.setOnClickListener(this)

        // Runs after the click listeners are set, and needs the inflated view because every lookup
        // uses requireView.
        initView()
    }

    /**
     * Sends the chosen item to the manager; position is the row index from the click and is used
     * to drop that row after a successful result.
     */
    fun getChoose(itemId: Long, position: Int) {
        DistributionManager.getManager().choose(itemId, object : HttpPostAdapterListener<Any>() {
            override fun onOtherResult(result: HttpResult<Any>?) {
                super.onOtherResult(result)
                if (result == null) return
                if (result.jsonResult == null) return
                // Shows the server message only when success is "FALSE"; a null result or a null
                // jsonResult is ignored.
                if (result.jsonResult?.success == "FALSE") {
                    ToastUtils.showMessage(activity, result.jsonResult.message)
                }
            }

            override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                // Removes the chosen row from the adapter's own list, then passes that list back
                // with the page-1 flag so the adapter updates with the remaining rows.
                adapter?.datas?.removeAt(position)
                adapter?.datas?.let {data->
                    adapter?.upData(data, true)
                }

            }
        })
    }
}
