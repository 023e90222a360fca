/*
 * Shows one seller's shop as a two-column product grid, loaded page by page from ShopManager, with
 * four sort controls, a search entry and a favourite toggle in the title bar. initData reads the
 * shop and category ids from the intent, then starts a favourite check and the first page request,
 * while initWidget wires the grid, its footer and the load-more listener. getData is the single
 * loading path: isRefresh decides whether a response replaces storeList or is appended to it, and
 * pageNum, hasMore and the footer views track how far paging has gone. Every sort change resets
 * these fields to page 1 before calling getData again, and the favourite state lives in
 * mIsFavorite, which only replies with status 200 change.
 */
package com.belromex.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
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
import com.belromex.data.ResultDate
import com.belromex.manager.ShopManager
import com.belromex.tools.DataUtil
import com.belromex.view.TitleBar

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_store.*

import org.kymjs.kjframe.http.impl.HttpPostListener
import org.kymjs.kjframe.tools.FastClickUtils
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.utils.NetWorkUtils

class StoreActivity : SwipeBackActivity() {

    /**
     * The same list object is handed to the adapter at creation, but getData may replace it with
     * the response list on a first page, so onRresh is called with it after each change.
     */
    var storeList: ArrayList<StoreListInfo.ItemList> = ArrayList()
    var mAdapter: StoreListAdapter? = null
    var progressbar: ProgressBar? = null
    var message: TextView? = null
    var footerView: View? = null
    /**
     * Stays empty in this class and is sent as the keyword of every request.
     */
    var mkeyword = ""
    /**
     * Set from the "categoryId" extra when present, otherwise sent as empty.
     */
    var mCategoryId = ""
    /**
     * Sent with sortType as the server's sort key and direction; widgetClick changes both and
     * restarts from page 1.
     */
    var sort = "default"
    var sortType = "desc"
    /**
     * Last page requested; onLoadMore raises it before a request, and a failed later page lowers
     * it back.
     */
    var pageNum = 1
    /**
     * True for a first-page load, which replaces the list and shows the loading dialog, and false
     * while later pages are appended.
     */
    var isRefresh = true
    /**
     * Gates onLoadMore and becomes false once the last page, judged by the response's page count,
     * has arrived.
     */
    var hasMore: Boolean? = true
    /**
     * Stays non-null because it is only overwritten by a non-null extra, which the !! uses below
     * rely on.
     */
    var mSellerShopId: String? = ""
    /**
     * Mirrors the favourite icon and is changed only by replies with status 200.
     */
    var mIsFavorite: Boolean = false


    override fun setRootView() {
        setContentView(R.layout.activity_store)
    }

    override fun initData() {
        super.initData()
        initTitleView()
        // With no network the empty layout is left as the layout defines it, and getData then
        // shows it with the failure prompt.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            layout_empty.visibility = View.GONE
        }
        empty_title.setBarClickListener(object :TitleBar.TitleBarClickListener() {
            override fun onLeftImageClick(ivLeft: ImageView?) {
                finish()
            }
        })
        // The prompt is preset to the failure text and the retry button is shown, so the empty
        // layout is ready for a failed first load.
        tv_prompt.text = "加载失败, 请点击重新加载"
        iv_prompt.setImageResource(R.mipmap.empty_loading_fail)
        empty_title.visibility = View.GONE
        tv_refresh.visibility = View.VISIBLE
        tv_refresh.setOnClickListener(this)

        val sellerShopId = intent.getStringExtra("sellerShopId")
        val categoryId = intent.getStringExtra("categoryId")
        if (categoryId != null) {
            mCategoryId = categoryId
        }
        if (sellerShopId != null) {
            mSellerShopId = sellerShopId
        }
        // The favourite check and the first page run as separate requests, and their replies may
        // arrive in either order.
        isFavorite(mSellerShopId)

        getData(mSellerShopId!!, mkeyword, mCategoryId, sort, sortType, pageNum)
    }

    fun initTitleView() {
        title_store.setBarClickListener(object : TitleBar.TitleBarClickListener() {
            override fun onRightImageClick(ivRight: ImageView?) {
                // A login status of 1 allows toggling. Otherwise LoginActivity is opened with
                // STORE_TO as "from" and as the request code, so the toggle follows the login.
                if (DataUtil.getLoginStatus() == 1) {
                    if (mIsFavorite) {
                        favoriteCancel(mSellerShopId)
                    } else {
                        favorite(mSellerShopId)
                    }
                } else {
                    val intent = Intent(this@StoreActivity, LoginActivity::class.java)
                    intent.putExtra("from", STORE_TO)
                    startActivityForResult(intent, STORE_TO)
                }
            }

            override fun onLeftImageClick(ivLeft: ImageView?) {
                finish()
            }
        })
        // Starts with the not-favourite icon, which isFavorite replaces once the server answers.
        title_store.setBarRightImage(R.mipmap.product_collection_n, "收藏")
    }

    override fun initWidget() {
        super.initWidget()
        rl_sort_0.setOnClickListener(this)
        rl_sort_1.setOnClickListener(this)
        rl_sort_2.setOnClickListener(this)
        rl_sort_3.setOnClickListener(this)
        tv_bottom1.setOnClickListener(this)
        tv_bottom2.setOnClickListener(this)
        ll_store_search.setOnClickListener(this)
        // The footer holds a progress bar and a message; reSetfootview puts it in the loading
        // state, and getData switches it to the end text at the last page.
        footerView = LayoutInflater.from(this).inflate(R.layout.loading_page_layout, null)
        progressbar = footerView!!.findViewById<View>(R.id.progressbar) as ProgressBar
        message = footerView!!.findViewById<View>(R.id.message) as TextView
        reSetfootview()
        footerView!!.visibility = View.GONE
        mAdapter = StoreListAdapter(this, storeList)
        recycler_view_store.layoutManager = GridLayoutManager(this, 2)
        recycler_view_store.adapter = mAdapter
        recycler_view_store.addFootView(footerView)
        // Only loading more at the bottom is used, so onRefresh below stays empty.
        recycler_view_store.setPullRefreshEnabled(false)
        mAdapter!!.setOnItemClickLitener(object : StoreListAdapter.OnItemClickLitener {

            override fun onItemClick(view: View?, position: Int) {
                if (FastClickUtils.isFastDoubleClick()) {
                    return
                }
                // The click position is one more than the list index, so 1 is subtracted: position
                // 1 opens storeList[0].
                val productId = storeList[position - 1].id
                val mBundle = Bundle()
                mBundle.putInt("type", 10)
                mBundle.putString("productId", productId)
                showActivity(this@StoreActivity, SecondActivity::class.java, mBundle)
            }
        })

        recycler_view_store.setLoadingListener(object : XRecyclerView.LoadingListener {

            override fun onRefresh() {

            }

            // Example: with 3 pages, the first load sets hasMore true, scrolling requests page 2
            // and then page 3, whose page count equals the page and sets hasMore false, so later
            // scrolls do nothing.
            override fun onLoadMore() {
                if(hasMore!!){
                    pageNum++
                    isRefresh = false
                    getData(mSellerShopId!!, mkeyword, mCategoryId, sort, sortType, pageNum)
                }
            }
        })
    }

    /**
     * Every caller passes the current field values. Results arrive in the HttpPostListener
     * callback with status i, and only 200 is handled as success.
     */
    fun getData(sellShopId: String, keyword: String, categoryId: String, sort: String, sortType: String, page: Int) {
        // Only a first-page load shows the blocking dialog; later pages rely on the footer's
        // progress bar.
        if (isRefresh) {
            showCustomDialog(resources.getString(R.string.loading))
        }
        if (NetWorkUtils.isNetworkAvailable(this)) {
            layout_empty.visibility = View.GONE
            ShopManager.getInstance().getStoreData(sellShopId, keyword, categoryId, sort, sortType, page.toString(), 0, HttpPostListener<StoreListInfo> { i, result ->
                dismissCustomDialog()
                if (i == 200) {
                    if (isRefresh) {
                        val sellerShopName = result.data.sellerShopName
                        if (sellerShopName != null) {
                            title_store.setBarTitleText(sellerShopName)
                        }
                        // No page info means the shop has no item data: the empty layout shows a
                        // shop image without the retry button, the favourite icon is hidden, and
                        // the server's error text is shown when it is non-empty.
                        if (result.data.itemPageInfo == null) {
                            layout_empty.visibility = View.VISIBLE
                            iv_prompt.setImageResource(R.mipmap.store_n)
                            tv_refresh.visibility = View.GONE
                            title_store.setBarRightVisibility(View.INVISIBLE)
                            if (result.data.error != "") {
                                tv_prompt.text = result.data.error
                            }
                        } else {
                            // An empty first page shows the not-yet-open prompt instead of the
                            // grid.
                            if (result.data.itemPageInfo!!.list.size == 0) {
                                layout_empty.visibility = View.VISIBLE
                                tv_refresh.visibility = View.GONE
                                iv_prompt.setImageResource(R.mipmap.store_n_open)
                                title_store.setBarRightVisibility(View.INVISIBLE)
                                tv_prompt.text = "店铺暂未开张,敬请期待"
                            } else {
                                layout_empty.visibility = View.GONE
                                // Replaces the list object rather than filling the old one;
                                // onRresh below is handed the new list.
                                storeList = result.data.itemPageInfo!!.list
                                // A single page means nothing more can load, so the footer shows
                                // the end text at once.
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
                        // Later pages are expected to carry itemPageInfo, and the !! throws if it
                        // is missing.
                        storeList.addAll(result.data.itemPageInfo!!.list)
                        // Reaching the page count ends paging, e.g. page 3 of 3; otherwise the
                        // footer is released for the next scroll.
                        if (result.data.itemPageInfo!!.pages == page) {
                            progressbar!!.visibility = View.GONE
                            message!!.text = "没有更多了"
                            hasMore = false
                        } else {
                            recycler_view_store.loadMoreComplete()
                        }
                    }
                    // Also runs for the empty and missing-data cases of a first page, with
                    // storeList unchanged.
                    mAdapter!!.onRresh(storeList)
                } else if (isRefresh) {
                    // A failed first load shows the empty layout with the retry button, keeping
                    // whatever prompt it already had.
                    tv_refresh.visibility = View.VISIBLE
                    layout_empty.visibility = View.VISIBLE
                } else {
                    // A failed later page is asked for again at the next scroll to the bottom.
                    pageNum--
                    recycler_view_store.loadMoreComplete()
                }
            })
        } else if (!isRefresh) {
            // Without a network a later page is not asked for now, but again at the next scroll to
            // the bottom.
            pageNum--
            recycler_view_store.loadMoreComplete()
        } else {
            // Dismissed here because no request was made, so no callback will dismiss the dialog
            // shown above.
            dismissCustomDialog()
            layout_empty.visibility = View.VISIBLE
            iv_prompt.setImageResource(R.mipmap.empty_loading_fail)
            tv_prompt.text = "加载失败, 请点击重新加载"
        }
    }

    override fun widgetClick(v: View?) {
        when (v?.id) {
            // Each sort branch does nothing if its sort is already active; otherwise it resets the
            // footer, paging and list, highlights its own label and restarts from page 1.
            R.id.rl_sort_0 -> if (sort != "default") {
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
                getData(mSellerShopId!!, mkeyword, mCategoryId, sort, sortType, pageNum)
            }
            R.id.rl_sort_1 -> if (sort != "fresh") {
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
                getData(mSellerShopId!!, mkeyword, mCategoryId, sort, sortType, pageNum)
            }
            R.id.rl_sort_2 -> if (sort != "soldNum") {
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
                getData(mSellerShopId!!, mkeyword, mCategoryId, sort, sortType, pageNum)
            }
            // Price has no such guard: sortType is chosen from the previous sort before sort
            // becomes "price", so the first tap gives "asc" and each later tap flips it, asc to
            // desc to asc, with the arrow icon to match.
            R.id.rl_sort_3 -> {
                reSetfootview()
                if (sort != "price") {
                    iv_arrow_2.setImageResource(R.mipmap.icon_brand_shengxu)
                    sortType = "asc"
                } else {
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
                getData(mSellerShopId!!, mkeyword, mCategoryId, sort, sortType, pageNum)
            }
            R.id.ll_store_search -> {
                val bundle =Bundle()
                bundle.putString("sellerShopId", mSellerShopId)
                showActivity(this, NewStoreSearchActivity::class.java,bundle)
            }

            // Opens the store search with a fixed shop id instead of mSellerShopId.
            R.id.tv_bottom1 -> {
                val bundle =Bundle()
                bundle.putString("sellerShopId", "294")
                showActivity(this, NewStoreSearchActivity::class.java,bundle)
            }
            // Same as the sold-count tab but ascending; it does nothing while sort is already
            // "soldNum", whichever control set it.
            R.id.tv_bottom2 -> if (sort != "soldNum") {
                reSetfootview()
                isRefresh = true
                hasMore = true
                sort = "soldNum"
                sortType = "asc"
                pageNum = 1
                storeList.clear()
                mAdapter!!.onRresh(storeList)
                tv_2.setTextColor(Color.parseColor("#e52e04"))
                tv_0.setTextColor(Color.parseColor("#757575"))
                tv_1.setTextColor(Color.parseColor("#757575"))
                tv_3.setTextColor(Color.parseColor("#757575"))
                iv_arrow_2.setImageResource(R.mipmap.icon_brand_default)
                getData(mSellerShopId!!, mkeyword, mCategoryId, sort, sortType, pageNum)
            }
            // Retries with the current fields, so it repeats the page and mode that were last
            // asked for.
            R.id.tv_refresh -> {
                getData(mSellerShopId!!, mkeyword, mCategoryId, sort, sortType, pageNum)
            }
        }
    }

    /**
     * Undoes the end state set in getData: the list may request more again and the footer shows
     * the progress bar with the loading text.
     */
    fun reSetfootview() {
        recycler_view_store.loadMoreComplete()
        progressbar!!.visibility = View.VISIBLE
        message!!.text = "加载中"
    }

    /**
     * Only a 200 reply changes the icon and mIsFavorite; other replies leave the not-favourite
     * state set in initTitleView.
     */
    fun isFavorite(shopId: String?) {
        ShopManager.getInstance().checkIsFavorite(shopId, HttpPostListener<ResultDate> { i, result ->
            if (i == 200) {
                if (result!!.data.result) {
                    title_store.setBarRightImage(R.mipmap.product_collection_h, "收藏")
                    mIsFavorite = true
                } else {
                    title_store.setBarRightImage(R.mipmap.product_collection_n, "收藏")
                    mIsFavorite = false
                }
            }
        })
    }

    /**
     * On a 200 reply the server's result flag decides the icon, toast and mIsFavorite; other
     * statuses change nothing.
     */
    fun favorite(shopId: String?) {
        ShopManager.getInstance().storeFavorite(shopId, HttpPostListener<ResultDate> { i, result ->
            if (i == 200) {
                if (result!!.data.result) {
                    title_store.setBarRightImage(R.mipmap.product_collection_h, "收藏")
                    ToastUtils.showMessage(this@StoreActivity, "收藏成功")
                    mIsFavorite = true
                } else {
                    title_store.setBarRightImage(R.mipmap.product_collection_n, "收藏")
                    ToastUtils.showMessage(this@StoreActivity, "收藏失败")
                    mIsFavorite = false
                }
            }
        })
    }

    /**
     * Mirror of favorite: a true result clears the favourite, and a false one keeps it set.
     */
    fun favoriteCancel(shopId: String?) {
        ShopManager.getInstance().storeFavoriteCancel(shopId, HttpPostListener<ResultDate> { i, result ->
            if (i == 200) {
                if (result!!.data.result) {
                    //取消收藏成功
                    title_store.setBarRightImage(R.mipmap.product_collection_n, "收藏")
                    ToastUtils.showMessage(this@StoreActivity, "取消收藏")
                    mIsFavorite = false
                } else {
                    title_store.setBarRightImage(R.mipmap.product_collection_h, "收藏")
                    ToastUtils.showMessage(this@StoreActivity, "取消收藏失败")
                    mIsFavorite = true
                }
            }
        })
    }

    /**
     * After LoginActivity returns RESULT_OK for STORE_TO, the toggle the user tapped is carried
     * out, in the direction mIsFavorite gives at that time.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == STORE_TO) {
            if (mIsFavorite) {
                favoriteCancel(mSellerShopId)
            } else {
                favorite(mSellerShopId)
            }
        }
    }


    companion object {
        /**
         * Used both as the "from" extra and as the request code matched in onActivityResult.
         */
        var STORE_TO = 13
    }
}
