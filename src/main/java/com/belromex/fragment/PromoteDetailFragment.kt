/*
 * Shows one status's promote-detail records as a paged list with pull-to-refresh and load-more.
 * newInstance puts the status into the arguments, and onViewCreated reads it before initView
 * builds the adapter and sets up the refresh view. Auto refresh then calls initHttp for page 1,
 * which replaces the list, while loadMore asks for pageNum + 1 and appends to it. mData is the
 * list the adapter is refreshed with, and pageNum tracks the last page loaded. Each request shows
 * the host PromoteDetailActivity's loading dialog and the callbacks dismiss it, so the fragment
 * must be attached to that activity.
 */
package com.belromex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.andview.refreshview.XRefreshView
import com.belromex.R
import com.belromex.activity.PromoteDetailActivity
import com.belromex.adapter.PromoteDetailAdapter
import com.belromex.data.PromoteDetailInfo
import com.belromex.data.PromotePageInfo
import com.belromex.manager.DistributionManager
import com.belromex.view.CircleFooterView
import com.belromex.view.CircleHeaderView
import com.belromex.view.CollageGoodItemDecoration
import java.util.ArrayList
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.ui.SupportFragment
import org.kymjs.kjframe.utils.NetWorkUtils

class PromoteDetailFragment : SupportFragment() {
    /**
     * Sent as the filter in every request and handed to the adapter; it must be read from the
     * arguments before initView, or the adapter is built with 0.
     */
    var status: Int = 0
    lateinit var adapter: PromoteDetailAdapter

    /**
     * A refresh replaces this with the response's own list object, and load-more then appends into
     * whatever list it holds.
     */
    private var mData = ArrayList<PromoteDetailInfo>()

    /**
     * The last page loaded. A refresh resets it to 1, loadMore asks for pageNum + 1, and it rises
     * only after a response arrives: 1, then asks for 2, then becomes 2.
     */
    var pageNum = 1

    private fun initHttp() {
        (activity as PromoteDetailActivity).showCustomDialog(getString(R.string.loading))
        DistributionManager.getManager()
                .getPromoteDetail(status, 1, object : HttpPostAdapterListener<PromotePageInfo>() {
                    override fun onFailResult(statusCode: Int, result: HttpResult<PromotePageInfo>?) {
                        super.onFailResult(statusCode, result)
                        // The view can be gone if the response arrives after the fragment's view
                        // was destroyed, so it is looked up safely.
                        if (view?.findViewById<XRefreshView>(R.id.pull_view_main) != null) {
                            view?.findViewById<XRefreshView>(R.id.pull_view_main)?.stopRefresh()
                        }
                        ToastUtils.showMessage(activity, "网络出错")
                        (activity as? PromoteDetailActivity)?.dismissCustomDialog()
                    }

                    override fun onResult(statusCode: Int, result: HttpResult<PromotePageInfo>?) {
                        view?.findViewById<XRefreshView>(R.id.pull_view_main)?.stopRefresh()
                        // Returns before the unchecked cast below, which would throw once the
                        // fragment is detached.
                        if (activity == null) {
                            return
                        }
                        (activity as PromoteDetailActivity).dismissCustomDialog()
                        if (result == null || view == null) {
                            return
                        }
                        // Any missing level of the response counts as 0 rows, so a malformed reply
                        // takes the empty branch.
                        val size = result.jsonResult?.data?.page?.list?.size ?: 0
                        if (size > 0) {

                            result.jsonResult?.data?.page?.list?.let {
                                mData = it
                            }
                            pageNum = 1
                            adapter.onReresh(mData)
                            requireView().findViewById<XRefreshView>(R.id.pull_view_main)?.enableEmptyView(false)

                            // Load-more is closed when the total page count equals 1, the page
                            // just loaded. For example, pages = 3 leaves it open so page 2 can be
                            // fetched.
                            if (result.jsonResult?.data?.page?.pages == pageNum) {
                                requireView().findViewById<XRefreshView>(R.id.pull_view_main)?.setLoadComplete(true)
                            } else {
                                requireView().findViewById<XRefreshView>(R.id.pull_view_main)?.setLoadComplete(false)
                            }
                        } else {
                            // Clears the current list, so the adapter shows nothing and the empty
                            // view takes over.
                            mData.clear()
                            adapter.onReresh(mData)
                            requireView().findViewById<XRefreshView>(R.id.pull_view_main)?.enableEmptyView(true)
                            requireView().findViewById<XRefreshView>(R.id.pull_view_main)?.setLoadComplete(true)
                        }
                    }
                })
    }

    private fun initView() {
        // Throws if the fragment is not attached; the adapter gets the current mData list together
        // with status.
        adapter = PromoteDetailAdapter(activity!!, mData, status)
        requireView().findViewById<RecyclerView>(R.id.recycler)?.layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler)?.addItemDecoration(CollageGoodItemDecoration())
        requireView().findViewById<RecyclerView>(R.id.recycler)?.adapter = adapter
        // Auto refresh fires onRefresh, which runs initHttp, so the first page loads without an
        // explicit request here.
        requireView().findViewById<XRefreshView>(R.id.pull_view_main)?.setAutoRefresh(true)
        requireView().findViewById<XRefreshView>(R.id.pull_view_main)?.setAutoLoadMore(true)
        requireView().findViewById<XRefreshView>(R.id.pull_view_main)?.setCustomHeaderView(CircleHeaderView(activity))
        requireView().findViewById<XRefreshView>(R.id.pull_view_main)?.setCustomFooterView(CircleFooterView(activity))
        requireView().findViewById<XRefreshView>(R.id.pull_view_main)?.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onLoadMore(isSilence: Boolean) {
                super.onLoadMore(isSilence)
                // With no network, a toast is shown, the footer is stopped and no request is made.
                if (!NetWorkUtils.isNetworkAvailable()) {
                    ToastUtils.showMessage(activity, "网络出错")
                    requireView().findViewById<XRefreshView>(R.id.pull_view_main)?.stopLoadMore()
                } else {
                    loadMore()
                }
            }

            override fun onRefresh(isPullDown: Boolean) {
                super.onRefresh(isPullDown)
                if (!NetWorkUtils.isNetworkAvailable()) {
                    ToastUtils.showMessage(activity, "网络出错")
                    requireView().findViewById<XRefreshView>(R.id.pull_view_main)?.stopRefresh()
                } else {
                    initHttp()
                }
            }
        })
        // The empty layout is set first because setEmptyView reads it back and returns early when
        // none is set.
        requireView().findViewById<XRefreshView>(R.id.pull_view_main)?.setEmptyView(R.layout.empty_distribution)
        setEmptyView()
    }

    /**
     * Fetches the next page and appends it; on failure only the footer and dialog are reset, so
     * pageNum stays put and a retry asks for the same page.
     */
    private fun loadMore() {
        (activity as PromoteDetailActivity).showCustomDialog(getString(R.string.loading))
        DistributionManager.getManager()
                .getPromoteDetail(status, pageNum + 1, object : HttpPostAdapterListener<PromotePageInfo>() {
                    override fun onFailResult(statusCode: Int, result: HttpResult<PromotePageInfo>?) {
                        super.onFailResult(statusCode, result)
                        view?.findViewById<XRefreshView>(R.id.pull_view_main)?.stopLoadMore()
                        (activity as? PromoteDetailActivity)?.dismissCustomDialog()
                    }

                    override fun onResult(statusCode: Int, result: HttpResult<PromotePageInfo>?) {
                        view?.findViewById<XRefreshView>(R.id.pull_view_main)?.stopLoadMore()
                        (activity as? PromoteDetailActivity)?.dismissCustomDialog()
                        if (result == null || view == null) {
                            return
                        }
                        val size = result.jsonResult?.data?.page?.list?.size ?: 0
                        if (size > 0) {
                            result.jsonResult?.data?.page?.list?.let {
                                mData.addAll(it)
                            }
                        } else {
                            // An empty page closes load-more; the server's page count is not
                            // checked on this path.
                            requireView().findViewById<XRefreshView>(R.id.pull_view_main)?.setLoadComplete(true)
                        }
                        // The page counter rises whenever the list holds rows, even if this
                        // response added none.
                        if (mData.size > 0) {
                            pageNum++
                            adapter.onReresh(mData)
                        }
                    }
                })
    }

    override fun inflaterView(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View {
        // Inflated with no parent, so the root's layout parameters from the XML are not applied.
        return View.inflate(context, R.layout.fragment_promote_detail, null)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment was created without arguments; newInstance always supplies them.
        this.status = arguments!!.getInt("status")
        initView()
    }


    fun setEmptyView() {
        // Leaves the default empty layout unchanged when the refresh view or its empty view is
        // missing.
        val emptyView = requireView().findViewById<XRefreshView>(R.id.pull_view_main)?.emptyView ?: return
        val mEmptyImg = emptyView.findViewById<View>(R.id.imageView3) as? ImageView
        val mEmptyTitleTv = emptyView.findViewById<View>(R.id.tv_content) as? TextView
        mEmptyImg?.setImageResource(R.mipmap.icon_reflect_detail_empty)
        mEmptyTitleTv?.text = "没有相关记录"
    }

    companion object {

        /**
         * Stores the status under the key that onViewCreated reads back.
         */
        fun newInstance(status: Int): PromoteDetailFragment {
            val fragment = PromoteDetailFragment()
            val args = Bundle()
            args.putInt("status", status)
            fragment.arguments = args
            return fragment
        }
    }
}
