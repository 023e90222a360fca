/*
 * Lets the user pick a recharge amount from three preset tiles or a custom entry field, and links
 * to payment and to the recharge record list. initWidget wires the back, submit and record
 * buttons, then initPrice attaches the selection handlers. Each handler restyles all four choices
 * so that only the tapped one looks selected, and shows or hides the keyboard for et_p.
 */
package com.belromex.inlife.activity

import android.content.Intent
import android.graphics.Color
import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.tools.StatusBarUtil
import com.belromex.widget.dialog.GiftPayDialog
import kotlinx.android.synthetic.main.activity_gift_recharge.*
import org.kymjs.kjframe.tools.KeyboardUtils

class GiftRechargeActivity : SwipeBackActivity() {
    /**
     * Holds the chosen preset amount as text, starting at "100". Only the three preset handlers
     * write it, so tapping et_p leaves the last preset value in place.
     */
    private var price = "100"
    override fun setRootView() {
        setContentView(R.layout.activity_gift_recharge)
    }
    override fun initWidget() {
        super.initWidget()
        // The colour id comes from the com.belromex.inlife R class, while the layout and drawables
        // use com.belromex.R.
        StatusBarUtil.setStatusBarColor(this, com.belromex.inlife.R.color.status_color)
        ivBack.setOnClickListener {
            finish()
        }
        tv_submit.setOnClickListener {
            startActivity(Intent(this,GiftPaymentActivity::class.java))
        }
        tv_recharge_list.setOnClickListener {
            startActivity(Intent(this,GiftRechargeRecordActivity::class.java))
        }
        initPrice()
    }
    private fun initPrice(){
        // Each preset handler follows the same steps. It sets price, then gives its own tile the
        // red text and red-bordered background. It resets the other two tiles and ll_custom to
        // #666666 text and the plain background, then hides the keyboard for et_p. A new tile must
        // be added to the reset list in every handler.
        tv_p100.setOnClickListener {
            price = "100"
            tv_p100.setTextColor(Color.parseColor("#F23C23"))
            tv_p100.setBackgroundResource(R.drawable.login_edt_corner_red)
            tv_p500.setTextColor(Color.parseColor("#666666"))
            tv_p500.setBackgroundResource(R.drawable.login_edt_corner)
            tv_p1000.setTextColor(Color.parseColor("#666666"))
            tv_p1000.setBackgroundResource(R.drawable.login_edt_corner)
            ll_custom.setBackgroundResource(R.drawable.login_edt_corner)
            KeyboardUtils.hideSoftInput(this,et_p)
        }
        tv_p500.setOnClickListener {
            price = "500"
            tv_p500.setTextColor(Color.parseColor("#F23C23"))
            tv_p500.setBackgroundResource(R.drawable.login_edt_corner_red)
            tv_p100.setTextColor(Color.parseColor("#666666"))
            tv_p100.setBackgroundResource(R.drawable.login_edt_corner)
            tv_p1000.setTextColor(Color.parseColor("#666666"))
            tv_p1000.setBackgroundResource(R.drawable.login_edt_corner)
            ll_custom.setBackgroundResource(R.drawable.login_edt_corner)
            KeyboardUtils.hideSoftInput(this,et_p)
        }
        tv_p1000.setOnClickListener {
            price = "1000"
            tv_p1000.setTextColor(Color.parseColor("#F23C23"))
            tv_p1000.setBackgroundResource(R.drawable.login_edt_corner_red)
            tv_p500.setTextColor(Color.parseColor("#666666"))
            tv_p500.setBackgroundResource(R.drawable.login_edt_corner)
            tv_p100.setTextColor(Color.parseColor("#666666"))
            tv_p100.setBackgroundResource(R.drawable.login_edt_corner)
            ll_custom.setBackgroundResource(R.drawable.login_edt_corner)
            KeyboardUtils.hideSoftInput(this,et_p)
        }
        // Tapping the custom field highlights ll_custom instead of a tile and opens the keyboard.
        // It does not change price.
        et_p.setOnClickListener {
            tv_p1000.setTextColor(Color.parseColor("#666666"))
            tv_p1000.setBackgroundResource(R.drawable.login_edt_corner)
            tv_p500.setTextColor(Color.parseColor("#666666"))
            tv_p500.setBackgroundResource(R.drawable.login_edt_corner)
            tv_p100.setTextColor(Color.parseColor("#666666"))
            tv_p100.setBackgroundResource(R.drawable.login_edt_corner)
            ll_custom.setBackgroundResource(R.drawable.login_edt_corner_red)
            KeyboardUtils.showSoftInputFromWindow(this,et_p)
        }
    }

    /**
     * Shows GiftPayDialog, tagged with this class name. Its callback starts a new
     * GiftRechargeActivity on top of the current one.
     */
    private fun showBuyDialog(){
        val dialog = GiftPayDialog()
        dialog.show(supportFragmentManager, GiftRechargeActivity::class.java.name)
        dialog.setClickBack(object : GiftPayDialog.Companion.ClickBack {
            override fun clickBack() {
               startActivity(Intent(this@GiftRechargeActivity,GiftRechargeActivity::class.java))
            }

        })
    }
}
