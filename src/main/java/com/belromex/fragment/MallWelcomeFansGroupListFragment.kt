/*
 * Shows a paged, two-column grid of fans-group products for one status and fenBlockId, with
 * pull-to-refresh and load-more. getFragment must set status and fenBlockId before initData runs,
 * because initData builds the adapter, wires the XRefreshView listener and requests page 1. Each
 * refresh or load-more changes pageNum and calls getData1. Its callback hands the page's list to
 * the adapter, stops the refresh animations and, for statuses "6" and "5", reports a block id to
 * the host activity. A failed load-more rolls pageNum back, so the next pull asks for the same
 * page again.
 */
package com.belromex.fragment

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import com.andview.refreshview.XRefreshView
import com.belromex.R
import com.belromex.activity.MallWelcomeFansGroupActivity
import com.belromex.activity.SecondActivity
import com.belromex.adapter.MallWelcomeFansGroupListAdapter
import com.belromex.bean.MallWelcomeFansGroupInfo
import com.belromex.inlife.fragment.BaseLazyFragment
import com.belromex.manager.ThreeBigActivityManager
import com.belromex.view.CircleFooterView
import com.belromex.view.CircleHeaderView
import com.belromex.widget.WelcomeFansGroupItemDecoration
import kotlinx.android.synthetic.main.mall_welcome_fans_group_list_fragment.*
import org.kymjs.kjframe.bus.DNBus
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtil

class MallWelcomeFansGroupListFragment : BaseLazyFragment() {
    var status: String? = null

    var fenBlockId: String? = null

    /**
     * Holds only the list of the most recently received page, because onResult replaces it rather
     * than appending to it.
     */
    var datas: MutableList<MallWelcomeFansGroupInfo.PageBean.ListBean> = ArrayList()

    /**
     * Page counter shared by the refresh listener and getData1's failure handler: reset to 1 on
     * refresh and incremented before each load-more request.
     */
    var pageNum = 1

    var decoration = WelcomeFansGroupItemDecoration()

    private var mallWelcomeFansGroupListAdapter: MallWelcomeFansGroupListAdapter? = null

    var mallWelcomeFansGroupInfo: MallWelcomeFansGroupInfo? = null

    /**
     * Requests one page. Inside the callback, pageNum and status are the values passed in here,
     * not the fields, so each reply is judged by the page it asked for.
     */
    fun getData1(status: String?, pageNum: Int, fenBlockId: String?) {

        ThreeBigActivityManager.getManager().getMallWelcomeFansGroupInfo(status, pageNum, fenBlockId, object : HttpPostAdapterListener<MallWelcomeFansGroupInfo>() {
            override fun onFailResult(statusCode: Int, result: HttpResult<MallWelcomeFansGroupInfo>?) {
                super.onFailResult(statusCode, result)
                ToastUtil.getInstance().showToast("请求失败")
                // Undoes the increment from onLoadMore: a failed request for page 3 sets the field
                // to 2, so the next pull-up asks for page 3 again. Page 1 has nothing to undo.
                if (pageNum > 1) {
                    this@MallWelcomeFansGroupListFragment.pageNum = pageNum - 1
                }
                xRefreshView?.stopRefresh()
                xRefreshView?.stopLoadMore()
            }

            override fun onOtherResult(result: HttpResult<MallWelcomeFansGroupInfo>?) {
                super.onOtherResult(result)
                ToastUtil.getInstance().showToast("请求成功 但没有数据")
                xRefreshView?.stopRefresh()
                xRefreshView?.stopLoadMore()

            }

            override fun onResult(statusCode: Int, result: HttpResult<MallWelcomeFansGroupInfo>) {
                mallWelcomeFansGroupInfo = result.jsonResult.data
                // Reports a block id to the host only on a successful reply: status "6" reports
                // this fragment's fenBlockId, and status "5" reports "ready". These are the same
                // values onRefresh posts on the bus.
                if ("6" == status) {
                    if (mallWelcomeFansGroupInfo?.haveSellingSchedule == true) {
                        (activity as MallWelcomeFansGroupActivity?)!!.recordFenBlockId(fenBlockId!!)
                    }
                }

                if ("5" == status) {
                    if (mallWelcomeFansGroupInfo?.haveInTheNoticeSchedule == true) {
                        (activity as MallWelcomeFansGroupActivity?)!!.recordFenBlockId("ready")
                    }
                }



                if (mallWelcomeFansGroupInfo != null && mallWelcomeFansGroupInfo!!.page != null) {
                    datas = mallWelcomeFansGroupInfo!!.page!!.list
                    if (mallWelcomeFansGroupListAdapter != null) {
                        // Passes pageNum == 1 so the adapter can tell a first page from a later
                        // one.
                        mallWelcomeFansGroupListAdapter!!.setData(datas, pageNum == 1)

                    }

                    // Both branches either stop load-more or mark loading complete, depending on
                    // hasNextPage; only page 1 also ends the pull-down refresh.
                    if (pageNum == 1) {
                        xRefreshView?.stopRefresh()
                        if (mallWelcomeFansGroupInfo?.page?.hasNextPage!!) {
                            xRefreshView?.stopLoadMore()
                        } else {
                            xRefreshView?.loadComplete = true
                        }
                    } else {
                        if (mallWelcomeFansGroupInfo?.page?.hasNextPage!!) {
                            xRefreshView?.stopLoadMore()
                        } else {
                            xRefreshView?.loadComplete = true
                        }
                    }

                } else {
                    xRefreshView?.stopRefresh()
                    xRefreshView?.stopLoadMore()
                }
            }
        })
    }

    fun getFragment(fenBlockId: String?, status: String?) {
        this.fenBlockId = fenBlockId
        this.status = status
        // Must run before initData, which reads status and fenBlockId and adds this decoration to
        // the RecyclerView.
        decoration = WelcomeFansGroupItemDecoration()
    }

    override fun getLayoutId(): Int {
        return R.layout.mall_welcome_fans_group_list_fragment
    }

    override fun initData() {
        // If initData runs again while the list already shows items, keep them instead of
        // rebuilding the adapter and reloading page 1.
        if (recyclerView?.adapter != null && recyclerView.adapter!!.itemCount > 0) {
            return
        }

        mallWelcomeFansGroupListAdapter = MallWelcomeFansGroupListAdapter(context!!, object : MallWelcomeFansGroupListAdapter.Companion.OnWelcomeFansItemClickListener{
            override fun onWelcomeFansItemClickListener(productId: Long) {
                // A tap on an item opens SecondActivity with type 10 and the product id as a
                // string extra.
                val intent = Intent(this@MallWelcomeFansGroupListFragment.context, SecondActivity::class.java)
                intent.putExtra("type", 10)
                intent.putExtra("productId", productId.toString())
                startActivity(intent)
            }
        })
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.addItemDecoration(decoration)
        recyclerView.adapter = mallWelcomeFansGroupListAdapter
        xRefreshView.setPullLoadEnable(true)
        xRefreshView.setPullRefreshEnable(true)
        xRefreshView.setCustomFooterView(CircleFooterView(context))
        xRefreshView.setCustomHeaderView(CircleHeaderView(context))
        xRefreshView.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                // Before reloading, posts on the ytx_yft topic: "ready" for status "5", otherwise
                // fenBlockId.
                if ("5" == status) {
                    DNBus.getDefault().post("ytx_yft", "ready")
                } else {
                    DNBus.getDefault().post("ytx_yft", fenBlockId)
                }

                pageNum = 1
                getData1(status, pageNum, fenBlockId)
            }

            override fun onLoadMore(isSilence: Boolean) {
                // Advances first; if the request fails, onFailResult steps pageNum back.
                pageNum++
                getData1(status, pageNum, fenBlockId)
            }
        })
        // Loads the first page once the list and the listener are in place.
        pageNum = 1
        getData1(status, pageNum, fenBlockId)

    }


}
