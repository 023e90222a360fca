/*
 * Shows a paged grid of goods that can be used with either a coupon or a red packet, and lets the
 * user sort that list. The intent extras decide the mode, which in turn decides the request that
 * loadData sends through ShopManager and the tip shown in the header. Clicks go to widgetClick,
 * which changes sort and sortType and calls setConditionSelect. That resets paging and starts
 * loading again. Each response goes to displayResult, which fills the adapter and uses pageIndex
 * and canLoadMore to decide the footer state and whether more pages can load.
 */
package com.belromex.activity

import android.content.Intent
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.belromex.R
import com.belromex.adapter.CouponGoodsAdapter
import com.belromex.data.CouponGoodsResponse
import com.belromex.data.CouponsListInfo
import com.belromex.data.LuckyMoneyInfo
import com.belromex.manager.ShopManager
import com.belromex.tools.AndroidUtil
import com.belromex.tools.DensityUtil
import com.belromex.tools.GsonUtil
import com.belromex.view.CouponGoodsItemDecoration
import com.belromex.view.TextSortView

import kotlinx.android.synthetic.main.activity_coupon_goods.*

import org.kymjs.kjframe.http.impl.HttpPostListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils

class CouponGoodsActivity:SwipeBackActivity() {
  /**
   * The order is fixed by initWidget, so index 2 is always tvPriceSort; widgetClick depends on
   * this to reset or flip the price icon.
   */
  var sortViews = ArrayList<TextSortView>()
  /**
   * Works as the paging gate: loadData clears it before each request, and only a full page or a
   * new sort sets it again.
   */
  var canLoadMore: Boolean = false
  /**
   * Raised before each request, so the first request after a reset asks for page 1, and
   * displayResult treats page 1 as a replace, not an append.
   */
  var pageIndex = 0
  var sort = "default"
  var sortType: String? = null
  var adapter: CouponGoodsAdapter? = null

  var couponInfo: CouponsListInfo? = null
  var tip: String? = null
  var footerView: View? = null
  var progressbar: ProgressBar? = null
  var message: TextView? = null

  var redPacketinfo: LuckyMoneyInfo? = null
  var isFromRedPacket: Boolean = false

  /**
   * The response is parsed once, its itemPage is turned back into JSON, and that JSON is parsed
   * again into the page type that matches the special flag.
   */
  private fun displayResult(statusCode: Int, result: HttpResult<Any>?){
      if (statusCode == 200) {
        var tmpRes: Any =
            GsonUtil.parseJsonWithGson(result!!.jsonData.toString(), CouponGoodsResponse::class.java)
        val res = tmpRes as CouponGoodsResponse
        if (res.isResult) {
          val innerJson: String =
              GsonUtil.beanToJson(res.itemPage)
          if (res.special == 1) {
            tmpRes = GsonUtil.parseJsonWithGson(
                innerJson,
                CouponGoodsResponse.ItemPageSpecial::class.java
            )
            val itemPage = tmpRes
            // 更新数据
            adapter!!.updateDataSpecial(itemPage.list, pageIndex == 1)
          } else {
            tmpRes = GsonUtil.parseJsonWithGson(
                innerJson,
                CouponGoodsResponse.ItemPageNormal::class.java
            )
            val itemPage = tmpRes
            // 更新数据
            adapter!!.updateDataNormal(itemPage.list, pageIndex == 1)
          }

          // 检查是否还有下一页以控制底部加载状态
          if (res.itemPage.list.size < res.itemPage.pageSize) {
            canLoadMore = false
            progressbar!!.visibility = View.GONE
            message!!.text = getString(R.string.no_data)
          } else {
            rvStoreGoods.loadMoreComplete()
            canLoadMore = true
          }

        } else {
          // 如果业务逻辑失败，显示错误
          ToastUtils.showMessage(this@CouponGoodsActivity, res.errorText)
          // canLoadMore stays false after a failure, so later scroll loads return early until a
          // sort option is chosen again.
          rvStoreGoods.loadMoreComplete()
        }
      } else {
        ToastUtils.showMessage(result?.msg)
        rvStoreGoods.loadMoreComplete()
      }
      // 列表为空时显示占位图
      if (adapter!!.itemCount == 0) {
        stubNoData?.visibility = View.VISIBLE
      } else {
        stubNoData?.visibility = View.GONE
      }
    }

  override fun initWidget() {
    // Only one of redPacketinfo and couponInfo is filled. loadData dereferences whichever one
    // matches this flag.
    isFromRedPacket = intent.getBooleanExtra("is_red_packet", false)
    if (isFromRedPacket) {
      redPacketinfo = intent.getSerializableExtra("red_packet") as LuckyMoneyInfo?
      tvTitle.text = getString(R.string.red_packet_goods)
      // A useCondition of 0 or less means no minimum spend, so only the amount is shown.
      if (redPacketinfo!!.useCondition <=  0) {
        tvUseTip.text = String.format("%s元红包", AndroidUtil.getDoublePrice(redPacketinfo!!.denomination))
      } else {
        tvUseTip.text = String.format("%s元红包，满%s可用", AndroidUtil.getDoublePrice(redPacketinfo!!.denomination), AndroidUtil.getDoublePrice(redPacketinfo!!.useCondition))
      }
    } else {
      couponInfo = intent.getSerializableExtra("coupon") as CouponsListInfo?
      tvTitle.text = getString(R.string.coupon_goods)
      // A formatted condition of "-1", "0" or "null" (as the coupon list reads it) is treated as
      // having no minimum spend.
      if (AndroidUtil.getStringPrice(couponInfo!!.conditionFullAmount) == "-1" || AndroidUtil.getStringPrice(couponInfo!!.conditionFullAmount) == "0" || couponInfo!!.conditionFullAmount == "null") {
        tvUseTip.text = String.format("%s元优惠券", AndroidUtil.getStringPrice(couponInfo!!.denomination))
      } else {
        tvUseTip.text = String.format("%s元优惠券，满%s可用", AndroidUtil.getStringPrice(couponInfo!!.denomination), AndroidUtil.getStringPrice(couponInfo!!.conditionFullAmount))
      }
    }

    // progressbar and message live inside this footer. displayResult and setConditionSelect switch
    // them between the loading and no-data states.
    footerView = View.inflate(this, R.layout.loading_page_layout, null)
    val layoutParams =
        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    footerView!!.layoutParams = layoutParams
    progressbar = footerView!!.findViewById(R.id.progressbar)
    message = footerView!!.findViewById(R.id.message)
    rvStoreGoods.addFootView(footerView)
    sortViews.add(tvComprehensive)
    sortViews.add(tvSalesVolume)
    sortViews.add(tvPriceSort)
    // All three sort views and both icons share this activity as their listener, so every click
    // ends in widgetClick.
    for (sv in sortViews) {
      sv.setOnClickListener(this)
    }
    ivBackFinish.setOnClickListener(this)
    ivListStyle.setOnClickListener(this)

    // 商品项的点击事件监听器
    // 优惠券商品列表
    adapter = CouponGoodsAdapter(this, object : CouponGoodsAdapter.CouponGoodClickListener {
      override fun onClickGoods(id: String) {
        val goodsIntent = Intent(this@CouponGoodsActivity, SecondActivity::class.java)
        goodsIntent.putExtra("type", 10)
        goodsIntent.putExtra("productId", id)
        this@CouponGoodsActivity.startActivity(goodsIntent)
      }
    })

    val layoutManager = GridLayoutManager(this, 1)
    rvStoreGoods.layoutManager = layoutManager
    val itemDecoration = CouponGoodsItemDecoration(DensityUtil.getInstance().getRateWidth(14), DensityUtil.getInstance().getRateHeight(20))
    rvStoreGoods.addItemDecoration(
        itemDecoration
    )
    rvStoreGoods.adapter = adapter
    // onRefresh does nothing, so loadData is only reached through load-more and
    // setConditionSelect.
    rvStoreGoods.setPullRefreshEnabled(false)
    rvStoreGoods.setLoadingListener(object : XRecyclerView.LoadingListener {
      override fun onRefresh() {
      }

      override fun onLoadMore() {
        loadData()
      }
    })
    // This must run after the adapter is set, because it sends the first request and displayResult
    // dereferences adapter.
    setConditionSelect(tvComprehensive)

  }

  override fun setRootView() {
    setContentView(R.layout.activity_coupon_goods)
  }

  fun loadData() {
    if (!canLoadMore) {
      Log.d("xlc","wait-----不能加载更多")
      return
    }

    // Clearing the flag before the request makes repeated onLoadMore callbacks during the request
    // return early.
    canLoadMore = false
    pageIndex += 1

    if (isFromRedPacket) {
      // The red-packet request uses the packet id, while the coupon request uses the coupon
      // batchCode.
      ShopManager.getInstance().redPacketGoods(redPacketinfo!!.id.toString(), sort, sortType, pageIndex, object : HttpPostListener<Any> {
        override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
          displayResult(statusCode, result)
        }
      })
    }
    else {
      ShopManager.getInstance().couponGoods(couponInfo!!.batchCode, sort, sortType, pageIndex, object : HttpPostListener<Any> {
        override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
          displayResult(statusCode, result)
        }
      })
    }
  }

  override fun widgetClick(v: View?) {
    when (v) {
      ivBackFinish -> finish()
      ivListStyle -> adapter!!.changeListStyle(ivListStyle, rvStoreGoods)
      tvComprehensive -> {
        sort = "default"
        sortType = null
        setConditionSelect(v)
        // Leaving price sorting resets its icon and sortType to null, so the next price tap starts
        // at descending again.
        sortViews[2].setSortImg(R.mipmap.icon_brand_default)
      }
      tvSalesVolume -> {
        sort = "soldNum"
        sortType = null
        setConditionSelect(v)
        sortViews[2].setSortImg(R.mipmap.icon_brand_default)
      }
      tvPriceSort -> {
        sort = "price"
        // Taps alternate: null or asc becomes desc, and desc becomes asc.
        if (null != sortType && sortType=="desc"){
          sortType = "asc"
          sortViews[2].setSortImg(R.mipmap.icon_brand_shengxu)
        } else {
          sortType = "desc"
          sortViews[2].setSortImg(R.mipmap.icon_brand_daoxu)
        }
        setConditionSelect(v)
      }
    }
  }

  /**
   * 设置筛选条件选中样式
   **/
  fun setConditionSelect(view: View?) {
    // Exactly one sort view is marked selected, the one that was clicked.
    for (lv in sortViews) {
      lv.isSelected = view == lv
    }
    // view must be a TextSortView or this cast throws.
    tip = (view as TextSortView).getSortText()
    // Paging restarts here and the adapter is emptied at once, so the old results never mix with
    // the new sort.
    pageIndex = 0
    canLoadMore = true
    if (adapter != null) {
      adapter!!.updateDataNormal(null, true)
    }
    // Resets the footer to its loading text in case an earlier short page left it showing no-data.
    if (footerView != null) {
      progressbar!!.visibility = View.VISIBLE
      message!!.text = getString(R.string.load)
    }
    loadData()
  }

}
