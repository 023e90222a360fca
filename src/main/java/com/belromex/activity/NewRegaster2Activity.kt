/*
 * Drives the second registration screen: the user types a mobile number, requests an SMS code,
 * ticks the agreement and submits; on success the screen opens SetPasswordActivity. Code requests
 * run sentCode, then userValidate, then sendAvalidate. Submission runs doCheck, then regester.
 * Whenever the server returns a non-empty needCaptcha, either the captcha SDK object or a
 * CaptChaDialogView is shown, and its answer re-runs the same request. The shared type field tells
 * the SDK callback which request to repeat, and canGetCode blocks overlapping code requests until
 * a response arrives or the 60-second countdown ends.
 */
package com.belromex.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.maning.pswedittextlibrary.MNPasswordEditText
import com.netease.nis.captcha.Captcha
import com.belromex.R
import com.belromex.bean.LoginResultOkInfo
import com.belromex.bean.RegisterResultInfo
import com.belromex.handler.CaptchaListenerHandler
import com.belromex.manager.UserManager
import com.belromex.tools.DataUtil
import com.belromex.tools.UserData
import com.belromex.tools.YTXStorage
import com.belromex.widget.CaptChaDialogView

import kotlinx.android.synthetic.main.activity_regaster2.*

import org.kymjs.kjframe.http.impl.HttpPostListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.FastClickUtils
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.utils.NetWorkUtils
import org.kymjs.kjframe.utils.StringUtils

/**
 * 注册第二页面
 */
class NewRegaster2Activity : SwipeBackActivity(), TextWatcher {

    /**
     * Flipped by iv_ok; ll_login refuses to submit while it is false.
     */
    private var isXieyiOk: Boolean = false
    /**
     * Set only through captcha(): 2 means retry sendAvalidate, 4 means retry regester when the SDK
     * reports a validate string.
     */
    private var type: Int = 0
    private var mCaptcha: Captcha? = null
    /**
     * Trimmed copy of the username field, kept current by onTextChanged; every request sends this
     * value.
     */
    private var inputPhone: String = ""
    private var countDownTimer: CountDownTimer? = null
    /**
     * Last captcha answer, from the SDK callback or from the dialog for code sends; doCheck passes
     * it on to regester.
     */
    private var captcha: String = ""
    private var captChaDialogView: CaptChaDialogView? = null
    /**
     * False from the moment a code request starts until a response or dialog cancel resets it, and
     * for the whole countdown after a successful send.
     */
    private var canGetCode: Boolean = true
    /**
     * Holds et_code's text only when the widget reports completion, so it stays empty until all
     * boxes are filled and keeps the last complete value after a partial edit.
     */
    private var editPassword: String = ""

    override fun setRootView() {
        setContentView(R.layout.activity_regaster2)
    }

    override fun initData() {
        initTitle()
        // An empty validate string is ignored; otherwise the request chosen by type is retried and
        // the string is kept in captcha.
        mCaptcha = CaptchaListenerHandler.newCaptcha(this@NewRegaster2Activity, object: CaptchaListenerHandler.CaptchaHandlerListener {
            override fun onValidate(validate: String) {
                if (validate.isNotEmpty()) {
                    when (type) {
                        2 -> {
                            sendAvalidate(inputPhone, validate)
                        }
                        4 -> {
                            regester(validate)
                        }
                    }
                    captcha = validate
                }
            }

        })
    }

    override fun initWidget() {
        username.addTextChangedListener(this)
        et_code.setOnTextChangeListener(MNPasswordEditText.OnTextChangeListener { text, isCompleted ->
            if (isCompleted) {
                editPassword = text
            }
        })
        // setText("") fires onTextChanged, which empties inputPhone and hides both clear views.
        iv_mobile_clear.setOnClickListener { username.clearFocus(); username.requestFocus(); username.setText("") }
        // Both the step-one button and the resend link go through sentCode, so its canGetCode
        // guard covers them both.
        ll_code.setOnClickListener { sentCode() }
        tv_againget.setOnClickListener { sentCode() }
        ll_login.setOnClickListener {
            hideKeyboard()
            // Checks run in order: agreement, double-click guard, then phone format on the trimmed
            // inputPhone; "1" is passed as the check type.
            if (isXieyiOk) {
                if (FastClickUtils.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                if (StringUtils.isMobileNO(inputPhone)) {
                    doCheck(inputPhone, editPassword, "1")
                } else {
                    ToastUtils.showMessage("手机号格式不正确")
                }
            } else {
                ToastUtils.showMessage("请同意协议")
            }
        }
        iv_ok.setOnClickListener {
            isXieyiOk = !isXieyiOk
            if(isXieyiOk) {
                iv_ok.setImageResource(R.mipmap.login_selected)
            } else {
                iv_ok.setImageResource(R.mipmap.login_unselected)
            }
        }

        tv_ok.setOnClickListener {
            val ysXieyi = Intent(this@NewRegaster2Activity, YSXieyiActivity::class.java)
            startActivity(ysXieyi)
        }
    }


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Reads the field itself rather than s and trims it, so " 1 " is stored as "1".
        inputPhone = username.text.toString().trim()
        if (inputPhone.isNotEmpty()) {
            iv_mobile_clear.visibility = View.VISIBLE
            tv_iv_mobile_clear_word.visibility = View.VISIBLE
        } else {
            iv_mobile_clear.visibility = View.GONE
            tv_iv_mobile_clear_word.visibility = View.GONE
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }

    private fun hideKeyboard() {
        val view = getCurrentFocus()
        if (view != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Stores type before asking the handler, so a later onValidate knows what to repeat; when this
     * returns false, callers show the in-app image dialog instead.
     */
    private fun captcha(type: Int): Boolean {
        this.type = type
        return CaptchaListenerHandler.captcha(mCaptcha)
    }

    private fun cuntDown() {
        // Cancelling the old timer keeps two timers from writing to tv_againget at once.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        tv_againget.text = "重新获取(60s)"
        countDownTimer = object : CountDownTimer((1000 * 60).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounded up to whole seconds: 59,400 ms shows 60s.
                tv_againget.text = "重新获取(" + Math.ceil(millisUntilFinished / 1000.0).toInt() + "s)"
            }

            override fun onFinish() {
                tv_againget!!.text = "重新获取验证码"
                // Only the end of the countdown reopens code requests after a successful send.
                canGetCode = true
            }
        }.start()
    }

    /**
     * Verifies the entered code for the mobile; only a "true" result goes on to regester, and a
     * non-200 code only closes the loading dialog.
     */
    private fun doCheck(mobile: String, activation: String, type: String) {
        showCustomDialog(resources.getString(R.string.loading))
        UserManager.getInstance().userCheckActivation(activation, mobile, type, object : HttpPostListener<RegisterResultInfo> {
            override fun onResult(code: Int, response: HttpResult<RegisterResultInfo>) {
                dismissCustomDialog()
                if (code == 200) {
                    // Here result is a string compared with "true"; the not-found error is shown
                    // as a friendlier message.
                    if (response.data.result == "true") {
                        regester(captcha)
                    } else if (response.data.error == "手机验证码不存在") {
                        ToastUtils.showMessage("验证码不正确,请重新输入")
                    } else {
                        ToastUtils.showMessage(response.data.error)
                    }
                }
            }
        })
    }

    private fun initTitle() {
        tv_title.text = "注册"
        rl_back.setOnClickListener { finish() }
    }

    /**
     * Registers through the quick-login call with the phone, the code from et_code, the given
     * captcha answer and the device IMEI.
     */
    private fun regester(captche: String) {
        showCustomDialog(resources.getString(R.string.login))
        val phoneId = DataUtil.getMobileIMEI()
        UserManager.getInstance().userQuickLogin("", inputPhone, editPassword, captche, phoneId, object : HttpPostListener<LoginResultOkInfo> {
            override fun onResult(code: Int, response: HttpResult<LoginResultOkInfo>) {
                dismissCustomDialog()
                if (code == 200) {
                    // Stored before needCaptcha and result are checked, whenever the answer carries the
                    // account.
                    if (response.data.accountInfo != null) YTXStorage.setStringValue("accountId", "" + response.data.accountInfo.id)
                    if (response.data.needCaptcha != "") {
                        // When the SDK path is not available, any old dialog is closed and a fresh
                        // one of kind "4" is shown, its input cleared and its image reloaded.
                        if (!captcha(4)) {
                            captChaDialogView?.disMiss()
                            showNoticeDialogCustom("4")
                            // The tip is made visible only when needCaptcha holds something other
                            // than "true", and it shows the server's error.
                            if (response.data.needCaptcha != "true") {
                                captChaDialogView!!.tip.visibility = View.VISIBLE
                            }
                            captChaDialogView!!.edt.text.clear()
                            captChaDialogView!!.tip.text = response.data.error
                            captChaDialogView!!.getCaptchaImg()
                        }

                    } else {
                        // In this response result is a Boolean, unlike the string result of
                        // RegisterResultInfo.
                        if (response.data.result) {
                            UserData.setAccountInfo(response.data.accountInfo)
                            UserData.setTags(response.data.tags)
                            val userId = "" + response.data.accountInfo.id
                            val masterId = DataUtil.getMobileIMEI()
                            if (userId != "" && masterId != "") {
                            }
                            // The mobile number is handed to SetPasswordActivity in the bundle
                            // under "mobile".
                            val bundle = Bundle()
                            bundle.putString("mobile", inputPhone)
                            showActivity(aty, SetPasswordActivity::class.java, bundle)
                        } else {
                            captChaDialogView?.disMiss()
                            ToastUtils.showMessage("验证码不正确")
                        }
                    }

                } else {
                    ToastUtils.showMessage("注册失败")
                }
            }
        })
    }

    /**
     * Asks the server to send the SMS code, with an empty captcha on the first try and the solved
     * answer on retries.
     */
    private fun sendAvalidate(mobile: String, captcha: String) {
        UserManager.getInstance().userActivation_send(mobile, "1", captcha, object : HttpPostListener<RegisterResultInfo> {
            override fun onResult(code: Int, response: HttpResult<RegisterResultInfo>) {
                // Reset on every response, including errors and captcha requests, so the send
                // button is usable again once the server answers; a successful send keeps it
                // blocked until the countdown ends.
                canGetCode = true
                if (code == 200) {
                    if ("" != response.data.needCaptcha) {
                        if (!captcha(2)) {
                            // A "true" needCaptcha opens a new dialog of kind "2"; any other
                            // non-empty value only reveals the tip on an existing dialog.
                            if ("true" == response.data.needCaptcha) {
                                showNoticeDialogCustom("2")
                            } else {
                                if (captChaDialogView != null && captChaDialogView!!.tip != null) {
                                    captChaDialogView!!.tip.visibility = View.VISIBLE
                                }
                            }
                            if (captChaDialogView != null && captChaDialogView!!.edt != null) {
                                captChaDialogView!!.edt.text?.clear()
                            }
                            if (captChaDialogView != null && captChaDialogView!!.tip != null) {
                                captChaDialogView!!.tip.text = response.data.error
                            }
                            captChaDialogView?.getCaptchaImg()
                        }
                    } else {
                        // No captcha was needed, so any open dialog is closed before the result is
                        // read.
                        captChaDialogView?.disMiss()
                        if ("true" == response.data.result) {
                            ToastUtils.showMessage("验证码发送成功")
                            upUI()
                            cuntDown()
                            // Set after the reset at the top of onResult, so requests stay blocked
                            // until onFinish.
                            canGetCode = false
                        } else {
                            ToastUtils.showMessage(response.data.error)
                        }
                    }
                } else {
                    ToastUtils.showMessage("验证码发送失败")
                }
            }
        })
    }

    /**
     * 　　获取验证码
     */
    private fun sentCode() {
        if (canGetCode) {
            if (NetWorkUtils.isNetworkAvailable(this)) {
                if (!FastClickUtils.isFastDoubleClick()) {
                    // Cleared before any check so a second tap is ignored; each failing branch
                    // below sets it back to true.
                    canGetCode = false
                    // The checks use the raw field text, while the request below sends the trimmed
                    // inputPhone.
                    if (username.text.toString() != "") {
                        if (StringUtils.isMobileNO(username.text.toString())) {
                            UserManager.getInstance().userValidate(username.text.toString(), object : HttpPostListener<RegisterResultInfo> {
                                override fun onResult(code: Int, response: HttpResult<RegisterResultInfo>) {
                                    if (code == 200) {
                                        // A "false" result means the number is not yet registered;
                                        // any other result is reported as already registered.
                                        if (response.data.result == "false") {
                                            sendAvalidate(inputPhone, "")
                                        } else {
                                            canGetCode = true
                                            ToastUtils.showMessage("手机号已注册")
                                        }
                                    } else {
                                        canGetCode = true
                                        ToastUtils.showMessage("验证码发送失败")
                                    }
                                }

                            })
                        } else {
                            canGetCode = true
                            ToastUtils.showMessage("手机号格式不正确")
                        }
                    } else {
                        canGetCode = true
                        ToastUtils.showMessage("请输入手机号")
                    }
                }
            } else {
                // A missing network leaves canGetCode untouched, so the user can simply tap again.
                ToastUtils.showMessage("网络出错")
            }
        }
    }

    /**
     * 验证
     */
    private fun showNoticeDialogCustom(b: String) {
        // Each call builds a new dialog and replaces the stored reference.
        captChaDialogView = CaptChaDialogView(aty)
        captChaDialogView?.setTitle("安全验证")
        // Kind "1" only picks the message; the ok handler below acts on "2" and "4" alone.
        if (b == "1") {
            captChaDialogView?.setMessgae(" 登录请求频繁,请先验证")

        } else {
            captChaDialogView?.setMessgae("手机号使用频繁,请先验证")
        }
        captChaDialogView?.setOkStr("验证")
        captChaDialogView?.setCancelStr("取消")
        captChaDialogView?.setDialogClickCallBack(object : CaptChaDialogView.DialogClickCallBack {
            override fun ok(view: View, captcha: String) {
                // The screen switches to the code-entry step before the retried request is sent.
                upUI()
                if (b == "2") {
                    sendAvalidate(inputPhone, captcha)
                    this@NewRegaster2Activity.captcha = captcha
                } else if (b == "4") {
                    regester(captcha)
                }

            }

            override fun cancel(view: View) {
                // Cancelling a kind "4" dialog changes no state.
                if (b == "2") {
                    canGetCode = true
                }
            }
        })
        captChaDialogView?.show2()
    }

    override fun onDestroy() {
        // Stopping the timer here keeps onTick and onFinish from touching views after the activity
        // is gone.
        countDownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Swaps from the phone step to the code step and shows the number the code was sent to.
     */
    private fun upUI() {
        ll_step.visibility = View.GONE
        ll_step2.visibility = View.VISIBLE
        tv_phone.text = "已发送六位数号码至+86 " + inputPhone
    }
}
