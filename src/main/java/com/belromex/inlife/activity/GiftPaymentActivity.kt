/*
 * Shows a payment screen with two options and keeps exactly one of its two radio buttons checked.
 * On each side, both the tab layout and the radio button call setColorAndSelect, with true for the
 * first side and false for the second. Tapping either area of a side therefore gives the same
 * result.
 */
package com.belromex.inlife.activity

import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.tools.StatusBarUtil

class GiftPaymentActivity : SwipeBackActivity() {
    override fun initWidget() {
        super.initWidget()
        StatusBarUtil.setStatusBarColor(this, com.belromex.inlife.R.color.status_color)

        findViewById<ImageView>(R.id.ivBack)
                .setOnClickListener { finish() }

        findViewById<RelativeLayout>(R.id.layout_tabbar_rb_1)
                .setOnClickListener { setColorAndSelect(true) }

        findViewById<RelativeLayout>(R.id.layout_tabbar_rb_2)
                .setOnClickListener { setColorAndSelect(false) }

        findViewById<RadioButton>(R.id.bottom_rb_1)
                .setOnClickListener { setColorAndSelect(true) }
        findViewById<RadioButton>(R.id.bottom_rb_2)
                .setOnClickListener { setColorAndSelect(false) }
    }

    /**
     * left = true checks bottom_rb_1 and unchecks bottom_rb_2; false does the reverse.
     */
    private fun setColorAndSelect(left: Boolean) {
        findViewById<RadioButton>(R.id.bottom_rb_1).isChecked = left
        findViewById<RadioButton>(R.id.bottom_rb_2).isChecked = !left
    }


    override fun setRootView() {
        setContentView(R.layout.activity_gift_payment)
    }
}
