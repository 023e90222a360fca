/*
 * Shows a two-column grid of a seller shop's goods, filtered by an optional keyword and category
 * and ordered by one of four sort tabs, loading further pages from ShopManager as the user
 * scrolls. initData reads the intent extras and fires the first request, while initWidget wires
 * the adapter, footer and load-more listener. Every load goes through getData, whose callback
 * reads isRefresh to decide whether the response replaces storeList and may show an empty or error
 * prompt, or is appended as the next page. Sort taps reset pageNum, hasMore and the list before
 * reloading.
 */
package com.belromex.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.belromex.R
import com.belromex.adapter.StoreListAdapter
import com.belromex.bean.StoreListInfo
import com.belromex.manager.ShopManager
import com.belromex.view.TitleBar
import kotlinx.android.synthetic.main.activity_store_sort.*
import org.kymjs.kjframe.http.impl.HttpPostListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.FastClickUtils
import org.kymjs.kjframe.utils.NetWorkUtils
import java.lang.ref.WeakReference

class StoreSortActivity : SwipeBackActivity() {

    /**
     * Set in setRootView to this same instance and used as the launching context and for finishing
     * the screen.
     */
    var context: StoreSortActivity? = null

    var mAdapter: StoreListAdapter? = null
    /**
     * Backing list handed to the adapter; a first-page response replaces this reference, and later
     * pages are appended to it.
     */
    var storeList = ArrayList<StoreListInfo.ItemList>()
    var mkeyword = ""//搜索关键词
    var mCategoryId = ""//商品分类id
    /**
     * Sort key sent to the server: "default", "fresh", "soldNum" or "price", one per tab.
     */
    var sort = "default"
    /**
     * Direction sent with the sort; only the price tab ever sets it to "asc".
     */
    var sortType = "desc"
    /**
     * One-based page index of the most recent request; it is rolled back if a load-more request
     * fails.
     */
    var pageNum = 1
    /**
     * True when the next response should replace the list and may show the loading dialog and
     * empty prompts; false for appended pages.
     */
    var isRefresh = true
    /**
     * Cleared once the last page arrives, which stops onLoadMore from requesting more.
     */
    var hasMore: Boolean? = true

    var mSellerShopId: String? = null// 获取传过来的店铺id
    /**
     * Passed through to every store request; -1 when the intent carries no value.
     */
    var storePromotionType = -1
    var footerView: View? = null
    var progressbar: ProgressBar? = null
    var message: TextView? = null
    var sellShopId: String? = null
    /**
     * The retry prompt is filled in up front, so a failure shows it without further setup; the
     * empty layout is hidden only when a network is available.
     */
    override fun initData() {
        super.initData()
        initTitleView()
        if (NetWorkUtils.isNetworkAvailable(this@StoreSortActivity)) {
            layout_empty.visibility = View.GONE
        }

        empty_title.setBarClickListener(object : TitleBar.TitleBarClickListener() {
            override fun onLeftImageClick(ivLeft: ImageView?) {
                context!!.finish()
            }

        })
        tv_prompt.text = "加载失败, 请点击重新加载"
        iv_prompt.setImageResource(R.mipmap.empty_loading_fail)
        empty_title.visibility = View.GONE
        tv_refresh.visibility = View.VISIBLE
        tv_refresh.setOnClickListener(this)

        val mCategoryIdIntent = intent.getStringExtra("categoryId")
        val mkeywordIntent = intent.getStringExtra("keyword")
        storePromotionType = intent.getIntExtra("storePromotionType", -1)
        // Promotion type 0 starts on the sales tab, so the sort and the tab colors match what the
        // first request asks for.
        if (storePromotionType == 0) {//类型为 0 时默认按销量排序
            sort = "soldNum"
            tv_2.setTextColor(Color.parseColor("#e52e04"))
            tv_0.setTextColor(Color.parseColor("#757575"))
            tv_1.setTextColor(Color.parseColor("#757575"))
            tv_3.setTextColor(Color.parseColor("#757575"))
            iv_arrow_2.setImageResource(R.mipmap.icon_brand_default)
        }
        if (mCategoryIdIntent != null) {
            mCategoryId = mCategoryIdIntent
        }
        if (mkeywordIntent != null) {
            mkeyword = mkeywordIntent
            title_store.setBarSearchHint(mkeywordIntent)
        }
        val mStoreInfo = intent.getStringExtra("sellerShopId")
        if (mStoreInfo != null) {
            mSellerShopId = mStoreInfo
        }
        // Requires the sellerShopId extra: if it is missing, mSellerShopId stays null and the !!
        // throws here.
        getData(mSellerShopId!!, mkeyword, mCategoryId, sort, sortType, pageNum.toString())
    }

    fun initTitleView() {
        title_store.setBarClickListener(object : TitleBar.TitleBarClickListener() {
            override fun onLeftImageClick(ivLeft: ImageView?) {
                finish()
            }

            // Finishes any search screen still open before starting a new one for the same shop,
            // so only one is kept.
            override fun onSearchClick() {
                if (NewStoreSearchActivity.activity != null)
                    NewStoreSearchActivity.activity!!.finish()
                val bundle = Bundle()
                bundle.putString("sellerShopId", mSellerShopId)
                showActivity(context, NewStoreSearchActivity::class.java, bundle)

            }
        })
        // A non-empty name extra replaces any keyword hint set earlier on the search bar.
        val bName = intent.getStringExtra("name")
        if (!TextUtils.isEmpty(bName)) {
            title_store.setBarSearchHint(bName)
        }
    }

    override fun initWidget() {
        super.initWidget()
        rl_sort_0.setOnClickListener(this)
        rl_sort_1.setOnClickListener(this)
        rl_sort_2.setOnClickListener(this)
        rl_sort_3.setOnClickListener(this)

        // The footer shows a spinner while loading and an end-of-list message after the last page;
        // it starts hidden.
        footerView = LayoutInflater.from(this@StoreSortActivity).inflate(R.layout.loading_page_layout, null)
        progressbar = footerView!!.findViewById<View>(R.id.progressbar) as ProgressBar
        message = footerView!!.findViewById<View>(R.id.message) as TextView
        footerView!!.visibility = View.GONE
        mAdapter = StoreListAdapter(this@StoreSortActivity, storeList)
        recycler_view_store.layoutManager = GridLayoutManager(this@StoreSortActivity, 2)
        recycler_view_store.adapter = mAdapter
        recycler_view_store.addFootView(footerView)
        // Only loading more is used; the list is reset by the sort tabs instead of by pulling
        // down.
        recycler_view_store.setPullRefreshEnabled(false)
        mAdapter!!.setOnItemClickLitener(object : StoreListAdapter.OnItemClickLitener {
            override fun onItemClick(view: View?, position: Int) {
                if (!FastClickUtils.isFastDoubleClick()) {
                    // The adapter's position is one ahead of storeList, so position 1 opens
                    // storeList[0].
                    val itemId = storeList[position - 1].id
                    val bundle = Bundle()
                    bundle.putInt("type", 10)
                    bundle.putString("productId", itemId)
                    showActivity(context, com.belromex.activity.SecondActivity::class.java, bundle)
                }
            }
        })
        recycler_view_store.setLoadingListener(object : XRecyclerView.LoadingListener {
            // Left empty because pull-to-refresh is turned off above.
            override fun onRefresh() {
            }

            // Moves to the next page before the request; if it fails, getData steps pageNum back
            // so the same page is asked for again.
            override fun onLoadMore() {
                if (hasMore!!) {
                    pageNum++
                    isRefresh = false
                    getData(mSellerShopId!!, mkeyword, mCategoryId, sort, sortType, pageNum.toString())
                }
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared reference only if it still points to this instance, so a newer
        // screen's reference survives.
        if (activity === this) activity = null
    }

    companion object {
        /**
         * Shared handle to the live instance, set in setRootView and cleared in onDestroy.
         */
        var activity: StoreSortActivity? = null
    }

    override fun setRootView() {
        setContentView(R.layout.activity_store_sort)
        // The WeakReference is read straight away, so context holds the activity itself.
        context = WeakReference(this).get()
        activity = context
    }

    override fun widgetClick(v: View?) {
        when (v?.id) {
            R.id.rl_sort_0 -> {//综合排序
                // Tapping the tab that is already active does nothing; otherwise the paging state
                // and list are reset before reloading page 1.
                if (sort != "default") {
                    reSetfootview()
                    isRefresh = true
                    hasMore = true
                    sort = "default"
                    sortType = "desc"
                    pageNum = 1
                    storeList.clear()
                    mAdapter!!.onRresh(storeList)
                    tv_0.setTextColor(Color.parseColor("#e52e04"))
                    tv_1.setTextColor(Color.parseColor("#757575"))
                    tv_2.setTextColor(Color.parseColor("#757575"))
                    tv_3.setTextColor(Color.parseColor("#757575"))
                    iv_arrow_2.setImageResource(R.mipmap.icon_brand_default)
                    getData(mSellerShopId!!, mkeyword, mCategoryId, sort, sortType, pageNum.toString())
                }
            }
            R.id.rl_sort_1 -> {//新品排序
                if (sort != "fresh") {
                    reSetfootview()
                    isRefresh = true
                    hasMore = true
                    sort = "fresh"
                    sortType = "desc"
                    pageNum = 1
                    storeList.clear()
                    mAdapter!!.onRresh(storeList)
                    tv_1.setTextColor(Color.parseColor("#e52e04"))
                    tv_0.setTextColor(Color.parseColor("#757575"))
                    tv_2.setTextColor(Color.parseColor("#757575"))
                    tv_3.setTextColor(Color.parseColor("#757575"))
                    iv_arrow_2.setImageResource(R.mipmap.icon_brand_default)
                    getData(mSellerShopId!!, mkeyword, mCategoryId, sort, sortType, pageNum.toString())
                }
            }
            R.id.rl_sort_2 -> {//销量排序
                if (sort != "soldNum") {
                    reSetfootview()
                    isRefresh = true
                    hasMore = true
                    sort = "soldNum"
                    sortType = "desc"
                    pageNum = 1
                    storeList.clear()
                    mAdapter!!.onRresh(storeList)
                    tv_2.setTextColor(Color.parseColor("#e52e04"))
                    tv_0.setTextColor(Color.parseColor("#757575"))
                    tv_1.setTextColor(Color.parseColor("#757575"))
                    tv_3.setTextColor(Color.parseColor("#757575"))
                    iv_arrow_2.setImageResource(R.mipmap.icon_brand_default)
                    getData(mSellerShopId!!, mkeyword, mCategoryId, sort, sortType, pageNum.toString())
                }
            }
            // Unlike the other tabs, price always reloads, because each tap picks a direction:
            // from another tab it starts at "asc", and then it toggles, so taps go asc, desc, asc.
            R.id.rl_sort_3 -> {//价格排序
                // Clears any end-of-list state in the footer so the new first page starts with the
                // spinner.
                reSetfootview()
                if (sort != "price") {
                    iv_arrow_2.setImageResource(R.mipmap.icon_brand_shengxu)
                    sortType = "asc"
                } else {//sort == price
                    if (sortType == "asc") {
                        iv_arrow_2.setImageResource(R.mipmap.icon_brand_daoxu)
                        sortType = "desc"
                    } else {
                        iv_arrow_2.setImageResource(R.mipmap.icon_brand_shengxu)
                        sortType = "asc"
                    }
                }
                isRefresh = true
                hasMore = true
                sort = "price"
                pageNum = 1
                storeList.clear()
                mAdapter!!.onRresh(storeList)
                tv_3.setTextColor(Color.parseColor("#e52e04"))
                tv_0.setTextColor(Color.parseColor("#757575"))
                tv_1.setTextColor(Color.parseColor("#757575"))
                tv_2.setTextColor(Color.parseColor("#757575"))
                getData(mSellerShopId!!, mkeyword, mCategoryId, sort, sortType, pageNum.toString())
            }
            // Retry sends the current sort and page again, keeping isRefresh as it was.
            R.id.tv_refresh -> {
                getData(mSellerShopId!!, mkeyword, mCategoryId, sort, sortType, pageNum.toString())
            }
            else -> {
            }
        }
    }

    /**
     * Restores the footer's spinner and loading text after a previous list ended on its last page.
     */
    fun reSetfootview() {
        recycler_view_store.loadMoreComplete()
        progressbar!!.visibility = View.VISIBLE
        message!!.text = "加载中"
    }

    fun getData(sellerShopId: String, keyword: String, categoryId: String, sort: String, sortType: String, pageNum: String) {
        // Only replacing loads show the blocking dialog; appended pages rely on the footer
        // spinner.
        if (isRefresh) {
            showCustomDialog(resources.getString(R.string.loading))
        }
        if (NetWorkUtils.isNetworkAvailable(this@StoreSortActivity)) {
            layout_empty.visibility = View.GONE
            ShopManager.getInstance().getStoreData(sellerShopId, keyword, categoryId, sort, sortType, pageNum, storePromotionType, object : HttpPostListener<StoreListInfo> {
                override fun onResult(status: Int, result: HttpResult<StoreListInfo>) {

                    dismissCustomDialog()
                    // With status 200, the branch depends on isRefresh; both paths end by handing
                    // storeList to the adapter.
                    if (status == 200) {
                        if (isRefresh) {
                            // A missing page object means no results for this shop; the server's
                            // error text is shown if it sent one.
                            if (result.data.itemPageInfo == null) {
                                layout_empty.visibility = View.VISIBLE
                                iv_prompt.setImageResource(R.mipmap.store_n)
                                tv_refresh.visibility = View.GONE
                                if (result.data.error != "") tv_prompt.text = result.data.error
                            } else {
                                // An empty first page shows a "no goods found" prompt without a
                                // retry button.
                                if (result.data.itemPageInfo!!.list.size == 0) {
                                    layout_empty.visibility = View.VISIBLE
                                    iv_prompt.setImageResource(R.mipmap.newpdnone)
                                    tv_refresh.visibility = View.GONE
                                    tv_prompt.text = "没找到相关商品"
                                } else {
                                    layout_empty.visibility = View.GONE
                                    // The list is replaced, not copied, so later pages are
                                    // appended to the response's own list.
                                    storeList = result.data.itemPageInfo!!.list
                                    sellShopId = result.data.sellerShopId
                                    // A one-page result ends paging at once; for example, pages =
                                    // 1 turns off the spinner and sets hasMore to false.
                                    if (result.data.itemPageInfo!!.pages == 1) {
                                        progressbar!!.visibility = View.GONE
                                        message!!.text = "没有更多了"
                                        hasMore = false
                                    } else {
                                        hasMore = true
                                    }
                                    recycler_view_store.smoothScrollToPosition(0)
                                }
                            }
                        } else {
                            // The new page's items are appended to the list.
                            storeList.addAll(result.data.itemPageInfo!!.list)
                            // The last page is detected by comparing the total page count with the
                            // requested page as strings; for example, pages = 3 and pageNum "3"
                            // end paging.
                            if (result.data.itemPageInfo!!.pages.toString() == pageNum) {
                                progressbar!!.visibility = View.GONE
                                message!!.text = "没有更多了"
                                hasMore = false
                            } else {
                                recycler_view_store.loadMoreComplete()
                            }
                        }
                        mAdapter!!.onRresh(storeList)
                    } else if (isRefresh) {
                        tv_refresh.visibility = View.GONE
                        layout_empty.visibility = View.VISIBLE
                    } else {
                        // Undoes the increment made in onLoadMore, so the next scroll asks for the
                        // same page again.
                        this@StoreSortActivity.pageNum--
                        recycler_view_store.loadMoreComplete()
                    }
                }

            })
        } else {
            // When offline, no request is sent; the failure prompt shows, with the retry button
            // visible.
            dismissCustomDialog()
            layout_empty.visibility = View.VISIBLE
            iv_prompt.setImageResource(R.mipmap.empty_loading_fail)
            tv_prompt.text = "加载失败, 请点击重新加载"
            tv_refresh.visibility = View.VISIBLE
        }
    }


}
