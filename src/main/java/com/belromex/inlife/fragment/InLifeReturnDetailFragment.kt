/*
 * Shows one return dispute in detail and lets the user withdraw it. After the view is created, the
 * dispute id is read from the host activity's intent and the list adapter is bound to the empty
 * default summary. The summary is then fetched, and each successful response replaces mData so
 * that setView redraws the title, price, withdraw button and status list. Withdrawing goes through
 * a confirmation dialog and posts the cancel request, then fetches the summary again so the screen
 * shows the new status.
 */
package com.belromex.inlife.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.belromex.R
import com.belromex.inlife.adapter.InlifeReturnDetailAdapter
import com.belromex.inlife.manager.InLifeShopManager
import com.belromex.inlife.model.DisputeJournalSummaryInfo
import com.belromex.view.TitleBar
import com.belromex.widget.InLifeCurrencyDialogView
import com.belromex.widget.MyListView

import java.text.DecimalFormat

import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.ui.SupportFragment

class InLifeReturnDetailFragment : SupportFragment() {

    private lateinit var  adapter: InlifeReturnDetailAdapter
    /**
     * Starts as an empty default so the adapter can be built before any response arrives, and each
     * fetch replaces it whole.
     */
    var mData:DisputeJournalSummaryInfo.DisputeJournalSummary = DisputeJournalSummaryInfo.DisputeJournalSummary()
    /**
     * Sent with both the fetch request and the cancel request.
     */
    var disputeJournalId = ""

    override fun inflaterView(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View {
        return View.inflate(context,R.layout.inlife_fragment_customer,null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the activity or its extras are missing; when the key is absent the id falls
        // back to "1008".
        disputeJournalId = activity!!.intent.extras!!.getString("disputeJournalId", "1008")
        initView()
    }

    private fun initView() {
        view!!.findViewById<TitleBar>(R.id.title)
                .setBarClickListener(object : TitleBar.TitleBarClickListener() {
                    override fun onLeftImageClick(ivLeft: ImageView?) {
                        super.onLeftImageClick(ivLeft)
                        // When the host was opened with extra "refund" equal to 1, back removes
                        // two fragments; any other value, or no extra, pops once.
                        if (activity!!.intent.getIntExtra("refund", 0) == 1) {
                            for (i in 1..2) {
                                fragmentBack(activity)
                            }
                        } else {
                            fragmentBack(activity)
                        }

                    }
                })
        view!!.findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)
        // The adapter must exist before initHttp, because setView calls adapter.refresh when the
        // response arrives.
        adapter = InlifeReturnDetailAdapter(view!!.findViewById<MyListView>(R.id.myListViewProduct), mData.statusJournalSummaryList, R.layout.item_inlife_customer)
        view!!.findViewById<MyListView>(R.id.myListViewProduct).adapter = adapter
        initHttp()
    }

    fun initHttp() {
        InLifeShopManager.INSTANCE.returnDisputes(disputeJournalId, object : HttpPostAdapterListener<DisputeJournalSummaryInfo>() {
            override fun onResult(statusCode: Int, result: HttpResult<DisputeJournalSummaryInfo>?) {
                // A null result leaves mData and the screen unchanged.
                if (result != null) {
                    mData = result.jsonResult.data.disputeJournalSummary
                    setView()
                }
            }
        })
    }

    fun setView(){
        // "A\nB\nC" puts A in tv_customer and B in tv_message, and C is dropped; with no line
        // break the message view is hidden, and an empty title gives one empty part.
        val split = mData.operateTitle.split("\n")
        if(split.size>1){
            view!!.findViewById<TextView>(R.id.tv_customer).text = split[0]
            view!!.findViewById<TextView>(R.id.tv_message).text = split[1]
            view!!.findViewById<TextView>(R.id.tv_message).visibility = View.VISIBLE
        }else{
            view!!.findViewById<TextView>(R.id.tv_customer).text = split[0]
            view!!.findViewById<TextView>(R.id.tv_message).visibility = View.GONE
        }
        // Withdrawing is offered only while status is 1, so after a cancel the refetched status
        // decides whether the button stays.
        if(mData.status == 1){
            view!!.findViewById<TextView>(R.id.tv_submit).visibility = View.VISIBLE
        }else{
            view!!.findViewById<TextView>(R.id.tv_submit).visibility = View.GONE
        }
        // Rounds to cents before formatting: 3.456 becomes 346 / 100.0 = 3.46, shown as "3.46",
        // and 7 is shown as "7.00".
        view!!.findViewById<TextView>(R.id.tv_price).text = DecimalFormat("#0.00").format(Math.round(mData.amount * 100) / 100.0)
        adapter.refresh(mData.statusJournalSummaryList)
    }
    override fun onFragmentKeyDown(keyCode: Int, keyEvent: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Applies the title bar's double pop to the hardware back key as well; in that case
            // false is returned without the superclass call, and otherwise the superclass decides.
            if (activity!!.intent.getIntExtra("refund", 0) == 1) {
                for (i in 1..2) {
                    fragmentBack(activity)
                }
                return false
            }
        }
        return super.onFragmentKeyDown(keyCode, keyEvent)
    }

    override fun widgetClick(v: View?) {
        super.widgetClick(v)
        // tv_submit is the only view that initView registers with this fragment as its click
        // listener.
        if(v == view!!.findViewById<TextView>(R.id.tv_submit)){
            val view = InLifeCurrencyDialogView(context!!, "撤销后，不可再次取消申请，确认撤销吗？", "", "确认", "取消", false, com.belromex.inlife.R.mipmap.inlife_pay_cancal)
            view.setDialogClickCallBack(object: InLifeCurrencyDialogView.DialogClickCallBack{
                override fun ok(v: View) {
                    // The qualified call runs the fragment's cancel request and not the callback's
                    // own cancel method.
                    this@InLifeReturnDetailFragment.cancel()
                }
                override fun cancel(v: View) {
                }

            })
            view.showDialogCustom()
            // The image frame is hidden after the dialog is shown, and the not-null assertion
            // throws if fl_image is absent.
            view.fl_image!!.visibility = View.INVISIBLE
        }

    }

    fun cancel(){
        // Sends updatedAt along with the id, and the summary is fetched again whatever the status
        // code or result.
        InLifeShopManager.INSTANCE.cancel(disputeJournalId,mData.updatedAt.toString(),object : HttpPostAdapterListener<Any>(){
            override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                initHttp()
            }
        })
    }
}
