/*
 * Shows a paged list of withdrawal records from DistributionManager.getReflectDetail, optionally
 * filtered by a year and month. The callbacks share the state mYear, mMonth, pageNumber and mData.
 * initHttp loads page 1 and replaces the list, and loadMore asks for the next page and appends it.
 * Pull-to-refresh clears the filter and reloads, while screen sets the filter from a TimeDialog
 * and reloads. XRefreshView's empty view and load-complete flag follow the size of each result.
 */
package com.belromex.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.andview.refreshview.XRefreshView
import com.belromex.R
import com.belromex.adapter.ReflectDetailAdatper
import com.belromex.data.CashApplyDayListInfo
import com.belromex.data.CashListInfo
import com.belromex.manager.DistributionManager
import com.belromex.manager.MyLinearLayoutManager
import com.belromex.tools.onClick
import com.belromex.view.CircleFooterView
import com.belromex.view.CircleHeaderView
import com.belromex.view.CollageGoodItemDecoration
import com.belromex.view.TitleBar
import com.belromex.widget.dialog.TimeDialog
import java.util.ArrayList
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtil
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.utils.NetWorkUtils

class ReflectDetailActivity : SwipeBackActivity() {

    /**
     * Backing list for the adapter; initHttp swaps in the server's list object, so each change is
     * handed to the adapter through updata.
     */
    var mData = ArrayList<CashApplyDayListInfo>()

    /**
     * Empty strings send no filter; screen sets them, and pull-to-refresh clears them.
     */
    var mYear = ""
    var mMonth = ""
    /**
     * Last page loaded; initHttp always asks for page 1, while loadMore raises this before its
     * request and lowers it again on failure.
     */
    var pageNumber = 1
    lateinit var adapter: ReflectDetailAdatper
    override fun setRootView() {
        this.setContentView(R.layout.activity_reflect_detail)
    }

    override fun initData() {
        // Must exist before initHttp's response arrives, because the lateinit adapter is read in
        // onResult.
        adapter = ReflectDetailAdatper(mData, this)
        initHttp()
        findViewById<TextView>(R.id.tv_screen)?.onClick {
            screen()
        }
        findViewById<TitleBar>(R.id.titleBar)?.setBarClickListener(object : TitleBar.TitleBarClickListener() {
            override fun onLeftImageClick(ivLeft: ImageView?) {
                super.onLeftImageClick(ivLeft)
                this@ReflectDetailActivity.finish()
            }
        })
        findViewById<XRefreshView>(R.id.refreshView)?.setAutoLoadMore(true)
        findViewById<XRefreshView>(R.id.refreshView)?.setAutoRefresh(false)
        findViewById<XRefreshView>(R.id.refreshView)?.setCustomHeaderView(CircleHeaderView(this))
        findViewById<XRefreshView>(R.id.refreshView)?.setCustomFooterView(CircleFooterView(this))
        findViewById<XRefreshView>(R.id.refreshView)?.xRefreshViewListener = object : XRefreshView.SimpleXRefreshListener() {
            override fun onLoadMore(isSilence: Boolean) {
                super.onLoadMore(isSilence)
                // Without a network no request is sent, and the footer is stopped so it does not
                // stay in its loading state.
                if (!NetWorkUtils.isNetworkAvailable()) {
                    ToastUtils.showMessage(this@ReflectDetailActivity, "网络出错")
                    findViewById<XRefreshView>(R.id.refreshView)?.stopLoadMore()
                } else {
                    loadMore()
                }
            }

            override fun onRefresh(isPullDown: Boolean) {
                super.onRefresh(isPullDown)
                // Refresh drops any month filter chosen in screen and restarts paging from the
                // first page.
                mYear = ""
                mMonth = ""
                pageNumber = 1
                if (!NetWorkUtils.isNetworkAvailable()) {
                    ToastUtils.showMessage(this@ReflectDetailActivity, "网络出错")
                    findViewById<XRefreshView>(R.id.refreshView)?.stopRefresh()
                } else {
                    initHttp()
                }
            }
        }

        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = MyLinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView)?.addItemDecoration(CollageGoodItemDecoration())
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        findViewById<XRefreshView>(R.id.refreshView)?.setEmptyView(R.layout.empty_distribution)
        // Runs after setEmptyView on the refresh view, so the empty layout exists and can be
        // filled.
        setEmptyView()
    }

    fun initHttp() {
        showCustomDialog(getString(R.string.loading))
        // The page argument is the literal 1, not pageNumber.
        DistributionManager.getManager().getReflectDetail(mYear, mMonth, 1, object : HttpPostAdapterListener<CashListInfo>() {
            override fun onFailResult(statusCode: Int, result: HttpResult<CashListInfo>?) {
                super.onFailResult(statusCode, result)
                dismissCustomDialog()
                findViewById<XRefreshView>(R.id.refreshView)?.stopRefresh()
                findViewById<XRefreshView>(R.id.refreshView)?.enableEmptyView(true)
                ToastUtil.getInstance().showToast("请求失败")
                // On failure the filter button is hidden and the empty view is shown instead of
                // the list.
                findViewById<TextView>(R.id.tv_screen)?.visibility = View.GONE
            }

            override fun onOtherResult(result: HttpResult<CashListInfo>?) {
                super.onOtherResult(result)
                dismissCustomDialog()
                findViewById<XRefreshView>(R.id.refreshView)?.stopRefresh()
                findViewById<XRefreshView>(R.id.refreshView)?.enableEmptyView(true)
                findViewById<TextView>(R.id.tv_screen)?.visibility = View.GONE
            }

            override fun onResult(statusCode: Int, result: HttpResult<CashListInfo>?) {
                dismissCustomDialog()
                findViewById<XRefreshView>(R.id.refreshView)?.stopRefresh()
                // If the response has no data, mData stays empty after this clear, and the branch
                // below shows the empty view.
                mData.clear()
                result?.jsonResult?.data?.let { mData = it.cashList.list }
                if (mData.size > 0) {
                    findViewById<TextView>(R.id.tv_screen).setEnabledTo(true)
                    findViewById<XRefreshView>(R.id.refreshView)?.enableEmptyView(false)
                    // A full page means more may follow. With pageSize 10, ten rows keep load-more
                    // enabled and seven mark loading complete. A missing pageSize falls back to 0,
                    // so any non-empty list counts as full.
                    if (mData.size >= (result?.jsonResult?.data?.cashList?.pageSize
                                    ?: 0)) {
                        findViewById<XRefreshView>(R.id.refreshView)?.setLoadComplete(false)
                    } else {
                        findViewById<XRefreshView>(R.id.refreshView)?.setLoadComplete(true)
                    }
                } else {
                    findViewById<TextView>(R.id.tv_screen).setEnabledTo(false)
                    findViewById<XRefreshView>(R.id.refreshView)?.enableEmptyView(true)
                    findViewById<XRefreshView>(R.id.refreshView)?.setLoadComplete(true)

                }
                // The adapter gets the new list object, and notifyDataSetChanged redraws every
                // row.
                adapter.updata(mData)
                adapter.notifyDataSetChanged()
            }

        })
    }

    fun loadMore() {
        // Raised before the request so it asks for the next page; both failure callbacks lower it
        // again, so a retry asks for the same page.
        pageNumber += 1
        DistributionManager.getManager().getReflectDetail(mYear, mMonth, pageNumber, object : HttpPostAdapterListener<CashListInfo>() {
            override fun onFailResult(statusCode: Int, result: HttpResult<CashListInfo>?) {
                super.onFailResult(statusCode, result)
                pageNumber -= 1
                findViewById<XRefreshView>(R.id.refreshView)?.stopLoadMore()
                dismissCustomDialog()
                ToastUtil.getInstance().showToast("请求失败")
            }

            override fun onOtherResult(result: HttpResult<CashListInfo>?) {
                super.onOtherResult(result)
                pageNumber -= 1
                findViewById<XRefreshView>(R.id.refreshView)?.stopLoadMore()
                dismissCustomDialog()
                ToastUtil.getInstance().showToast("请求失败")
            }

            override fun onResult(statusCode: Int, result: HttpResult<CashListInfo>?) {
                dismissCustomDialog()
                findViewById<XRefreshView>(R.id.refreshView)?.stopLoadMore()
                result?.jsonResult?.data?.let {
                    // An empty page ends paging by marking loading complete; a non-empty one is
                    // appended to mData, and the adapter is given the whole list.
                    if (it.cashList.list.size > 0) {
                        mData.addAll(it.cashList.list)
                        adapter.updata(mData)
                    } else {
                        findViewById<XRefreshView>(R.id.refreshView)?.setLoadComplete(true)
                    }
                }
            }
        })
    }

    /**
     * 筛选
     */
    fun screen() {
        val dialog = TimeDialog()
        dialog.setTimeClickBack(object : TimeDialog.Companion.TimeClickBack {
            override fun clickBack(year: String, month: String) {
                mYear = year.trim()
                mMonth = month.trim()

                // Each trimmed value loses its last character, the unit suffix the dialog appends,
                // so "12月" becomes "12".
                mYear = mYear.substring(0, mYear.length - 1)
                mMonth = mMonth.substring(0, mMonth.length - 1)

                // A new filter restarts paging, and initHttp replaces the list with the filtered
                // first page.
                pageNumber = 1
                initHttp()
            }

        })
        dialog.show(supportFragmentManager, ReflectDetailActivity::class.java.name)
    }

    fun setEmptyView() {
        // Inside run, findViewById searches the empty view's own children rather than the activity
        // layout.
        findViewById<XRefreshView>(R.id.refreshView)?.emptyView?.run {
            val mImageView = findViewById<View>(R.id.imageView3) as? ImageView
            val mTvContent = findViewById<View>(R.id.tv_content) as? TextView
            mImageView?.setImageResource(R.mipmap.icon_reflect_detail_empty)
            mTvContent?.text = "还没有提现记录哦"
        }
    }
}
