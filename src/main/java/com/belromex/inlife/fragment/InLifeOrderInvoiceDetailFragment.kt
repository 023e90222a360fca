/*
 * Displays an order's invoice fields as labelled rows under a title bar whose back icon leaves the
 * fragment. setData stores the fields and redraws only when a view exists, while onViewCreated
 * draws whatever is stored at that moment. Each row shows its label string formatted with the
 * value, and it is hidden when the value is null or empty.
 */
package com.belromex.inlife.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.belromex.R
import com.belromex.tools.StatusBarUtil
import com.belromex.view.TitleBar
import org.kymjs.kjframe.ui.SupportFragment

/**
 * 订单的发票信息。invoiceType 1 为个人发票，其他为单位发票。
 * setData may come before or after the view exists; the values are kept and shown once it does.
 */
class InLifeOrderInvoiceDetailFragment : SupportFragment() {
    private var taxCode: String? = null
    private var invoiceTitle: String? = null
    private var invoiceType: Int = 0
    private var supporter: String? = null
    private var email: String? = null
    private var mobile: String? = null
    private var telephone: String? = null
    private var companyAddress: String? = null

    override fun inflaterView(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View {
        return View.inflate(context, R.layout.fragment_inlife_order_invoice_detail, null)
    }

    /**
     * JvmOverloads lets Java callers pass only the first three arguments. The remaining fields
     * then default to null, so their rows are hidden.
     */
    @JvmOverloads
    fun setData(taxCode: String?, invoiceTitle: String?, invoiceType: Int, supporter: Int? = null,
                email: String? = null, mobile: String? = null, telephone: String? = null,
                companyAddress: String? = null) {
        this.taxCode = taxCode
        this.invoiceTitle = invoiceTitle
        this.invoiceType = invoiceType
        // supporter arrives as an Int and is kept as text. A null stays null, which hides its row,
        // and the "1"/"2" check in showData compares strings.
        this.supporter = supporter?.toString()
        this.email = email
        this.mobile = mobile
        this.telephone = telephone
        this.companyAddress = companyAddress
        if (view != null) showData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleBar = view.findViewById<TitleBar>(R.id.my_title)
        // The title bar is padded by the status bar height so its content sits below the status
        // bar.
        titleBar.setPadding(0, StatusBarUtil.getStatusBarHeight(activity), 0, 0)
        titleBar.setBarTitleText(getString(R.string.invoice_detail))
        titleBar.setBarClickListener(object : TitleBar.TitleBarClickListener() {
            override fun onLeftImageClick(ivLeft: ImageView?) {
                super.onLeftImageClick(ivLeft)
                fragmentBack(activity)
            }
        })
        showData()
    }

    private fun showData() {
        // Nothing is drawn while there is no view; the values that setData stored are drawn later
        // from onViewCreated.
        val root = view ?: return
        // Before setData runs, invoiceType is its default 0, so the row reads as a company
        // invoice.
        root.findViewById<TextView>(R.id.tv_invoice_type).text =
            getString(if (invoiceType == 1) R.string.invoice_personal else R.string.invoice_company)
        showRow(root, R.id.tv_invoice_title, R.string.invoice_title, invoiceTitle)
        showRow(root, R.id.tv_tax_code, R.string.invoice_tax_code, taxCode)
        // invoiceSupporter 1 is a paper invoice and 2 an electronic one: the row reads that word.
        showRow(root, R.id.tv_supporter, when (supporter) { "1" -> R.string.invoice_paper; "2" -> R.string.invoice_electronic; else -> R.string.invoice_supporter }, supporter)
        showRow(root, R.id.tv_email, R.string.invoice_email, email)
        showRow(root, R.id.tv_mobile, R.string.invoice_mobile, mobile)
        showRow(root, R.id.tv_telephone, R.string.invoice_telephone, telephone)
        showRow(root, R.id.tv_company_address, R.string.invoice_company_address, companyAddress)
    }

    /**
     * An empty value hides its row.
     */
    private fun showRow(root: View, id: Int, label: Int, value: String?) {
        val textView = root.findViewById<TextView>(id)
        if (TextUtils.isEmpty(value)) {
            textView.visibility = View.GONE
        } else {
            textView.visibility = View.VISIBLE
            // The label is a format string, and the value fills it through getString(label,
            // value).
            textView.text = getString(label, value)
        }
    }
}
