/*
 * Shows goods for one category in two levels: a horizontal strip of top categories, a left list of
 * the chosen top category's subcategories, and a right product list loaded by a paged search for
 * the selected subcategory. The top list comes from the launching intent. Picking a subcategory
 * sets categoryId and calls getSearchWordData, whose success replaces goodsList and rebuilds the
 * right list through initRightAapter. Pulling down moves to the previous subcategory; loading more
 * either fetches the next page or moves to the next subcategory. The cart badge and per-item cart
 * counts arrive as EventBus events while the activity is registered, from setRootView until
 * onDestroy.
 */
package com.belromex.inlife.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.andview.refreshview.XRefreshView
import com.google.gson.Gson
import com.belromex.R
import com.belromex.activity.LoginActivity
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.adapter.SortRightAdapter
import com.belromex.inlife.adapter.SortTopAdapter
import com.belromex.inlife.adapter.SortTopAdapter2
import com.belromex.inlife.adapter.TopCategoryAdapter
import com.belromex.inlife.manager.CarNumStorage
import com.belromex.inlife.manager.InLifeShopManager
import com.belromex.inlife.manager.SearchManager
import com.belromex.inlife.model.AddCarItemNum
import com.belromex.inlife.model.CarItemNum
import com.belromex.inlife.model.CarSizeNum
import com.belromex.inlife.model.CategoryResponse
import com.belromex.inlife.model.CarUpdate
import com.belromex.inlife.model.InLifeKeyWordSearchGoodListInfo
import com.belromex.inlife.model.MapCarItemNum
import com.belromex.inlife.popupwindow.CustomPartShadowPopupView
import com.belromex.tools.AddShoppingAnimUtil2
import com.belromex.tools.DataUtil
import com.belromex.tools.InLifeAddressCacheUtil
import com.belromex.tools.StatusBarUtil
import com.belromex.view.SortFooterView
import com.belromex.view.SortFooterView2
import com.belromex.view.SortHeaderView

import java.util.ArrayList

import rx_activity_result2.RxActivityResult
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kymjs.kjframe.db.utils.LogUtils
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.utils.NetWorkUtils

class GoodsSortListActivity : SwipeBackActivity() {

    /**
     * Adapter of the left ListView; it shows subList, and its selected row is kept equal to
     * leftSeletcNum by every method that changes the selection.
     */
    var topCategoryAdapter: TopCategoryAdapter? = null

    /**
     * Top-level categories taken from the intent extra "topData". Each entry's subList fills the
     * left list, and the whole list is handed to the category popup.
     */
    var datas = ArrayList<CategoryResponse.CategoryInfo>()

    /**
     * Subcategories of the currently selected top category. leftSeletcNum indexes into it, and it
     * is replaced whenever a top category is chosen in the strip or the popup.
     */
    var subList = ArrayList<CategoryResponse.CategoryInfo>()

    /**
     * Recreated on every initRightAapter call over the current goodsList. Load-more pages only
     * call notifyDataSetChanged on it.
     */
    var sortRightAdapter: SortRightAdapter? = null

    /**
     * Products of categoryId. A first-page response replaces the list and later pages are
     * appended. updateCar writes cart counts into each item's num.
     */
    var goodsList: MutableList<InLifeKeyWordSearchGoodListInfo.Companion.ItemData>? = ArrayList()

    /**
     * Page number requested by the next load-more. Each first-page load requests "1" and resets
     * this to 2; each accepted extra page increments it. Example: after the first load it is 2,
     * and load-more requests "2" and then sets it to 3.
     */
    var pageNum = 2

    /**
     * Id of the subcategory whose goods are shown. Load-more responses for any other id are
     * dropped.
     */
    var categoryId = ""

    /**
     * Sort field sent to the search: "default", "soldNum" or "price", as set by the sort header.
     */
    var rangStyle = "default"

    /**
     * Sort direction sent with rangStyle: empty for default and sales sorting, "desc" or "asc" for
     * price.
     */
    var rangType = ""

    /**
     * Index into subList of the selected left row. Pull-down decrements it and an exhausted
     * load-more increments it, so the list moves to the neighbouring subcategory.
     */
    var leftSeletcNum = 0

    /**
     * Copied from the latest response's itemPage.hasNextPage. initHttpMore uses it to choose
     * between fetching another page and moving to the next subcategory.
     */
    var hasNextPage = false

    /**
     * Popup told to refresh its selection when a top-strip item is chosen; the call is skipped
     * while the field is null.
     */
    var customPartShadowPopupView: CustomPartShadowPopupView? = null


    /**
     * Wires every control once the layout exists. initLeftAdapter must run before
     * getTopCategoryData, because the latter pushes subList into topCategoryAdapter through a safe
     * call that would otherwise do nothing.
     */
    @SuppressLint("CheckResult")
    override fun initWidget() {
        super.initWidget()

        findViewById<FrameLayout>(R.id.fl_back).setOnClickListener {
            finish()
        }
        initLeftAdapter()
        getTopCategoryData()

        // Posts the seller account id of the cached address as a MapCarItemNum event; the id is
        // null when no address is cached.
        val cacheAddress = InLifeAddressCacheUtil.instance.currentCacheAddress
        val sellerAccountId = cacheAddress?.sellerAccountId
        EventBus.getDefault().post(MapCarItemNum(sellerAccountId))

        // The first product load uses the "category_id" extra, not the left row chosen by
        // getTopCategoryData.
        categoryId = intent.getStringExtra("category_id")
        getSearchWordData(categoryId)

        findViewById<LinearLayout>(R.id.ll_search).setOnClickListener {
            startActivity(Intent(this, SearchGoodsActivity::class.java))
        }

        // A logged-in user (status 1) goes straight to the cart. Otherwise the login screen opens,
        // and the cart opens only when it returns result code -1, which is Activity.RESULT_OK.
        findViewById<FrameLayout>(R.id.fl_car).setOnClickListener {
            if (DataUtil.getLoginStatus() == 1) {
                goToCart()
            } else {
                val intent = Intent(this, LoginActivity::class.java)
                RxActivityResult.on(this).startIntent(intent)
                    .subscribe { result ->
                        if (result.resultCode() == -1) {
                            goToCart()
                        }
                    }
            }
        }

        // The popup lists all top categories. Choosing one does what a top-strip click does:
        // scroll and select the strip item, swap in its subList, reset the left selection to row
        // 0, load that row's goods, then close the popup.
        findViewById<LinearLayout>(R.id.ll_all).setOnClickListener {
            val windowPopupView = CustomPartShadowPopupView(this, datas)
            windowPopupView.setBackground(0)
            windowPopupView.showPopupWindow(findViewById<LinearLayout>(R.id.ll_title))
            windowPopupView.adapter.setOnItemClickListener(object :
                SortTopAdapter2.Companion.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    findViewById<RecyclerView>(R.id.rv_top_list)?.scrollToPosition(position)
                    sortTopAdapter?.select(position)
                    subList = datas[position].subList
                    topCategoryAdapter?.updateData(subList)
                    topCategoryAdapter?.setSelectPosition(0)
                    initHttp(subList, 0)
                    leftSeletcNum = 0
                    windowPopupView.adapter?.notifyDataSetChanged()
                    windowPopupView.dismiss()
                }
            })
        }

        // Tags store the state of each sort button as strings. Only the ll_price tag decides what
        // its click does: "0" means the next click sorts descending.
        findViewById<LinearLayout>(R.id.ll_multiple).setTag("0")
        findViewById<LinearLayout>(R.id.ll_sale_count).setTag("0")
        findViewById<LinearLayout>(R.id.ll_price).setTag("0")

        // Default sorting sends an empty direction and reloads the first page of the current
        // category.
        findViewById<LinearLayout>(R.id.ll_multiple).setOnClickListener {
            changeDescStyle("default", "")
            setMultiplePriceUi()
        }

        findViewById<LinearLayout>(R.id.ll_sale_count).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.ll_sale_count).tag == "0") {
                changeDescStyle("soldNum", "")
                findViewById<LinearLayout>(R.id.ll_sale_count).tag = "1"
            } else {
                changeDescStyle("soldNum", "")
                findViewById<LinearLayout>(R.id.ll_sale_count).tag = "0"
            }
            // Highlights the sales tab and shows the neutral arrow layout.
            setSaleCountUi()
        }

        // Price sorting alternates on each click: tag "0" sorts descending and sets "1", tag "1"
        // sorts ascending and sets "0". Example: the first click gives desc, the second asc, the
        // third desc. Other sort buttons do not reset this tag, so a later price click continues
        // from the last direction.
        findViewById<LinearLayout>(R.id.ll_price).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.ll_price).tag == "0") {
                setDownPriceUi()
                changeDescStyle("price", "desc")
                findViewById<LinearLayout>(R.id.ll_price).tag = "1"
            } else if (findViewById<LinearLayout>(R.id.ll_price).tag == "1") {
                setUpPriceUi()
                changeDescStyle("price", "asc")
                findViewById<LinearLayout>(R.id.ll_price).tag = "0"
            }
        }
    }

    /**
     * 改变筛选样式
     */
    fun changeDescStyle(rangStyle: String, rangType: String) {
        // Both fields are stored before the search, because getSearchWordData reads them from the
        // activity. The category stays the same and page 1 is reloaded.
        this.rangStyle = rangStyle
        this.rangType = rangType
        getSearchWordData(categoryId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in setRootView, so no events reach a destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Registers with EventBus before the layout is set. The subscribers look up views, so they
     * depend on setContentView having run by the time an event is delivered on the main thread.
     */
    override fun setRootView() {
        StatusBarUtil.transparencyBar(this)
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_goods_sort_list)
    }

    /**
     * 接收购物车的商品数量
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getCartSize(message: CarSizeNum) {
        // Updates the badge only for logged-in users. message.message is parsed with toInt, so a
        // non-numeric value throws. A count of 5 shows "5", 120 shows "99+", and 0 or less hides
        // the badge.
        if (DataUtil.getLoginStatus() == 1) {
            var num: Int = message.message.toInt()
            if (num > 0) {
                findViewById<TextView>(R.id.car_goods_num)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.car_goods_num)?.text =
                    if (num <= 99) num.toString() else "99+"
            } else {
                findViewById<TextView>(R.id.car_goods_num).visibility = View.GONE
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCar(message: CarItemNum) {
        val cacheAddress = InLifeAddressCacheUtil.instance.currentCacheAddress
        var sellerAccountId = cacheAddress?.sellerAccountId
        goodsList?.forEach {
            val carNum = CarNumStorage.getCarNum(sellerAccountId + it.itemId)
            it.num = carNum
        }
        sortRightAdapter?.notifyDataSetChanged()
    }

    /**
     * Tapping a left row selects it, records it in leftSeletcNum and loads that subcategory
     * through initHttp using the current subList.
     */
    private fun initLeftAdapter() {
        topCategoryAdapter = TopCategoryAdapter(this)
        findViewById<ListView>(R.id.lvTopCategory)?.adapter = topCategoryAdapter
        findViewById<ListView>(R.id.lvTopCategory)?.onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    topCategoryAdapter?.setSelectPosition(position)
                    leftSeletcNum = position
                    initHttp(subList, position)
                }
            }
    }

    /**
     * 初始化右侧适配器
     */
    private fun initRightAapter() {
        // Runs after every first-page load. It rebuilds the adapter and reconfigures the refresh
        // view each time. An empty list shows the empty view and a toast; a null goodsList makes
        // isEmpty null, so the empty view is hidden.
        try {
            val isEmpty = goodsList?.isEmpty()
            if (isEmpty == true) {
                ToastUtils.showMessage("暂无商品")
                findViewById<LinearLayout>(R.id.ll_empty)?.visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_empty)?.visibility = View.GONE
            }
            sortRightAdapter = SortRightAdapter(this, goodsList)
            findViewById<RecyclerView>(R.id.rv_list)?.layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rv_list)?.adapter = sortRightAdapter
            sortRightAdapter?.setOnItemClickListener(object :
                SortRightAdapter.Companion.OnItemClickListener {
                @SuppressLint("CheckResult")
                override fun onAddToCartClickListener(itemId: Long, shopId: Long, flAddCart: FrameLayout) {
                    // When logged in, the animation runs first and the request is sent when it
                    // ends. After a fresh login the item is added directly with no animation, and
                    // only on RESULT_OK.
                    if (DataUtil.getLoginStatus() == 1) {
                        onAdd(itemId, shopId, flAddCart) // 先启动动画,在请求接口
                    } else {
                        val intent = Intent(this@GoodsSortListActivity, LoginActivity::class.java)
                        RxActivityResult.on(this@GoodsSortListActivity)
                            .startIntent(intent)
                            .subscribe { result ->
                                if (result.resultCode() == Activity.RESULT_OK) {
                                    httpAddToCart(itemId, shopId)
                                }
                            }
                    }
                }

                // The item id is passed to the detail screen under the "item_id" extra.
                override fun onItemClick(position: Int, itemId: String) {
                    val intent = Intent(
                        this@GoodsSortListActivity,
                        InlifeGoodsDetailActivity::class.java
                    )
                    intent.putExtra("item_id", itemId)
                    startActivity(intent)
                }
            })


            // Header, footer and listener are set again on every rebuild, which replaces the
            // previous listener.
            findViewById<XRefreshView>(R.id.pull_view_main).setAutoRefresh(true)
            findViewById<XRefreshView>(R.id.pull_view_main).setAutoLoadMore(true)
            findViewById<XRefreshView>(R.id.pull_view_main).setCustomFooterView(SortFooterView2(this))
            findViewById<XRefreshView>(R.id.pull_view_main).setCustomHeaderView(SortHeaderView(this))
            findViewById<XRefreshView>(R.id.pull_view_main).setXRefreshViewListener(object :
                XRefreshView.SimpleXRefreshListener() {
                // Pulling down does not reload the current category; it steps back one
                // subcategory. Example: leftSeletcNum 2 becomes 1, row 1 is selected and its goods
                // load. At row 0 only a toast is shown and the refresh stops.
                override fun onRefresh(isPullDown: Boolean) {
                    super.onRefresh(isPullDown)
                    if (!NetWorkUtils.isNetworkAvailable()) {
                        ToastUtils.showMessage("网络出错")
                        findViewById<XRefreshView>(R.id.pull_view_main)?.stopRefresh()
                        return
                    }
                    if (leftSeletcNum == 0) {
                        ToastUtils.showMessage("到顶了")
                        findViewById<XRefreshView>(R.id.pull_view_main)?.stopRefresh()
                    } else {
                        leftSeletcNum--
                        if (leftSeletcNum < 0) {
                            leftSeletcNum = 0
                        }
                        topCategoryAdapter?.setSelectPosition(leftSeletcNum)
                        initHttp(subList, leftSeletcNum)
                    }

                }

                // Without a network connection the load-more indicator is stopped right away;
                // otherwise initHttpMore chooses between the next page and the next subcategory.
                override fun onLoadMore(isSilence: Boolean) {
                    super.onLoadMore(isSilence)
                    if (!NetWorkUtils.isNetworkAvailable()) {
                        ToastUtils.showMessage("网络出错")
                        findViewById<XRefreshView>(R.id.pull_view_main)?.stopLoadMore()
                        return
                    }
                    initHttpMore()
                }
            })
        } catch (e: Exception) {
            LogUtils.i(e.message)
        }

        // Posted after the rebuild, even if it threw, so that updateCar copies cart counts into
        // the freshly loaded goods.
        EventBus.getDefault().post(CarItemNum(""))
    }

    fun initHttp(subList: ArrayList<CategoryResponse.CategoryInfo>, position: Int) {
        try {
            // For a non-empty subList, categoryId becomes the id at position and page 1 is
            // searched. An out-of-range position or a null id throws, the exception is swallowed,
            // and categoryId stays as it was. For an empty subList the right list is cleared and
            // shows its empty state.
            if (subList.isNotEmpty()) {
                categoryId = subList[position]?.id!!
                getSearchWordData(categoryId)
            } else {
                goodsList = ArrayList()
                initRightAapter()
                ToastUtils.showMessage("暂无商品")
            }
        } catch (e: Exception) {

        }
    }

    fun initHttpMore() {
        // Example with subList size 3 and no next page: at row 1 the selection moves to row 2 and
        // loads it; at row 2 only the end-of-list toast is shown. With an empty subList, 0 >= -1
        // also leads to the toast.
        if (hasNextPage) {
            getSearchWordDataMore(categoryId)
        } else {
            findViewById<XRefreshView>(R.id.pull_view_main)?.stopLoadMore()
            if (leftSeletcNum >= subList.size - 1) {
                ToastUtils.showMessage("没有更多了")
            } else {
                leftSeletcNum++
                if (leftSeletcNum >= subList.size) {
                    leftSeletcNum = subList.size - 1
                }
                topCategoryAdapter?.setSelectPosition(leftSeletcNum)
                initHttp(subList, leftSeletcNum)
            }
        }
    }

    /**
     * Adapter of the horizontal top-category strip; select(position) marks the chosen item.
     */
    var sortTopAdapter: SortTopAdapter? = null

    /**
     * A strip click swaps subList for that category's children, resets the left selection to row
     * 0, loads that row's goods, and asks the popup to refresh to the same position.
     */
    private fun initTopAdapter(categoryList: List<CategoryResponse.CategoryInfo>) {
        sortTopAdapter = SortTopAdapter(this, categoryList)
        findViewById<RecyclerView>(R.id.rv_top_list)?.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_top_list)?.adapter = sortTopAdapter
        sortTopAdapter?.setOnItemClickListener(object : SortTopAdapter.Companion.OnItemClickListener {
            override fun onItemClick(position: Int) {
                findViewById<RecyclerView>(R.id.rv_top_list)?.scrollToPosition(position)
                sortTopAdapter?.select(position)
                subList = categoryList[position].subList
                topCategoryAdapter?.updateData(subList)
                topCategoryAdapter?.setSelectPosition(0)
                initHttp(subList, 0)
                leftSeletcNum = 0
                customPartShadowPopupView?.refresh(position)
            }
        })
    }

    /**
     * Animates from the tapped button toward imageView2, and sends the add-to-cart request only in
     * onFinishAnim, after the animation ends.
     */
    private fun onAdd(itemId: Long, shopId: Long, startView: View) {
        AddShoppingAnimUtil2.startAnim(this, startView, findViewById<ImageView>(R.id.imageView2), 680,
            object : AddShoppingAnimUtil2.AddShoppingAnimListener {
                override fun onFinishAnim() {
                    httpAddToCart(itemId, shopId)
                }
            })
    }

    /**
     * Requires "topData" to be an ArrayList of CategoryInfo and "currentSelectPosition" to be a
     * valid index into it. The "position" extra only selects the left row; it triggers no load,
     * because the first load uses "category_id" in initWidget.
     */
    private fun getTopCategoryData() {
        val topList =
            intent.getSerializableExtra("topData") as ArrayList<CategoryResponse.CategoryInfo>
        datas = topList
        val currentSelectPosition = intent.getIntExtra("currentSelectPosition", 0)
        val position = intent.getIntExtra("position", 0)
        LogUtils.i("currentSelectPosition：$currentSelectPosition")
        LogUtils.i("position：$position")
        initTopAdapter(datas)
        sortTopAdapter?.select(currentSelectPosition)
        findViewById<RecyclerView>(R.id.rv_top_list)?.scrollToPosition(currentSelectPosition)
        subList = datas[currentSelectPosition].subList
        topCategoryAdapter?.updateData(subList)
        topCategoryAdapter?.setSelectPosition(position)
        leftSeletcNum = position

    }

    /**
     * Opens the order screen with type INLIFE_CART passed in a bundle.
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
     * AddCarItemNum is posted before the request, so the event goes out whatever the server
     * replies. Success and other results post CarUpdate; a failure only shows a toast.
     */
    private fun httpAddToCart(itemId: Long, shopId: Long) {
        EventBus.getDefault().post(AddCarItemNum(itemId.toString()))
        InLifeShopManager.INSTANCE.shopCart2(
            itemId.toString(),
            shopId.toString(),
            object : HttpPostAdapterListener<Any?>() {
                override fun onResult(statusCode: Int, result: HttpResult<Any?>?) {
                    ToastUtils.showMessage("添加购物车成功")
                    EventBus.getDefault().post(CarUpdate(""))
                }

                override fun onFailResult(statusCode: Int, result: HttpResult<Any?>?) {
                    super.onFailResult(statusCode, result)
                    ToastUtils.showMessage("添加购物车失败")
                }

                override fun onOtherResult(result: HttpResult<Any?>?) {
                    super.onOtherResult(result)
                    // Shows the server's own message for results that are neither success nor
                    // failure.
                    ToastUtils.showMessage(result?.msg)
                    EventBus.getDefault().post(CarUpdate(""))
                }
            }
        )
    }

    /**
     * Descending price: highlights the price tab, shows the down arrow layout and hides the up and
     * neutral ones.
     */
    private fun setDownPriceUi() {
        findViewById<TextView>(R.id.tv_price).setTextColor(Color.parseColor("#00B861"))
        findViewById<TextView>(R.id.tv_sale_count).setTextColor(Color.parseColor("#333333"))
        findViewById<TextView>(R.id.tv_multiple).setTextColor(Color.parseColor("#333333"))
        findViewById<LinearLayout>(R.id.ll_price_down).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_price_up).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_price_common).visibility = View.GONE
    }

    /**
     * Ascending price: highlights the price tab and shows only the up arrow layout.
     */
    private fun setUpPriceUi() {
        findViewById<TextView>(R.id.tv_price).setTextColor(Color.parseColor("#00B861"))
        findViewById<TextView>(R.id.tv_sale_count).setTextColor(Color.parseColor("#333333"))
        findViewById<TextView>(R.id.tv_multiple).setTextColor(Color.parseColor("#333333"))
        findViewById<LinearLayout>(R.id.ll_price_up).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_price_down).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_price_common).visibility = View.GONE
    }

    /**
     * Sales sorting: highlights the sales tab and shows only the neutral arrow layout.
     */
    private fun setSaleCountUi() {
        findViewById<TextView>(R.id.tv_price).setTextColor(Color.parseColor("#333333"))
        findViewById<TextView>(R.id.tv_sale_count).setTextColor(Color.parseColor("#00B861"))
        findViewById<TextView>(R.id.tv_multiple).setTextColor(Color.parseColor("#333333"))
        findViewById<LinearLayout>(R.id.ll_price_up).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_price_down).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_price_common).visibility = View.VISIBLE
    }

    /**
     * Default sorting: highlights the multiple tab and shows only the neutral arrow layout.
     */
    private fun setMultiplePriceUi() {
        findViewById<TextView>(R.id.tv_multiple).setTextColor(Color.parseColor("#00B861"))
        findViewById<TextView>(R.id.tv_price).setTextColor(Color.parseColor("#333333"))
        findViewById<TextView>(R.id.tv_sale_count).setTextColor(Color.parseColor("#333333"))
        findViewById<LinearLayout>(R.id.ll_price_down).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_price_up).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_price_common).visibility = View.VISIBLE
    }

    /**
     * 获取商品列表信息
     */
    private fun getSearchWordData(categoryId: String) {

        // Always requests page "1" with the current sort fields and null for the filters it does
        // not use. Requires a cached address with a seller account id, because both are
        // force-unwrapped.
        SearchManager.getManager()
            .search(
                InLifeAddressCacheUtil.instance.currentCacheAddress!!.sellerAccountId!!,
                null,
                null,
                categoryId,
                null,
                null,
                rangStyle,
                rangType,
                "1",
                object :
                    HttpPostAdapterListener<InLifeKeyWordSearchGoodListInfo>() {
                    // Failure and other results only stop the refresh indicator; the list shown
                    // before stays in place.
                    override fun onFailResult(
                        statusCode: Int,
                        result: HttpResult<InLifeKeyWordSearchGoodListInfo>?
                    ) {
                        super.onFailResult(statusCode, result)
                        findViewById<XRefreshView>(R.id.pull_view_main)?.stopRefresh()
                    }

                    override fun onOtherResult(result: HttpResult<InLifeKeyWordSearchGoodListInfo>?) {
                        super.onOtherResult(result)
                        findViewById<XRefreshView>(R.id.pull_view_main)?.stopRefresh()
                    }

                    override fun onResult(
                        statusCode: Int,
                        result: HttpResult<InLifeKeyWordSearchGoodListInfo>?
                    ) {
                        try {
                            findViewById<XRefreshView>(R.id.pull_view_main)?.stopRefresh()
                            findViewById<XRefreshView>(R.id.pull_view_main)?.setCustomFooterView(SortFooterView2(this@GoodsSortListActivity))
                            // Resets pagination and the footer, because this response starts the
                            // list again from page 1.
                            pageNum = 2
                            val listBean = result!!.jsonResult.data.itemSearchResult!!
                            val goodsPage = listBean.itemPage
                            LogUtils.i(Gson().toJson(goodsPage))
                            // A missing page counts as having no next page.
                            hasNextPage = goodsPage?.hasNextPage == true
                            goodsList = goodsPage?.list
                            initRightAapter()
                        } catch (e: Exception) {
                            LogUtils.i(e.message)
                        }
                    }
                })

    }

    /**
     * 获取商品列表信息
     */
    private fun getSearchWordDataMore(categoryId: String) {
        // Requests page pageNum with the same filters and sort as the first-page load, so sort
        // fields must not change between the two calls.
        SearchManager.getManager()
            .search(
                InLifeAddressCacheUtil.instance.currentCacheAddress!!.sellerAccountId!!,
                null,
                null,
                categoryId,
                null,
                null,
                rangStyle,
                rangType,
                pageNum.toString(),
                object :
                    HttpPostAdapterListener<InLifeKeyWordSearchGoodListInfo>() {
                    override fun onFailResult(
                        statusCode: Int,
                        result: HttpResult<InLifeKeyWordSearchGoodListInfo>?
                    ) {
                        super.onFailResult(statusCode, result)
                        ToastUtils.showMessage(result?.msg)
                    }

                    override fun onOtherResult(result: HttpResult<InLifeKeyWordSearchGoodListInfo>?) {
                        super.onOtherResult(result)
                        ToastUtils.showMessage(result?.msg)
                    }

                    override fun onResult(
                        statusCode: Int,
                        result: HttpResult<InLifeKeyWordSearchGoodListInfo>?
                    ) {
                        try {
                            findViewById<XRefreshView>(R.id.pull_view_main)?.stopLoadMore()
                            // Drops the page if the user switched category while the request was
                            // in flight, by comparing the captured parameter with the current
                            // field. pageNum is then left unchanged.
                            if (categoryId != this@GoodsSortListActivity.categoryId) return
                            pageNum++
                            val listBean = result!!.jsonResult.data.itemSearchResult!!
                            val goodsPage = listBean.itemPage
                            LogUtils.i(Gson().toJson(goodsPage))
                            // Pages are appended only while hasNextPage is still true; the new
                            // value from this response then decides the footer.
                            if (hasNextPage) {
                                hasNextPage = goodsPage?.hasNextPage == true
                                goodsPage?.list?.let {
                                    this@GoodsSortListActivity.goodsList?.addAll(
                                        it
                                    )
                                    sortRightAdapter?.notifyDataSetChanged()
                                }
                                // The footer swap is posted to the view's queue: SortFooterView
                                // once no pages remain, SortFooterView2 otherwise.
                                findViewById<XRefreshView>(R.id.pull_view_main)?.post {
                                    if (!hasNextPage) {
                                        findViewById<XRefreshView>(R.id.pull_view_main)?.setCustomFooterView(
                                            SortFooterView(this@GoodsSortListActivity)
                                        )
                                    } else {
                                        findViewById<XRefreshView>(R.id.pull_view_main)?.setCustomFooterView(
                                            SortFooterView2(this@GoodsSortListActivity)
                                        )
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            LogUtils.i(e.message)
                        }
                    }
                })
    }

}
