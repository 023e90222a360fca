/*
 * Shows the outcome of a gift card transaction from the "money" intent extra. The sign of the
 * amount picks which pair of status and title texts is shown, and the amount itself is shown
 * without its sign. The back and OK buttons both just close the screen.
 */
package com.belromex.inlife.activity

import android.widget.ImageView
import android.widget.TextView
import com.belromex.activity.SwipeBackActivity
import com.belromex.R
import com.belromex.tools.StatusBarUtil

class GiftPaSuccessActivity : SwipeBackActivity() {
    override fun initWidget() {
        super.initWidget()
        StatusBarUtil.setStatusBarColor(this, com.belromex.inlife.R.color.status_color)

        findViewById<ImageView>(R.id.ivBack)
                .setOnClickListener { finish() }

        findViewById<TextView>(R.id.tv_ok)
                .setOnClickListener { finish() }
        val money = intent.getStringExtra("money")
        // A negative amount means the card payment was refunded
        if (money.toDouble() < 0) {
            findViewById<TextView>(R.id.tv_status).text = "退款成功!"
            findViewById<TextView>(R.id.tv_title).text = "购物卡退款"
        } else {
            findViewById<TextView>(R.id.tv_status).text = "支付成功!"
            findViewById<TextView>(R.id.tv_title).text = "购物卡支付"
        }
        // Only the magnitude is shown, so an extra of "-12.5" appears as ￥12.5 under the refund
        // texts.
        findViewById<TextView>(R.id.tv_money).text = "￥${Math.abs(money.toDouble())}"

    }

    override fun setRootView() {
        setContentView(R.layout.activity_gift_paysuccess)
    }
}
