/*
 * Shows a paged, single-column list of collective goods fetched through ShopManager, with
 * pull-to-refresh and automatic load-more from XRefreshView. onViewCreated wires the views and
 * then requests page 1; getSortDatas sends a page request whose callbacks fill mData, the list the
 * adapter reads. The flags isloading and noMoreData decide whether a response replaces or appends,
 * which loading indicator to stop, and whether load-more sends any request. reFlash resets both
 * flags and restarts at page 1, and a failed load-more moves pageNumber back through
 * reSetListView. Picasso requests tagged mTag pause during a fling and are cancelled when the view
 * is destroyed.
 */
package com.belromex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.andview.refreshview.XRefreshView
import com.squareup.picasso.Picasso
import com.belromex.R
import com.belromex.activity.SecondActivity
import com.belromex.adapter.BookIndexAdapter
import com.belromex.bean.CollageGoodsData
import com.belromex.manager.ShopManager
import com.belromex.view.CircleFooterView
import com.belromex.view.CircleHeaderView

import org.kymjs.kjframe.KJActivity
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.FastClickUtils
import org.kymjs.kjframe.tools.StringUtil
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.ui.SupportFragment
import org.kymjs.kjframe.utils.NetWorkUtils

class BookIndexFragment : SupportFragment() {

    /**
     * Tag handed to the adapter and used below to pause, resume and cancel this list's Picasso
     * requests as a group.
     */
    val mTag = "BookIndexFragment"
    // 有没有更多的了
    private var noMoreData = false
    // 是否为加载更多
    private var isloading = false

    /**
     * The adapter holds this same list object, so callbacks change it in place and then call
     * notifyDataSetChanged instead of passing a new list.
     */
    private val mData = arrayListOf<CollageGoodsData.CollageGood>()
    private var productSortGridAdapter: BookIndexAdapter? = null
    /**
     * Last page requested: raised before each load-more and lowered again when that load-more
     * fails.
     */
    private var pageNumber: Int = 1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initMyData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Picasso.with(context).cancelTag(mTag)
    }


    override fun inflaterView(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View {
        return View.inflate(context, R.layout.fragment_book_index, null)

    }


    /**
     * With isloading false the response replaces mData (first load or refresh); with it true the
     * page is appended.
     */
    private fun getSortDatas(pageNum: Int) {
        requireView().findViewById<LinearLayout>(R.id.layout_empty)?.visibility = View.GONE
        // Only first loads and refreshes show the blocking dialog; load-more relies on the footer
        // view.
        if (!isloading) {
            (activity as? KJActivity)?.showCustomDialog(getString(R.string.loading))
        }
        if (NetWorkUtils.isNetworkAvailable(context)) {
            ShopManager.getInstance().getCollectiveItems(pageNum, object : HttpPostAdapterListener<CollageGoodsData>() {
                override fun onResult(statusCode: Int, result: HttpResult<CollageGoodsData>?) {
                    // The reply can arrive after the view is destroyed, and requireView would then
                    // throw.
                    if (viewGone()) return
                    if (!isloading) {
                        mData.clear()
                    }
                    val goods = result?.jsonResult?.data?.page?.list
                    if (!StringUtil.isNull(goods)) {
                        // Compares the field pageNumber with the total pages; callers set it
                        // before requesting. With pages = 3, pages 1 and 2 append normally, and
                        // page 3 also sets noMoreData. A missing pages value counts as 0, so any
                        // non-empty page ends paging.
                        if (pageNumber < (result?.jsonResult?.data?.page?.pages
                                        ?: 0)) {
                            mData.addAll(goods!!)
                            requireView().findViewById<RecyclerView>(R.id.recycler_view_book)
                                    ?.recycledViewPool?.clear()
                            productSortGridAdapter?.notifyDataSetChanged()
                        } else {
                            mData.addAll(goods!!)
                            noMoreData = true
                            requireView().findViewById<RecyclerView>(R.id.recycler_view_book)
                                    ?.recycledViewPool?.clear()
                            productSortGridAdapter?.notifyDataSetChanged()
                        }
                        // A list that passes the check but holds no items leaves mData empty after
                        // a refresh, which shows the no-goods prompt.
                        if (mData.size == 0) {
                            requireView().findViewById<ImageView>(R.id.iv_prompt1)
                                    ?.setImageResource(R.mipmap.newpdnone)
                            requireView().findViewById<LinearLayout>(R.id.ll_nogood)?.visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.ll_nogood)?.visibility = View.GONE
                        }
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_prompt1)
                                ?.setImageResource(R.mipmap.newpdnone)
                        requireView().findViewById<LinearLayout>(R.id.ll_nogood)?.visibility = View.VISIBLE
                    }

                    // A refresh stops the header and re-arms or closes the footer; a load-more
                    // only stops the footer.
                    if (!isloading) {
                        (activity as? KJActivity)?.dismissCustomDialog()
                        requireView().findViewById<XRefreshView>(R.id.x_refresh_view)?.stopRefresh()
                        if (noMoreData) {
                            requireView().findViewById<XRefreshView>(R.id.x_refresh_view)?.setLoadComplete(true)
                        } else {
                            requireView().findViewById<XRefreshView>(R.id.x_refresh_view)?.setLoadComplete(false)
                        }
                    } else {
                        requireView().findViewById<XRefreshView>(R.id.x_refresh_view)?.stopLoadMore()

                    }
                }

                // The rollback keeps pageNumber in step; the no-goods prompt appears only for a
                // refresh, so a failed append leaves the loaded items on screen.
                override fun onFailResult(statusCode: Int, result: HttpResult<CollageGoodsData>?) {
                    if (viewGone()) return
                    reSetListView()
                    if (!isloading) {
                        requireView().findViewById<ImageView>(R.id.iv_prompt1)
                                ?.setImageResource(R.mipmap.newpdnone)
                        requireView().findViewById<LinearLayout>(R.id.ll_nogood)?.visibility = View.VISIBLE

                    }
                }

                // Handled the same way as onFailResult.
                override fun onOtherResult(result: HttpResult<CollageGoodsData>?) {
                    if (viewGone()) return
                    reSetListView()
                    if (!isloading) {
                        requireView().findViewById<ImageView>(R.id.iv_prompt1)
                                ?.setImageResource(R.mipmap.newpdnone)
                        requireView().findViewById<LinearLayout>(R.id.ll_nogood)?.visibility = View.VISIBLE

                    }
                }
            })

        } else {
            // Without a network no request is sent, but the load-more page is still rolled back;
            // the empty layout and toast appear only for a refresh.
            reSetListView()
            if (!isloading) {
                requireView().findViewById<LinearLayout>(R.id.layout_empty)?.visibility = View.VISIBLE
                ToastUtils.showMessage(activity, "网络好像有点问题\n    请检查后重试")
            }
        }
    }

    /**
     * 加载数据
     */
    private fun initMyData() {
        // Resetting here keeps the pages comparison in onResult in step with the request for page
        // 1.
        pageNumber = 1
        getSortDatas(1)

    }

    private fun initView() {
        if (NetWorkUtils.isNetworkAvailable(context)) {
            requireView().findViewById<LinearLayout>(R.id.layout_empty)?.visibility = View.GONE
        }
        productSortGridAdapter = BookIndexAdapter(mData, mTag)

        requireView().findViewById<RecyclerView>(R.id.recycler_view_book)?.let {
            it.setHasFixedSize(true)
            // A span count of 1 makes the grid a single column.
            val layoutManager = GridLayoutManager(it.context, 1)
            it.layoutManager = layoutManager
            it.recycledViewPool?.clear()
            it.removeAllViews()
            it.adapter = productSortGridAdapter
        }
        requireView().findViewById<XRefreshView>(R.id.x_refresh_view)?.let {
            it.setCustomHeaderView(CircleHeaderView(it.context))
            it.setCustomFooterView(CircleFooterView(it.context))
            // Auto load-more calls onLoadMore without a pull-up.
            it.setAutoLoadMore(true)
            it.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
                override fun onRefresh(isPullDown: Boolean) {
                    reFlash()
                }

                override fun onLoadMore(isSilence: Boolean) {
                    // Stays true until reFlash clears it, so every later response is handled as an
                    // append.
                    isloading = true
                    // Once the last page is reached, only the footer is marked complete and no
                    // request is sent.
                    if (noMoreData) {
                        requireView().findViewById<XRefreshView>(R.id.x_refresh_view)?.setLoadComplete(true)
                    } else {
                        // For example, if page 2 fails, reSetListView sets this back to 1, and the
                        // next load-more asks for page 2 again.
                        pageNumber++
                        getSortDatas(pageNumber)
                    }
                }
            })
            it.setOnRecyclerViewScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, scrollState: Int) {
                    val picasso = Picasso.with(it.context)
                    // Images load while idle or dragging and pause only while the list settles
                    // after a fling.
                    if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE || recyclerView.scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        picasso.resumeTag(mTag)
                    } else {
                        picasso.pauseTag(mTag)
                    }
                }
            })
        }
        requireView().findViewById<TextView>(R.id.tv_refresh)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                reFlash()
            }
        })

        // Repeated clicks are filtered, and the position indexes mData directly, so adapter
        // positions must match that list.
        productSortGridAdapter?.setOnItemClickLitener(object : BookIndexAdapter.OnItemClickLitener {
            override fun onItemClick(view: View, position: Int) {
                if (FastClickUtils.isFastDoubleClick()) {
                    return
                }
                val data = mData[position]
                val bundle = Bundle()
                bundle.putInt("type", 10)
                bundle.putString("productId", data.itemId)
                bundle.putString("collectiveItemId", data.id)
                (activity as KJActivity).showActivity(
                        activity, SecondActivity::class.java, bundle
                )
            }
        })
    }

    /**
     * Clearing both flags makes the next response replace the list and re-arms the footer before
     * paging starts again at page 1.
     */
    private fun reFlash() {
        noMoreData = false
        isloading = false
        initMyData()
    }

    /**
     * True when the fragment view no longer exists; closes the loading dialog a refresh opened.
     */
    private fun viewGone(): Boolean {
        // The dialog is closed only when a refresh opened it, since load-more never shows it.
        if (view != null) return false
        if (!isloading) (activity as? KJActivity)?.dismissCustomDialog()
        return true
    }

    /**
     * Stops whichever indicator the failed request started, and during load-more undoes the
     * pageNumber increment from onLoadMore.
     */
    private fun reSetListView() {
        if (!isloading) {
            (activity as? KJActivity)?.dismissCustomDialog()
            requireView().findViewById<XRefreshView>(R.id.x_refresh_view)?.stopRefresh()
        } else {
            requireView().findViewById<XRefreshView>(R.id.x_refresh_view)?.stopLoadMore()
        }
        if (isloading) {
            pageNumber--
        }
    }
}
