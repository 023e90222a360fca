/*
 * Shows the invoice state of one order and lets the user start an invoice request for it. Each
 * time the screen resumes, initHttp sends the "orderNo" intent extra to InvoiceManager behind a
 * loading dialog. When the data arrives it stores itemType and hands the result to initView.
 * initView sets the status texts, the colours, the item strip (through initAdapter), the order
 * fields and the invoice-header block. The apply button and the PDF row lead on to applyInvoice
 * and openPDFInBrowser.
 */
package com.belromex.inlife.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.provider.Browser
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.adapter.ShopIcoAdapter
import com.belromex.inlife.manager.InvoiceManager
import com.belromex.inlife.model.InvoiceDetailsBean
import com.belromex.inlife.model.InvoiceListBean
import com.belromex.tools.ImgUrlUtils
import com.belromex.tools.StatusBarUtil

import java.text.SimpleDateFormat

import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult

// 发票详情，申请发票
class InvoiceDetailsActivity: SwipeBackActivity() {


    /**
     * Reads orderNo again from the launching intent, not from the loaded result. It is only
     * reached from tv_ok, which initView wires only for invoiceType 1. With a header on file the
     * user goes to InvoiceForShopActivity; without one, to InvoiceAddForShopActivity. Both get the
     * same "orderNo" extra.
     */
    fun applyInvoice(isHasHead:Boolean) {
        val orderNo= intent.getStringExtra("orderNo")
        if (isHasHead){
            //跳转到确认开票页面
            val intent2 = Intent(this,InvoiceForShopActivity::class.java)
            intent2.putExtra("orderNo", orderNo)
            startActivity(intent2)
        }else{
            //跳转到添加发票头页面
            val intent2 = Intent(this,InvoiceAddForShopActivity::class.java)
            intent2.putExtra("orderNo", orderNo)
            startActivity(intent2)
        }
    }

    /**
     * Turns epoch milliseconds into a yyyy-MM-dd day in the device's default time zone.
     * SimpleDateFormat.format accepts the Long as a Number. A new formatter is built on each call.
     */
    private fun getDate(time:Long):String{
        val sd =  SimpleDateFormat("yyyy-MM-dd");
        return sd.format(time)
    }

    /**
     * More than one item shows the horizontal ShopIcoAdapter strip in rl_more and hides the
     * single-item block. For example, 3 items take this branch, while 1 or 0 items show ll_only
     * instead.
     */
    private fun initAdapter(orderItemList: MutableList<InvoiceListBean.Page.Item.OrderItem>) {
        if (orderItemList.size > 1){
            findViewById<RelativeLayout>(R.id.rl_more).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_only).visibility = View.GONE

            val linearLayoutManager = LinearLayoutManager(this)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            val adapter = ShopIcoAdapter(this, orderItemList)
            findViewById<RecyclerView>(R.id.rl_list).layoutManager = linearLayoutManager
            findViewById<RecyclerView>(R.id.rl_list).adapter = adapter
        }else{
            findViewById<RelativeLayout>(R.id.rl_more).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_only).visibility = View.VISIBLE
            // With an empty list ll_only is still made visible, but its image, name and count keep
            // whatever they held before.
            if (orderItemList.size > 0){
                // With an empty image key no load is started, so iv_shop_img keeps its previous
                // image.
                if(!TextUtils.isEmpty(orderItemList[0].iconImageKey)){
                    val url= ImgUrlUtils.saleImageUrl(orderItemList[0].iconImageKey)
                    Glide.with(this)
                        .load(url)
                        .into(findViewById<RoundedImageView>(R.id.iv_shop_img))
                }
                findViewById<TextView>(R.id.tv_shop_name).text = orderItemList[0].itemName
                // initView writes the same count to tv_num again right after this call, for every
                // list size.
                findViewById<TextView>(R.id.tv_num).text = "共${orderItemList.size}件"
            }
        }
    }




    /**
     * Set from each response before initView runs. It is read only in the non-invoiceable branch,
     * to pick the virtual-goods message. It stays false until the first response arrives.
     */
    var itemType = false//判断是否虚拟商品 true 是虚拟商品
    /**
     * Only invoiceType 1 wires the apply button and shows rl_bottom. Types 2, 3 and 4 and every
     * other value hide the bottom bar.
     */
    private fun initView(result: InvoiceDetailsBean.Result) {
        when(result.invoiceType){
            1 -> {//未开票
                findViewById<TextView>(R.id.tv_status).text  = "未开发票"
                findViewById<RelativeLayout>(R.id.rl_status).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_time).text  = "预计可开发票金额：¥${result.payAmount}"
                findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_ok).setOnClickListener {
                    applyInvoice(result.hasInvoiceHeader)
                }
            }
            2 -> {//开票中
                findViewById<TextView>(R.id.tv_status).text  = "开票中..."
                findViewById<RelativeLayout>(R.id.rl_status).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_time).text  = "预计24小时内完成开票"
                findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE
            }
            3 -> {//已开票
                findViewById<TextView>(R.id.tv_status).text  = "已开票"
                findViewById<RelativeLayout>(R.id.rl_status).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_time).text  = "发票已开具"
                findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE
            }
            // Unlike the other cases, type 4 leaves rl_status visibility untouched. It keeps its
            // layout default or the state from an earlier load.
            4 -> {//待开票
                findViewById<TextView>(R.id.tv_status).text  = "待开票"
                findViewById<TextView>(R.id.tv_time).text  = "订单完成后开具发票"
                findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE
            }
            else -> {//不可开票
                findViewById<TextView>(R.id.tv_status).text  = "不可开票"
                findViewById<RelativeLayout>(R.id.rl_status).visibility = View.GONE
                if(itemType){
                    findViewById<TextView>(R.id.tv_time).text  = "虚拟商品暂不支持开票，如需发票请联系客服"
                }else{
                    // A null payAmount counts as 0.0. So do null and 0.00 alike, and both give the
                    // no-actual-payment message, while 12.5 gives the generic not-invoiceable
                    // text.
                    if (result.payAmount?.toDouble() ?: 0.0 > 0){
                        findViewById<TextView>(R.id.tv_time).text  = "该订单不可开具发票"
                    }else{
                        findViewById<TextView>(R.id.tv_time).text  = "该订单无实际支付额，不可开具发票"
                    }
                }
                findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE
            }
        }

        // Status 51 with invoiceType 3 makes the line and both icons red. Status 51 with any other
        // type gives a gray first icon and a red second one. Any other status makes all three
        // gray.
        if (result.status == 51){
            if (result.invoiceType == 3 ){//已开票
                findViewById<View>(R.id.line).setBackgroundColor(Color.parseColor("#E83224"))
                findViewById<ImageView>(R.id.iv_status).setBackgroundResource(R.mipmap.invoice_status_red)
                findViewById<ImageView>(R.id.iv_status2).setBackgroundResource(R.mipmap.invoice_status_red)
            }else{
                findViewById<View>(R.id.line).setBackgroundColor(Color.parseColor("#999999"))
                findViewById<ImageView>(R.id.iv_status).setBackgroundResource(R.mipmap.invoice_status_gray)
                findViewById<ImageView>(R.id.iv_status2).setBackgroundResource(R.mipmap.invoice_status_red)
            }
        }else{
            findViewById<View>(R.id.line).setBackgroundColor(Color.parseColor("#999999"))
            findViewById<ImageView>(R.id.iv_status).setBackgroundResource(R.mipmap.invoice_status_gray)
            findViewById<ImageView>(R.id.iv_status2).setBackgroundResource(R.mipmap.invoice_status_gray)
        }
        // Statuses 50, 51 and 52 share the same closed label. Any code not listed, such as 40,
        // shows the not-found label.
        val statusString = when (result.status) {
            10 -> {
                "待支付"
            }
            20 -> {
                "待发货"
            }
            30 -> {
                "待收货"
            }
            50 -> {
                "已关闭"
            }
            51 -> {
                "已关闭"
            }
            52 -> {
                "已关闭"
            }
            else -> {
                "未找到"
            }
        }
        findViewById<TextView>(R.id.tv_order_status).text  =statusString
        findViewById<TextView>(R.id.tv_store).text  = result.sellerName
        findViewById<TextView>(R.id.tv_money).text  = "￥${result.payAmount}"

        initAdapter(result.orderItemList)
        // Sets the count again whatever branch initAdapter took, so an empty list shows a count of
        // 0 here.
        findViewById<TextView>(R.id.tv_num).text  = "共${result.orderItemList.size}件"
        findViewById<TextView>(R.id.tv_order_number).text  = result.orderNo
        findViewById<TextView>(R.id.tv_create_time).text  = getDate(result.createdAt)

        // The invoice block needs both a header and invoiceType 2, 3 or 4. For type 1 or any other
        // value it stays hidden even when a header exists.
        if (result.invoiceHeader != null && (result.invoiceType == 2 || result.invoiceType == 3 || result.invoiceType == 4) ){//如果抬头存在，显示发票信息
            findViewById<RelativeLayout>(R.id.rl_invoice).visibility = View.VISIBLE
            // The null check in the condition above is what the !! here relies on.
            val header: InvoiceDetailsBean.Result.InvoiceHeader = result.invoiceHeader!!
            findViewById<TextView>(R.id.tv_des).text  = "商品明细"
            // headerType 0 shows the personal label, and any other value shows the company label.
            if (header.headerType == 0){//商品类型和抬头类型
                findViewById<TextView>(R.id.tv_type).text  = "个人"
            }else{
                findViewById<TextView>(R.id.tv_type).text  = "单位"
            }
            findViewById<TextView>(R.id.tv_invoicemoney).text  = "￥${result.payAmount}"
            findViewById<TextView>(R.id.tv_head).text  = header.invoiceTitle
            // Each optional header row below follows the same rule: hidden when its field is null
            // or empty, otherwise shown with that text.
            if (TextUtils.isEmpty(header.taxCode)){
                findViewById<LinearLayout>(R.id.ll_invoicenum).visibility = View.GONE
            }else{
                findViewById<LinearLayout>(R.id.ll_invoicenum).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_invoicenum).text  = header.taxCode
            }

            if (TextUtils.isEmpty(header.bank)){
                findViewById<LinearLayout>(R.id.ll_bank).visibility = View.GONE
            }else{
                findViewById<LinearLayout>(R.id.ll_bank).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_bank).text  = header.bank
            }

            if (TextUtils.isEmpty(header.bankNo)){
                findViewById<LinearLayout>(R.id.ll_bankNo).visibility = View.GONE
            }else{
                findViewById<LinearLayout>(R.id.ll_bankNo).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_bankNo).text  = header.bankNo
            }

            if (TextUtils.isEmpty(header.telephone)){
                findViewById<LinearLayout>(R.id.ll_phone).visibility = View.GONE
            }else{
                findViewById<LinearLayout>(R.id.ll_phone).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_phone).text  = header.telephone
            }

            if (TextUtils.isEmpty(header.companyAddress)){
                findViewById<LinearLayout>(R.id.ll_address).visibility = View.GONE
            }else{
                findViewById<LinearLayout>(R.id.ll_address).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_address).text  = header.companyAddress
            }
            val invoice: InvoiceDetailsBean.Result.Invoice? = result.invoice
            // When invoice is null, the created, issued and PDF rows keep the visibility they had
            // before.
            if (invoice != null){
                // A createdAt of 0 hides its row.
                if (invoice.createdAt == 0L){
                    findViewById<LinearLayout>(R.id.ll_createdAt).visibility = View.GONE
                }else{
                    findViewById<LinearLayout>(R.id.ll_createdAt).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_createdAt).text  = getDate(invoice.createdAt!!)
                }

                // An invoiceAt of 0 keeps its row but shows "-" as a placeholder, unlike
                // createdAt, which is hidden.
                if (invoice.invoiceAt == 0L){
                    findViewById<LinearLayout>(R.id.ll_invoiceAt).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_invoiceAt).text  = "-"
                }else{
                    findViewById<LinearLayout>(R.id.ll_invoiceAt).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_invoiceAt).text  = getDate(invoice.invoiceAt!!)
                }
                if (TextUtils.isEmpty(invoice.pdfUrl)){
                    findViewById<LinearLayout>(R.id.ll_pdf).visibility = View.GONE
                }else{
                    findViewById<LinearLayout>(R.id.ll_pdf).visibility = View.VISIBLE
                    // The listener captures this pdfUrl value, so a later load with a new URL
                    // re-registers the click handler.
                    val pdfUrl=invoice.pdfUrl
                    findViewById<LinearLayout>(R.id.ll_pdf).setOnClickListener {
                        openPDFInBrowser(pdfUrl!!)
                    }
                    // Adds the underline flag to the existing paint flags, so the link text keeps
                    // its other flags.
                    findViewById<TextView>(R.id.tv_pdf).getPaint().let { it.flags = it.flags or Paint.UNDERLINE_TEXT_FLAG }

                }
            }
        }else{
            findViewById<RelativeLayout>(R.id.rl_invoice).visibility = View.GONE
        }
    }
    /**
     * EXTRA_APPLICATION_ID carries this app's package name, so a browser that honours it can reuse
     * one window for links from this app. If no app can handle the URI, the exception is swallowed
     * and nothing visible happens.
     */
    fun openPDFInBrowser(url: String) {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, packageName)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // 没有可打开 PDF 的浏览器
        }
    }
    /**
     * Reloads on every resume, including the return from either apply screen. That way the status
     * and invoice block show the newest state from the server.
     */
    override fun onResume() {
        super.onResume()
        initHttp()
    }

    fun initHttp(){
        // The activity must be started with an "orderNo" extra; if it is missing, !! throws here
        // before any request is sent.
        val orderNo= intent.getStringExtra("orderNo")!!
        // The dialog opened here is dismissed in both callback paths below.
        showCustomDialog(R.string.loading)
        InvoiceManager.INSTANCE.invoiceDetails(
            orderNo,
            object : HttpPostAdapterListener<InvoiceDetailsBean?>() {
                override fun onResult(
                    statusCode: Int,
                    result: HttpResult<InvoiceDetailsBean?>
                ) {
                    dismissCustomDialog()
                    (result.jsonResult.data as InvoiceDetailsBean).let {
                        // Stored before initView because the non-invoiceable branch there reads
                        // itemType.
                        itemType = it.itemType
                        initView(it.result)
                    }
                }

                // After the base handling, this path only closes the dialog and leaves all views
                // as they were.
                override fun onOtherResult(result: HttpResult<InvoiceDetailsBean?>?) {
                    super.onOtherResult(result)
                    dismissCustomDialog()
                }
            })
    }


    /**
     * Inflates the layout that every findViewById call in this class looks up.
     */
    override fun setRootView() {
        setContentView(R.layout.activity_invoice_details)
    }

    /**
     * Sets the status bar colour and makes the back icon close the screen.
     */
    override fun initWidget() {
        super.initWidget()
        //设置状态栏颜色
        StatusBarUtil.setStatusBarColor(this, com.belromex.inlife.R.color.invoice_color)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }
        })
    }
}
