/*
 * Builds a mall home page as a pull-to-refresh list backed by MallMarketAdapter. On view creation
 * it first renders any cached fixed top section from YTXStorage, then requests the fixed section
 * from the server, and only after that succeeds requests the variable bottom section; each result
 * goes to the adapter through updateTop or updateBottom, followed by notifyDataSetChanged. The
 * fixed data also drives a red-bag icon, whose UUID is kept in ivRedBag's tag for judgeRedBag and
 * addRedBag, and a promotional popup whose shown and closed flags persist as JSON. Actions that
 * need a login start LoginActivity with a request code, and onActivityResult resumes them.
 */
package com.belromex.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.belromex.R
import com.belromex.activity.LoginActivity
import com.belromex.activity.MessageCenterActivity
import com.belromex.activity.QrCodeScanActivity
import com.belromex.activity.SearchActivity
import com.belromex.adapter.MallMarketAdapter
import com.belromex.adapter.SuperMarketMainAdapter
import com.belromex.app.SuperMarketInterFace
import com.belromex.bean.TankuangBean
import com.belromex.data.IndexAddToCartResponse
import com.belromex.data.MallMarketTopInfo
import com.belromex.data.MessageAllCount
import com.belromex.data.MessageCahceCount
import com.belromex.inlife.model.JudageRedBagInfo
import com.belromex.manager.IntentManager
import com.belromex.manager.ShopManager
import com.belromex.manager.UserManager
import com.belromex.tools.DataUtil
import com.belromex.tools.GsonUtil
import com.belromex.tools.ImageUtil
import com.belromex.tools.TimeUtils
import com.belromex.tools.UserData
import com.belromex.tools.YTXStorage
import com.belromex.tools.coroutine
import com.belromex.view.InLifeFooterView
import com.belromex.view.StudyRefreshView
import com.belromex.view.TaobaoHeaderView
import com.belromex.widget.CustomRedBagDialogView
import com.belromex.widget.TankuangDialog
import kotlinx.android.synthetic.main.fragment_mall_market_main.*
import org.kymjs.kjframe.bus.DNBus
import org.kymjs.kjframe.bus.Subscribe
import org.kymjs.kjframe.db.DBExecutor
import org.kymjs.kjframe.db.sql.SqlFactory
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpPostListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.StringUtil
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.ui.SupportFragment

/**
 * Serves as the click listener for its own views and as the callback passed to MallMarketAdapter,
 * so list items call back into addToCart here.
 */
class MallMarketFragment : SupportFragment(), SuperMarketMainAdapter.Companion.SuperMarketClickJumpListener, SuperMarketInterFace {

    /**
     * Created in initRefreshView and set to null in onDestroyView, so network callbacks that
     * arrive later skip the adapter updates through the safe calls.
     */
    var adapter: MallMarketAdapter? = null
    /**
     * Built lazily the first time a popup qualifies, then reused for later popups.
     */
    var tankuangDialog: TankuangDialog? = null
    /**
     * Holds the key from the last addToCart, so httpAddToCart can still use it after a login round
     * trip.
     */
    var itemId: String? = null
    var mTag = "MallMarketFragment"

    /**
     * Reached through the base class because onViewCreated registers this fragment as the click
     * listener for all four views.
     */
    override fun widgetClick(v: View?) {
        super.widgetClick(v)
        when (v) {
            lySearch -> {
                startActivity(Intent(activity, SearchActivity::class.java))
                // Passing 0 for both animations opens the search screen without a transition.
                activity?.overridePendingTransition(0, 0)
            }
            rlNewMessage -> {
                // A login status of 1 means logged in; otherwise the login screen opens without a
                // request code, so nothing resumes afterwards.
                if (DataUtil.getLoginStatus() == 1) {
                    val intent = Intent(activity, MessageCenterActivity::class.java)
                    activity?.startActivity(intent)
                } else {
                    val intent = Intent(activity, LoginActivity::class.java)
                    activity?.startActivity(intent)
                }
            }
            ivRedBag -> {
                if (DataUtil.getLoginStatus() == 1) {//已登录
                    addRedBag()
                } else {
                    val intent = Intent(activity, LoginActivity::class.java)
                    intent.putExtra("form", LoginActivity.HOME_MAIN)
                    // Uses HOME_MAIN as the request code, so a successful login makes
                    // onActivityResult claim the red bag.
                    startActivityForResult(intent, LoginActivity.HOME_MAIN)
                }
            }
            ivScan -> {
                startActivity(Intent(activity, QrCodeScanActivity::class.java))
            }
        }
    }

    override fun inflaterView(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View {
        return View.inflate(context, R.layout.fragment_mall_market_main, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lySearch?.setOnClickListener(this)
        rlNewMessage?.setOnClickListener(this)
        ivScan?.setOnClickListener(this)
        ivRedBag?.setOnClickListener(this)
        initRefreshView()
        // The cached top section is shown before the network call, so the page has content at
        // once. If the cached object is not a DataEntity, the cast throws and the cache is
        // cleared.
        val cacheDate = YTXStorage.getObjectValue(context, MALL_STORAGE_INDEX_FIXED)
        if (cacheDate != null) {
            try {
                dealWithFixedData(cacheDate as MallMarketTopInfo.DataEntity)
            } catch (e: java.lang.Exception) {//存储的信息无法使用时清除缓存
                YTXStorage.setObjectValue(context, MALL_STORAGE_INDEX_FIXED, null)
            } finally {
                // Runs on both the success and failure paths, so fresh data is always requested
                // after the cached copy is tried.
                getFixedData()
            }
        } else {
            getFixedData()
        }
    }

    override fun onResume() {
        super.onResume()
        // Recomputes the unread badge each time the fragment becomes visible.
        updateNewMessage()
    }

    override fun updateNewMessage() {
        // Both a cookie and a logged-in status are needed; otherwise the badge is hidden without a
        // request.
        if (DataUtil.getCookie() != null && DataUtil.getLoginStatus() == 1) {
            UserManager.getInstance().messageCountAll(HttpPostListener<MessageAllCount> { i, result ->
                if (i == 200) {
                    // If the server flag is false, the badge keeps its current state.
                    if (!result.data.result)
                        return@HttpPostListener
                    if (UserData.getAccountInfo() != null) {
                        // The response can arrive after the fragment is detached; without this
                        // check the database call below would get a null activity.
                        if (context == null || activity == null) {
                            return@HttpPostListener
                        }
                        val messageAllCount = result.data
                        val instance = DBExecutor.getInstance(activity)
                        // Looks up the locally cached count row for the current account id, which
                        // is turned into a string by concatenation.
                        val query = SqlFactory.find(MessageCahceCount::class.java).where("userId", "=", "" + UserData.getAccountInfo().id)
                        val messageS = instance.executeQuery(query)
                        // Seller messages show as a number, and other new messages show only as an
                        // empty badge. Example: sell 0 plus cached seel_count 2 gives "2"; all
                        // seller counts 0 but assets 1 gives a visible empty badge; all zero hides
                        // it.
                        var messageCount = messageAllCount.sell//商家消息
                        var xmsg = messageAllCount.assets + messageAllCount.delivery + messageAllCount.system//新消息
                        // Only the first matching row is added in.
                        if (messageS != null && messageS.size > 0) {
                            messageCount += (messageS[0] as MessageCahceCount).seel_count
                            xmsg += ((messageS[0] as MessageCahceCount).asset_count + (messageS[0] as MessageCahceCount).notice_count
                                    + (messageS[0] as MessageCahceCount).delivery_count)
                        }
                        if (messageCount > 0) {
                            tvMessageNum?.visibility = View.VISIBLE
                            tvMessageNum?.text = messageCount.toString() + ""
                        } else if (xmsg > 0) {
                            tvMessageNum?.visibility = View.VISIBLE
                            tvMessageNum?.text = ""
                        } else {
                            tvMessageNum?.visibility = View.GONE
                        }
                    }
                }
            })
        } else {
            tvMessageNum?.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        // The banner is stopped before the adapter reference is dropped.
        adapter?.stopBanner()
        adapter = null
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled login leaves both pending actions undone.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // addRedBag reads the UUID that is still stored in ivRedBag's tag.
                LoginActivity.HOME_MAIN -> { addRedBag() }
                // httpAddToCart uses the itemId saved before login started.
                LOGIN_RESULT_FOR_ADD_CART -> { httpAddToCart() }
            }
        }
    }

    /**
     * 初始化刷新和列表
     */
    private fun initRefreshView() {
        studyRefreshView?.setDampingCoefficient(2)
        studyRefreshView?.setCustomHeaderView(TaobaoHeaderView(context))
        // Throws if the fragment has no context; this runs from onViewCreated, where a context is
        // attached.
        val tvFooter = InLifeFooterView(context!!)
        tvFooter.text = getString(R.string.loading_all)
        tvFooter.gravity = Gravity.CENTER_HORIZONTAL
        tvFooter.setPadding(0, 10, 0, 10)
        studyRefreshView?.setCustomFooterView(tvFooter)
        studyRefreshView?.setRefreshLoadListener(object : StudyRefreshView.OnRefreshLoadListener {
            override fun onRefresh() {
                // Pulling down reloads the fixed and variable sections and posts the same
                // "ytx_add_cart" bus event that a successful add-to-cart posts.
                getFixedData()
                DNBus.getDefault().post("ytx_add_cart")
            }

            override fun onLoadMore() {
                // Load-more is stopped at once, so the list never pages.
                studyRefreshView?.stopLoadMore(true)
            }
        })
        val layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
        rvSuperMarket?.layoutManager = layoutManager
        // Passes this fragment as the adapter's callback, which links item actions to addToCart.
        adapter = MallMarketAdapter(context, mTag, this)
        rvSuperMarket?.adapter = adapter
    }

    /**
     * 收到双击事件时回到列表顶部
     */
    @Subscribe("bus_doubleclick")
    fun goToTop() {
        // Handles the "bus_doubleclick" bus event by jumping straight to the first item.
        rvSuperMarket?.scrollToPosition(0)
    }

    /**
     * 获取固定的数据
     */
    private fun getFixedData() {
        ShopManager.getInstance().getMallTop(object : HttpPostAdapterListener<MallMarketTopInfo>() {
            override fun onResult(statusCode: Int, result: HttpResult<MallMarketTopInfo>?) {
                // The refresh header is stopped in all three outcomes, so it cannot keep spinning.
                studyRefreshView?.stopRefresh()
                val data = result?.jsonResult?.data?.data
                // A null payload is passed on as null, so only the null-safe steps in
                // dealWithFixedData run.
                dealWithFixedData(data)

                // The bottom section is requested only after the fixed section succeeds; the
                // failure paths only show a toast.
                getVariableData()//获取不固定的数据
            }

            override fun onOtherResult(result: HttpResult<MallMarketTopInfo>?) {
                studyRefreshView?.stopRefresh()
                ToastUtils.showMessage(context, result?.msg)
            }

            override fun onFailResult(statusCode: Int, result: HttpResult<MallMarketTopInfo>?) {
                studyRefreshView?.stopRefresh()
                ToastUtils.showMessage(context, result?.msg)
            }
        })
    }

    /**
     * 处理获取到的固定的数据
     */
    private fun dealWithFixedData(data: MallMarketTopInfo.DataEntity?) {
        // A displayed "hongbao" entry with a value stores its UUID and checks the red bag; a
        // "tankuang" entry with a value goes to popup handling. Every entry also reaches the
        // adapter below.
        data?.topPart?.forEach {
            if ("hongbao" == it.type && it.display && it.value != null) {
                ivRedBag?.tag = it.value?.redBagUUID

                updateRedBag()
            } else if ("tankuang" == it.type && it.value != null) {
                dealWithActivityTanKuang(it.value)
            }
        }
        //异步处理
        coroutine({
            // Saved under MALL_STORAGE_INDEX_FIXED, so the next onViewCreated can render it before
            // the network call returns.
            YTXStorage.setObjectValue(context, MALL_STORAGE_INDEX_FIXED, data)//存储数据

            adapter?.updateTop(data?.topPart?.toMutableList())
        }, {
            adapter?.notifyDataSetChanged()
        })
    }

    /**
     * 处理活动弹框
     */
    private fun dealWithActivityTanKuang(value: MallMarketTopInfo.DataEntity.PartEntity.ValueEntity?) {
        val tankuangBean: TankuangBean
        // The popup state is stored as a JSON string of TankuangBean and parsed back with Gson.
        val objectValue = YTXStorage.getObjectValue(context, STORAGE_INDEX_TANKUANG)
        if (objectValue == null) {
            // On first sight, the bean takes the server values with both flags false and
            // updateTime from TimeUtils.getTimesMorning().
            tankuangBean = TankuangBean(value?.times, value?.pic, value?.id, value?.type, TimeUtils.getTimesMorning(), false, false)
            YTXStorage.setObjectValue(context, STORAGE_INDEX_TANKUANG, GsonUtil.beanToJson(tankuangBean))
        } else {
            tankuangBean = GsonUtil.parseJsonWithGson(objectValue.toString(), TankuangBean::class.java)

            //跟新数据
            if (tankuangBean.pic != value?.pic) {
                tankuangBean.times = value?.times
                tankuangBean.pic = value?.pic
                tankuangBean.id = value?.id
                tankuangBean.type = value?.type
                tankuangBean.updateTime = TimeUtils.getTimesMorning()
                tankuangBean.isTodayClose = false
                tankuangBean.isAlreadyShow = false

                YTXStorage.setObjectValue(context, STORAGE_INDEX_TANKUANG, GsonUtil.beanToJson(tankuangBean))
            } else if (TimeUtils.getTimesMorning() - tankuangBean.updateTime >= 24 * 60 * 60 * 1000)
            //一天更新isAlreadyShow和isTodayClose
            {
                tankuangBean.updateTime = TimeUtils.getTimesMorning()
                tankuangBean.isTodayClose = false
                tankuangBean.isAlreadyShow = false

                YTXStorage.setObjectValue(context, STORAGE_INDEX_TANKUANG, GsonUtil.beanToJson(tankuangBean))
            }
        }
        // Either flag stops the popup for now.
        if (tankuangBean.isTodayClose) {
            return
        }
        if (tankuangBean.isAlreadyShow) {
            return
        }

        if (tankuangDialog == null) {
            // The listeners read the bean again from storage instead of using the local one, so
            // they update the latest stored state.
            tankuangDialog = TankuangDialog(context!!, object : TankuangDialog.Companion.OnTankuangListener {
                override fun onClickTankuang() {
                    val tankuangBean: TankuangBean = GsonUtil.parseJsonWithGson(YTXStorage.getObjectValue(context, STORAGE_INDEX_TANKUANG).toString(), TankuangBean::class.java)
                    // When times is "ruo", a click suppresses the popup through isTodayClose; any
                    // other value sets isAlreadyShow. Both flags are cleared only by the
                    // picture-change or 24-hour rules above.
                    if (tankuangBean.times == "ruo") {
                        tankuangBean.isTodayClose = true
                    } else {
                        tankuangBean.isAlreadyShow = true
                    }
                    // Opens the target described by the stored type and id.
                    IntentManager.goToIntent(context, tankuangBean.type, tankuangBean.id, "")
                    YTXStorage.setObjectValue(context, STORAGE_INDEX_TANKUANG, GsonUtil.beanToJson(tankuangBean))
                }

                override fun onCloseTankuang() {
                    val tankuangBean: TankuangBean = GsonUtil.parseJsonWithGson(YTXStorage.getObjectValue(context, STORAGE_INDEX_TANKUANG).toString(), TankuangBean::class.java)
                    // Closing always sets isTodayClose, whatever the times value.
                    tankuangBean.isTodayClose = true

                    YTXStorage.setObjectValue(context, STORAGE_INDEX_TANKUANG, GsonUtil.beanToJson(tankuangBean))
                }
            })
        }

        // The dialog appears only after Glide delivers the bitmap; if the image never loads,
        // nothing is shown.
        ImageUtil.loader(tankuangBean.pic).target(object : SimpleTarget<BitmapDrawable>() {
            override fun onResourceReady(resource: BitmapDrawable, transition: Transition<in BitmapDrawable>?) {
                tankuangDialog?.showBitmap(resource)
            }
        }).into(context)
    }

    /**
     * 获取不固定的数据
     */
    private fun getVariableData() {
        // Uses the same response type as the fixed request, but only bottomPart is read from it.
        ShopManager.getInstance().getMallBottom(object : HttpPostAdapterListener<MallMarketTopInfo>() {
            override fun onResult(statusCode: Int, result: HttpResult<MallMarketTopInfo>?) {
                dealWithVariableData(result?.jsonResult?.data?.data)
            }

            override fun onOtherResult(result: HttpResult<MallMarketTopInfo>?) {
                // Unlike the fixed request, this toast shows the message from the JSON body.
                ToastUtils.showMessage(context, result?.jsonResult?.message)
            }

            override fun onFailResult(statusCode: Int, result: HttpResult<MallMarketTopInfo>?) {
                ToastUtils.showMessage(context, result?.msg)
            }
        })
    }

    /**
     * 处理获取到的动态的数据
     */
    private fun dealWithVariableData(data: MallMarketTopInfo.DataEntity?) {
        // Same two-block pattern as the top section: the adapter's bottom list is updated, then
        // the list is redrawn.
        coroutine({
            adapter?.updateBottom(data?.bottomPart?.toMutableList())
        }, {
            adapter?.notifyDataSetChanged()
        })
    }

    /**
     * The key is saved before the login check, so it survives the trip through LoginActivity.
     */
    override fun addToCart(key: String?, startView: View?) {
        itemId = key
        if (DataUtil.getLoginStatus() == 1) {//登陆判断
            httpAddToCart()
        } else {
            val intent = Intent(context, LoginActivity::class.java)
            // Request code 1, which onActivityResult maps back to httpAddToCart.
            startActivityForResult(intent, LOGIN_RESULT_FOR_ADD_CART)
            activity?.overridePendingTransition(R.anim.out_downtoup, R.anim.in_downtoup)
        }
    }

    private fun httpAddToCart() {
        // Returns silently when no item key is pending.
        if (android.text.TextUtils.isEmpty(itemId)) {
            return
        }
        ShopManager.getInstance().addToCartByItemId(itemId, HttpPostListener<Any> { i, result ->
            if (i == 200) {
                // The raw JSON is parsed into IndexAddToCartResponse, and its success flag decides
                // which toast is shown.
                val indexAddToCartResponse = GsonUtil.parseJsonWithGson(result.jsonData.toString(), IndexAddToCartResponse::class.java)
                if (indexAddToCartResponse.success) {
                    ToastUtils.showMessage(context, "已添加购物车")
                    // Notifies bus subscribers that the cart changed.
                    DNBus.getDefault().post("ytx_add_cart")
                } else {
                    ToastUtils.showMessage(context, indexAddToCartResponse.msg)
                }
            } else {
                ToastUtils.showMessage(context, "加入购物车失败")
            }
        })
    }

    /**
     * 红包操作
     */
    private fun addRedBag() {
        // Sends the UUID that dealWithFixedData put in the icon's tag. The icon and label are
        // hidden in all three outcomes.
        UserManager.getInstance().addRedBag(ivRedBag?.tag.toString(), object : HttpPostAdapterListener<JudageRedBagInfo>() {
            override fun onResult(statusCode: Int, result: HttpResult<JudageRedBagInfo>?) {
                // The result dialog opens only when redBags is non-null according to
                // StringUtil.isNull.
                if (!StringUtil.isNull(result?.jsonResult?.data?.redBags)) {
                    CustomRedBagDialogView(activity, result?.jsonResult?.data?.redBags).showNoticeDialogCustom()
                }
                ivRedBag?.visibility = View.GONE
                tvRedBagWord?.visibility = View.GONE
            }

            override fun onOtherResult(result: HttpResult<JudageRedBagInfo>?) {
                ivRedBag?.visibility = View.GONE
                tvRedBagWord?.visibility = View.GONE
            }

            override fun onFailResult(statusCode: Int, result: HttpResult<JudageRedBagInfo>?) {
                ivRedBag?.visibility = View.GONE
                tvRedBagWord?.visibility = View.GONE
            }
        })
    }

    /**
     * 更新红包状态
     */
    private fun updateRedBag() {
        val tag = ivRedBag?.tag?.toString()
        // An empty tag means no displayed hongbao entry has been seen yet, so no request is sent.
        if (tag == null || tag.length == 0) {
            return
        }
        UserManager.getInstance().judgeRedBag(tag, object : HttpPostAdapterListener<JudageRedBagInfo>() {
            override fun onResult(statusCode: Int, result: HttpResult<JudageRedBagInfo>?) {
                // If the bag can be claimed, a logged-in user gets it at once and the icon is
                // hidden; otherwise the icon stays visible so a tap leads to login. Only onResult
                // is overridden, so other outcomes leave the visibility unchanged.
                if (result?.jsonResult?.data?.isReceive == true) {// 可以领取红包
                    if (DataUtil.getLoginStatus() == 1) {
                        ivRedBag?.visibility = View.GONE
                        tvRedBagWord?.visibility = View.GONE
                        addRedBag()
                    } else {
                        ivRedBag?.visibility = View.VISIBLE
                        tvRedBagWord?.visibility = View.VISIBLE
                    }
                } else {
                    ivRedBag?.visibility = View.GONE
                    tvRedBagWord?.visibility = View.GONE
                }
            }
        })
    }

    companion object {
        /**
         * Request code for resuming add-to-cart after login; it must differ from
         * LoginActivity.HOME_MAIN for the when in onActivityResult to tell them apart.
         */
        val LOGIN_RESULT_FOR_ADD_CART = 1

        //文件名
        val MALL_STORAGE_INDEX_FIXED = "mall_super_market_index_fixed"
        /**
         * Storage key for the popup state JSON, which dealWithActivityTanKuang and both dialog
         * listeners read and write.
         */
        val STORAGE_INDEX_TANKUANG = "super_market_index_tankuang"
    }
}
