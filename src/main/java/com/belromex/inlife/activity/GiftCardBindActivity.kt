/*
 * Lets the user enter a gift card number and password, checks them with GiftManager.giftValidate,
 * and on success passes them, plus the balance and end date when returned, to
 * GiftCardValidateActivity before closing itself. A loading dialog is shown before the request and
 * dismissed in every callback, and failures only toast the server message. The showPwd flag tracks
 * whether the password field shows its text.
 */
package com.belromex.inlife.activity

import android.content.Intent
import android.text.InputType
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.manager.GiftManager
import com.belromex.inlife.model.GiftVerBean
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils

class GiftCardBindActivity : SwipeBackActivity() {

    override fun setRootView() {
        setContentView(R.layout.activity_gift_card_bind)
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_mobile_clear).setOnClickListener {
            findViewById<EditText>(R.id.username).setText("")
        }
        findViewById<TextView>(R.id.tv_submit).setOnClickListener { submit() }
        findViewById<ImageView>(R.id.iv_show).setOnClickListener {
            // Each tap flips showPwd. When the password is hidden, the field switches to the
            // visible-password type with ic_eye; otherwise it goes back to the masked type with
            // ic_eye2. Each branch's last value becomes the new flag.
            showPwd = if (!showPwd) {
                findViewById<ImageView>(R.id.iv_show).setImageResource(R.mipmap.ic_eye)
                findViewById<EditText>(R.id.password).inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                true
            } else {
                findViewById<ImageView>(R.id.iv_show).setImageResource(R.mipmap.ic_eye2)
                findViewById<EditText>(R.id.password).inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                false
            }

        }

    }

    /**
     * Starts false, so the first tap on iv_show reveals the password.
     */
    private var showPwd: Boolean = false


    private fun submit() {
        initHttp()
    }

    fun initHttp() {
        showCustomDialog(R.string.loading)
        // Nothing here checks for empty fields; blank text is sent as is.
        var username = findViewById<EditText>(R.id.username).text.toString()
        var password = findViewById<EditText>(R.id.password).text.toString()
        GiftManager.INSTANCE.giftValidate(username, password, object : HttpPostAdapterListener<GiftVerBean>() {
            override fun onFailResult(resultCode: Int, result: HttpResult<GiftVerBean>?) {
                super.onFailResult(resultCode, result)
                dismissCustomDialog()
                ToastUtils.showMessage(result?.msg)
            }

            override fun onOtherResult(result: HttpResult<GiftVerBean>?) {
                super.onOtherResult(result)
                dismissCustomDialog()
                ToastUtils.showMessage(result?.msg)
            }

            override fun onResult(resultCode: Int, result: HttpResult<GiftVerBean>) {
                dismissCustomDialog()
                val giftCardVerify = result.jsonResult.data.cardBindVerify
                val intent = Intent(this@GiftCardBindActivity, GiftCardValidateActivity::class.java)
                // The fields are read again at response time, so an edit made while the request
                // was pending is what gets forwarded.
                intent.putExtra("username", findViewById<EditText>(R.id.username).text.toString())
                intent.putExtra("password", findViewById<EditText>(R.id.password).text.toString())
                // balance and endDate are only added when the response carries cardBindVerify; the
                // next screen skips those views when they are absent.
                if (giftCardVerify != null) {
                    intent.putExtra("balance", giftCardVerify.balance)
                    intent.putExtra("endDate", giftCardVerify.endDate)
                }
                startActivity(intent)
                finish()
            }
        })
    }
}
