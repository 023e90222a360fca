/*
 * Shows logistics for a refund/return dispute. The dispute code comes from the
 * "disputeJournalCode" intent extra, and initWidget fetches the logistics through GiftManager
 * while a loading dialog is up. A successful response fills a RecyclerView with the
 * lastResult.data entries and shows state, supplier and express number from deliveryInfo. Each of
 * the two parts appears only when present. The copy button puts the dispute code on the clipboard.
 */
package com.belromex.inlife.activity

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.adapter.LogisticsAdapter
import com.belromex.inlife.manager.GiftManager
import com.belromex.inlife.model.LogisticsBean
import kotlinx.android.synthetic.main.activity_inlife_logistics.*
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils

/**
 * @ClassName: 淘食光退款退货物流页面
 */

class InLifeRefundLogisticsActivity : SwipeBackActivity() {
    /**
     * Empty until initWidget reads the intent extra; both the request and the copy button use it.
     */
    private var disputeJournalCode: String = ""

    override fun setRootView() {
        setContentView(R.layout.activity_inlife_logistics)
    }

    override fun initWidget() {
        super.initWidget()
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }

        })
        // Read before initHttp so that the request carries this code.
        disputeJournalCode = intent.getStringExtra("disputeJournalCode")

        initHttp()

        tv_copy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                copyNum(disputeJournalCode)
            }

        })
    }

    private fun copyNum(num: String) {
        val cb = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Assigning text replaces the current clipboard content.
        cb.text = num
        ToastUtils.showMessage("复制成功")
    }


    fun initHttp() {
        // The dialog is dismissed in onResult and onOtherResult.
        showCustomDialog(R.string.loading)
        GiftManager.INSTANCE.getDisputesWl(disputeJournalCode, object : HttpPostAdapterListener<LogisticsBean>() {
            override fun onOtherResult(result: HttpResult<LogisticsBean>?) {
                super.onOtherResult(result)
                dismissCustomDialog()
                ToastUtils.showMessage(result?.msg)
            }

            override fun onResult(statusCode: Int, result: HttpResult<LogisticsBean>?) {
                dismissCustomDialog()
                // Each level of the response is null-checked, and with no data only the dialog
                // closes.
                if (result != null && result.getJsonResult() != null && result.getJsonResult().data != null) {
                    val data = result.getJsonResult().data as LogisticsBean
                    val deliveryInfo = data?.deliveryInfo
                    val lastResult = data?.lastResult
                    if (lastResult?.data != null) {
                        initAdapter(lastResult!!.data)
                    }
                    // Delivery info is shown only when stateName is set; supplierName and
                    // expressNo are shown as received.
                    if (deliveryInfo?.stateName != null) {
                        initView(deliveryInfo!!)
                    }
                }
            }
        })
    }


    /**
     * Each call sets a new adapter and layout manager on rv_list.
     */
    private fun initAdapter(data: MutableList<LogisticsBean.Data>) {
        val adapter = LogisticsAdapter(this, data)
        rv_list?.layoutManager =  LinearLayoutManager(this)
        rv_list?.adapter = adapter
    }

    private fun initView(data: LogisticsBean.DeliveryInfo) {
        tv_status.text = data.stateName
        tv_com.text = data.supplierName
        tv_num.text = data.expressNo
    }

}
