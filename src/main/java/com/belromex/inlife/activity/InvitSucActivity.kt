/*
 * Shows a two-column grid of suggested goods for the seller tied to the cached current address,
 * with pull-to-refresh and automatic load-more. GuessLike loads page "1" and resets the paging
 * state (orderBy, canLoadMore, pageNum = 2); GuessLikeMore requests pageNum with the stored
 * orderBy and appends the results to goodsList. Adding an item to the cart goes through
 * httpAddToCart, which calls onAdd on this activity and posts an AddCarItemNum event; the cart
 * request then posts CarUpdate. The activity registers with EventBus in initWidget and unregisters
 * in onDestroy, and updateCar refreshes the per-item counts from CarNumStorage when a CarItemNum
 * arrives.
 */
package com.belromex.inlife.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.andview.refreshview.XRefreshView
import com.belromex.R
import com.belromex.activity.LoginActivity
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.adapter.InLifeIndexGuessAdapter
import com.belromex.inlife.adapter.SpacesItemDecoration
import com.belromex.inlife.manager.CarNumStorage
import com.belromex.inlife.manager.InLifeShopManager
import com.belromex.inlife.manager.SearchManager
import com.belromex.inlife.model.AddCarItemNum
import com.belromex.inlife.model.CacheAddress
import com.belromex.inlife.model.CarItemNum
import com.belromex.inlife.model.CarUpdate
import com.belromex.inlife.model.InLifeGuessGoodListInfo
import com.belromex.listener.AddToCartListener
import com.belromex.tools.DataUtil
import com.belromex.tools.InLifeAddressCacheUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.utils.LoggerUtil
import rx_activity_result2.RxActivityResult

class InvitSucActivity : SwipeBackActivity() , AddToCartListener{
    /**
     * Created in initWidget; it is null before that, so every use goes through ?.
     */
    var adapter: InLifeIndexGuessAdapter? = null
    var addToCartListener: AddToCartListener? = null
    /**
     * Copied from page.hasNextPage on each load; once it is false, GuessLikeMore's reply is
     * dropped and a toast is shown instead.
     */
    var canLoadMore = true
    /**
     * Next page to request. Refresh fetches "1" and resets this to 2; the first load-more then
     * sends "2" and leaves it at 3.
     */
    var pageNum: Int = 2
    /**
     * Taken from the first page's reply and sent with every later page so the pages share one
     * ordering; GuessLike itself sends "".
     */
    var orderBy: String = ""
    /**
     * Replaced by page.list on refresh and extended in place on load-more; updateCar walks this
     * list.
     */
    var goodsList: MutableList<InLifeGuessGoodListInfo.ItemPage.ItemData>? = ArrayList()
    override fun setRootView() {
        setContentView(R.layout.activity_invit_suc)
    }

    /**
     * With no cached address or seller id, no request is made and only the refresh spinner is
     * stopped.
     */
    private fun GuessLike() {
        val cacheaddress = InLifeAddressCacheUtil.getInstance().getCurrentCacheAddress()
        val sellerid = if (cacheaddress != null) cacheaddress.sellerAccountId else null
        if (sellerid != null) {
            SearchManager.manager.guess(sellerid, "1", "", object : HttpPostAdapterListener<InLifeGuessGoodListInfo>() {
                override fun onFailResult(statusCode: Int, result: HttpResult<InLifeGuessGoodListInfo>?) {
                    super.onFailResult(statusCode, result)
                    findViewById<XRefreshView>(R.id.pull_view_main)?.stopRefresh()
                }

                override fun onOtherResult(result: HttpResult<InLifeGuessGoodListInfo>?) {
                    super.onOtherResult(result)
                    findViewById<XRefreshView>(R.id.pull_view_main)?.stopRefresh()
                }

                override fun onResult(statusCode: Int, result: HttpResult<InLifeGuessGoodListInfo>?) {
                    findViewById<XRefreshView>(R.id.pull_view_main)?.stopRefresh()
                    val info = result!!.jsonResult.data as InLifeGuessGoodListInfo
                    val page = info.page
                    orderBy = page.orderBy
                    canLoadMore = page.hasNextPage
                    // Reset here because a refresh restarts paging from the first page.
                    pageNum = 2

                    goodsList = page.list
                    // The click listener captures this same list object, and GuessLikeMore calls
                    // addAll on it, so positions in appended pages still resolve to the right
                    // item.
                    goodsList?.let { list ->
                        adapter?.updateData(list)
                        adapter?.setOnTodayItemClickListener(object : InLifeIndexGuessAdapter.Companion.OnTodayItemClickListener {
                            override fun onTodayItemClick(position: Int) {
                                //进入商品详情
                                val id = list[position].itemId.toString()
                                if (!TextUtils.isEmpty(id)) {
                                    val intent = Intent(this@InvitSucActivity, InlifeGoodsDetailActivity::class.java)
                                    intent.putExtra("item_id", id)
                                    startActivity(intent)
                                }
                            }

                            override fun addToCart(position: Int, startView: View) {
                                //添加到购物车
                                val id = list[position].itemId.toString()
                                // Only a login status of 1 adds directly; otherwise LoginActivity
                                // is started through RxActivityResult and the add is retried only
                                // when it returns RESULT_OK.
                                if (DataUtil.getLoginStatus() == 1) {
                                    httpAddToCart(id, startView)
                                } else {
                                    val intent = Intent(this@InvitSucActivity, LoginActivity::class.java)
                                    RxActivityResult.on(this@InvitSucActivity).startIntent(intent).subscribe { result ->
                                        if (result.resultCode() == Activity.RESULT_OK) {
                                            httpAddToCart(id, startView)
                                        }
                                    }
                                }
                            }
                        })
                    }
                }
            })
        } else {
            findViewById<XRefreshView>(R.id.pull_view_main)?.stopRefresh()
        }
    }

    /**
     * Mirrors GuessLike for the next page; each exit path stops the load-more indicator.
     */
    private fun GuessLikeMore() {
        val sellerid = InLifeAddressCacheUtil.getInstance().getCurrentCacheAddress()?.sellerAccountId
        if (sellerid == null) {
            findViewById<XRefreshView>(R.id.pull_view_main)?.stopLoadMore()
            return
        }
        SearchManager.manager.guess(sellerid, Integer.toString(pageNum), this.orderBy,
                object : HttpPostAdapterListener<InLifeGuessGoodListInfo>() {
                    override fun onFailResult(statusCode: Int, result: HttpResult<InLifeGuessGoodListInfo>?) {
                        super.onFailResult(statusCode, result)
                        findViewById<XRefreshView>(R.id.pull_view_main)?.stopLoadMore()
                    }

                    override fun onOtherResult(result: HttpResult<InLifeGuessGoodListInfo>?) {
                        super.onOtherResult(result)
                        findViewById<XRefreshView>(R.id.pull_view_main)?.stopLoadMore()
                    }

                    override  fun onResult(statusCode: Int, result: HttpResult<InLifeGuessGoodListInfo>?) {
                        val info = result!!.jsonResult.data as InLifeGuessGoodListInfo
                        val page = info.page
                        // canLoadMore is checked when the reply arrives, so the page received
                        // after the last one is thrown away.
                        if (canLoadMore) {
                            canLoadMore = page.hasNextPage
                            // pageNum only advances after a page has been appended, so a failed
                            // request retries the same page.
                            pageNum ++
                            goodsList?.addAll(page.list)
                            goodsList?.let { adapter?.updateData(it) }
                            findViewById<XRefreshView>(R.id.pull_view_main).stopLoadMore()
                        } else {
                            ToastUtils.showMessage("没有更多了")
                            findViewById<XRefreshView>(R.id.pull_view_main).stopLoadMore()
                        }
                    }
                })
    }

    /**
     * addToCartListener is this activity (set in initWidget), so onAdd runs. AddCarItemNum is
     * posted right away, without waiting for the cart request to finish.
     */
    private fun httpAddToCart(id: String, startView: View?) {
        if (addToCartListener != null) {
            addToCartListener!!.onAdd(id, startView)
        }
        EventBus.getDefault().post(AddCarItemNum(id))
    }

    override fun initWidget() {
        super.initWidget()
        EventBus.getDefault()?.register(this)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        addToCartListener = this
        adapter = InLifeIndexGuessAdapter(this)
        // Two columns, scrolling vertically.
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        var rvGoods: RecyclerView = findViewById<RecyclerView>(R.id.lvGoods)
        rvGoods.layoutManager = manager
        rvGoods.adapter = adapter
        rvGoods.setNestedScrollingEnabled(false)
        rvGoods.addItemDecoration(SpacesItemDecoration(this, 10))
        // Auto refresh is off because initWidget calls GuessLike itself at the end.
        findViewById<XRefreshView>(R.id.pull_view_main)?.setAutoRefresh(false)
        findViewById<XRefreshView>(R.id.pull_view_main)?.setAutoLoadMore(true)

        findViewById<XRefreshView>(R.id.pull_view_main)?.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override  fun onLoadMore(isSilence: Boolean) {
                super.onLoadMore(isSilence)
                //加载更多
                LoggerUtil.i("加载更多")
                GuessLikeMore()
            }

            override  fun onRefresh(isPullDown: Boolean) {
                super.onRefresh(isPullDown)
                //刷新数据
                GuessLike()
            }
        })
        GuessLike()
    }

    /**
     * An empty item id is ignored; the cart request uses the seller id of the cached address, the
     * same one the list was loaded for.
     */
    override fun onAdd(key: String?, startView: View?) {
        if (TextUtils.isEmpty(key)) {
            return
        }
        val sellerid = InLifeAddressCacheUtil.getInstance().getCurrentCacheAddress()!!.sellerAccountId
        InLifeShopManager.INSTANCE.shopCart2(key!!, sellerid!!, object : HttpPostAdapterListener<Any>() {
            override  fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                // CarUpdate is posted on success and on other results, but not on failure, where
                // only a toast is shown.
                EventBus.getDefault().post(CarUpdate(""))
            }

            override  fun onOtherResult(result: HttpResult<Any>?) {
                super.onOtherResult(result)
                ToastUtils.showMessage(result?.msg)
                EventBus.getDefault().post(CarUpdate(""))
            }

            override  fun onFailResult(statusCode: Int, result: HttpResult<Any>?) {
                super.onFailResult(statusCode, result)
                ToastUtils.showMessage("加入购物车失败")
            }
        })
    }

    override  fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initWidget so the bus drops this activity once it is
        // destroyed.
        EventBus.getDefault()?.unregister(this)
    }

    /**
     * Runs on the main thread, as set by ThreadMode.MAIN, because it changes list items and
     * notifies the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun updateCar(message: CarItemNum) {
        val cacheAddress: CacheAddress? = InLifeAddressCacheUtil.getInstance().getCurrentCacheAddress()
        var accountId =  cacheAddress?.sellerAccountId
        goodsList?.let { result ->
            run {
                for (good in result) {
                    val id = good.itemId
                    // The storage key is the seller id and item id joined as strings: seller "A1"
                    // with itemId 5 gives "A15"; a null seller id becomes the text "null".
                    val num = CarNumStorage.getCarNum(accountId + id)
                    good.num = num
                }
            }
        }
        // Every row is redrawn because any item's count may have changed.
        adapter?.notifyDataSetChanged()
    }
}
