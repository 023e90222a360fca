/*
 * Shows delivery tracking for a gift order whose number comes from the "orderNo" intent extra.
 * initWidget wires the back button, starts the request and makes the copy button put the order
 * number on the clipboard. A response fills a RecyclerView with tracking entries when
 * lastResult.data is present, and shows the state name, supplier name and express number when
 * deliveryInfo.stateName is present. Any other result shows the server message instead.
 */
package com.belromex.inlife.activity

import android.content.ClipboardManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.adapter.LogisticsAdapter
import com.belromex.inlife.manager.GiftManager
import com.belromex.inlife.model.LogisticsBean
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils

class InLifeLogisticsActivity : SwipeBackActivity() {
    private var orderNo = ""

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        // orderNo must be set before initHttp runs, because both the request and the copy button
        // read it.
        this.orderNo = intent.getStringExtra("orderNo")

        initHttp()

        findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            copyNum(this.orderNo)
        }

    }

    fun initHttp() {
        showCustomDialog(R.string.loading)
        GiftManager.INSTANCE.giftDeliveryOrder(this.orderNo,object : HttpPostAdapterListener<LogisticsBean>()  {
            // Both callbacks dismiss the loading dialog opened above, so it closes whichever one
            // receives the response. The toast shows result's msg, which is null when result is
            // null.
            override fun onOtherResult(result: HttpResult<LogisticsBean>?) {
                super.onOtherResult(result)
                dismissCustomDialog()
                ToastUtils.showMessage(result?.msg)
            }

            override fun onResult(statusCode: Int, result: HttpResult<LogisticsBean>)  {
                dismissCustomDialog()
                val data:LogisticsBean? = result.jsonResult.data
                val deliveryInfo = data?.deliveryInfo
                val lastResult = data?.lastResult

                // The two parts are applied independently. For example, a response with tracking
                // entries but no stateName fills the list and leaves the header texts as the
                // layout defines them.
                if(lastResult?.data!=null){
                    initAdapter(lastResult.data)
                }

                if(deliveryInfo?.stateName!=null){
                    initView(deliveryInfo)
                }

            }
        })
    }

    private fun initView(deliveryInfo: LogisticsBean.DeliveryInfo) {
        findViewById<TextView>(R.id.tv_status).text = deliveryInfo.stateName
        findViewById<TextView>(R.id.tv_com).text = deliveryInfo.supplierName
        findViewById<TextView>(R.id.tv_num).text = deliveryInfo.expressNo
    }

    private fun initAdapter(logisticsData: MutableList<LogisticsBean.Data>) {
        val adapter = LogisticsAdapter(this, logisticsData)
        findViewById<RecyclerView>(R.id.rv_list)?.run {
            this.layoutManager = LinearLayoutManager(this@InLifeLogisticsActivity)
        }
        findViewById<RecyclerView>(R.id.rv_list)?.run {
            this.adapter = adapter
        }
    }

    /**
     * The copy button passes orderNo, the value from the intent, rather than the displayed express
     * number. The success toast is shown after every copy.
     */
    private fun copyNum(num: String) {
        val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        cmb.text = num
        ToastUtils.showMessage("复制成功")
    }

    override fun setRootView() {
        setContentView(R.layout.activity_inlife_logistics)
    }
}
