/*
 * Acts as the hub for gift-card features. Back finishes the screen, and help and each of the six
 * tiles start one other gift-card activity with a plain intent that carries no extras.
 */
package com.belromex.inlife.activity

import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.R
import com.belromex.tools.StatusBarUtil

class GiftCardActivity : SwipeBackActivity() {
    override fun setRootView() {
        // Layout and view ids come from com.belromex.R, while the status colour uses the imported
        // com.belromex.inlife.R. Both prefixes are needed.
        setContentView(com.belromex.R.layout.activity_gift_card)
    }

    override fun initWidget() {
        super.initWidget()
        StatusBarUtil.setStatusBarColor(this, R.color.status_color)
        findViewById<ImageView>(com.belromex.R.id.ivBack).setOnClickListener { finish() }
        findViewById<TextView>(com.belromex.R.id.tv_help).setOnClickListener {
            startActivity(Intent(this, GiftHelpActivity::class.java)) }
        // Tile-to-screen mapping: ll_gift_pay opens pay, ll_buy opens buy, ll_list opens the card
        // list, ll_recharge opens recharge, ll_bind opens bind and ll_bill opens bill.
        findViewById<LinearLayout>(com.belromex.R.id.ll_gift_pay).setOnClickListener {
            startActivity(Intent(this, GiftPayActivity::class.java)) }
        findViewById<LinearLayout>(com.belromex.R.id.ll_buy).setOnClickListener {
            startActivity(Intent(this, GiftBuyCardActivity::class.java)) }
        findViewById<LinearLayout>(com.belromex.R.id.ll_list).setOnClickListener {
            startActivity(Intent(this, GiftCardListActivity::class.java)) }
        findViewById<LinearLayout>(com.belromex.R.id.ll_recharge).setOnClickListener {
            startActivity(Intent(this, GiftRechargeActivity::class.java)) }
        findViewById<LinearLayout>(com.belromex.R.id.ll_bind).setOnClickListener {
            startActivity(Intent(this, GiftCardBindActivity::class.java)) }
        findViewById<LinearLayout>(com.belromex.R.id.ll_bill).setOnClickListener {
            startActivity(Intent(this, GiftCardBillActivity::class.java)) }

    }
}
