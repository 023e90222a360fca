/*
 * Shows the shop's personal page. On setup it wires click handlers and loads the user's profile
 * and order counts, opening login first when the user is signed out. It also fills a two-column
 * staggered grid with recommended goods, fetched a page at a time. GuessLike fetches page 1 and
 * resets pageNum, canLoadMore and orderBy; GuessLikeMore then reads and advances them on each
 * load-more. Adding to cart goes through an injected AddToCartListener plus an EventBus post. A
 * main-thread EventBus subscriber rewrites each listed item's cart count from CarNumStorage, with
 * registration done in getLayoutId and undone in onDestroy.
 */
package com.belromex.inlife.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.andview.refreshview.XRefreshView
import com.bumptech.glide.Glide
import com.belromex.R
import com.belromex.activity.FeedBackActivity
import com.belromex.activity.LoginActivity
import com.belromex.activity.SecondActivity
import com.belromex.inlife.activity.CollectCouponsActivity
import com.belromex.inlife.activity.GiftCardNewActivity
import com.belromex.inlife.activity.GiftPayActivity
import com.belromex.inlife.activity.InLifeAddressManagerActivity
import com.belromex.inlife.activity.InLifeMyinfromationActivity
import com.belromex.inlife.activity.InLifeOrderActivity
import com.belromex.inlife.activity.InLifeRedBagActivity
import com.belromex.inlife.activity.InLifeRefundGoodsActivity
import com.belromex.inlife.activity.InlifeGoodsDetailActivity
import com.belromex.inlife.activity.InvoiceCenterActivity
import com.belromex.inlife.activity.PromotionActivity
import com.belromex.inlife.activity.PromotionQrActivity
import com.belromex.inlife.adapter.InLifeIndexGuessAdapter
import com.belromex.inlife.adapter.SpacesItemDecoration
import com.belromex.inlife.manager.CarNumStorage
import com.belromex.inlife.manager.PersonalManager
import com.belromex.inlife.manager.SearchManager
import com.belromex.inlife.model.AddCarItemNum
import com.belromex.inlife.model.CarItemNum
import com.belromex.inlife.model.InLifeGuessGoodListInfo
import com.belromex.inlife.model.MapCarItemNum
import com.belromex.inlife.model.PersonInfo
import com.belromex.listener.AddToCartListener
import com.belromex.tools.AndroidUtil
import com.belromex.tools.DataUtil
import com.belromex.tools.DensityUtil
import com.belromex.tools.ImgUrlUtils
import com.belromex.tools.InLifeAddressCacheUtil
import com.belromex.tools.StatusBarUtil
import com.belromex.view.CircleImgView
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.utils.LoggerUtil
import rx_activity_result2.Result
import rx_activity_result2.RxActivityResult

/**
 * Instances made through newInstance carry a cart listener. Without one, addToCartListener stays
 * null and add-to-cart only posts the EventBus event.
 */
class InLifeMineFragment : BaseLazyFragment(), View.OnClickListener {
    var adapter: InLifeIndexGuessAdapter? = null
    var addToCartListener: AddToCartListener? = null
    /**
     * Set from each page's hasNextPage. GuessLikeMore checks it only after its own request has
     * returned.
     */
    private var canLoadMore = true //是否可以加载更多
    /**
     * Next page to request. It starts at 2 because GuessLike always asks for page 1 and then
     * resets this to 2.
     */
    private var pageNum = 2 //页数
    /**
     * Sort key taken from the first page's response and passed back on later page requests. It
     * stays empty until GuessLike succeeds.
     */
    private var orderBy = ""
    /**
     * Backing list for the adapter. GuessLike replaces it with the response's list object and
     * GuessLikeMore appends to it, so the adapter and updateCar work on the same items.
     */
    var goodsList: MutableList<InLifeGuessGoodListInfo.ItemPage.ItemData>? = ArrayList()
    /**
     * 猜你喜欢
     */
    private fun GuessLike() {
        // No request is made when there is no cached address or it has no seller id.
        val sellerAccountId = InLifeAddressCacheUtil.getInstance().getCurrentCacheAddress()?.sellerAccountId
        if (sellerAccountId != null) {
            // Page is always "1" and the sort key empty, so each call starts a fresh first page;
            // it is used both at start-up and on pull-down refresh.
            SearchManager.manager.guess(
                sellerAccountId,
                "1",
                "",
                object : HttpPostAdapterListener<InLifeGuessGoodListInfo>() {
                    override fun onResult(statusCode: Int, result: HttpResult<InLifeGuessGoodListInfo>) {
                        // The ?. chain skips stopping the spinner when the fragment has no view.
                        this@InLifeMineFragment.view?.findViewById<XRefreshView>(R.id.pull_view_main)?.stopRefresh()
                        val inLifeGuessGoodListInfo =
                            result.jsonResult.data
                        val list = inLifeGuessGoodListInfo.page
                        // Resetting to 2 makes the next load-more ask for the page after this one.
                        // For example, after two load-mores pageNum is 4, and a refresh brings it
                        // back to 2.
                        pageNum = 2
                        canLoadMore = list.hasNextPage
                        orderBy = list.orderBy
                        goodsList = list.list
                        // The click listener captures this page's list object. GuessLikeMore
                        // appends to that same object, so positions of later-loaded items still
                        // resolve through items.
                        goodsList?.let { items ->
                            adapter?.updateData(items)
                            adapter?.setOnTodayItemClickListener(object : InLifeIndexGuessAdapter.Companion.OnTodayItemClickListener {
                                override fun onTodayItemClick(position: Int) {
                                    // Opens the detail page only when the converted item id string
                                    // is non-empty.
                                    val itemId = items[position].itemId.toString()
                                    if (!TextUtils.isEmpty(itemId)) {
                                        val intent = Intent(
                                            context,
                                            InlifeGoodsDetailActivity::class.java
                                        )
                                        intent.putExtra("item_id", itemId)
                                        startActivity(intent)
                                    }
                                }

                                override fun addToCart(position: Int, startView: View) {
                                    val itemId = items[position].itemId.toString()
                                    // Login status 1 means signed in. Otherwise LoginActivity is
                                    // opened for a result, and the add is retried with the same
                                    // item and start view only when it returns RESULT_OK.
                                    if (DataUtil.getLoginStatus() == 1) {
                                        httpAddToCart(itemId, startView)
                                    } else {
                                        val intent = Intent(context, LoginActivity::class.java)
                                        RxActivityResult.on(context as? Activity)
                                            .startIntent(intent)
                                            .subscribe(Consumer<Result<Activity?>> { result ->
                                                if (result.resultCode() == Activity.RESULT_OK) {
                                                    httpAddToCart(itemId, startView)
                                                }
                                            })
                                    }
                                }
                            })
                        }
                        // Posted after the list reaches the adapter. The seller id is read again
                        // from the address cache rather than reusing sellerAccountId.
                        EventBus.getDefault().post(
                            MapCarItemNum(
                                InLifeAddressCacheUtil.getInstance().getCurrentCacheAddress()?.sellerAccountId
                            )
                        )
                    }
                })
        }
    }

    /**
     * 搜索更多
     */
    private fun GuessLikeMore() {
        val sellerAccountId = InLifeAddressCacheUtil.getInstance().getCurrentCacheAddress()?.sellerAccountId
        // Without a seller id the load-more spinner is stopped and nothing is fetched.
        if (sellerAccountId == null) {
            view?.findViewById<XRefreshView>(R.id.pull_view_main)?.stopLoadMore()
            return
        }
        // Requests the page held in pageNum, using the sort key saved from the first page.
        SearchManager.manager.guess(sellerAccountId, pageNum.toString(), orderBy, object : HttpPostAdapterListener<InLifeGuessGoodListInfo>() {
            override fun onResult(statusCode: Int, result: HttpResult<InLifeGuessGoodListInfo>) {
                // Responses that arrive after the view is gone are dropped, because requireView
                // below throws when there is no view.
                if (this@InLifeMineFragment.view == null) return
                val inLifeGuessGoodListInfo = result.jsonResult.data
                val list = inLifeGuessGoodListInfo.page
                // canLoadMore still holds the previous page's hasNextPage. When that was false,
                // the page just fetched is not added and a "no more" toast is shown instead.
                // Example: page 2 reports hasNextPage false, so it is appended and pageNum becomes
                // 3; the next pull-up fetches page 3 but only shows the toast.
                if (canLoadMore) {
                    canLoadMore = list.hasNextPage
                    pageNum++
                    goodsList?.addAll(list.list)
                    if (goodsList != null) {
                        adapter?.updateData(goodsList!!)
                    }
                    requireView().findViewById<XRefreshView>(R.id.pull_view_main).stopLoadMore()
                } else {
                    ToastUtils.showMessage("没有更多了")
                    requireView().findViewById<XRefreshView>(R.id.pull_view_main).stopLoadMore()
                }
                // Same seller event as in GuessLike, sent after every load-more response,
                // including the "no more" case.
                EventBus.getDefault().post(MapCarItemNum(InLifeAddressCacheUtil.getInstance().getCurrentCacheAddress()?.sellerAccountId))
            }
        })
    }

    /**
     * Fills name, order badges, red-packet count, gift-card amount, avatar and the promotion entry
     * from one profile request. It runs from initData after login and from every onResume while
     * signed in.
     */
    private fun getPersonalInfo() {

        PersonalManager.getManager().getPersonInfo(object : HttpPostAdapterListener<PersonInfo>() {
            override fun onResult(statusCode: Int, result: HttpResult<PersonInfo>) {
                if (this@InLifeMineFragment.view == null) return
                val personInfo = result.jsonResult.data
                requireView().findViewById<TextView>(R.id.tvMineName)?.text = personInfo.name

                setMyOrderNum(
                    requireView().findViewById<TextView>(R.id.tvWaitPaymentNum),
                    personInfo.awaitingPay
                )//待支付订单数量
                setMyOrderNum(
                    requireView().findViewById<TextView>(R.id.tvWaitDispatchNum),
                    personInfo.awaitingShip
                )//待发货订单
                setMyOrderNum(requireView().findViewById<TextView>(R.id.tvDispatchingNum), personInfo.shipping)//待收货订单
                setMyOrderNum(
                    requireView().findViewById<TextView>(R.id.tvRefundNum),
                    personInfo.progressDisputeJournalCount
                )//退款中
                // Counts of zero or below are shown as "0".
                requireView().findViewById<TextView>(R.id.tvRedPacketNum)?.text =
                     if (personInfo.redBagCount > 0) personInfo.redBagCount.toString() + "" else "0"
                requireView().findViewById<TextView>(R.id.tv_gift)?.text =
                    personInfo.giftCardAmount.toString()+""//礼品卡金额
                // The listener is replaced on each profile load, so the service entry dials the
                // most recently loaded phone number.
                requireView().findViewById<LinearLayout>(R.id.rlKefu)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            AndroidUtil.playPhone(context, personInfo.phoneNumber)
                        }

                    })
                // The avatar is shown only for a non-empty headImg, resolved through ImgUrlUtils.
                // Otherwise the view is made invisible while a bundled portrait is still loaded
                // into it.
                if (!TextUtils.isEmpty(personInfo.headImg) && null != requireView().findViewById<CircleImgView>(
                        R.id.ivMineHead
                    )
                ) {
                    val headImgUrl = ImgUrlUtils.saleImageUrl(personInfo.headImg)
                    requireView().findViewById<CircleImgView>(R.id.ivMineHead).visibility = View.VISIBLE
                    Glide.with(this@InLifeMineFragment).load(headImgUrl).into(requireView().findViewById(R.id.ivMineHead))
                } else {
                    requireView().findViewById<CircleImgView>(R.id.ivMineHead).visibility = View.INVISIBLE
                    Glide.with(this@InLifeMineFragment).load(com.belromex.inlife.R.mipmap.inlife_icon_mine_portrait).into(requireView().findViewById(R.id.ivMineHead))
                }
                // The promotion entry is visible only when isSpread is 1; any other value removes
                // it from the layout with GONE.
                if (personInfo.isSpread==1){
                    requireView().findViewById<LinearLayout>(R.id.rlPromotion)?.visibility=View.VISIBLE
                }else{
                    requireView().findViewById<LinearLayout>(R.id.rlPromotion)?.visibility=View.GONE
                }
            }
        })
    }

    /**
     * 添加到购物车
     * @param itemId
     * @param startView
     */
    internal fun httpAddToCart(itemId: String, startView: View?) {
        // Hands the actual add to the injected listener, then posts AddCarItemNum for EventBus
        // subscribers. The event is posted even when no listener is set.
        addToCartListener?.onAdd(itemId, startView)
        EventBus.getDefault().post(AddCarItemNum(itemId))
    }

    /**
     * Badge text is capped at "99+". Example: 150 shows "99+" with 35 as the fourth margin
     * argument, 5 shows "5" with 45, and 0 or any negative value hides the badge while keeping its
     * space.
     */
    private fun setMyOrderNum(tvNum: TextView?, num: Int) {
        if (num > 0) {
            if (num > 99) {
                tvNum?.text = "99+"
            } else {
                tvNum?.text = num.toString() + ""
            }

            if (num > 99){
                DensityUtil.getInstance().setViewMargin(tvNum,0,20,35,0)
            }else{
                DensityUtil.getInstance().setViewMargin(tvNum,0,20,45,0)
            }
            tvNum?.visibility = View.VISIBLE
        } else {
            tvNum?.visibility = View.INVISIBLE
        }

    }

    /**
     * Registers this fragment on EventBus while it supplies the layout, so updateCar receives
     * events; onDestroy unregisters it.
     */
    override fun getLayoutId(): Int {
        EventBus.getDefault().register(this)
        return R.layout.inlife_fragment_mine
    }

    /**
     * 初始化控件
     */
    override fun initData() {
        // Top padding equal to the status bar height keeps the header content below the status
        // bar.
        val height = StatusBarUtil.getStatusBarHeight(activity)
        requireView().findViewById<RelativeLayout>(R.id.rl_main).setPadding(0, height, 0, 0)
        requireView().findViewById<RelativeLayout>(R.id.rlLeftBack).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlMyOrder).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.rlManageAddress).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.rlRedPacket).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlWaitPayment).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlWaitDispatch).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlDispatching).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlRefund).setOnClickListener(this)
        requireView().findViewById<FrameLayout>(R.id.fl_my).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llGift).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.rlFeedback).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_payment_code).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.rlInvoice).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.rlPromotion).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlQr).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_coupons).setOnClickListener(this)
        // Signed-out users are sent to LoginActivity, and the profile is loaded only if login
        // returns RESULT_OK.
        if (DataUtil.getLoginStatus() == 1) {
            getPersonalInfo()
        } else {
            val intent = Intent(context, LoginActivity::class.java)
            RxActivityResult.on(context as? Activity)
                .startIntent(intent)
                .subscribe(Consumer<Result<Activity?>> { result ->
                    if (result.resultCode() == Activity.RESULT_OK) {
                        getPersonalInfo()
                    }
                })
        }

        // The first goods page is requested whatever the login state, since it depends only on the
        // cached address.
        GuessLike()
        // Auto refresh is off and auto load-more is on. Reaching the bottom calls GuessLikeMore
        // for the next page, while a pull-down calls GuessLike to start over at page 1.
        requireView().findViewById<XRefreshView>(R.id.pull_view_main).setAutoRefresh(false)
        requireView().findViewById<XRefreshView>(R.id.pull_view_main).setAutoLoadMore(true)
        requireView().findViewById<XRefreshView>(R.id.pull_view_main).setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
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
    }

    /**
     * 跳转到订单页面
     * @param count
     */
    fun jumpMyOrder(count: Int) {
        // index picks the order tab, 0 to 3 as passed from onClick, and type selects the order
        // fragment inside InLifeOrderActivity.
        val bundle = Bundle()
        bundle.putInt("index", count)
        bundle.putInt("type", InLifeOrderActivity.MY_ORDER_FRAGMENT)
        val intent = Intent()
        intent.putExtras(bundle)
        intent.setClass(requireActivity(), InLifeOrderActivity::class.java)
        requireActivity().startActivity(intent)
    }

    /**
     * Builds and returns a separate fragment with the listener set; the fragment this is called on
     * is left unchanged.
     */
    fun newInstance(addToCartListener: AddToCartListener): InLifeMineFragment {
        val fragment = InLifeMineFragment()
        fragment.addToCartListener = addToCartListener
        return fragment
    }

    /**
     * Matches the clicked view against each registered view by looking it up by id. A view that
     * matches none of them does nothing.
     */
    override fun onClick(v: View?) {
        if (v == requireView().findViewById<RelativeLayout>(R.id.rlLeftBack)) {
            val bundle = Bundle()
            // The type and index values are only forwarded in the bundle for SecondActivity to
            // read.
            bundle.putInt("type", 19)
            bundle.putInt("index", 1)
            val intent = Intent()
            intent.putExtras(bundle)
            intent.setClass(requireContext(), SecondActivity::class.java)
            startActivity(intent)
        }
        else if (v == requireView().findViewById<RelativeLayout>(R.id.rlMyOrder)) {
            // rlMyOrder opens tab 0, rlWaitPayment 1, rlWaitDispatch 2 and rlDispatching 3.
            // rlRefund opens its own activity instead of a tab.
            jumpMyOrder(0)
        } else if (v == requireView().findViewById<LinearLayout>(R.id.rlManageAddress)) {
            startActivity(Intent(context as Activity, InLifeAddressManagerActivity::class.java))
        } else if (v == requireView().findViewById<RelativeLayout>(R.id.rlWaitPayment)) {
            jumpMyOrder(1)
        } else if (v == requireView().findViewById<RelativeLayout>(R.id.rlWaitDispatch)) {
            jumpMyOrder(2)
        } else if (v == requireView().findViewById<RelativeLayout>(R.id.rlDispatching)) {
            jumpMyOrder(3)
        } else if (v == requireView().findViewById<RelativeLayout>(R.id.rlRefund)) {
            startActivity(Intent(activity, InLifeRefundGoodsActivity::class.java))
        } else if (v == requireView().findViewById<LinearLayout>(R.id.rlRedPacket)) {
            startActivity(Intent(activity, InLifeRedBagActivity::class.java))
        } else if (v == requireView().findViewById<FrameLayout>(R.id.fl_my)) {
            startActivity(Intent(activity, InLifeMyinfromationActivity::class.java))
        } else if (v == requireView().findViewById<LinearLayout>(R.id.llGift)) {
            startActivity(Intent(activity, GiftCardNewActivity::class.java))
        } else if (v == requireView().findViewById<TextView>(R.id.tv_payment_code)) {
            startActivity(Intent(activity, GiftPayActivity::class.java))
        } else if (v == requireView().findViewById<LinearLayout>(R.id.rlFeedback)) {
            startActivity(Intent(activity, FeedBackActivity::class.java))
        }else if (v==requireView().findViewById<LinearLayout>(R.id.rlInvoice)){
            startActivity(Intent(activity,InvoiceCenterActivity::class.java))
        }else if (v==requireView().findViewById<LinearLayout>(R.id.rlPromotion)) {
            startActivity(Intent(activity,PromotionActivity::class.java))
        }else if (v==requireView().findViewById<RelativeLayout>(R.id.rlQr)){
            startActivity(Intent(activity,PromotionQrActivity::class.java))
        }else if (v==requireView().findViewById<ImageView>(R.id.iv_coupons)) {
            startActivity(Intent(activity,CollectCouponsActivity::class.java))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in getLayoutId, so no EventBus events reach this fragment
        // after destruction.
        EventBus.getDefault().unregister(this)
    }


    override fun onResume() {
        super.onResume()
        // Refreshes the profile and badges each time the page resumes, but only while signed in;
        // the signed-out case is handled in initData.
        if (DataUtil.getLoginStatus() == 1)
            getPersonalInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is built with the application context. The !! throws if the fragment has no
        // activity at this point.
        adapter = InLifeIndexGuessAdapter(activity?.applicationContext!!)
        val guessLayoutManager = StaggeredGridLayoutManager(
            2,
            StaggeredGridLayoutManager.VERTICAL
        )
        requireView().findViewById<RecyclerView>(R.id.lvGoods).layoutManager = guessLayoutManager
        requireView().findViewById<RecyclerView>(R.id.lvGoods).adapter = adapter
        // The grid does not take part in nested scrolling with its parent views.
        requireView().findViewById<RecyclerView>(R.id.lvGoods).isNestedScrollingEnabled = false
        // 10 is passed as the spacing value to SpacesItemDecoration.
        requireView().findViewById<RecyclerView>(R.id.lvGoods).addItemDecoration(
            SpacesItemDecoration(
                activity?.applicationContext,
                10
            )
        )
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // isFirst, which comes from the base class, is set back to true whenever the page becomes
        // hidden.
        if (!isVisibleToUser) {
            isFirst = true
        }
    }

    /**
     * 监听商品添加购物车信息更新数量
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCar(message: CarItemNum) {
        // The storage key is the seller id followed directly by the item id. For example, seller
        // "S1" and item 42 give "S142".
        val address = InLifeAddressCacheUtil.getInstance().getCurrentCacheAddress()?.sellerAccountId
        if (goodsList != null) {
            for (itemData in goodsList!!) {
                // Overwrites each item's num with the stored count, so every listed item reflects
                // CarNumStorage, not just the one whose count changed.
                val carNum = CarNumStorage.getCarNum(address + itemData.itemId)
                itemData.num = carNum
            }
        }
        if (adapter != null) {
            // A full refresh is used because any item's count may have changed.
            adapter!!.notifyDataSetChanged()
        }
    }
}
