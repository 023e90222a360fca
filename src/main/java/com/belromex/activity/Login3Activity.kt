/*
 * Runs a username and password login screen that can fall back to a captcha check. Both input
 * fields share one TextWatcher, which caches their trimmed text in editUsername and editPassword.
 * The login button and the captcha paths all go through normalLogin, which posts to UserManager
 * and branches on the reply. When the server sets needCaptcha, the code first tries the Captcha
 * SDK. If that call returns false, it opens a CaptChaDialogView, and the code typed there is sent
 * back into normalLogin. A successful login stores the account data and finishes with RESULT_OK.
 * When the screen came from a 403, it instead reopens InLifeMainActivity.
 */
package com.belromex.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat

import com.netease.nis.captcha.Captcha
import com.belromex.R
import com.belromex.bean.LoginResultOkInfo
import com.belromex.handler.CaptchaListenerHandler
import com.belromex.inlife.activity.InLifeMainActivity
import com.belromex.manager.UserManager
import com.belromex.tools.DataUtil
import com.belromex.tools.UserData
import com.belromex.tools.YTXStorage
import com.belromex.widget.CaptChaDialogView

import org.kymjs.kjframe.http.impl.HttpPostListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.FastClickUtils
import org.kymjs.kjframe.tools.StringUtil
import org.kymjs.kjframe.tools.ToastUtils

/** 登录界面   */
open class Login3Activity : SwipeBackActivity(), TextWatcher {

    /**
     * Null until initData creates it. captcha() passes it to CaptchaListenerHandler, so a prompt
     * raised before initData passes null.
     */
    private var mCaptcha: Captcha? = null

    private var showPwd = false
    /**
     * Set by captcha(). The SDK listener in initData resubmits the login only when this is 1,
     * which is the only value normalLogin passes.
     */
    private var type: Int = 0
    /**
     * Replaced by a new instance on each showNoticeDialogCustom call. It stays null before the
     * first manual prompt, so the ?. calls before that point do nothing.
     */
    private var captChaDialogView: CaptChaDialogView? = null

    // ----------------验证码
    private var captcha = ""
    private var canGetCode = true
    /**
     * True until the first manual captcha prompt has been shown, and reset to true on cancel. For
     * example, the first prompt hides the tip, and a second prompt after a wrong code shows the
     * server's error in it.
     */
    private var isTcFirst = true

    /**
     * Records the caller's type before starting the SDK. normalLogin falls back to the manual
     * dialog when this returns false.
     */
    private fun captcha(type: Int): Boolean {
        this.type = type
        return CaptchaListenerHandler.captcha(mCaptcha)
    }

    /**
     * Sends the last SDK token kept in captcha. It is empty until the SDK returns one, and empty
     * again after the dialog is cancelled.
     */
    private fun doLogin() {
        normalLogin(captcha)
    }

    override fun initData() {
        initTitle()
        // The result is handled inside runOnUiThread because normalLogin touches views and
        // dialogs. An empty validate is ignored.
        mCaptcha = CaptchaListenerHandler.newCaptcha(this, CaptchaListenerHandler.CaptchaHandlerListener { validate ->
            runOnUiThread {
                if (validate.isNotEmpty()) {
                    if (type == 1) {
                        normalLogin(validate)
                    }
                    // Kept after the immediate retry, so a later tap on the login button reuses
                    // the same token.
                    captcha = validate
                }
            }
        })
    }

    private fun initTitle() {
        findViewById<TextView>(R.id.tv_title).setText("登录")
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).setText("注册")
        findViewById<ImageView>(R.id.ivBack).setBackgroundResource(R.mipmap.title_close)
        // Decides where the close button leads from the intent extras. Whichever branches match,
        // the handler reaches finish().
        findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // 从网络错误过来
                val from403 = intent.getStringExtra("from403")
                // Coming from a 403 error, this opens InLifeMainActivity with
                // FLAG_ACTIVITY_CLEAR_TOP and the go_main extra.
                if (from403 != null && from403 == "403") {
                    val mainIntent = Intent(this@Login3Activity, InLifeMainActivity::class.java)
                    mainIntent.putExtra("go_main", "go_main")
                    mainIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(mainIntent)
                    finish()
                }

                val go_main = intent.getStringExtra("go_main")
                val login_out = intent.getStringExtra("login_out")
                if (go_main != null && login_out != null) {
                    val intent = Intent()
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

                    // The go_main and login_out pair decides which go_main value
                    // InLifeMainActivity receives: "go_main" or "inlife_go_main".
                    if (go_main == "go_main" && login_out == "login_out") {
                        intent.setClass(this@Login3Activity, InLifeMainActivity::class.java)
                        intent.putExtra("go_main", "go_main")
                    } else if (go_main == "inlife_go_main" && login_out == "inlife_login_out") {
                        intent.setClass(this@Login3Activity, InLifeMainActivity::class.java)
                        intent.putExtra("go_main", "inlife_go_main")
                    }
                    startActivity(intent)
                    finish()
                }
                finish()
            }
        })

        // 注册
        findViewById<TextView>(R.id.tv_right).setOnClickListener(View.OnClickListener {
            showActivity(this@Login3Activity, NewRegaster2Activity::class.java)
        })
    }

    override fun setRootView() {
        setContentView(R.layout.activity_login3)
    }

    /** 隐藏软键盘  */
    private fun hideKeyboard() {
        val view = currentFocus
        if (view != null) {
            val im = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            im.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Returns RESULT_OK with an empty intent. overridePendingTransition is called after finish()
     * so the animation applies to this screen closing.
     */
    private fun activityResult() {
        val intent = Intent()
        setResult(Activity.RESULT_OK, intent)
        finish()
        overridePendingTransition(0, R.anim.in_downtoup)
    }

    /** 账号密码登录  */
    private fun normalLogin(captchaToken: String) {
        // 输入框检查
        if (editUsername.isBlank()) {
            // The checks use the cached values from onTextChanged. If the user never typed, these
            // are still the empty defaults and the toast is shown.
            ToastUtils.showMessage("用户名或密码不能为空")
            return
        } else if (editPassword.isBlank()) {
            ToastUtils.showMessage("用户名或密码不能为空")
            return
        }
        // 对话框显示
        showCustomDialog(getString(R.string.login))
        // Login progress dialog is shown first and dismissed as the first step of the callback,
        // whatever the outcome.
        UserManager.getInstance().userLogin(editUsername, editPassword, captchaToken, object : HttpPostListener<LoginResultOkInfo> {
            override fun onResult(code: Int, result: HttpResult<LoginResultOkInfo>) {
                dismissCustomDialog()
                // Any code other than 200 ends with the network error toast. Everything else reads
                // result.data.
                if (code == 200) {
                    if (result.data.accountInfo != null) {
                        // accountId is saved whenever accountInfo is present, even when the same
                        // reply goes on to ask for a captcha.
                        YTXStorage.setStringValue("accountId", "" + result.data.accountInfo.id)
                    }
                    // A non-empty needCaptcha takes priority over result. In that case the reply
                    // is treated only as a captcha request.
                    if (!StringUtil.isEmpty(result.data.needCaptcha)) {
                        // Tries the SDK first with type 1. The manual dialog is built only when
                        // captcha(1) returns false.
                        if (!captcha(1)) {
                            // Closes any previous dialog before a new one replaces
                            // captChaDialogView.
                            captChaDialogView?.disMiss()
                            showNoticeDialogCustom("1")
                            // The tip is visible only when needCaptcha is exactly "true" and this
                            // is not the first prompt. Any other non-empty value hides it.
                            if ("true" == result.data.needCaptcha) {
                                if (!isTcFirst) {
                                    captChaDialogView!!.getTip().visibility = View.VISIBLE
                                } else {
                                    captChaDialogView!!.getTip().visibility = View.GONE
                                }
                            } else {
                                captChaDialogView!!.getTip().visibility = View.GONE
                            }
                            // Clears the earlier code and puts the server's error text in the tip
                            // before the prompt is used again.
                            captChaDialogView!!.getEdt().text.clear()
                            captChaDialogView!!.getTip().text = result.data.error
                            captChaDialogView!!.getCaptchaImg()
                            // Marks the first prompt as done, so the next needCaptcha "true" reply
                            // shows the tip.
                            isTcFirst = false
                        }
                    } else {
                        val from403 = intent.getStringExtra("from403")
                        // result true means the login succeeded. false shows the server error.
                        if (result.data.result) {
                            DataUtil.setLoginstatus(1)
                            // 从403过来的
                            if (from403 != null && "403" == from403) {

                                // On the 403 path, only the login status is stored. Account info
                                // and tags are not saved here.
                                val intent = Intent(this@Login3Activity, InLifeMainActivity::class.java)
                                intent.putExtra("go_main", "go_main")
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                startActivity(intent)
                                overridePendingTransition(0, R.anim.in_downtoup)
                            } else {
                                // Stores the account and tags. The mobile number is saved only
                                // when it is non-empty.
                                UserData.setAccountInfo(result.data.accountInfo)
                                // Tags
                                UserData.setTags(result.data.tags)
                                DataUtil.setLoginstatus(1)
                                if (!StringUtil.isEmpty(UserData.getAccountInfo().mobile)) {
                                    DataUtil.setMobile(UserData.getAccountInfo().mobile)
                                }
                                activityResult()
                            }
                        } else {
                            // On a failed login, any open captcha dialog is closed.
                            captChaDialogView?.disMiss()

                            if (result.data.error != null) {
                                // This exact server message is replaced with a different toast.
                                // Other errors are shown as sent, and a null error shows no toast.
                                if ("账户或者密码出错" == result.data.error) {
                                    ToastUtils.showMessage("用户名或密码不正确")
                                } else {
                                    ToastUtils.showMessage(result.data.error)
                                }
                            }
                        }
                    }
                } else {
                    ToastUtils.showMessage("登录失败,请检查网络")
                }

            }
        })
    }

    // 退出
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back key repeats the close-button routing from initTitle.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 从网络错误过来
            val from403 = intent.getStringExtra("from403")
            if (from403 != null && from403 == "403") {
                val mainIntent = Intent(this@Login3Activity, InLifeMainActivity::class.java)
                mainIntent.putExtra("go_main", "go_main")
                mainIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(mainIntent)
                finish()
            }

            val go_main = intent.getStringExtra("go_main")
            val login_out = intent.getStringExtra("login_out")
            if (go_main != null && login_out != null) {
                val intent = Intent()
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

                if (go_main == "go_main" && login_out == "login_out") {
                    intent.setClass(this@Login3Activity, InLifeMainActivity::class.java)
                    intent.putExtra("go_main", "go_main")
                } else if (go_main == "inlife_go_main" && login_out == "inlife_login_out") {
                    intent.setClass(this@Login3Activity, InLifeMainActivity::class.java)
                    intent.putExtra("go_main", "inlife_go_main")
                }
                startActivity(intent)
                finish()
            }
            finish()
        }
        // Returns true for Back. Other keys go to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event)
    }

    /**
     * Wires the input listeners and the buttons. The login button hides the keyboard and drops
     * fast repeated taps before calling doLogin.
     */
    override fun initWidget() {
        // TextWatcher
        findViewById<EditText>(R.id.username).addTextChangedListener(this)
        // Both fields share this watcher, so an edit in either one refreshes both cached values.
        findViewById<EditText>(R.id.password).addTextChangedListener(this)
        // 清除用户名输入框部分
        findViewById<ImageView>(R.id.iv_mobile_clear).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Focus is moved back to the username field, then the text is cleared. Clearing
                // fires onTextChanged, which hides the clear button.
                findViewById<EditText>(R.id.username).clearFocus()
                findViewById<EditText>(R.id.username).requestFocus()
                findViewById<EditText>(R.id.username).setText("")
            }
        })
        // 密码可见与不可见切换
        findViewById<ImageView>(R.id.iv_show).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Each tap flips showPwd and swaps the icon, the label style and the inputType
                // between visible and hidden password text.
                if (!showPwd) {
                    showPwd = true
                    findViewById<ImageView>(R.id.iv_show).setImageResource(R.mipmap.ic_eye)
                    TextViewCompat.setTextAppearance(findViewById<TextView>(R.id.tv_iv_show_word), R.style.ArtWord_Dark)
                    findViewById<EditText>(R.id.password).inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
                } else {
                    showPwd = false
                    findViewById<ImageView>(R.id.iv_show).setImageResource(R.mipmap.ic_eye2)
                    TextViewCompat.setTextAppearance(findViewById<TextView>(R.id.tv_iv_show_word), R.style.ArtWord)
                    findViewById<EditText>(R.id.password).inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                }
            }
        })
        // 登录
        findViewById<LinearLayout>(R.id.ll_code).setOnClickListener(View.OnClickListener {
            // 隐藏软键盘
            hideKeyboard()
            // 不能快速点击登录按钮
            if (FastClickUtils.isFastDoubleClick()) {
                return@OnClickListener
            }
            // Uses the token kept from the SDK, not a fresh captcha.
            doLogin()
        })
        // 切换登录
        findViewById<TextView>(R.id.tv_changelogin).setOnClickListener(View.OnClickListener {
            // Switches to LoginActivity and closes this screen.
            val intent = Intent(this@Login3Activity, LoginActivity::class.java)
            startActivity(intent)
            finish()
        })
        // 忘记密码
        findViewById<TextView>(R.id.tv_forgetpassword).setOnClickListener(View.OnClickListener {
            // The "forget" extra is passed to ForgetActivity in a Bundle.
            val bundle = Bundle()
            bundle.putString("forget", "forget")
            showActivity(this@Login3Activity, ForgetActivity::class.java, bundle)
        })

    }

    /**
     * Only onTextChanged updates these, so they hold trimmed text. For example, "  abc " is stored
     * as "abc".
     */
    private var editUsername = ""
    private var editPassword = ""

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Both fields are read on every change, whichever one fired.
        editUsername = findViewById<EditText>(R.id.username).text.toString().trim()
        editPassword = findViewById<EditText>(R.id.password).text.toString().trim()
        // The clear icon and its label show only while the trimmed username is non-empty.
        if (editUsername.isNotEmpty()) {
            findViewById<ImageView>(R.id.iv_mobile_clear).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_iv_mobile_clear_word).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_mobile_clear).visibility = View.GONE
            findViewById<TextView>(R.id.tv_iv_mobile_clear_word).visibility = View.GONE
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }

    /** 验证码  */
    private fun showNoticeDialogCustom(type: String) {
        // A new dialog is built on each call, using aty as the context.
        captChaDialogView = CaptChaDialogView(aty)
        captChaDialogView?.setTitle("安全验证")
        // Type "1" shows the login message. Any other value shows the phone number message.
        if (type == "1") {
            captChaDialogView?.setMessgae(" 登录请求频繁,请先验证")
        } else {
            captChaDialogView?.setMessgae("手机号使用频繁,请先验证")
        }
        captChaDialogView?.setOkStr("验证")
        captChaDialogView?.setCancelStr("取消")
        captChaDialogView?.setDialogClickCallBack(object : CaptChaDialogView.DialogClickCallBack {
            // Cancel resets the prompt state. It also empties the stored token, so the next
            // doLogin sends an empty token.
            override fun cancel(v: View) {
                // 取消
                canGetCode = true
                isTcFirst = true
                if (captChaDialogView != null && captChaDialogView?.getTip() != null) {
                    captChaDialogView?.getTip()!!.visibility = View.GONE
                }
                captcha = ""
            }

            override fun ok(v: View, code: String) {
                // 确定
                if (type == "1") {
                    // With type "1", OK resends the login using the typed code as the token. For
                    // other types, OK does nothing here.
                    normalLogin(code)
                }
            }
        })
        captChaDialogView?.show2()
    }
}
