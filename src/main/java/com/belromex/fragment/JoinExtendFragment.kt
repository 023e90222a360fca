/*
 * Shows a pull-to-refresh, paged list of the promotions the user has joined, inside a
 * MainExtendActivity. The first page is requested on initData, each time onVisible fires, and on
 * pull-down refresh, all with an empty cursor. Load-more sends the planId of the last item in the
 * most recent response. Each response replaces joinExtendInfo, shows or hides the invalid-goods
 * entry, sets the empty view and load-complete state of the XRefreshView, and hands the page to
 * the adapter. Each callback returns early once the fragment's view is gone, because every update
 * looks up widgets through requireView.
 */
package com.belromex.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.andview.refreshview.XRefreshView
import com.tencent.mm.opensdk.utils.Log
import com.belromex.R
import com.belromex.activity.InvalidExtendActivity
import com.belromex.activity.MainExtendActivity
import com.belromex.activity.MoreGoodsActivity
import com.belromex.adapter.MainJoinExtendAdapter
import com.belromex.adapter.MainJoinExtendAdapter.Companion.OnJoinClickListener
import com.belromex.bean.JoinExtendInfo
import com.belromex.manager.DistributionManager
import com.belromex.view.CircleFooterView
import com.belromex.view.CircleHeaderView
import com.belromex.widget.AllExtendItemDecoration
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.ui.SupportFragment
import org.kymjs.kjframe.utils.NetWorkUtils
import org.kymjs.kjframe.utils.StringUtils

class JoinExtendFragment : SupportFragment() {

    /**
     * Holds only the latest response page, not the whole list, because each result replaces it.
     * Load-more reads its cursor from here.
     */
    var joinExtendInfo = JoinExtendInfo()
    var adapter: MainJoinExtendAdapter? = null

    override fun inflaterView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        bundle: Bundle?
    ): View {
        val view: View = View.inflate(activity, R.layout.join_extend_fragment, null)
        return view
    }

    /**
     * Starts the first-page request. onVisible sends the same request again.
     */
    override fun initData() {
        super.initData()
        Log.e("x***","JoinExtendFragment")
        //获取已参与推广的数据
        getDistributetionMainExtendData("")

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registers the fragment as the row's click listener. widgetClick then matches this same
        // view.
        requireView().findViewById<LinearLayout>(R.id.ll_look_more_ininvild_goods)?.let { linearLayout ->
            linearLayout.setOnClickListener(this)
        }
        //处理跳转更多商品的点击事件
        val onJoinClickListener = object : OnJoinClickListener {
            // Opens MoreGoodsActivity for the plan the adapter reports, passing its id as the
            // "planId" extra.
            override fun jumpMoreGoodActivity(planId: String) {
                val intent = Intent(activity, MoreGoodsActivity::class.java)
                intent.putExtra("planId", planId)
                startActivity(intent)
            }
        }

        // The cast throws if the host activity is not a MainExtendActivity.
        adapter = MainJoinExtendAdapter(activity as MainExtendActivity, onJoinClickListener)
        requireView().findViewById<RecyclerView>(R.id.join_recyclerView)?.let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(activity)
        }
        requireView().findViewById<RecyclerView>(R.id.join_recyclerView)?.let { recyclerView ->
            recyclerView.addItemDecoration(AllExtendItemDecoration(activity))
        }
        requireView().findViewById<RecyclerView>(R.id.join_recyclerView)?.let { recyclerView ->
            recyclerView.adapter = adapter
        }
        requireView().findViewById<XRefreshView>(R.id.join_xRecyclerView)?.let { xRefreshView ->
            xRefreshView.setCustomHeaderView(CircleHeaderView(activity))
        }
        requireView().findViewById<XRefreshView>(R.id.join_xRecyclerView)?.let { xRefreshView ->
            xRefreshView.setCustomFooterView(CircleFooterView(activity))
        }
        requireView().findViewById<XRefreshView>(R.id.join_xRecyclerView)?.let { xRefreshView ->
            xRefreshView.setPullLoadEnable(true)
        }
        requireView().findViewById<XRefreshView>(R.id.join_xRecyclerView)?.let { xRefreshView ->
            xRefreshView.setPullRefreshEnable(true)
        }
        requireView().findViewById<XRefreshView>(R.id.join_xRecyclerView)?.let { xRefreshView ->
            xRefreshView.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
                // Stops the footer without requesting when the network is down or the last page
                // was empty.
                override fun onLoadMore(isSilence: Boolean) {
                    if (!NetWorkUtils.isNetworkAvailable()) {
                        ToastUtils.showMessage(activity, "网络出错")
                        xRefreshView.stopLoadMore()
                    } else if (joinExtendInfo.planVO.isNullOrEmpty()) {
                        xRefreshView.stopLoadMore()
                    } else {
                        // Pages by the last planId of the previous page. For example, if planVO
                        // ends with planId 12, the request asks for plans after "12".
                        getDistributetionMainExtendData(joinExtendInfo.planVO.get(joinExtendInfo.planVO.size - 1).planId.toString())
                    }
                }

                // A refresh always asks for the first page again, with an empty cursor.
                override fun onRefresh(isPullDown: Boolean) {
                    if (!NetWorkUtils.isNetworkAvailable()) {
                        ToastUtils.showMessage(activity, "网络出错")
                        xRefreshView.stopRefresh()
                    } else {
                        getDistributetionMainExtendData("")
                    }
                }
            })
        }

        //空页面布局为empty_distribution
        requireView().findViewById<XRefreshView>(R.id.join_xRecyclerView)?.let { xRefreshView ->
            xRefreshView.setEmptyView(R.layout.empty_distribution)
        }
        // Must run after setEmptyView, so that emptyView exists for styling.
        setEmpty()
    }

    /**
     * Refetches the first page every time the fragment becomes visible, so the list stays current
     * when the user switches back.
     */
    override fun onVisible() {
        super.onVisible()
        getDistributetionMainExtendData("")
    }

    /**
     * afterPlanId is the paging cursor. Empty means a first-page load or refresh; otherwise it is the planId
     * after which to continue.
     */
    private fun getDistributetionMainExtendData(afterPlanId: String) {
        //获取已参与推广的数据
        DistributionManager.getManager().getDistributetionJoinExtendInfo(afterPlanId, object : HttpPostAdapterListener<JoinExtendInfo?>() {
            override fun onResult(statusCode: Int, result: HttpResult<JoinExtendInfo?>) {
                // The response can arrive after onDestroyView, and then requireView would throw.
                if (this@JoinExtendFragment.view == null) return
                joinExtendInfo = result.jsonResult.data!!
               // The entry to invalid promotions is shown only when the server reports some exist.
               // It is re-evaluated on every page.
               if(joinExtendInfo.hasInvalid){
                   requireView().findViewById<LinearLayout>(R.id.ll_look_more_ininvild_goods)?.let { linearLayout ->
                       linearLayout.visibility = View.VISIBLE
                   }
               }else{
                   requireView().findViewById<LinearLayout>(R.id.ll_look_more_ininvild_goods)?.let { linearLayout ->
                       linearLayout.visibility = View.GONE
                   }
               }
                // An empty cursor means this was a first-page load or refresh, so the empty view
                // and the refresh header are handled here.
                if (StringUtils.isEmpty(afterPlanId)) {
                    if (joinExtendInfo != null && joinExtendInfo.planVO.size > 0) {
                        requireView().findViewById<XRefreshView>(R.id.join_xRecyclerView)?.let { xRefreshView ->
                            xRefreshView.enableEmptyView(false)
                        }

                        // A short page means no more data. For example, with pageSize 10, a page
                        // of 7 items marks loading complete, while a page of 10 leaves load-more
                        // enabled.
                        if (joinExtendInfo.planVO.size < joinExtendInfo.pageSize) {
                            requireView().findViewById<XRefreshView>(R.id.join_xRecyclerView)?.let { xRefreshView ->
                                xRefreshView.setLoadComplete(true)
                            }
                        } else {
                            requireView().findViewById<XRefreshView>(R.id.join_xRecyclerView)?.let { xRefreshView ->
                                xRefreshView.setLoadComplete(false)
                            }
                        }
                    } else {
                        // No plans on the first page shows the empty layout and disables further
                        // loading.
                        requireView().findViewById<XRefreshView>(R.id.join_xRecyclerView)?.let { xRefreshView ->
                            xRefreshView.enableEmptyView(true)
                        }

                        requireView().findViewById<XRefreshView>(R.id.join_xRecyclerView)?.let { xRefreshView ->
                            xRefreshView.setLoadComplete(true)
                        }
                    }
                    // Ends the refresh animation on both the empty and the non-empty first-page
                    // paths.
                    requireView().findViewById<XRefreshView>(R.id.join_xRecyclerView)?.let { xRefreshView ->
                        xRefreshView.stopRefresh()
                    }
                } else {
                    // For load-more pages, a short page marks loading complete. A full page only
                    // stops the footer, so the user can pull again.
                    if (joinExtendInfo.planVO.size < joinExtendInfo.pageSize) {
                        requireView().findViewById<XRefreshView>(R.id.join_xRecyclerView)?.let { xRefreshView ->
                            xRefreshView.setLoadComplete(true)
                        }
                    } else {
                        requireView().findViewById<XRefreshView>(R.id.join_xRecyclerView)?.let { xRefreshView ->
                            xRefreshView.stopLoadMore()
                        }
                    }
                }
                // The second argument tells the adapter whether this response is a first page, as
                // opposed to a continuation.
                adapter?.setData(joinExtendInfo, StringUtils.isEmpty(afterPlanId))
            }

            // Stops both the footer and the header, because the callback does not know whether a
            // refresh or a load-more failed.
            override fun onFailResult(statusCode: Int, result: HttpResult<JoinExtendInfo?>?) {
                super.onFailResult(statusCode, result)
                if (this@JoinExtendFragment.view == null) return
                requireView().findViewById<XRefreshView>(R.id.join_xRecyclerView)?.let { xRefreshView ->
                    xRefreshView.stopLoadMore()
                }
                requireView().findViewById<XRefreshView>(R.id.join_xRecyclerView)?.let { xRefreshView ->
                    xRefreshView.stopRefresh()
                }
                ToastUtils.showMessage(activity, "请求失败")
            }

            // Same cleanup as on failure but without a toast.
            override fun onOtherResult(result: HttpResult<JoinExtendInfo?>?) {
                super.onOtherResult(result)
                if (this@JoinExtendFragment.view == null) return
                requireView().findViewById<XRefreshView>(R.id.join_xRecyclerView)?.let { xRefreshView ->
                    xRefreshView.stopRefresh()
                }
                requireView().findViewById<XRefreshView>(R.id.join_xRecyclerView)?.let { xRefreshView ->
                    xRefreshView.stopLoadMore()
                }
            }
        })
    }

    /**
     * Matches the clicked view by reference against the invalid-goods row and opens
     * InvalidExtendActivity.
     */
    override fun widgetClick(v: View?) {
        super.widgetClick(v)
        when(v){
            requireView().findViewById<LinearLayout>(R.id.ll_look_more_ininvild_goods) ->{
                   startActivity(Intent(activity, InvalidExtendActivity::class.java))
            }
        }

    }

    /**
     * Configures the footer to hide once loading is complete. It then gives the empty layout a
     * white background, an empty-state icon and its message text.
     */
    private fun setEmpty() {
        requireView().findViewById<XRefreshView>(R.id.join_xRecyclerView)?.let { xRefreshView ->
            xRefreshView.setHideFooterWhenComplete(true)
        }

        requireView().findViewById<XRefreshView>(R.id.join_xRecyclerView)?.let { xRefreshView ->
            xRefreshView.emptyView?.let { emptyView ->
                emptyView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
                (emptyView.findViewById<View>(R.id.imageView3) as? ImageView)?.let { imageView ->
                    imageView.setImageResource(R.mipmap.icon_reflect_detail_empty)
                }
                (emptyView.findViewById<View>(R.id.tv_content) as? TextView)?.let { textView ->
                    textView.setText("还没有参与的推广")
                }
            }
        }
    }
}
