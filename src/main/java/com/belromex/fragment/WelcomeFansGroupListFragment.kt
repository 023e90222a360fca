/*
 * Shows a paged two-column grid of fan-group items loaded through
 * ThreeBigActivityManager.getWelcomeFansGroupInfo, with pull-to-refresh and load-more from
 * XRefreshView. The host should call getFragment first, because every request made here passes the
 * stored status and fenBlockId. initData sets up the adapter, grid, decoration and refresh
 * listener, then requests page 1. Refresh resets pageNum to 1 and load-more increments it, and
 * both go through getData1. Its callback replaces or appends the adapter's rows by page, sets the
 * refresh view's state from hasNextPage, and rolls pageNum back when a later page fails.
 */
package com.belromex.fragment

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.andview.refreshview.XRefreshView
import com.belromex.R
import com.belromex.activity.SecondActivity
import com.belromex.activity.WelcomeFansGroupActivity
import com.belromex.adapter.WelcomeFansGroupListAdapter
import com.belromex.adapter.WelcomeFansGroupListAdapter.Companion.OnWelcomeFansItemClickListener
import com.belromex.bean.WelcomeFansGroupInfo
import com.belromex.bean.WelcomeFansGroupInfo.PageBean.ListBean
import com.belromex.inlife.fragment.BaseLazyFragment
import com.belromex.manager.ThreeBigActivityManager
import com.belromex.view.CircleFooterView
import com.belromex.view.CircleHeaderView
import com.belromex.widget.WelcomeFansGroupItemDecoration
import org.kymjs.kjframe.bus.DNBus
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtil

class WelcomeFansGroupListFragment :
    BaseLazyFragment() {
    /**
     * Holds the latest response body, overwritten on each successful callback and read for the
     * schedule flags and paging.
     */
    var welcomeFansGroupInfo: WelcomeFansGroupInfo? = null
    private var welcomeFansGroupListAdapter: WelcomeFansGroupListAdapter? = null
    /**
     * Holds only the most recently received page; the adapter keeps the accumulated rows.
     */
    var datas: MutableList<ListBean> = mutableListOf()
    /**
     * The page last requested: 1 after a refresh, one higher per load-more, and one lower again
     * after that later page fails.
     */
    var pageNum = 1
    var fenBlockId: String? = null
    /**
     * Status "5" and "6" trigger the schedule checks in getData1, and "5" also makes refresh post
     * "ready" instead of fenBlockId.
     */
    var status: String? = null
    /**
     * getFragment replaces this with a new instance; initData adds whichever instance is current
     * when it runs.
     */
    var decoration = WelcomeFansGroupItemDecoration()

    override fun getLayoutId(): Int {
        return R.layout.welcome_fans_group_list_fragment
    }

    override fun initData() {
        // Skips all setup when the RecyclerView already shows at least one row, so a repeated call
        // neither adds the decoration again nor reloads page 1.
        if (requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter != null && (requireView().findViewById<RecyclerView>(
                R.id.recyclerView
            ).adapter?.itemCount ?: 0) > 0
        ) {
            return
        }
        welcomeFansGroupListAdapter = WelcomeFansGroupListAdapter(context!!, object :
            OnWelcomeFansItemClickListener {
            // Opens SecondActivity with type 10 and the product id passed as a string extra.
            override fun onWelcomeFansItemClickListener(productId: Long) {

                val intent = Intent(
                    context,
                    SecondActivity::class.java
                )
                intent.putExtra("type", 10)
                intent.putExtra("productId", productId.toString())
                startActivity(intent)
            }


        })
        val gridLayoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            gridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .addItemDecoration(decoration)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
            welcomeFansGroupListAdapter

        requireView().findViewById<XRefreshView>(R.id.xRefreshView).setPullLoadEnable(true)
        requireView().findViewById<XRefreshView>(R.id.xRefreshView).setPullRefreshEnable(true)


        requireView().findViewById<XRefreshView>(R.id.xRefreshView)
            .setCustomFooterView(
                CircleFooterView(
                    context
                )
            ) //设置刷新Footer
        requireView().findViewById<XRefreshView>(R.id.xRefreshView)
            .setCustomHeaderView(
                CircleHeaderView(
                    context
                )
            ) //设置刷新Header
        requireView().findViewById<XRefreshView>(R.id.xRefreshView)
            .setXRefreshViewListener(object :
                XRefreshView.SimpleXRefreshListener() {
                // Before reloading, posts on the "ytx_yft" bus channel either "ready" (status "5")
                // or the current fenBlockId, then restarts from page 1.
                override fun onRefresh(isPullDown: Boolean) {
                    if (status == "5") {
                        DNBus.getDefault().post("ytx_yft", "ready")
                    } else {
                        DNBus.getDefault().post("ytx_yft", fenBlockId)
                    }
                    pageNum = 1
                    getData1(status, pageNum, fenBlockId)
                }

                // pageNum is raised before the request, and the failure callbacks undo it.
                override fun onLoadMore(isSilence: Boolean) {
                    pageNum += 1
                    getData1(status, pageNum, fenBlockId)
                }
            })
        pageNum = 1
        getData1(status, pageNum, fenBlockId)
    }


    /**
     * b is the status, d the page number and c the fenBlockId, in the order the callers pass them;
     * d is captured so each callback knows which page it answers.
     */
    fun getData1(b: String?, d: Int, c: String?) {
        ThreeBigActivityManager.getManager().getWelcomeFansGroupInfo(
            b, d, c,
            object :
                HttpPostAdapterListener<WelcomeFansGroupInfo>() {

                override fun onResult(
                    statusCode: Int,
                    result: HttpResult<WelcomeFansGroupInfo>?
                ) {
                    welcomeFansGroupInfo = result!!.jsonResult.data
                    // With status "6" and haveSellingSchedule true, a WelcomeFansGroupActivity
                    // host records c; with status "5" and haveInTheNoticeSchedule true it records
                    // "ready". A host of any other type is skipped.
                    if (b == "6") {
                        if (welcomeFansGroupInfo!!.haveSellingSchedule!!) {
                            (activity as? WelcomeFansGroupActivity)?.recordFenBlockId(c!!)
                        }
                    }
                    if (b == "5") {
                        if (welcomeFansGroupInfo!!.haveInTheNoticeSchedule!!) {
                            (activity as? WelcomeFansGroupActivity)?.recordFenBlockId("ready")
                        }
                    }
                    if (welcomeFansGroupInfo != null && welcomeFansGroupInfo!!.page != null) {
                        datas = welcomeFansGroupInfo!!.page!!.list

                        if (welcomeFansGroupListAdapter != null) {
                            // Page 1 replaces the adapter's list and any later page appends to it.
                            welcomeFansGroupListAdapter!!.setData(datas, d == 1)
                        }
                        // Page 1 also ends the pull-down animation. In both branches a false
                        // hasNextPage marks loading complete so load-more stops, e.g. page 3 with
                        // no next page leaves the list at three pages.
                        if (d == 1) {
                            this@WelcomeFansGroupListFragment.view?.findViewById<XRefreshView>(R.id.xRefreshView)
                                ?.stopRefresh()
                            if (welcomeFansGroupInfo?.page?.hasNextPage!!) {
                                this@WelcomeFansGroupListFragment.view?.findViewById<XRefreshView>(R.id.xRefreshView)
                                    ?.stopLoadMore()
                            } else {
                                this@WelcomeFansGroupListFragment.view?.findViewById<XRefreshView>(R.id.xRefreshView)
                                    ?.setLoadComplete(true)
                            }
                        } else {
                            if (welcomeFansGroupInfo?.page?.hasNextPage!!) {
                                this@WelcomeFansGroupListFragment.view?.findViewById<XRefreshView>(R.id.xRefreshView)
                                    ?.stopLoadMore()
                            } else {
                                this@WelcomeFansGroupListFragment.view?.findViewById<XRefreshView>(R.id.xRefreshView)
                                    ?.setLoadComplete(true)
                            }
                        }
                    } else {
                        // With no page in the body, both indicators stop and the adapter keeps its
                        // current rows.
                        this@WelcomeFansGroupListFragment.view?.findViewById<XRefreshView>(R.id.xRefreshView)
                            ?.stopRefresh()
                        this@WelcomeFansGroupListFragment.view?.findViewById<XRefreshView>(R.id.xRefreshView)
                            ?.stopLoadMore()
                    }
                }

                override fun onFailResult(
                    statusCode: Int,
                    result: HttpResult<WelcomeFansGroupInfo>?
                ) {
                    super.onFailResult(statusCode, result)
                    ToastUtil.getInstance().showToast("请求失败")
                    // Rolls back only if pageNum still equals the failed page, so a refresh that
                    // has already reset it to 1 is kept. Example: load-more to page 3 fails,
                    // pageNum becomes 2, and the next load-more asks for 3 again. A failure on
                    // page 1 leaves it at 1.
                    if (d > 1 && pageNum == d) pageNum = d - 1
                    view?.findViewById<XRefreshView>(R.id.xRefreshView)?.stopRefresh()
                    view?.findViewById<XRefreshView>(R.id.xRefreshView)?.stopLoadMore()
                }

                override fun onOtherResult(result: HttpResult<WelcomeFansGroupInfo>?) {
                    super.onOtherResult(result)
                    ToastUtil.getInstance().showToast("请求成功 但没有数据")
                    // Applies the same rollback and stops both indicators when the listener routes
                    // the response here.
                    if (d > 1 && pageNum == d) pageNum = d - 1
                    view?.findViewById<XRefreshView>(R.id.xRefreshView)?.stopRefresh()
                    view?.findViewById<XRefreshView>(R.id.xRefreshView)?.stopLoadMore()
                }

            })
    }

    /**
     * Stores the filters that initData and the refresh listener send with every request, so it
     * must run before initData for the first load to use them.
     */
    fun getFragment(fenBlockId1: String?, status1: String?) {
        fenBlockId = fenBlockId1
        status = status1

        decoration = WelcomeFansGroupItemDecoration()
    }
}
