/*
 * Hosts two gift-card list fragments, one for available and one for unavailable cards, in the
 * fl_content container and switches between them from two tabs. Both fragments are created once in
 * initFragment, which shows the available list first; initTab then only swaps these existing
 * instances through changeFragment, so initFragment must run before any tab is tapped. A settings
 * icon opens a drop-down popup whose two entries open the bind and help screens.
 */
package com.belromex.inlife.activity

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.fragment.GiftAvailableListFragment
import com.belromex.inlife.fragment.GiftNotAvailableListFragment
import com.belromex.tools.StatusBarUtil
import com.belromex.widget.GiftSettingPopupWindow
import org.kymjs.kjframe.ui.SupportFragment

class GiftCardListActivity : SwipeBackActivity() {


    private var giftAvailableListFragment: GiftAvailableListFragment ?= null

    private var giftNotAvailableListFragment: GiftNotAvailableListFragment ?= null

    private var giftSettingPopupWindow: GiftSettingPopupWindow ?= null

    private fun initFragment() {
        giftAvailableListFragment = GiftAvailableListFragment()
        giftNotAvailableListFragment = GiftNotAvailableListFragment()
        giftAvailableListFragment?.let {
            replaceFragment(it)
        }
    }

    private fun initTab() {
        // Each tab click restyles both tabs: the tapped one gets the #E83224 text colour and a
        // visible underline, the other gets #666666 and an INVISIBLE underline that still keeps
        // its space in the layout.
        findViewById<LinearLayout>(R.id.ll_tab1).setOnClickListener {
            findViewById<TextView>(R.id.tv_ok).setTextColor(Color.parseColor("#E83224"))
            findViewById<View>(R.id.v_line).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_no).setTextColor(Color.parseColor("#666666"))
            findViewById<View>(R.id.v_line2).visibility = View.INVISIBLE
            giftAvailableListFragment?.let { replaceFragment(it) }
        }
        findViewById<LinearLayout>(R.id.ll_tab2).setOnClickListener {
            findViewById<TextView>(R.id.tv_ok).setTextColor(Color.parseColor("#666666"))
            findViewById<View>(R.id.v_line).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_no).setTextColor(Color.parseColor("#E83224"))
            findViewById<View>(R.id.v_line2).visibility = View.VISIBLE
            giftNotAvailableListFragment?.let { replaceFragment(it) }
        }


    }

    /**
     * All fragment swaps go through here, so both tabs target the same container id.
     */
    private fun replaceFragment(fragment: SupportFragment) {
        changeFragment(R.id.fl_content, fragment)
    }

    override fun setRootView() {
        setContentView(R.layout.activity_gift_card_list)
    }

    private fun showPop() {
        // A new popup is built on every tap of the settings icon and stored in the field, so the
        // item callbacks dismiss the instance that was just shown.
        giftSettingPopupWindow = GiftSettingPopupWindow (this,
                object : GiftSettingPopupWindow.Companion.OnItemclicklistener {
                    override fun onBindClick() {
                        startActivity(Intent(this@GiftCardListActivity, GiftCardBindActivity::class.java))
                        if (giftSettingPopupWindow != null) {
                            giftSettingPopupWindow!!.dismiss()
                        }
                    }

                    override fun onHelpClick() {
                        startActivity(Intent(this@GiftCardListActivity, GiftHelpActivity::class.java))
                        if (giftSettingPopupWindow != null) {
                            giftSettingPopupWindow!!.dismiss()
                        }
                    }

                })
        if (giftSettingPopupWindow != null) {
            // Anchored below iv_setting, shifted 15 pixels left and 15 pixels down.
            giftSettingPopupWindow?.showAsDropDown(findViewById<ImageView>(R.id.iv_setting), -15, 15)

        }
    }

    override fun initWidget() {
        super.initWidget()
        // The colour comes from the inlife R, while the layout and ids come from com.belromex.R.
        StatusBarUtil.setStatusBarColor(this, com.belromex.inlife.R.color.status_color)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_setting).setOnClickListener { showPop() }
        // Fragments are created before initTab wires the listeners that use them.
        initFragment()
        initTab()
    }
}
