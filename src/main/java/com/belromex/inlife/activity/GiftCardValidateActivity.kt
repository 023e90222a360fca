/*
 * Shows the balance and expiry date passed from GiftCardBindActivity and, on confirm, binds the
 * card with GiftManager.giftBind. The bind uses the username and password extras from the same
 * intent. The credentials are never typed here; submit and initHttp each read them from the
 * intent. A successful bind closes the screen, while any failure leaves it open with the server
 * message.
 */
package com.belromex.inlife.activity

import android.widget.ImageView
import android.widget.TextView
import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.manager.GiftManager
import com.belromex.inlife.model.GiftBindBean
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils

class GiftCardValidateActivity : SwipeBackActivity() {


    override fun setRootView() {
        setContentView(R.layout.activity_gift_card_validate)
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            submit()

        }
        val balance = intent.getStringExtra("balance")
        val endDate = intent.getStringExtra("endDate")
        intent.getStringExtra("faceValue")
        if (balance != null) {
            findViewById<TextView>(R.id.tv_balance).setText("￥" + balance)

        }
        if (endDate != null) {
            // Keeps the first ten characters and swaps dashes for dots, so a value shaped
            // yyyy-MM-dd hh:mm:ss shows as yyyy.MM.dd. endDate must be at least ten characters
            // long.
            findViewById<TextView>(R.id.tv_time).setText("有效期至：" + endDate.substring(0, 10).replace("-", "."))
        }

    }


    private fun submit() {
        val username = intent.getStringExtra("username")
        val password = intent.getStringExtra("password")
        // Both extras are expected to be present, as GiftCardBindActivity always sets them; only
        // empty strings are caught here.
        if (username!!.length == 0 || password!!.length == 0) {
            ToastUtils.showMessage("卡号或密码不能未空")
        } else {
            initHttp()
        }

    }

    fun initHttp() {
        val username = intent.getStringExtra("username")
        val password = intent.getStringExtra("password")
        showCustomDialog(R.string.loading)
        GiftManager.INSTANCE.giftBind(username!!, password!!, object : HttpPostAdapterListener<GiftBindBean>() {
            override fun onFailResult(resultCode: Int, result: HttpResult<GiftBindBean>?) {
                super.onFailResult(resultCode, result)
                dismissCustomDialog()
                ToastUtils.showMessage(result?.msg)
            }

            override fun onOtherResult(result: HttpResult<GiftBindBean>?) {
                super.onOtherResult(result)
                dismissCustomDialog()
                ToastUtils.showMessage(result?.msg)
            }

            override fun onResult(resultCode: Int, result: HttpResult<GiftBindBean>) {
                dismissCustomDialog()
                finish()
            }
        })
    }

}
