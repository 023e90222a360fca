/*
 * Drives a phone-number screen with three modes, chosen by intent extras: password recovery
 * ("forget"), changing the account number ("updateMobile"), or neither. The send-code button
 * checks the number's format, asks the server whether the number is registered, and then requests
 * an SMS code. The submit button either checks the typed SMS code and opens the set-password
 * screen, or runs a chain that ends in changing the stored mobile number. Any server reply with a
 * non-empty needCaptcha is retried through captcha(int) and the SDK, or through an in-app dialog
 * when that returns false. The callbacks share the canGetCode, type, captcha and captChaDialogView
 * fields.
 */
package com.belromex.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nis.captcha.Captcha;
import com.quamevik.ymLifeStyle.R;
import com.belromex.bean.RegisterResultInfo;
import com.belromex.data.ResultDate;
import com.belromex.handler.CaptchaListenerHandler;
import com.belromex.manager.ActivityCollector;
import com.belromex.manager.UserManager;
import com.belromex.tools.DataUtil;
import com.belromex.view.TitleBar;
import com.belromex.widget.CaptChaDialogView;
import com.belromex.widget.CustomDialogView;

import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.FastClickUtils;
import org.kymjs.kjframe.tools.ToastUtil;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.NetWorkUtils;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 注册页面（通过手机号）
 */
public class RegisterActivity extends SwipeBackActivity implements TextWatcher {
    /**
     * Set in initData and reset to null in onDestroy, so it only points at an instance between
     * those two calls.
     */
    public static RegisterActivity registerActivity;
    /**
     * Looked up in initData rather than bound, so it is null until initData has run.
     */
    private EditText edit_registernobind_phone;
    private TextView tv_getcode;
    /**
     * Besides serving as the password in the register path, its text is sent as the code argument
     * of userCheckActivation and updatebyorigin, and in forget mode it is forwarded as
     * "activation".
     */
    @BindView(id = R.id.password)
    private EditText editPassWord;
    /**
     * Hidden in both forget and update modes; its click opens XieyiActivity only when updateMobile
     * is "updateMobile".
     */
    private TextView tv_ok;
    private TextView tv_ok2;
    /**
     * Shown only while the phone field is non-empty, together with its text label; tapping it
     * empties the field.
     */
    private ImageView iv_mobile_clear;
    @BindView(id = com.belromex.R.id.iv_password_clear, click = true)
    private ImageView iv_password_clear;
    /**
     * Gate for the send-code button. It is cleared before the async number check starts, so
     * repeated taps cannot fire a second request. Each callback, the countdown's onFinish and
     * cancelling the captcha dialog for types 5 and 6 set it back to true; a successful send
     * closes it again until onFinish.
     */
    private boolean canGetCode = true;
    /**
     * Shows the seconds left ("42s") and is visible only while a countdown runs.
     */
    @BindView(id = com.belromex.R.id.tv_sendcode_time)
    private TextView tv_sendcode_time;
    private TitleBar register_title;
    @BindView(id = com.belromex.R.id.tv_sendcode_content)
    private TextView tv_sendcode_content;
    @BindView(id = com.belromex.R.id.ll_sendcode, click = true)
    private LinearLayout ll_sendcode;
    @BindView(id = com.belromex.R.id.ll_edit2)
    private LinearLayout ll_edit2;
    /**
     * Hidden in forget and update modes, along with tv_ok and tv_ok2.
     */
    private ImageView iv_ok;
    private LinearLayout ll_register;
    /**
     * Replaced on every showCaptcheDialogCustom call. The branches that take a needCaptcha value
     * other than "true" use it directly, so they expect a dialog opened by an earlier "true"
     * reply.
     */
    private CaptChaDialogView captChaDialogView;
    /**
     * Any non-null value makes the submit button skip the registration check. Only the value
     * "forget" then does anything: for example, "x" leaves the tap with no effect.
     */
    private String data;
    /**
     * Last captcha result, seeded from the "captcha" extra. It is sent with later send requests
     * and forwarded to SetPasswordActivity.
     */
    private String captcha = "";
    /**
     * Matched against "updateMobile" for titles and the tv_ok click. The notice dialog and
     * validateMobile only test it for null.
     */
    private String updateMobile;
    /**
     * Built once in initData with the onValidate listener; captcha(int) hands it to
     * CaptchaListenerHandler on every challenge.
     */
    private Captcha mCaptcha = null;
    /**
     * A new timer is made on each successful send. canGetCode stays false while it runs, so
     * another send can only happen after onFinish.
     */
    private MyCount myCount;
    // 动态验证回调类型 4：发送手机验证码  5：已有帐户，发送验证码  6：手机激活  7：修改手机号  8：校验短信验证码
    public int type;
    /**
     * Submit button. It stays unclickable and half-transparent until both fields hold text.
     */
    @BindView(id = com.belromex.R.id.ll_getcode, click = true)
    private LinearLayout ll_getcode;

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * The activity watches both fields, so this runs after every edit to either one. It recomputes
     * everything from the full field contents and ignores the change parameters.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String account = edit_registernobind_phone.getText().toString();
        String password = editPassWord.getText().toString();

        // Each clear icon and its text label follow their own field's emptiness.
        if (edit_registernobind_phone.length() > 0) {
            iv_mobile_clear.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_iv_mobile_clear_word).setVisibility(View.VISIBLE);
        } else {
            iv_mobile_clear.setVisibility(View.GONE);
            findViewById(R.id.tv_iv_mobile_clear_word).setVisibility(View.GONE);
        }

        if (editPassWord.getText().length() > 0) {
            iv_password_clear.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_iv_password_clear_word).setVisibility(View.VISIBLE);
        } else {
            iv_password_clear.setVisibility(View.GONE);
            findViewById(R.id.tv_iv_password_clear_word).setVisibility(View.GONE);
        }

        // Submit is enabled only when both fields are non-empty. For example, phone "138" with an
        // empty second field leaves ll_getcode unclickable at alpha 0.5.
        if (edit_registernobind_phone.length() > 0 && password.length() > 0) {
            ll_getcode.setClickable(true);
            tv_getcode.setAlpha(1f);
            ll_getcode.setAlpha(1f);
        } else {
            ll_getcode.setClickable(false);
            tv_getcode.setAlpha(0.5f);
            ll_getcode.setAlpha(0.5f);
        }
    }

    @Override
    public void setRootView() {
        setContentView(com.belromex.R.layout.activity_register);
    }

    @Override
    public void initData() {
        super.initData();
        // Publishes this instance through the static field until onDestroy clears it.
        registerActivity=this;
        data = getIntent().getStringExtra("forget");
        updateMobile = getIntent().getStringExtra("updateMobile");
        // Must run before the mode blocks below, which overwrite the default title it sets.
        initTitleView();
        iv_ok = findViewById(R.id.iv_ok);
        tv_ok = findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
        tv_ok2 = findViewById(com.belromex.R.id.tv_ok2);
        tv_getcode = findViewById(com.belromex.R.id.tv_getcode);
        edit_registernobind_phone = findViewById(com.belromex.R.id.edit_registernobind_phone);
        // 3 is Android's InputType phone class, which brings up a numeric phone keypad.
        edit_registernobind_phone.setInputType(3);
        iv_mobile_clear = findViewById(R.id.iv_mobile_clear);
        iv_mobile_clear.setOnClickListener(this);
        // Both fields share one watcher, so editing either one refreshes every enable state.
        edit_registernobind_phone.addTextChangedListener(this);
        editPassWord.addTextChangedListener(this);
        edit_registernobind_phone.setOnClickListener(this);

        ll_register = findViewById(com.belromex.R.id.ll_register);
        ll_register.setOnClickListener(this);

        // Taps are meant for the ll_getcode container rather than this inner label.
        tv_getcode.setClickable(false);
        // Sets the starting state; after this, onTextChanged keeps the button in sync.
        if (edit_registernobind_phone.getText().toString().equals("")) {
            ll_getcode.setClickable(false);
        }

        // 找回密码
        if (data != null && "forget".equals(data)) {
            register_title.setBarTitleText("找回密码");
            tv_getcode.setText("验证");
            edit_registernobind_phone.setHint(new SpannableString("请输入用来登录的手机号"));
            ll_edit2.setVisibility(View.VISIBLE);
            iv_ok.setVisibility(View.GONE);
            tv_ok.setVisibility(View.GONE);
            tv_ok2.setVisibility(View.GONE);
        }

        // Runs after the forget block. If both extras were set, the title and labels from this
        // block win.
        if (updateMobile != null && "updateMobile".equals(updateMobile)) {
            register_title.setBarTitleText("更换手机号");
            edit_registernobind_phone.setHint(new SpannableString("请输入新手机号"));
            tv_getcode.setText("验证");
            ll_edit2.setVisibility(View.VISIBLE);
            iv_ok.setVisibility(View.GONE);
            tv_ok.setVisibility(View.GONE);
            tv_ok.setClickable(false);
            tv_ok2.setVisibility(View.GONE);
        }
        // 动态验证码
        String captchaExtra = getIntent().getStringExtra("captcha");
        // Keeps the empty default when the extra is absent.
        if (captchaExtra != null) {
            captcha = captchaExtra;
        }
        // Called when dynamic validation finishes. An empty result is ignored. Otherwise the
        // request stored in type is resent with the fresh result, and the result is kept for later
        // sends. Type 5 passes "202" here, as the dialog path for type 5 does. Type 8, the SMS code
        // check, only keeps the result, for the next check and the password screen.
        mCaptcha = CaptchaListenerHandler.newCaptcha(this, new CaptchaListenerHandler.CaptchaHandlerListener() {
            @Override
            public void onValidate(String result) {
                if (result.length() > 0) {
                    switch (type) {
                        case 4:
                            sendAvalidate(edit_registernobind_phone.getText().toString(), result);
                            break;
                        case 5:
                            sendActivationForAccount(edit_registernobind_phone.getText().toString(), "202", result);
                            break;
                        case 6:
                            sendactivation(edit_registernobind_phone.getText().toString(), "212", result);
                            break;
                        case 7:
                            checkMobile(edit_registernobind_phone.getText().toString(), "212", result);
                            break;
                    }
                    captcha = result;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerActivity=null;
        if (myCount != null) {
            myCount.cancel();
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                // Opens XieyiActivity only in update mode; in other modes the tap does nothing.
                if (updateMobile != null && "updateMobile".equals(updateMobile)) {
                    showActivity(this, XieyiActivity.class);
                }
                break;
            case R.id.iv_mobile_clear:
                edit_registernobind_phone.setText("");
                break;
            case com.belromex.R.id.iv_password_clear:
                editPassWord.setText("");
                break;
            case com.belromex.R.id.ll_register:
                hideKeyboard(); // 隐藏键盘
                break;
            case com.belromex.R.id.ll_getcode: // 注册
                hideKeyboard(); // 隐藏键盘
                // Forget mode goes straight to the SMS-code check with type "202". With no extra,
                // the number must first be unregistered before doCheck runs.
                if (data != null) {
                    if ("forget".equals(data)) {
                        checkActivationAndNext("202");
                    }
                }else{
                    UserManager.getInstance().userValidate(edit_registernobind_phone.getText().toString(), new HttpPostListener<RegisterResultInfo>() {
                        @Override
                        public void onResult(int code, HttpResult<RegisterResultInfo> result) {
                            // Codes other than 200 produce no message.
                            if (code == 200) {
                                // A "true" result means the number is already registered, which
                                // blocks this path.
                                if ("true".equals(result.getData().result)) {
                                    ToastUtils.showMessage(aty, "此手机号已被绑定");
                                } else {
                                    doCheck(edit_registernobind_phone.getText().toString(), editPassWord.getText().toString(), "212");
                                }
                            }
                        }
                    });
                }
                break;
            case com.belromex.R.id.ll_sendcode:
                // canGetCode blocks re-entry while a check or send is in flight, and the
                // fast-click check drops rapid double taps.
                if (canGetCode && !FastClickUtils.isFastDoubleClick()) {
                    if (!edit_registernobind_phone.getText().toString().equals("")) {
                        // Closed before the format check and reopened on a bad format, so only a
                        // valid number keeps the gate shut for the async call.
                        canGetCode = false;
                        if (StringUtils.isMobileNO(edit_registernobind_phone.getText().toString())) {
                            // Forget mode requires the number to be registered, the opposite of
                            // the other path below.
                            if (data != null && "forget".equals(data)) { // 忘记密码
                                UserManager.getInstance().userValidate(edit_registernobind_phone.getText().toString(), new HttpPostListener<RegisterResultInfo>() {
                                    @Override
                                    public void onResult(int code, HttpResult<RegisterResultInfo> result) {
                                        if (code == 200) {
                                            if ("true".equals(result.getData().result)) {
                                                sendActivationForAccount(edit_registernobind_phone.getText().toString(), "202", captcha);
                                            } else {
                                                canGetCode = true;
                                                ToastUtils.showMessage(aty, "手机号未注册");
                                            }
                                        } else {
                                            // Non-200 replies reopen the gate silently so the user
                                            // can tap again.
                                            canGetCode = true;
                                        }
                                    }
                                });
                            } else {
                                // Outside forget mode, the number must not be registered before a
                                // code is sent.
                                UserManager.getInstance().userValidate(edit_registernobind_phone.getText().toString(), new HttpPostListener<RegisterResultInfo>() {
                                    @Override
                                    public void onResult(int code, HttpResult<RegisterResultInfo> result) {
                                        if (code == 200) {
                                            if ("true".equals(result.getData().result)) {
                                                canGetCode = true;
                                                ToastUtils.showMessage(aty, "此手机号已被绑定");
                                            } else {
                                                // 验证码输入手机验证
                                                sendactivation(edit_registernobind_phone.getText().toString(), "212", captcha);
                                            }
                                        } else {
                                            canGetCode = true;
                                        }
                                    }
                                });
                            }
                        } else {
                            ToastUtils.showMessage(aty, "手机号格式不正确");
                            canGetCode = true;
                        }
                    } else {
                        // An empty field leaves canGetCode untouched, so it is still true.
                        ToastUtils.showMessage(aty, "请输入手机号");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 发送手机验证码
     *
     * @param mobileNbr
     */
    private void sendAvalidate(final String mobileNbr, String result) {
        showCustomDialog(getResources().getString(com.belromex.R.string.loading));
        // 发送手机验证码接口
        UserManager.getInstance().userActivation_send(mobileNbr, "1", result, new HttpPostListener<RegisterResultInfo>() {
            @Override
            public void onResult(int code, HttpResult<RegisterResultInfo> result) {
                canGetCode = true;
                dismissCustomDialog();
                if (code == 200) {
                    // A non-empty needCaptcha means the server wants a captcha, so the reply
                    // carries no send result.
                    if (!"".equals(result.getData().needCaptcha)) {
                        // When captcha(4) returns false, the in-app dialog is used: "true" opens a
                        // new one, and any other value only reveals the tip on the open dialog.
                        if (!captcha(4)) {
                            if ("true".equals(result.getData().needCaptcha)) {
                                showCaptcheDialogCustom("4");
                            } else {
                                captChaDialogView.getTip().setVisibility(View.VISIBLE);
                            }
                            // Empties the typed text, shows the server's error as the tip, and
                            // calls getCaptchaImg on the dialog.
                            captChaDialogView.getEdt().getText().clear();
                            captChaDialogView.getTip().setText(result.getData().error);
                            captChaDialogView.getCaptchaImg();
                        }
                    } else {
                        if (captChaDialogView != null) {
                            captChaDialogView.disMiss();
                        }
                        if ("true".equals(result.getData().result)) {
                            // This local Bundle shadows the data field, which is why the mode
                            // check below uses RegisterActivity.this.data.
                            Bundle data = new Bundle();
                            data.putString("mobile", mobileNbr);
                            if (RegisterActivity.this.data != null) {
                                if ("forget".equals(RegisterActivity.this.data)) { // 忘记密码
                                    data.putString("forget", "forget");
                                }
                            }
                            showActivity(RegisterActivity.this, CheckActivationActivity.class, data);
                        } else {
                            ToastUtils.showMessage(aty, result.getData().error);
                        }
                    }
                }
            }
        });
    }

    /**
     * 信息提示弹窗(自定义)
     */
    private void showNoticeDialogCustom(final String mobile) {
        final CustomDialogView dg = new CustomDialogView(this);
        dg.setTitle("确认手机号码");
        dg.setMessgae("我们将发送验证码短信到这个号码:");
        dg.setMessage2(mobile);
        dg.setOkStr("好");
        dg.setCancelStr("取消");
        dg.setDialogClickCallBack(new CustomDialogView.DialogClickCallBack() {

            @Override
            public void ok(View v) {
                if (data != null) {
                    if ("forget".equals(data)) {
                        sendActivationForAccount(edit_registernobind_phone.getText().toString(), "202", captcha);
                    }
                } else if (updateMobile != null) {
                    sendactivation(mobile, "212", captcha);
                } else {
                    sendAvalidate(mobile, captcha);
                }
            }

            @Override
            public void cancel(View v) {
            }
        });
        dg.show(true);
        // Re-enables submit once the dialog is up.
        ll_getcode.setClickable(true);
    }


    /**
     * 用户注册检测
     *
     * @param account
     * @param password
     */
    protected void doCheck(final String account, final String password, String type) {
        showCustomDialog(getResources().getString(com.belromex.R.string.loading));
        UserManager.getInstance().userCheckActivation(password, account, type, new HttpPostListener<RegisterResultInfo>() {
            @Override
            public void onResult(int code, HttpResult<RegisterResultInfo> result) {
                dismissCustomDialog();
                if (code == 200) {
                    if ("true".equals(result.getData().result)) {
                        validateMobile();
                    } else {
                        // Replaces this one server error text with a prompt to retype the code;
                        // other errors are shown as received.
                        if (result.getData().error.equals("手机验证码不存在")) {
                            ToastUtils.showMessage(aty, "验证码不正确,请重新输入");
                        } else {
                            ToastUtils.showMessage(aty, result.getData().error);
                        }
                    }
                }
            }
        });

    }

    /**
     * 检测帐户
     */
    protected void validateMobile() {

        final String mobile = edit_registernobind_phone.getText().toString();
        if (!mobile.equals("")) {
            if (StringUtils.isMobileNO(mobile)) {
                // With no network, no request is made and no message is shown; only ll_sendcode is
                // made clickable again.
                if (NetWorkUtils.isNetworkAvailable(RegisterActivity.this)) {
                    showCustomDialog(getResources().getString(com.belromex.R.string.loading));
                    UserManager.getInstance().userValidate(mobile, new HttpPostListener<RegisterResultInfo>() {
                        @Override
                        public void onResult(int code, HttpResult<RegisterResultInfo> result) {
                            dismissCustomDialog();
                            if (code == 200) {
                                if ("false".equals(result.getData().result)) {
                                    // In forget mode an unregistered number cannot be recovered,
                                    // so it only gets a toast.
                                    if (data != null) {
                                        if ("forget".equals(data)) { // 忘记密码
                                            ToastUtil.getInstance().showToast("手机号未注册");
                                        }
                                    }else{
                                        // 验证码输入手机验证
                                        checkMobile(mobile, "212", captcha);
                                    }
                                } else {
                                    if (data != null) {
                                        if ("forget".equals(data)) { // 忘记密码
                                            showNoticeDialogCustom(mobile);
                                        }
                                    }else if (updateMobile != null) {
                                        ToastUtil.getInstance().showToast("此手机号已被绑定");
                                    } else {
                                        ToastUtil.getInstance().showToast("此手机号已被注册");
                                    }
                                }
                            }
                        }
                    });
                } else {
                    ll_sendcode.setClickable(true);
                }
            } else {
                ToastUtil.getInstance().showToast("手机格式不正确");
            }
        } else {
            ToastUtils.showMessage(this, "请输入手机号");
            ll_sendcode.setClickable(true);
        }

    }

    /**
     * 检测手机验证码
     *
     * @param mobile
     * @param type
     * @param captchas
     */
    private void checkMobile(final String mobile, String type, String captchas) {
        String ver = editPassWord.getText().toString();
        UserManager.getInstance().updatebyorigin(ver, mobile, type, captchas, new HttpPostListener<ResultDate>() {
            @Override
            public void onResult(int code, HttpResult<ResultDate> result) {
                canGetCode = true;
                if (code == 200) {
                    if (!"".equals(result.getData().needCaptcha)) {
                        // captcha(7) sets type 7, so a validation from the SDK replays this same
                        // call with the new result.
                        if (!captcha(7)) {
                            if ("true".equals(result.getData().needCaptcha)) {
                                showCaptcheDialogCustom("7");
                            } else {
                                captChaDialogView.getTip().setVisibility(View.VISIBLE);
                            }
                            captChaDialogView.getEdt().getText().clear();
                            captChaDialogView.getTip().setText(result.getData().error);
                            captChaDialogView.getCaptchaImg();
                        }
                    } else {
                        if (captChaDialogView != null) {
                            captChaDialogView.disMiss();
                        }
                        // ResultDate carries result as a boolean, while RegisterResultInfo callers
                        // compare it with the string "true".
                        if (result.getData().result) {
                            ToastUtils.showMessage(aty, "手机号修改成功");
                            DataUtil.setMobile(mobile);
                            ActivityCollector.backtoAccountannSecurity();
                        } else {
                            ToastUtils.showMessage(aty, "短信验证码不正确，请重新输入");
                        }
                    }
                }
            }
        });
    }

    /**
     * 校验短信验证码，通过后进入设置密码页面
     */
    protected void checkActivationAndNext(String type) {
        final String mobile = edit_registernobind_phone.getText().toString();
        final String ver = editPassWord.getText().toString();
        showCustomDialog(getResources().getString(com.belromex.R.string.loading));
        UserManager.getInstance()
                .userCheckActivation(ver, mobile, type, new HttpPostListener<RegisterResultInfo>() {
                    @Override
                    public void onResult(int code, HttpResult<RegisterResultInfo> result) {
                        dismissCustomDialog();
                        if (code == 200) {
                            if (!result.getData().needCaptcha.equals("")) {
                                // Type 8 only makes onValidate store the result, without resending
                                // anything.
                                if (!captcha(8)) {
                                    // "true" opens the captcha dialog, whose OK sends the code
                                    // again with the typed result; any other value shows the tip
                                    // on the one already open.
                                    if ("true".equals(result.getData().needCaptcha)) {
                                        showCaptcheDialogCustom("5");
                                    } else {
                                        captChaDialogView.getTip().setVisibility(View.VISIBLE);
                                    }
                                    captChaDialogView.getEdt().getText().clear();
                                    captChaDialogView.getTip().setText(result.getData().error);
                                    captChaDialogView.getCaptchaImg();
                                }
                            } else {
                                if (captChaDialogView != null) {
                                    captChaDialogView.disMiss();
                                }
                                if ("true".equals(result.getData().result)) {
                                    Bundle data = new Bundle();
                                    data.putString("mobile", mobile);
                                    if (RegisterActivity.this.data != null) {
                                        if ("forget".equals(RegisterActivity.this.data)) { // 忘记密码
                                            data.putString("forget", "forget");
                                            // The verified SMS code is passed on so the next
                                            // screen can send it with the new password.
                                            data.putString("activation", ver);
                                        }
                                    }
                                    if (captcha != null) {
                                        data.putString("captcha", captcha);
                                    }
                                    showActivity(RegisterActivity.this, SetPasswordActivity.class, data);
                                } else {
                                    ToastUtil.getInstance().showToast("短信验证码不正确");
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 用户注册校验（已有账户，发送验证码开通帐户，短信验证码含动态验证）
     */
    protected void sendActivationForAccount(final String mobile, String type, String result) {
        UserManager.getInstance().userActivation_send_hasaccount(mobile, type, result, new HttpPostListener<RegisterResultInfo>() {
            @Override
            public void onResult(int code, HttpResult<RegisterResultInfo> result) {
                canGetCode = true;
                if (code == 200) {
                    if (!"".equals(result.getData().needCaptcha)) {
                        // When captcha(5) returns true, onValidate later replays this call with
                        // "202" and the new result.
                        if (!captcha(5)) {
                            if ("true".equals(result.getData().needCaptcha)) {
                                showCaptcheDialogCustom("5");
                            } else {
                                captChaDialogView.getTip().setVisibility(View.VISIBLE);
                            }
                            captChaDialogView.getEdt().getText().clear();
                            captChaDialogView.getTip().setText(result.getData().error);
                            captChaDialogView.getCaptchaImg();
                        }
                    } else {
                        if (captChaDialogView != null) {
                            captChaDialogView.disMiss();
                        }
                        if ("true".equals(result.getData().result)) {
                            ToastUtils.showMessage(aty, "验证码发送成功");
                            (myCount = new MyCount(60000, 1000)).start();
                            canGetCode = false;
                            tv_sendcode_time.setVisibility(View.VISIBLE);
                            tv_sendcode_time.setTextColor(getResources().getColor(com.belromex.R.color.text_999));
                            tv_sendcode_content.setTextColor(getResources().getColor(com.belromex.R.color.text_999));
                            tv_sendcode_content.setText("后重新发送");
                        } else {
                            // Shows the server's own error text, unlike sendactivation, which
                            // always shows the bound message.
                            ToastUtil.getInstance().showToast(result.getData().error);
                        }
                    }
                }
            }
        });
    }

    /**
     * 信息提示弹窗(带验证码)
     */
    private void showCaptcheDialogCustom(final String mobile) {
        // The mobile parameter holds a request type ("4", "5", "6" or "7"), not a phone number. OK
        // resends that request with the typed result, and only types 5 and 6 store the result in
        // captcha.
        captChaDialogView = new CaptChaDialogView(aty);
        captChaDialogView.setTitle("安全验证");
        captChaDialogView.setMessgae("手机号使用频繁,请先验证");
        captChaDialogView.setOkStr("验证");
        captChaDialogView.setCancelStr("取消");
        captChaDialogView.setDialogClickCallBack(new CaptChaDialogView.DialogClickCallBack() {
            @Override
            public void ok(View v, String result) {
                if ("5".equals(mobile)) {
                    sendActivationForAccount(edit_registernobind_phone.getText().toString(), "202", result);
                    captcha = result;
                } else if ("6".equals(mobile)) {
                    sendactivation(edit_registernobind_phone.getText().toString(), "212", result);
                    captcha = result;
                } else if ("7".equals(mobile)) {
                    checkMobile(edit_registernobind_phone.getText().toString(), "212", result);
                } else if ("4".equals(mobile)) {
                    sendAvalidate(edit_registernobind_phone.getText().toString(), result);
                }
            }

            @Override
            public void cancel(View v) {
                if ("5".equals(mobile) || "6".equals(mobile)) {
                    canGetCode = true;
                }
            }
        });
        // Each reply that asks for a captcha builds a fresh dialog, and the field now points at
        // this newest one.
        captChaDialogView.show2();
    }

    /**
     * 发送手机激活
     *
     * @param mobile
     */
    private void sendactivation(final String mobile, String type, String result) {
        UserManager.getInstance().sendMobileActivation(mobile, type, result, new HttpPostListener<ResultDate>() {
            @Override
            public void onResult(int code, HttpResult<ResultDate> result) {
                canGetCode = true;
                if (code == 200) {
                    if (!"".equals(result.getData().needCaptcha)) {
                        // captcha(6) makes onValidate replay this call with "212" and the new
                        // result.
                        if (!captcha(6)) {
                            if ("true".equals(result.getData().needCaptcha)) {
                                showCaptcheDialogCustom("6");
                            } else {
                                captChaDialogView.getTip().setVisibility(View.VISIBLE);
                            }
                            captChaDialogView.getEdt().getText().clear();
                            captChaDialogView.getTip().setText(result.getData().error);
                            captChaDialogView.getCaptchaImg();
                        }
                    } else {
                        if (captChaDialogView != null) {
                            captChaDialogView.disMiss();
                        }
                        if (result.getData().result) {
                            ToastUtils.showMessage(aty, "验证码发送成功");
                            (myCount = new MyCount(60000, 1000)).start();
                            canGetCode = false;
                            tv_sendcode_time.setVisibility(View.VISIBLE);
                            tv_sendcode_time.setTextColor(getResources().getColor(com.belromex.R.color.text_999));
                            tv_sendcode_content.setTextColor(getResources().getColor(com.belromex.R.color.text_999));
                            tv_sendcode_content.setText("后重新发送");
                        } else {
                            ToastUtils.showMessage(aty, "此手机号已被绑定");
                        }
                    }
                }
            }
        });
    }

    // 初始化TitleView
    private void initTitleView() {
        register_title = (TitleBar) findViewById(com.belromex.R.id.register_title);
        register_title.setBarTitleText("注册");
        register_title.setBarTitleColor(getResources().getColor(com.belromex.R.color.text_333));
        register_title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView leftImageView) {
                RegisterActivity.this.finish();
            }
        });
        ll_getcode.setClickable(false);
    }

    /**
     * Does nothing when no view has focus, because there is no window token to pass.
     */
    private void hideKeyboard() {
        // 隐藏软键盘
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS asks the system to hide the keyboard unless the user opened it
            // explicitly.
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Inner class, so its callbacks update this activity's views and canGetCode directly.
     */
    class MyCount extends CountDownTimer {
        /**
         * @param millisInFuture    总共的时间
         * @param countDownInterval 时间间隔
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_sendcode_time.setVisibility(View.GONE);
            tv_sendcode_content.setText("重新获取验证码");
            tv_sendcode_time.setTextColor(getResources().getColor(com.belromex.R.color.text_333));
            tv_sendcode_content.setTextColor(getResources().getColor(com.belromex.R.color.text_333));
            canGetCode = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: 42,500 ms left shows "42s".
            tv_sendcode_time.setText((int) (millisUntilFinished / 1000) + "s");
        }
    }

    /**
     * The type must be stored before the SDK starts, because onValidate may fire later and read it
     * to choose the request to replay. The return value is the handler's answer, and every caller
     * falls back to the in-app dialog when it is false.
     */
    private boolean captcha(int type) {
        this.type = type;
        return CaptchaListenerHandler.captcha(mCaptcha);
    }
}
