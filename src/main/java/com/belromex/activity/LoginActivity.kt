/*
 * Runs a phone-number login screen with a WeChat login as the alternative. To request an SMS code,
 * the screen first asks the server whether the number is registered and then calls one of two send
 * endpoints. Logging in repeats that check, verifies the typed code with kind "1" or "101", and
 * then calls quickLogin or quickLoginHasRegister. Both store the account and leave through
 * activityResult. Any reply with a non-empty needCaptcha goes through the Captcha widget or a
 * CaptChaDialogView, and the field type records which request to resend after validation. The
 * WeChat path sends a SendAuth request; on resume, handler message 0 starts background threads
 * that get or refresh a token, fetch the profile and post it to the server, sharing token state
 * through the companion object.
 */
package com.belromex.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.maning.pswedittextlibrary.MNPasswordEditText
import com.netease.nis.captcha.Captcha
import com.squareup.picasso.Picasso
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.quamevik.ymLifeStyle.wxapi.WXEntryActivity
import com.belromex.R
import com.belromex.bean.LoginResultOkInfo
import com.belromex.compontlib.utils.ConstantUtil
import com.belromex.bean.RedBagInfo
import com.belromex.bean.RegisterResultInfo
import com.belromex.bean.WxMpUser
import com.belromex.bean.WxResultInfo
import com.belromex.data.LuckMoneyListInfo
import com.belromex.handler.CaptchaListenerHandler
import com.belromex.inlife.activity.InLifeMainActivity
import com.belromex.inlife.manager.WxShareUtil
import com.belromex.manager.UserManager
import com.belromex.tools.DataUtil
import com.belromex.tools.UserData
import com.belromex.tools.YTXStorage
import com.belromex.widget.CaptChaDialogView

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject
import org.kymjs.kjframe.http.impl.HttpPostListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.FastClickUtils
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.utils.NetWorkUtils
import org.kymjs.kjframe.utils.StringUtils

/**
 * The activity is also the TextWatcher of the username field, so its three TextWatcher methods
 * react to every edit of the number.
 */
open class LoginActivity : SwipeBackActivity(), TextWatcher {

    /**
     * Records which request to resume after Captcha validation: 2 sends a code to an unregistered
     * number, 3 is the registered login, 4 is quick login and 5 sends a code to a registered
     * number. captcha(id) sets it just before the widget starts, and onValidate reads it.
     */
    private var type: Int = 0

    /**
     * Created once in initData by CaptchaListenerHandler.newCaptcha and passed to
     * CaptchaListenerHandler.captcha on every validation attempt.
     */
    private var mCaptcha: Captcha? = null
    /**
     * Stays null until showNoticeDialogCustom first runs, and is replaced by a new dialog on each
     * call. That is why every use goes through ?. or a null check.
     */
    private var captChaDialogView: CaptChaDialogView? = null
    /**
     * Holds the last non-empty validate string from the widget and is reset to empty when the
     * dialog is cancelled. sentCode and doCheck pass it as the captcha argument, so it is empty
     * until a validation has happened.
     */
    private var captcha = ""

    /**
     * Gates sentCode. It is cleared as soon as a send starts. It is set again on any failure, on a
     * captcha demand, on dialog cancel or when the countdown ends, so after a successful send it
     * stays false for the full 60 seconds.
     */
    private var canGetCode = true //可以点击获取验证码
    private var countDownTimer: CountDownTimer? = null

    /**
     * Stays true until a login captcha dialog has been shown once. While it is true, the dialog's
     * tip stays hidden even for needCaptcha values other than "true". Cancelling the dialog sets
     * it back to true.
     */
    private var isTcFirst = true

    /**
     * Trimmed copy of the number field, refreshed on every edit. doLogin and both login calls use
     * it.
     */
    private var editUsername = ""
    /**
     * Holds the SMS code typed into the MNPasswordEditText and is updated only when that widget
     * reports isTextNormal.
     */
    private var editPassword = ""

    /**
     * Taken from the "form" extra, with 0 when absent. activityResult switches on it.
     */
    private var form: Int = 0

    private var mIWXAPI: IWXAPI? = null

    /**
     * Blocks repeated WeChat taps. It becomes false when a login starts and true again on handler
     * message -2 or -4, or when userWxLogin answers with non-null data.
     */
    private var wxToggle = true

    /**
     * The Handler is built with no Looper argument, so it delivers on the thread that constructs
     * the activity. This lets the background token threads post -4 and have the dialog dismissed
     * there. onResume posts message 0.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    showCustomDialog(getString(R.string.login))
                    // An empty access_token means a fresh code must be exchanged. Otherwise the
                    // stored refresh_token is used. Both paths run on new threads because httpPost
                    // blocks.
                    if (StringUtils.isEmpty(access_token)) {
                        getWXToken(code)
                    } else {
                        refreshWXToken()
                    }
                }
                -2 -> {
                    // Messages -2 and -4 do the same thing: close the progress dialog and
                    // re-enable the WeChat button so another attempt can start. The token and
                    // profile workers send -4 on any errcode or JSON failure.
                    dismissCustomDialog()
                    wxToggle = true
                }
                -4//授权失败
                -> {
                    dismissCustomDialog()
                    wxToggle = true
                }
            }
        }
    }

    override fun setRootView() {
        setContentView(R.layout.activity_login2)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Reads the field itself rather than s and trims it, so input of only spaces counts as
        // empty. For example, "  " hides the clear controls and dims the code button.
        editUsername = findViewById<EditText>(R.id.username).text.toString()
        editUsername = editUsername.trim()
        if (editUsername.length > 0) {
            findViewById<ImageView>(R.id.iv_mobile_clear).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_iv_mobile_clear_word).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_mobile_clear).visibility = View.GONE
            findViewById<TextView>(R.id.tv_iv_mobile_clear_word).visibility = View.GONE
        }

        // The code button becomes clickable at full opacity as soon as the trimmed field is
        // non-empty. The mobile-format check waits until sentCode.
        if (editUsername.length > 0) {
            findViewById<LinearLayout>(R.id.ll_code).isClickable = true
            findViewById<TextView>(R.id.tv_code).alpha = 1f
            findViewById<LinearLayout>(R.id.ll_code).alpha = 1f
        } else {
            findViewById<LinearLayout>(R.id.ll_code).isClickable = false
            findViewById<TextView>(R.id.tv_code).alpha = 0.5f
            findViewById<LinearLayout>(R.id.ll_code).alpha = 0.5f
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun initData() {
        form = intent.getIntExtra("form", 0)

        // The WeChat API object is created here, before wxLogin can call sendReq on it. Until then
        // mIWXAPI is null and sendReq would be skipped by ?..
        mIWXAPI = WXAPIFactory.createWXAPI(applicationContext, "YOUR_WX_APP_ID")

        initTitle()
        initRed()
        // An empty validate string is ignored. Otherwise, type picks the request to resend with
        // the fresh token. The work is posted with runOnUiThread because the branches read and
        // change views.
        mCaptcha = CaptchaListenerHandler.newCaptcha(this, object : CaptchaListenerHandler.CaptchaHandlerListener {
            override fun onValidate(validate: String) {
                runOnUiThread {
                    if (validate.isNotEmpty()) {
                        when (type) {
                            2//未注册获取验证码
                            -> {
                                sendAvalidate(findViewById<EditText>(R.id.username).text.toString(), validate)
                            }

                            3//已注册登录
                            -> {
                                quickLoginHasRegister(validate)
                            }

                            4//快捷登录
                            -> {
                                quickLogin(validate)
                            }

                            5//已注册获取验证码
                            -> {
                                sendAvalidateHasAccount(findViewById<EditText>(R.id.username).text.toString(), validate)
                            }
                        }
                        // The token is saved only after the dispatch. The request just sent
                        // receives validate directly, while later calls such as doCheck or
                        // sentCode reuse it from captcha.
                        captcha = validate
                    }
                }
            }
        })
    }

    override fun initWidget() {

        findViewById<EditText>(R.id.username).addTextChangedListener(this)

        // Codes reported without isTextNormal leave editPassword at its previous value. doCheck
        // and both login calls send whatever value it holds.
        findViewById<MNPasswordEditText>(R.id.et_code).setOnTextChangeListener(object : MNPasswordEditText.OnTextChangeListener {
            override fun onTextChange(str: String, isTextNormal: Boolean) {
                if (isTextNormal) {
                    editPassword = str
                }
            }
        })

        // Focus is cleared and requested again so the field keeps focus while it is emptied.
        // setText("") fires onTextChanged, which hides this button and dims the code button.
        findViewById<ImageView>(R.id.iv_mobile_clear).setOnClickListener {
            findViewById<EditText>(R.id.username).clearFocus()
            findViewById<EditText>(R.id.username).requestFocus()
            findViewById<EditText>(R.id.username).setText("")
        }

        // This button and tv_againget both go through sentCode, so the canGetCode gate, the
        // network check and the fast-click check apply to both.
        findViewById<LinearLayout>(R.id.ll_code).setOnClickListener {
            sentCode()
        }

        findViewById<TextView>(R.id.tv_againget).setOnClickListener {
            sentCode()
        }

        // The keyboard is hidden before the double-click check, so even a dropped rapid tap closes
        // it.
        findViewById<LinearLayout>(R.id.ll_login).setOnClickListener {
            hideKeyboard()
            if (!FastClickUtils.isFastDoubleClick()) {
                doLogin()
            }
        }

        // Switches to Login3Activity and finishes this screen, so going back from there does not
        // return here.
        findViewById<TextView>(R.id.tv_changelogin).setOnClickListener {
            val intent = Intent(this@LoginActivity, Login3Activity::class.java)
            this@LoginActivity.startActivity(intent)
            finish()
        }

        // While wxToggle is false, taps do nothing. It is cleared only after the install check
        // passes, so a missing or outdated client leaves the button usable and shows a toast.
        findViewById<ImageView>(R.id.login_wx).setOnClickListener {
            if (wxToggle) {
                if (!FastClickUtils.isFastDoubleClick()) {
                    if (!WxShareUtil.isWxAppInstalledAndSupported(this@LoginActivity)) {
                        ToastUtils.showMessage("您尚未安装微信，或微信版本过低")
                    } else {
                        wxToggle = false
                        wxLogin()
                    }
                }
            }
        }
    }

    //登录：先校验手机号是否注册，再校验验证码
    private fun doLogin() {
        // Login takes two server steps. userValidate decides whether the number is registered, and
        // doCheck then verifies the SMS code. The progress dialog stays up across both, and
        // doCheck closes it. A non-null error in the first reply ends the attempt with that
        // message.
        showCustomDialog(getString(R.string.login))
        UserManager.getInstance().userValidate(editUsername, object : HttpPostListener<RegisterResultInfo> {
            override fun onResult(errorNo: Int, result: HttpResult<RegisterResultInfo>) {
                if (errorNo == 200) {
                    if (result.data.error != null) {
                        dismissCustomDialog()
                        ToastUtils.showMessage(result.data.error)
                    } else if (result.data.result == "false") {
                        // result "false" means the number is unregistered, so doCheck verifies
                        // with kind "1" and later calls quickLogin. Any other value uses kind
                        // "101" and quickLoginHasRegister.
                        doCheck(editUsername, editPassword, "1")
                    } else {
                        doCheck(editUsername, editPassword, "101")
                    }
                } else {
                    dismissCustomDialog()
                    ToastUtils.showMessage("登录失败,请稍后重试")
                }
            }
        })
    }

    //校验验证码，通过后登录
    private fun doCheck(mobile: String, activation: String, kind: String) {
        // Only result "true" leads to a login call, chosen by the kind from doLogin and carrying
        // the last stored captcha token. A server error equal to the missing-code text is replaced
        // by an incorrect-code prompt, and other errors are shown as returned.
        UserManager.getInstance().userCheckActivation(activation, mobile, kind, object : HttpPostListener<RegisterResultInfo> {
            override fun onResult(errorNo: Int, result: HttpResult<RegisterResultInfo>) {
                dismissCustomDialog()
                if (errorNo == 200) {
                    if (result.data.result == "true") {
                        if (kind == "1") {
                            quickLogin(captcha)
                        } else if (kind == "101") {
                            quickLoginHasRegister(captcha)
                        }
                    } else if (result.data.error == "手机验证码不存在") {
                        ToastUtils.showMessage("验证码不正确,请重新输入")
                    } else {
                        ToastUtils.showMessage(result.data.error)
                    }
                } else {
                    ToastUtils.showMessage("登录失败,请稍后重试")
                }
            }
        })
    }


    //微信登录
    private fun wxLogin() {
        // isWXLogin is set before the request, so onResume, which runs when the user comes back to
        // this screen, posts message 0 and starts the token exchange.
        // WXEntryActivity.callBackIndex is set to 0 before each request.
        isWXLogin = true
        WXEntryActivity.callBackIndex = 0
        val req = SendAuth.Req()
        req.openId = "YOUR_WX_APP_ID"
        req.scope = "snsapi_base,snsapi_userinfo"
        req.state = "deal"
        mIWXAPI?.sendReq(req)
    }

    /*仿网页样式弹出框*/
    private fun showNoticeDialogCustom(type: String) {
        // A new dialog is built on every call, replacing any earlier one in captChaDialogView.
        // type "1" selects the frequent-login message, and any other value selects the
        // frequent-number message.
        captChaDialogView = CaptChaDialogView(aty)
        captChaDialogView?.title = "安全验证"
        if (type == "1") {
            captChaDialogView?.setMessgae(" 登录请求频繁,请先验证")
        } else {
            captChaDialogView?.setMessgae("手机号使用频繁,请先验证")
        }
        captChaDialogView?.okStr = "验证"
        captChaDialogView?.cancelStr = "取消"
        captChaDialogView?.setDialogClickCallBack(object : CaptChaDialogView.DialogClickCallBack {
            // Cancel undoes the captcha state. It reopens the code gate, lets the next login
            // dialog start with its tip hidden and empties captcha so the next request carries no
            // token.
            override fun cancel(v: View) {
                canGetCode = true
                isTcFirst = true
                captChaDialogView?.tip?.visibility = View.GONE
                captcha = ""
            }

            // OK switches to the code-entry step. Only types "3" and "4" resend anything here,
            // retrying the login with the text typed into the dialog as the captcha. For "2" and
            // "5" no code request is resent from this callback.
            override fun ok(v: View, edt: String) {
                upUI()
                if (type == "3")
                    quickLoginHasRegister(edt)
                else if (type == "4")
                    quickLogin(edt)
            }
        })
        captChaDialogView?.show2()
    }

    //60秒倒计时
    private fun cuntDown() {
        // Any running timer is cancelled first so two timers never write the label or reset
        // canGetCode at different times.
        if (null != countDownTimer) {
            countDownTimer!!.cancel()
        }
        findViewById<TextView>(R.id.tv_againget).text = "重新获取(60s)"
        // 60 000 ms total with 1 000 ms ticks. The label shows whole seconds left by integer
        // division; for example, 59 400 ms shows 59s. canGetCode is reset only in onFinish, so the
        // send button stays locked for the full minute.
        countDownTimer = object : CountDownTimer(60 * 1000, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tv_againget)!!.text = "重新获取(${(millisUntilFinished / 1000).toInt()}s)"
            }

            override fun onFinish() {//计时完毕时触发
                findViewById<TextView>(R.id.tv_againget).text = "重新获取验证码"
                canGetCode = true
            }
        }
        countDownTimer!!.start()
    }

    private fun upUI() {
        // Hides the number-entry layout and shows the code-entry layout. The label shows the
        // trimmed number with the +86 prefix.
        findViewById<LinearLayout>(R.id.ll_step).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_step2).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_phone).text = "已发送六位数号码至+86 $editUsername"
    }

    //验证
    private fun captcha(id: Int): Boolean {
        // type must be set before the widget starts because onValidate reads it to pick the retry.
        // When this returns false, callers fall back to CaptChaDialogView.
        type = id
        return CaptchaListenerHandler.captcha(mCaptcha)
    }

    //发送验证码
    private fun sentCode() {
        // The checks run in this order: the gate, then the network, then the fast-click filter.
        // The gate is closed before validating so taps are ignored while the request is in flight,
        // and every early exit below reopens it. When the network is down, the gate is never
        // closed.
        if (canGetCode) {
            if (NetWorkUtils.isNetworkAvailable(this@LoginActivity)) {
                if (!FastClickUtils.isFastDoubleClick()) {
                    canGetCode = false
                    if (findViewById<EditText>(R.id.username).text.toString() != "") {
                        if (StringUtils.isMobileNO(findViewById<EditText>(R.id.username).text.toString())) {
                            UserManager.getInstance().userValidate(findViewById<EditText>(R.id.username).text.toString(), object : HttpPostListener<RegisterResultInfo> {
                                override fun onResult(errorNo: Int, result: HttpResult<RegisterResultInfo>) {
                                    if (errorNo == 200) {
                                        // A result of "false" means the number is not registered
                                        // and uses the kind "1" endpoint. Any other result uses
                                        // the kind "101" endpoint. Both carry the current captcha
                                        // token, which may still be empty.
                                        if (result.data.result == "false") { //未注册手机
                                            sendAvalidate(findViewById<EditText>(R.id.username).text.toString(), captcha)
                                        } else {
                                            sendAvalidateHasAccount(findViewById<EditText>(R.id.username).text.toString(), captcha)
                                        }
                                    } else {
                                        // A failed registration check only reopens the gate, with
                                        // no message shown.
                                        canGetCode = true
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

    //已注册验证码
    private fun sendAvalidateHasAccount(edt: String, captcha: String) {
        // Sends with kind "101". canGetCode stays false only for errorNo 200 with an empty
        // needCaptcha and result "true". Any other combination reopens it, for example a
        // needCaptcha of "true" or errorNo 500.
        UserManager.getInstance().userActivation_send_hasaccount(edt, "101", captcha, object : HttpPostListener<RegisterResultInfo> {
            override fun onResult(errorNo: Int, result: HttpResult<RegisterResultInfo>) {
                canGetCode = !(errorNo == 200 && result.data.needCaptcha == "" && "true" == result.data.result)
                if (errorNo == 200) {
                    // A non-empty needCaptcha means the server wants validation first. Type 5
                    // makes onValidate resend this same request with the token.
                    if (result.data.needCaptcha != "") {
                        if (!captcha(5)) {
                            // "true" opens a fresh dialog. Any other non-empty value shows the tip
                            // on the existing dialog, if there is one, and the lines after this
                            // clear its input and fill the tip with the server error.
                            if (result.data.needCaptcha == "true") {
                                showNoticeDialogCustom("5")
                            } else {
                                captChaDialogView?.tip?.visibility = View.VISIBLE
                            }
                            captChaDialogView?.edt?.text?.clear()
                            captChaDialogView?.tip?.text = result.data.error
                            captChaDialogView?.getCaptchaImg()
                        }
                    } else {
                        // With no captcha demand, any open dialog is dismissed. Success shows a
                        // toast, moves to the code-entry step and starts the 60-second countdown.
                        if (captChaDialogView != null) {
                            captChaDialogView!!.disMiss()
                        }
                        if ("true" == result.data.result) {
                            ToastUtils.showMessage("验证码发送成功")
                            upUI()
                            cuntDown()
                        } else {
                            ToastUtils.showMessage(result.data.error)
                        }
                    }
                } else {
                    ToastUtils.showMessage("验证码发送失败")
                }
            }
        })
    }

    //未注册验证码
    private fun sendAvalidate(edt: String, captcha: String) {
        // Works the same as sendAvalidateHasAccount but sends with kind "1" and records type 2.
        // The canGetCode rule and the dialog handling are identical.
        UserManager.getInstance().userActivation_send(edt, "1", captcha, object : HttpPostListener<RegisterResultInfo> {
            override fun onResult(errorNo: Int, result: HttpResult<RegisterResultInfo>) {
                canGetCode = !(errorNo == 200 && result.data.needCaptcha == "" && "true" == result.data.result)
                if (errorNo == 200) {
                    if (result.data.needCaptcha != "") {
                        if (!captcha(2)) {
                            if (result.data.needCaptcha == "true") {
                                showNoticeDialogCustom("2")
                            } else {
                                captChaDialogView?.tip?.visibility = View.VISIBLE
                            }
                            captChaDialogView?.edt?.text?.clear()
                            captChaDialogView?.tip?.text = result.data.error
                            captChaDialogView?.getCaptchaImg()
                        }
                    } else {
                        if (captChaDialogView != null) {
                            captChaDialogView!!.disMiss()
                        }
                        if ("true" == result.data.result) {
                            ToastUtils.showMessage("验证码发送成功")
                            upUI()
                            cuntDown()
                        } else {
                            ToastUtils.showMessage(result.data.error)
                        }
                    }
                } else {
                    ToastUtils.showMessage("验证码发送失败")
                }

            }
        })
    }

    //隐藏键盘
    private fun hideKeyboard() {
        // The keyboard can only be hidden through a focused view's window token. With no focused
        // view, nothing happens.
        val view = this.currentFocus
        if (view != null) { //收起键盘
            val manager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    //快捷登录
    protected open fun quickLogin(captcha: String?) {
        // The device value from DataUtil.getMobileIMEI is sent with the login, and the first
        // argument is an empty string.
        val info = DataUtil.getMobileIMEI()

        UserManager.getInstance().userQuickLogin("", editUsername, editPassword, captcha, info, object : HttpPostListener<LoginResultOkInfo> {
            override fun onResult(errorNo: Int, result: HttpResult<LoginResultOkInfo>?) {
                dismissCustomDialog()
                if (errorNo == 200) {
                    // accountId is stored whenever accountInfo is present, before the needCaptcha
                    // and result checks. A reply that still asks for a captcha can therefore
                    // update it.
                    if (result!!.data.accountInfo != null) YTXStorage.setStringValue("accountId", "" + result!!.data.accountInfo.id)
                    // A non-empty needCaptcha takes priority over result. Type 4 makes onValidate
                    // call quickLogin again with the token. Otherwise any old dialog is dismissed
                    // and a new "4" dialog opens.
                    if (result!!.data.needCaptcha != "") {
                        if (!captcha(4)) {
                            if (null != captChaDialogView) {
                                captChaDialogView!!.disMiss()
                            }
                            showNoticeDialogCustom("4")
                            captChaDialogView?.tip?.visibility = View.GONE
                            // The tip is shown only for a needCaptcha value other than "true"
                            // after the first dialog has appeared. For example, the first
                            // non-"true" demand keeps it hidden and a second shows it. isTcFirst
                            // becomes false after any dialog here.
                            if (result!!.data.needCaptcha != "true") {
                                if (!isTcFirst) {
                                    captChaDialogView?.tip?.visibility = View.VISIBLE
                                } else {
                                    captChaDialogView?.tip?.visibility = View.GONE
                                }
                            }
                            captChaDialogView?.edt?.text?.clear()
                            captChaDialogView?.tip?.text = result!!.data.error
                            captChaDialogView?.getCaptchaImg()
                            isTcFirst = false
                        }
                    } else if (result!!.data.result) {
                        val intentext = intent
                        val from403 = intentext.getStringExtra("from403")

                        if (result!!.data.result) {
                            DataUtil.setLoginstatus(1)
                            // Coming from a 403 only reopens the main screen with CLEAR_TOP. The
                            // account info and tags are not stored on this path, and this method
                            // does not finish the activity.
                            if (from403 != null && from403 == "403") {
                                val intent = Intent(this@LoginActivity, InLifeMainActivity::class.java)
                                intent.putExtra("go_main", "go_main")
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                startActivity(intent)
                                overridePendingTransition(0, R.anim.in_downtoup)
                            } else {
                                // The account and tags are stored before reading the mobile back
                                // through UserData. An empty mobile leaves DataUtil's saved number
                                // unchanged.
                                UserData.setAccountInfo(result!!.data.accountInfo)
                                UserData.setTags(result!!.data.tags)

                                result!!.data.accountInfo.id.toString()
                                if (UserData.getAccountInfo().mobile != "") {
                                    DataUtil.setMobile(UserData.getAccountInfo().mobile)
                                }


                                if (info == "") {
                                }

                                // Asks for page 1 of the red-bag list with useStatus "2". The
                                // reply decides whether the red-bag overlay is shown before
                                // leaving.
                                val map = HashMap<String, String>()
                                map["useStatus"] = "2"
                                map["pageNumber"] = "1"
                                UserManager.getInstance().getLuckeyMoney(map, object : HttpPostListener<LuckMoneyListInfo> {
                                    override fun onResult(errorNo: Int, result: HttpResult<LuckMoneyListInfo>) {
                                        if (errorNo == 200) {
                                            // With at least one entry, the first entry's
                                            // denomination is shown and getRedBag fills the
                                            // overlay. Leaving then waits for one of the overlay
                                            // controls wired in initRed. With an empty list, the
                                            // activity leaves at once.
                                            if (result.data.redBagPage.list.size > 0) {
                                                findViewById<TextView>(R.id.tv_redbag_amount).text = StringUtils.formatPrice(result.data.redBagPage.list[0].denomination)
                                                findViewById<LinearLayout>(R.id.ll_redbag).visibility = View.VISIBLE
                                                getRedBag()
                                            } else {
                                                DataUtil.setLoginstatus(1)
                                                activityResult()
                                            }
                                        }
                                    }
                                })
                            }
                        } else {
                            ToastUtils.showMessage(result!!.data.error)
                        }

                    } else {
                        // When result is false and no captcha is demanded, any dialog is closed
                        // and the server error is shown if one exists.
                        if (null != captChaDialogView) {
                            captChaDialogView!!.disMiss()
                        }
                        if (result!!.data.error != null) {
                            ToastUtils.showMessage(result!!.data.error)
                        }
                    }
                } else {
                    ToastUtils.showMessage("登录失败")
                }

            }
        })
    }

    //已注册登录
    protected open fun quickLoginHasRegister(captcha: String?) {
        // Unlike quickLogin, this sends no device value, and every step is gated on result being
        // true first. A false result only shows the error. On success it leaves directly through
        // activityResult without the red-bag step.
        UserManager.getInstance().userQuickLoginHasRegister(editUsername, editPassword, captcha, object : HttpPostListener<LoginResultOkInfo> {
            override fun onResult(errorNo: Int, result: HttpResult<LoginResultOkInfo>?) {
                dismissCustomDialog()
                if (errorNo == 200) {
                    if (result!!.data.result) {
                        YTXStorage.setStringValue("accountId", "" + result!!.data.accountInfo.id)
                        // The captcha handling is the same as in quickLogin, using type and dialog
                        // "3", so a validated retry comes back to this method.
                        if (result!!.data.needCaptcha != "") {
                            if (!captcha(3)) {
                                if (null != captChaDialogView) {
                                    captChaDialogView!!.disMiss()
                                }
                                showNoticeDialogCustom("3")
                                captChaDialogView?.tip?.visibility = View.GONE
                                if (result!!.data.needCaptcha != "true") {
                                    if (!isTcFirst) {
                                        captChaDialogView?.tip?.visibility = View.VISIBLE
                                    } else {
                                        captChaDialogView?.tip?.visibility = View.GONE
                                    }
                                }
                                captChaDialogView?.edt?.text?.clear()
                                captChaDialogView?.tip?.text = result!!.data.error
                                captChaDialogView?.getCaptchaImg()
                                isTcFirst = false
                            }
                        } else if (result!!.data.result) {
                            val intentext = intent
                            val from403 = intentext.getStringExtra("from403")

                            if (result!!.data.result) {
                                DataUtil.setLoginstatus(1)
                                if (from403 != null && from403 == "403") {
                                    val intent = Intent(this@LoginActivity, InLifeMainActivity::class.java)
                                    intent.putExtra("go_main", "go_main")
                                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    startActivity(intent)
                                    overridePendingTransition(0, R.anim.in_downtoup)
                                } else {
                                    UserData.setAccountInfo(result!!.data.accountInfo)
                                    UserData.setTags(result!!.data.tags)

                                    if (UserData.getAccountInfo().mobile != "") {
                                        DataUtil.setMobile(UserData.getAccountInfo().mobile)
                                    }

                                    DataUtil.setLoginstatus(1)
                                    activityResult()
                                }
                            } else {
                                ToastUtils.showMessage(aty, result!!.data.error)
                            }

                        } else {
                            if (null != captChaDialogView) {
                                captChaDialogView!!.disMiss()
                            }
                            if (result!!.data.error != null) {
                                ToastUtils.showMessage(result!!.data.error)
                            }
                        }
                    } else {
                        ToastUtils.showMessage(result!!.data.error)
                    }
                } else {
                    ToastUtils.showMessage(result!!.data.error)
                }

            }
        })
    }

    /**
     * Every branch sets RESULT_OK, finishes and plays the same exit animation. Only the fallback
     * returns no Intent data. For example, form 0, PRODUCT_REMIND and BOOK_BUY all reach the
     * fallback.
     */
    private fun activityResult() {
        when (form) {
            CART_TO -> {
                setResult(Activity.RESULT_OK, Intent())
                finish()
                overridePendingTransition(0, R.anim.in_downtoup)
            }

            MY_TO -> {
                setResult(Activity.RESULT_OK, Intent())
                finish()
                overridePendingTransition(0, R.anim.in_downtoup)
            }

            PRODUCT_TO_CART, PRODUCT_BUY, PRODUCT_COLLECTION, PRODUCT_ADD_CART, BRAND_COLLECTION, ACTIVITY_H5, HOME_MAIN, PRODUCT_COUPON, BOOK_TO -> {
                setResult(Activity.RESULT_OK, Intent())
                finish()
                overridePendingTransition(0, R.anim.in_downtoup)
            }

            // STORE_TO comes from StoreActivity and must not equal any value listed above, or an
            // earlier branch would take it.
            StoreActivity.STORE_TO -> {
                setResult(Activity.RESULT_OK, Intent())
                finish()
                overridePendingTransition(0, R.anim.in_downtoup)
            }


            else -> {
                setResult(Activity.RESULT_OK)
                finish()
                overridePendingTransition(0, R.anim.in_downtoup)
            }
        }
    }


    private fun initTitle() {
        // The title bar is set up with a right-side action that opens NewRegaster2Activity.
        findViewById<TextView>(R.id.tv_title).text = "登录"
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).text = "注册"

        findViewById<ImageView>(R.id.ivBack).setBackgroundResource(R.mipmap.title_close)
        findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener {

            //跳转过来获取403时使用
            val intentext2 = intent
            // A "from403" extra equal to "403" reopens the main screen with CLEAR_TOP before the
            // checks below.
            val from403 = intentext2.getStringExtra("from403")
            if (from403 != null) {
                if (from403 == "403") {
                    val intent = Intent(this@LoginActivity, InLifeMainActivity::class.java)
                    intent.putExtra("go_main", "go_main")
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                    finish()
                }
            }

            //再来判断是否是退出登录后返回主页或者InLifeMainActivity
            val intentext = intent
            // Both extras must be present. The pair "go_main"/"login_out" reopens the main screen
            // with go_main "go_main", and "inlife_go_main"/"inlife_login_out" passes
            // "inlife_go_main".
            val goMain = intentext.getStringExtra("go_main")
            val loginout = intentext.getStringExtra("login_out")
            //如果是再次登录后回退；下面执行
            if (goMain != null && loginout != null) {
                val intent = Intent()
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP //如果这里使用：Intent.FLAG_ACTIVITY_CLEAR_TOP 标志 是跳转到已存在的界面，并关闭它之上的所有界面
                if (goMain == "go_main" && loginout == "login_out") {
                    intent.setClass(this@LoginActivity, InLifeMainActivity::class.java)
                    intent.putExtra("go_main", "go_main")
                } else if (goMain == "inlife_go_main" && loginout == "inlife_login_out") {
                    intent.setClass(this@LoginActivity, InLifeMainActivity::class.java)
                    intent.putExtra("go_main", "inlife_go_main")
                }

                startActivity(intent)
                finish()
            }

            // This screen is finished at the end whatever was started above, so the back button
            // always closes it.
            finish()
        }

        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            showActivity(this@LoginActivity, NewRegaster2Activity::class.java)
        }


    }

    //onDestroy

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the timer's callbacks, which would otherwise keep writing tv_againget
        // and canGetCode after the screen is gone.
        if (null != countDownTimer) {
            countDownTimer!!.cancel()
        }
    }

    /**
     * The overlay's three controls do the same thing: mark the user logged in, leave through
     * activityResult and hide the overlay. Because quickLogin waits for the overlay when red bags
     * exist, these controls are its exit.
     */
    private fun initRed() {
        findViewById<TextView>(R.id.tv_redbag_conform).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                DataUtil.setLoginstatus(1)
                activityResult()
                findViewById<LinearLayout>(R.id.ll_redbag).visibility = View.GONE
            }
        })

        findViewById<LinearLayout>(R.id.ll_redbag).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                DataUtil.setLoginstatus(1)
                activityResult()
                findViewById<LinearLayout>(R.id.ll_redbag).visibility = View.GONE
            }
        })

        findViewById<ImageView>(R.id.iv_redbag_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                DataUtil.setLoginstatus(1)
                activityResult()
                findViewById<LinearLayout>(R.id.ll_redbag).visibility = View.GONE
            }
        })

    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back follows the same route as the title back button: first the 403 return, then the
        // logout extras, then finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//当点击返回键
            //跳转过来获取403时使用
            val intentext2 = intent
            val from403 = intentext2.getStringExtra("from403")
            if (from403 != null) {
                if (from403 == "403") {
                    val intent = Intent(this@LoginActivity, InLifeMainActivity::class.java)
                    intent.putExtra("go_main", "go_main")
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                    finish()
                }
            }


            //重新开启MainAtivity
            val intentext = intent
            val goMain = intentext.getStringExtra("go_main")
            val loginout = intentext.getStringExtra("login_out")
            //如果是再次登录后回退；下面执行
            if (goMain != null && loginout != null) {
                val intent = Intent()
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP //如果这里使用：Intent.FLAG_ACTIVITY_CLEAR_TOP 标志 是跳转到已存在的界面，并关闭它之上的所有界面
                if (goMain == "go_main" && loginout == "login_out") {
                    intent.setClass(this@LoginActivity, InLifeMainActivity::class.java)
                    intent.putExtra("go_main", "go_main")
                } else if (goMain == "inlife_go_main" && loginout == "inlife_login_out") {
                    intent.setClass(this@LoginActivity, InLifeMainActivity::class.java)
                    intent.putExtra("go_main", "inlife_go_main")
                }

                startActivity(intent)
                finish()
            }
            finish()
        }

        // true is returned for the back key, so the default back handling in super does not also
        // run. Other keys go to super.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()

        // isWXLogin is cleared here, so one return from the WeChat login request starts the token
        // step once. A non-empty code triggers it on any resume until a userWxLogin reply clears
        // code.
        if (isWXLogin || !StringUtils.isEmpty(code)) {
            isWXLogin = false
            val msg = Message()
            msg.what = 0
            handler.sendMessage(msg)
        }

    }


    /**
     * 获取微信用户Token
     */
    private fun getWXToken(code: String) {
        // Runs on a new thread because httpPost blocks. A failed request returns "", which makes
        // JSONObject throw JSONException, so network errors and errcode replies both end with
        // handler message -4.
        Thread(Runnable {
            val url = (ConstantUtil.getBaseServer() + "sns/oauth2/access_token?appid=YOUR_WX_APP_ID"
                    + "&secret=YOUR_WX_APP_SECRET"
                    + "&code=" + code
                    + "&grant_type=authorization_code")
            val result = httpPost(url)
            try {
                val json = JSONObject(result)
                val error = json.optString("errcode")
                if (!StringUtils.isEmpty(error)) {
                    handler.sendEmptyMessage(-4)
                    return@Runnable
                }
                // The tokens and openid are stored in the companion object. refreshWXToken and
                // MyRunnableTwo read them later, and a later login takes the refresh path while
                // access_token is non-empty.
                access_token = json.optString("access_token")
                refresh_token = json.optString("refresh_token")
                open_id = json.optString("openid")
                getUserInfo(access_token)
            } catch (e: JSONException) {
                e.printStackTrace()
                handler.sendEmptyMessage(-4)
            }
        }).start()
    }

    /**
     * 刷新token
     */
    private class MyRunnable(activity: LoginActivity?) : Runnable {

        /**
         * Held weakly so the refresh thread does not keep a closed activity alive. run returns
         * early if it has been collected.
         */
        private val context: WeakReference<LoginActivity>?

        init {
            context = WeakReference(activity)
        }

        override fun run() {
            if (context?.get() == null) {
                return
            }
            // Uses the refresh_token saved by an earlier exchange. The reply replaces all three
            // stored values before the profile fetch.
            val url = (ConstantUtil.getBaseServer() + "sns/oauth2/refresh_token?appid=YOUR_WX_APP_ID"
                    + "&refresh_token=" + refresh_token
                    + "&grant_type=refresh_token")
            val result = context?.get()!!.httpPost(url)
            try {
                val json = JSONObject(result)
                val error = json.optString("errcode")
                if (!StringUtils.isEmpty(error)) {
                    context!!.get()!!.handler.sendEmptyMessage(-4)
                    return
                }
                access_token = json.optString("access_token")
                refresh_token = json.optString("refresh_token")
                open_id = json.optString("openid")
                context?.get()?.getUserInfo(access_token)
            } catch (e: JSONException) {
                e.printStackTrace()
                context?.get()?.handler?.sendEmptyMessage(-4)
            }

        }

    }

    private fun refreshWXToken() {
        Thread(MyRunnable(this)).start()
    }


    /**
     * 获取微信用户个人信息
     */
    private class MyRunnableTwo(activity: LoginActivity?, var token: String) : Runnable {

        /**
         * Held weakly like MyRunnable's reference. run also stops when the activity is finishing,
         * before any network call.
         */
        private val context: WeakReference<LoginActivity>?

        init {
            context = WeakReference(activity)
        }

        override fun run() {
            if (context?.get() == null) {
                return
            }
            if (context!!.get()!!.isFinishing) {
                return
            }
            val url = ConstantUtil.getBaseServer() + "sns/userinfo?openid=" + open_id + "&access_token=" + token

            // Only the part of the URL before "&access_token=" is logged, so the token value is
            // not written to the log.
            Log.e("yxx", "url=" + url.substringBefore("&access_token="))
            val result = context!!.get()!!.httpPost(url)
            try {
                val json = JSONObject(result)
                val error = json.optString("errcode")
                if (!StringUtils.isEmpty(error)) {
                    context!!.get()!!.handler.sendEmptyMessage(-4)
                    return
                }
                // The server login runs on the UI thread because its callback changes views and
                // starts activities. The profile JSON is turned into a WxMpUser, its unionId is
                // saved and its Gson form is posted to userWxLogin.
                context!!.get()!!.runOnUiThread(Runnable {
                    val mWxMpUser = WxMpUser.getInfo().create(json) as WxMpUser
                    DataUtil.setWxUnionId(mWxMpUser.unionId)
                    val str = Gson().toJson(mWxMpUser)
                    UserManager.getInstance().userWxLogin(str, object : HttpPostListener<WxResultInfo> {
                        override fun onResult(errorNo: Int, result: HttpResult<WxResultInfo>?) {
                            context!!.get()!!.dismissCustomDialog()
                            if (result != null) {
                                val WxResultInfo = result!!.data
                                if (WxResultInfo != null) {
                                    context!!.get()!!.wxToggle = true
                                    // Three outcomes are handled: errorNo 201 with result false
                                    // opens NewWxBindActivity; 200 with true marks the user logged
                                    // in and leaves; 200 with false shows the error. Each one
                                    // clears isWXLogin, code and access_token, so the next attempt
                                    // exchanges a new code instead of refreshing.
                                    if (errorNo == 201 && !WxResultInfo.result) {    //没绑定号码

                                        isWXLogin = false
                                        code = ""
                                        access_token = ""

                                        context!!.get()!!.showActivity(context!!.get()!! as Activity, NewWxBindActivity::class.java)
                                    } else if (errorNo == 200 && WxResultInfo.result) {//绑定了号码
                                        isWXLogin = false
                                        code = ""
                                        access_token = ""
                                        DataUtil.setLoginstatus(1)
                                        context!!.get()!!.activityResult()
                                    } else if (errorNo == 200 && !WxResultInfo.result) {//没绑定号码
                                        isWXLogin = false
                                        code = ""
                                        access_token = ""
                                        ToastUtils.showMessage(result!!.data.error)
                                    }
                                }
                            }
                        }

                    })
                })
            } catch (e: JSONException) {
                e.printStackTrace()
                context?.get()?.handler?.sendEmptyMessage(-4)
            }
        }
    }

    private fun getUserInfo(access_token: String) {
        // The token is passed in explicitly, while open_id is read from the companion inside the
        // runnable.
        Thread(MyRunnableTwo(this, access_token)).start()
    }

    /**
     * Although named httpPost, it sends a GET with 3-second connect and read timeouts. The body is
     * read in 128-byte chunks and decoded with the platform default charset. Any exception,
     * including a non-200 status, returns "".
     */
    private fun httpPost(url: String): String {
        val strUrlPath = url
        var inStream: InputStream? = null
        var data: ByteArray? = null
        var bos: ByteArrayOutputStream? = null
        var result = ""
        var conn: HttpURLConnection? = null
        try {
            conn = URL(strUrlPath).openConnection() as HttpURLConnection

            conn.readTimeout = 3000
            conn.connectTimeout = 3000
            conn.requestMethod = "GET"
            conn.setRequestProperty("accept", "*/*")
            conn.setRequestProperty("connection", "Keep-Alive")
            if (conn.responseCode == 200) {
                inStream = conn.inputStream
                bos = ByteArrayOutputStream()
                data = ByteArray(128)
                var len: Int
                len = inStream!!.read(data)
                while (len != -1) {
                    bos.write(data, 0, len)
                    len = inStream!!.read(data)
                }
                bos.flush()

                result = bos.toString()
            } else {
                throw RuntimeException(" responseCode is not 200 ... ")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            result = ""
        } finally {
            // Close failures are ignored so the connection is still disconnected.
            if (null != inStream) {
                try {
                    inStream.close()
                } catch (ie: IOException) {
                }

            }
            if (null != bos) {
                try {
                    bos.close()
                } catch (bosE: IOException) {
                }

            }
            conn!!.disconnect()
        }

        return result
    }

    private fun getRedBag() {
        // Each overlay field is changed only when the reply carries it. Picasso loads the picture
        // in RGB_565 and shows redbagbackground while loading and on error. Non-200 replies leave
        // the overlay as laid out.
        UserManager.getInstance().getRedBag(object : HttpPostListener<RedBagInfo> {
            override fun onResult(errorNo: Int, result: HttpResult<RedBagInfo>) {
                if (errorNo == 200) {
                    if (result.data.buttonName != null) {
                        findViewById<TextView>(R.id.tv_redbag_conform).text = result.data.buttonName
                    }
                    if (result.data.caption != null) {
                        findViewById<TextView>(R.id.tv_redbag_caption).text = result.data.caption
                    }
                    if (result.data.pic != null) {
                        Picasso.with(aty).load(result.data.pic).config(Bitmap.Config.RGB_565).placeholder(R.mipmap.redbagbackground).error(R.mipmap.redbagbackground).into(findViewById<ImageView>(R.id.iv_redbag_background))
                    }
                }
            }
        })
    }


    companion object {
        /**
         * Values for the "form" extra. activityResult picks its branch from them, and any value
         * not listed there, such as 0, takes the fallback branch.
         */
        const val ACTIVITY_H5 = 8           //H5专用form值
        const val CART_TO = 1
        const val MY_TO = 2
        const val PRODUCT_TO_CART = 3
        const val PRODUCT_ADD_CART = 4
        const val PRODUCT_BUY = 5
        const val PRODUCT_COLLECTION = 6
        const val BRAND_COLLECTION = 7
        const val HOME_MAIN = 9
        const val PRODUCT_REMIND = 10
        const val PRODUCT_COUPON = 11     //商品优惠劵
        const val BOOK_TO = 12        //订房
        const val BOOK_BUY = 13        //订房

        @JvmField
        var isRegister = false

        /**
         * Shared across instances. wxLogin sets it, and onResume reads and clears it.
         */
        var isWXLogin = false

        @JvmField
        var code = ""
        /**
         * The token workers write these on background threads, and the main thread reads them in
         * handler and onResume.
         */
        var access_token = ""
        var refresh_token = ""
        var open_id = ""
    }

}
