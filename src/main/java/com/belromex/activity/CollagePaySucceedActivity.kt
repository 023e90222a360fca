/*
 * Shows the result screen for a group-buy order after payment. It loads the group item named by
 * the intent's order number and item id, then fills in the product, the member row and a countdown
 * to the group's end. A second list of group goods is fetched page by page whenever the outer
 * scroll view reaches its bottom. pageNum and isLoading gate that paging, and the timer is
 * cancelled on success and in onDestroy. The share button sends a WeChat mini-program card, but
 * once the group has succeeded its text changes and it opens SecondActivity instead.
 */
package com.belromex.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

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
import com.belromex.tools.JumpUtils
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
 * Passes itself to CollageGoodAdapter as the click listener, so taps on goods rows arrive in
 * onItemClick.
 */
class CollagePaySucceedActivity : SwipeBackActivity(), CollageGoodAdapter.Companion.OnItemClickListener {
    /**
     * Last goods page requested: it is 0 before any load, and loadGoods increments it before each
     * request, so the first request asks for page 1.
     */
    var pageNum: Int = 0
    var memberAdapter: CollageMemberAdapter? = null
    var goodAdapter: CollageGoodAdapter? = null
    var orderNo: String? = null
    var collectiveItemId: String? = null
    var collectiveItem: CollectiveItemData.CollectiveItem? = null
    var timer: CountDownTimer? = null
    /**
     * Set after the first failed item request triggers a retry and never cleared, so the item
     * request is retried at most once per activity instance.
     */
    var hasRetry = false
    var collageMemberItemDecoration: CollageMemberItemDecoration? = null
    /**
     * While true, loadGoods returns at once; it also stays true after the last page arrives, which
     * stops further paging.
     */
    var isLoading: Boolean = false

    override fun setRootView() {
        setContentView(R.layout.activity_collage_pay_succeed)
    }

    override fun initData() {
        super.initData()
        // The title bar's back arrow goes through the same paySuccessJump as the back key.
        findViewById<TitleBar>(R.id.titleBar).setBarClickListener(object : TitleBar.TitleBarClickListener() {
            override fun onLeftImageClick(ivLeft: ImageView?) {
                super.onLeftImageClick(ivLeft)
                JumpUtils.paySuccessJump(aty)
            }
        })
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.rvMember).layoutManager = layoutManager
        collageMemberItemDecoration = CollageMemberItemDecoration(this)
        findViewById<RecyclerView>(R.id.rvMember).addItemDecoration(collageMemberItemDecoration!!)
        memberAdapter = CollageMemberAdapter(this)
        findViewById<RecyclerView>(R.id.rvMember).adapter = memberAdapter

        goodAdapter = CollageGoodAdapter(this, this)
        // With nested scrolling off, the goods list leaves scrolling to the outer
        // ObservableScrollView, whose listener below detects the bottom.
        findViewById<ScrollRecyclerView>(R.id.rvGood).isNestedScrollingEnabled = false
        findViewById<ScrollRecyclerView>(R.id.rvGood).layoutManager = LinearLayoutManager(this)
        findViewById<ScrollRecyclerView>(R.id.rvGood).addItemDecoration(CollageGoodItemDecoration())
        findViewById<ScrollRecyclerView>(R.id.rvGood).adapter = goodAdapter
        findViewById<Button>(R.id.btnShareWx).setOnClickListener(this)
        findViewById<ObservableScrollView>(R.id.scrollView).setScrollViewListener(object : ObservableScrollView.Companion.ScrollViewListener {
            override fun onScrollChanged(scrollView: ObservableScrollView, x: Int, y: Int, oldx: Int, oldy: Int) {
                val view = scrollView.getChildAt(0)
                // The bottom is reached when y equals content height minus viewport height, for
                // example 3000 - 1800 = 1200; only an exact match triggers loading.
                if (y == view.measuredHeight - scrollView.measuredHeight) {
                    Log.i("xlc", "底部")
                    loadGoods()
                }
            }
        })
        orderNo = intent.getStringExtra("orderNo")
        collectiveItemId = intent.getStringExtra("collectiveItemId")
        // Both extras are required; if either is missing or empty, the screen shows a toast and
        // closes.
        if (!TextUtils.isEmpty(orderNo) && !TextUtils.isEmpty(collectiveItemId)) {
            startLoadData()
        } else {
            ToastUtil.getInstance().showToast("params lost")
            finish()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()

        JumpUtils.paySuccessJump(aty)
    }

    override fun onDestroy() {
        // Releases the decoration's bitmap and stops the countdown so no further ticks write to
        // this destroyed activity's views.
        collageMemberItemDecoration?.recycleBitmap()
        if (timer != null) {
            timer!!.cancel()
        }
        super.onDestroy()
    }

    var tv_refresh: TextView? = null
    var lyNetworkError: View? = null

    /**
     * Resets paging, then sends the item request and reloads goods from page 1; initData, the one
     * retry and the refresh button all start here.
     */
    private fun startLoadData() {
        lyNetworkError?.visibility = View.GONE
        isLoading = false
        pageNum = 0
        // Without a network, an error layout is shown, but both requests are still sent.
        if (!NetWorkUtils.isNetworkAvailable()) {
            ToastUtil.getInstance().showToast("网络不可用")
            // A ViewStub leaves the hierarchy once inflated, so on later calls this lookup returns
            // null and the else branch shows the already inflated layout again.
            if (findViewById<ViewStub>(R.id.stubNetworkError) != null) {
                findViewById<ViewStub>(R.id.stubNetworkError).inflate()
                lyNetworkError = findViewById<View>(R.id.lyNetworkError)
                tv_refresh = findViewById<TextView>(com.quamevik.ymLifeStyle.R.id.tv_refresh)
                tv_refresh?.setOnClickListener(this)
            } else {
                lyNetworkError?.visibility = View.VISIBLE
            }
        }
        ShopManager.getInstance().getCollectiveItem(collectiveItemId, orderNo, object : HttpPostAdapterListener<CollectiveItemData>() {
            override fun onFailResult(statusCode: Int, result: HttpResult<CollectiveItemData>?) {
                super.onFailResult(statusCode, result)
                // A retry reruns the whole load, including the goods list from page 1.
                if (!hasRetry) {
                    startLoadData()
                    hasRetry = true
                }
            }

            override fun onOtherResult(result: HttpResult<CollectiveItemData>?) {
                super.onOtherResult(result)
                if (!hasRetry) {
                    startLoadData()
                    hasRetry = true
                }
            }

            override fun onResult(statusCode: Int, result: HttpResult<CollectiveItemData>?) {
                // Assumes the response carries data; the cast and !! throw if it does not.
                val collectiveItemData = result!!.jsonResult.data as CollectiveItemData
                collectiveItem = collectiveItemData.collectiveItem
                ToolImage.getImageLoader().displayImage(
                        ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + collectiveItem!!.img,
                                DensityUtil.getInstance().getRateWidth(180),
                                DensityUtil.getInstance().getRateWidth(180)), findViewById<ImageView>(R.id.ivGoodIcon), AndroidUtil.defaultOptions)
                findViewById<TextView>(R.id.tvGoodName)?.text = collectiveItem!!.itemName
                // Two decimals, so 12.5 prints as "12.50".
                findViewById<TextView>(R.id.tvGoodPrice)?.text = String.format("%.2f", collectiveItem!!.activityPrice)
                // OR-ing the flag adds the strike-through while keeping the paint's other flags.
                findViewById<TextView>(R.id.tvGoodPriceOld)?.paint?.let { it.flags = it.flags or Paint.STRIKE_THRU_TEXT_FLAG }
                findViewById<TextView>(R.id.tvGoodPriceOld)?.text = String.format("原价：¥%.2f", collectiveItem!!.marketPrice)
                findViewById<TextView>(R.id.tvMemberNum)?.text = String.format("%s人团", collectiveItem!!.collectiveNum)
                showResult(collectiveItemData)
                // These views stay hidden until the item data has been applied.
                findViewById<LinearLayout>(R.id.stub)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvCollageResult)?.visibility = View.VISIBLE
                findViewById<Button>(R.id.btnShareWx)?.visibility = View.VISIBLE
            }

        })
        // Goods paging is started alongside the item request and does not wait for it.
        loadGoods()
    }

    /**
     * Fills the member row and sets the status line: a per-second countdown while time remains,
     * "ended" once it has passed, and a success message when the status is 1.
     */
    private fun showResult(collectiveItemData: CollectiveItemData) {

        if (memberAdapter != null) {
            // collageFinish is true for every status other than 2.
            memberAdapter!!.collageFinish = collectiveItemData.collective!!.status != 2
        }
        if (memberAdapter != null) {
            memberAdapter!!.updateData(collectiveItemData.accounts!!)
        }
        // Formats a duration rather than a clock time. With the zone set to GMT, 3,723,000 ms
        // prints as "01:02:03"; whole hours are put in front of minutes and seconds.
        val dateFormat = SimpleDateFormat("mm:ss")
        dateFormat.timeZone = TimeZone.getTimeZone("GMT+00:00")

        val colorSpan = ForegroundColorSpan(Color.parseColor("#FF4011"))
        val collective = collectiveItemData.collective!!
        // Remaining milliseconds are measured against the server's "now", not the device clock.
        val countTime = collective.collectiveEndDate - collectiveItemData.now
        if (countTime <= 0) {
            findViewById<TextView>(R.id.tvCollageResult).text = "已结束"
            // When time is up, the method stops here unless the status is 1, so a succeeded group
            // still replaces "ended" with the success text.
            if (collective.status != 1) return
        } else {
            // Ticks once per second until countTime has elapsed.
            timer = object : CountDownTimer(countTime, 1000) {
                override fun onFinish() {
                    val textView = findViewById<TextView>(R.id.tvCollageResult)
                    if (textView != null) {
                        textView.text = "已结束"
                    }
                }

                override fun onTick(millisUntilFinished: Long) {
                    var text = String
                            .format("邀请好友参团，仅剩%d个名额，%02d:%s后结束", collective.remain, millisUntilFinished / 3600000, dateFormat.format(millisUntilFinished))
                    val spannableString = SpannableString(text)
                    // The fixed prefix before the number is 9 characters long, so with remain = 12
                    // characters 9 to 10 (end 11 exclusive) are coloured.
                    spannableString.setSpan(colorSpan, 9, 9 + collective.remain.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    val textView = findViewById<TextView>(R.id.tvCollageResult)
                    if (textView != null) {
                        textView.text = spannableString
                    }
                }
            }
            timer!!.start()
        }
        // Success takes priority over the countdown; the changed button text is what widgetClick
        // later checks.
        if (collectiveItemData.collective!!.status == 1) {
            if (timer != null) {
                timer!!.cancel()
            }
            val textView = findViewById<TextView>(R.id.tvCollageResult)
            textView?.text = "恭喜，您已拼团成功啦！"
            val button = findViewById<Button>(R.id.btnShareWx)
            button?.text = "查看更多拼团商品"
        }
    }

    override fun widgetClick(v: View?) {
        if (v === findViewById<Button>(R.id.btnShareWx)) {
            val button = findViewById<Button>(R.id.btnShareWx)
            // The action is chosen by the button's current text, which showResult replaces once
            // the group succeeds.
            if (button.text.equals(getString(R.string.share_wx)))
                shareWXTimeLine()
            else {
                val bundle = Bundle()
                // SecondActivity receives type 28 in a Bundle.
                bundle.putInt("type", 28)

                showActivity(this, SecondActivity::class.java, bundle)
            }

        } else if (v === tv_refresh) {
            // Refresh from the network-error layout reruns the full load.
            startLoadData()
        }
    }

    private fun shareWXTimeLine() {
        // loadImageSync blocks, so the image is fetched off the main thread.
        Thread(Runnable {
            val builder = DisplayImageOptions.Builder().cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false).build()
            val bitmap = ToolImage.getImageLoader().loadImageSync(ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + collectiveItem!!.img, 200, 200), builder)
            val destBitmap = bitmap
                    ?: BitmapFactory.decodeResource(resources, R.mipmap.ytx5_app_qr)
            // post hands the request building and sending back to the main thread.
            findViewById<Button>(R.id.btnShareWx).post {

                val miniProgramObj = WXMiniProgramObject()
                miniProgramObj.webpageUrl = "www.shop.example" // 网页链接
                miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID"            // 小程序原始id
                miniProgramObj.path = "pages/item/detail/detail?itemId=99"            //小程序页面路径
                val msg = WXMediaMessage(miniProgramObj)
                msg.title = collectiveItem?.itemName                    // 小程序消息title
                msg.description = collectiveItem?.itemName               // 小程序消息desc
                msg.thumbData = Util.bmpToByteArray(destBitmap, true)      // 小程序消息封面图片

                val req = SendMessageToWX.Req()
                // The timestamp suffix gives each request its own transaction id.
                req.transaction = "webpage" + System.currentTimeMillis()
                req.message = msg
                // The card is sent to a chat session, not to the timeline.
                req.scene = SendMessageToWX.Req.WXSceneSession  // 会话
                BaseApplication.api.sendReq(req)
            }
        }).start()
    }

    /**
     * Fetches the next goods page; the isLoading flag stops overlapping requests and further
     * paging after the last page.
     */
    private fun loadGoods() {
        if (isLoading) {
            Log.i("xlc", "wait-----不能加载更多")
            return
        }
        findViewById<TextView>(R.id.tvLoadTip).text = getString(R.string.foot_loading)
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

            override fun onResult(statusCode: Int, result: HttpResult<CollageGoodsData>?) {
                val page = (result!!.jsonResult.data as CollageGoodsData).page!!
                // A short page marks the end: with pageSize 10 and 7 items returned, the tip reads
                // "all loaded" and isLoading stays true until startLoadData resets it.
                if (page.list!!.size < page.pageSize) {
                    findViewById<TextView>(R.id.tvLoadTip).text = getString(R.string.loading_all)
                } else {
                    isLoading = false
                }
                if (goodAdapter != null) {
                    // The flag is true only for page 1, which marks the first page of a load.
                    goodAdapter!!.updateData(page.list!!, pageNum == 1)
                }
            }

        })
    }

    override fun onItemClick(position: Int) {
        // Any null along the chain leaves both ids null, and then nothing is opened.
        var item = goodAdapter?.getItem(position)
        var itemId= item?.itemId
        var collageId= item?.id
        startProductDetail(itemId, collageId)
    }

    private fun startProductDetail(itemId: String?, collageId: String?) {
        // The detail screen opens only when both the item id and the group id are non-null.
        itemId?.let {
            collageId?.let {
                var intent = Intent(this@CollagePaySucceedActivity, SecondActivity::class.java)
                intent.putExtra("type", 10)
                intent.putExtra("productId", itemId)
                intent.putExtra("collectiveItemId", collageId)
                startActivity(intent)
            }
        }

    }

}
