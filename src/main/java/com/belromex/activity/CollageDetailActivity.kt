/*
 * Shows one group-buy order: it reads an order number and item id from the launching intent,
 * fetches the item with its group and members, fills in the product fields, and switches the
 * status area to a failed, succeeded or open state by the group's status code. Below that, a paged
 * list of further group-buy goods loads one page at a time, and more pages are requested when the
 * outer scroll view reaches its bottom. The first load and the scroll requests share pageNum and
 * isLoading. The invite button builds a WeChat mini-program message on a background thread. While
 * the group is open, a countdown timer redraws the remaining time each second, and onDestroy
 * cancels it.
 */
package com.belromex.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.quamevik.ymLifeStyle.wxapi.wxpay.Util
import com.belromex.R
import com.belromex.adapter.CollageGoodAdapter
import com.belromex.adapter.CollageMemberAdapter
import com.belromex.app.BaseApplication
import com.belromex.app.UrlConstants
import com.belromex.bean.CollageGoodsData
import com.belromex.bean.CollectiveItemData
import com.belromex.manager.ShopManager
import com.belromex.tools.ALiYunUtils
import com.belromex.tools.AndroidUtil
import com.belromex.tools.DensityUtil
import com.belromex.view.CollageGoodItemDecoration
import com.belromex.view.CollageMemberItemDecoration
import com.belromex.view.ObservableScrollView
import com.belromex.view.ScrollRecyclerView
import com.belromex.view.TitleBar

import java.text.SimpleDateFormat
import java.util.TimeZone

import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtil
import org.kymjs.kjframe.tools.ToolImage
import org.kymjs.kjframe.universalimageloader.core.DisplayImageOptions
import org.kymjs.kjframe.utils.NetWorkUtils

/**
 * Goods rows report taps through onItemClick, and the invite button, status stub and refresh text
 * are routed through widgetClick.
 */
class CollageDetailActivity : SwipeBackActivity(), CollageGoodAdapter.Companion.OnItemClickListener {

    /**
     * Taken from the intent extra. It is sent with the detail request and placed in the shared
     * mini-program path.
     */
    var orderNo: String? = null
    var collectiveItemId: String? = null
    var memberAdapter: CollageMemberAdapter? = null
    var goodAdapter: CollageGoodAdapter? = null
    /**
     * Null until the first detail response arrives. The share and stub handlers read it after
     * that.
     */
    var collectiveItem: CollectiveItemData.CollectiveItem? = null
    /**
     * Created only when the group is still open and time remains.
     */
    var timer: CountDownTimer? = null
    /**
     * Number of the last page requested. startLoadData resets it to 0 and loadGoods increments it
     * before each request, so the first request asks for page 1.
     */
    var pageNum = 0
    var tv_refresh: TextView? = null
    var lyNetworkError: View? = null
    var collageMemberItemDecoration: CollageMemberItemDecoration? = null
    /**
     * Blocks overlapping page requests. It also stays true after a short last page, so no further
     * pages are requested until startLoadData resets it.
     */
    var isLoading: Boolean = false


    /**
     * Requests the next page unless a request is pending or the list is exhausted, and shows the
     * loading footer text in the meantime.
     */
    private fun loadGoods() {
        if (isLoading) {
            Log.i("xlc", "wait-----不能加载更多")
            return
        }
        val textView = findViewById<TextView>(R.id.tvLoadTip)
        textView.text = getString(R.string.foot_loading)
        pageNum++
        isLoading = true
        ShopManager.getInstance().getCollectiveItems(pageNum, object : HttpPostAdapterListener<CollageGoodsData>() {
            override fun onFailResult(statusCode: Int, result: HttpResult<CollageGoodsData>?) {
                super.onFailResult(statusCode, result)
                isLoading = false
            }

            override fun onOtherResult(result: HttpResult<CollageGoodsData>?) {
                super.onOtherResult(result)
                isLoading = false
            }

            // A page shorter than pageSize is treated as the last one. For pageSize 10, a list of
            // 7 sets the "all loaded" footer and leaves isLoading true, while a list of 10 clears
            // it so scrolling can load page 2.
            override fun onResult(statusCode: Int, result: HttpResult<CollageGoodsData>?) {
                val collageGoodsData = result!!.jsonResult.data
                val page = collageGoodsData!!.page
                if (page!!.list!!.size < page!!.pageSize!!) {
                    val textView = findViewById<TextView>(R.id.tvLoadTip)
                    textView.text = getString(R.string.loading_all)
                } else {
                    isLoading = false
                }
                if (goodAdapter != null) {
                    // The second argument is true only for the response to page 1.
                    goodAdapter!!.updateData(page.list!!, pageNum == 1)
                }
            }
        })
    }

    /**
     * loadImageSync blocks, so the 200×200 thumbnail is loaded on a new thread. If loading gives
     * null, the bundled QR image is used instead. The message is then built and sent on the UI
     * thread through the button's post. The request targets the chat session scene.
     */
    private fun shareWXTimeLine() {
        Thread(Runnable {
            val options = DisplayImageOptions.Builder().cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false).build()
            var thumb=  ToolImage.getImageLoader().loadImageSync(ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + collectiveItem!!.img,
                    200,
                    200),
                    options)
            if (thumb== null) {
                thumb = BitmapFactory.decodeResource(resources, R.mipmap.ytx5_app_qr)
            }
            val finalThumb = thumb
            findViewById<Button>(R.id.btnCollageInvite).post {
                val miniProgram = WXMiniProgramObject()
                miniProgram.webpageUrl = "www.shop.example" // 兼容低版本的网页链接
                miniProgram.userName = "gh_000000000000"// 小程序原始id
                miniProgram.path = "pages/collective/detail/detail?orderNo=$orderNo"
                val msg = WXMediaMessage(miniProgram)
                msg.title = collectiveItem?.itemName// 小程序消息title
                msg.description = collectiveItem?.itemName// 小程序消息desc
                msg.thumbData = Util.bmpToByteArray(finalThumb, true) // 小程序消息封面
                val req = SendMessageToWX.Req()
                // The current time makes each transaction tag distinct.
                req.transaction = "webpage" + System.currentTimeMillis()
                req.message = msg
                req.scene = SendMessageToWX.Req.WXSceneSession
                BaseApplication.api.sendReq(req)
            }
        }).start()
    }

    /**
     * Resets paging and hides the error layout, then starts the detail request and the first goods
     * page. Both requests are issued even when the network check fails.
     */
    private fun startLoadData() {
        lyNetworkError?.visibility = View.GONE
        isLoading = false
        pageNum = 0
        if (!NetWorkUtils.isNetworkAvailable()) {
            ToastUtil.getInstance().showToast("网络不可用")
            // A ViewStub can be found only until it is inflated, because inflation replaces it in
            // the hierarchy. So the first offline attempt inflates the error layout and wires the
            // refresh text, and later attempts only show the existing layout again.
            val viewStub = findViewById<ViewStub>(R.id.stubNetworkError)
            if (viewStub != null) {
                viewStub.inflate()
                lyNetworkError = findViewById(R.id.lyNetworkError)
                // Clicks on this text reach widgetClick, which restarts the load.
                tv_refresh = findViewById<TextView>(com.quamevik.ymLifeStyle.R.id.tv_refresh)
                tv_refresh?.setOnClickListener(this)
            } else {
                lyNetworkError?.visibility = View.VISIBLE
            }
        }
        ShopManager.getInstance().getCollectiveItem(collectiveItemId, orderNo, object : HttpPostAdapterListener<CollectiveItemData>() {
            override fun onResult(statusCode: Int, result: HttpResult<CollectiveItemData>?) {
                val data = result!!.jsonResult.data
                collectiveItem = data!!.collectiveItem
                ToolImage.getImageLoader().displayImage(
                        ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + collectiveItem!!.img,
                                DensityUtil.getInstance().getRateWidth(180),
                                DensityUtil.getInstance().getRateWidth(180)),
                        findViewById<ImageView>(R.id.ivGoodIcon),
                        AndroidUtil.defaultOptions)
                val tvGoodName = findViewById<TextView>(R.id.tvGoodName)
                tvGoodName?.text = collectiveItem!!.itemName
                val tvGoodPrice = findViewById<TextView>(R.id.tvGoodPrice)
                // Two decimals, so an activity price of 12.5 shows as "12.50".
                tvGoodPrice?.text = String.format("%.2f", collectiveItem!!.activityPrice)
                val tvGoodPriceOld = findViewById<TextView>(R.id.tvGoodPriceOld)
                // The strike-through flag is OR-ed in so that the other paint flags stay as they
                // are.
                tvGoodPriceOld?.paint?.let { it.flags = it.flags or Paint.STRIKE_THRU_TEXT_FLAG }
                tvGoodPriceOld?.text = String.format("原价：¥%.2f", collectiveItem!!.marketPrice)
                val collageNum = findViewById<TextView>(R.id.tvMemberNum)
                collageNum?.text = String.format("%s人团", collectiveItem!!.collectiveNum)
                // The stub is shown only once an item is loaded, because a click on it opens that
                // item's product page.
                val stub = findViewById<FrameLayout>(R.id.stub)
                stub?.visibility = View.VISIBLE
                val tvCollageResult = findViewById<TextView>(R.id.tvCollageResult)
                tvCollageResult?.visibility = View.VISIBLE
                val btnCollageInvite = findViewById<Button>(R.id.btnCollageInvite)
                btnCollageInvite?.visibility = View.VISIBLE
                // A status outside 0, 1 and 2 matches no branch, and the status area keeps its
                // layout defaults.
                when (data!!.collective!!.status) {
                    0// 拼团失败
                    -> {
                        showCollageFail(data!!.accounts!!)
                    }
                    1// 拼团成功
                    -> {
                        showCollageSuccess(data!!.accounts!!)
                    }
                    2// 拼团中
                    -> {
                        showCollageIng(data!!)
                    }
                }
            }
        })
        // Runs right after the detail request is sent, without waiting for it. With pageNum at 0,
        // this asks for page 1.
        loadGoods()
    }

    /**
     * Returns silently if either id is missing. Otherwise it opens SecondActivity with type 10 and
     * the two ids.
     */
    private fun startProductDetail(productID: String?, activitySkuId: String?) {
        if (productID == null || activitySkuId == null) {
            return
        }
        val intent = Intent(this@CollageDetailActivity, SecondActivity::class.java)
        intent.putExtra("type", 10)
        intent.putExtra("productId", productID)
        intent.putExtra("collectiveItemId", activitySkuId)
        startActivity(intent)
    }

    override fun setRootView() {
        setContentView(R.layout.activity_collage_detail)
    }

    /**
     * All views and listeners are set up first, then the intent extras are read. An empty or
     * absent order number or item id ends the screen before any request is made.
     */
    override fun initData() {
        super.initData()
        findViewById<TitleBar>(R.id.titleBar).setBarClickListener(object : TitleBar.TitleBarClickListener() {
            override fun onLeftImageClick(ivLeft: ImageView?) {
                super.onLeftImageClick(ivLeft)
                finish()
            }
        })
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.rvMember)!!.layoutManager = layoutManager
        collageMemberItemDecoration = CollageMemberItemDecoration(this)
        findViewById<RecyclerView>(R.id.rvMember)!!.addItemDecoration(collageMemberItemDecoration!!)
        memberAdapter = CollageMemberAdapter(this)
        findViewById<RecyclerView>(R.id.rvMember)!!.adapter = memberAdapter
        goodAdapter = CollageGoodAdapter(this, this)
        // The goods list does not scroll by itself; it moves with the outer ObservableScrollView,
        // which is why the bottom is detected on that view.
        findViewById<ScrollRecyclerView>(R.id.rvGood).isNestedScrollingEnabled = false
        findViewById<ScrollRecyclerView>(R.id.rvGood).layoutManager = LinearLayoutManager(this)
        findViewById<ScrollRecyclerView>(R.id.rvGood).addItemDecoration(CollageGoodItemDecoration())
        findViewById<ScrollRecyclerView>(R.id.rvGood).adapter = goodAdapter
        findViewById<Button>(R.id.btnCollageInvite).setOnClickListener(this)
        findViewById<View>(R.id.stub).setOnClickListener(this)
        // 滚动到底部时加载更多商品
        findViewById<ObservableScrollView>(R.id.scrollView).setScrollViewListener(object : ObservableScrollView.Companion.ScrollViewListener {
            override fun onScrollChanged(scrollView: ObservableScrollView, x: Int, y: Int, oldx: Int, oldy: Int) {
                val view = scrollView.getChildAt(0)
                // The maximum scroll offset is the content height minus the viewport height. With
                // content 3000 px tall and a 1800 px viewport, loading fires only when y is
                // exactly 1200.
                if (y == view.measuredHeight - scrollView.measuredHeight) {
                    Log.i("xlc", "底部")
                    loadGoods()
                }
            }

        })
        orderNo = intent.getStringExtra("orderNo")
        collectiveItemId = intent.getStringExtra("collectiveItemId")
        // isEmpty treats null and "" alike.
        if (TextUtils.isEmpty(orderNo) || TextUtils.isEmpty(collectiveItemId)) {
            ToastUtil.getInstance().showToast("params lost")
            finish()
        } else {
            startLoadData()
        }
    }

    /**
     * Marks the member list as finished, hides the invite button, and shows the success icon and
     * message in 20 sp text.
     */
    fun showCollageSuccess(accounts: List<CollectiveItemData.Account>) {
        memberAdapter?.collageFinish = true
        memberAdapter?.updateData(accounts)
        findViewById<Button>(R.id.btnCollageInvite).visibility = View.GONE
        findViewById<ImageView>(R.id.ivCollageStatus).setImageResource(R.mipmap.collage_success)
        findViewById<TextView>(R.id.tvCollageResult).setTextColor(ContextCompat.getColor(this, R.color.c1ba611))
        findViewById<TextView>(R.id.tvCollageResult).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        findViewById<TextView>(R.id.tvCollageResult).text =
                "团长人气高，已经拼团成功了"
    }

    /**
     * Same steps as the success state, with the failure icon, color and message.
     */
    fun showCollageFail(accounts: List<CollectiveItemData.Account>) {
        memberAdapter?.collageFinish = true
        memberAdapter?.updateData(accounts)
        findViewById<Button>(R.id.btnCollageInvite)?.visibility = View.GONE
        findViewById<ImageView>(R.id.ivCollageStatus)?.setImageResource(R.mipmap.collage_fail)
        findViewById<TextView>(R.id.tvCollageResult)?.setTextColor(ContextCompat.getColor(this,R.color.color75))
        findViewById<TextView>(R.id.tvCollageResult)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        findViewById<TextView>(R.id.tvCollageResult)?.text =
                "该团未能凑齐人数，拼团失败"
    }

    /**
     * Open-group state: the invite stays visible, the text drops to 14 sp, and a countdown runs to
     * the group's end time.
     */
    fun showCollageIng(response: CollectiveItemData) {
        memberAdapter?.collageFinish = false
        memberAdapter?.updateData(response.accounts!!)
        findViewById<Button>(R.id.btnCollageInvite)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivCollageStatus)?.setImageResource(R.mipmap.collage_ing)
        findViewById<TextView>(R.id.tvCollageResult)?.setTextColor(ContextCompat.getColor(this,R.color.text_3a))
        findViewById<TextView>(R.id.tvCollageResult)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        // The UTC zone makes a millisecond duration format as minutes and seconds without the
        // local offset; whole hours are put in front of them. For example, 3,723,000 ms shows as 01:02:03.
        val sdr = SimpleDateFormat("mm:ss")
        sdr.timeZone = TimeZone.getTimeZone("GMT+00:00")
        // 从当前时间到结束时间的毫秒数
        val span = response.collective!!.collectiveEndDate!! - response!!.now!!
        if (span <= 0) {
            findViewById<TextView>(R.id.tvCollageResult).text = "已结束"
        } else {
            val span1 = ForegroundColorSpan(Color.parseColor("#FF4011"))
            // Ticks every 1000 ms. Each tick rebuilds the whole line from the time left.
            timer = object : CountDownTimer(span, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Hours are not taken modulo 24. For example, 90,000,000 ms gives 25 hours and
                    // mm:ss "00:00", so the line shows 25:00:00.
                    var result =
                            String.format("仅剩%d个名额，%02d:%s后结束", response!!.collective!!.remain, millisUntilFinished / 3600000, sdr.format(millisUntilFinished))
                    var sb = SpannableString(result);
                    // Colors the remaining-places number, which starts right after the
                    // two-character prefix. For remain 12, characters 2 to 3 are colored.
                    sb.setSpan(span1, 2, 2 + response!!.collective!!.remain.toString().length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    findViewById<TextView>(R.id.tvCollageResult)?.text = sb
                }

                // Replaces the countdown with the ended text once the time runs out.
                override fun onFinish() {
                    findViewById<TextView>(R.id.tvCollageResult)?.text = "已结束"
                }
            }
            timer?.start()
        }
    }

    /**
     * The timer is cancelled before super.onDestroy, so no later tick writes to views that are
     * gone. recycleBitmap is then called on the member decoration.
     */
    override fun onDestroy() {
        if (timer != null) {
            timer!!.cancel()
        }
        timer = null
        if (collageMemberItemDecoration != null) {
            collageMemberItemDecoration!!.recycleBitmap()
        }
        super.onDestroy()
    }

    /**
     * The row's itemId becomes the product id, and its id becomes the collectiveItemId extra.
     */
    override fun onItemClick(position: Int) {
        val productId = goodAdapter?.getItem(position)?.itemId
        val activityCollectiveId = goodAdapter?.getItem(position)?.id
        startProductDetail(productId, activityCollectiveId)
    }

    /**
     * Compares by identity against the views found by id. The refresh text exists only after the
     * offline layout has been inflated.
     */
    override fun widgetClick(v: View?) {
        if (v === findViewById<Button>(R.id.btnCollageInvite)) {
            shareWXTimeLine()
        } else if (v === tv_refresh) {
            startLoadData()
        } else if (v === findViewById<FrameLayout>(R.id.stub)) {
            // Opens the product page for the item loaded in startLoadData.
            startProductDetail(collectiveItem!!.itemId, collectiveItem!!.id)
        }
    }
}
