/*
 * Lets a user apply with a phone number and a verification code sent to it. initWidget wires the
 * back arrow, the get-code control, the submit button and a watcher on the phone field. Getting a
 * code checks the number, then asks DistributionManager to send one, and a successful send starts
 * the countdown on tv_getCode. Submitting checks both fields and asks the manager to validate
 * them; on success it posts two bus events, opens SecondActivity and closes this screen. The
 * countdown's isFinish state gates resending and the get-code colour, and onDestroy cancels it if
 * it is still running.
 */
package com.belromex.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.belromex.R
import com.belromex.manager.DistributionManager
import com.belromex.tools.onClick
import com.belromex.view.CountDownTextView
import com.belromex.view.TitleBar

import org.kymjs.kjframe.bus.DNBus
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.KeyboardUtils
import org.kymjs.kjframe.tools.StringUtil
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.utils.NetWorkUtils
import org.kymjs.kjframe.utils.StringUtils

class DistributionApplyActivity : SwipeBackActivity() {



    /**
     * Returns true when the number is unusable, toasting why. Empty input gets the enter-number
     * message, and input that fails StringUtils.isMobileNO gets the not-a-mobile message. Callers
     * stop on true.
     */
    private fun isNotPhone(phone: String):Boolean{

        if (StringUtil.isEmpty(phone)) {
            ToastUtils.showMessage(aty, getString(R.string.please_enter_phone_number))
            return true
        } else if (!StringUtils.isMobileNO(phone)) {
            ToastUtils.showMessage(aty, getString(R.string.not_mobile_phone_number))
            return true
        }

        return false
    }

    /**
     * Requests a code for applyMobile. The loading dialog is shown only when a request is made,
     * and each callback dismisses it.
     */
    private fun sendApplyMobile(applyMobile: String) {
        if (NetWorkUtils.isNetworkAvailable(aty)) {
            showCustomDialog(getString(R.string.loading))

            DistributionManager.getManager().sendApplyMobile(applyMobile, object : HttpPostAdapterListener<Any>() {
                override fun onOtherResult(result: HttpResult<Any>?) {
                    dismissCustomDialog()
                    ToastUtils.showMessage(aty, result?.jsonResult?.message)
                }

                override fun onFailResult(statusCode: Int, result: HttpResult<Any>?) {
                    dismissCustomDialog()
                    ToastUtils.showMessage(aty, result?.jsonResult?.message)
                }

                // The countdown starts only here, so after a failed send the get-code control can
                // be tapped again at once.
                override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                    dismissCustomDialog()
                    ToastUtils.showMessage(aty, getString(R.string.send_successfully))
                    findViewById<CountDownTextView>(R.id.tv_getCode)?.start()

                }

            })
        } else {
            // With no network, no request or dialog happens and a fixed message is toasted
            // instead.
            ToastUtils.showMessage(aty, "网络好像有点问题\n    请检查后重试")
        }
    }
    /**
     * Sends the phone number and code for checking. Server-reported and failed results only toast
     * the server's message and leave the screen open.
     */
    private fun validateApplyMobile(applyMobile: String, dynamicCode: String) {

        if (NetWorkUtils.isNetworkAvailable(aty)) {
            showCustomDialog(getString(R.string.loading))
            DistributionManager.getManager().validateApplyMobile(applyMobile, dynamicCode, object : HttpPostAdapterListener<Any>(){
                override fun onOtherResult(result: HttpResult<Any>?) {
                    dismissCustomDialog()
                    ToastUtils.showMessage(aty, result?.jsonResult?.message)

                }

                override fun onFailResult(statusCode: Int, result: HttpResult<Any>?) {
                    dismissCustomDialog()
                    ToastUtils.showMessage(aty, result?.jsonResult?.message)
                }

                override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                    dismissCustomDialog()
                    // Both events carry an empty string as payload.
                    DNBus.getDefault().post("bus_finish_distribution_center", "")
                    DNBus.getDefault().post("BUS_FINISH_DISTRIBUTION_REGULATION", "")

                    var bundle: Bundle=Bundle()
                    bundle.putInt("type", 30)
                    // SecondActivity receives the int extra "type" set to 30. Finishing afterwards
                    // removes this screen from the back stack.
                    showActivity(aty, SecondActivity::class.java, bundle)
                    finish()
                }

            })
        } else {
            ToastUtils.showMessage(aty, "网络好像有点问题\n    请检查后重试")
        }

    }

    override fun initWidget() {


        val tb = findViewById<TitleBar>(R.id.titleBar)
        tb?.setBarClickListener(object : TitleBar.TitleBarClickListener() {
            override fun onLeftImageClick(ivLeft: ImageView?) {
                finish()
            }
        })
        // The phone is checked first, then the code. If either check fails, a toast is shown and
        // no request is sent. For example, a code of "  " trims to empty and gets the enter-code
        // message.
        findViewById<TextView>(R.id.tv_submit)?.onClick {
            var phone = findViewById<EditText>(R.id.et_phone)?.text.toString().trim()

            if (isNotPhone(phone)) {
                return@onClick
            } else {
                val code = findViewById<EditText>(R.id.et_code)?.text.toString().trim()
                if (StringUtil.isEmpty(code)) {
                    ToastUtils.showMessage(aty, getString(R.string.please_enter_verification_code))
                    return@onClick
                }
                validateApplyMobile(phone, code)
            }

        }

        // A code is requested only when the countdown has finished, so taps while it is running do
        // nothing after the number check.
        findViewById<CountDownTextView>(R.id.tv_getCode)?.onClick {
            var phone = findViewById<EditText>(R.id.et_phone)?.text.toString().trim()

            if (isNotPhone(phone)) {
                return@onClick
            }
            if (findViewById<CountDownTextView>(R.id.tv_getCode) != null) {

                if (findViewById<CountDownTextView>(R.id.tv_getCode).isFinish) {
                    sendApplyMobile(phone)
                }
            }


        }

        // Recolours the get-code control only while no countdown is running, so a running
        // countdown keeps its own look. Empty text gives cd2d2d2, and any other text gives
        // colorE60214.
        findViewById<EditText>(R.id.et_phone)?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (findViewById<CountDownTextView>(R.id.tv_getCode) != null) {
                    if (findViewById<CountDownTextView>(R.id.tv_getCode).isFinish) {
                        if (StringUtil.isEmpty(s)) {
                            findViewById<CountDownTextView>(R.id.tv_getCode)?.setMyTextColor(R.color.cd2d2d2)
                        } else {
                            findViewById<CountDownTextView>(R.id.tv_getCode)?.setMyTextColor(R.color.colorE60214)

                        }

                    }
                }

            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        })
        // Prefills from the "applyMobile" extra, or an empty string if it is absent. The watcher
        // is added first, so this text also sets the get-code colour.
        findViewById<EditText>(R.id.et_phone)?.setText(intent?.getStringExtra("applyMobile")?:"")


    }

    override fun setRootView() {
        setContentView(R.layout.activity_distribution_apply)
    }

    /**
     * A countdown still running is cancelled before the activity is torn down, so it stops
     * together with this screen.
     */
    override fun onDestroy() {

        if (findViewById<CountDownTextView>(R.id.tv_getCode) != null) {

            if (!findViewById<CountDownTextView>(R.id.tv_getCode).isFinish) {
                findViewById<CountDownTextView>(R.id.tv_getCode)?.cancel()
            }
        }
        super.onDestroy()
    }

    /**
     * On each touch-down the activity receives, the keyboard is closed if a focused view is
     * attached to a window. The event is still passed to the superclass.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {

        when (event.action) {
            MotionEvent.ACTION_DOWN -> if (currentFocus != null && currentFocus?.windowToken != null) {
                KeyboardUtils.closeInputMethod(this)
            }
        }
        return super.onTouchEvent(event)
    }
}
