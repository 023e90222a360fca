/*
 * Shows two lists on one screen: red bag coupon batches from autoReceiveRedBag, and a two-column
 * paged grid of guessed goods inside an XRefreshView. initWidget registers with EventBus, builds
 * the grid and starts both requests. Pull-to-refresh repeats both, and load-more asks for further
 * pages. GuessLike and GuessLikeMore share goodsList, pageNum, canLoadMore and orderBy: the first
 * resets them and the second advances them. Adding to cart needs a login first, handled through
 * RxActivityResult. A CarItemNum event reloads every item's cart count from CarNumStorage.
 */
package com.belromex.inlife.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.andview.refreshview.XRefreshView
import com.belromex.R
import com.belromex.activity.LoginActivity
import com.belromex.activity.SwipeBackActivity
import com.belromex.data.LuckyMoneyInfo
import com.belromex.inlife.adapter.CollectCouponsAdapter
import com.belromex.inlife.adapter.InLifeIndexGuessAdapter
import com.belromex.inlife.adapter.SpacesItemDecoration
import com.belromex.inlife.manager.CarNumStorage
import com.belromex.inlife.manager.InLifeShopManager
import com.belromex.inlife.manager.IndexManager
import com.belromex.inlife.manager.SearchManager
import com.belromex.inlife.model.AddCarItemNum
import com.belromex.inlife.model.CarItemNum
import com.belromex.inlife.model.CarUpdate
import com.belromex.inlife.model.InLifeGuessGoodListInfo
import com.belromex.inlife.model.RedPacketAutoReceiveData
import com.belromex.tools.DataUtil
import com.belromex.tools.InLifeAddressCacheUtil
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_collect_coupons.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.utils.LoggerUtil
import rx_activity_result2.Result
import rx_activity_result2.RxActivityResult

class CollectCouponsActivity : SwipeBackActivity() {

    override fun setRootView() {
        setContentView(R.layout.activity_collect_coupons)
    }

    override fun initWidget() {
        super.initWidget()
        ivBack.setOnClickListener {
            finish()
        }
        // The updateCar subscriber only receives events while registered, and onDestroy
        // unregisters so the bus does not keep this activity.
        EventBus.getDefault().register(this@CollectCouponsActivity)

        adapter = InLifeIndexGuessAdapter(this)
        // Two vertical columns, with 10 passed as the item spacing to SpacesItemDecoration.
        val mLayoutManger = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        lvGoods.layoutManager = mLayoutManger
        lvGoods.adapter = adapter
        lvGoods.isNestedScrollingEnabled = false
        lvGoods.addItemDecoration(SpacesItemDecoration(this, 10))
        // Auto refresh is off because initWidget starts both requests itself, while auto load-more
        // lets onLoadMore drive paging.
        pull_view_main.setAutoRefresh(false)
        pull_view_main.setAutoLoadMore(true)
        pull_view_main.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {

            override fun onLoadMore(isSilence: Boolean) {
                super.onLoadMore(isSilence)
                LoggerUtil.i("加载更多")
                this@CollectCouponsActivity.GuessLikeMore()
            }

            // A refresh reruns both requests, and GuessLike resets paging back to page 1's state.
            override fun onRefresh(isPullDown: Boolean) {
                super.onRefresh(isPullDown)
                this@CollectCouponsActivity.GuessLike()
                this@CollectCouponsActivity.initHttp()
            }
        })
        initHttp()
        GuessLike()
    }

    /**
     * The loading dialog is dismissed only in onResult, and a null data or null redBagBatches
     * leaves the coupon area unchanged.
     */
    fun initHttp() {
        showCustomDialog(R.string.loading)
        IndexManager.getManager().autoReceiveRedBag(object : HttpPostAdapterListener<RedPacketAutoReceiveData>() {
            override fun onResult(
                statusCode: Int,
                result: HttpResult<RedPacketAutoReceiveData>?
            ) {
                dismissCustomDialog()

                val data = result?.jsonResult?.data
                if (data?.redBagBatches != null) {
                    initAdaper(data?.redBagBatches!!.toMutableList())
                }
            }
        })
    }

    /**
     * An empty list shows ll_empty and hides rv_list. Otherwise, each call builds a new
     * CollectCouponsAdapter, so a refresh replaces the coupon list rather than adding to it.
     */
    private fun initAdaper(coupons: MutableList<LuckyMoneyInfo>) {
        if (coupons.isEmpty()) {
            findViewById<LinearLayout>(R.id.ll_empty)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_list)?.visibility = View.GONE
        } else {

            findViewById<LinearLayout>(R.id.ll_empty)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_list)?.visibility = View.VISIBLE
            var rv_list: RecyclerView? = findViewById<RecyclerView>(R.id.rv_list)
            val adapter = CollectCouponsAdapter(this@CollectCouponsActivity, coupons)
            rv_list?.layoutManager = LinearLayoutManager(this@CollectCouponsActivity)
            rv_list?.adapter = adapter
            rv_list?.isNestedScrollingEnabled = false
            adapter.setOnItemClickListener(object : CollectCouponsAdapter.Companion.OnItemClickListener {
                override fun onBtnClick(position: Int) {
                    // The position indexes coupons, the same list handed to the adapter.
                    receive(coupons[position].batchCode)
                }
            })

        }
    }

    /**
     * A successful claim only shows a toast, and the coupon list is not reloaded afterwards.
     */
    fun receive(batchCode: String) {
        IndexManager.getManager().receiveRedBag(batchCode,
            object : HttpPostAdapterListener<RedPacketAutoReceiveData>() {
                override fun onResult(
                    statusCode: Int,
                    result: HttpResult<RedPacketAutoReceiveData>?
                ) {
                    ToastUtils.showMessage("领取成功")
                }
            })
    }


    /**
     * Holds every guessed good loaded so far across pages. GuessLikeMore appends to it, and
     * updateCar rewrites its counts.
     */
    var adapter: InLifeIndexGuessAdapter? = null
    var goodsList: MutableList<InLifeGuessGoodListInfo.ItemPage.ItemData>? = ArrayList()

    /**
     * Requests page "1" with an empty orderBy. Without a cached address or seller id, no request
     * is sent.
     */
    private fun GuessLike() {
        val accountId = InLifeAddressCacheUtil.getInstance().getCurrentCacheAddress()?.sellerAccountId
        if (accountId != null) {
            SearchManager.manager.guess(accountId, "1", "",
                object : HttpPostAdapterListener<InLifeGuessGoodListInfo>() {

                    override fun onResult(
                        statusCode: Int,
                        result: HttpResult<InLifeGuessGoodListInfo>?
                    ) {
                        val pullView: XRefreshView? = findViewById(R.id.pull_view_main)
                        pullView?.stopRefresh()
                        // The !! calls throw if the result is null. The page's orderBy is kept for
                        // the following pages, and pageNum becomes 2 because page 1 is now loaded.
                        val page = result!!.jsonResult.data.page
                        this@CollectCouponsActivity.orderBy = page.orderBy
                        this@CollectCouponsActivity.canLoadMore = page.hasNextPage
                        this@CollectCouponsActivity.pageNum = 2
                        // goodsList becomes page.list itself, so later addAll calls in
                        // GuessLikeMore grow this same object.
                        this@CollectCouponsActivity.goodsList = page.list
                        // The click listener captures that same list object, so positions of items
                        // appended by load-more still resolve until the next GuessLike replaces
                        // it.
                        this@CollectCouponsActivity.goodsList?.let { list ->
                            adapter?.updateData(list)
                            adapter?.setOnTodayItemClickListener(object :
                                InLifeIndexGuessAdapter.Companion.OnTodayItemClickListener {
                                override fun onTodayItemClick(pos: Int) {
                                    val itemId: String =
                                        list.get(pos).itemId.toString()
                                    if (!TextUtils.isEmpty(itemId)) {
                                        val intent = Intent(
                                            this@CollectCouponsActivity,
                                            InlifeGoodsDetailActivity::class.java
                                        )
                                        intent.putExtra("item_id", itemId)
                                        startActivity(intent)
                                    }
                                }

                                override fun addToCart(pos: Int, carImg: View) {
                                    val id = list.get(pos).itemId.toString()

                                    // A login status of 1 adds to the cart at once; any other
                                    // value opens LoginActivity first.
                                    if (DataUtil.getLoginStatus() == 1) {
                                        httpAddToCart(id, carImg)
                                    } else {
                                        val intent = Intent(
                                            this@CollectCouponsActivity,
                                            LoginActivity::class.java
                                        )
                                        // RxActivityResult delivers the login screen's result.
                                        // Only RESULT_OK retries the add with the same id and
                                        // view, and any other result drops the add.
                                        RxActivityResult.on(this@CollectCouponsActivity)
                                            .startIntent(intent)
                                            .subscribe(object : Consumer<Result<CollectCouponsActivity>> {
                                                override fun accept(result: Result<CollectCouponsActivity>) {
                                                    if (result.resultCode() == Activity.RESULT_OK) {
                                                        httpAddToCart(id, carImg)
                                                    }
                                                }
                                            })
                                    }

                                }
                            })
                        }
                    }

                })
        }
    }

    /**
     * canLoadMore holds the last page's hasNextPage. pageNum is the next page to ask for, and
     * orderBy is the ordering returned with page 1.
     */
    private var canLoadMore: Boolean = true
    private var pageNum: Int = 2
    private var orderBy: String = ""

    /**
     * Trace: after GuessLike, pageNum is 2. A success appends page 2, sets pageNum to 3 and stores
     * the new hasNextPage. Every outcome, including failure and onOtherResult, stops the load-more
     * indicator.
     */
    private fun GuessLikeMore() {
        // Like GuessLike, nothing is requested without a cached address or seller id.
        val accountId = InLifeAddressCacheUtil.getInstance().getCurrentCacheAddress()?.sellerAccountId
        if (accountId == null) {
            findViewById<XRefreshView>(R.id.pull_view_main)?.stopLoadMore()
            return
        }
        SearchManager.manager.guess(accountId, pageNum.toString(), orderBy,
            object : HttpPostAdapterListener<InLifeGuessGoodListInfo>() {
                override fun onFailResult(statusCode: Int, result: HttpResult<InLifeGuessGoodListInfo>?) {
                    super.onFailResult(statusCode, result)
                    findViewById<XRefreshView>(R.id.pull_view_main)?.stopLoadMore()
                }

                override fun onOtherResult(result: HttpResult<InLifeGuessGoodListInfo>?) {
                    super.onOtherResult(result)
                    findViewById<XRefreshView>(R.id.pull_view_main)?.stopLoadMore()
                }


                override fun onResult(
                    statusCode: Int,
                    result: HttpResult<InLifeGuessGoodListInfo>?
                ) {
                    val page = result!!.jsonResult.data.page
                    // The check uses the previous page's flag, so once it is false the request is
                    // still sent but its items are dropped and a "no more" toast appears.
                    if (this@CollectCouponsActivity.canLoadMore) {
                        this@CollectCouponsActivity.canLoadMore = page.hasNextPage
                        this@CollectCouponsActivity.pageNum = this@CollectCouponsActivity.pageNum + 1
                        this@CollectCouponsActivity.goodsList?.addAll(page.list)

                        this@CollectCouponsActivity.goodsList?.let {
                            adapter?.updateData(it)
                        }
                        findViewById<XRefreshView>(R.id.pull_view_main).stopLoadMore()
                    } else {
                        ToastUtils.showMessage("没有更多了")
                        findViewById<XRefreshView>(R.id.pull_view_main).stopLoadMore()
                    }
                }

            })
    }


    /**
     * AddCarItemNum is posted right after onAdd starts the request, without waiting for the
     * server's answer.
     */
    internal fun httpAddToCart(id: String, carImg: View?) {
        onAdd(id, carImg)
        EventBus.getDefault().post(AddCarItemNum(id))
    }

    /**
     * An empty or null key returns early. The !! on the cached address and its sellerAccountId
     * throw if either is missing.
     */
    fun onAdd(key: String?, carImg: View?) {

        if (TextUtils.isEmpty(key)) {
            return
        }
        val accountId =
            InLifeAddressCacheUtil.getInstance().getCurrentCacheAddress()!!.sellerAccountId!!
        // Both onResult and onOtherResult post CarUpdate so listeners refresh cart state.
        // onOtherResult also shows the server's message, and a failure only shows a toast.
        InLifeShopManager.INSTANCE.shopCart2(key!!, accountId,
            object : HttpPostAdapterListener<Any>() {
                override  fun onFailResult(statusCode: Int, result: HttpResult<Any>?) {
                    super.onFailResult(statusCode, result)
                    ToastUtils.showMessage("加入购物车失败")
                }

                override  fun onOtherResult(result: HttpResult<Any>?) {
                    super.onOtherResult(result)
                    ToastUtils.showMessage(result?.msg)
                    EventBus.getDefault().post(CarUpdate(""))
                }

                override  fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                    EventBus.getDefault().post(CarUpdate(""))
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread for each CarItemNum post, and the message content is not used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)

    fun updateCar(message: CarItemNum) {

        val sellerAccountId = InLifeAddressCacheUtil.getInstance().getCurrentCacheAddress()?.sellerAccountId
        val carGuessListBean = goodsList
        if (carGuessListBean != null) {
            // Each item's count is looked up under the seller id joined with the item id; for
            // example, seller "S1" and item 42 give the key "S142".
            for (data in carGuessListBean) {
                data.num = CarNumStorage.getCarNum(sellerAccountId + data.itemId)
            }
        }
        adapter?.notifyDataSetChanged()
    }
}
