/*
 * Edits or deletes one invoice header, either personal or company, depending on the "type" extra
 * read in setRootView. initWidget sets which fields are visible for that type, fills them from
 * intent extras and wires the buttons. The save button checks the input, builds a string map and
 * passes it to initHttp, which calls InvoiceManager.editHead. The delete button passes the "id"
 * extra to delet. Both requests show a loading dialog, then either close the screen on success or
 * show the server's message in a toast.
 */
package com.belromex.inlife.activity

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.manager.InvoiceManager
import com.belromex.inlife.model.InvoiceHeadListBean
import com.belromex.inlife.model.InvoiceItemBean
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_invoice_edit.*
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils

class InvoiceEditActivity : SwipeBackActivity() {

    /**
     * 0 means a personal header and any other value means a company header; it must be set before
     * initWidget branches on it.
     */
    private var type: Int = 0
    /**
     * The tv_more listener flips this flag before calling expand(), so false means the optional
     * company fields are collapsed.
     */
    private var isExpand = false//更多选项

    override fun setRootView() {
        setContentView(R.layout.activity_invoice_edit)
        type = intent.getIntExtra("type", 0)
    }

    /**
     * Only shows the current isExpand state on screen and never changes the flag, so callers must
     * flip it first.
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

    private fun initCompany() {
        // Company launches must put an InvoiceHeadListBean.Company under "company"; a missing
        // extra makes this cast throw.
        val company = intent.getSerializableExtra("company") as InvoiceHeadListBean.Company
        tv_head.setText(company.invoiceTitle)
        tv_code.setText(company.taxCode)

        ec_address.setText(company.companyAddress)
        et_phone.setText(company.telephone)
        et_bank.setText(company.bank)
        et_bankNo.setText(company.bankNo)
    }

    private fun initPepeo() {
        val invoiceTitle = intent.getStringExtra("invoiceTitle")
        tv_head.setText(invoiceTitle)
    }

    override fun initWidget() {
        super.initWidget()
        ivBack.setOnClickListener { finish() }

        //type 0 个人 相反单位
        if (type == 0) {
            tv_type.text = "个人"
            ll_more.visibility = View.GONE
            tv_more.visibility = View.GONE
            ll_company.visibility = View.GONE
            line.visibility = View.GONE
            line1.visibility = View.GONE
            //个人
            initPepeo()
        } else {
            tv_type.text = "单位"
            tv_more.visibility = View.VISIBLE
            ll_company.visibility = View.VISIBLE
            line.visibility = View.VISIBLE
            line1.visibility = View.VISIBLE
            //单位
            initCompany()
        }
        tv_more.setOnClickListener {
            isExpand = !isExpand
            expand()
        }
        tv_ok.setOnClickListener {
            val map = HashMap<String, String>()
            // Falls back to "0" when the launching intent has no "id" extra.
            map["id"] = intent.getLongExtra("id", 0).toString()
            map.put("invoiceType", "0")
            // A blank title stops the save before any request is made.
            if (tv_head.text.toString().isBlank()) {
                ToastUtils.showMessage("发票抬头不能为空")
                return@setOnClickListener
            } else {
                map.put("invoiceTitle", tv_head.text.toString())
            }
            if (type == 0) {
                //个人
                map.put("headerType", "0")
            } else {
                map.put("headerType", "1")
                // The length check runs on the trimmed code and allows 10 to 20 characters, but
                // the untrimmed text is what gets sent. For example, " 123456789 " trims to 9
                // characters and is rejected.
                if (tv_code.text.toString().isBlank()) {
                    ToastUtils.showMessage("单位税号不能为空")
                    return@setOnClickListener
                } else if (tv_code.text.toString().trim().length < 10) {
                    ToastUtils.showMessage("单位税号为10到20位数字字母组合，请检查")
                    return@setOnClickListener
                } else if (tv_code.text.toString().trim().length > 20) {
                    ToastUtils.showMessage("单位税号为10到20位数字字母组合，请检查")
                    return@setOnClickListener
                } else {
                    map.put("taxCode", tv_code.text.toString())

                }
                // Optional company fields are added only when they are not blank, so a cleared
                // field leaves its key out of the map instead of sending an empty value.
                if(!ec_address.text.toString().isBlank()){
                    map.put("companyAddress",ec_address.text.toString())
                }
                if(!et_phone.text.toString().isBlank()){
                    map.put("telephone",et_phone.text.toString())
                }
                if(!et_bank.text.toString().isBlank()){
                    map.put("bank",et_bank.text.toString())
                }
                if(!et_bankNo.text.toString().isBlank()){
                    map.put("bankNo",et_bankNo.text.toString())
                }
            }
            // Reached only after every check above has passed.
            initHttp(map)
        }
        //删除发票
        tv_del.setOnClickListener {
           // Uses 0 when no "id" extra was given, just like the save path.
           val id= intent.getLongExtra("id",0)
            delet(id)
        }

    }
    fun delet(id:Long){
        showCustomDialog(R.string.loading)
        InvoiceManager.INSTANCE.delHead(id,object: HttpPostAdapterListener<InvoiceItemBean>(){
            // On success the screen closes without a toast.
            override fun onResult(statusCode: Int, result: HttpResult<InvoiceItemBean>) {
                dismissCustomDialog()
                finish()
            }

            override fun onOtherResult(result: HttpResult<InvoiceItemBean>?) {
                super.onOtherResult(result)
                dismissCustomDialog()
                // result and its msg may be null, and the message is passed to the toast as it is.
                ToastUtils.showMessage(result?.msg)
            }
        })

    }

    /**
     * Follows the same dialog and finish pattern as delet, but sends the validated map to
     * editHead.
     */
    fun initHttp(hashMap: HashMap<String, String>) {
        showCustomDialog(R.string.loading)
        InvoiceManager.INSTANCE.editHead(hashMap, object : HttpPostAdapterListener<InvoiceItemBean>() {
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
}
