/*
 * Shows a flash-sale screen: it fetches the sale sessions, drops ended ones, selects the first
 * running or upcoming session, and drives a countdown and a product list for it. Data flows from
 * initHttp into initTime (the horizontal session strip), initCountDown (timer and status label)
 * and initAdapter (the product list). Tapping a session re-runs the last two, and a finished
 * countdown re-runs initHttp. The server clock offset captured in initHttp is shared state that
 * initCountDown needs to turn the device clock into server time. Cart additions go through a
 * fly-to-cart animation or a login round trip before the request, and cart badge counts arrive
 * over EventBus, registered in setRootView and unregistered in onDestroy.
 */
package com.belromex.inlife.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.belromex.R
import com.belromex.activity.LoginActivity
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.adapter.SeckillShopAdapter
import com.belromex.inlife.adapter.SeckillTimeAdapter
import com.belromex.inlife.manager.GiftManager
import com.belromex.inlife.manager.InLifeShopManager
import com.belromex.inlife.model.AddCarItemNum
import com.belromex.inlife.model.CarSizeNum
import com.belromex.inlife.model.CarUpdate
import com.belromex.inlife.model.MapCarItemNum
import com.belromex.inlife.model.SeckillListBean
import com.belromex.inlife.model.SeckillTimeBean
import com.belromex.inlife.view.AppBarStateChangeListener
import com.belromex.tools.AddShoppingAnimUtil2
import com.belromex.tools.AndroidUtil
import com.belromex.tools.DataUtil
import com.belromex.tools.InLifeAddressCacheUtil
import com.belromex.tools.StatusBarUtil

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kymjs.kjframe.db.utils.LogUtils
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils

import rx_activity_result2.Result
import rx_activity_result2.RxActivityResult

class SeckillActivity : SwipeBackActivity(){
    /**
     * Holds the single active timer; initCountDown cancels it before replacing it, and onDestroy
     * cancels it so no ticks reach the views after the screen is gone.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Epoch seconds, not milliseconds. initCountDown overwrites it from the device clock, shifted
     * by the server offset, before computing the remaining time.
     */
    var currentTime = 0L
    /**
     * Server time minus device time in seconds, set in initHttp from the selected session; e.g.
     * server 1000 and device 990 give 10, so later countdowns add 10 to the device clock.
     */
    private var serverTimeOffset = 0L

    /**
     * Opens the order screen in cart mode, chosen through the "type" extra.
     */
    private fun goToCart() {
        val bundle = Bundle()
        bundle.putInt("type", InLifeOrderActivity.INLIFE_CART)
        val intent = Intent()
        intent.putExtras(bundle)
        intent.setClass(this, InLifeOrderActivity::class.java)
        startActivity(intent)
    }


    /**
     * AddCarItemNum is posted before the request, so listeners see the added item whatever the
     * outcome; failure only shows a toast, while the other two outcomes also post CarUpdate so
     * listeners refresh the cart.
     */
    private fun httpAddToCart(itemId: Long, shopId: Long) {
        EventBus.getDefault().post(AddCarItemNum(itemId.toString()))
        InLifeShopManager.INSTANCE.shopCart2(itemId.toString(), shopId.toString(),object :HttpPostAdapterListener<Any>(){
            override fun onFailResult(statusCode: Int, result: HttpResult<Any>?) {
                super.onFailResult(statusCode, result)
                ToastUtils.showMessage("添加购物车失败" )
            }

            // A reply that is neither plain success nor failure shows the server's own message.
            override fun onOtherResult(result: HttpResult<Any>?) {
                super.onOtherResult(result)
                ToastUtils.showMessage(result?.msg)
                EventBus.getDefault().post(CarUpdate(""))
            }

            override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                ToastUtils.showMessage("添加购物车成功")
                EventBus.getDefault().post(CarUpdate(""))
            }
        })
    }

    /**
     * Loads one session's products and builds a new adapter on every call; the loading dialog
     * shown here is dismissed only inside onResult.
     */
    private fun initAdapter(seckillId: Long) {
        showCustomDialog(R.string.loading)
        GiftManager.INSTANCE.seckillShop(seckillId,object :HttpPostAdapterListener<SeckillListBean>(){
            override fun onResult(statusCode: Int, data: HttpResult<SeckillListBean>) {
                dismissCustomDialog()
                // With a null list nothing is bound, so the previous session's products stay on
                // screen.
                if ((data.jsonResult.data as SeckillListBean).dataList != null) {
                    val dataList = (data.jsonResult.data as SeckillListBean).dataList
                    val adapter = SeckillShopAdapter(this@SeckillActivity, dataList)
                    findViewById<RecyclerView>(R.id.rv_shop)?.layoutManager = LinearLayoutManager(this@SeckillActivity)
                    findViewById<RecyclerView>(R.id.rv_shop)?.adapter = adapter
                    // Nested scrolling is turned off for the list, so its scrolls are not passed
                    // to a nested-scrolling parent.
                    findViewById<RecyclerView>(R.id.rv_shop)?.isNestedScrollingEnabled = false
                    adapter.setOnItemClickListener(object : SeckillShopAdapter.Companion.OnItemClickListener {
                        override fun onItemClick(position: Int) {
                            // A row tap opens the goods detail screen, passing the item id as a
                            // string extra.
                            val itemId = dataList[position].itemId
                            val intent =Intent(this@SeckillActivity, InlifeGoodsDetailActivity::class.java)
                            intent.putExtra("item_id", itemId.toString())
                            startActivity(intent)
                        }

                        override fun onBtnClick(position: Int, tvBtn: View) {
                            //加入购物车
                            val itemId = dataList[position].itemId
                            val sellerAccountId = dataList[position].sellerAccountId
                            val seckillStock = dataList[position].seckillStock
                            val stockNum = dataList[position].stockNum
                            val buyerNum = dataList[position].buyerNum
                            // Only seckillStatus 1 accepts the cart button; any other status makes
                            // the tap do nothing.
                            if (dataList[position].seckillStatus == 1) {
                                // Counts as sold out when buyers have reached the sale stock or no
                                // stock is left; e.g. seckillStock 50 and buyerNum 50 give only a
                                // log line.
                                if (buyerNum >= seckillStock||stockNum==0) {
                                    //已抢光
                                    LogUtils.i("已抢光")
                                } else {
                                    // Logged-in users get the animation and then the request;
                                    // others go to login, and only a RESULT_OK return sends the
                                    // request, without the animation.
                                    if (DataUtil.getLoginStatus() == 1) {
                                        onAdd(itemId, sellerAccountId, tvBtn)
                                    } else {
                                        val intent = Intent(this@SeckillActivity, LoginActivity::class.java)
                                        RxActivityResult.on(this@SeckillActivity).startIntent(intent)
                                                .subscribe(Consumer<Result<SeckillActivity>> { result ->
                                                    if (result.resultCode() == Activity.RESULT_OK) {
                                                        httpAddToCart(itemId, sellerAccountId)
                                                    }
                                                })
                                    }
                                }
                            }
                        }
                    })
                }
            }
        })
    }


    /**
     * Picks the remaining seconds by status: 1 counts down to end, 2 shows the ended label and
     * starts no timer, and any other value counts down to begin. E.g. begin 2000 with server-now
     * 1880 gives 120 s, so a 120000 ms timer ticks once per second.
     */
    private fun initCountDown(data: SeckillTimeBean.Data) {
        currentTime = System.currentTimeMillis() / 1000 + serverTimeOffset
        val currentTimes: Long
        when (data.status) {
            1 -> {
                currentTimes = data.end - currentTime
                findViewById<LinearLayout>(R.id.ll_countdown).visibility = View.VISIBLE
                runOnUiThread {
                    findViewById<TextView>(R.id.tv_status_des).text = "本场还剩："
                }
            }
            2 -> {
                currentTimes = 0
                findViewById<LinearLayout>(R.id.ll_countdown).visibility = View.GONE
                runOnUiThread {
                    findViewById<TextView>(R.id.tv_status_des).text = "本场已结束"
                }
            }
            else -> {
                currentTimes = data.begin - currentTime
                findViewById<LinearLayout>(R.id.ll_countdown).visibility = View.VISIBLE
                runOnUiThread {
                    findViewById<TextView>(R.id.tv_status_des).text = "距开始还剩："
                }
            }
        }
        // Cancelling first keeps two timers from writing the same labels after a session switch.
        if (countDownTimer != null) {
            countDownTimer?.cancel()
        }
        if (data.status != 2) {
            // CountDownTimer takes milliseconds, so the seconds are multiplied by 1000; each tick
            // splits the remaining milliseconds into hour, minute and second texts.
            countDownTimer = object : CountDownTimer(currentTimes * 1000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    val hour = AndroidUtil.getHour(millisUntilFinished)
                    val min = AndroidUtil.getMin(millisUntilFinished)
                    val s = AndroidUtil.getSec(millisUntilFinished)
                    findViewById<TextView>(R.id.tv_hour).text = hour
                    findViewById<TextView>(R.id.tv_min).text = min
                    findViewById<TextView>(R.id.tv_m).text = s
                }

                // When time runs out the sessions are fetched again, so a session that has started
                // or ended shows its new state.
                override fun onFinish() {
                    //倒计时结束后重新拉取场次
                    if (data.status != 2) {
                        initHttp()
                    }
                }
            }
            countDownTimer?.start()
        }
    }

    /**
     * Binds the session strip; tapping a session moves the selection flag to it, restarts the
     * countdown, reloads the products and redraws the strip so the highlight follows.
     */
    private fun initTime(dataList: List<SeckillTimeBean.Data>) {
        val timeAdapter = SeckillTimeAdapter(this, dataList)
        findViewById<RecyclerView>(R.id.rv_time)?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_time)?.adapter = timeAdapter
        timeAdapter.setOnItemClickListener(object : SeckillTimeAdapter.Companion.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Clearing every flag first leaves exactly one session selected.
                for (s in dataList!!) {
                    s.isSelected = false
                }
                dataList[position].isSelected = true
                initCountDown(dataList[position])
                initAdapter(dataList[position].seckillId)
                timeAdapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Runs the fly-to-cart animation from the tapped button to the cart icon, passing 680 to the
     * animation helper, and sends the request only once the animation finishes.
     */
    private fun onAdd(itemId: Long, sellerAccountId: Long, startView: View?) {
        AddShoppingAnimUtil2.startAnim(this, startView, findViewById<FrameLayout>(R.id.fl_car), 680, object : AddShoppingAnimUtil2.AddShoppingAnimListener {
            override fun onFinishAnim() {
                httpAddToCart(itemId, sellerAccountId)
            }
        })
    }

    /**
     * Called from the app bar listener only in the collapsed state.
     */
    private fun showTopBar() {//显示背景和顶栏
        findViewById<View>(R.id.v_bg).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_top2).visibility = View.VISIBLE
    }

    private fun hideTopBar() {//隐藏背景和顶栏
        findViewById<View>(R.id.v_bg).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_top2).visibility = View.GONE
    }


    /**
     * Runs on the main thread for each cart size event; the badge updates only when logged in,
     * shows counts 1 to 99 as they are, shows "99+" above that (e.g. "120"), and hides at zero or
     * below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getCartSize(message: CarSizeNum) {
        if (DataUtil.getLoginStatus() == 1) {
            val numStr = message.message
            val num = Integer.parseInt(numStr)
            if (num > 0) {
                findViewById<TextView>(R.id.car_goods_num)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.car_goods_num)?.text = if (num <= 99) num.toString() else "99+"
            } else {
                findViewById<TextView>(R.id.car_goods_num).visibility = View.GONE
            }
        }
    }

    /**
     * Entry point for session data, called from initWidget and again when a countdown finishes.
     */
    fun initHttp(){
        showCustomDialog(R.string.loading)
        GiftManager.INSTANCE.seckillTime(object :HttpPostAdapterListener<SeckillTimeBean>(){
            override fun onResult(statusCode: Int, data: HttpResult<SeckillTimeBean>) {
                dismissCustomDialog()
                val dataList = (data.jsonResult.data as SeckillTimeBean).dataList
                if (dataList != null) {
                    // Ended sessions (status 2) are removed, so the strip lists only running and
                    // upcoming ones.
                    val iterator = dataList.iterator()
                    while (iterator.hasNext()) {
                        val s = iterator.next()
                        if (s.status == 2) {
                            iterator.remove()
                        }
                    }
                }
                if (dataList != null && !dataList.isEmpty()) {
                    // Index 0 is the fallback; otherwise the first session with status 1 or 0
                    // wins, e.g. statuses [0, 1] select index 0.
                    var j = 0
                    for (i in dataList.indices) {
                        if (dataList[i].status == 1 || dataList[i].status == 0) {
                            j = i
                            break
                        }
                    }
                    dataList[j].isSelected = true
                    currentTime = dataList[j].currentTime
                    // The offset must be set before initCountDown runs, since it rebuilds the
                    // current time from it.
                    serverTimeOffset = currentTime - System.currentTimeMillis() / 1000
                    initTime(dataList)
                    initCountDown(dataList[j])
                    initAdapter(dataList[j].seckillId)
                } else {
                    // With no sessions left the screen shows a toast and closes.
                    ToastUtils.showMessage("暂无秒杀活动...")
                    finish()
                }
            }
        })
    }

    /**
     * Title bars are padded by the status bar height because setRootView made the status bar
     * transparent.
     */
    override fun initWidget() {
        super.initWidget()
        val statusBarHeight = StatusBarUtil.getStatusBarHeight(this)
        findViewById<RelativeLayout>(R.id.rl_title)?.setPadding(0, statusBarHeight, 0, 0)
        findViewById<RelativeLayout>(R.id.rl)?.setPadding(0,statusBarHeight,0,0)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.ivBack2).setOnClickListener { finish() }
        initHttp()
        // The cart icon opens the cart directly when logged in, or after a login that returns
        // RESULT_OK.
        findViewById<FrameLayout>(R.id.fl_car).setOnClickListener {
            if (DataUtil.getLoginStatus() == 1) {
                goToCart()
            } else {
                val intent = Intent(this@SeckillActivity, LoginActivity::class.java)
                RxActivityResult.on(this@SeckillActivity)
                        .startIntent(intent)
                        .subscribe(Consumer<Result<SeckillActivity>> { result ->
                            if (result.resultCode() == Activity.RESULT_OK) {
                                goToCart()
                            }
                        })
            }
        }
        val currentCacheAddress = InLifeAddressCacheUtil.instance.currentCacheAddress
        val cachedSellerId = currentCacheAddress?.sellerAccountId
        // Posts the seller id of the cached address, which can be null when no address is cached.
        EventBus.getDefault().post(MapCarItemNum(cachedSellerId))
        // The second top bar and background show only when the app bar is fully collapsed;
        // expanded and in-between states hide them.
        findViewById<AppBarLayout>(R.id.id_appbarlayout).addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?) {
                if (state === State.EXPANDED) {
                    //展开状态
                    LogUtils.i("展开状态")
                    hideTopBar()
                } else if (state === State.COLLAPSED) {
                    //折叠状态
                    LogUtils.i("折叠状态")
                    showTopBar()
                } else {
                    //中间状态
                    LogUtils.i("中间状态")
                    hideTopBar()
                }
            }

        })
    }

    /**
     * Cancelling the timer stops further ticks; unregistering pairs with the registration in
     * setRootView.
     */
    override fun onDestroy() {
        countDownTimer?.cancel()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * EventBus is registered before the layout is set, so the subscriber is active from the first
     * frame.
     */
    override fun setRootView() {
        StatusBarUtil.transparencyBar(this)
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_seckill)
    }
}
