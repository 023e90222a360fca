/*
 * Lists invoices requested with 2 as the second argument to InvoiceManager.invoiceList, with
 * pull-to-refresh and paging, and opens InvoiceDetailsActivity for a tapped row. Each onResume
 * reloads page 1 through initHttp. On a non-empty result it shows the list instead of the empty
 * view, takes the returned list as its backing list, resets currentNum to 2 and rebuilds the
 * adapter and refresh listener in initAdapter. initHttpMore appends later pages to that same list.
 * Auto load-more is turned off for this list, unlike auto refresh.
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

class AppliedInvoicesFragment: SupportFragment() {
    /**
     * 提交到列表
     */
    private var list = mutableListOf<InvoiceListBean.Page.Item>()
    /**
     * Holds the page number for the next load-more; it starts at 2 because initHttp always fetches
     * page 1 itself.
     */
    private var currentNum = 2

    /**
     * 初始化列表
     */
    private fun initAdapter(){
        // A new adapter is made on every successful refresh because the backing list object is
        // replaced each time.
        val adapter = AllInvoiceAdapter(activity!!.applicationContext, list )

        requireView().findViewById<RecyclerView>(R.id.rv_list)?.layoutManager = LinearLayoutManager(activity!!.applicationContext)
        requireView().findViewById<RecyclerView>(R.id.rv_list)?.adapter = adapter

        adapter.setOnItemClickListener ( object : AllInvoiceAdapter.Companion.OnItemClickListener{
            override fun onItemClick(position: Int) {
                LoggerUtil.i("点击了item"+position)
                val intent =Intent(activity, InvoiceDetailsActivity::class.java)
                // The tapped position is looked up in the field's current list, and its order
                // number is passed under the extra key "orderNo" for the details screen.
                intent.putExtra("orderNo",list[position].orderNo)
                startActivity(intent)
            }
        } )
        //刷新发票列表
        requireView().findViewById<XRefreshView>(R.id.pull_view_main).setAutoRefresh(true)
        //加载更多发票
        requireView().findViewById<XRefreshView>(R.id.pull_view_main).setAutoLoadMore(false)

        // Each initAdapter call sets a fresh listener. Refresh and load-more both do nothing but
        // show a toast when the network is unavailable.
        requireView().findViewById<XRefreshView>(R.id.pull_view_main).setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onLoadMore(isSilence: Boolean) {
                super.onLoadMore(isSilence)
                if (!NetWorkUtils.isNetworkAvailable()) {
                    ToastUtils.showMessage("网络出错")
                } else {
                    initHttpMore()
                    adapter?.notifyDataSetChanged()
                }
            }

            override fun onRefresh(isPullDown: Boolean) {
                super.onRefresh(isPullDown)
                if (!NetWorkUtils.isNetworkAvailable()) {
                    ToastUtils.showMessage("网络出错")
                } else {
                    initHttp()
                }
            }
        })
    }

    private fun initHttpMore() {
        // Asks for page currentNum of the same invoice set, using the same second argument as
        // initHttp, so appended pages match the first one.
        InvoiceManager.INSTANCE.invoiceList(currentNum, 2, object : HttpPostAdapterListener<InvoiceListBean>() {
            override fun onResult(statusCode: Int, result: HttpResult<InvoiceListBean>) {
                // Stops before any requireView call if the view was destroyed while the request
                // was in flight.
                if (this@AppliedInvoicesFragment.view == null) return
                requireView().findViewById<XRefreshView>(R.id.pull_view_main).stopRefresh()
                val response: InvoiceListBean = result.jsonResult.data
                val page = response.page
                // An empty or null page leaves the list and paging untouched and does not mark
                // loading complete.
                if (page.list == null || page.list.isEmpty()) {
                } else {
                    if (page.hasNextPage) {
                        if (page.list.isNotEmpty()) {
                            // Example: currentNum 3 with hasNextPage true appends page 3 and moves
                            // currentNum to 4, so the next load-more asks for page 4.
                            list.addAll(page.list)
                            currentNum++
                            requireView().findViewById<RecyclerView>(R.id.rv_list).adapter?.notifyDataSetChanged()
                        }
                        requireView().findViewById<XRefreshView>(R.id.pull_view_main).stopLoadMore()
                    } else {
                        // On the last page the items are still appended, but currentNum stays and
                        // setLoadComplete(true) marks that there is nothing more to load.
                        list.addAll(page.list)
                        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter?.notifyDataSetChanged()
                        requireView().findViewById<XRefreshView>(R.id.pull_view_main).stopLoadMore()
                        requireView().findViewById<XRefreshView>(R.id.pull_view_main).setLoadComplete(true)
                    }
                }

            }
        })
    }

    private fun initMyData(){
        //获取发票列表
        initHttp()

    }
    fun initHttp(){
        InvoiceManager.INSTANCE.invoiceList(1, 2, object :HttpPostAdapterListener<InvoiceListBean>(){
            override fun onResult(statusCode: Int, result: HttpResult<InvoiceListBean>){
                // A refresh response after onDestroyView is dropped here, because requireView
                // would throw.
                if (this@AppliedInvoicesFragment.view == null) return
                requireView().findViewById<XRefreshView>(R.id.pull_view_main).stopRefresh()
                val response:InvoiceListBean =result.jsonResult.data
                val page = response.page
                // No items swaps in the empty placeholder and hides the list, leaving paging state
                // as it was.
                if (page.list == null || page.list.isEmpty()){
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rv_list).visibility = View.GONE
                }else{
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rv_list).visibility = View.VISIBLE
                    // A successful refresh resets paging to page 2 and clears any earlier
                    // load-complete state before the adapter is rebuilt.
                    currentNum = 2
                    requireView().findViewById<XRefreshView>(R.id.pull_view_main).setLoadComplete(false)
                    // From here on, load-more appends into this returned list object.
                    list = page.list
                    initAdapter()
                }
            }
        })

    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, which also refreshes the list after returning from the details
        // screen.
        initMyData()
    }
    override fun inflaterView(
        inflater: LayoutInflater?, container: ViewGroup?,
        bundle: Bundle?
    ): View {
        // Inflated with no parent; rv_list, pull_view_main and ll_empty must exist in this layout
        // for the lookups above.
        return View.inflate(activity, R.layout.fragment_applied_invoice, null)
    }
}
