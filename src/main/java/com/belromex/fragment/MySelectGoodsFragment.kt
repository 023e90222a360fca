/*
 * Shows a paged, pull-to-refresh list of goods fetched through DistributionManager, sorted either
 * by a default order or by price, ascending or descending. The current sort lives in sort and
 * sortType, and pageNum tracks the page. Every fetch goes through getDataInfo. Its callback sets
 * the XRefreshView's empty, load-complete and refresh state, then hands the page's list to the
 * adapter. onViewCreated wires the two sort controls and calls initView, which creates the adapter
 * and refresh listener; a result that arrives before that is not shown, because the adapter is
 * still null.
 */
package com.belromex.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.andview.refreshview.XRefreshView
import com.belromex.R
import com.belromex.activity.CommonExtendActivity
import com.belromex.activity.SecondActivity
import com.belromex.adapter.CommonExtendMyChooseGoodsAdapter
import com.belromex.bean.CommonExtendMySelectGoodsInfo
import com.belromex.bean.DistributionToDetailBean
import com.belromex.bean.MySelectGoodsInfo
import com.belromex.manager.DistributionManager
import com.belromex.view.CircleFooterView
import com.belromex.view.CircleHeaderView

import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.ui.SupportFragment

class MySelectGoodsFragment : SupportFragment() {

  /**
   * Created in initView; getDataInfo's callback reaches it through a safe call, so it must exist
   * before any result can be shown.
   */
  var adapter: CommonExtendMyChooseGoodsAdapter? = null

  /**
   * One instance is created in initView and reused for every item tap, which overwrites its fields
   * before each launch.
   */
  var distributionToDetailBean: DistributionToDetailBean? = null

  /**
   * Holds the most recent successful response, replaced by each onResult.
   */
  var commonExtendMySelectGoodsInfo = CommonExtendMySelectGoodsInfo()

  /**
   * Page number sent with each request as a string; reset to 1 by refresh, resort and onVisible,
   * and increased by load-more.
   */
  var pageNum = 1

  /**
   * Either "default" (paired with an empty sortType) or "price" (paired with "asc" or "desc").
   */
  var sort = "default" //排序方式

  var sortType = "" //排序方式

  /**
   * Restores the default order and refetches from page 1. The price control's tag is left as it
   * is, so the next price tap continues its asc/desc toggle.
   */
  private fun clickComprehensiveUi() {
    setTextColorRes(requireView().findViewById(R.id.tv_price1), R.color.text_333)
    setTextColorRes(requireView().findViewById(R.id.tv_comprehensive1), R.color.colorE62104)
    val iv = requireView().findViewById<ImageView>(R.id.iv_sort_price1)
    iv?.setBackgroundResource(R.mipmap.deafult)
    sort = "default"
    sortType = ""
    pageNum = 1
    getDataInfo(sort, sortType, pageNum.toString())
  }

  private fun clickPriceUi() {
    val ll: LinearLayout = requireView().findViewById(R.id.ll_price1)
    // The tag (set to "0" in initView) records the next direction. "0" sorts ascending and flips
    // to "1"; "1" sorts descending and flips to "0". Taps therefore go asc, desc, asc.
    if (ll.tag == "0") {
      requireView().findViewById<LinearLayout>(R.id.ll_price1)?.tag = "1"
      setTextColorRes(requireView().findViewById(R.id.tv_comprehensive1), R.color.text_333)
      setTextColorRes(requireView().findViewById(R.id.tv_price1), R.color.colorE62104)
      val iv = requireView().findViewById<ImageView>(R.id.iv_sort_price1)
      iv?.setBackgroundResource(R.mipmap.asc)
      sort = "price"
      sortType = "asc"
      pageNum = 1
      getDataInfo(sort, sortType, pageNum.toString())
    } else {
      requireView().findViewById<LinearLayout>(R.id.ll_price1)?.tag = "0"
      setTextColorRes(requireView().findViewById(R.id.tv_comprehensive1), R.color.text_333)
      setTextColorRes(requireView().findViewById(R.id.tv_price1), R.color.colorE62104)
      val iv = requireView().findViewById<ImageView>(R.id.iv_sort_price1)
      iv?.setBackgroundResource(R.mipmap.desc)
      sort = "price"
      sortType = "desc"
      pageNum = 1
      getDataInfo(sort, sortType, pageNum.toString())
    }
  }

  /**
   * b is the page number as a string. "1" means a fresh first page, and any other value means a
   * load-more.
   */
  private fun getDataInfo(sort: String, sortType: String, b: String) {
    DistributionManager.getManager()
      .getCommonExtendMySelectGoodsInfo(
        sort,
        sortType,
        b,
        object : HttpPostAdapterListener<CommonExtendMySelectGoodsInfo>() {

          override fun onResult(
            errorNo: Int,
            result: HttpResult<CommonExtendMySelectGoodsInfo>?
          ) {
            // requireView throws once the view is gone, so late responses for a destroyed view are
            // dropped here.
            if (result == null || view == null) {
              return
            }
            commonExtendMySelectGoodsInfo = result.jsonResult.data
            // A first page either shows the empty view or hides it, then ends the pull-down
            // refresh. Later pages only end the load-more.
            if (b.toInt() == 1) {
              if (commonExtendMySelectGoodsInfo != null && commonExtendMySelectGoodsInfo.page != null
                && (commonExtendMySelectGoodsInfo.page?.list?.size ?: 0) > 0
              ) {
                requireView().findViewById<XRefreshView>(R.id.xRefreshView1)?.enableEmptyView(false)
                // On page 1, loading is marked complete when page.size is below pageSize. For
                // example, with size 7 and pageSize 10 there is no further page to pull.
                if ((commonExtendMySelectGoodsInfo.page?.size ?: 0) < (commonExtendMySelectGoodsInfo.page?.pageSize
                    ?: 0)
                ) {
                  requireView().findViewById<XRefreshView>(R.id.xRefreshView1)?.setLoadComplete(true)
                } else {
                  requireView().findViewById<XRefreshView>(R.id.xRefreshView1)?.setLoadComplete(false)
                }
              } else {
                requireView().findViewById<XRefreshView>(R.id.xRefreshView1)?.enableEmptyView(true)

                requireView().findViewById<XRefreshView>(R.id.xRefreshView1)?.setLoadComplete(true)
              }
              requireView().findViewById<XRefreshView>(R.id.xRefreshView1)?.stopRefresh()
            } else {
              // For later pages, the returned list length is compared instead. For example, 4
              // items with pageSize 10 disables further load-more, while 10 items just ends the
              // current load.
              if ((commonExtendMySelectGoodsInfo.page?.list?.size ?: 0) < (commonExtendMySelectGoodsInfo.page?.pageSize
                  ?: 0)
              ) {
                requireView().findViewById<XRefreshView>(R.id.xRefreshView1)?.setLoadComplete(true)
              } else {
                requireView().findViewById<XRefreshView>(R.id.xRefreshView1)?.stopLoadMore()
              }
            }

            // The second argument tells the adapter whether this list is the first page.
            commonExtendMySelectGoodsInfo.page?.let { adapter?.upData(it.list, b.toInt() == 1) }
          }

          // Ends both refresh and load-more so the spinner does not stay, then shows a toast.
          override fun onOtherResult(result: HttpResult<CommonExtendMySelectGoodsInfo>?) {
            super.onOtherResult(result)
            if (view == null) return
            requireView().findViewById<XRefreshView>(R.id.xRefreshView1)?.stopLoadMore()
            requireView().findViewById<XRefreshView>(R.id.xRefreshView1)?.stopRefresh()
            ToastUtils.showMessage(activity, "请求成功数据为空")
          }

          // Only stops the refresh indicators. pageNum keeps any increment made by onLoadMore.
          override fun onFailResult(
            errorNo: Int,
            result: HttpResult<CommonExtendMySelectGoodsInfo>?
          ) {
            super.onFailResult(errorNo, result)
            if (view == null) return
            requireView().findViewById<XRefreshView>(R.id.xRefreshView1)?.stopLoadMore()
            requireView().findViewById<XRefreshView>(R.id.xRefreshView1)?.stopRefresh()
          }
        })
  }

  override fun inflaterView(
    inflater: LayoutInflater?,
    parent: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return View.inflate(activity, R.layout.my_select_goods, null)
  }

  override fun initData() {
    super.initData()

    getDataInfo(sort, sortType, pageNum.toString())
  }

  /**
   * Must run after the view exists, since every lookup uses requireView. onViewCreated calls it
   * after attaching the click listeners.
   */
  fun initView() {
    val ll: LinearLayout = requireView().findViewById(R.id.ll_price1)
    ll.tag = "0"

    distributionToDetailBean = DistributionToDetailBean()

    adapter = CommonExtendMyChooseGoodsAdapter(
      activity!!,
      object : CommonExtendMyChooseGoodsAdapter.Companion.OnMyChooseGoodsListener {

        // Sends the tapped item's id as a string, its low/high expected rebate in the shared bean
        // with dsType 1, and type 10. The cast requires the host activity to be a
        // CommonExtendActivity.
        override fun jumpGoodsDetail(
          position: Int,
          data2: List<MySelectGoodsInfo.ItemData>
        ) {
          val intent = Intent(activity as CommonExtendActivity, SecondActivity::class.java)
          distributionToDetailBean?.dsType = 1
          distributionToDetailBean?.lowExpectRebate = data2[position].lowExpectRebate
          distributionToDetailBean?.highExpectRebate = data2[position].highExpectRebate
          intent.putExtra("distribution", distributionToDetailBean)
          intent.putExtra("productId", "${data2[position].itemId}")
          intent.putExtra("type", 10)
          (activity as CommonExtendActivity).startActivity(intent)
        }
      })

    requireView().findViewById<RecyclerView>(R.id.my_select_goods_recyclerView1)?.layoutManager =
      LinearLayoutManager(activity)
    requireView().findViewById<RecyclerView>(R.id.my_select_goods_recyclerView1)?.adapter = adapter
    requireView().findViewById<XRefreshView>(R.id.xRefreshView1)
      ?.setCustomHeaderView(CircleHeaderView(activity))
    requireView().findViewById<XRefreshView>(R.id.xRefreshView1)
      ?.setCustomFooterView(CircleFooterView(activity))
    requireView().findViewById<XRefreshView>(R.id.xRefreshView1)?.setPullLoadEnable(true)
    requireView().findViewById<XRefreshView>(R.id.xRefreshView1)?.setPullRefreshEnable(true)
    requireView().findViewById<XRefreshView>(R.id.xRefreshView1)
      ?.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
        // Both refresh paths reuse the current sort, so pulling never changes the order.
        override fun onRefresh(isPullDown: Boolean) {
          pageNum = 1
          getDataInfo(sort, sortType, pageNum.toString())
        }

        // pageNum is increased before the request, so the callback sees a value other than "1" and
        // treats the response as more items.
        override fun onLoadMore(isSilence: Boolean) {
          pageNum++
          getDataInfo(sort, sortType, pageNum.toString())
        }
      })

    // The empty view must be set before setEmpty, which reads it back to style it.
    requireView().findViewById<XRefreshView>(R.id.xRefreshView1)
      .setEmptyView(R.layout.empty_distribution)
    setEmpty()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    requireView().findViewById<FrameLayout>(R.id.fl_comprehensive1)?.setOnClickListener(this)
    requireView().findViewById<LinearLayout>(R.id.ll_price1)?.setOnClickListener(this)

    initView()
  }

  /**
   * Each time the fragment becomes visible, page 1 is requested again in the sort last chosen, and
   * pageNum starts again from it.
   */
  override fun onVisible() {
    super.onVisible()
    pageNum = 1
    getDataInfo(sort, sortType, pageNum.toString())
  }

  override fun widgetClick(v: View?) {
    super.widgetClick(v)
    when (v) {
      // v is matched against the views looked up now, so only the two controls registered in
      // onViewCreated trigger a sort.
      requireView().findViewById<FrameLayout>(R.id.fl_comprehensive1) -> {
        clickComprehensiveUi()
      }
      requireView().findViewById<LinearLayout>(R.id.ll_price1) -> {
        clickPriceUi()
      }
    }
  }


  /**
   * The safe casts turn a missing or differently typed image or text view into a no-op instead of
   * a crash.
   */
  private fun setEmpty() {
    val empty = requireView().findViewById<XRefreshView>(R.id.xRefreshView1)?.emptyView
    empty?.let {
      it.setBackgroundColor(ContextCompat.getColor((context)!!, R.color.white))
      val img = it.findViewById<View>(R.id.imageView3)
      val tc = it.findViewById<View>(R.id.tv_content)
      val tv_content = tc as? TextView
      val imageView3 = img as? ImageView

      imageView3?.setImageResource(R.mipmap.icon_reflect_detail_empty)
      tv_content?.text = "赶快选择心意的商品吧"
    }
  }
}
