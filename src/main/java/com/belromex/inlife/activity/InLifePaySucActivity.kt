/*
 * Shows the screen after a payment. It loads the order's group-buy info using the "order_no"
 * extra, then shows either a plain amount header or a group panel with member slots, a countdown
 * and a share button. Below it, a two-column list of guessed goods supports pull-to-refresh and
 * paged loading. GuessLike loads the first page and resets the paging state (pageNum, orderBy,
 * canLoadMore, goodsList), which GuessLikeMore then extends. Cart adds go through httpAddToCart to
 * the server and EventBus, and CarItemNum events come back to updateCar, which rereads stored
 * quantities for the listed goods.
 */
package com.belromex.inlife.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.andview.refreshview.XRefreshView
import com.belromex.R
import com.belromex.activity.LoginActivity
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.adapter.InLifeIndexGuessAdapter
import com.belromex.inlife.adapter.OrderGroupAdapter
import com.belromex.inlife.adapter.SpacesItemDecoration
import com.belromex.inlife.manager.CarNumStorage
import com.belromex.inlife.manager.GiftManager
import com.belromex.inlife.manager.InLifeShopManager
import com.belromex.inlife.manager.SearchManager
import com.belromex.inlife.manager.WxShareUtil
import com.belromex.inlife.model.AddCarItemNum
import com.belromex.inlife.model.CarItemNum
import com.belromex.inlife.model.CarUpdate
import com.belromex.inlife.model.GoupInfoBean
import com.belromex.inlife.model.InLifeGuessGoodListInfo
import com.belromex.inlife.model.OrderPurchaseInfo
import com.belromex.inlife.model.ShareBean
import com.belromex.inlife.popupwindow.ShareView
import com.belromex.tools.AndroidUtil
import com.belromex.tools.DataUtil
import com.belromex.tools.ImgUrlUtils
import com.belromex.tools.InLifeAddressCacheUtil

import java.text.DecimalFormat
import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kymjs.kjframe.db.utils.LogUtils
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.utils.LoggerUtil

import rx_activity_result2.RxActivityResult

class InLifePaySucActivity : SwipeBackActivity() {
    /**
     * Taken from hasNextPage of the last page received; GuessLikeMore checks it before appending a
     * fetched page.
     */
    internal var canLoadMore = true
    /**
     * Starts at 2 because GuessLike always requests page "1"; each appended page moves it one
     * further.
     */
    internal var pageNum: Int = 2
    var adapter: InLifeIndexGuessAdapter? = null
    /**
     * Sort token returned with the first page and sent unchanged with every later page request, so
     * paging keeps the same order.
     */
    internal var orderBy: String = ""
    /**
     * The list the adapter was last given: GuessLike replaces it, GuessLikeMore appends to it, and
     * updateCar edits item counts in place.
     */
    var goodsList: MutableList<InLifeGuessGoodListInfo.ItemPage.ItemData>? = ArrayList()
    /**
     * At most one timer is kept; initGroupCoutDown cancels the old one before starting a new one,
     * and onDestroy cancels it.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Loads page 1 of guessed goods for the shop in the cached address and replaces the list;
     * every outcome, including a missing seller id, ends the refresh spinner.
     */
    private fun GuessLike() {
        val sellerAccountId = InLifeAddressCacheUtil.getInstance().currentCacheAddress?.sellerAccountId
        if (sellerAccountId != null) {
            SearchManager.manager.guess(sellerAccountId, "1", "", object : HttpPostAdapterListener<InLifeGuessGoodListInfo>() {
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
                    // Assumes a success callback always carries a body with data and page.
                    val page = result!!.jsonResult.data.page
                    orderBy = page.orderBy
                    canLoadMore = page.hasNextPage
                    // Reset after each refresh so the next load-more asks for page 2, however many
                    // pages were loaded before.
                    pageNum = 2
                    goodsList = page.list
                    // If the page has no list, goodsList becomes null and the adapter keeps its
                    // previous items and listener.
                    val newsArrayList = goodsList ?: return
                    adapter?.updateData(newsArrayList)
                    // The listener is re-registered on every refresh and indexes this list object;
                    // GuessLikeMore appends into the same object, so positions from later pages
                    // still resolve.
                    adapter?.setOnTodayItemClickListener(object : InLifeIndexGuessAdapter.Companion.OnTodayItemClickListener {
                        override fun onTodayItemClick(position: Int) {
                            // A string template always yields text (a null value renders as
                            // "null"), so the check below only skips an id that renders as empty.
                            val itemId: String = "${newsArrayList[position].itemId}"
                            if (!TextUtils.isEmpty(itemId)) {
                                val intent = Intent(this@InLifePaySucActivity, InlifeGoodsDetailActivity::class.java)
                                intent.putExtra("item_id", itemId)
                                startActivity(intent)
                            }
                        }

                        override fun addToCart(position: Int, startView: View) {
                            val itemId = "${newsArrayList[position].itemId}"
                            // Only a login status of 1 adds at once; otherwise the login screen
                            // opens, and the add is retried only if it returns RESULT_OK.
                            if (DataUtil.getLoginStatus() == 1) {
                                httpAddToCart(itemId, startView)
                            } else {
                                val loginIntent = Intent(this@InLifePaySucActivity, LoginActivity::class.java)

                                RxActivityResult.on(this@InLifePaySucActivity).startIntent(loginIntent)
                                        .subscribe { result ->
                                            if (result.resultCode() == Activity.RESULT_OK) {
                                                httpAddToCart(itemId, startView)
                                            }
                                        }
                            }
                        }
                    })
                }
            })
        } else {
            findViewById<XRefreshView>(R.id.pull_view_main)?.stopRefresh()
        }
    }


    /**
     * Requests page pageNum with the saved orderBy and appends the result to goodsList; every
     * outcome ends the load-more spinner.
     */
    private fun GuessLikeMore() {
        // Like GuessLike, the request is skipped when there is no cached address or seller id.
        val sellerAccountId = InLifeAddressCacheUtil.getInstance().currentCacheAddress?.sellerAccountId
        if (sellerAccountId == null) {
            findViewById<XRefreshView>(R.id.pull_view_main)?.stopLoadMore()
            return
        }
        SearchManager.manager.guess(sellerAccountId, pageNum.toString(), orderBy, object : HttpPostAdapterListener<InLifeGuessGoodListInfo>() {
            override fun onFailResult(statusCode: Int, result: HttpResult<InLifeGuessGoodListInfo>?) {
                super.onFailResult(statusCode, result)
                findViewById<XRefreshView>(R.id.pull_view_main)?.stopLoadMore()
            }

            override fun onOtherResult(result: HttpResult<InLifeGuessGoodListInfo>?) {
                super.onOtherResult(result)
                findViewById<XRefreshView>(R.id.pull_view_main)?.stopLoadMore()
            }

            override fun onResult(statusCode: Int, result: HttpResult<InLifeGuessGoodListInfo>?) {
                val page = result!!.jsonResult.data.page

                // canLoadMore is checked only after the response arrives, so if the previous page
                // reported no next page, the fetched page is dropped and a toast is shown instead.
                if (!canLoadMore) {
                    ToastUtils.showMessage("没有更多了")
                    findViewById<XRefreshView>(R.id.pull_view_main).stopLoadMore()
                } else {
                    canLoadMore = page.hasNextPage
                    // Example: after a refresh pageNum is 2; when page 2 arrives it becomes 3, so
                    // the next request asks for page 3.
                    pageNum += 1
                    // Does nothing while goodsList is null, which happens when the last refresh
                    // returned no list.
                    goodsList?.addAll(page.list)
                    goodsList?.let {
                        adapter?.updateData(it)
                    }

                    findViewById<XRefreshView>(R.id.pull_view_main).stopLoadMore()
                }
            }
        })
    }

    /**
     * Fetches the share URL and title for a group and opens a share popup; the loading dialog is
     * dismissed on every outcome.
     */
    private fun groupShare(groupId: String) {
        showCustomDialog(R.string.loading)
        InLifeShopManager.INSTANCE.getGroupShare(groupId, object : HttpPostAdapterListener<ShareBean>() {
            override fun onFailResult(statusCode: Int, result: HttpResult<ShareBean>?) {
                super.onFailResult(statusCode, result)
                dismissCustomDialog()
            }

            override fun onOtherResult(result: HttpResult<ShareBean>?) {
                super.onOtherResult(result)
                dismissCustomDialog()
                ToastUtils.showMessage(result?.msg)
            }

            override fun onResult(statusCode: Int, result: HttpResult<ShareBean>) {
                dismissCustomDialog()
                // Missing values render as the text "null" through the template rather than
                // stopping the share.
                val imgHtml = "${result.jsonResult?.data?.shareUrl}"
                val title = "${result.jsonResult?.data?.shareTitle}"
                val sharePop = ShareView(this@InLifePaySucActivity)
                sharePop.setWxClick(View.OnClickListener {
                    LogUtils.i("微信分享")
                    val imgUrl = ImgUrlUtils.saleImageUrl(imgHtml)
                    val shopId = InLifeAddressCacheUtil.getInstance().currentCacheAddress?.sellerAccountId
                    // The path carries the group id and the currently cached shop id; with no
                    // cached address, the shopId part reads "null".
                    val path = "/pages/pintuan/share/index?groupId=$groupId&shopId=$shopId"
                    WxShareUtil.shareWX(this@InLifePaySucActivity, imgUrl, path, title)
                })
                sharePop.showPopupWindow()
            }
        })
    }

    /**
     * Sends the add request through onAdd and posts AddCarItemNum at once, without waiting for the
     * server's answer.
     */
    internal fun httpAddToCart(itemId: String, startView: View) {
        onAdd(itemId, startView)
        EventBus.getDefault().post(AddCarItemNum(itemId))
    }

    /**
     * 用空位补足拼团人数
     */
    private fun initGroupAdapter(orderCombinationVo: GoupInfoBean.OrderCombinationVo) {
        // Pads the group's own detailList up to peopleNumber; for example, 5 people with 3 members
        // adds 2 placeholders. Because the list itself grows, a second call on the same bean adds
        // none.
        val mList = orderCombinationVo.detailList ?: return
        val emptyNum = orderCombinationVo.peopleNumber - mList.size
        if (emptyNum > 0) {
            for (i in 1..emptyNum) {
                val combinationAccount = OrderPurchaseInfo.CombinationAccount("", "", "", 0, 0, 1)
                mList.add(combinationAccount)
            }
        }
        val adapter = OrderGroupAdapter(this, mList)

        // More than 5 slots wrap into a 5-column grid, for example 8 slots make two rows of 5 and
        // 3; 5 or fewer sit in one horizontal row.
        if (mList.size > 5) {
            val gridLayoutManager = GridLayoutManager(this, 5)
            findViewById<RecyclerView>(R.id.rv_group_list)?.layoutManager = gridLayoutManager
        } else {
            val layoutManager = LinearLayoutManager(this)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            findViewById<RecyclerView>(R.id.rv_group_list)?.layoutManager = layoutManager
        }
        findViewById<RecyclerView>(R.id.rv_group_list)?.adapter = adapter
    }

    /**
     * Counts down to the group's stopTime in 1000 ms ticks, writing hour, minute and second into
     * three views; when it finishes, the order info is reloaded.
     */
    private fun initGroupCoutDown(orderCombinationVo: GoupInfoBean.OrderCombinationVo) {
        if (countDownTimer != null) {
            countDownTimer?.cancel()
        }
        val currentTime = System.currentTimeMillis()
        // stopTime is compared with System.currentTimeMillis, so both are epoch milliseconds. If
        // it has already passed, no timer starts and the time views keep whatever text they had.
        val millisLeft = orderCombinationVo.stopTime - currentTime
        if (millisLeft <= 0) {
            return
        }
        countDownTimer = object : CountDownTimer(millisLeft, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val h = AndroidUtil.getHour(millisUntilFinished)
                val m = AndroidUtil.getMin(millisUntilFinished)
                val s = AndroidUtil.getSec(millisUntilFinished)
                findViewById<TextView>(R.id.tv_hour)?.text = h
                findViewById<TextView>(R.id.tv_min)?.text = m
                findViewById<TextView>(R.id.tv_m)?.text = s
            }

            override fun onFinish() {
                // Reloading here lets the panel switch to the server's new group status, which may
                // start a fresh countdown through initHttp.
                initHttp()
            }
        }.start()
    }

    /**
     * Fetches group-buy info for the order number passed in the launching intent, then picks which
     * panels to show from type, orderCombinationVo and status.
     */
    private fun initHttp() {
        val orderNo = intent.getStringExtra("order_no")
        showCustomDialog(R.string.loading)
        GiftManager.INSTANCE.groupBuyInfo(orderNo, object : HttpPostAdapterListener<GoupInfoBean>() {
            override fun onFailResult(statusCode: Int, result: HttpResult<GoupInfoBean>?) {
                super.onFailResult(statusCode, result)
                dismissCustomDialog()
            }

            override fun onOtherResult(result: HttpResult<GoupInfoBean>?) {
                super.onOtherResult(result)
                dismissCustomDialog()
            }

            override fun onResult(statusCode: Int, result: HttpResult<GoupInfoBean>) {
                dismissCustomDialog()
                val mData = result.jsonResult.data
                // Type 0 shows only the amount header and hides the group panel and the bottom
                // bar.
                if (mData.type == 0) {
                    findViewById<RelativeLayout>(R.id.rl_top)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_group)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_bottom)?.visibility = View.GONE
                    val orderAmount = mData.orderAmount
                    val df = DecimalFormat("#0.00") //保留两位小数
                    // Rounds to cents, then formats with two decimals: 3.456 becomes 345.6, rounds
                    // to 346 and shows 3.46; 9.5 shows 9.50.
                    val bd = df.format(Math.round(orderAmount * 100) / 100.0)
                    findViewById<TextView>(R.id.tv_money).text = "￥$bd"
                } else {
                    if (mData.orderCombinationVo != null) {
                        val bean = mData.orderCombinationVo ?: return
                        findViewById<RelativeLayout>(R.id.rl_top)?.visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_group)?.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_bottom)?.visibility = View.VISIBLE
                        // Status 0 shows the open-group parts (title, countdown, member count,
                        // share button); status 1 shows only the success part; any other status
                        // hides the header, the group panel and the bottom bar.
                        if (bean.status == 0) {
                            findViewById<LinearLayout>(R.id.ll_title)?.visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_group_time)?.visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_group_num)?.visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_group_suc)?.visibility = View.GONE
                            findViewById<TextView>(R.id.tv_group_btn)?.visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_num)?.text = bean.peopleNum.toString() + "人"
                            initGroupCoutDown(bean)
                            // Replaced on every reload, so a click shares the group id from the
                            // most recent response.
                            findViewById<TextView>(R.id.tv_group_btn)?.setOnClickListener {
                                groupShare(bean.groupId)
                            }
                        } else if (bean.status == 1) {
                            findViewById<LinearLayout>(R.id.ll_title)?.visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_group_time)?.visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_group_num)?.visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_group_suc)?.visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_group_btn)?.visibility = View.GONE
                        } else {
                            findViewById<RelativeLayout>(R.id.rl_top)?.visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_group)?.visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_bottom)?.visibility = View.GONE
                        }
                        // The member slots are built for every status, even when the group panel
                        // is hidden.
                        initGroupAdapter(bean)

                        val orderAmount = mData.orderAmount
                        val df = DecimalFormat("#0.00") //保留两位小数
                        val bd = df.format(Math.round(orderAmount * 100) / 100.0)
                        // In the group layout the amount goes to tv_pay_type; the other branches
                        // write it to tv_money.
                        findViewById<TextView>(R.id.tv_pay_type).text = "￥$bd"
                    } else {
                        findViewById<RelativeLayout>(R.id.rl_top)?.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_group)?.visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_bottom)?.visibility = View.GONE
                        // With no group info, the amount comes from the "amount" extra; if it is
                        // absent the default 0.0 shows as 0.00.
                        val money = intent.getDoubleExtra("amount", 0.0)
                        val df = DecimalFormat("#0.00") //保留两位小数
                        val bd = df.format(Math.round(money * 100) / 100.0)
                        findViewById<TextView>(R.id.tv_money).text = "￥$bd"

                    }
                }
            }
        })
    }

    override fun setRootView() {
        setContentView(R.layout.activity_inlife_pay_suc)
    }

    /**
     * Wires the back, home and order buttons, sets up the guess list and pull view, and then
     * starts both requests. The EventBus registration here is paired with the unregister in
     * onDestroy.
     */
    override fun initWidget() {
        super.initWidget()
        EventBus.getDefault().register(this)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_home).setOnClickListener {
            val intent = Intent()
            // CLEAR_TOP, together with the go_main extra, sends the user to the main screen, and
            // this screen finishes.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.setClass(this@InLifePaySucActivity, InLifeMainActivity::class.java)
            intent.putExtra("go_main", "inlife_go_main")
            startActivity(intent)
            finish()
        }
        findViewById<TextView>(R.id.tv_order).setOnClickListener {
            // Inside this lambda, intent still means the activity's own intent; the local intent
            // declared below only shadows it after its declaration.
            val orderNo = intent.getStringExtra("order_no")
            var bundle = Bundle()
            bundle.putString("order_no", orderNo)
            bundle.putInt("type", InLifeOrderActivity.INLIFE_OREDERDETAIL)
            var intent = Intent()
            intent.putExtras(bundle)
            intent.setClass(this@InLifePaySucActivity, InLifeOrderActivity::class.java)
            startActivity(intent)
        }
        // Opens the same order-detail screen as tv_order.
        findViewById<LinearLayout>(R.id.ll_type).setOnClickListener {
            val orderNo = intent.getStringExtra("order_no")
            var bundle = Bundle()
            bundle.putString("order_no", orderNo)
            bundle.putInt("type", InLifeOrderActivity.INLIFE_OREDERDETAIL)
            var intent = Intent()
            intent.putExtras(bundle)
            intent.setClass(this@InLifePaySucActivity, InLifeOrderActivity::class.java)
            startActivity(intent)
        }

        adapter = InLifeIndexGuessAdapter(this)
        // Two-column staggered grid with nested scrolling turned off, with 10 passed to
        // SpacesItemDecoration for item spacing.
        findViewById<RecyclerView>(R.id.lvGoods).layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.lvGoods).adapter = adapter
        findViewById<RecyclerView>(R.id.lvGoods).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.lvGoods).addItemDecoration(SpacesItemDecoration(this, 10))

        // Auto refresh is off because initWidget calls GuessLike itself; auto load-more calls
        // GuessLikeMore when the end of the list is reached.
        findViewById<XRefreshView>(R.id.pull_view_main).setAutoRefresh(false)
        findViewById<XRefreshView>(R.id.pull_view_main).setAutoLoadMore(true)
        findViewById<XRefreshView>(R.id.pull_view_main).setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onLoadMore(isSilence: Boolean) {
                super.onLoadMore(isSilence)
                LoggerUtil.i("加载更多")
                GuessLikeMore()
            }

            override fun onRefresh(isPullDown: Boolean) {
                super.onRefresh(isPullDown)
                GuessLike()
            }
        })
        GuessLike()
        initHttp()
    }


    override fun onDestroy() {
        // Cancelled first, so onFinish cannot call initHttp after the screen is gone.
        countDownTimer?.cancel()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread for each CarItemNum event and refreshes every listed item's count
     * from CarNumStorage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCar(message: CarItemNum) {
        val shopId = InLifeAddressCacheUtil.getInstance().currentCacheAddress?.sellerAccountId
        goodsList?.let { newsArrayList ->
            for (item: InLifeGuessGoodListInfo.ItemPage.ItemData in newsArrayList) {
                // The key is the shop id text followed by the item id, for example shop "12" and
                // item 345 give "12345"; the same key form must be used wherever the counts are
                // stored.
                val itemKey = shopId + item.itemId
                val numInt = CarNumStorage.getCarNum(itemKey)
                item.num = numInt
            }
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Returns at once for a null or empty key. Otherwise a cached address with a seller id is
     * required, since both are forced non-null. Success and other results post CarUpdate so cart
     * listeners refresh, while a failure only shows a toast.
     */
    fun onAdd(key: String?, startView: View?) {
        if (TextUtils.isEmpty(key)) {
            return
        }
        InLifeShopManager.INSTANCE.shopCart2(key!!, InLifeAddressCacheUtil.getInstance().currentCacheAddress!!.sellerAccountId!!, object : HttpPostAdapterListener<Any>() {
            override fun onFailResult(statusCode: Int, result: HttpResult<Any>?) {
                super.onFailResult(statusCode, result)
                ToastUtils.showMessage("加入购物车失败")
            }

            override fun onOtherResult(result: HttpResult<Any>?) {
                super.onOtherResult(result)
                ToastUtils.showMessage(result?.msg)
                EventBus.getDefault().post(CarUpdate(""))
            }

            override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                EventBus.getDefault().post(CarUpdate(""))
            }
        })
    }
}
