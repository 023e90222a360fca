/*
 * Static order detail page that sets the inlife status bar colour and closes on the back arrow,
 * with layout and ids taken from com.belromex.R.
 */
package com.belromex.inlife.activity

import android.widget.ImageView
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.R
import com.belromex.tools.StatusBarUtil

class GiftOrderDetailActivity : SwipeBackActivity() {
    override fun setRootView() {
        setContentView(com.belromex.R.layout.activity_gift_order_detail)
    }

    override fun initWidget() {
        super.initWidget()
        StatusBarUtil.setStatusBarColor(this,com.belromex.inlife.R.color.status_color)
        findViewById<ImageView>(com.belromex.R.id.ivBack).setOnClickListener {
            finish()
        }
    }
}
