/*
 * Drives a phone-number sign-up screen. The user enters a number, requests an SMS code, toggles
 * the agreement icon and submits; the code is then checked on the server, and a quick-login call
 * registers the account before the password screen opens. Requesting a code first asks UserManager
 * whether the number is already taken, then sends the code and runs a 60-second countdown, with
 * canGetCode blocking repeat requests across these asynchronous steps. When a reply carries a
 * non-empty needCaptcha, the captcha handler runs with the type field (2 for sending, 4 for
 * registering), and an image-captcha dialog is the fallback. The register button is enabled only
 * while both fields hold text and isXieyiOk is true.
 */
package com.belromex.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nis.captcha.Captcha;
import com.belromex.R;
import com.belromex.bean.LoginResultOkInfo;
import com.belromex.bean.RegisterResultInfo;
import com.belromex.data.ResultDate;
import com.belromex.handler.CaptchaListenerHandler;
import com.belromex.manager.UserManager;
import com.belromex.tools.DataUtil;
import com.belromex.tools.UserData;
import com.belromex.tools.YTXStorage;
import com.belromex.view.TitleBar;
import com.belromex.widget.CaptChaDialogView;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.FastClickUtils;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * One TextWatcher instance serves both input fields, so every callback re-reads both fields
 * instead of relying on the CharSequence it receives.
 */
public class NewRegasterActivity extends SwipeBackActivity implements TextWatcher {
    @BindView(id = R.id.edit_phone_no)
    private EditText edit_phone_no;
    @BindView(click = true, id = R.id.iv_mobile_clear1)
    private ImageView iv_mobile_clear1;
    @BindView(id = R.id.edit_code)
    private EditText edit_code;
    @BindView(click = true, id = R.id.iv_mobile_clear2)
    private ImageView iv_mobile_clear2;
    /**
     * Number the code was requested for, captured when the send button is pressed; the captcha
     * callback and the dialog's resend use this value rather than the live field, though regester
     * overwrites it again.
     */
    private String inputPhone;
    private String inputCode;
    @BindView(click = true, id = com.quamevik.ymLifeStyle.R.id.tv_ok)
    private TextView tv_ok;
    @BindView(id = R.id.tv_new_register)
    private TextView tv_new_register;
    private KJActivity activity;
    @BindView(click = true, id = R.id.ll_root)
    private LinearLayout ll_root;
    @BindView(click = true, id = R.id.ll_new_register)
    private LinearLayout ll_new_register;
    @BindView(click = true, id = com.quamevik.ymLifeStyle.R.id.iv_ok)
    private ImageView iv_ok;
    /**
     * Flipped by each iv_ok click; it is the third condition, with non-empty phone and code, for
     * enabling the register button.
     */
    private boolean isXieyiOk = false;
    /**
     * Last captcha answer, set by onValidate or the dialog's ok button; it stays empty until then,
     * and doCheck forwards whatever it holds to regester.
     */
    private String captcha = "";
    @BindView(id = R.id.title_newregister)
    private TitleBar title_newregister;
    @BindView(click = true, id = R.id.ll_sendcode)
    private LinearLayout ll_sendcode;
    @BindView(id = R.id.tv_sendcode_content)
    private TextView tv_sendcode_content;
    @BindView(id = R.id.tv_sendcode_time)
    private TextView tv_sendcode_time;
    /**
     * Gate for the send-code button: cleared as soon as a request starts, set back on every
     * failure path and by the countdown's onFinish.
     */
    private boolean canGetCode = true;
    /**
     * Built anew by each showNoticeDialogCustom call; sendAvalidate and regester otherwise act on
     * the most recent instance.
     */
    private CaptChaDialogView captChaDialogView;
    private MyCount myCount;

    @Override
    public void initData() {
        super.initData();
        iniTitleView();
        inputPhone = edit_phone_no.getText().toString();
        inputCode = edit_code.getText().toString();
        edit_phone_no.addTextChangedListener(this);
        edit_code.addTextChangedListener(this);
        // The register button starts disabled; onTextChanged and the iv_ok click re-evaluate it
        // afterwards.
        ll_new_register.setClickable(false);
        mCaptcha = CaptchaListenerHandler.newCaptcha(this, new CaptchaListenerHandler.CaptchaHandlerListener() {
            @Override
            public void onValidate(String result) {
                // An empty result is ignored and neither request is made; otherwise type, set by
                // the last captcha(int) call, picks which request is retried with the result.
                if (result.length() > 0) {

                    switch (type) {
                        case 2://发送验证码
                            sendAvalidate(inputPhone, result);
                            break;
                        case 4://注册
                            regester(result);
                            break;
                    }
                    // Kept so a later doCheck can pass the same answer to regester.
                    captcha = result;
                }
            }
        });
    }

    private void iniTitleView() {
        title_newregister.setBarTitleText("注册");
        title_newregister.setBarTitleColor(getResources().getColor(R.color.text_333));
        title_newregister.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView leftButton) {
                finish();
            }
        });
        tv_new_register.setText("注册");
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so onTick and onFinish do not update views after the activity is
        // gone.
        if (myCount != null) {
            myCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.iv_mobile_clear1:
                // Clearing focus then requesting it leaves the cursor in this field; setText("")
                // then fires onTextChanged, which hides the clear icon again.
                edit_phone_no.clearFocus();
                edit_phone_no.requestFocus();
                edit_phone_no.setText("");
                break;
            case R.id.iv_mobile_clear2:
                edit_code.clearFocus();
                edit_code.requestFocus();
                edit_code.setText("");
                break;
            case com.quamevik.ymLifeStyle.R.id.tv_ok:
                showActivity(aty, XieyiActivity.class);

                break;
            case R.id.ll_root://隐藏键盘
                hideKeyboard();
                break;
            case R.id.ll_new_register://注册

                // Only the number's format is checked here; the SMS code goes to doCheck with type
                // "1", the same type used when the code was sent.
                if (StringUtils.isMobileNO(edit_phone_no.getText().toString())) {
                    doCheck(edit_phone_no.getText().toString(), edit_code.getText().toString(), "1");
                } else {
                    ToastUtils.showMessage(aty, "手机号格式不正确");
                }

                break;
            case com.quamevik.ymLifeStyle.R.id.iv_ok:
                if (isXieyiOk) {
                    iv_ok.setImageResource(R.mipmap.xieyi_unselect);
                    isXieyiOk = false;
                } else {
                    iv_ok.setImageResource(R.mipmap.xieyi_select);
                    isXieyiOk = true;
                }

                // Same rule as in onTextChanged, repeated because toggling the agreement does not
                // fire the text watcher.
                String phone = edit_phone_no.getText().toString();
                String code = edit_code.getText().toString();
                if (phone.length() > 0 && code.length() > 0 && isXieyiOk) {
                    ll_new_register.setClickable(true);
                    tv_new_register.setAlpha(1);
                    ll_new_register.setAlpha(1);
                } else {
                    ll_new_register.setClickable(false);
                    tv_new_register.setAlpha(0.5f);
                    ll_new_register.setAlpha(0.5f);
                }
                break;
            case R.id.ll_sendcode://发送验证码

                // Both the flag and the double-click check must pass; the flag is cleared at once
                // so a second tap during the network call is refused.
                if (canGetCode && !FastClickUtils.isFastDoubleClick()) {
                    canGetCode = false;
                    inputPhone = edit_phone_no.getText().toString();
                    // Each early exit restores canGetCode, otherwise the button would stay locked
                    // with no countdown running to reopen it.
                    if (inputPhone.equals("")) {
                        canGetCode = true;
                        ToastUtils.showMessage(aty, "请输入手机号");
                    } else {
                        if (StringUtils.isMobileNO(inputPhone)) {
                            UserManager.getInstance().userValidate(inputPhone, new HttpPostListener<RegisterResultInfo>() {
                                @Override
                                public void onResult(int errorNo, HttpResult<RegisterResultInfo> result) {

                                    if (errorNo == 200) {//成功
                                        if (result.getData().result.equals("false")) {//手机号未注册
                                            // The first send carries an empty captcha code; a
                                            // captcha is only requested if the server's reply asks
                                            // for one.
                                            sendAvalidate(inputPhone, "");
                                        } else {//手机号已经注册
                                            canGetCode = true;
                                            ToastUtils.showMessage(aty, "手机号已注册");
                                        }

                                    } else {//失败
                                        canGetCode = true;
                                        ToastUtils.showMessage(aty, "验证码发送失败");
                                    }

                                }
                            });
                        } else {
                            canGetCode = true;
                            ToastUtils.showMessage(aty, "手机号格式不正确");
                        }
                    }
                }


                break;
        }
    }

    private void dataCollect(String buttonId, String memo) {
        UserManager.getInstance().collectData(buttonId, memo, new HttpPostListener<ResultDate>() {
            @Override
            public void onResult(int errorNo, HttpResult<ResultDate> result) {
            }
        });
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_new_regaster);
        // activity is what regester and doCheck use for dialogs and resources, so it is set before
        // any of their calls can happen.
        activity = this;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String phone = edit_phone_no.getText().toString();
        String code = edit_code.getText().toString();
        if (phone.length() > 0) {
            iv_mobile_clear1.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_iv_mobile_clear1_word).setVisibility(View.VISIBLE);
        } else {
            iv_mobile_clear1.setVisibility(View.GONE);
            findViewById(R.id.tv_iv_mobile_clear1_word).setVisibility(View.GONE);
        }

        if (code.length() > 0) {
            iv_mobile_clear2.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_iv_mobile_clear2_word).setVisibility(View.VISIBLE);
        } else {
            iv_mobile_clear2.setVisibility(View.GONE);
            findViewById(R.id.tv_iv_mobile_clear2_word).setVisibility(View.GONE);
        }

        // Example: phone "138", code empty, agreement on gives not clickable and alpha 0.5; typing
        // one digit into the code field turns it clickable at alpha 1.
        if (phone.length() > 0 && code.length() > 0 && isXieyiOk) {
            ll_new_register.setClickable(true);
            tv_new_register.setAlpha(1);
            ll_new_register.setAlpha(1);
        } else {
            ll_new_register.setClickable(false);
            tv_new_register.setAlpha(0.5f);
            ll_new_register.setAlpha(0.5f);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    //注册
    private void regester(String captchaStr) {
        inputPhone = edit_phone_no.getText().toString();
        inputCode = edit_code.getText().toString();
        // The loading dialog is closed first in the callback, whatever status comes back.
        activity.showCustomDialog(activity.getResources().getString(R.string.login));
        String mIMEI = DataUtil.getMobileIMEI();
        UserManager.getInstance().userQuickLogin("", inputPhone, inputCode, captchaStr, mIMEI, new HttpPostListener<LoginResultOkInfo>() {
            @Override
            public void onResult(int errorNo, HttpResult<LoginResultOkInfo> result) {
                activity.dismissCustomDialog();
                if (errorNo == 200) {
                    // The account id is stored before the needCaptcha check, so it is written even
                    // when registration then stops for a captcha.
                    YTXStorage.setStringValue("accountId", result.getData().accountInfo.id + "");
                    //校验是否需要验证码，如果需要再去请求一次
                    if (!result.getData().needCaptcha.equals("")) {//情况一
                        // captcha(4) sets type to 4 so a later onValidate result retries
                        // registration; when it returns false an image dialog is built in mode "4"
                        // instead.
                        if (!captcha(4)) {
                            if (captChaDialogView != null) {
                                captChaDialogView.disMiss();
                            }
                            showNoticeDialogCustom("4");
                            // A needCaptcha of "true" leaves the tip hidden; any other non-empty
                            // value shows it, with the server error text set just below.
                            if (result.getData().needCaptcha.equals("true")) {

                            } else {

                                captChaDialogView.getTip().setVisibility(View.VISIBLE);

                            }

                            captChaDialogView.getEdt().getText().clear();
                            captChaDialogView.getTip().setText(result.getData().error);
                            captChaDialogView.getCaptchaImg();
                        }

                    } else {//情况二
                        // Here result is a boolean, unlike RegisterResultInfo where result is
                        // compared as the string "true" or "false".
                        if (result.getData().result) {//登录成功
                            //保存用户登陆信息
                            UserData.setAccountInfo(result.getData().accountInfo);
                            UserData.setTags(result.getData().tags);
                            String accountId = result.getData().accountInfo.id + "";
                            String phoneIMEI = DataUtil.getMobileIMEI();
                            if (!accountId.equals("")) {
                                phoneIMEI.equals("");
                            }
                            // The number is passed under the key "mobile" so SetPasswordActivity
                            // knows which account to set a password for.
                            Bundle bd = new Bundle();
                            bd.putString("mobile", inputPhone);
                            showActivity(aty, SetPasswordActivity.class, bd);
                        } else {
                            if (captChaDialogView != null) {
                                captChaDialogView.disMiss();
                            }
                            ToastUtils.showMessage(aty, "验证码不正确");
                        }
                    }

                } else {//情况三
                    ToastUtils.showMessage(aty, "注册失败");
                }

            }
        });
    }

    private void hideKeyboard() {
        // With nothing focused there is no window token to use, so the keyboard is left alone.
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE)).
                    hideSoftInputFromWindow(
                            view.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS
                    );
        }
    }

    private Captcha mCaptcha = null;
    public int type;

    /**
     * Records which request is waiting on the captcha, then returns CaptchaListenerHandler's
     * answer; callers show the image dialog only when it is false.
     */
    private boolean captcha(int typeInt) {
        type = typeInt;
        return CaptchaListenerHandler.captcha(mCaptcha);
    }

    /**
     * Countdown for the send-code button: onTick writes the seconds left and onFinish restores the
     * label and colours and reopens canGetCode.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_sendcode_time.setVisibility(View.GONE);
            tv_sendcode_content.setText("重新获取验证码");
            tv_sendcode_time.setTextColor(getResources().getColor(R.color.text_333));
            tv_sendcode_content.setTextColor(getResources().getColor(R.color.text_333));


            canGetCode = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59400 ms left shows as "59s".
            tv_sendcode_time.setText((millisUntilFinished / 1000) + "s");
        }
    }

    //发送验证码
    private void sendAvalidate(String phone, String captchaCode) {
        UserManager.getInstance().userActivation_send(phone, "1", captchaCode,
                new HttpPostListener<RegisterResultInfo>() {
                    @Override
                    public void onResult(int errorNo, HttpResult<RegisterResultInfo> result) {
                        // The flag is restored first so that every outcome reopens the button
                        // except a successful send, which locks it again below.
                        canGetCode = true;
                        if (errorNo == 200) {//成功
                            if (!result.getData().needCaptcha.equals("")) {//情况一
                                if (!captcha(2)) {//判断是否需要弹出验证码
                                    // In the other branch the dialog from an earlier call is
                                    // reused and only its tip is made visible.
                                    if (result.getData().needCaptcha.equals("true")) {

                                        showNoticeDialogCustom("2");
                                    } else {

                                        captChaDialogView.getTip().setVisibility(View.VISIBLE);
                                    }

                                    captChaDialogView.getEdt().getText().clear();
                                    captChaDialogView.getTip().setText(result.getData().error);
                                    captChaDialogView.getCaptchaImg();
                                }
                            } else {//情况二
                                if (captChaDialogView != null) {
                                    captChaDialogView.disMiss();
                                }
                                if (result.getData().result.equals("true")) {//验证码发送成功
                                    ToastUtils.showMessage(aty, "验证码发送成功");
                                    // 60 * 1000 = 60000 ms in total, with a tick every 1000 ms, so
                                    // about sixty updates of the seconds label.
                                    myCount = new MyCount(60 * 1000, 1000);
                                    myCount.start();
                                    // Held until the countdown ends.
                                    canGetCode = false;
                                    tv_sendcode_time.setVisibility(View.VISIBLE);
                                    tv_sendcode_time.setTextColor(activity.getResources().getColor(R.color.text_999));
                                    tv_sendcode_content.setTextColor(activity.getResources().getColor(R.color.text_999));
                                    tv_sendcode_content.setText("后重新发送");
                                } else {//验证码发送不成功
                                    ToastUtils.showMessage(aty, result.getData().error);
                                }

                            }
                        } else {//情况三
                            ToastUtils.showMessage(aty, "验证码发送失败");
                        }

                    }
                });
    }

    //验证码校验
    protected void doCheck(String phone, String activationCode, String type) {
        activity.showCustomDialog(activity.getResources().getString(R.string.loading));
        UserManager.getInstance().userCheckActivation(activationCode, phone, type,
                new HttpPostListener<RegisterResultInfo>() {
                    @Override
                    public void onResult(int errorNo, HttpResult<RegisterResultInfo> result) {
                        activity.dismissCustomDialog();
                        if (errorNo == 200) {//成功
                            // On success registration starts with the stored captcha, which is
                            // empty unless a captcha step has already run.
                            if (result.getData().result.equals("true")) {//验证码校验成功
                                regester(captcha);
                            } else {//验证码校验失败
                                // This one server message is replaced by a retry prompt; other
                                // errors are shown as sent, and a status other than 200 only
                                // closes the loading dialog.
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
     * str picks the request the dialog retries: "2" resends the SMS code, "4" repeats registration
     * with the typed captcha code.
     */
    private void showNoticeDialogCustom(final String str) {
        captChaDialogView = new CaptChaDialogView(aty);
        captChaDialogView.setTitle("安全验证");
        captChaDialogView.setMessgae("手机号使用频繁,请先验证");
        captChaDialogView.setOkStr("验证");
        captChaDialogView.setCancelStr("取消");
        captChaDialogView.setDialogClickCallBack(new CaptChaDialogView.DialogClickCallBack() {
            @Override
            public void cancel(View view) {
                if (str.equals("2")) {
                    // Cancelling a send-mode dialog abandons the pending send, so the button is
                    // reopened; in register mode cancel does nothing.
                    canGetCode = true;
                }
            }

            @Override
            public void ok(View view, String captchaCode) {
                if (str.equals("2")) {
                    sendAvalidate(inputPhone, captchaCode);
                    // The typed code is stored after the resend is issued, so a later doCheck
                    // passes it on to regester.
                    captcha = captchaCode;
                } else if (str.equals("4")) {
                    regester(captchaCode);
                }

            }
        });
        captChaDialogView.show2();
    }

}
