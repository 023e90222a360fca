/*
 * Shows a paged list of invoices that can be applied for, with pull-to-refresh and load-more
 * driven by an XRefreshView. Every resume calls initHttp, which asks InvoiceManager for page 1. A
 * non-empty first page replaces list, resets the paging state and, through initAdapter, rebuilds
 * the adapter, the click handler and the refresh listener. Load-more runs initHttpMore, which
 * requests page currentNum and appends to list, advancing currentNum while the server reports more
 * pages. Both response handlers return early when the fragment has no view, since every later step
 * looks widgets up through requireView.
 */
package com.belromex.inlife.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.andview.refreshview.XRefreshView
import com.belromex.R
import com.belromex.inlife.activity.InvoiceDetailsActivity
import com.belromex.inlife.adapter.AllInvoiceAdapter
import com.belromex.inlife.manager.InvoiceManager
import com.belromex.inlife.model.InvoiceListBean

import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.ui.SupportFragment
import org.kymjs.kjframe.utils.LoggerUtil
import org.kymjs.kjframe.utils.NetWorkUtils

class CanApplyInvoicesFragment : SupportFragment() {

    /**
     * Backing rows for the list screen: starts empty, is replaced wholesale by each non-empty
     * first page in initHttp and is grown in place by initHttpMore.
     */
    private var list: MutableList<InvoiceListBean.Page.Item> = mutableListOf()

    /**
     * Called after every non-empty first page, so a new adapter and a new refresh listener are
     * installed each time rather than reusing the old ones.
     */
    private fun initAdapter() {
        var adapter = activity!!.applicationContext.let {
            AllInvoiceAdapter(
                it,
                list
            )
        }

        val rvList = requireView().findViewById<RecyclerView>(R.id.rv_list)
        rvList?.layoutManager= LinearLayoutManager(activity!!.applicationContext)
        rvList?.adapter = adapter


        adapter.setOnItemClickListener(object : AllInvoiceAdapter.Companion.OnItemClickListener{
            override fun onItemClick(position: Int) {
                LoggerUtil.i("点击了item"+ position )
                var intent = Intent(activity, InvoiceDetailsActivity::class.java).apply {
                    // The row is read from list at click time, and its orderNo is passed to
                    // InvoiceDetailsActivity.
                    putExtra("orderNo",list.get(position).orderNo)
                }
                startActivity(intent)
            }

        })


        requireView().findViewById<XRefreshView>(R.id.pull_view_main).setAutoRefresh(true); //设置是否支持自动刷新
        requireView().findViewById<XRefreshView>(R.id.pull_view_main).setAutoLoadMore(false);
        requireView().findViewById<XRefreshView>(R.id.pull_view_main).setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onLoadMore(isSilence: Boolean) {
                super.onLoadMore(isSilence)
                // Without a network only a toast is shown: no request is sent and currentNum stays
                // as it is.
                if (!NetWorkUtils.isNetworkAvailable()) {
                    ToastUtils.showMessage("网络出错")
                } else {
                    initHttpMore()
                    adapter.notifyDataSetChanged()
                }
            }

            override fun onRefresh(isPullDown: Boolean) {
                super.onRefresh(isPullDown)
                if (!NetWorkUtils.isNetworkAvailable()) {
                    ToastUtils.showMessage("网络出错")
                } else {
                    // A refresh always restarts from page 1 through initHttp, which also resets
                    // currentNum.
                    initHttp()
                }
            }
        })


    }

    /**
     * Next page number for load-more. It starts at 2 because initHttp always fetches page 1, and
     * initHttp sets it back to 2 on each non-empty first page. Example: after a refresh the first
     * load-more asks for page 2; if page 2 reports a next page the counter becomes 3, otherwise it
     * stays at 2 and load-more is marked complete.
     */
    private var currentNum=2
    private fun initHttpMore() {
        InvoiceManager.INSTANCE.invoiceList(currentNum,1,object : HttpPostAdapterListener<InvoiceListBean>() {
            override fun onResult(statusCode: Int, result: HttpResult<InvoiceListBean>) {
                // Drops responses that arrive after the view is destroyed, because requireView
                // would then throw IllegalStateException.
                if (this@CanApplyInvoicesFragment.view == null) return
                // On every response the refresh indicator is stopped here; load-more is
                // stopped once a non-empty page has been appended.
                requireView().findViewById<XRefreshView>(R.id.pull_view_main).stopRefresh()
                var data = result.jsonResult.data

                val page = data.page

                // An empty or null page leaves list and currentNum unchanged.
                if(page.list ==null||page.list.isEmpty()){
                }else{
                    // currentNum advances only when more pages follow, so the final page is
                    // appended without moving the counter.
                    if(page.hasNextPage){
                        if (!page.list.isEmpty()){
                            list.addAll(page.list)
                            currentNum++
                        }
                        requireView().findViewById<XRefreshView>(R.id.pull_view_main).stopLoadMore()
                    }else{
                        list.addAll(page.list)
                        requireView().findViewById<XRefreshView>(R.id.pull_view_main).stopLoadMore()
                        // Marks paging as finished; initHttp clears this flag again on the next
                        // non-empty first page.
                        requireView().findViewById<XRefreshView>(R.id.pull_view_main).setLoadComplete(true)
                    }
                    // Refreshes whichever adapter is attached to rv_list; that adapter was built
                    // in initAdapter from list.
                    requireView().findViewById<RecyclerView>(R.id.rv_list).adapter?.notifyDataSetChanged()
                }

            }
        })
    }

    private fun initMyData() {

        initHttp();
    }

    override fun inflaterView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        bundle: Bundle?
    ): View {
        return View.inflate(
            activity,
            R.layout.fragment_can_invoice,
            null)
    }

    /**
     * Reloads page 1 on every resume, so returning from InvoiceDetailsActivity refetches the data
     * and resets paging.
     */
    override fun onResume() {
        super.onResume()
        initMyData()
    }

    fun initHttp() {
        InvoiceManager.INSTANCE.invoiceList(1,1,object : HttpPostAdapterListener<InvoiceListBean>() {
            override fun onResult(statusCode: Int, result: HttpResult<InvoiceListBean>) {
                if (this@CanApplyInvoicesFragment.view == null) return
                requireView().findViewById<XRefreshView>(R.id.pull_view_main).stopRefresh()
                var data = result.jsonResult.data
                val page = data.page
                // An empty first page swaps rv_list for ll_empty but leaves list, currentNum and
                // the attached adapter as they were.
                if(page.list ==null||page.list.isEmpty()){
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility=View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rv_list).visibility=View.GONE
                }else{
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility=View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rv_list).visibility=View.VISIBLE
                    // These are reset before the adapter is rebuilt, so a later load-more
                    // continues from page 2 and is not blocked by an earlier
                    // setLoadComplete(true).
                    currentNum=2
                    requireView().findViewById<XRefreshView>(R.id.pull_view_main).setLoadComplete(false)
                    list = page.list
                    initAdapter()
                }
            }
        })
    }

}
