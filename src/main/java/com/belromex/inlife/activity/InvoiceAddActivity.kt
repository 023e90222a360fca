/*
 * Collects invoice header details from a form, checks them and submits them through
 * InvoiceManager, closing the screen once the request succeeds. Two radio buttons pick the header
 * kind: the first hides every company field, and the second shows them and restores the optional
 * panel to the state held in isExpand. The OK button builds a parameter map from the inputs and
 * passes it to initHttp.
 */
package com.belromex.inlife.activity

import android.view.View
import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.manager.InvoiceManager
import com.belromex.inlife.model.InvoiceIdBean
import kotlinx.android.synthetic.main.activity_invoice_add.*
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils

class InvoiceAddActivity : SwipeBackActivity() {
    /**
     * Records whether the optional company panel is open. Only tv_more toggles it and expand reads
     * it, so the choice survives switching between header kinds.
     */
    private var isExpand = false
    override fun setRootView() {
        setContentView(R.layout.activity_invoice_add)
    }

    /**
     * Applies isExpand to the views. When false it hides ll_more and shows the expand label and
     * icon. When true it shows ll_more with the collapse label and the other icon.
     */
    private fun expand() {
        if (isExpand.not()) {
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
     * Sets both radio buttons from one flag so exactly one is checked, then shows or hides the
     * company rows to match.
     */
    private fun setColorAndSelect(select: Boolean) {
        bottom_rb_1.isChecked = select
        bottom_rb_2.isChecked = !select
        if (bottom_rb_1.isChecked) {
            ll_more.visibility = View.GONE
            tv_more.visibility = View.GONE
            ll_company.visibility = View.GONE
            line.visibility = View.GONE
            line1.visibility = View.GONE
        } else {
            // Re-applies the saved expand state rather than forcing the panel open, so company
            // mode returns to whatever the user last chose.
            expand()
            tv_more.visibility = View.VISIBLE
            ll_company.visibility = View.VISIBLE
            line.visibility = View.VISIBLE
            line1.visibility = View.VISIBLE
        }

    }

    /**
     * Both callbacks dismiss the loading dialog. On success the screen finishes. On any other
     * result the returned message is shown and the form stays open.
     */
    fun initHttp(hashMap: HashMap<String, String>) {
        showCustomDialog(R.string.loading)
        InvoiceManager.INSTANCE.addHead(hashMap, object : HttpPostAdapterListener<InvoiceIdBean>() {
            override fun onOtherResult(result: HttpResult<InvoiceIdBean>?) {
                super.onOtherResult(result)
                dismissCustomDialog()
                ToastUtils.showMessage(result?.msg)
            }

            override fun onResult(statusCode: Int, result: HttpResult<InvoiceIdBean>) {
                dismissCustomDialog()
                finish()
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
        tv_more.setOnClickListener {
            isExpand = isExpand.not()
            expand()
        }
        tv_ok.setOnClickListener {
            var hashMap = HashMap<String, String>()
            // Every submission sends invoiceType as "0", and both header kinds require a non-blank
            // title.
            hashMap.put("invoiceType", "0")
            if (tv_head.text.toString().isBlank()) {
                ToastUtils.showMessage("发票抬头不能为空")
                return@setOnClickListener
            } else {
                hashMap.put("invoiceTitle", tv_head.text.toString())
            }
            // Company mode sends headerType "1" and needs a tax code whose trimmed length is
            // between 10 and 20, so 9 characters are rejected and 15 pass. Each of the four
            // optional fields is added only when it is not blank.
            if (!bottom_rb_1.isChecked) {
                hashMap.put("headerType", "1")
                if (tv_code.text.toString().isBlank()) {
                    ToastUtils.showMessage("单位税号不能为空")
                    return@setOnClickListener
                } else if (tv_code.text.toString().trim().length < 10) {
                    ToastUtils.showMessage("单位税号为10到20位数字字母组合，请检查")
                    return@setOnClickListener
                } else if (tv_code.text.toString().trim().length > 20) {
                    ToastUtils.showMessage("单位税号为10到20位数字字母组合，请检查")
                    return@setOnClickListener
                }
                hashMap.put("taxCode", tv_code.text.toString())
                if (!et_companyAddress.text.toString().isBlank()) {
                    hashMap.put("companyAddress", et_companyAddress.text.toString())
                }
                if (!et_telephone.text.toString().isBlank()) {
                    hashMap.put("telephone", et_telephone.text.toString())
                }
                if (!et_bank.text.toString().isBlank()) {
                    hashMap.put("bank", et_bank.text.toString())
                }
                if (!et_bankNo.text.toString().isBlank()) {
                    hashMap.put("bankNo", et_bankNo.text.toString())
                }
            } else {
                // Personal mode sends only the type, the title and headerType "0".
                hashMap.put("headerType", "0")
            }
            initHttp(hashMap)
        }
    }
}
