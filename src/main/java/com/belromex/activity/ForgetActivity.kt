/*
 * Drives the password-recovery screen in two steps: the user enters a phone number and requests an
 * SMS code, then enters that code to move on to SetPasswordActivity. A code request first asks
 * UserManager whether the number is registered, then sends the code. Verifying calls
 * userCheckActivation with the typed code. When either server response asks for a captcha,
 * captcha() is tried first, and the CaptChaDialogView image-code dialog path runs when that call
 * returns false. The canGetCode flag, the 60-second countdown and the type field tie these
 * asynchronous callbacks together, with type telling onValidate which request to resume.
 */
package com.belromex.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.maning.pswedittextlibrary.MNPasswordEditText
import com.netease.nis.captcha.Captcha
import com.belromex.R
import com.belromex.bean.RegisterResultInfo
import com.belromex.handler.CaptchaListenerHandler
import com.belromex.manager.UserManager
import com.belromex.widget.CaptChaDialogView

import kotlinx.android.synthetic.main.activity_forget.*

import org.kymjs.kjframe.KJActivity
import org.kymjs.kjframe.http.impl.HttpPostListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.FastClickUtils
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.utils.NetWorkUtils
import org.kymjs.kjframe.utils.StringUtils

/**
 *
 * 找回密码页面
 */

open class ForgetActivity : SwipeBackActivity,TextWatcher {

    constructor()

    private var captChaDialogView: CaptChaDialogView? = null

    /**
     * Set by captcha() to 5 for the code send or 7 for the code check; onValidate resumes a send
     * only when it is 5.
     */
    private var type: Int = 0
    /**
     * Last non-empty validate string from the behaviour captcha; sentCode sends it with the code
     * request, and checkActivation puts it in the bundle for SetPasswordActivity.
     */
    private var captcha: String = ""
    /**
     * Gate for sentCode: cleared while a request is running, set back on each rejection and on
     * every send response, cleared again on a successful send, and reset when the countdown ends.
     */
    private var canGetCode = true
    /**
     * Created in initData; captcha() hands it to CaptchaListenerHandler.
     */
    private var mCaptcha: Captcha? = null

    /**
     * Kept in sync by onTextChanged as the trimmed field text; the send, check and dialog use this
     * copy, while sentCode's own checks read the raw field.
     */
    private var inputPhone: String = ""//用户输入的手机号码
    private var editPassword: String = ""//短信息验证码

    //行为验证码
    private fun captcha(type: Int): Boolean {
        // Records which request is waiting so onValidate can resume it; the returned Boolean
        // decides whether the image-code dialog path runs.
        this.type = type
        return CaptchaListenerHandler.captcha(mCaptcha)
    }

    override fun setRootView() {
        setContentView(R.layout.activity_forget)
    }

    override fun initWidget() {
        // The activity is its own TextWatcher, so phone edits go through onTextChanged.
        username.addTextChangedListener(this)
        //验证码
        et_code.setOnTextChangeListener(object : MNPasswordEditText.OnTextChangeListener {
            override fun onTextChange(s: String, z: Boolean) {
                // The text is stored only when the listener's flag is true; otherwise editPassword
                // keeps its earlier value.
                if (z) {
                    editPassword = s
                }
            }

        })

        iv_mobile_clear.setOnClickListener(View.OnClickListener {
            username.clearFocus()//清除焦点
            username.requestFocus()//获取焦点
            // Clearing the text fires onTextChanged, which empties inputPhone and hides the clear
            // icon and its label.
            username.setText("")
        })
        // The first-step button and the resend link both call sentCode, so the canGetCode gate
        // covers both.
        ll_code.setOnClickListener(View.OnClickListener {
            sentCode()
        })
        tv_againget.setOnClickListener(View.OnClickListener {
            sentCode()
        })

        ll_login.setOnClickListener(View.OnClickListener {
            hideKeyboard()
            if (FastClickUtils.isFastDoubleClick()) {

            } else {
                // Checks the trimmed inputPhone; the code sent for checking is whatever
                // editPassword last held, which may be empty.
                if (StringUtils.isMobileNO(inputPhone)) {
                    checkActivation("202")
                } else {
                    ToastUtils.showMessage("手机号格式不正确")
                }
            }
        })
    }

    override fun initData() {
        initTitle()

        mCaptcha = CaptchaListenerHandler.newCaptcha(this, object : CaptchaListenerHandler.CaptchaHandlerListener {
            override fun onValidate(validate: String?) {
                // Null or empty results are ignored. With type 5 the send is retried at once with
                // the new token; with type 7 the token is only stored and the check is not re-run.
                if (validate != null && validate.length > 0) {
                    if (type == 5) {
                        sendActivationCode(inputPhone, "202", validate)
                    }
                    captcha = validate
                }
            }
        })
    }

    private fun cuntDown() {
        // Cancels any running timer so two countdowns never write to the label at once.
        if (countDownTimer != null) {
            if (countDownTimer != null) {
                countDownTimer!!.cancel()
            }
        }
        tv_againget.setText("重新获取(60s)")

        // 60000 ms in 1000 ms ticks; the division truncates, so 59400 ms left shows 59s.
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tv_againget.setText("重新获取(" + (millisUntilFinished / 1000).toInt() + "s)")
            }

            override fun onFinish() {
                tv_againget.setText("重新获取验证码")
                // The only place where the countdown itself reopens sentCode.
                canGetCode = true
            }
        }
        (countDownTimer as CountDownTimer).start()
    }


    /**
     * 初始化标题部分
     */
    private fun initTitle() {
        tv_title.setText("找回密码")
        rl_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
    }

    /**
     * Runs only while canGetCode is true and clears it before any check, so repeat taps during the
     * request are ignored; each rejection branch below sets it back. With no network an error is
     * shown and the flag is left unchanged.
     */
    private fun sentCode() {

        if (canGetCode) {
            if (NetWorkUtils.isNetworkAvailable(this)) {
                if (FastClickUtils.isFastDoubleClick()) {

                } else {
                    canGetCode = false
                    if (username.text.toString() != "") {
                        if (StringUtils.isMobileNO(username.text.toString())) {

                            // Only a 200 response whose result is "true" goes on to send the code,
                            // using the latest stored captcha token; any other answer reopens the
                            // gate.
                            UserManager.getInstance().userValidate(username.text.toString(), object: HttpPostListener<RegisterResultInfo> {



                                override fun onResult(code: Int, r: HttpResult<RegisterResultInfo>) {

                                    if (code == 200) {
                                        if ("true" == r.data.result) {
                                            sendActivationCode(inputPhone, "202", captcha)
                                        } else {
                                            canGetCode = true
                                            ToastUtils.showMessage("手机号未注册")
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
                ToastUtils.showMessage("网络出错")
            }
        }
    }

    /**
     * Shared by cuntDown, which replaces it, and onDestroy, which cancels it.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Trimmed, so surrounding spaces never reach the requests or the clear-icon check.
        inputPhone = username.text.toString().trim()
        if (inputPhone.length > 0) {//有输入手机号码
            iv_mobile_clear.visibility  = View.VISIBLE
            tv_iv_mobile_clear_word.visibility = View.VISIBLE
        } else {
            iv_mobile_clear.visibility = View.GONE
            tv_iv_mobile_clear_word.visibility = View.GONE
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun onDestroy() {
        // Stops the timer so its ticks no longer update this activity's views after it is
        // destroyed.
        countDownTimer?.cancel()
        super.onDestroy()
    }

    private fun showNoticeDialogCustom(type: String) {
        // Kept in captChaDialogView so later responses can reuse the dialog for error tips and new
        // images.
        val customDialog = CaptChaDialogView(this)
        captChaDialogView = customDialog
        customDialog.setTitle("确认手机号码")
        customDialog.setMessgae("我们将发送验证码短信到这个号码:")
        customDialog.setMessage2(inputPhone)
        customDialog.setOkStr("好")
        customDialog.setCancelStr("取消")
        customDialog.setDialogClickCallBack(object : CaptChaDialogView.DialogClickCallBack {
            override fun ok(v: View, str: String) {
                // The image code typed into the dialog goes with the send as its captcha.
                sendActivationCode(inputPhone, "202", str)
            }

            override fun cancel(v: View) {

            }
        })
        customDialog.show2()
    }

    private fun upUI() {
        ll_step.visibility = View.GONE
        ll_step2.visibility = View.VISIBLE
        // A fixed +86 prefix is put before the trimmed number shown on the second step.
        tv_phone.text = "已发送六位数号码至"+ "+86 "+inputPhone
    }

    /**
     * 隐藏软键盘
     */
    private fun hideKeyboard() {
        // Hiding needs the focused view's window token; with no focused view nothing happens.
        if (getCurrentFocus() != null) {
            // 当前view获取焦点的时候，进行软键盘的隐藏
            val inputMethodManager = getSystemService(KJActivity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()!!.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }


    /**
     * 判断是否激活并匹配验证码
     */
    protected open fun checkActivation(type: String?) {
        // This loading dialog is dismissed first in the callback, whatever the response code.
        showCustomDialog(getResources().getString(R.string.loading))
        // Sends the typed SMS code with the phone number and the given type, which the confirm
        // button passes as "202".
        UserManager.getInstance().userCheckActivation(editPassword, inputPhone, type, object: HttpPostListener<RegisterResultInfo> {


            override fun onResult(code: Int, result: HttpResult<RegisterResultInfo>) {
                dismissCustomDialog()
                if (code == 200) {
                    if (result.data.needCaptcha != "") {//需要验证
                        // Type 7 marks the check as pending; since onValidate resumes only type 5,
                        // a passed behaviour captcha here just stores the token.
                        if(!captcha("7".toInt())){
                            // "true" opens the captcha dialog; any other non-empty value shows the
                            // tip on the one already open.
                            if (result.data.needCaptcha == ("true")) {
                                showNoticeDialogCustom("7")
                            }else{
                                // For a value other than "true", this branch expects
                                // captChaDialogView to exist from an earlier response.
                                captChaDialogView!!.tip.visibility = View.VISIBLE
                            }
                            captChaDialogView!!.edt.text.clear()
                            captChaDialogView!!.tip.setText(result.data.error)
                            captChaDialogView!!.getCaptchaImg()
                        }
                    } else {

                        // No captcha is needed, so any open image-code dialog is closed before the
                        // result is handled.
                        if (captChaDialogView != null) {
                            captChaDialogView!!.disMiss()
                        }

                        if (result.data.result == ("true")) {
                            // Passes the phone, the forget marker, the SMS code and the last
                            // captcha token to SetPasswordActivity, then finishes this screen.
                            val bundle = Bundle()
                            bundle.putString("mobile", inputPhone)
                            bundle.putString("forget", "forget")
                            bundle.putString("activation", editPassword)//校验码
                            if (captcha != null) {
                                bundle.putString("captcha", captcha)
                            }
                            showActivity(this@ForgetActivity, SetPasswordActivity::class.java, bundle)
                            finish()
                        } else {
                            ToastUtils.showMessage("短信验证码不正确")
                        }
                    }
                }
            }
        })
    }

    /**
     * 发送激活验证码
     */
    protected open fun sendActivationCode(mobile: String?, type: String?, captcha: String?) {

        // Called from sentCode, from onValidate with type 5 and from the dialog's OK button, each
        // with its own captcha value.
        UserManager.getInstance().userActivation_send_hasaccount(mobile, type, captcha, object: HttpPostListener<RegisterResultInfo> {
            override fun onResult(code: Int, result: HttpResult<RegisterResultInfo>) {
                // Reset on every response, before the result is checked; a successful send clears
                // it again until the countdown finishes.
                canGetCode = true
                if (code == 200) {
                    if ("" != result.data.needCaptcha) {//需要验证
                        // Type 5 lets onValidate resend the code once the behaviour captcha
                        // succeeds.
                        if(!captcha("5".toInt())){
                            if (result.data.needCaptcha == ("true")) {
                                showNoticeDialogCustom("5")
                            }else{
                                captChaDialogView!!.tip.visibility = View.VISIBLE
                            }
                            captChaDialogView!!.edt.text.clear()
                            captChaDialogView!!.tip.setText(result.data.error)
                            captChaDialogView!!.getCaptchaImg()
                        }
                    } else {

                        if (captChaDialogView != null) {
                            captChaDialogView!!.disMiss()
                        }
                        // Success switches to the second step and starts the 60-second lock; a
                        // failure shows the server's error and leaves canGetCode true.
                        if (result.data.result == ("true")) {
                            ToastUtils.showMessage("验证码发送成功")
                            canGetCode = false
                            upUI()
                            cuntDown()
                        } else {
                            ToastUtils.showMessage(result.data.error)
                        }
                    }
                }
            }

        })
    }
}
