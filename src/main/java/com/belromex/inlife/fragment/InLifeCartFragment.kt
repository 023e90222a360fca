/*
 * Runs a shopping-cart screen for the seller in the cached delivery address, with a two-column
 * recommended-goods grid below the cart and a red-packet overlay on top. shopUpData fetches the
 * cart, getDataProcess flattens its valid, discount and disabled lines into mDatas in that order,
 * and cartAdapter draws mDatas and reports quantity, checkbox and long-press events back through
 * the InLifeCartClickListener callbacks. Those callbacks call the server and then redraw or
 * reload, and getSumPrice recomputes the total and pushes every line's checked state back to the
 * server. isEdit switches between checkout mode (isChecked flags, totals, checkout button) and
 * delete mode (isEditChecked flags, delete button). Red packets load as a chain:
 * getUnclaimedRedbag, then getReceivedRedbag, then updateRedbagList shows whichever lists are
 * non-empty.
 */
package com.belromex.inlife.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.andview.refreshview.XRefreshView
import com.belromex.R
import com.belromex.activity.LoginActivity
import com.belromex.data.LuckyMoneyInfo
import com.belromex.inlife.activity.InLifeMainActivity
import com.belromex.inlife.activity.InLifeOrderActivity
import com.belromex.inlife.activity.InlifeGoodsDetailActivity
import com.belromex.inlife.adapter.InLifeCartAdapter
import com.belromex.inlife.adapter.InLifeIndexGuessAdapter
import com.belromex.inlife.adapter.RedbagInCartAdapter
import com.belromex.inlife.adapter.SpacesItemDecoration
import com.belromex.inlife.manager.CarNumStorage
import com.belromex.inlife.manager.InLifeShopManager
import com.belromex.inlife.manager.IndexManager
import com.belromex.inlife.manager.SearchManager
import com.belromex.inlife.model.AddCarItemNum
import com.belromex.inlife.model.CarItemNum
import com.belromex.inlife.model.CarUpdate
import com.belromex.inlife.model.InLifeCartInfo
import com.belromex.inlife.model.InLifeGuessGoodListInfo
import com.belromex.inlife.model.MapCarItemNum
import com.belromex.inlife.model.RedBagInfo
import com.belromex.inlife.model.RedPacketAutoReceiveData
import com.belromex.listener.AddToCartListener
import com.belromex.tools.AndroidUtil
import com.belromex.tools.DataUtil
import com.belromex.tools.InLifeAddressCacheUtil
import com.belromex.tools.InLifeAddressCacheUtil2
import com.belromex.tools.StatusBarUtil
import com.belromex.widget.CustomDialogView

import java.text.DecimalFormat

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kymjs.kjframe.KJActivity
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.ui.SupportFragment
import org.kymjs.kjframe.utils.LoggerUtil
import org.kymjs.kjframe.utils.NetWorkUtils
import org.kymjs.kjframe.utils.StringUtils

import rx_activity_result2.Result
import rx_activity_result2.RxActivityResult

class InLifeCartFragment : SupportFragment(), InLifeCartAdapter.Companion.InLifeCartClickListener {
    /**
     * When true the cart is in delete mode: selection uses each line's isEditChecked, the price
     * row is hidden and totals are not recomputed after changes.
     */
    private var isEdit: Boolean = false//是否是编辑模式
    /**
     * Receives add-to-cart requests from the recommendation grid through httpAddToCart;
     * newInstance sets it, and it stays null otherwise, so those adds then only post the EventBus
     * event.
     */
    var addToCartListener: AddToCartListener? = null
    private lateinit var cartAdapter: InLifeCartAdapter
    /**
     * Single list shared with cartAdapter, which gets this same instance in initView; adapter
     * callbacks index it by position, so it must be changed only by rebuilding it in
     * getDataProcess and then calling cartAdapter.onRefresh.
     */
    private val mDatas = ArrayList<InLifeCartInfo.InLifeCartItem>()
    /**
     * Seller account id taken from the cached address in shopUpData; it is posted in MapCarItemNum
     * events and sent as a number in the checkout bundle.
     */
    private var shopId: String? = null
    /**
     * tv_edit toggles edit mode only while this is true.
     */
    private var isRefresh = true
    var adapter: InLifeIndexGuessAdapter? = null
    /**
     * Backing list of the recommendation grid: GuessLike replaces it with the first page's list
     * object and GuessLikeMore appends later pages into it.
     */
    var goodsList: MutableList<InLifeGuessGoodListInfo.ItemPage.ItemData>? = ArrayList()
    /**
     * Set false on entering delete mode and true on leaving it; balanceAndDelete chooses its
     * action from the button label, not from this flag.
     */
    private var isOperate = true//底部按钮是结算还是删除

    /**
     * Member function, so it is called on an existing instance; it returns a new fragment carrying
     * the listener.
     */
    fun newInstance(addToCartListener: AddToCartListener): InLifeCartFragment {
        val fragment = InLifeCartFragment()
        fragment.addToCartListener = addToCartListener
        return fragment
    }

    override fun inflaterView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates with a null parent, so the container argument is not used and the view is not
        // attached here.
        return View.inflate(context, R.layout.inlife_fragment_cart, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // Registered here and unregistered in onDestroy, so the @Subscribe methods below receive
        // events for the whole life of the fragment, including while its view is gone.
        EventBus.getDefault().register(this)

        // Pads the root by the status bar height so the content starts below the status bar.
        if (activity is InLifeOrderActivity) {
            val statusHeight = StatusBarUtil.getStatusBarHeight(activity)
            requireView().findViewById<FrameLayout>(R.id.shopping_root)
                .setPadding(0, statusHeight, 0, 0)
        } else {
            val statusHeight = StatusBarUtil.getStatusBarHeight(activity)
            requireView().findViewById<FrameLayout>(R.id.shopping_root)
                .setPadding(0, statusHeight, 0, 0)
        }
        // Recommendation grid: two staggered columns with 10 spacing; nested scrolling is off so
        // the grid scrolls along with the outer XRefreshView.
        adapter = InLifeIndexGuessAdapter(requireActivity().applicationContext)
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.lvGoods).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.lvGoods).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.lvGoods).isNestedScrollingEnabled = false
        val itemDecoration = SpacesItemDecoration(requireActivity().applicationContext, 10)
        requireView().findViewById<RecyclerView>(R.id.lvGoods).addItemDecoration(itemDecoration)
        // Must run after the view exists, since initView and everything it wires use requireView.
        initView()
    }

    //商品推荐

    var canLoadMore = true

    /**
     * Starts at 2 because GuessLike loads page 1 itself and resets this to 2 each time it runs.
     */
    var pageNum = 2
    /**
     * Taken from the first page's response and sent with every later page, so later pages keep the
     * ordering that page 1 reported.
     */
    var orderBy = ""
    /**
     * Load-more handler of the main pull view; it fetches page pageNum of recommendations and
     * appends it to goodsList.
     */
    private fun GuessLikeMore() {
        // Requests only when a cached address with a seller account id exists.
        val sellerId = InLifeAddressCacheUtil.getInstance().currentCacheAddress?.sellerAccountId
        if (sellerId == null) {
            requireView().findViewById<XRefreshView>(R.id.pull_view_main).stopLoadMore()
            return
        }
        SearchManager.manager.guess(
            sellerId,
            pageNum.toString(),
            orderBy,
            object : HttpPostAdapterListener<InLifeGuessGoodListInfo>() {

                override fun onResult(
                    statusCode: Int,
                    result: HttpResult<InLifeGuessGoodListInfo>?
                ) {
                    // Assumes a non-null result here; rooData.page carries the list, hasNextPage
                    // and orderBy.
                    val rooData = result!!.jsonResult.data
                    val guessData = rooData.page
                    // canLoadMore is tested after the reply arrives, so a request is still sent
                    // once paging has ended; that reply is dropped and a toast shown. Example:
                    // page 1 said hasNextPage true, so pageNum 2 is requested; its reply sets
                    // canLoadMore from page 2 and pageNum becomes 3.
                    if (canLoadMore) {
                        canLoadMore = guessData.hasNextPage
                        pageNum++
                        goodsList?.addAll(guessData.list)
                        // Passes the whole accumulated list, not only the new page, to the
                        // adapter.
                        goodsList?.let { adapter?.updateData(it) }
                        requireView().findViewById<XRefreshView>(R.id.pull_view_main).stopLoadMore()
                    } else {
                        ToastUtils.showMessage("没有更多了")
                        requireView().findViewById<XRefreshView>(R.id.pull_view_main).stopLoadMore()
                    }
                }

            })
    }

    /** 底部商品列表 */
    private fun GuessLike() {
        // Loads page 1 of recommendations and resets paging; nothing is requested when no cached
        // address with a seller id exists.
        val sellerId: String? =
            InLifeAddressCacheUtil.getInstance().currentCacheAddress?.sellerAccountId
        val isDelivery = ""
        sellerId?.let {
            SearchManager.manager.guess(
                sellerId,
                "1",
                isDelivery,
                object : HttpPostAdapterListener<InLifeGuessGoodListInfo>() {

                    override fun onResult(
                        statusCode: Int,
                        result: HttpResult<InLifeGuessGoodListInfo>?
                    ) {
                        val rooData = result!!.jsonResult.data
                        val guessData = rooData.page
                        // Resets the paging state GuessLikeMore relies on: orderBy, canLoadMore
                        // and pageNum all come from this first page.
                        orderBy = guessData.orderBy
                        canLoadMore = guessData.hasNextPage
                        pageNum = 2
                        // goodsList becomes the response's own list object, and the listener below
                        // captures it as list; since GuessLikeMore appends into that same object,
                        // positions on later pages still resolve in it until GuessLike runs again.
                        goodsList = guessData.list
                        goodsList?.let { list ->
                            adapter?.updateData(list)
                            adapter?.setOnTodayItemClickListener(object :
                                InLifeIndexGuessAdapter.Companion.OnTodayItemClickListener {
                                // Opens the goods detail screen with the item id as the item_id
                                // extra; an empty id string opens nothing.
                                override fun onTodayItemClick(position: Int) {
                                    val item =
                                        list[position].itemId.toString()
                                    if (!TextUtils.isEmpty(item)) {
                                        val intent = Intent(context, InlifeGoodsDetailActivity::class.java)
                                        intent.putExtra("item_id", item)
                                        startActivity(intent)//去详情参数id
                                    }
                                }

                                override fun addToCart(position: Int, startView: View) {
                                    val item: String =
                                        list[position].itemId.toString()
                                    // Adds directly when the login status is 1; otherwise it
                                    // starts LoginActivity through RxActivityResult and repeats
                                    // the add only when that screen returns RESULT_OK.
                                    if (DataUtil.getLoginStatus() == 1) {
                                        httpAddToCart(item, startView)
                                    } else {
                                        val intent =
                                            Intent(context, LoginActivity::class.java)
                                        RxActivityResult.on<Activity>(context as? Activity)
                                            .startIntent(intent)
                                            .subscribe(Consumer<Result<Activity>> { result ->
                                                if (result.resultCode() == Activity.RESULT_OK) {
                                                    httpAddToCart(item, startView)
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
     * Makes no request itself: it hands the add to addToCartListener and posts AddCarItemNum so
     * EventBus subscribers can update their counts.
     */
    private fun httpAddToCart(itemId: String, startView: View) {
        addToCartListener?.onAdd(itemId, startView)
        EventBus.getDefault().post(AddCarItemNum(itemId))
    }


    /**
     * Wires titles, click targets, the cart list and both pull views. Most clickable views get the
     * fragment itself as listener, and widgetClick below matches the clicked view to pick an
     * action.
     */
    fun initView() {
        requireView().findViewById<TextView>(R.id.tv_go).setOnClickListener {
            goHome()
        }
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<TextView>(R.id.tv_title).text = "购物车"
        requireView().findViewById<TextView>(R.id.tv_edit).text = "编辑"
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_edit).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_operate).setOnClickListener(this)
        requireView().findViewById<CheckBox>(R.id.cbx_all).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_get_red_envelope).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_get_redbag).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_close_redbag).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_know).setOnClickListener(this)
        // The adapter receives mDatas itself and this fragment as its click listener, so the
        // callbacks below see the same lines the adapter draws.
        cartAdapter =
                InLifeCartAdapter(
                    requireContext(),
                    mDatas,
                    this
                )
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = cartAdapter
        requireView().findViewById<RecyclerView>(R.id.recycler).isNestedScrollingEnabled = false
        // Main pull view: no automatic refresh, automatic load-more. Pulling down reloads the cart
        // only, and load-more pages the recommendation grid.
        requireView().findViewById<XRefreshView>(R.id.pull_view_main).setAutoRefresh(false)
        requireView().findViewById<XRefreshView>(R.id.pull_view_main).setAutoLoadMore(true)
        requireView().findViewById<XRefreshView>(R.id.pull_view_main).setXRefreshViewListener(object :
            XRefreshView.SimpleXRefreshListener() {
            override fun onLoadMore(isSilence: Boolean) {
                super.onLoadMore(isSilence)
                LoggerUtil.i("加载更多")
                GuessLikeMore()
            }

            override fun onRefresh(isPullDown: Boolean) {
                super.onRefresh(isPullDown)
                // Offline: stops the spinner and switches to the empty layout through
                // changeNetwork instead of requesting.
                if (!NetWorkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.showMessage(activity, "网络出错")
                    requireView().findViewById<XRefreshView>(R.id.pull_view_main).stopRefresh()
                    changeNetwork()
                } else {
                    shopUpData()
                }
            }
        })

        // Overlay pull view pages the received red packets through redbagPageNum.
        requireView().findViewById<XRefreshView>(R.id.redbag_pull).setAutoRefresh(false)
        requireView().findViewById<XRefreshView>(R.id.redbag_pull).setAutoLoadMore(true)
        requireView().findViewById<XRefreshView>(R.id.redbag_pull)
            .setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
                override fun onLoadMore(isSilence: Boolean) {
                    super.onLoadMore(isSilence)
                    LoggerUtil.i("加载更多")
                    // The page number moves forward before the request; getReceivedRedbag moves it
                    // back on failure so the next load-more asks for the same page again.
                    redbagPageNum++
                    getReceivedRedbag()
                }

                override fun onRefresh(isPullDown: Boolean) {
                    super.onRefresh(isPullDown)
                    // Refresh restarts at page 1 and reloads both lists, because
                    // getUnclaimedRedbag chains into getReceivedRedbag.
                    redbagPageNum = 1
                    if (!NetWorkUtils.isNetworkAvailable(activity)) {
                        ToastUtils.showMessage(activity, "网络出错")
                        requireView().findViewById<XRefreshView>(R.id.redbag_pull).stopRefresh()
                        changeNetwork()
                    } else {
                        getUnclaimedRedbag()
                    }
                }
            })

        initRedbagAdapter()
    }

    /**
     * Plus button: calls shopCart with the line id and 1. A non-success reply (onOtherResult)
     * shows the server message and sets mDatas[c].number to b; a success reloads the whole cart
     * and posts the new count.
     */
    override fun onPlusNumberClick(
        ids: Long,
        b: Int,
        number: Int,
        c: Int
    ) {
        InLifeShopManager.INSTANCE.shopCart(ids.toString(), 1, object : HttpPostAdapterListener<Any>() {
            override fun onOtherResult(result: HttpResult<Any>?) {
                super.onOtherResult(result)
                ToastUtils.showMessage(result?.msg)
                mDatas[c].number = b
                cartAdapter.notifyDataSetChanged()
                // 右侧数字归位
                if (!isEdit) {
                    // Recomputed only in checkout mode, since delete mode hides the price row.
                    getSumPrice()
                }
            }

            override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                shopUpData()
                // 右侧金钱变化
                if (!isEdit) {
                    getSumPrice()
                }
                EventBus.getDefault().post(MapCarItemNum(this@InLifeCartFragment.shopId))
            }
        })
    }

    /**
     * Quantity edit: sends mDatas[c].id with the new number b. On success the line takes b; on
     * failure it is put back to d and redrawn, so the list matches the server again.
     */
    override fun onNumberClick(
        ids: Long,
        d: Int,
        b: Int,
        c: Int
    ) {
        InLifeShopManager.INSTANCE.modifyCart(
            mDatas[c].id.toString(), b, object : HttpPostAdapterListener<Any>() {

                override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                    // 数字可以正常改变
                    mDatas[c].number = b
                    // Compares stock with d: with stockNum 2 and d 3 the whole cart is reloaded
                    // from the server, otherwise only the list is redrawn.
                    if (mDatas[c].stockNum < d) {
                        // 有库存变动发生
                        shopUpData()
                    } else {
                        cartAdapter.notifyDataSetChanged()
                    }
                    // 右侧金钱变化

                    if (!isEdit) {
                        getSumPrice()
                    }

                    // 最上面的数量变化
                    EventBus.getDefault().post(MapCarItemNum(this@InLifeCartFragment.shopId))
                }

                override fun onFailResult(statusCode: Int, result: HttpResult<Any>?) {
                    super.onFailResult(statusCode, result)
                    // 数字归位
                    mDatas[c].number = d
                    cartAdapter.notifyDataSetChanged()
                    // 右侧数字归位
                    if (!isEdit) {
                        getSumPrice()
                    }
                }
            })
    }

    /**
     * Long-pressing a line asks to delete that single line; the delete runs only after the dialog
     * is confirmed.
     */
    override fun onItemLongClick(position: Int, view: View) {
        dialog(
            "删除商品",
            "确认删除商品吗？",
            mDatas[position].id.toString()
        )
    }

    /**
     * Checkbox events from the adapter: the cbx_item and fl_cbx targets matter only in checkout
     * mode and recompute totals, the cbx_item2 and fl_cbx2 targets matter only in delete mode and
     * resync the select-all box. A click on the other mode's target does nothing here.
     */
    override fun onItemListener(position: Int, view: View) {
        when (view.id) {
            R.id.cbx_item -> {
                if (!isEdit) {
                    getSumPrice()
                }
            }
            R.id.cbx_item2 -> {
                if (isEdit) {
                    getEnabled()
                }
            }
            R.id.fl_cbx -> {
                if (!isEdit) {
                    getSumPrice()
                }
            }
            R.id.fl_cbx2 -> {
                if (isEdit) {
                    getEnabled()
                }
            }
            R.id.tv_invalid_all -> {
                // Collects ids of every invalid line comma-joined, e.g. invalid ids 7 and 9 give
                // "7,9"; with no invalid lines no dialog opens.
                val sb = StringBuilder()
                for (item in mDatas) {
                    if (item.invalid) {
                        sb.append(item.id).append(",")
                    }
                }
                if (sb.isNotEmpty()) {
                    // Drops the trailing comma added after the last id.
                    sb.deleteCharAt(sb.length - 1)
                    val id = sb.toString()
                    dialog("清空失效商品", "确认清空失效商品？", id)
                }
            }
        }
    }

    /**
     * Runs on the main thread because shopUpData touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateAll(message: CarUpdate) {
        shopUpData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCar(message: CarItemNum) {
        val sellerId = InLifeAddressCacheUtil.getInstance().currentCacheAddress?.sellerAccountId
        goodsList?.let {
            for (item in it) {
                //根据缓存更新购物车
                val cacheNumber = CarNumStorage.getCarNum(sellerId + item.itemId)
                item.num = cacheNumber
            }
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Reloads the cart and the first recommendation page every time the fragment resumes, so
     * changes made on other screens show up here.
     */
    override fun onResume() {
        super.onResume()

        LoggerUtil.w("onResume")
        shopUpData()
        GuessLike()
        // Seller name comes from the second address cache; a missing or empty name clears the
        // label.
        val cachedata2 = InLifeAddressCacheUtil2.getInstance().currentCacheAddress2
        val sellerName = cachedata2?.sellerName
        if (!TextUtils.isEmpty(sellerName)) {
            requireView().findViewById<TextView>(R.id.tv_seller_name).text = sellerName
        } else {
            requireView().findViewById<TextView>(R.id.tv_seller_name).text = ""
        }
    }

    /**
     * Each branch looks its view up again and compares it with v, so only the views listed here
     * react.
     */
    override fun widgetClick(v: View?) {
        super.widgetClick(v)
        when (v) {
            requireView().findViewById<CheckBox>(R.id.cbx_all) ->// 全选按钮
                checkAll(v!!)
            requireView().findViewById<TextView>(R.id.tv_operate) ->// 底部操作按钮
                balanceAndDelete()
            requireView().findViewById<ImageView>(R.id.iv_back) ->// 返回
                fragmentBack(activity)
            requireView().findViewById<TextView>(R.id.tv_edit) ->// 右上角编辑
                if (isRefresh) {
                    onRightTextClick()
                }
            requireView().findViewById<RelativeLayout>(R.id.rl_get_red_envelope) -> {// 点击领取红包
                getRedEnvelope()
            }
            requireView().findViewById<RelativeLayout>(R.id.rl_get_redbag) -> {// 点击弹框背景，关闭红包弹框
                closeRedEnvelop()
            }

            requireView().findViewById<ImageView>(R.id.iv_close_redbag) -> {// 点击关闭红包弹框
                closeRedEnvelop()
            }
            requireView().findViewById<RelativeLayout>(R.id.rl_know) -> {// 点击知道啦，关闭红包弹框
                closeRedEnvelop()
            }
        }
    }

    /**
     * 点击领取红包
     */
    private fun getRedEnvelope() {
        // Opening the overlay always starts at page 1 and shows the loading dialog through
        // getUnclaimedRedbag.
        redbagPageNum = 1
        requireView().findViewById<RelativeLayout>(R.id.rl_get_redbag).visibility = View.VISIBLE
        getUnclaimedRedbag()
    }

    /**
     * 点击关闭红包弹框
     */
    private fun closeRedEnvelop() {
        // Hides the overlay and puts its sections back to the no-packets state, so the next
        // opening shows no stale lists before the new data arrives.
        requireView().findViewById<RelativeLayout>(R.id.rl_get_redbag).visibility = View.GONE

        requireView().findViewById<LinearLayout>(R.id.ll_not_redbag).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_unclaimed_redbag).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_unclaimed_redbag).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_received_redbag).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_received_redbag).visibility = View.GONE
    }

    /**
     * Claims one red-packet batch by its code while a progress dialog shows; a failure shows the
     * server message and leaves both lists as they are.
     */
    fun receive(batchCode: String) {
        (activity as? KJActivity)?.showCustomDialog("领取中")
        IndexManager.getManager().receiveRedBag(
            batchCode,
            object : HttpPostAdapterListener<RedPacketAutoReceiveData>() {
                override fun onResult(statusCode: Int, result: HttpResult<RedPacketAutoReceiveData>?) {
                    (activity as? KJActivity)?.dismissCustomDialog()

                    ToastUtils.showMessage("领取成功")

                    // Reloading after a claim refreshes both lists. The received list reloads from
                    // page 1.
                    redbagPageNum = 1
                    getUnclaimedRedbag()
                }

                override fun onFailResult(statusCode: Int, result: HttpResult<RedPacketAutoReceiveData>?) {
                    super.onFailResult(statusCode, result)

                    (activity as? KJActivity)?.dismissCustomDialog()
                    ToastUtils.showMessage(result?.msg)
                }
            })
    }

    /**
     * Both lists use the same adapter class, built with 0 for unclaimed and 1 for received packets
     * in initRedbagAdapter.
     */
    var redbagInCartAdapter: RedbagInCartAdapter? = null
    var receivedRedbagAdapter: RedbagInCartAdapter? = null

    /**
     * Requires the host activity to be a KJActivity, since it is cast directly here. Must run
     * before any red-packet load, because updateRedbagList feeds these adapters.
     */
    fun initRedbagAdapter() {
        redbagInCartAdapter =
                RedbagInCartAdapter(
                    activity as KJActivity,
                    0
                )
        requireView().findViewById<RecyclerView>(R.id.rv_unclaimed_redbag)?.layoutManager =
                LinearLayoutManager(activity as KJActivity)
        requireView().findViewById<RecyclerView>(R.id.rv_unclaimed_redbag)?.adapter =
                redbagInCartAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_unclaimed_redbag)?.isNestedScrollingEnabled =
                false
        redbagInCartAdapter!!.setOnItemClickListener(object : RedbagInCartAdapter.Companion.OnItemClickListener {
            override fun onBtnClick(position: Int) {
                // Adapter positions map straight onto unclaimedRedbags, which holds because
                // updateRedbagList passes that list to this adapter.
                val batchCode = unclaimedRedbags[position].batchCode

                receive(batchCode)
            }
        })

        receivedRedbagAdapter =
                RedbagInCartAdapter(
                    activity as KJActivity,
                    1
                )
        requireView().findViewById<RecyclerView>(R.id.rv_received_redbag)?.layoutManager =
                LinearLayoutManager(activity as KJActivity)
        requireView().findViewById<RecyclerView>(R.id.rv_received_redbag)?.adapter =
                receivedRedbagAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_received_redbag)?.isNestedScrollingEnabled =
                false
        // Button on a received packet: sends the user to the home tab and closes the overlay.
        receivedRedbagAdapter!!.setOnItemClickListener(object : RedbagInCartAdapter.Companion.OnItemClickListener {
            override fun onBtnClick(position: Int) {
                //点击使用，去首页逛逛

                goHome()
                closeRedEnvelop()
            }
        })
    }

    /**
     * Inside InLifeMainActivity it switches to tab 0 and writes state 0 into that activity's
     * intent; from any other host it starts InLifeMainActivity with state 0 in its extras.
     */
    fun goHome() {
        if (activity is InLifeMainActivity) {
            requireActivity().intent.putExtra("state", 0)
            (activity as InLifeMainActivity).setTabSelectIds(0)
        } else {
            val intent = Intent(activity, InLifeMainActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("state", 0)
            intent.putExtras(bundle)
            requireActivity().startActivity(intent)
        }
    }

    /**
     * 已领取红包分页
     */
    private var redbagPageNum = 1

    /**
     * Replaced as a whole on each unclaimed load.
     */
    private var unclaimedRedbags = ArrayList<LuckyMoneyInfo>()
    /**
     * Accumulates received packets across pages; page 1 clears it first.
     */
    private var receivedRedbags = ArrayList<LuckyMoneyInfo>()
    /**
     * Loads one page of received packets. Page 1 stops the refresh and replaces the list; later
     * pages append and either stop load-more or mark loading complete when hasNextPage is false.
     * It also closes the loading dialog opened in getUnclaimedRedbag.
     */
    fun getReceivedRedbag() {
        InLifeShopManager.INSTANCE.getUseRedBag(redbagPageNum, object : HttpPostAdapterListener<RedBagInfo>() {
            override fun onResult(statusCode: Int, result: HttpResult<RedBagInfo>) {
                (activity as? KJActivity)?.dismissCustomDialog()

                if (redbagPageNum == 1) {//刷新
                    requireView().findViewById<XRefreshView>(R.id.redbag_pull).stopRefresh()
                    // With no further page after page 1, load-more is marked complete so the pull
                    // view stops asking for more.
                    if (!result.jsonResult.data.redBagPage.hasNextPage) {
                        requireView().findViewById<XRefreshView>(R.id.redbag_pull).setLoadComplete(true)
                    }
                    receivedRedbags.clear()
                    receivedRedbags.addAll(result.jsonResult.data.redBagPage.list)
                } else {
                    receivedRedbags.addAll(result.jsonResult.data.redBagPage.list)
                    if (result.jsonResult.data.redBagPage.hasNextPage) {
                        requireView().findViewById<XRefreshView>(R.id.redbag_pull).stopLoadMore()
                    } else {
                        requireView().findViewById<XRefreshView>(R.id.redbag_pull).setLoadComplete(true)
                    }
                }

                updateRedbagList()
            }

            override fun onFailResult(statusCode: Int, result: HttpResult<RedBagInfo>?) {
                super.onFailResult(statusCode, result)
                (activity as? KJActivity)?.dismissCustomDialog()
                ToastUtils.showMessage(result?.msg)

                if (redbagPageNum == 1) {//刷新
                    requireView().findViewById<XRefreshView>(R.id.redbag_pull).stopRefresh()
                } else {
                    // Moves the page back so a retry asks for the same page again; e.g. a failed
                    // page 3 returns the counter to 2.
                    redbagPageNum--
                    requireView().findViewById<XRefreshView>(R.id.redbag_pull).stopLoadMore()
                }
            }
        })
    }

    /**
     * 区域内是否有会员赠送的红包（未领取的）
     */
    fun getUnclaimedRedbag() {
        (activity as? KJActivity)?.showCustomDialog(R.string.load)

        // Shows the loading dialog, replaces unclaimedRedbags with the returned batches (empty
        // when the data is missing), then requests received packets; the dialog stays open until
        // that second request answers. On failure the dialog closes and received packets are not
        // requested.
        IndexManager.getManager().autoReceiveRedBag(object : HttpPostAdapterListener<RedPacketAutoReceiveData>() {
            override fun onResult(statusCode: Int, result: HttpResult<RedPacketAutoReceiveData>?) {
                val rooData = result?.jsonResult?.data

                unclaimedRedbags.clear()
                rooData?.redBagBatches?.let { unclaimedRedbags.addAll(it) }

                getReceivedRedbag()
            }

            override fun onFailResult(statusCode: Int, result: HttpResult<RedPacketAutoReceiveData>?) {
                super.onFailResult(statusCode, result)
                (activity as? KJActivity)?.dismissCustomDialog()

                ToastUtils.showMessage(result?.msg)
            }
        })
    }

    /**
     * 刷新红包
     */
    fun updateRedbagList() {
        // Shows the no-packets view when both lists are empty; otherwise each list and its title
        // show only when that list has entries, and only shown lists get new data.
        if (unclaimedRedbags.isEmpty() && receivedRedbags.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ll_not_redbag).visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.tv_unclaimed_redbag).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_unclaimed_redbag).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_received_redbag).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_received_redbag).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_not_redbag).visibility = View.GONE

            if (unclaimedRedbags.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_unclaimed_redbag).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rv_unclaimed_redbag).visibility = View.VISIBLE
                redbagInCartAdapter?.updateData(unclaimedRedbags)
            } else {
                requireView().findViewById<TextView>(R.id.tv_unclaimed_redbag).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rv_unclaimed_redbag).visibility = View.GONE
            }

            if (receivedRedbags.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_received_redbag).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rv_received_redbag).visibility = View.VISIBLE
                receivedRedbagAdapter?.updateData(receivedRedbags)
            } else {
                requireView().findViewById<TextView>(R.id.tv_received_redbag).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rv_received_redbag).visibility = View.GONE
            }
        }
    }

    /**
     * 删除商品确认dialog
     */
    fun dialog(title: String, str: String, ids: String) {
        // Confirmation dialog for deletes; ids may be one id or a comma-joined list. OK checks the
        // network before calling deleteItem, and cancel does nothing.
        val dialogView = CustomDialogView(activity)
        dialogView.setTitle(title)
        dialogView.setMessgae(str)
        dialogView.setOkStr("确定")
        dialogView.setCancelStr("取消")
        dialogView.setDialogClickCallBack(object : CustomDialogView.DialogClickCallBack {
            override fun ok(v: View) {
                if (!NetWorkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.showMessage(activity, "网络出错")
                    changeNetwork()
                } else {
                    deleteItem(ids)
                }
            }

            override fun cancel(v: View) {

            }
        })
        dialogView.show(false)
    }

    /**
     * 网络出错
     */
    private fun changeNetwork() {
        // Offline state: hides the bottom bar, shows the empty layout and blanks the edit label.
        requireView().findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE
        requireView().findViewById<View>(R.id.layout_empty).visibility = View.VISIBLE
        //清空编辑
        requireView().findViewById<TextView>(R.id.tv_edit).text = ""
    }

    /**
     * 全选购物车所有商品
     */
    private fun checkAll(v: View) {
        // Copies the select-all box state to every valid line, using isEditChecked in delete mode
        // and isChecked in checkout mode; invalid lines keep their state. Any exception during the
        // update is caught and ignored.
        try {
            if (isEdit) {
                for (item in mDatas) {
                    if (!item.invalid) {
                        item.isEditChecked = (v as CheckBox).isChecked
                    }
                }
            } else {
                for (item in mDatas) {
                    if (!item.invalid) {
                        item.isChecked = (v as CheckBox).isChecked
                    }
                }
            }
            if (!isEdit) {
                getSumPrice()
            }
            cartAdapter.onRefresh(mDatas)
        } catch (ignored: Exception) {
        }
    }

    /**
     * 切换编辑模式
     */
    fun onRightTextClick() {
        // Toggling edit mode: entering clears every edit selection, hides the price row and sets
        // the button to delete. Leaving shows prices again and getSumPrice sets the button back to
        // the checkout label with its count.
        isEdit = !isEdit
        requireView().findViewById<TextView>(R.id.tv_edit).text = if (isEdit) "完成" else "编辑"
        cartAdapter.isEdit = isEdit
        if (isEdit) {
            for (item in mDatas) {
                item.isEditChecked = false
            }
            requireView().findViewById<LinearLayout>(R.id.ll_price).visibility = View.GONE
            isOperate = false

            requireView().findViewById<TextView>(R.id.tv_operate).text = "删除"
            // Stops a running pull-refresh when entering delete mode while load-more is not
            // stopped.
            if (!requireView().findViewById<XRefreshView>(R.id.pull_view_main).isStopLoadMore) {
                requireView().findViewById<XRefreshView>(R.id.pull_view_main)?.stopRefresh()
            }

            // Resyncs the select-all box with the cleared edit selections.
            getEnabled()//控制全选按钮状态
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_price).visibility = View.VISIBLE

            isOperate = true
            getSumPrice()
        }
        // Redraws with the new mode, since the adapter's isEdit was set above.
        cartAdapter.onRefresh(mDatas)
    }

    /**
     * 购物车刷新数据读取
     */
    fun shopUpData() {
        // Reloads the cart for the seller of the cached address. It requests only with a cookie,
        // login status 1 and a seller id; without them it just stops the spinner. The count event
        // is posted before that check, so it goes out even when no request follows.
        if (!NetWorkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showMessage(activity, "网络出错")
            changeNetwork()
        } else {
            val manager = InLifeAddressCacheUtil.getInstance()
            val data = manager.currentCacheAddress
            shopId = data?.sellerAccountId

            EventBus.getDefault().post(MapCarItemNum(shopId))//最上面的数量

            if (DataUtil.getCookie() == null || DataUtil.getLoginStatus() != 1 || shopId == null) {
                requireView().findViewById<XRefreshView>(R.id.pull_view_main)?.stopRefresh()

                return
            }
            InLifeShopManager.INSTANCE.shopCart(
                shopId!!,
                object : HttpPostAdapterListener<InLifeCartInfo>() {
                    override fun onResult(statusCode: Int, result: HttpResult<InLifeCartInfo>?) {
                        // A null activity means the fragment has left its host, so the reply is
                        // dropped before any view lookup.
                        activity ?: return

                        requireView().findViewById<View>(R.id.layout_empty)?.visibility =
                                View.GONE
                        requireView().findViewById<LinearLayout>(R.id.ll_has_good)?.visibility =
                                View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.ll_empty)?.visibility =
                                View.GONE
                        requireView().findViewById<XRefreshView>(R.id.pull_view_main)
                            ?.stopRefresh()
                        // The empty and has-goods views are switched above, before this null
                        // check, so a null result leaves the has-goods layout showing.
                        if (result == null) {
                            return
                        }
                        // The cart counts as empty only when the disabled, valid and discount
                        // lists are all empty.
                        if (result.jsonResult.data.disabled.size <= 0 && //失效商品
                            result.jsonResult.data.valid.size <= 0 &&     //有效
                            result.jsonResult.data.reduces.size <= 0//优惠
                        ) {
                            //购物车没有货
                            requireView().findViewById<LinearLayout>(R.id.ll_has_good)?.visibility =
                                    View.GONE
                            requireView().findViewById<LinearLayout>(R.id.ll_empty)?.visibility =
                                    View.VISIBLE
                            requireView().findViewById<RelativeLayout>(R.id.rl_bottom)?.visibility =
                                    View.GONE
                            requireView().findViewById<TextView>(R.id.tv_edit)?.visibility =
                                    View.GONE
                        } else {
                            //购物车有货
                            getDataProcess(result.jsonResult.data)
                        }
                    }

                    // A failed load hides the bottom bar and the edit button and stops the
                    // spinner, but leaves the previous lines in mDatas.
                    override fun onFailResult(statusCode: Int, result: HttpResult<InLifeCartInfo>?) {
                        super.onFailResult(statusCode, result)
                        activity ?: return
                        //请求失败，隐藏底部栏和编辑按钮
                        requireView().findViewById<XRefreshView>(R.id.pull_view_main)
                            ?.stopRefresh()
                        requireView().findViewById<View>(R.id.layout_empty)?.visibility =
                                View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.rl_bottom)?.visibility =
                                View.GONE
                        requireView().findViewById<TextView>(R.id.tv_edit)?.visibility =
                                View.GONE
                    }
                })
        }
    }

    /**
     * 购物车列表数据处理
     */
    private fun getDataProcess(data: InLifeCartInfo) {
        // Rebuilds mDatas from scratch in a fixed order, valid lines, then lines of each discount
        // group, then disabled lines, and then refreshes the select-all box, totals and the
        // adapter.
        requireView().findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_edit).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.layout_empty).visibility = View.GONE
        mDatas.clear()

        //  1.正常商品
        //  2.优惠商品
        //  3.失效商品
        for (item in data.valid) {
            item.validSize = data.valid.size
            // The server sends the checked state as isCheck, and 1 means checked.
            item.isChecked = item.isCheck == 1
            mDatas.add(item)
        }

        for (reduceBean in data.reduces) {
            for (cartBean in reduceBean.cartLineVOList) {
                // Discount lines get validSize only when the valid list is non-empty.
                if (!data.valid.isEmpty()) {
                    cartBean.validSize = data.valid.size
                }
                cartBean.isChecked = cartBean.isCheck == 1
                // reduceId links each line to its discount group; the groups themselves go to the
                // adapter through setReduceList below.
                cartBean.reduceId = reduceBean.id
                cartBean.reduceGoodSize += 1
                mDatas.add(cartBean)
            }
        }

        for (item in data.disabled) {
            // Marks disabled lines invalid, which excludes them from totals, select-all and the
            // valid counts.
            item.invalid = true
            item.disabledSize = data.disabled.size
            mDatas.add(item)
        }

        // 标记第一个失效商品，并判断是否有有效商品
        var hasValid = false
        // Disabled lines were appended last, so the first invalid line met here is the first of
        // that block, and only it gets isFirst = true. hasValid becomes true if any valid or
        // discount line exists.
        var first = 0
        for (item in mDatas) {
            if (item.invalid) {
                if (first == 0) {
                    item.isFirst = true
                }
                first++
                continue
            }
            hasValid = true
        }

        // The top corners only change shape when at least one valid or discount line exists.
        if (hasValid) {
            requireView().findViewById<RelativeLayout>(R.id.rl_cart_top)
                    .setBackgroundResource(R.drawable.inlife_shap_white_corners_top10)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rl_cart_top)
                    .setBackgroundResource(R.drawable.inlife_shap_white_corners10)
        }

        // Syncs select-all in both modes, and totals only in checkout mode, before the adapter
        // redraws.
        getEnabled()
        //是否是编辑状态
        if (!isEdit) {
            getSumPrice()
        }

        cartAdapter.setReduceList(data.reduces)
        cartAdapter.onRefresh(mDatas)
        //最上面购物车几件数量修改
        EventBus.getDefault().post(MapCarItemNum(shopId))
    }

    /**
     * 判断是否可以或者不可以全选
     */
    private fun getEnabled() {
        // Select-all is checked only when the number of checked lines equals the number of valid
        // lines, and unchecked when no valid line exists. Checked invalid lines count too: 3 valid
        // lines all checked give 3 == 3 and the box is checked.
        if (isEdit) {
            var counts = 0
            var checks = 0
            for (item in mDatas) {
                if (!item.invalid) {
                    counts++
                }
                if (item.isEditChecked) {
                    checks++
                }
            }
            if (counts > 0) {
                requireView().findViewById<CheckBox>(R.id.cbx_all).isChecked = counts == checks
            } else {
                requireView().findViewById<CheckBox>(R.id.cbx_all).isChecked = false
            }
        } else {
            var counts = 0
            var checks = 0
            for (item in mDatas) {
                if (!item.invalid) {
                    counts++
                }
                if (item.isChecked) {
                    checks++
                }
            }
            if (counts > 0) {
                requireView().findViewById<CheckBox>(R.id.cbx_all).isChecked = counts == checks
            } else {
                requireView().findViewById<CheckBox>(R.id.cbx_all).isChecked = false
            }
        }
    }

    /**
     * 计算选中商品总价并同步选中状态
     */
    @SuppressLint("SetTextI18n")
    private fun getSumPrice() {
        // Sums salePrice × number over checked valid lines and rounds to cents. Example: 2 × 12.5
        // plus 3 × 1.99 gives 30.97, shown as "¥ 30.97" through addComma, and the button reads
        // "去结算(2)", counting lines rather than units.
        var sumPrice = 0.0
        var counts = 0
        for (item in mDatas) {
            item.isChecked
            item.invalid
            if (!item.invalid && item.isChecked) {
                counts++
            }
            if (item.isChecked && !item.invalid) {
                sumPrice += item.salePrice * item.number
            }
        }
        getEnabled()
        // Rounds to whole cents before formatting, so the shown total has exactly two decimals.
        val result = DecimalFormat("#0.00").format(Math.round(sumPrice * 100).toDouble() / 100)
        requireView().findViewById<TextView>(R.id.tv_total_price).text = "¥ " + StringUtils.addComma(result)
        requireView().findViewById<TextView>(R.id.tv_operate).text =
            AndroidUtil.toStringBuilder("去结算(", counts.toString(), ")")
        val checkedIds = ArrayList<String>()
        val uncheckedIds = ArrayList<String>()
        for (i in mDatas.indices) {
            if (mDatas[i].isChecked) {
                checkedIds.add(mDatas[i].id.toString())
            }
            if (!mDatas[i].isChecked) {
                uncheckedIds.add(mDatas[i].id.toString())
            }
        }

        if (checkedIds.isNotEmpty()) {
            setCheck(checkedIds.joinToString(","), true)
        }
        if (uncheckedIds.isNotEmpty()) {
            setCheck(uncheckedIds.joinToString(","), false)
        }
    }

    /**
     * 设置是否选中状态
     */
    private fun setCheck(ids: String, isCheck: Boolean) {
        // Replies are ignored; the local isChecked flags stay as set whatever the server answers.
        InLifeShopManager.INSTANCE.updateIsCheck(
            ids,
            isCheck,
            object : HttpPostAdapterListener<Any>() {
                override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                }
            })
    }

    /**
     * 删除购物车商品
     */
    private fun deleteItem(shopId: String) {
        // The parameter holds one or more comma-joined cart line ids, and inside this method it
        // hides the shopId field; a success reloads the whole cart.
        InLifeShopManager.INSTANCE.deleteCart(shopId, object : HttpPostAdapterListener<Any>() {
            override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                shopUpData()
            }
        })
    }

    /**
     * Requests the shipping fee for a total price and writes it into tv_free when the reply's data
     * object has a non-empty shippingFee.
     */
    private fun getFee(totalPrice: String) {
        InLifeShopManager.INSTANCE.shippingFee(totalPrice, object : HttpPostAdapterListener<Any>() {
            override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                activity ?: return

                if (result?.jsonData != null) {
                    val data = result.jsonData.optJSONObject("data")
                    val shippingFee = data.optString("shippingFee")
                    if (shippingFee.isNotEmpty()) {
                        requireView().findViewById<TextView>(R.id.tv_free).text =
                            AndroidUtil.toStringBuilder(
                                "配送费$shippingFee",
                                "元"
                            )
                    }
                }

            }
        })
    }

    /**
     * 结算，删除
     */
    private fun balanceAndDelete() {
        // Collects selected line ids for the current mode, comma-joined. In checkout mode
        // fetchFlag becomes 1 when any checked line has a non-zero selfMention value.
        val tempBuffer = StringBuilder()
        var fetchFlag = 0
        if (isEdit) {
            for (i in mDatas.indices) {
                if (mDatas[i].isEditChecked) {
                    tempBuffer.append(mDatas[i].id).append(",")
                }
            }
        } else {
            for (i in mDatas.indices) {
                if (mDatas[i].isChecked) {
                    tempBuffer.append(mDatas[i].id).append(",")
                    if (mDatas[i].selfMention != 0) {
                        fetchFlag = 1
                    }
                }
            }
        }

        if (tempBuffer.isNotEmpty()) {
            // Drops the trailing comma, e.g. "5,8," becomes "5,8".
            tempBuffer.deleteCharAt(tempBuffer.length - 1)
            val tv = requireView().findViewById<TextView>(R.id.tv_operate)
            // The button label, not isEdit, picks delete or checkout; onRightTextClick sets the
            // delete label and getSumPrice sets the checkout label.
            if ("删除" == tv.text.toString()) {
                //删除
                deleteItem(tempBuffer.toString())
            } else {
                //结算
                val bundle = Bundle()
                // Checkout converts the seller id to a long and opens InLifeOrderActivity on its
                // order-confirm page with the line ids and fetch flag.
                bundle.putLong("shopId", shopId!!.toLong())
                bundle.putString("cartLineIds", tempBuffer.toString())
                bundle.putString("fetch", fetchFlag.toString())
                bundle.putInt("type", InLifeOrderActivity.ORDER_CONFIRM_FRAGMENT)
                val it = Intent()
                it.putExtras(bundle)
                it.setClass(requireActivity(), InLifeOrderActivity::class.java)
                requireActivity().startActivity(it)
            }
        } else {
            // With nothing selected neither delete nor checkout runs, and only a toast shows.
            ToastUtils.showMessage("请选择商品")
        }
    }

}
