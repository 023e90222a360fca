/*
 * Shows a group-buy screen with three parts: a header with an image, share and rule buttons and a
 * countdown; a paged list of group-buy items; and a two-column "guess" product grid with its own
 * paging. initWidget starts both loads. initHttp fetches page 1 of group buys for the intent's
 * type and then shows either the group-buy XRefreshView or the guess XRefreshView, depending on
 * whether a list came back. Page counters start at 2 and are reset on each refresh, so load-more
 * always asks for the page after the last one. Add-to-cart goes through httpAddToCart, onAdd and
 * EventBus events, and updateCar copies stored cart counts back into the guess items.
 */
package com.belromex.inlife.activity

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.andview.refreshview.XRefreshView
import com.bumptech.glide.Glide
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.belromex.R
import com.belromex.activity.LoginActivity
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.adapter.GroupBuyShopAdapter
import com.belromex.inlife.adapter.InLifeIndexGuessAdapter
import com.belromex.inlife.adapter.SpacesItemDecoration
import com.belromex.inlife.manager.CarNumStorage
import com.belromex.inlife.manager.GiftManager
import com.belromex.inlife.manager.InLifeShopManager
import com.belromex.inlife.manager.SearchManager
import com.belromex.inlife.manager.WxShareUtil
import com.belromex.inlife.model.AddCarItemNum
import com.belromex.inlife.model.CarItemNum
import com.belromex.inlife.model.CarUpdate
import com.belromex.inlife.model.GroupBuyBean
import com.belromex.inlife.model.InLifeGuessGoodListInfo
import com.belromex.inlife.model.ShareBean
import com.belromex.inlife.popupwindow.ShareView
import com.belromex.listener.AddToCartListener
import com.belromex.tools.AndroidUtil
import com.belromex.tools.DataUtil
import com.belromex.tools.DensityUtil
import com.belromex.tools.ImgUrlUtils
import com.belromex.tools.InLifeAddressCacheUtil
import com.belromex.tools.StatusBarUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kymjs.kjframe.db.utils.LogUtils
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.utils.LoggerUtil

import io.reactivex.functions.Consumer

import rx_activity_result2.RxActivityResult

/**
 * Implements AddToCartListener itself, so onAdd is where a cart request is actually sent. EventBus
 * registration in initWidget is paired with unregistration in onDestroy.
 */
class GroupBuyActivity : SwipeBackActivity(), AddToCartListener {

    /**
     * Group-buy category from the launching intent's "type" extra, 0 when absent. It is sent with
     * every groupBuyInfo request, stamped on each loaded item and handed to the rule screen.
     */
    private var type = 0

    /**
     * Items shown by rv_shop. initHttp replaces it wholesale with page 1 and initHttpMore appends
     * to it.
     */
    private var groupList = arrayListOf<GroupBuyBean.Page.Item>()

    /**
     * 拼团ADAPTER
     */
    private var groupBuyShopAdapter: GroupBuyShopAdapter? = null

    /**
     * Next group-buy page to request. Page 1 is always fetched by initHttp, which resets this to
     * 2. initHttpMore raises it only after a page with a non-null list arrives, so after pages 1
     * and 2 it is 3.
     */
    private var pageNum = 2
    /**
     * Taken from the last group-buy page. When false, load-more only stops the indicator and sends
     * no request.
     */
    private var hasNextPage = false
    /**
     * Header countdown. At most one runs, because initTop cancels the old timer before starting
     * another; onDestroy also cancels it.
     */
    private var countDownTimer: CountDownTimer? = null


    //猜你喜欢
    private var canLoadMore = true
    /**
     * Follows the same scheme as pageNum for the guess grid: GuessLike loads page "1" and resets
     * this to 2, and GuessLikeMore increments it for each accepted page. canLoadMore, just above,
     * holds the hasNextPage of the last accepted guess page.
     */
    private var guessPageNum = 2
    /**
     * Sort key returned with guess page 1. Page 1 itself is requested with an empty string; every
     * later guess page sends this value unchanged.
     */
    private var orderBy = ""
    /**
     * Guess items. GuessLike points this at the list from the response, GuessLikeMore appends to
     * that same list object, and updateCar rewrites each item's num.
     */
    var goodsList: MutableList<InLifeGuessGoodListInfo.ItemPage.ItemData>? = arrayListOf()
    var adapter: InLifeIndexGuessAdapter? = null
    /**
     * Receiver for httpAddToCart. While it is null, no cart request is sent and only the
     * AddCarItemNum event is posted.
     */
    var addToCartListener: AddToCartListener? = null


    /**
     * The type extra is read here so it is set before initWidget starts any request.
     */
    override fun setRootView() {
        StatusBarUtil.transparencyBar(this)
        StatusBarUtil.setStatusTextColorBlack(window)
        setContentView(R.layout.activity_group_buy)
        type = intent.getIntExtra("type", 0)
    }

    /**
     * Order matters: EventBus is registered before any load, and initHttp, initTitle and initGuess
     * all look up views in the layout set by setRootView.
     */
    override fun initWidget() {
        super.initWidget()
        EventBus.getDefault().register(this)

        val statusBarHeight = StatusBarUtil.getStatusBarHeight(this)
        val rl_title = findViewById<RelativeLayout>(R.id.rl_title)
        // Top padding equal to the status bar height keeps the title bar below the transparent
        // status bar.
        if (rl_title != null) {
            rl_title.setPadding(0, statusBarHeight, 0, 0)
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        initHttp()
        initTitle()
        initGuess()
    }

    private fun initTitle() {
        // Scroll distance over which the title fades in: screen width minus 44dp. For example,
        // 1080 - 132 = 948 px at density 3.
        val viewHeight =  DensityUtil.getInstance().screenW - DensityUtil.getInstance().dip2px(44F)
        val rl_title = findViewById<RelativeLayout>(R.id.rl_title)
        if (rl_title != null) {
            // 透明度
            var alpha = 0
            // mutate() gives this view its own drawable state, so changing alpha does not affect
            // other views using the same background resource. Starting at 0 makes the title bar
            // fully transparent.
            if (rl_title.background != null) {
                rl_title.background.mutate().alpha = alpha
            }
        }

        findViewById<NestedScrollView>(R.id.nsv_view).setOnScrollChangeListener(object : View.OnScrollChangeListener {
            override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                var alpha: Int = 0
                // Alpha ramps linearly from 0 at scrollY 10 up to 255 at viewHeight, and any value
                // below 10 clamps to 0. With viewHeight 948, scrollY 479 gives 469*255/938 = 127
                // by integer division.
                if (scrollY >= viewHeight) {
                    alpha = 255
                } else {
                    alpha = (scrollY - 10) * 255 / (viewHeight - 10)
                    if (alpha <= 0) {
                        alpha = 0
                    }
                }

                var rl_title = findViewById<RelativeLayout>(R.id.rl_title)
                if (rl_title != null) {
                    if (rl_title.background != null) {
                        rl_title.background.mutate().alpha = alpha
                    }
                }
            }
        })

    }

    /**
     * 数据初始化
     */
    private fun initAdapter() {
        // A new adapter is built each time page 1 arrives, so a refresh replaces both the data and
        // the click listeners.
        groupBuyShopAdapter = GroupBuyShopAdapter(this, groupList!!)
        //创建默认的线性LayoutManager
        findViewById<RecyclerView>(R.id.rv_shop)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_shop)?.adapter = groupBuyShopAdapter
        // Nested scrolling is turned off so the outer NestedScrollView does the scrolling for this
        // list.
        findViewById<RecyclerView>(R.id.rv_shop).isNestedScrollingEnabled = false

        groupBuyShopAdapter?.setOnItemClickListener(object : GroupBuyShopAdapter.Companion.OnItemClickListener {
            override fun onItemClick(position: Int, itemId: Long) {
                val intent2 = Intent(this@GroupBuyActivity, InlifeGoodsDetailActivity::class.java)
                intent2.putExtra("item_id", "$itemId")
                startActivity(intent2)
            }

            // typeStatus picks the action. 0 opens the group share for the item's groupId, 1 opens
            // the goods detail like a normal click, and any other value only shows a toast.
            override fun onAddToCartClickListener(position: Int, itemId: Long, typeStatus: Int) {
                var topic = groupList[position]
                if (typeStatus == 0) {
                    //分享
                    var shareId = topic.groupId
                    groupShare(shareId)
                } else if (typeStatus == 1) {
                    //去抢购
                    var intent = Intent(this@GroupBuyActivity, InlifeGoodsDetailActivity::class.java)
                    intent.putExtra("item_id", "$itemId")
                    startActivity(intent)

                } else {
                    ToastUtils.showMessage("已抢光")
                }
            }
        })

    }


    override fun onDestroy() {
        // Cancelling first stops later ticks from updating views or calling initHttp after the
        // screen is gone.
        countDownTimer?.cancel()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    //猜你喜欢

    private fun initGuess() {
        adapter = InLifeIndexGuessAdapter(this@GroupBuyActivity)
        // Two-column vertical staggered grid, with 10 passed to SpacesItemDecoration as spacing.
        // Nested scrolling is off here too, so the outer scroll view scrolls it.
        var mLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.rv_guess).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.rv_guess).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_guess).isNestedScrollingEnabled = false
        val spacesItemDecoration = SpacesItemDecoration(this@GroupBuyActivity, 10)
        findViewById<RecyclerView>(R.id.rv_guess).addItemDecoration(spacesItemDecoration)

        // Visible at start. initHttp's response later hides it when group buys exist and shows it
        // when their list is null.
        findViewById<XRefreshView>(R.id.pull_view_main2).visibility = View.VISIBLE

        // Auto-refresh is off and auto load-more is on, so paging is driven by reaching the
        // bottom. Pull-to-refresh reloads page 1 through GuessLike.
        findViewById<XRefreshView>(R.id.pull_view_main2).setAutoRefresh(false)
        findViewById<XRefreshView>(R.id.pull_view_main2).setAutoLoadMore(true)
        findViewById<XRefreshView>(R.id.pull_view_main2).setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                super.onRefresh(isPullDown)
                GuessLike()
            }

            override fun onLoadMore(isSilence: Boolean) {
                super.onLoadMore(isSilence)
                LoggerUtil.i("加载更多")
                GuessLikeMore()
            }
        })

        // First load of the grid; it runs alongside the group-buy request started in initHttp.
        GuessLike()

    }


    /**
     * 猜你喜欢
     */
    private fun GuessLike() {
        // No request is made unless a cached address with a seller account id exists.
        var sellerAccountId = InLifeAddressCacheUtil.getInstance().currentCacheAddress?.sellerAccountId
        if (sellerAccountId != null) {
            SearchManager.getManager().guess(sellerAccountId!!, "1", "",
                    object : HttpPostAdapterListener<InLifeGuessGoodListInfo>() {
                        override fun onResult(statusCode: Int, result: HttpResult<InLifeGuessGoodListInfo>?) {
                            findViewById<XRefreshView>(R.id.pull_view_main2).stopRefresh()
                            // A successful result is expected to carry InLifeGuessGoodListInfo
                            // data; the cast and the !! throw otherwise.
                            var mData = (result!!.jsonResult.data as InLifeGuessGoodListInfo).page
                            // Paging state is reset from page 1: orderBy and canLoadMore come from
                            // the response, and the next page becomes 2.
                            orderBy = mData.orderBy
                            canLoadMore = mData.hasNextPage
                            guessPageNum = 2
                            goodsList = mData.list

                            val list = goodsList
                            if (list != null) {
                                adapter?.updateData(list)
                                // The listener captures this response's list. GuessLikeMore
                                // appends into the same object, so positions from later pages
                                // resolve against it until the next refresh replaces goodsList.
                                adapter?.setOnTodayItemClickListener(object : InLifeIndexGuessAdapter.Companion.OnTodayItemClickListener {
                                    override fun onTodayItemClick(position: Int) {
                                        var itemId = list[position].itemId.toString()
                                        if (!TextUtils.isEmpty(itemId)) {
                                            var intent = Intent(this@GroupBuyActivity, com.belromex.inlife.activity.InlifeGoodsDetailActivity::class.java)
                                            intent.putExtra("item_id", itemId)
                                            startActivity(intent)
                                        }
                                    }

                                    //添加到购物车
                                    override fun addToCart(position: Int, startView: View) {
                                        var itemId = list[position].itemId.toString()
                                        // Login status 1 adds at once. Otherwise LoginActivity is
                                        // started through RxActivityResult, and the add runs only
                                        // if it returns RESULT_OK, so a cancelled login adds
                                        // nothing.
                                        if (DataUtil.getLoginStatus() == 1) {
                                            httpAddToCart(itemId, startView)
                                        } else {
                                            val intent = Intent(this@GroupBuyActivity, LoginActivity::class.java)
                                            RxActivityResult.on(this@GroupBuyActivity).startIntent(intent).subscribe(Consumer { result ->
                                                if (result.resultCode() == Activity.RESULT_OK) {
                                                    httpAddToCart(itemId, startView);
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
     * 加载更多
     */
    private fun GuessLikeMore() {
        // Requests only when a cached address with a seller account id exists.
        val sellerAccountId = InLifeAddressCacheUtil.getInstance().currentCacheAddress?.sellerAccountId
        if (sellerAccountId == null) {
            findViewById<XRefreshView>(R.id.pull_view_main2).stopLoadMore()
            return
        }
        SearchManager.getManager().guess(sellerAccountId, "" + guessPageNum, orderBy,
                object : HttpPostAdapterListener<InLifeGuessGoodListInfo>() {
                    override fun onResult(statusCode: Int, result: HttpResult<InLifeGuessGoodListInfo>?) {
                        var mData = (result!!.jsonResult.data as InLifeGuessGoodListInfo).page
                        // canLoadMore is checked only after the response arrives. If the previous
                        // page had no next page, this response is dropped and a toast is shown;
                        // otherwise the page number advances and the items are appended.
                        if (canLoadMore) {
                            canLoadMore = mData.hasNextPage
                            guessPageNum++
                            goodsList?.addAll(mData.list)
                            if (goodsList != null) {
                                if (adapter != null) {
                                    // updateData receives the whole accumulated list, not just the
                                    // new page.
                                    adapter!!.updateData(goodsList!!)
                                }
                            }
                            findViewById<XRefreshView>(R.id.pull_view_main2).stopLoadMore()
                        } else {
                            ToastUtils.showMessage("没有更多了")
                            findViewById<XRefreshView>(R.id.pull_view_main2).stopLoadMore()
                        }

                    }
                })
    }

    /**
     * 添加购物车
     */
    internal fun httpAddToCart(itemId: String, startView: View?) {
        // The AddCarItemNum event is posted right away, before any cart request result and
        // whatever that result is.
        if (addToCartListener != null) {
            addToCartListener!!.onAdd(itemId, startView)
        }
        EventBus.getDefault().post(AddCarItemNum(itemId))
    }

    /**
     * EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCar(message: CarItemNum) {
        // Cart counts are stored under shop id plus item id, so shop "12" and item 345 give the
        // key "12345". Each guess item's num is overwritten with the stored count, then the whole
        // grid is redrawn.
        var shopId = InLifeAddressCacheUtil.getInstance().currentCacheAddress?.sellerAccountId
        val list = goodsList
        if (list != null) {
            for (mData in list.iterator()) {
                val carNum = CarNumStorage.getCarNum(shopId + mData.itemId)
                mData.num = carNum
            }
        }
        if (adapter != null) {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Empty or null keys are ignored. Otherwise a cached address with a seller account id is
     * required, because shopId is forced non-null.
     */
    override fun onAdd(key: String?, startView: View?) {
        if (TextUtils.isEmpty(key)) {
            return
        }
        val shopId = InLifeAddressCacheUtil.getInstance().currentCacheAddress?.sellerAccountId
        // Success and the other-result path both post CarUpdate so listeners refresh cart state.
        // The failure path only shows a toast.
        InLifeShopManager.INSTANCE.shopCart2(key!!, shopId!!,
                object : HttpPostAdapterListener<Any>() {
                    override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                        //加入购物车成功
                        EventBus.getDefault().post(CarUpdate(""))
                    }

                    override fun onFailResult(statusCode: Int, result: HttpResult<Any>?) {
                        super.onFailResult(statusCode, result)
                        ToastUtils.showMessage("加入购物车失败")
                    }

                    override fun onOtherResult(result: HttpResult<Any>?) {
                        super.onOtherResult(result)
                        ToastUtils.showMessage(result?.msg)
                        EventBus.getDefault().post(CarUpdate(""))
                    }
                })
    }


    /**
     * 分享
     */
    private fun groupShare(groupId: String) {
        // The loading dialog is dismissed in every callback path, so each path must keep its
        // dismissCustomDialog call.
        showCustomDialog(R.string.loading)
        InLifeShopManager.INSTANCE.getGroupShare(groupId, object : HttpPostAdapterListener<ShareBean>() {
            override fun onResult(statusCode: Int, result: HttpResult<ShareBean>) {
                dismissCustomDialog()
                var shareUrl = result?.jsonResult?.data?.shareUrl.toString()
                var shareTitle = result?.jsonResult?.data?.shareTitle.toString()
                var shareView = ShareView(this@GroupBuyActivity)
                shareView.setWxClick(View.OnClickListener {
                    LogUtils.i("微信分享")
                    // The share image comes from shareUrl through saleImageUrl. The mini-program
                    // path carries the groupId and the current shop id as query parameters.
                    val finalImg = ImgUrlUtils.saleImageUrl(shareUrl)
                    var shopId = InLifeAddressCacheUtil.getInstance().currentCacheAddress?.sellerAccountId
                    //分享到微信
                    var path = "/pages/pintuan/share/index?groupId=$groupId&shopId=$shopId"
                    //小程序信息
                    WxShareUtil.shareWX(this@GroupBuyActivity, finalImg, path, shareTitle)
                })
                shareView.showPopupWindow()

            }

            override fun onFailResult(statusCode: Int, result: HttpResult<ShareBean>?) {
                super.onFailResult(statusCode, result)
                dismissCustomDialog()
            }

            override fun onOtherResult(result: HttpResult<ShareBean>?) {
                super.onOtherResult(result)
                dismissCustomDialog()
                ToastUtils.showMessage(result?.msg)
            }
        })
    }

    fun initHttp() {
        // Called at start, on each pull-to-refresh and when the countdown ends. Each call installs
        // the refresh listener again and refetches page 1.
        findViewById<XRefreshView>(R.id.pull_view_main).setAutoRefresh(false)
        findViewById<XRefreshView>(R.id.pull_view_main).setAutoLoadMore(true)
        findViewById<XRefreshView>(R.id.pull_view_main).setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                super.onRefresh(isPullDown)
                initHttp()
            }

            override fun onLoadMore(isSilence: Boolean) {
                super.onLoadMore(isSilence)
                LoggerUtil.i("加载更多")
                // Load-more only sends a request when the last page reported another page;
                // otherwise it just stops the indicator.
                if (hasNextPage) {
                    initHttpMore()
                } else {
                    findViewById<XRefreshView>(R.id.pull_view_main).stopLoadMore()
                }
            }
        })

        showCustomDialog(R.string.loading)
        GiftManager.INSTANCE.groupBuyInfo(type, 1, object : HttpPostAdapterListener<GroupBuyBean>() {
            override fun onResult(statusCode: Int, result: HttpResult<GroupBuyBean>) {
                dismissCustomDialog()
                findViewById<XRefreshView>(R.id.pull_view_main).stopRefresh()
                // Page 1 resets the next page to 2, whatever was loaded before.
                pageNum = 2
                var mData = result.jsonResult.data as GroupBuyBean
                // The header is rebuilt only when combinationVo is present, and rebuilding it also
                // restarts the countdown.
                if (mData.combinationVo != null) {
                    var combinationVo = mData.combinationVo
                    initTop(combinationVo)
                }
                if (mData.page != null) {
                    hasNextPage = mData.page.hasNextPage
                    // A non-null list shows the group-buy list and the share icon and hides the
                    // guess grid; a null list does the reverse. When page is null, visibility is
                    // left unchanged.
                    if (mData.page.list != null) {
                        findViewById<XRefreshView>(R.id.pull_view_main).visibility = View.VISIBLE
                        findViewById<XRefreshView>(R.id.pull_view_main2).visibility = View.GONE
                        findViewById<ImageView>(R.id.iv_share_wx)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_iv_share_wx_word)?.visibility = View.VISIBLE
                        groupList = mData.page.list
                        for (mData in groupList) {
                            // Every item is stamped with the screen's type before the adapter is
                            // built.
                            mData.type = type
                        }
                        initAdapter()
                    } else {
                        findViewById<XRefreshView>(R.id.pull_view_main).visibility = View.GONE
                        findViewById<ImageView>(R.id.iv_share_wx)?.visibility = View.INVISIBLE
                        findViewById<TextView>(R.id.tv_iv_share_wx_word)?.visibility = View.INVISIBLE
                        findViewById<XRefreshView>(R.id.pull_view_main2).visibility = View.VISIBLE
                    }
                }
            }

            override fun onFailResult(statusCode: Int, result: HttpResult<GroupBuyBean>?) {
                super.onFailResult(statusCode, result)
                dismissCustomDialog()
                findViewById<XRefreshView>(R.id.pull_view_main).stopRefresh()
            }

            override fun onOtherResult(result: HttpResult<GroupBuyBean>?) {
                super.onOtherResult(result)
                dismissCustomDialog()
                findViewById<XRefreshView>(R.id.pull_view_main).stopRefresh()
            }
        })
    }

    fun initHttpMore() {
        GiftManager.INSTANCE.groupBuyInfo(type, pageNum, object : HttpPostAdapterListener<GroupBuyBean>() {
            override fun onResult(statusCode: Int, result: HttpResult<GroupBuyBean>) {
                // The indicator is stopped before parsing, so it ends even when page or list is
                // null.
                findViewById<XRefreshView>(R.id.pull_view_main).stopLoadMore()
                var mData = result.jsonResult.data as GroupBuyBean
                if (mData.page != null) {
                    hasNextPage = mData.page.hasNextPage
                    if (mData.page.list != null) {
                        // pageNum advances only when a list came back, so a page with a null list
                        // is requested again on the next load-more.
                        pageNum++
                        var moreList = mData.page.list
                        for (mData in moreList) {
                            mData.type = type
                        }
                        groupList.addAll(moreList)
                        // Appends to groupList and notifies the existing adapter, instead of
                        // building a new adapter as page 1 does.
                        groupBuyShopAdapter?.notifyDataSetChanged()
                    }
                }
            }

            override fun onFailResult(statusCode: Int, result: HttpResult<GroupBuyBean>?) {
                super.onFailResult(statusCode, result)
                findViewById<XRefreshView>(R.id.pull_view_main).stopLoadMore()
            }

            override fun onOtherResult(result: HttpResult<GroupBuyBean>?) {
                super.onOtherResult(result)
                findViewById<XRefreshView>(R.id.pull_view_main).stopLoadMore()
            }
        })
    }

    /**
     * 填充头部
     */
    private fun initTop(b: GroupBuyBean.CombinationVo) {
        // Listeners are set again on every header rebuild. The rule screen receives the same type
        // extra.
        findViewById<ImageView>(R.id.iv_rule)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent(this@GroupBuyActivity, GrouprRuleActivity::class.java)
                intent.putExtra("type", type)
                startActivity(intent)
            }
        })
        findViewById<ImageView>(R.id.iv_share_wx)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                showSocialShareWindow(b)
            }
        })

        //展示图片
        val finalImg = ImgUrlUtils.saleImageUrl(b.img)
        Glide.with(this@GroupBuyActivity).load(finalImg).into(findViewById<ImageView>(R.id.iv_icon))

        //定时器
        if (countDownTimer != null) {
            // Any running countdown is cancelled first, so a refresh does not leave two timers
            // writing to the same text views.
            countDownTimer!!.cancel()
        }

        // Remaining milliseconds until stopTime. For example, a stopTime 90,000 ms ahead gives a
        // timer ticking every second for 90 s. A zero or negative value starts no timer and leaves
        // the old digits in place.
        var time = b.stopTime - System.currentTimeMillis()
        if (time > 0) {
            countDownTimer = object : CountDownTimer(time, 1000) {
                // Hours, minutes and seconds from AndroidUtil go to tv_hour, tv_min and tv_m
                // respectively.
                override fun onTick(millisUntilFinished: Long) {
                    var h = AndroidUtil.getHour(millisUntilFinished)
                    var m = AndroidUtil.getMin(millisUntilFinished)
                    var s = AndroidUtil.getSec(millisUntilFinished)
                    findViewById<TextView>(R.id.tv_hour).text = h
                    findViewById<TextView>(R.id.tv_min).text = m
                    findViewById<TextView>(R.id.tv_m).text = s
                }

                override fun onFinish() {
                    // When the countdown ends, the whole page is reloaded from page 1, which
                    // rebuilds the header and may start a new timer.
                    initHttp()
                }

            }
            countDownTimer!!.start()
        }
    }

    private fun showSocialShareWindow(b: GroupBuyBean.CombinationVo) {
        var shareView = ShareView(this@GroupBuyActivity)
        shareView.setWxClick(View.OnClickListener {
            LogUtils.i("微信分享")
            // Sharing stops with a toast when the WeChat check fails.
            if (!isWxAppInstalledAndSupported) {
                ToastUtils.showMessage("您尚未安装微信，或微信版本过低")
                return@OnClickListener
            }
            shareWXTimeLine(b)
        })
        shareView.showPopupWindow()
    }

    /**
     * 微信是否安装
     */
    private val isWxAppInstalledAndSupported: Boolean
        get() {
            // Each read creates and registers a new WeChat API object and returns only its
            // isWXAppInstalled result.
            val wxapi = WXAPIFactory.createWXAPI(this, null)
            wxapi.registerApp("YOUR_WX_APP_ID")
            val isWxInstalledAndSupported = wxapi.isWXAppInstalled
            return isWxInstalledAndSupported
        }

    /**
     * 朋友圈
     */
    private fun shareWXTimeLine(b: GroupBuyBean.CombinationVo) {
        val finalImg = ImgUrlUtils.saleImageUrl(b.img)
        // Shares the header image, with mark as the title and a mini-program path carrying the
        // header's type. It goes through the same WxShareUtil.shareWX call used for single group
        // shares.
        var path = "/pages/pintuan/index/index?type=" + b.type
        var title = b.mark
        WxShareUtil.shareWX(this, finalImg, path, title)
    }
}
