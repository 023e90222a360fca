/*
 * Shows a list of invalid goods, paging through DistributionManager.getInvalidGoodsInfo with
 * pull-to-refresh and pull-up loading. Every request goes through getDistributetionMainExtendData.
 * An empty planId there means a refresh from the start, and a non-empty one asks for the items
 * after that plan. Each successful response replaces invalidGoodsInfo, so the next load-more
 * cursor is the planId of the last item in the latest page. The adapter receives each page
 * together with a flag saying whether it came from a refresh.
 */
package com.belromex.activity

import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.andview.refreshview.XRefreshView
import com.belromex.R
import com.belromex.adapter.InvalidExtendAdapter
import com.belromex.bean.InvalidGoodsInfo
import com.belromex.manager.DistributionManager
import com.belromex.view.CircleFooterView
import com.belromex.view.CircleHeaderView
import com.belromex.widget.AllExtendItemDecoration

import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.utils.StringUtils

class InvalidExtendActivity : SwipeBackActivity() {

    /**
     * Holds only the most recent response, not the accumulated list.
     */
    var invalidGoodsInfo = InvalidGoodsInfo()
    var adapter: InvalidExtendAdapter? = null

    override fun initData() {
        super.initData()
        adapter = InvalidExtendAdapter(this)
        findViewById<FrameLayout>(R.id.fl_back).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.invalid_goods_recycleView)?.apply {
            setLayoutManager(LinearLayoutManager(this@InvalidExtendActivity))
            addItemDecoration(AllExtendItemDecoration(this@InvalidExtendActivity))
            setAdapter(this@InvalidExtendActivity.adapter)
        }
        findViewById<XRefreshView>(R.id.invalid_goods_xRefreshView)?.apply {
            setCustomHeaderView(CircleHeaderView(this@InvalidExtendActivity))//设置刷新头部
            setCustomFooterView(CircleFooterView(this@InvalidExtendActivity))//设置加载尾部
            setPullLoadEnable(true) //设置上拉加载
            setPullRefreshEnable(true)//设置下拉刷新
            setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
                override fun onLoadMore(isSilence: Boolean) {
                    // With no items in the last response there is no cursor to send, so loading
                    // just stops.
                    if (invalidGoodsInfo.planVO.isNullOrEmpty()) {
                        this@apply.stopLoadMore()
                        return
                    }
                    getDistributetionMainExtendData(invalidGoodsInfo.planVO[invalidGoodsInfo.planVO.size - 1].planId.toString())
                }
                override fun onRefresh(isPullDown: Boolean) {
                    getDistributetionMainExtendData("")
                }
            })
        }
        // The first load takes the refresh path.
        getDistributetionMainExtendData("")
    }

    override fun widgetClick(v: View?) {
        super.widgetClick(v)
        when (v) {
            findViewById<FrameLayout>(R.id.fl_back) -> {
                finish()
            }
        }
    }

    /**
     * Shared by refresh and load more. Whether planId is empty decides which indicator gets
     * stopped and which flag the adapter receives.
     */
    private fun getDistributetionMainExtendData(planId : String) {
        DistributionManager.getManager().getInvalidGoodsInfo(planId, object : HttpPostAdapterListener<InvalidGoodsInfo>() {
            override fun onFailResult(statusCode: Int, result: HttpResult<InvalidGoodsInfo>?) {
                super.onFailResult(statusCode, result)
                // On failure, the indicator for the kind of request that failed is stopped and a
                // toast is shown.
                if (StringUtils.isEmpty(planId)) {
                    findViewById<XRefreshView>(R.id.invalid_goods_xRefreshView)?.stopRefresh()
                } else
                    findViewById<XRefreshView>(R.id.invalid_goods_xRefreshView)?.stopLoadMore()
                ToastUtils.showMessage(this@InvalidExtendActivity, "请求失败");
            }

            override fun onOtherResult(result: HttpResult<InvalidGoodsInfo>?) {
                super.onOtherResult(result)
                ToastUtils.showMessage(this@InvalidExtendActivity, "请求成功数据为空");
            }

            override fun onResult(statusCode: Int, result: HttpResult<InvalidGoodsInfo>) {
                invalidGoodsInfo = result.jsonResult.data

                if (StringUtils.isEmpty(planId)) {
                    // A page size of 10 marks the end. For example, a refresh that returns 7 plans
                    // sets load complete so no more loading is offered, while a refresh that
                    // returns 10 leaves loading enabled. planVO must be non-null here, since
                    // size!! throws otherwise.
                    if (invalidGoodsInfo?.planVO?.size!! < 10) {
                        findViewById<XRefreshView>(R.id.invalid_goods_xRefreshView)?.setLoadComplete(true)
                    } else
                        findViewById<XRefreshView>(R.id.invalid_goods_xRefreshView)?.setLoadComplete(false)
                    findViewById<XRefreshView>(R.id.invalid_goods_xRefreshView)?.stopRefresh()
                } else {
                    // On load more, fewer than 10 items ends paging. A full page only stops the
                    // loading indicator, and the next pull asks for items after the new last
                    // planId.
                    if (invalidGoodsInfo?.planVO?.size!! < 10) {
                        findViewById<XRefreshView>(R.id.invalid_goods_xRefreshView)?.setLoadComplete(true)
                    } else
                        findViewById<XRefreshView>(R.id.invalid_goods_xRefreshView)?.stopLoadMore()
                }
                if(adapter!=null){
                    // The second argument is true only for the refresh request.
                    adapter!!.setData(invalidGoodsInfo, StringUtils.isEmpty(planId))
                }
            }
        })
    }

    override fun setRootView() {
        setContentView(R.layout.activity_invalid_goods)
    }
}
