/*
 * Lets the user pick a gift-card face value and a quantity, then go on to payment. initWidget
 * colours the status bar, wires the back button and calls initPrice, which attaches every click
 * handler on the screen. The three fixed-value buttons and the custom-amount box share one
 * highlight scheme: the tapped option gets the red treatment and the rest fall back to grey text
 * and the plain corner background. The face value is kept in price and the count in num. Submit
 * opens GiftPaymentActivity and help opens GiftBuyCardRecordActivity, both with plain intents that
 * carry no extras.
 */
package com.belromex.inlife.activity

import android.content.Intent
import android.graphics.Color
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.tools.StatusBarUtil
import com.belromex.widget.dialog.GiftPayDialog
import kotlinx.android.synthetic.main.activity_gift_buycard.*
import org.kymjs.kjframe.tools.KeyboardUtils

class GiftBuyCardActivity : SwipeBackActivity() {
    /**
     * Face value as a string, set only by the three fixed-value buttons; "100" holds until one of
     * them is tapped.
     */
    private var price = "100"
    /**
     * Quantity shown in tv_num; the reduce handler keeps it at zero or above, and the add handler
     * has no upper limit.
     */
    private var num = 0
    override fun setRootView() {
        setContentView(R.layout.activity_gift_buycard)
    }

    override fun initWidget() {
        super.initWidget()
        StatusBarUtil.setStatusBarColor(this, com.belromex.inlife.R.color.status_color)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        initPrice()
    }

    /**
     * 选择面值
     */
    private fun initPrice() {
        // Each fixed-value handler sets price and then repaints all three buttons and the custom
        // box, so only one option looks selected; the keyboard is hidden because a fixed value
        // needs no typing.
        findViewById<TextView>(R.id.tv_p100).setOnClickListener {
            price = "100"
            tv_p100.setTextColor(Color.parseColor("#F23C23"))
            tv_p100.setBackgroundResource(R.drawable.login_edt_corner_red)
            tv_p500.setTextColor(Color.parseColor("#666666"))
            tv_p500.setBackgroundResource(R.drawable.login_edt_corner)
            tv_p1000.setTextColor(Color.parseColor("#666666"))
            tv_p1000.setBackgroundResource(R.drawable.login_edt_corner)
            ll_custom.setBackgroundResource(R.drawable.login_edt_corner)
            KeyboardUtils.hideSoftInput(this@GiftBuyCardActivity, et_p)
        }
        findViewById<TextView>(R.id.tv_p500).setOnClickListener {
            price = "500"
            tv_p500.setTextColor(Color.parseColor("#F23C23"))
            tv_p500.setBackgroundResource(R.drawable.login_edt_corner_red)
            tv_p100.setTextColor(Color.parseColor("#666666"))
            tv_p100.setBackgroundResource(R.drawable.login_edt_corner)
            tv_p1000.setTextColor(Color.parseColor("#666666"))
            tv_p1000.setBackgroundResource(R.drawable.login_edt_corner)
            ll_custom.setBackgroundResource(R.drawable.login_edt_corner)
            KeyboardUtils.hideSoftInput(this@GiftBuyCardActivity, et_p)
        }
        findViewById<TextView>(R.id.tv_p1000).setOnClickListener {
            price = "1000"
            tv_p1000.setTextColor(Color.parseColor("#F23C23"))
            tv_p1000.setBackgroundResource(R.drawable.login_edt_corner_red)
            tv_p500.setTextColor(Color.parseColor("#666666"))
            tv_p500.setBackgroundResource(R.drawable.login_edt_corner)
            tv_p100.setTextColor(Color.parseColor("#666666"))
            tv_p100.setBackgroundResource(R.drawable.login_edt_corner)
            ll_custom.setBackgroundResource(R.drawable.login_edt_corner)
            KeyboardUtils.hideSoftInput(this@GiftBuyCardActivity, et_p)
        }
        // Moves the red highlight to ll_custom and opens the keyboard for et_p; it does not read
        // or change price.
        findViewById<EditText>(R.id.et_p).setOnClickListener{
            tv_p1000.setTextColor(Color.parseColor("#666666"))
            tv_p1000.setBackgroundResource(R.drawable.login_edt_corner)
            tv_p500.setTextColor(Color.parseColor("#666666"))
            tv_p500.setBackgroundResource(R.drawable.login_edt_corner)
            tv_p100.setTextColor(Color.parseColor("#666666"))
            tv_p100.setBackgroundResource(R.drawable.login_edt_corner)
            ll_custom.setBackgroundResource(R.drawable.login_edt_corner_red)
            KeyboardUtils.showSoftInputFromWindow(this@GiftBuyCardActivity, et_p)
        }
        findViewById<TextView>(R.id.tv_reduce).setOnClickListener {
            // At 0 a tap leaves num at 0 and only rewrites the label; from 3 it gives 2.
            if (num>0)
                num -= 1
            tv_num.text = num.toString()
        }
        findViewById<TextView>(R.id.tv_add).setOnClickListener {
            // From 2, a tap gives 3 and tv_num shows "3".
            num += 1
            tv_num.text = num.toString()
        }
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            startActivity(Intent(this, GiftPaymentActivity::class.java))
        }
        findViewById<TextView>(R.id.tv_help).setOnClickListener {
            startActivity(Intent(this, GiftBuyCardRecordActivity::class.java))
        }
    }

    /**
     * Shows GiftPayDialog, then registers a callback that starts a new GiftBuyCardActivity when
     * the dialog reports a click.
     */
    private fun showBuyDialog() {
        val giftPayDialog = GiftPayDialog()
        // The fully qualified class name is the fragment tag, so the dialog can be found again by
        // that tag.
        giftPayDialog.show(
            supportFragmentManager, GiftBuyCardActivity::class.java
                .name
        )
        giftPayDialog.setClickBack(
            object : GiftPayDialog.Companion.ClickBack {
                override fun clickBack() {
                    startActivity(
                        Intent(
                            this@GiftBuyCardActivity,
                            GiftBuyCardActivity::class.java
                        )
                    )
                }

            })
    }

}
