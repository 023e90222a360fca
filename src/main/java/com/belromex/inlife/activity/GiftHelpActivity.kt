/*
 * Static help page whose only action is the back arrow. The layout and ids come from
 * com.belromex.R, while the status bar colour comes from the inlife R.
 */
package com.belromex.inlife.activity

import android.widget.ImageView
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.R
import com.belromex.tools.StatusBarUtil

class GiftHelpActivity : SwipeBackActivity() {
    override fun setRootView() {
        setContentView(com.belromex.R.layout.activity_gift_help)
    }

    override fun initWidget() {
        super.initWidget()
        StatusBarUtil.setStatusBarColor(this, com.belromex.inlife.R.color.status_color)
        findViewById<ImageView>(com.belromex.R.id.ivBack).setOnClickListener {
            finish()
        }
    }


}
