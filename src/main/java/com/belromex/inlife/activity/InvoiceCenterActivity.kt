/*
 * Shows an invoice screen with a back button, a four-tab header and one content container.
 * initFragment creates one instance of each of the four fragments and shows the all-invoices one
 * first. initTab then gives each tab a click listener that restyles all four tab labels and
 * underlines and passes that tab's fragment to replaceFragment. Every fragment switch goes through
 * the base class's changeFragment with the fl_content container. The four fragment fields are the
 * only state the methods share.
 */
package com.belromex.inlife.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.R

/**
 * 发票中心
 */
class InvoiceCenterActivity : SwipeBackActivity() {
    /**
     * The four fragment fields are filled once in initFragment and then reused by the tab
     * listeners. Switching back to a tab therefore passes the same instance to changeFragment
     * again rather than a new one.
     */
    private var allInvoicesFragment: com.belromex.inlife.fragment.AllInvoicesFragment? = null
    private var canApplyInvoicesFragment: com.belromex.inlife.fragment.CanApplyInvoicesFragment? = null
    private var appliedInvoicesFragment: com.belromex.inlife.fragment.AppliedInvoicesFragment? = null
    private var invoicesHeadFragment: com.belromex.inlife.fragment.InvoicesHeadFragment? = null
    /**
     * The layout set here must contain every id looked up later: ivBack, ll_tab1 to ll_tab4,
     * tv_tab1 to tv_tab4, v_line1 to v_line4 and fl_content. A missing id makes findViewById
     * return null, and the chained setOnClickListener or setTextColor call then throws.
     */
    public override fun setRootView() {
        setContentView(com.belromex.R.layout.activity_invoice_center)
    }

    /**
     * initFragment runs before initTab, so the all-invoices fragment is already in the container
     * before any tab listener is attached.
     */
    public override fun initWidget() {
        super.initWidget()
        // Tapping the back icon closes the activity.
        findViewById<ImageView>(com.belromex.R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        initFragment()
        initTab()
    }

    /**
     * All four fragments are created up front, but only the all-invoices one is handed to
     * replaceFragment here. The others are first shown when their tab is clicked.
     */
    private fun initFragment() {
        allInvoicesFragment = com.belromex.inlife.fragment.AllInvoicesFragment()
        canApplyInvoicesFragment = com.belromex.inlife.fragment.CanApplyInvoicesFragment()
        appliedInvoicesFragment = com.belromex.inlife.fragment.AppliedInvoicesFragment()
        invoicesHeadFragment = com.belromex.inlife.fragment.InvoicesHeadFragment()
        // The field was assigned on the line above, so this block always runs.
        allInvoicesFragment?.let {
            replaceFragment(allInvoicesFragment!!)
        }
    }

    private fun initTab() {
        // Each listener rewrites the state of all four tabs, not just the clicked one. The clicked
        // tab's label gets c00B861 and its line becomes VISIBLE, while the other three get
        // text_333 and INVISIBLE. For example, clicking ll_tab3 turns tv_tab3 green and shows
        // v_line3, and tabs 1, 2 and 4 go grey with hidden lines. The result never depends on
        // which tab was selected before. Adding a tab means editing every listener.
        findViewById<LinearLayout>(com.belromex.R.id.ll_tab1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<TextView>(com.belromex.R.id.tv_tab1).setTextColor(resources.getColor(R.color.c00B861))
                findViewById<View>(com.belromex.R.id.v_line1).visibility = View.VISIBLE

                findViewById<TextView>(com.belromex.R.id.tv_tab2).setTextColor(resources.getColor(R.color.text_333))
                // INVISIBLE hides the underline but keeps its layout space, unlike GONE, so the
                // tab row keeps the same height.
                findViewById<View>(com.belromex.R.id.v_line2).visibility = View.INVISIBLE

                findViewById<TextView>(com.belromex.R.id.tv_tab3).setTextColor(resources.getColor(R.color.text_333))
                findViewById<View>(com.belromex.R.id.v_line3).visibility = View.INVISIBLE

                findViewById<TextView>(com.belromex.R.id.tv_tab4).setTextColor(resources.getColor(R.color.text_333))
                findViewById<View>(com.belromex.R.id.v_line4).visibility = View.INVISIBLE

                // Tab 1 shows the all-invoices fragment.
                allInvoicesFragment?.let {
                    replaceFragment(allInvoicesFragment!!)
                }
            }
        })
        findViewById<LinearLayout>(com.belromex.R.id.ll_tab2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<TextView>(com.belromex.R.id.tv_tab1).setTextColor(resources.getColor(R.color.text_333))
                findViewById<View>(com.belromex.R.id.v_line1).visibility = View.INVISIBLE

                findViewById<TextView>(com.belromex.R.id.tv_tab2).setTextColor(resources.getColor(R.color.c00B861))
                findViewById<View>(com.belromex.R.id.v_line2).visibility = View.VISIBLE

                findViewById<TextView>(com.belromex.R.id.tv_tab3).setTextColor(resources.getColor(R.color.text_333))
                findViewById<View>(com.belromex.R.id.v_line3).visibility = View.INVISIBLE

                findViewById<TextView>(com.belromex.R.id.tv_tab4).setTextColor(resources.getColor(R.color.text_333))
                findViewById<View>(com.belromex.R.id.v_line4).visibility = View.INVISIBLE

                // Tab 2 shows the can-apply fragment.
                canApplyInvoicesFragment?.let {
                    replaceFragment(canApplyInvoicesFragment!!)
                }
            }
        })
        findViewById<LinearLayout>(com.belromex.R.id.ll_tab3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<TextView>(com.belromex.R.id.tv_tab1).setTextColor(resources.getColor(R.color.text_333))
                findViewById<View>(com.belromex.R.id.v_line1).visibility = View.INVISIBLE

                findViewById<TextView>(com.belromex.R.id.tv_tab2).setTextColor(resources.getColor(R.color.text_333))
                findViewById<View>(com.belromex.R.id.v_line2).visibility = View.INVISIBLE

                findViewById<TextView>(com.belromex.R.id.tv_tab3).setTextColor(resources.getColor(R.color.c00B861))
                findViewById<View>(com.belromex.R.id.v_line3).visibility = View.VISIBLE

                findViewById<TextView>(com.belromex.R.id.tv_tab4).setTextColor(resources.getColor(R.color.text_333))
                findViewById<View>(com.belromex.R.id.v_line4).visibility = View.INVISIBLE

                // Tab 3 shows the applied fragment.
                appliedInvoicesFragment?.let {
                    replaceFragment(appliedInvoicesFragment!!)
                }
            }
        })
        findViewById<LinearLayout>(com.belromex.R.id.ll_tab4).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<TextView>(com.belromex.R.id.tv_tab1).setTextColor(resources.getColor(R.color.text_333))
                findViewById<View>(com.belromex.R.id.v_line1).visibility = View.INVISIBLE

                findViewById<TextView>(com.belromex.R.id.tv_tab2).setTextColor(resources.getColor(R.color.text_333))
                findViewById<View>(com.belromex.R.id.v_line2).visibility = View.INVISIBLE

                findViewById<TextView>(com.belromex.R.id.tv_tab3).setTextColor(resources.getColor(R.color.text_333))
                findViewById<View>(com.belromex.R.id.v_line3).visibility = View.INVISIBLE

                findViewById<TextView>(com.belromex.R.id.tv_tab4).setTextColor(resources.getColor(R.color.c00B861))
                findViewById<View>(com.belromex.R.id.v_line4).visibility = View.VISIBLE

                // Tab 4 shows the invoice-head fragment.
                invoicesHeadFragment?.let {
                    replaceFragment(invoicesHeadFragment!!)
                }
            }
        })
    }

    /**
     * Every switch targets the fl_content container through the inherited changeFragment. The
     * parameter type means each of the four fragment classes must be an org.kymjs.kjframe
     * SupportFragment.
     */
    private fun replaceFragment(fragment: org.kymjs.kjframe.ui.SupportFragment) {
        changeFragment(com.belromex.R.id.fl_content, fragment)
    }
}
