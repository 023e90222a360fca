/*
 * Collects invoice header details from a form, submits them through InvoiceManager and then either
 * returns the new header to a listener or applies it to an order. A tap on tv_ok runs initView,
 * which validates the fields and builds a parameter map for initHttp. initHttp shows a loading
 * dialog, creates the header, and on success either posts it on DNBus or passes its id to
 * applyInvoice. The isExpand flag and the two radio buttons decide which optional company fields
 * are visible.
 */
package com.belromex.inlife.activity

import android.content.Intent
import android.view.View
import com.google.gson.Gson
import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.manager.InvoiceManager
import com.belromex.inlife.model.InvoiceIdBean
import com.belromex.inlife.model.InvoiceItemBean
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_invoice_add_shop.*
import org.kymjs.kjframe.bus.DNBus
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils

class InvoiceAddForShopActivity : SwipeBackActivity() {

    /**
     * Holds the toggle state read by expand(); while false, the optional block ll_more stays
     * hidden.
     */
    private var isExpand = false

    /**
     * Requests an invoice for the order number passed in the "orderNo" extra using the new header
     * id; success closes the screen, and any other result shows the server message and keeps it
     * open.
     */
    private fun applyInvoice(id: Long) {
        val orderNo = intent.getStringExtra("orderNo")
        showCustomDialog(R.string.loading)
        InvoiceManager.INSTANCE.applyInvoice(orderNo, id, object : HttpPostAdapterListener<InvoiceItemBean>() {
            override fun onResult(statusCode: Int, result: HttpResult<InvoiceItemBean>) {
                dismissCustomDialog()
                finish()
            }

            override fun onOtherResult(result: HttpResult<InvoiceItemBean>?) {
                super.onOtherResult(result)
                dismissCustomDialog()
                ToastUtils.showMessage(result?.msg)
            }
        })
    }

    /**
     * Syncs ll_more, the tv_more label and its arrow icon with isExpand; it reads the flag but
     * never changes it.
     */
    private fun expand() {
        if (!isExpand) {
            ll_more.visibility = View.GONE
            tv_more.text = "更多选填项"
            tv_more.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.invoice_more), null)
        } else {
            ll_more.visibility = View.VISIBLE
            tv_more.text = "收起"
            tv_more.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.invoice_more1), null)
        }
    }

    /**
     * Always sends invoiceType "0"; a blank title stops here with a toast before any request is
     * made.
     */
    private fun initView() {
        val map = HashMap<String, String>()
        map["invoiceType"] = "0"
        if (tv_head.text.toString().isBlank()) {
            ToastUtils.showMessage("发票抬头不能为空")
            return
        }
        map["invoiceTitle"] = tv_head.text.toString()

        // With bottom_rb_2 selected, the header is a company one (headerType "1") and needs a tax
        // code.
        if (!bottom_rb_1.isChecked) {
            map["headerType"] = "1"
            if (tv_code.text.toString().isBlank()) {
                ToastUtils.showMessage("单位税号不能为空")
                return
            }
            // Length is checked on the trimmed text, but the untrimmed text is stored, so "
            // 1234567890 " passes with length 10 and is sent with its spaces.
            if (tv_code.text.toString().trim().length < 10) {
                ToastUtils.showMessage("单位税号为10到20位数字字母组合，请检查")
                return
            }
            if (tv_code.text.toString().trim().length > 20) {
                ToastUtils.showMessage("单位税号为10到20位数字字母组合，请检查")
                return
            }
            map["taxCode"] = tv_code.text.toString()
            // Optional company fields are added only when non-blank, so empty ones are left out of
            // the request rather than sent empty.
            if (!et_companyAddress.text.toString().isBlank()) map["companyAddress"] = et_companyAddress.text.toString()
            if (!et_telephone.text.toString().isBlank()) map["telephone"] = et_telephone.text.toString()
            if (!et_bank.text.toString().isBlank()) map["bank"] = et_bank.text.toString()
            if (!et_bankNo.text.toString().isBlank()) map["bankNo"] = et_bankNo.text.toString()
        } else {
            map["headerType"] = "0"
        }

        initHttp(map)
    }

    /**
     * Keeps the two radio buttons mutually exclusive and shows the company section only for
     * bottom_rb_2.
     */
    private fun setColorAndSelect(isSelect: Boolean) {
        bottom_rb_1.isChecked = isSelect
        bottom_rb_2.isChecked = !isSelect
        if (bottom_rb_1.isChecked) {
            ll_more.visibility = View.GONE
            tv_more.visibility = View.GONE
            ll_company.visibility = View.GONE
            line.visibility = View.GONE
            line1.visibility = View.GONE
        } else {
            // Reapplies the current isExpand state so ll_more returns as it was left instead of
            // always shown.
            expand()
            tv_more.visibility = View.VISIBLE
            ll_company.visibility = View.VISIBLE
            line.visibility = View.VISIBLE
            line1.visibility = View.VISIBLE
        }
    }

    fun initHttp(hashMap: HashMap<String, String>) {
        showCustomDialog(R.string.loading)
        InvoiceManager.INSTANCE.addHead(hashMap, object : HttpPostAdapterListener<InvoiceIdBean>() {
            override fun onResult(statusCode: Int, result: HttpResult<InvoiceIdBean>) {
                dismissCustomDialog()
                val json = result.jsonData
                // Re-parses the raw jsonData with Gson instead of using the typed result; a null
                // data or invoiceHeader ends the flow silently after the dialog closes.
                val bean = Gson().fromJson(json.toString(), InvoiceIdBean::class.java)
                if (bean?.data != null) {
                    if (bean.data?.invoiceHeader != null) {
                        // A "type" extra of 1 means the caller only wants a header chosen, so it
                        // is posted under "inlife_choose_Invoice" and the screen closes without
                        // applying an invoice.
                        if (intent.getIntExtra("type", 0) == 1) {
                            DNBus.getDefault().post("inlife_choose_Invoice", bean.data?.invoiceHeader)
                            finish()
                        } else {
                            // The non-null assertion throws if the returned header has no id.
                            applyInvoice(bean.data?.invoiceHeader?.id!!)
                        }
                    }
                }
            }

            override fun onOtherResult(result: HttpResult<InvoiceIdBean>?) {
                super.onOtherResult(result)
                dismissCustomDialog()
                ToastUtils.showMessage(result?.msg)
            }
        })
    }

    override fun initWidget() {
        super.initWidget()
        ivBack.setOnClickListener {
            finish()
        }
        bottom_rb_1.setOnClickListener {
            setColorAndSelect(true)
        }
        bottom_rb_2.setOnClickListener {
            setColorAndSelect(false)
        }
        // Flips the state first, so expand() draws the new state.
        tv_more.setOnClickListener {
            isExpand = !isExpand
            expand()
        }
        tv_ok.setOnClickListener {
            val intent = Intent(this, InvoiceForShopActivity::class.java)
            startActivity(intent)
        }
        tv_no.setOnClickListener { finish() }
        tv_ok.setOnClickListener { initView() }
    }

    override fun setRootView() {
        setContentView(R.layout.activity_invoice_add_shop)
    }
}
