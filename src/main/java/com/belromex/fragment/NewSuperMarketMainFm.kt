/*
 * Builds a supermarket home screen as a RecyclerView filled from two requests: a fixed top section
 * that is cached in local storage, and a variable bottom section that is appended after it. On
 * view creation the fragment wires clicks and pull-to-refresh, shows any cached fixed data at
 * once, and then requests fresh fixed data; only a successful fixed response starts the variable
 * request. Scrolling adds up a vertical offset that shrinks the search bar's margins and fades the
 * page title. Add-to-cart clicks from the adapter store the item key, require login (through a
 * login screen if needed), play a fly-to-cart animation, post the item and refresh the cart badge,
 * which is also refreshed on resume.
 */
package com.belromex.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.activity.LoginActivity
import com.belromex.activity.SearchActivity
import com.belromex.activity.SecondActivity
import com.belromex.adapter.SuperMarketMainAdapter
import com.belromex.data.CartCountResponse
import com.belromex.data.CustomSuperMarketModel
import com.belromex.data.IndexAddToCartResponse
import com.belromex.data.IndexFixedResponse
import com.belromex.data.IndexVariableResponse
import com.belromex.manager.IntentManager
import com.belromex.manager.ShopManager
import com.belromex.tools.AddShoppingAnimUtil
import com.belromex.tools.DataUtil
import com.belromex.tools.DensityUtil
import com.belromex.tools.GsonUtil
import com.belromex.tools.YTXStorage
import com.belromex.view.CornerMarkView
import com.belromex.view.InLifeFooterView
import com.belromex.view.StudyRefreshView
import com.belromex.view.TaobaoHeaderView

import io.reactivex.functions.Consumer

import org.kymjs.kjframe.http.impl.HttpPostListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.ui.SupportFragment

import rx_activity_result2.Result
import rx_activity_result2.RxActivityResult

class NewSuperMarketMainFm() : SupportFragment(), SuperMarketMainAdapter.Companion.SuperMarketClickJumpListener {

    /**
     * Set with a safe cast, so it is null when the host is not a SecondActivity; the dialog calls
     * then do nothing. It is cleared in onDestroyView.
     */
    private var mActivity: SecondActivity? = null
    var adapter: SuperMarketMainAdapter? = null
    /**
     * Running sum of every dy reported by the list's scroll listener; it drives the search bar
     * layout.
     */
    var totalDy = 0
    /**
     * Sliding window holding at most the three most recent totalDy samples, used to skip scroll
     * turning points.
     */
    var lastTotalDy = ArrayList<Int>()

    override fun inflaterView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return View.inflate(context, R.layout.fm_super_market_main, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mActivity = activity as? SecondActivity
        // The fragment itself is the click listener; widgetClick tells these three views apart by
        // comparing against their ids.
        requireView().findViewById<LinearLayout>(R.id.lySearch)?.setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlLeftBack)?.setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlCart)?.setOnClickListener(this)
        requireView().findViewById<StudyRefreshView>(R.id.studyRefreshView)?.apply {
            setDampingCoefficient(2)
            setCustomHeaderView(TaobaoHeaderView(this@NewSuperMarketMainFm.context))
            setCustomFooterView(InLifeFooterView(this@NewSuperMarketMainFm.context!!))
            setRefreshLoadListener(object : StudyRefreshView.OnRefreshLoadListener {
                override fun onRefresh() {
                    //刷新
                    getFixedData()
                }

                override fun onLoadMore() {
                    // No further pages are requested, so load-more is ended as soon as it starts.
                    requireView().findViewById<StudyRefreshView>(R.id.studyRefreshView).stopLoadMore(true)
                }
            })
        }
        requireView().findViewById<RecyclerView>(R.id.rvSuperMarket)?.apply {
            layoutManager = LinearLayoutManager(this@NewSuperMarketMainFm.context)
        }
        adapter = SuperMarketMainAdapter(context!!, this)
        requireView().findViewById<RecyclerView>(R.id.rvSuperMarket)?.apply {
            this.adapter = this@NewSuperMarketMainFm.adapter
        }
        requireView().findViewById<RecyclerView>(R.id.rvSuperMarket)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                totalDy += dy
                startSearchViewAnim(totalDy)
            }
        })
        // Cached fixed data is shown first, so the top section appears before the network answers.
        val fixedData = YTXStorage.getObjectValue(context, SuperMarketMainFragment.STORAGE_INDEX_FIXED)
        if (fixedData != null) {
            val fixedDataJson = GsonUtil.parseJsonWithGson(fixedData.toString(), IndexFixedResponse.IndexFixed::class.java) as IndexFixedResponse.IndexFixed
            dealWithFixedData(fixedDataJson)
        }
        // The request always runs; on success it overwrites the cache and replaces the list.
        getFixedData()
    }

    private fun getFixedData() {
        // The dialog opened here is closed either on a fixed-data failure or after the variable
        // response.
        mActivity?.showCustomDialog(R.string.loading)
        ShopManager.getInstance().getIndexFixed(object : HttpPostListener<Any> {
            override fun onResult(code: Int, result: HttpResult<Any>) {
                if (code == 200) {
                    val data = GsonUtil.parseJsonWithGson(result.jsonData.toString(), IndexFixedResponse::class.java) as IndexFixedResponse
                    if (data.isSuccess) {
                        dealWithFixedData(data.indexFixed)
                        // The variable request starts only after the fixed rows are applied,
                        // because updateData replaces the list and the later addData appends to
                        // it.
                        getVariableData()
                    } else {
                        mActivity?.dismissCustomDialog()
                        ToastUtils.showMessage(context, "网络异常")
                    }
                } else {
                    mActivity?.dismissCustomDialog()
                    ToastUtils.showMessage(context, "网络异常")
                }
                // Refresh is stopped on every outcome; view is read with a null check because the
                // response may arrive after the view is gone.
                view?.findViewById<StudyRefreshView>(R.id.studyRefreshView)?.stopRefresh()
            }
        })
    }

    private fun getVariableData() {
        ShopManager.getInstance().getIndexVariable(object : HttpPostListener<Any> {
            override fun onResult(code: Int, result: HttpResult<Any>) {
                if (code == 200) {
                    val data = GsonUtil.parseJsonWithGson(result.jsonData.toString(), IndexVariableResponse::class.java) as IndexVariableResponse
                    if (data.isSuccess) {
                        dealWithVariableData(data.indexVariable)
                    } else {
                        ToastUtils.showMessage(context, "网络异常")
                    }
                } else {
                    ToastUtils.showMessage(context, "网络异常")
                }
                // Ends the loading dialog on both success and failure of the second request.
                mActivity?.dismissCustomDialog()
            }
        })
    }

    private fun dealWithFixedData(indexFixed: IndexFixedResponse.IndexFixed) {
        // The fresh data is stored so the next onViewCreated can render it before any request.
        YTXStorage.setObjectValue(context, SuperMarketMainFragment.STORAGE_INDEX_FIXED, GsonUtil.beanToJson(indexFixed))
        val data = ArrayList<CustomSuperMarketModel>()
        for (part in indexFixed.topPart) {
            val item = CustomSuperMarketModel()
            // The first non-null field wins in this order, so a part carrying both lunboList and
            // tenBall is shown only as a carousel.
            when {
                part.lunboList != null -> {
                    item.modelStyle = SuperMarketMainAdapter.MODEL_STYLE_CAROUSEL
                    item.lunboList = part.lunboList;
                }
                part.tenBall != null -> {
                    item.modelStyle = SuperMarketMainAdapter.MODEL_STYLE_CATEGORY
                    item.tenBall = part.tenBall;
                }
                part.adBanner != null -> {
                    item.modelStyle = SuperMarketMainAdapter.MODEL_STYLE_ADVISE
                    item.adBanner = part.adBanner;
                }
                part.oneTwoBlock != null -> {
                    item.modelStyle = SuperMarketMainAdapter.MODEL_STYLE_LEFT_ONE_RIGHT_TWO
                    item.oneTwoBlock = part.oneTwoBlock;
                }
                // This branch assigns no style, so hongbao parts are dropped by the check below.
                part.hongbao != null -> {

                }
            }
            // Only items that got a style in the when above are kept; parts with no recognised
            // field are skipped.
            if (item.modelStyle != 0) {
                data.add(item)
            }
        }
        adapter?.updateData(data)
    }

    private fun dealWithVariableData(indexVariable: IndexVariableResponse.IndexVariable) {
        val data = ArrayList<CustomSuperMarketModel>()
        for (part in indexVariable.bottomPart) {
            val item = CustomSuperMarketModel()
            // Dispatch is by the type string; an unknown type, or a matching type whose field is
            // null, leaves the style unset and the item is dropped.
            when (part.type) {
                "bannerOne" -> {
                    if (part.bannerOne != null) {
                        item.modelStyle = SuperMarketMainAdapter.MODEL_STYLE_BANNER_ONE
                        item.bannerOne = part.bannerOne
                    }
                }
                "bannerTwo" -> {
                    if (part.bannerTwo != null) {
                        item.modelStyle = SuperMarketMainAdapter.MODEL_STYLE_ONE_LINE_TWO_COLUMNS
                        item.bannerTwo = part.bannerTwo
                    }
                }
                "horizontalItems" -> {
                    if (part.horizontalItems != null) {
                        item.modelStyle = SuperMarketMainAdapter.MODEL_STYLE_HORIZONTAL_SLIDE
                        item.horizontalItems = part.horizontalItems
                    }
                }
                "itemsBlock" -> {
                    if (part.itemsBlock != null) {
                        item.modelStyle = SuperMarketMainAdapter.MODEL_STYLE_MARKET_GOODS
                        item.itemsBlock = part.itemsBlock
                    }
                }
            }
            if (item.modelStyle != 0) {
                data.add(item)
            }
        }
        // Appends below the fixed rows instead of replacing them.
        adapter?.addData(data)
    }

    override fun widgetClick(v: View?) {
        super.widgetClick(v)
        if (v == requireView().findViewById<LinearLayout>(R.id.lySearch)) {
            startActivity(Intent(activity, SearchActivity::class.java))
            // Passing 0 for both animations turns off the transition to the search screen.
            activity!!.overridePendingTransition(0, 0)

        } else if (v == requireView().findViewById<RelativeLayout>(R.id.rlLeftBack)) {
            this.activity?.finish()

        } else if (v == requireView().findViewById<RelativeLayout>(R.id.rlCart)) {
            IntentManager.goToCart(context)

        }
    }

    override fun onDestroyView() {
        // The banner is stopped before the adapter reference is dropped; later callbacks reach the
        // adapter only through a null check.
        adapter?.stopBanner()
        adapter = null
        AddShoppingAnimUtil.stopAnim()
        mActivity?.dismissCustomDialog()
        mActivity = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // A login status of 1 counts as logged in here and in addToCart; otherwise the badge is
        // not requested.
        if (DataUtil.getLoginStatus() == 1) {
            getCartCount()
        }
    }

    private fun startSearchViewAnim(totalDy: Int) {
        lastTotalDy.add(totalDy)
        // Once three samples exist, the middle one is compared with its neighbours. For samples
        // 100, 140, 120 the middle is a peak and the layout update is skipped; for 100, 120, 140
        // it proceeds. The first three calls always update.
        if (lastTotalDy.size > 3) {
            lastTotalDy.removeAt(0)
            // Skip when the middle sample is a turning point of the last three scroll positions
            if (lastTotalDy[0] >= lastTotalDy[1] && lastTotalDy[2] >= lastTotalDy[1]) {
                return
            } else if (lastTotalDy[0] <= lastTotalDy[1] && lastTotalDy[2] <= lastTotalDy[1]) {
                return
            }
        }
        //Searchview动画
        val params = requireView().findViewById<LinearLayout>(R.id.lySearch)?.layoutParams as FrameLayout.LayoutParams
        // Each margin moves 1 px per 6 px scrolled (integer division) and is clamped. With
        // dip2px(1f) = 3 and totalDy 600: top is 135 - 100 = 35 (floor 18), left is 15*3 + 100 =
        // 145 capped at 120, right 145 (cap 156), and bottom 30 - 100 is raised to 15.
        params.topMargin = Math.max(DensityUtil.getInstance().dip2px(45f) - totalDy / 6, DensityUtil.getInstance().dip2px(6f))
        params.leftMargin = Math.min(DensityUtil.getInstance().dip2px(15f) + totalDy / 6, DensityUtil.getInstance().dip2px(40f))
        params.rightMargin = Math.min(DensityUtil.getInstance().dip2px(15f) + totalDy / 6, DensityUtil.getInstance().dip2px(52f))
        params.bottomMargin = Math.max(DensityUtil.getInstance().dip2px(10f) - totalDy / 6, DensityUtil.getInstance().dip2px(5f))
        // 39 dp is the range between the 45 dp start and the 6 dp floor, so the title is fully
        // opaque before scrolling and transparent when collapsed. With the numbers above, (35 -
        // 18) / 117 gives about 0.145.
        requireView().findViewById<TextView>(R.id.tvPageTitle)?.alpha = (params.topMargin - DensityUtil.getInstance().dip2px(6f)) / DensityUtil.getInstance().dip2px(39f).toFloat()
        // Assigning the params back makes the search bar lay out again with the new margins.
        requireView().findViewById<LinearLayout>(R.id.lySearch)?.layoutParams = params
    }

    /**
     * itemId and startView keep the request across a possible login round trip, until
     * httpAddToCart reads them.
     */
    var itemId: String? = null
    var startView: View? = null

    override fun addToCart(key: String?, startView: View?) {
        itemId = key
        this.startView = startView
        if (DataUtil.getLoginStatus() == 1) {
            //已登录
            httpAddToCart()
        } else {
            val intent = Intent(context, LoginActivity::class.java)
            // The login screen is started; a result code of -1, which is Activity.RESULT_OK,
            // resumes the add-to-cart with the stored key.
            RxActivityResult
                .on(context as? Activity)
                .startIntent(intent)
                .subscribe(object : Consumer<Result<android.app.Activity?>> {
                    override fun accept(result: Result<android.app.Activity?>) {
                        if (result.resultCode() == -1) {
                            httpAddToCart()
                        }
                    }
                })
        }
    }

    private fun httpAddToCart() {
        // With a null or empty key, neither the animation nor the request runs.
        if (TextUtils.isEmpty(itemId)) {
            return
        }
        // The key is copied now, so the request sends the item that started the animation even if
        // itemId changes before it ends.
        val key = itemId
        // The network call is made only from onFinishAnim, after the item has been animated toward
        // the cart badge view.
        AddShoppingAnimUtil.startAnim(activity, startView, requireView().findViewById(R.id.ivCornerMark), 680, object : AddShoppingAnimUtil.AddShoppingAnimListener {
            override fun onFinishAnim() {
                ShopManager.getInstance().addToCartByItemId(key, object : HttpPostListener<Any> {
                    override fun onResult(code: Int, result: HttpResult<Any>) {
                        if (code == 200) {
                            val data = GsonUtil.parseJsonWithGson(result.jsonData.toString(), IndexAddToCartResponse::class.java) as IndexAddToCartResponse
                            if (data.success) {
                                getCartCount()
                            } else {
                                // On a rejected add, the server's own message is shown.
                                ToastUtils.showMessage(context, data.msg)
                            }
                        } else {
                            ToastUtils.showMessage(context, "加入购物车失败")
                        }
                    }
                })
            }
        })
    }

    private fun getCartCount() {
        ShopManager.getInstance().getCartCounts(object : HttpPostListener<Any> {
            override fun onResult(code: Int, result: HttpResult<Any>) {
                if (code == 200) {
                    val data = GsonUtil.parseJsonWithGson(result.jsonData.toString(), CartCountResponse::class.java)
                    // A count above zero shows the badge with that number; a null result or zero
                    // hides it, and a non-200 code leaves the badge as it was.
                    if (data != null && data.number > 0) {
                        view?.findViewById<CornerMarkView>(R.id.ivCornerMark)?.visibility = View.VISIBLE
                        view?.findViewById<CornerMarkView>(R.id.ivCornerMark)?.setNum(data.number)
                    } else {
                        view?.findViewById<CornerMarkView>(R.id.ivCornerMark)?.visibility = View.GONE
                    }
                }
            }
        })
    }
}
