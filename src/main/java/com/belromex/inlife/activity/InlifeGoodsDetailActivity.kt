/*
 * Shows one product's detail page, loads a two-column list of suggested products below it, and
 * lets the user buy, share or join a group deal. initData wires the views and then starts two
 * requests: initHttp fetches the detail, and GuessLike fetches the first suggestion page. initHttp
 * fills the page from the result, sets up the activity-specific price block and its countdown, and
 * picks a default SKU. The purchase path runs from a button to showSkuSelectWindow, then
 * addToCart, then httpAddToCart. The loaded response, the chosen SKU, the one shared countdown
 * timer and the suggestion paging counters are kept in fields that these steps read and overwrite.
 * EventBus carries cart-count updates in and out, so the activity must stay registered from
 * initData until onDestroy.
 */
package com.belromex.inlife.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.andview.refreshview.XRefreshView
import com.bumptech.glide.Glide
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.belromex.R
import com.belromex.activity.ImagesActivity
import com.belromex.activity.LoginActivity
import com.belromex.activity.SwipeBackActivity
import com.belromex.app.UrlConstants
import com.belromex.inlife.adapter.GoodsDetailDescAdapter
import com.belromex.inlife.adapter.GoodsDetailGroupAdapter
import com.belromex.inlife.adapter.InLifeIndexGuessAdapter
import com.belromex.inlife.adapter.SpacesItemDecoration
import com.belromex.inlife.adapter.WebDescAdapter2
import com.belromex.inlife.manager.CarNumStorage
import com.belromex.inlife.manager.GiftManager
import com.belromex.inlife.manager.InLifeShopManager
import com.belromex.inlife.manager.SearchManager
import com.belromex.inlife.manager.WxShareUtil
import com.belromex.inlife.model.AddCarItemNum
import com.belromex.inlife.model.CarItemNum
import com.belromex.inlife.model.CarSizeNum
import com.belromex.inlife.model.CarUpdate
import com.belromex.inlife.model.GoodDetailData
import com.belromex.inlife.model.InLifeGuessGoodListInfo
import com.belromex.inlife.model.MapCarItemNum
import com.belromex.inlife.model.ShareBean
import com.belromex.inlife.model.SkuStatus
import com.belromex.inlife.model.ToCombinationBean
import com.belromex.inlife.popupwindow.ShareView
import com.belromex.inlife.view.CenterAlignImageSpan
import com.belromex.tools.AndroidUtil
import com.belromex.tools.DataUtil
import com.belromex.tools.DensityUtil
import com.belromex.tools.GsonUtil
import com.belromex.tools.ImgUrlUtils
import com.belromex.tools.InLifeAddressCacheUtil
import com.belromex.tools.StatusBarUtil
import com.belromex.tools.TimeUtils
import com.belromex.view.CyclicViewPager
import com.belromex.view.ObservableScrollView
import com.belromex.widget.GoodsDetailSkuPopupWindow
import com.belromex.zxing.CodeUtil

import java.util.ArrayList

import kotlinx.android.synthetic.main.inlife_activity_goods_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kymjs.kjframe.db.utils.LogUtils
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtil
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.utils.DensityUtils
import org.kymjs.kjframe.utils.LoggerUtil

import rx_activity_result2.RxActivityResult

/**
 * Screen for one item, whose id arrives as the "item_id" intent extra; clicks from every
 * registered view are routed through widgetClick.
 */
class InlifeGoodsDetailActivity : SwipeBackActivity() {
    /**
     * The SKU popup calls onClickSkuItem each time a spec is picked and calls onAddToCart from its
     * confirm action; showSkuSelectWindow supplies the only implementation shown here.
     */
    companion object {
        /**
         * 选择规格的回调
         */
        interface OnClickSkuItemListener {
            /**
             * 当选择好规格后 点击加入购物车
             */
            fun onAddToCart()

            /**
             * @param selectSkuByUser  已选择的规格
             * @param specTip          已选择规格的提示文字
             */
            fun onClickSkuItem(selectSkuByUser: GoodDetailData.SkuMapItem?, specTip: String?)
        }
    }

    /**
     * Set from the intent in initHttp; onStart compares it with the intent's extra to decide
     * whether the page must be reloaded.
     */
    var itemId: String? = null
    /**
     * Item detail from the last successful load; it stays null until then, and stays null when the
     * server returns no detail. Popup, share and carousel code dereference it with !!.
     */
    var response: GoodDetailData.ItemDetail? = null
    lateinit var descAdapter: GoodsDetailDescAdapter
    lateinit var webDescAdapter: WebDescAdapter2
    /**
     * Created on the first showSkuSelectWindow call and reused after that; a later reload through
     * initHttp does not recreate it.
     */
    var skuWindow: GoodsDetailSkuPopupWindow? = null
    /**
     * SKU that add-to-cart sends. It is set to a default in initHttp, by the popup callback, or by
     * the no-spec branch of showSkuSelectWindow. setPageSkuText clears it when its stockNum is 0,
     * and httpAddToCart does nothing while its id is null.
     */
    var selectSkuByUser: GoodDetailData.SkuMapItem? = null
    /**
     * Product id sent to the share-image request; it is the text "null" when the detail has no
     * sellerItem id.
     */
    var sellerItemId = ""
    /**
     * When this is "1" (intent extra "type"), the live-purchase block is chosen before any
     * itemType branch.
     */
    var type = ""
    var activityId = ""
    /**
     * The seckill and group branches share this single timer; each cancels the old one before
     * replacing it, and onDestroy cancels the last one.
     */
    private var countDownTimer : CountDownTimer? = null
    /**
     * Copied from hasNextPage after each page is appended; once it is false, later load-more
     * responses are dropped and the "no more" toast is shown.
     */
    var canLoadMore = true
    /**
     * Starts at 2 because GuessLike always requests page "1"; GuessLikeMore increments it after
     * each page it appends.
     */
    var pageNum = 2
    /**
     * Sort value sent only with load-more requests; GuessLike sends an empty string.
     */
    var orderBy = ""
    /**
     * Expanded state of the property list, toggled by ll_up.
     */
    var isUp = false
    var adapter: InLifeIndexGuessAdapter? = null
    /**
     * Shared suggestion list: GuessLike replaces its contents, GuessLikeMore appends to it, and
     * updateCar rewrites each entry's num.
     */
    var goodsList: MutableList<InLifeGuessGoodListInfo.ItemPage.ItemData>? = ArrayList()

    /**
     * Sets up the suggestion grid and the refresh container, then loads page 1 for the cached
     * shop. Later pages arrive through the onLoadMore callback registered here.
     */
    private fun GuessLike() {
        adapter = InLifeIndexGuessAdapter(this)
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        lvGoods.layoutManager = layoutManager
        lvGoods.adapter = adapter
        // With nested scrolling off, the grid moves with the enclosing scroll view and does not
        // scroll on its own.
        lvGoods.isNestedScrollingEnabled = false
        lvGoods.addItemDecoration(SpacesItemDecoration(this,10))
        pull_view_main?.setMoveForHorizontal(true)
        // Pull-down refresh is off and only automatic load-more is on, so onLoadMore is the
        // callback that normally fires.
        pull_view_main.setPullRefreshEnable(false) //禁止下拉刷新
        pull_view_main.setAutoRefresh(false) // 自动刷新
        pull_view_main.setAutoLoadMore(true) // 自动加载
        pull_view_main.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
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
        val addressInfo = InLifeAddressCacheUtil.getInstance().currentCacheAddress
        val shopId = addressInfo?.sellerAccountId
        // With no cached shop, no request is sent and the grid stays empty.
        if (shopId != null) {
            SearchManager.getManager()
                .guessForGoods(shopId, "1", "", itemId.toString(), object : HttpPostAdapterListener<InLifeGuessGoodListInfo>() {
                    override fun onResult(statusCode: Int, result: HttpResult<InLifeGuessGoodListInfo>?) {
                        // A missing result, data or page ends the handler silently, and the
                        // current list is kept.
                        val itemPage = result?.jsonResult?.data?.page ?: return
                        // Page 1 replaces the list instead of appending, so the list is not filled
                        // twice.
                        goodsList?.clear()
                        goodsList?.addAll(itemPage.list)
                        goodsList?.let { adapter?.updateData(it) }
                    }
                })
        }

    }

    /**
     * Fetches page pageNum and appends it. Every outcome ends with stopLoadMore, so the refresh
     * view always leaves its loading state.
     */
    private fun GuessLikeMore() {
        val shopId = InLifeAddressCacheUtil.getInstance().currentCacheAddress?.sellerAccountId
        if (shopId == null) {
            // Without a shop, the loading indicator is stopped here, because no request is made
            // that could stop it later.
            pull_view_main.stopLoadMore()
            return
        }
        SearchManager.getManager().guessForGoods(
            shopId,
            pageNum.toString(),
            orderBy,
            itemId.toString(),
            object : HttpPostAdapterListener<InLifeGuessGoodListInfo>() {
                override fun onFailResult(statusCode: Int, result: HttpResult<InLifeGuessGoodListInfo>?) {
                    super.onFailResult(statusCode, result)
                    pull_view_main.stopLoadMore()
                }

                override fun onOtherResult(result: HttpResult<InLifeGuessGoodListInfo>?) {
                    super.onOtherResult(result)
                    pull_view_main.stopLoadMore()
                }

                override fun onResult(statusCode: Int, result: HttpResult<InLifeGuessGoodListInfo>?) {
                    // The !! chain throws if the result, jsonResult or data is null.
                    val itemPage = result!!.jsonResult.data.page
                    // Trace: GuessLike loads page 1 and pageNum is 2. The first load-more gets
                    // page 2 with hasNextPage false, so canLoadMore becomes false and pageNum
                    // becomes 3. The next load-more still requests page 3, but that response is
                    // discarded and the toast is shown.
                    if (canLoadMore) {
                        canLoadMore = itemPage.hasNextPage
                        pageNum++
                        goodsList?.addAll(itemPage.list)
                        if (goodsList != null && adapter != null) {
                            adapter!!.updateData(goodsList!!)
                        }
                        pull_view_main.stopLoadMore()
                    } else {
                        ToastUtils.showMessage("没有更多了")
                        pull_view_main.stopLoadMore()
                    }
                }
            })
    }

    /**
     * 添加到购物车
     */
    private fun addToCart() {
        // At login status 1 the request goes out at once. Otherwise the login screen opens, and
        // the add is retried only if that screen returns RESULT_OK; cancelling login drops the
        // add.
        if (DataUtil.getLoginStatus() == 1) {
            httpAddToCart()
        } else {
            val intent = Intent(this, LoginActivity::class.java)
            RxActivityResult.on(this).startIntent(intent).subscribe { result ->
                if (result.resultCode() == Activity.RESULT_OK) {
                    httpAddToCart()
                }
            }
        }
    }

    /**
     * 我要分享
     */
    private fun groupShare(groupId: String) {
        // Gets a share image and title for a group and shows the share popup; the loading dialog
        // is closed on success, failure and other results.
        showCustomDialog(R.string.loading)
        InLifeShopManager.INSTANCE
            .getGroupShare(groupId, object : HttpPostAdapterListener<ShareBean>() {
                override fun onResult(statusCode: Int, result: HttpResult<ShareBean>) {
                    dismissCustomDialog()
                    // toString turns a missing value into the text "null", so the share always
                    // receives a String.
                    val shareUrl = result.jsonResult?.data?.shareUrl.toString()
                    val shareTitle = result.jsonResult?.data?.shareTitle.toString()
                    val shareView = ShareView(this@InlifeGoodsDetailActivity)
                    shareView.setWxClick(View.OnClickListener {
                        LogUtils.i("微信分享")
                        // The mini-program path carries the groupId and the cached shop id; string
                        // concatenation writes "null" when there is no address.
                        WxShareUtil.shareWX(this@InlifeGoodsDetailActivity,ImgUrlUtils.saleImageUrl(shareUrl),"/pages/pintuan/share/index?groupId=$groupId&shopId=" + InLifeAddressCacheUtil.getInstance().currentCacheAddress?.sellerAccountId, shareTitle)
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

    /**
     * http添加商品到购物车
     */
    private fun httpAddToCart() {
        // Without a chosen SKU id, this returns before the dialog opens and before any cart event
        // is posted.
        if (selectSkuByUser?.id == null) return
        showCustomDialog(R.string.loading)
        // AddCarItemNum is posted before the request and whatever its outcome; CarUpdate below is
        // posted only on success.
        EventBus.getDefault().post(AddCarItemNum(itemId.toString()))
        if (selectSkuByUser != null && selectSkuByUser!!.id != null) {
            // Always adds a quantity of 1 of the chosen SKU.
            InLifeShopManager.INSTANCE.shopCart(
                selectSkuByUser!!.id!!,
                1,
                object : HttpPostAdapterListener<Any>() {
                    override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                        ToastUtils.showMessage(getString(R.string.add_to_cart_success))
                        dismissCustomDialog()
                        // Success also closes the SKU popup when the add came from it.
                        skuWindow?.dismiss()
                        EventBus.getDefault().post(CarUpdate(""))
                    }

                    override fun onFailResult(statusCode: Int, result: HttpResult<Any>?) {
                        super.onFailResult(statusCode, result)
                        ToastUtils.showMessage(getString(R.string.add_to_cart_failed))
                        dismissCustomDialog()
                    }

                    override fun onOtherResult(result: HttpResult<Any>?) {
                        super.onOtherResult(result)
                        ToastUtils.showMessage(result?.msg)
                        dismissCustomDialog()
                    }
                })
        }
    }

    /**
     * Shows the list of open groups when logVoList has entries and hides it when the list is
     * empty. Tapping a row goes through toCombination with that row's groupId. A null
     * combinationVo leaves ll_group as it was.
     */
    private fun initGroupAdapter(combinationVo: GoodDetailData.CombinationVo?, newUser: Int) {
        if (combinationVo != null) {
            if (combinationVo.logVoList == null || combinationVo.logVoList.isEmpty()) {
                ll_group?.visibility = View.GONE
            } else {
                ll_group?.visibility = View.VISIBLE
                val infoList = combinationVo.logVoList
                val adapter = GoodsDetailGroupAdapter(this, infoList)
                rv_group?.layoutManager = LinearLayoutManager(this)
                rv_group?.adapter = adapter
                rv_group?.isNestedScrollingEnabled = false
                adapter.setOnItemClickListener(object : GoodsDetailGroupAdapter.Companion.OnItemClickListener {
                    override fun onItemClick(position: Int, groupId: String) {
                        toCombination(groupId, combinationVo.combinationId.toString(),combinationVo.itemId.toString())
                    }

                })
            }
        }
    }

    /**
     * Builds and registers a WeChat API object on every read, and returns only whether the WeChat
     * app is installed.
     */
    private val isWxAppInstalledAndSupported: Boolean
        private get() {
            /**
             * 参数1：Activity Context
             * 参数2：APP_ID
             */
            // 通过WXAPIFactory将我们的appId注册到微信中
            val iwxApi: IWXAPI = WXAPIFactory.createWXAPI(this,null) //注册appId
            iwxApi.registerApp("YOUR_WECHAT_APP_ID")
            return iwxApi.isWXAppInstalled
        }

    /**
     * Updates the spec row from the popup or from initHttp. A non-empty tip loses its last
     * character: the default-spec text "Red, L, " is trimmed to "Red, L," and then shown as "Red,
     * L". An empty tip shows the prompt.
     */
    private fun setPageSkuText(specTip: String?) {
        // An out-of-stock selection is dropped here, so httpAddToCart will not send it.
        if (selectSkuByUser != null && selectSkuByUser!!.stockNum == 0) this.selectSkuByUser = null
        if (TextUtils.isEmpty(specTip)) {
            tvSelectSpecTip?.text = "请选择 规格"
            tvSpecValue?.text = ""
        } else {
            tvSelectSpecTip?.text = "已选择"
            tvSpecValue?.text = specTip!!.substring(0, specTip.length - 1)
        }
    }

    /**
     * Makes the status bar transparent, pads the title bar below it, and fades the bar in while
     * the page scrolls. Two icon sets cross-fade: one is visible over the image at the top, the
     * other over the opaque bar.
     */
    private fun setPageTitleBar() {
        StatusBarUtil.transparencyBar(this)
        StatusBarUtil.setStatusTextColorBlack(this.window)
        val statusBarHeight = StatusBarUtil.getStatusBarHeight(this)
        rlTitle.setPadding(
            0,
            statusBarHeight + DensityUtils.dip2px(this, 10f),
            0,
            DensityUtils.dip2px(this, 10f)
        )
        // Scroll distance at which the bar becomes fully opaque: the screen width minus 44 dp.
        val statusBarThreshold =
            DensityUtil.getInstance().screenW - DensityUtil.getInstance().dip2px(44f)
        // mutate gives this view's background its own drawable state, so changing its alpha does
        // not affect other users of the same resource.
        rlTitle.background.mutate().alpha = 0
        tvPageTitle.alpha = 0f
        scrollView.setScrollViewListener(object : ObservableScrollView.Companion.ScrollViewListener {
            override fun onScrollChanged(
                scrollView: ObservableScrollView,
                x: Int,
                y: Int,
                oldx: Int,
                oldy: Int
            ) {
                // Integer fade: with a threshold of 1000 px, y = 300 gives 255*290/990 = 74, and y
                // = 800 gives 203. Any y at or below 10 gives 0.
                val alphaVal: Int = if (y >= statusBarThreshold) {
                    255
                } else {
                    (255 * (y - 10) / (statusBarThreshold - 10)).let { if (it <= 0) 0 else it }
                }
                rlTitle.background.mutate().alpha = alphaVal
                // Below half opacity the first icon set fades out: at alpha 74 it sits at
                // (255-148)/255, about 0.42, and the second set stays hidden. Above half opacity
                // the second set fades in: at 203 it reaches (406-255)/255, about 0.59.
                if (alphaVal < 127) {
                    ivBackFinish.alpha = (((255 - alphaVal * 2).toFloat()) / 255)
                    ivShareProduct.alpha = ((255 - alphaVal * 2).toFloat()) / 255
                    ivBackFinish2.alpha = (0F)
                    ivShareProduct2.alpha = (0f)
                } else {
                    ivBackFinish.alpha = (0F)
                    ivShareProduct.alpha = 0f
                    ivBackFinish2.alpha = (((alphaVal * 2 - 255).toFloat()) / 255)
                    ivShareProduct2.alpha = ((alphaVal * 2 - 255).toFloat()) / 255
                }
                // The words on the icons fade with their icons.
                tv_ivBackFinish_word.alpha = ivBackFinish.alpha
                tv_ivShareProduct_word.alpha = ivShareProduct.alpha
                tv_ivBackFinish2_word.alpha = ivBackFinish2.alpha
                tv_ivShareProduct2_word.alpha = ivShareProduct2.alpha
                // The page title fades in step with the bar background.
                tvPageTitle.alpha = (alphaVal.toFloat()) / 255
            }
        })
    }

    /**
     * 微信朋友圈分享
     */
    private fun shareWXTimeLine(shareUrl: String?) {
        val shopId = InLifeAddressCacheUtil.getInstance().currentCacheAddress?.sellerAccountId
        WxShareUtil.shareWX(this@InlifeGoodsDetailActivity,ImgUrlUtils.saleImageUrl(shareUrl),"/pages/item/detail/detail?itemId=$itemId&shopId=$shopId",response?.sellerItem?.name.toString())
    }

    /**
     * 选择规格弹出框（如果后台未配置规格，则直接加入购物车）
     */
    private fun showSkuSelectWindow() {
        // If the item has spec groups, the popup opens and the selection is made there. Otherwise
        // the default SKU from a null spec key is taken and added to the cart at once.
        if (response?.skuPropertyVOList != null && response?.skuPropertyVOList!!.size > 0) {
            // The popup is given the response present at its first creation, and reuse keeps its
            // state between opens.
            if (skuWindow == null) {
                skuWindow = GoodsDetailSkuPopupWindow(
                    this,
                    rootMain,
                    response!!,
                    object : OnClickSkuItemListener {
                        override fun onAddToCart() {
                            addToCart()
                        }

                        override fun onClickSkuItem(
                            selectSkuByUser: GoodDetailData.SkuMapItem?,
                            specTip: String?
                        ) {
                            this@InlifeGoodsDetailActivity.selectSkuByUser = selectSkuByUser
                            setPageSkuText(specTip?.trim())
                        }
                    })
            }
            skuWindow?.show()
        } else {
            // The SKU is passed through GsonUtil's bean-to-JSON and JSON-to-bean calls before it
            // is stored.
            selectSkuByUser = GsonUtil.parseJsonWithGson<GoodDetailData.SkuMapItem>(
                GsonUtil.beanToJson<GoodDetailData.SkuMapItem>(
                    response?.getItemSkuIdFromSkuMap(
                        null
                    )
                ) , GoodDetailData.SkuMapItem::class.java
            )
            addToCart()
        }


    }

    /**
     * Asks for this product's share image first; the popup's WeChat action checks that WeChat is
     * installed before it shares.
     */
    private fun showSocialShareWindow() {
        showCustomDialog(R.string.loading)
        InLifeShopManager.INSTANCE
            .getGoodDetailImg(sellerItemId, object : HttpPostAdapterListener<ShareBean>() {
                override fun onResult(statusCode: Int, result: HttpResult<ShareBean>) {
                    dismissCustomDialog()
                    val shareUrl = result.jsonResult?.data?.shareUrl
                    val shareView = ShareView(this@InlifeGoodsDetailActivity)
                    shareView.setWxClick(View.OnClickListener {
                        LogUtils.i("微信分享")
                        if (!isWxAppInstalledAndSupported) {
                            ToastUtils.showMessage("您尚未安装微信，或微信版本过低")
                        } else {
                            shareWXTimeLine(shareUrl)
                        }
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

    /**
     * 立即参团
     */
    private fun toGroupConfirm(groupId: String, combinationId: String, itemId: String) {
        val addressInfo = InLifeAddressCacheUtil.getInstance().currentCacheAddress
        val shopId = addressInfo?.sellerAccountId
        val bundle = Bundle()
        if (shopId != null) {
            bundle.putLong("shopId", shopId.toLong())
        }
        bundle.putString("groupId", groupId)
        bundle.putString("combinationId", combinationId)
        bundle.putString("itemId", itemId)
        bundle.putString("fetch", "0")
        bundle.putInt("isGroup", 1)
        bundle.putInt("type", InLifeOrderActivity.ORDER_CONFIRM_FRAGMENT)
        val intent = Intent()
        intent.putExtras(bundle)
        intent.setClass(this, InLifeOrderActivity::class.java)
        startActivity(intent)
    }

    /**
     * 返回首页
     */
    private fun toHome() {
        val intent = Intent(this, InLifeMainActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("state", 0)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Sets the cart badge in both title-bar sets; this runs only at login status 1. parseInt
     * throws if the message is not an integer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getCartSize(message: CarSizeNum) {
        if (DataUtil.getLoginStatus() == 1) {
            if (ivCornerMark != null) ivCornerMark.setNum(Integer.parseInt(message.message))
            if (ivCornerMark2 != null) ivCornerMark2.setNum(Integer.parseInt(message.message))
        }
    }

    /**
     * Registers with EventBus first, so cart-count events sent during loading are received. The
     * adapters must exist before initHttp, because its callback calls descAdapter.updateData and
     * an unset lateinit would throw.
     */
    override fun initData() {
        EventBus.getDefault().register(this)
        setPageTitleBar()
        ivBackFinish.setOnClickListener(this)
        ivShareProduct.setOnClickListener(this)
        ivBackFinish2.setOnClickListener(this)
        ivShareProduct2.setOnClickListener(this)
        ivShare.setOnClickListener(this)
        ll_share.setOnClickListener(this)
        lySelectSpec.setOnClickListener(this)
        rlCart.setOnClickListener(this)
        rlCart2.setOnClickListener(this)
        btnAddToCart.setOnClickListener(this)
        btnAddToCart2.setOnClickListener(this)
        descAdapter = GoodsDetailDescAdapter(this)
        lvGoodDetail.adapter = descAdapter
        webDescAdapter = WebDescAdapter2(this)
        lvWebDesc.adapter = webDescAdapter
        initHttp()
        GuessLike()
    }


    /**
     * Reads the intent extras and loads the detail. It is called from initData, from onStart when
     * the item id changed, and from both countdowns when they finish, so every step here must
     * rebuild the page from any earlier state.
     */
    fun initHttp() {
        itemId = getIntent().getStringExtra("item_id")
        if (getIntent().getStringExtra("type") != null) {
            type = getIntent().getStringExtra("type")
        }
        if (getIntent().getStringExtra("activityId") != null) {
            activityId = getIntent().getStringExtra("activityId")
        }
        // An empty id only shows a toast; no dialog or request is started, and the screen stays
        // open.
        if (TextUtils.isEmpty(itemId)) {
            ToastUtils.showMessage("商品id不能为空")
            return
        }
        val shopId = InLifeAddressCacheUtil.getInstance().currentCacheAddress?.sellerAccountId
        // Without a cached shop the detail cannot be requested, so the screen closes.
        if (TextUtils.isEmpty(shopId)) {
            finish()
            return
        }
        // Announces the current shop to cart listeners before the detail arrives.
        EventBus.getDefault().post(MapCarItemNum(shopId))
        showCustomDialog(R.string.loading)
        shopId?.let {
            InLifeShopManager.INSTANCE
                .getGoodDetailInfo(it, itemId.toString(), type, activityId, object : HttpPostAdapterListener<GoodDetailData>() {
                    override fun onResult(statusCode: Int, result: HttpResult<GoodDetailData>?) {
                        dismissCustomDialog()
                        // The !! throws if the result is null; a null itemDetail shows the toast
                        // and leaves the loading state of the page as it was.
                        response = result!!.jsonResult.data.itemDetail
                        if (response == null) {
                            ToastUtil.getInstance().showToast("很抱歉，商品不存在")
                            return
                        }
                        sellerItemId = response?.sellerItem?.id.toString()
                        // Button text is reset on each load, so a reload after a state change
                        // starts from the normal label.
                        btnAddToCart?.setText(getString(R.string.add_to_cart))
                        btnAddToCart2?.setText(getString(R.string.add_to_cart))
                        // Only the first matching case applies: status 0 wins over -1, and both
                        // win over stockNum 0. An item that is off the shelf and also has zero
                        // stock shows the off-shelf text.
                        if (response?.sellerItem?.status == 0) {
                            btnAddToCart?.setText("已下架")
                            btnAddToCart.setBackgroundResource(R.drawable.login_gray_btn2)
                            btnAddToCart.setClickable(false)
                            btnAddToCart2?.setText("已下架")
                            btnAddToCart2?.setBackgroundResource(R.drawable.login_gray_btn2)
                            btnAddToCart2?.setClickable(false)
                            btnAddToCart2?.setTextColor(
                                Color.parseColor("#ffffff")
                            )
                            lySelectSpec?.setVisibility(View.GONE)
                            lyLighting?.setVisibility(View.GONE)
                        } else if (response?.sellerItem?.status == -1) {
                            btnAddToCart?.setText("不在配送范围")
                            btnAddToCart.setBackgroundResource(R.drawable.login_gray_btn2)
                            btnAddToCart.setClickable(false)
                            btnAddToCart2?.setText("不在配送范围")
                            btnAddToCart2.setBackgroundResource(R.drawable.login_gray_btn2)
                            btnAddToCart2?.setTextColor(
                                Color.parseColor("#ffffff")
                            )
                            btnAddToCart2.setClickable(false)
                            lySelectSpec?.setVisibility(View.GONE)
                            lyLighting?.setVisibility(View.GONE)
                        } else if (response?.sellerItem?.stockNum == 0) {
                            btnAddToCart?.setText("商品已售完")
                            btnAddToCart.setBackgroundResource(R.drawable.login_gray_btn2)
                            btnAddToCart.setClickable(false)
                            btnAddToCart2?.setText("商品已售完")
                            btnAddToCart2.setBackgroundResource(R.drawable.login_gray_btn2)
                            btnAddToCart2?.setTextColor(Color.parseColor("#ffffff"))
                            btnAddToCart2.setClickable(false)
                        }
                        (vpGoods as CyclicViewPager<GoodDetailData.ItemImage>).setCyclicModels(false,response?.itemImageList,
                            object : CyclicViewPager.OnCreateViewListener<GoodDetailData.ItemImage> {
                                override fun createChildView(
                                    viewModels: MutableList<GoodDetailData.ItemImage>,
                                    position: Int,
                                    inflater: LayoutInflater
                                ): View {
                                    val view: View = inflater.inflate(R.layout.item_goods_detail_carousel, null)
                                    val ivCarousel: ImageView = view.findViewById(R.id.ivCarousel)
                                    val url = ImgUrlUtils.saleImageUrl(viewModels[position].imageKey)
                                    Glide.with(this@InlifeGoodsDetailActivity).load(url).into(ivCarousel)
                                    view.setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(v: View?) {
                                            val intent = Intent(this@InlifeGoodsDetailActivity, ImagesActivity::class.java)
                                            val list = ArrayList<String>()
                                            // The viewer gets every image, built as the read base
                                            // URL plus imageKey, and starts at the tapped
                                            // position.
                                            for (image in response!!.itemImageList!!) {
                                                list.add(UrlConstants.getImageUrlRead() + image.imageKey!!)
                                            }
                                            intent.putExtra("urls", list)
                                            intent.putExtra("currentItem", position)
                                            startActivity(intent)
                                            if (Build.VERSION.SDK_INT >= 5)
                                                overridePendingTransition(R.anim.activity_scale_in, 0)
                                        }
                                    })
                                    return view
                                }
                            })
                        // The !! requires the detail to carry an image list; the indicator then
                        // starts at "1/N".
                        setIndicator(response?.itemImageList!!)
                        tvGoodTitle?.setText(response?.sellerItem?.name)
                        tvGoodSubTitle?.setText(response?.sellerItem?.brief)
                        tvGoodPrice?.setText(response?.sellerItem?.price)
                        // All activity blocks are hidden first, and the branch below shows only
                        // the one that matches.
                        rl_seckill.setVisibility(View.GONE)
                        rl_discount.setVisibility(View.GONE)
                        rl_top.setVisibility(View.GONE)
                        rl_group.setVisibility(View.GONE)
                        rl_group_bottom.setVisibility(View.GONE)
                        rl_livebuy.setVisibility(View.GONE)
                        tvGoodLivePrice.setVisibility(View.GONE)
                        // A subtitle that contains both 满 and 减 is split on commas into tags:
                        // "满50减5,满100减15" gives two labels. A subtitle without both characters
                        // leaves labelsTag as it was.
                        if (!TextUtils.isEmpty(response?.sellerItem?.activitySubtitle)) {
                            val data = response!!.sellerItem!!.activitySubtitle!!
                            if (data.contains("满") && data.contains("减")) {
                                val datas: List<String> = data.split(",")
                                if (datas.isNotEmpty()) {
                                    labelsTag.setVisibility(View.VISIBLE)
                                    labelsTag.setLabels(datas)
                                } else labelsTag.setVisibility(View.GONE)
                            }
                        } else labelsTag.setVisibility(View.GONE)
                        // An item with no itemOtherPropertyVo keeps the plain price block.
                        if (response?.itemOtherPropertyVo != null) {
                            if (type.equals("1")) {
                                rl_livebuy.setVisibility(View.VISIBLE)
                                tvGoodLivePrice.setVisibility(View.VISIBLE)
                                tvGoodLivePrice?.getPaint()?.setFlags(Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)
                                setViewText(tvGoodLivePrice, response?.sellerItem?.originalPrice)
                                // Live buy goes straight to order confirmation with isLive 1 and
                                // the intent's activityId, without the SKU popup.
                                rl_livebuy.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View) {
                                        val shopId =
                                            InLifeAddressCacheUtil.getInstance().currentCacheAddress?.sellerAccountId
                                        val bundle = Bundle()
                                        if (shopId != null) {
                                            bundle.putLong("shopId", shopId.toLong())
                                        }
                                        bundle.putString("activityId", activityId)
                                        bundle.putString("itemId", itemId)
                                        bundle.putString("fetch", "0")
                                        bundle.putInt("isLive", 1)
                                        bundle.putInt("type", InLifeOrderActivity.ORDER_CONFIRM_FRAGMENT)
                                        val intent = Intent()
                                        intent.putExtras(bundle)
                                        intent.setClass(this@InlifeGoodsDetailActivity, InLifeOrderActivity::class.java)
                                        startActivity(intent)
                                    }
                                })
                            } else if (response?.itemOtherPropertyVo?.itemType == 2) {
                                rl_top.setVisibility(View.VISIBLE)
                                rl_seckill.setVisibility(View.VISIBLE)
                                ll_GoodPrice.setVisibility(View.GONE)
                                if (response?.itemOtherPropertyVo?.selfMention != 0) tv_self.setVisibility(View.VISIBLE) else tv_self.setVisibility(
                                    View.GONE
                                )
                                tvGoodPrice2?.setText(response?.sellerItem?.price)
                                setViewVisible(tvGoodOriginalPrice2, true)
                                tvGoodOriginalPrice2?.getPaint()?.setFlags(Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)
                                setViewText(tvGoodOriginalPrice2, response?.sellerItem?.originalPrice)
                                val stopTime = response?.sellerItem?.saleEnd
                                if (stopTime != null) {
                                    // currentTime is treated as seconds and multiplied by 1000 to
                                    // match time2timestamp. With currentTime 1000 and an end stamp
                                    // of 1,090,000 ms, the timer runs 90,000 ms. The !! throws if
                                    // currentTime is null.
                                    val serverTime = (response?.itemOtherPropertyVo?.currentTime)!!.toLong()
                                    val time = TimeUtils.time2timestamp(stopTime) - serverTime * 1000
                                    LogUtils.i("111$time")
                                    // An end time that has already passed starts no timer, and the
                                    // digits keep their old text.
                                    if (time > 0) {
                                        // Cancelling first prevents two timers from writing the
                                        // digits and both calling initHttp.
                                        if (countDownTimer != null) countDownTimer?.cancel()
                                        countDownTimer = object : CountDownTimer(time, 1000) {
                                            // 循环调用
                                            override fun onTick(millisUntilFinished: Long) {
                                                val hour: String = AndroidUtil.getHour(millisUntilFinished)
                                                val min: String = AndroidUtil.getMin(millisUntilFinished)
                                                val sec: String = AndroidUtil.getSec(millisUntilFinished)
                                                tv_hour.setText(hour)
                                                tv_min.setText(min)
                                                tv_m.setText(sec)
                                            }

                                            // 完成调用
                                            override fun onFinish() {
                                                initHttp()
                                            }
                                        }
                                        countDownTimer?.start()
                                    }
                                }
                            } else if (response?.itemOtherPropertyVo?.itemType == 1) {
                                rl_top.setVisibility(View.VISIBLE)
                                rl_discount.setVisibility(View.VISIBLE)
                                ll_GoodPrice.setVisibility(View.GONE)
                                tvGoodPrice3?.setText(response?.sellerItem?.price)
                                setViewVisible(tvGoodOriginalPrice, true)
                                tvGoodOriginalPrice?.getPaint()?.setFlags(Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)
                                setViewText(tvGoodOriginalPrice, response?.sellerItem?.originalPrice)
                                val activitySubtitle = response?.sellerItem?.activitySubtitle
                                if (activitySubtitle != null) {
                                    setViewVisible(tvSubtitle, true)
                                    setViewText(tvSubtitle, activitySubtitle)
                                }
                            } else if (response?.itemOtherPropertyVo?.itemType == 3 && result.jsonResult.data != null) {
                                val combinationVo = result.jsonResult.data.combinationVo
                                val newUser = result.jsonResult.data.isNewUser
                                initGroupAdapter(combinationVo, newUser)
                                rl_group_bottom.setVisibility(View.VISIBLE)
                                rl_top.setVisibility(View.VISIBLE)
                                rl_group.setVisibility(View.VISIBLE)
                                ll_GoodPrice.setVisibility(View.GONE)
                                tvGoodPrice4?.setText(response?.sellerItem?.price)
                                tvGoodOriginalPrice4?.setText("单买价" + response?.sellerItem?.originalPrice)
                                // Shows the group size; with no combinationVo the text begins with
                                // "null".
                                tv_group.setText(combinationVo?.peopleNumber.toString() + "人团")
                                // For type 1 an image tag is drawn over the leading "V" of the
                                // title: the span covers character 0 to 1, and the drawable is 45
                                // dp by 17 dp.
                                if (combinationVo != null && combinationVo.type == 1) {
                                    tv_new.setVisibility(View.VISIBLE)
                                    val stringBuilder = StringBuilder()
                                        .append("V ")
                                        .append(response?.sellerItem?.name)
                                        .toString()
                                    val spannableString = SpannableString(stringBuilder)
                                    val drawable = resources.getDrawable(R.mipmap.group_tag, null)
                                    val tagHeight = CodeUtil.dp2px(17F)
                                    drawable.setBounds(0, 0, CodeUtil.dp2px(45F), tagHeight)
                                    val centerAlignImageSpan = CenterAlignImageSpan(drawable)
                                    spannableString.setSpan(centerAlignImageSpan, 0, 1, 1)
                                    tvGoodTitle.setText(spannableString)
                                } else tv_new.setVisibility(View.GONE)
                                // Status 1 starts a new group with an empty groupId, and status 0
                                // shares the existing groupId. Any other status greys the button
                                // and gives it an empty click action.
                                if (combinationVo != null && combinationVo.itemCombinationStatus == 1) {
                                    btngroup.setText("我要开团")
                                    btngroup.setBackgroundResource(R.drawable.login_btn2)
                                    btngroup.setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(v: View) {
                                            if (combinationVo != null) toCombination("",combinationVo.combinationId.toString(),combinationVo.itemId.toString())
                                        }
                                    })
                                } else if (combinationVo != null && combinationVo.itemCombinationStatus == 0) {
                                    btngroup.setBackgroundResource(R.drawable.login_btn2)
                                    btngroup.setText("邀请好友")
                                    btngroup.setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(v: View) {
                                            if (combinationVo != null) groupShare(combinationVo.groupId)
                                        }
                                    })
                                } else {
                                    btngroup.setText("我要开团")
                                    btngroup.setBackgroundResource(R.drawable.login_gray_btn2)
                                    btngroup.setOnClickListener { }
                                }
                                // Unlike the seckill case, stopTime and currentTime are subtracted
                                // directly with no *1000, and the difference is used as
                                // milliseconds.
                                val endTime = combinationVo?.stopTime
                                if (combinationVo != null && endTime != null) {
                                    val serviceTime = combinationVo.currentTime
                                    val time = endTime - serviceTime
                                    LogUtils.i("111$time")
                                    if (time > 0) {
                                        if (countDownTimer != null) {
                                            countDownTimer?.cancel()
                                        }
                                        countDownTimer = object : CountDownTimer(time, 1000) {
                                            override fun onTick(millisUntilFinished: Long) {
                                                val hour: String = AndroidUtil.getHour(millisUntilFinished)
                                                val min: String = AndroidUtil.getMin(millisUntilFinished)
                                                val sec: String = AndroidUtil.getSec(millisUntilFinished)
                                                tv_hour2.setText(hour)
                                                tv_min2.setText(min)
                                                tv_m2.setText(sec)
                                            }

                                            // 完成调用
                                            override fun onFinish() { //倒计时结束后重新加载商品信息
                                                initHttp()
                                            }
                                        }
                                        countDownTimer?.start() //开始执行
                                    }
                                }
                            }
                        }
                        // Delivery-time text comes from the top-level data and is set for every
                        // item type.
                        tvLighting?.setText(result.jsonResult.data.distributionTime)
                        // The spec row is hidden only when the list is present and empty; a null
                        // list leaves it as it is.
                        if (response != null && response?.skuPropertyVOList != null && response?.skuPropertyVOList!!.size == 0) {
                            lySelectSpec?.setVisibility(View.GONE)
                        }
                        // Default spec key: the first property id of each group, joined by ";".
                        // Groups [[11,12],[21]] give "11;21". An empty group still adds its
                        // separator, so [[],[21]] gives ";21".
                        val selectSpecId = StringBuilder()
                        for (i in response?.skuPropertyVOList.orEmpty().indices) {
                            if (response?.skuPropertyVOList!![i].skuPropertyList!!.isNotEmpty())  //构建 规格id 规格id串
                                selectSpecId.append(response?.skuPropertyVOList!![i].skuPropertyList!![0].id)
                            if (i != response?.skuPropertyVOList!!.size - 1) selectSpecId.append(";")
                        }
                        // The SKU for that key becomes the default selection, after passing
                        // through GsonUtil's JSON round trip.
                        selectSkuByUser = GsonUtil.parseJsonWithGson<GoodDetailData.SkuMapItem>(
                            GsonUtil.beanToJson<GoodDetailData.SkuMapItem>(
                                response?.getItemSkuIdFromSkuMap(selectSpecId.toString())
                            ), GoodDetailData.SkuMapItem::class.java)
                        /*
                         * 设置规格
                         */
                        val selectSpecStr = StringBuilder()
                        // When the default SKU has stock, the first property in each group whose
                        // id occurs in the key string is marked SELECTED, and "value, " is
                        // appended for it. With no stock the text stays empty, and the prompt is
                        // shown.
                        if (selectSkuByUser != null && selectSkuByUser!!.stockNum > 0) {
                            for (vo in response!!.skuPropertyVOList.orEmpty()) {
                                for (property in vo.skuPropertyList!!) {
                                    if (selectSpecId.contains(property.id)) {
                                        property.skuStatus = SkuStatus.SELECTED
                                        selectSpecStr.append(property.value.toString() + ", ")
                                        break
                                    }
                                }
                            }
                        }
                        setPageSkuText(selectSpecStr.toString().trim())
                        // Lists with more than 4 properties show the first 4 and get a toggle: 6
                        // properties show 4, then all 6 after a tap. The toggle keeps isUp from
                        // earlier loads.
                        if (response?.itemPropertyList!!.size > 4) {
                            descAdapter.updateData(response?.itemPropertyList!!.subList(0, 4))
                            ll_up.setVisibility(View.VISIBLE)
                            ll_up.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    isUp = !isUp
                                    if (isUp) {
                                        descAdapter.updateData(response?.itemPropertyList!!)
                                        tv_up.setText("收起")
                                        iv_up.setBackgroundResource(R.mipmap.goods_up)
                                    } else {
                                        descAdapter.updateData(response?.itemPropertyList!!.subList(0, 4))
                                        tv_up.setText("展开")
                                        iv_up.setBackgroundResource(R.mipmap.goods_down)
                                    }
                                }
                            })
                        } else {
                            ll_up.setVisibility(View.GONE)
                            descAdapter.updateData(response?.itemPropertyList!!)
                        }
                        // webDescs is required (!!) whenever itemDesc is present.
                        if (response?.itemDesc != null) {
                            webDescAdapter.updateData(response?.itemDesc!!.webDescs!!)
                        }
                    }

                    // Non-success and failure results only close the dialog; the page keeps its
                    // earlier content.
                    override fun onOtherResult(result: HttpResult<GoodDetailData>?) {
                        super.onOtherResult(result)
                        dismissCustomDialog()
                    }

                    override fun onFailResult(statusCode: Int, result: HttpResult<GoodDetailData>?) {
                        super.onFailResult(statusCode, result)
                        dismissCustomDialog()
                    }
                })
        }
    }

    /**
     * The timer is cancelled first, so its onFinish cannot start initHttp after the screen is
     * gone.
     */
    override fun onDestroy() {
        countDownTimer?.cancel()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Reloads only when the intent's item_id differs from the id loaded last; when they are equal,
     * nothing is fetched again.
     */
    override fun onStart() {
        super.onStart()
        if (itemId != getIntent().getStringExtra("item_id")) {
            initHttp()
        }
    }

    override fun setRootView() {
        setContentView(R.layout.inlife_activity_goods_detail)
    }

    /**
     * Positions are zero-based, so with 3 images position 2 shows "3/3". Each load replaces the
     * listener, so the count follows the latest list.
     */
    fun setIndicator(list: List<GoodDetailData.ItemImage>) {
        tv_indicator.setText("1/" + list.size)
        vpGoods.setCyclicPageChangeListener(object : CyclicViewPager.CyclicPageChangeListener {
            override fun onPageSelected(position: Int) {
                tv_indicator.setText((position+1).toString() + "/" + list.size)
            }

            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }
        })
    }

    /**
     * Asks the server whether this group can be joined or started. A flag of 1 opens order
     * confirmation with this screen's itemId, not the itemId parameter; any other flag shows the
     * server message.
     */
    fun toCombination(
        groupId: String,
        combinationId: String,
        itemId: String
    ) {
        showCustomDialog(R.string.loading)

        GiftManager.INSTANCE.toCombination(
            combinationId,
            itemId,
            groupId,
            object : HttpPostAdapterListener<ToCombinationBean>() {
                override fun onResult(statusCode: Int, result: HttpResult<ToCombinationBean>) {
                    dismissCustomDialog()
                    val data = result.jsonResult.data
                    if (data.flag == 1) {
                        toGroupConfirm(groupId, combinationId, this@InlifeGoodsDetailActivity.itemId.toString())
                    } else {
                        ToastUtils.showMessage(result.msg)
                    }
                }

                override fun onFailResult(
                    statusCode: Int,
                    result: HttpResult<ToCombinationBean>?
                ) {
                    super.onFailResult(statusCode, result)
                    dismissCustomDialog()
                    ToastUtils.showMessage(result?.msg)
                }

                override fun onOtherResult(result: HttpResult<ToCombinationBean>) {
                    super.onOtherResult(result)
                    dismissCustomDialog()
                    ToastUtils.showMessage(result.msg)
                }
            })
    }

    /**
     * Refreshes the in-cart count of each suggested item from CarNumStorage. The key is the shop
     * id concatenated with the item id, so shop "8" and item "15" give "815", and a missing
     * address gives "null15".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCar(message: CarItemNum) {
        val addressInfo = InLifeAddressCacheUtil.getInstance().currentCacheAddress
        val shopId = addressInfo?.sellerAccountId
        if (goodsList != null) {
            for (data in goodsList!!) {
                val num = CarNumStorage.getCarNum(shopId + data.itemId)
                data.num = num
            }
        }
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Each paired view does the same thing: both back icons close the screen, both share icons
     * open sharing, both home views go home, and both cart views open the cart. Every add-to-cart
     * button and the spec row open spec selection.
     */
    override fun widgetClick(v: View?) {
        if (v == ivBackFinish) {
            finish()
        } else if (v == ivBackFinish2) {
            finish()
        } else if (v == ivShareProduct) {
            showSocialShareWindow()
        } else if (v == ivShareProduct2) {
            showSocialShareWindow()
        } else if (v == ivShare) {
            toHome()
        } else if (v == ll_share) {
            toHome()
        } else if (v == lySelectSpec) {
            showSkuSelectWindow()
        } else if (v == btnAddToCart) {
            if (skuWindow == null) showSkuSelectWindow() else showSkuSelectWindow()
        } else if (v == btnAddToCart2) {
            showSkuSelectWindow()
        } else if (v == rlCart) {
            val bundle = Bundle()
            bundle.putInt("type", InLifeOrderActivity.INLIFE_CART)
            val intent = Intent()
            intent.putExtras(bundle)
            intent.setClass(this, InLifeOrderActivity::class.java)
            startActivity(intent)
        } else if (v == rlCart2) {
            val bundle = Bundle()
            bundle.putInt("type", InLifeOrderActivity.INLIFE_CART)
            val intent = Intent()
            intent.putExtras(bundle)
            intent.setClass(this, InLifeOrderActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Adds an item by its id alone, without a SKU; AddCarItemNum is posted at once, before the
     * request returns.
     */
    fun httpAddToCart(itemId: String) {
        onAdd(itemId)
        EventBus.getDefault().post(AddCarItemNum(itemId))
    }

    /**
     * An empty key is ignored. The !! on the cached address and its sellerAccountId throws when no
     * shop is cached. Only success is handled, by posting CarUpdate.
     */
    fun onAdd(key: String?) {
        if (TextUtils.isEmpty(key)) {
            return
        }
        val instance: InLifeShopManager = InLifeShopManager.INSTANCE
        val shopId: String = InLifeAddressCacheUtil.getInstance().currentCacheAddress!!.sellerAccountId!!
        instance.shopCart2(key!!, shopId, object : HttpPostAdapterListener<Any>() {
            override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                EventBus.getDefault().post(CarUpdate(""))
            }
        })
    }

}
