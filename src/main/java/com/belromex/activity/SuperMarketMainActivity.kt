/*
 * Builds a supermarket home screen whose pull-to-refresh list is filled by two server requests,
 * fixed data first and then variable data. On start, any cached fixed JSON is drawn at once, and
 * then the fixed request runs. A successful fixed response caches itself, replaces the list and
 * starts the variable request, whose rows are added after it. The red-packet icon's tag holds the
 * packet UUID taken from the fixed data, and later checks and claims read it from there.
 * Add-to-cart keeps the item id in a field so the request can be sent again once a login screen
 * returns.
 */
package com.belromex.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.adapter.SuperMarketMainAdapter
import com.belromex.adapter.SuperMarketMainAdapter.Companion.MODEL_STYLE_ADVISE
import com.belromex.adapter.SuperMarketMainAdapter.Companion.MODEL_STYLE_BANNER_ONE
import com.belromex.adapter.SuperMarketMainAdapter.Companion.MODEL_STYLE_CAROUSEL
import com.belromex.adapter.SuperMarketMainAdapter.Companion.MODEL_STYLE_CATEGORY
import com.belromex.adapter.SuperMarketMainAdapter.Companion.MODEL_STYLE_HORIZONTAL_SLIDE
import com.belromex.adapter.SuperMarketMainAdapter.Companion.MODEL_STYLE_LEFT_ONE_RIGHT_TWO
import com.belromex.adapter.SuperMarketMainAdapter.Companion.MODEL_STYLE_MARKET_GOODS
import com.belromex.adapter.SuperMarketMainAdapter.Companion.MODEL_STYLE_ONE_LINE_TWO_COLUMNS
import com.belromex.data.CustomSuperMarketModel
import com.belromex.data.IndexAddToCartResponse
import com.belromex.data.IndexFixedResponse
import com.belromex.data.IndexVariableResponse
import com.belromex.data.MessageAllCount
import com.belromex.data.MessageCahceCount
import com.belromex.fragment.SuperMarketMainFragment
import com.belromex.inlife.model.JudageRedBagInfo
import com.belromex.manager.ShopManager
import com.belromex.manager.UserManager
import com.belromex.tools.DataUtil
import com.belromex.tools.GsonUtil
import com.belromex.tools.UserData
import com.belromex.tools.YTXStorage
import com.belromex.tools.intentActivity
import com.belromex.view.InLifeFooterView
import com.belromex.view.StudyRefreshView
import com.belromex.view.TaobaoHeaderView
import com.belromex.widget.CustomRedBagDialogView

import org.kymjs.kjframe.bus.DNBus
import org.kymjs.kjframe.db.DBExecutor
import org.kymjs.kjframe.db.sql.SqlFactory
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpPostListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.StringUtil
import org.kymjs.kjframe.tools.ToastUtils

/**
 * Passes itself to the adapter as the click listener, so tapping a goods row's add button calls
 * addToCart here.
 */
class SuperMarketMainActivity : SwipeBackActivity(), SuperMarketMainAdapter.Companion.SuperMarketClickJumpListener {
    /**
     * Created in initWidget and set to null in onDestroy. Network callbacks that arrive later go
     * through ?. and so do nothing to the list.
     */
    var adapter: SuperMarketMainAdapter? = null
    /**
     * Survives the login round trip. addToCart writes it, and httpAddToCart reads it either at
     * once or from onActivityResult. Nothing clears it after the request.
     */
    var itemId: String? = null//向购物车添加商品时所需要用到的itemId


    companion object {
        /**
         * Request code for the login started from addToCart. onActivityResult maps a RESULT_OK
         * with this code back to httpAddToCart.
         */
        val LOGIN_RESULT_FOR_ADD_CART = 1
        /**
         * Key under which dealWithFixedData stores the serialized fixed data each time it runs.
         */
        val STORAGE_INDEX_FIXED = "super_market_index_fixed"
    }

    override fun setRootView() {
        setContentView(R.layout.activity_super_market_main)
    }


    override fun initWidget() {
        // All four views route their clicks to widgetClick through this activity.
        findViewById<LinearLayout>(R.id.lySearch)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlNewMessage)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.ivScan)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.ivRedBag)?.setOnClickListener(this)


        // Each lookup uses ?., so if a view is absent from the layout, that setup step is skipped
        // without error.
        findViewById<StudyRefreshView>(R.id.studyRefreshView)?.setDampingCoefficient(2)
        findViewById<StudyRefreshView>(R.id.studyRefreshView)?.setCustomHeaderView(TaobaoHeaderView(aty))
        val footerView = InLifeFooterView(aty)
        footerView.text = getString(R.string.loading_all)
        footerView.gravity = Gravity.CENTER_HORIZONTAL
        footerView.setPadding(0, 10, 0, 10)
        findViewById<StudyRefreshView>(R.id.studyRefreshView)?.setCustomFooterView(footerView)
        // A refresh reloads the fixed data, which chains to the variable data, and posts
        // "ytx_add_cart" on the bus, the same event a successful add-to-cart posts.
        findViewById<StudyRefreshView>(R.id.studyRefreshView)?.setRefreshLoadListener(object : StudyRefreshView.OnRefreshLoadListener {
            override fun onRefresh() {
                getFixedData()
                DNBus.getDefault().post("ytx_add_cart")
            }

            // Load-more is ended at once, so scrolling to the bottom never sends a paging request.
            override fun onLoadMore() {
                findViewById<StudyRefreshView>(R.id.studyRefreshView)?.stopLoadMore(true)
            }
        })

        val linearLayoutManager = LinearLayoutManager(aty)
        findViewById<RecyclerView>(R.id.rvSuperMarket)?.layoutManager = linearLayoutManager
        adapter = SuperMarketMainAdapter(aty, this)
        findViewById<RecyclerView>(R.id.rvSuperMarket)?.adapter = adapter

        //先显示缓存的固定区域数据，再请求网络
        val superMarketMain = YTXStorage.getObjectValue(aty, SuperMarketMainFragment.STORAGE_INDEX_FIXED)
        // Any exception while parsing the cached JSON clears that cache entry, including a null
        // parse result hitting the !! below. The finally block makes sure the network fetch runs
        // whether the cache was missing, valid or bad.
        try {
            if (superMarketMain != null) {
                val data = GsonUtil.parseJsonWithGson(superMarketMain.toString(), IndexFixedResponse.IndexFixed::class.java)
                dealWithFixedData(data!!)
            }
        } catch (e: Exception) {
            YTXStorage.setObjectValue(aty, SuperMarketMainFragment.STORAGE_INDEX_FIXED, null)
        } finally {
            getFixedData()
        }
    }

    /**
     * Claims the packet whose UUID is on the icon's tag, so the tag must already be set by
     * dealWithFixedData. Every outcome hides the icon. The packet dialog opens only when the
     * response carries a non-empty redBags value.
     */
    private fun addRedBag() {
        UserManager.getInstance().addRedBag(findViewById<ImageView>(R.id.ivRedBag)!!.tag.toString(), object : HttpPostAdapterListener<JudageRedBagInfo>() {
            override fun onFailResult(statusCode: Int, result: HttpResult<JudageRedBagInfo>?) {
                findViewById<ImageView>(R.id.ivRedBag)?.visibility = View.GONE
            }

            override fun onOtherResult(result: HttpResult<JudageRedBagInfo>?) {
                findViewById<ImageView>(R.id.ivRedBag)?.visibility = View.GONE
            }

            override fun onResult(statusCode: Int, result: HttpResult<JudageRedBagInfo>?) {
                if (!StringUtil.isNull(result?.jsonResult?.data?.redBags))
                    CustomRedBagDialogView(aty, result?.jsonResult?.data?.redBags).showNoticeDialogCustom()
                findViewById<ImageView>(R.id.ivRedBag)?.visibility = View.GONE
            }
        })
    }

    /**
     * 处理固定区域Fixed数据
     */
    private fun dealWithFixedData(indexFixed: IndexFixedResponse.IndexFixed) {
        // Each topPart element becomes at most one row. The first non-null field wins, in the
        // order carousel, category, advert, one-two block, hongbao, tankuang. For example, an
        // element with both lunboList and adBanner becomes only a carousel row. Hongbao and
        // tankuang entries never set modelStyle, so they add no row.
        val list = ArrayList<CustomSuperMarketModel>()
        indexFixed.topPart.forEach {
            val model = CustomSuperMarketModel()
            when {
                it.lunboList != null -> {
                    model.modelStyle = MODEL_STYLE_CAROUSEL
                    model.lunboList = it.lunboList
                }
                it.tenBall != null -> {
                    model.modelStyle = MODEL_STYLE_CATEGORY
                    model.tenBall = it.tenBall
                }
                it.adBanner != null -> {
                    model.modelStyle = MODEL_STYLE_ADVISE
                    model.adBanner = it.adBanner
                }
                it.oneTwoBlock != null -> {
                    model.modelStyle = MODEL_STYLE_LEFT_ONE_RIGHT_TWO
                    model.oneTwoBlock = it.oneTwoBlock
                }
                it.hongbao != null -> {
                    // The UUID is stored on the icon's tag, where updateRedBag and addRedBag read
                    // it. If several hongbao entries arrive, each one triggers a check, and the
                    // last one's UUID stays on the tag.
                    findViewById<ImageView>(R.id.ivRedBag)!!.tag = it.hongbao?.redBagUUID
                    updateRedBag()

                }
                it.tankuang != null -> {
                    //TODO 头部弹框
                }
            }
            // Only elements that got a nonzero style are shown. Elements that match no known
            // structure are dropped.
            if (model.modelStyle != 0) {//结构能对应上就显示
                list.add(model)
            }
        }

        //缓存首页固定区域数据
        YTXStorage.setObjectValue(aty, STORAGE_INDEX_FIXED, GsonUtil.beanToJson(indexFixed))

        //更新界面UI
        adapter?.updateData(list)
        // Returns the list to the top after each refresh so the newly replaced rows start in view.
        findViewById<RecyclerView>(R.id.rvSuperMarket)?.scrollToPosition(0)
    }

    /**
     * 获取固定区域的数据
     */
    private fun getFixedData() {
        // The dialog opened here is closed in the failure branches below, or else in
        // getVariableData's callback. On success it stays open until the variable response
        // arrives.
        showCustomDialog(R.string.loading)
        ShopManager.getInstance().getIndexFixed(object : HttpPostListener<Any> {
            override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                if (statusCode == 200) {
                    val indexFixedResponse = GsonUtil.parseJsonWithGson(result?.jsonData?.toString(), IndexFixedResponse::class.java)
                    // The variable request is sent only after the fixed data has been applied. If
                    // the fixed request fails, the variable one is never made.
                    if (indexFixedResponse.isSuccess) {
                        dealWithFixedData(indexFixedResponse.indexFixed)
                        getVariableData()//可变区域
                    } else {
                        dismissCustomDialog()
                        ToastUtils.showMessage(aty, "网络异常")
                    }
                } else {
                    dismissCustomDialog()
                    ToastUtils.showMessage(aty, "网络异常")
                }
                // Runs on every outcome, so the pull-to-refresh spinner always stops.
                findViewById<StudyRefreshView>(R.id.studyRefreshView)?.stopRefresh()
            }
        })
    }

    /**
     * 处理可变区域数据
     *
     * @param indexVariable 可变数据
     */
    private fun dealWithVariableData(indexVariable: IndexVariableResponse.IndexVariable) {
        // Rows are chosen by the type string, and the field with the same name must also be
        // non-null. For example, type "bannerTwo" with a null bannerTwo, or any type not listed,
        // adds no row.
        val list = ArrayList<CustomSuperMarketModel>()
        // Requires bottomPart to be non-null in a successful response.
        indexVariable.bottomPart!!.forEach {
            val model = CustomSuperMarketModel()
            when (it.type) {
                "bannerOne" -> if (it.bannerOne != null) {
                    model.modelStyle = MODEL_STYLE_BANNER_ONE
                    model.bannerOne = it.bannerOne
                }
                "bannerTwo" -> if (it.bannerTwo != null) {
                    model.modelStyle = MODEL_STYLE_ONE_LINE_TWO_COLUMNS
                    model.bannerTwo = it.bannerTwo
                }
                "itemsBlock" -> if (it.itemsBlock != null) {
                    model.modelStyle = MODEL_STYLE_MARKET_GOODS
                    model.itemsBlock = it.itemsBlock
                }
                "horizontalItems" -> if (it.horizontalItems != null) {
                    model.modelStyle = MODEL_STYLE_HORIZONTAL_SLIDE
                    model.horizontalItems = it.horizontalItems
                }
            }
            if (model.modelStyle != 0) {//结构能对应上就显示
                list.add(model)
            }
        }
        // Appends after the fixed rows that dealWithFixedData set through updateData.
        adapter?.addData(list)
    }

    /**
     * 获取可变数据
     */
    private fun getVariableData() {
        ShopManager.getInstance().getIndexVariable(object : HttpPostListener<Any> {
            override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                if (statusCode == 200) {
                    val IndexVariableResponse = GsonUtil.parseJsonWithGson(result?.jsonData?.toString(), IndexVariableResponse::class.java)
                    if (IndexVariableResponse.isSuccess)
                        dealWithVariableData(IndexVariableResponse.indexVariable)
                    else
                        ToastUtils.showMessage(aty, "网络异常")
                } else
                    ToastUtils.showMessage(aty, "网络异常")
                // Runs on every outcome, closing the dialog that getFixedData opened.
                dismissCustomDialog()
            }
        })
    }

    /**
     * 更新是否有新消息
     */
    private fun updateNewMessage() {
        // With no cookie or no logged-in state, the badge is hidden and no request is made.
        if (DataUtil.getCookie() == null || DataUtil.getLoginStatus() != 1) {
            findViewById<TextView>(R.id.tvMessageNum)?.visibility = View.GONE
            return
        }
        UserManager.getInstance().messageCountAll(object : HttpPostListener<MessageAllCount> {
            override fun onResult(statusCode: Int, result: HttpResult<MessageAllCount>?) {
                // On a non-200 status the badge keeps whatever it showed before.
                if (statusCode != 200)
                    return
                if (result!!.data!!.result && UserData.getAccountInfo() != null) {
                    // Skips the database query and view updates once the activity is finishing.
                    if (aty == null || aty!!.isFinishing)
                        return

                    val messageCountAll = result!!.data
                    // Reads local unread counts stored for the current user id. Only the first
                    // matching row is added.
                    val caches = DBExecutor.getInstance(aty).executeQuery(SqlFactory.find(MessageCahceCount::class.java).where("userId", "=", "" + UserData.getAccountInfo().id))
                    var seel_count = messageCountAll!!.sell
                    // Adds assets, delivery and system into one secondary total, kept apart from
                    // the sell count.
                    var assete_Count = messageCountAll.assets + messageCountAll.delivery + messageCountAll.system
                    if (caches != null && caches.size > 0) {
                        //加上本地缓存的消息数
                        seel_count = seel_count + caches[0].seel_count

                        assete_Count = assete_Count + caches[0].asset_count
                        assete_Count = assete_Count + caches[0].notice_count
                        assete_Count = assete_Count + caches[0].delivery_count
                    }

                    // Sell messages show a number, and other messages show an empty badge as a
                    // dot. For example, a server sell of 2 plus a cached seel_count of 1 shows
                    // "3". A sell total of 0 with asset total 4 shows the dot, and both totals at
                    // 0 hide the badge.
                    if (seel_count > 0) {
                        findViewById<TextView>(R.id.tvMessageNum)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvMessageNum)?.text = "" + seel_count
                    } else if (assete_Count > 0) {
                        findViewById<TextView>(R.id.tvMessageNum)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvMessageNum)?.text = ""
                    } else
                        findViewById<TextView>(R.id.tvMessageNum)?.visibility = View.GONE
                }
            }
        })
    }

    /**
     * 更新有无新的红包
     */
    private fun updateRedBag() {
        // Without a UUID on the tag, nothing is checked and the icon keeps its current visibility.
        val redBagUUID = findViewById<ImageView>(R.id.ivRedBag)?.tag?.toString()
        if (redBagUUID == null || redBagUUID.isEmpty()) return
        UserManager.getInstance().judgeRedBag(redBagUUID, object : HttpPostAdapterListener<JudageRedBagInfo>() {
            override fun onResult(statusCode: Int, result: HttpResult<JudageRedBagInfo>?) {
                val flag = result?.jsonResult?.data?.isReceive
                // A missing or false isReceive hides the icon, so there is nothing to claim.
                if (flag == null || !flag) {
                    findViewById<ImageView>(R.id.ivRedBag)?.visibility = View.GONE
                    return
                }
                // A logged-in user gets the packet claimed at once. A logged-out user sees the
                // icon, and tapping it leads to login and then the claim.
                if (DataUtil.getLoginStatus() == 1) {
                    findViewById<ImageView>(R.id.ivRedBag)?.visibility = View.GONE
                    addRedBag()
                } else {
                    findViewById<ImageView>(R.id.ivRedBag)?.visibility = View.VISIBLE
                }
            }
        })
    }


    /**
     * 商品列表中加入购物车
     */
    override fun addToCart(key: String?, startView: View?) {
        // The key is saved before the login check so httpAddToCart can use it after returning from
        // LoginActivity.
        this.itemId = key
        if (DataUtil.getLoginStatus() == 1) {
            httpAddToCart()
        } else {
            startActivityForResult(Intent(aty, LoginActivity::class.java), LOGIN_RESULT_FOR_ADD_CART)
            overridePendingTransition(R.anim.out_downtoup, R.anim.in_downtoup)
        }
    }

    /**
     * 向购物车添加商品
     */
    private fun httpAddToCart() {
        // An empty or null itemId sends no request.
        if (TextUtils.isEmpty(itemId)) return
        ShopManager.getInstance().addToCartByItemId(itemId, object : HttpPostListener<Any> {
            override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                if (statusCode == 200) {
                    val addCartResponse = GsonUtil.parseJsonWithGson(result?.jsonData?.toString(), IndexAddToCartResponse::class.java)
                    if (addCartResponse.success) {
                        ToastUtils.showMessage(aty, "已添加购物车")
                        // Notifies bus listeners of "ytx_add_cart", the same event a
                        // pull-to-refresh posts.
                        DNBus.getDefault().post("ytx_add_cart")
                    } else {
                        ToastUtils.showMessage(aty, addCartResponse.msg)
                    }
                } else {
                    ToastUtils.showMessage(aty, "加入购物车失败")
                }
            }
        })
    }

    override fun widgetClick(v: View?) {
        super.widgetClick(v)
        // Matches the clicked view by equality against fresh lookups of each view registered in
        // initWidget.
        when (v) {
            findViewById<LinearLayout>(R.id.lySearch) -> {
                startActivity(Intent(aty, SearchActivity::class.java))
                overridePendingTransition(0, 0)
            }
            // The message center needs a login, so logged-out users are sent to LoginActivity
            // instead, with no result expected.
            findViewById<RelativeLayout>(R.id.rlNewMessage) -> {if (DataUtil.getLoginStatus() ==1){
                this@SuperMarketMainActivity.intentActivity(MessageCenterActivity::class.java)
            }else{
                this@SuperMarketMainActivity.intentActivity(LoginActivity::class.java)
                }
            }
            findViewById<ImageView>(R.id.ivRedBag) -> {
                if (DataUtil.getLoginStatus() == 1) {
                    addRedBag()
                } else {
                    val intent = Intent(aty, LoginActivity::class.java)
                    intent.putExtra("form", LoginActivity.HOME_MAIN)
                    // Request code HOME_MAIN is handled in onActivityResult, which claims the
                    // packet after login.
                    startActivityForResult(intent, LoginActivity.HOME_MAIN)
                }
            }
            findViewById<ImageView>(R.id.ivScan) ->{
                startActivity(android.content.Intent(aty, QrCodeScanActivity::class.java))
            }
        }
    }

    /**
     * 处理activity返回的数据
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed login ends here, so neither the claim nor the cart add is retried.
        if (resultCode != Activity.RESULT_OK)
            return
        if (requestCode == LoginActivity.HOME_MAIN)
            addRedBag()
        else if (requestCode == LOGIN_RESULT_FOR_ADD_CART) {//点击加入购物车，登陆后自动添加到购物车
            httpAddToCart()
        }
    }

    override fun onDestroy() {
        // Stops the adapter's banner before dropping the adapter reference.
        if (adapter != null)
            adapter!!.stopBanner()
        adapter = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, so the badge reflects messages read elsewhere or a
        // login that just finished.
        updateNewMessage()
    }
}
