/*
 * Runs a screen that checks the user's existing phone number by SMS code. It shows the number
 * masked, asks the server to send a code with a 60-second countdown before the next request, and
 * submits the typed code. On success it opens UpDatePasswordActivity or RegisterActivity,
 * depending on whether the "updatePassword" extra is present. Each server call may reply that a
 * captcha is needed: captcha(int) first tries CaptchaListenerHandler, otherwise a
 * CaptChaDialogView is shown, and either path replays the same request with the captcha string.
 * initData must run before any click, since it reads the number and builds mCaptcha.
 */
package com.belromex.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nis.captcha.Captcha;
import com.belromex.R;
import com.belromex.bean.RegisterResultInfo;
import com.belromex.data.ResultDate;
import com.belromex.handler.CaptchaListenerHandler;
import com.belromex.manager.UserManager;
import com.belromex.view.TitleBar;
import com.belromex.widget.CaptChaDialogView;

import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.FastClickUtils;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;

public class CheckMobileActivity extends SwipeBackActivity implements
        TextWatcher {

    /**
     * Original phone number from the "updateMobile" extra; codes are sent to it, and the password
     * flow forwards it as "mobile".
     */
    private String mobile;

    @BindView(id = R.id.check_activation_title)
    private TitleBar check_activation_title;

    @BindView(id = R.id.edt_activation)
    private EditText edt_activation;

    @BindView(id = R.id.tv_mMobile)
    private TextView tv_mMobile;

    @BindView(id = R.id.tv_code_content)
    private TextView tv_code_content;

    @BindView(id = R.id.tv_code_time)
    private TextView tv_code_time;

    @BindView(click = true, id = R.id.iv_activation_clear)
    private ImageView iv_activation_clear;

    @BindView(click = true, id = R.id.ll_check_activation)
    private LinearLayout ll_check_activation;

    @BindView(id = R.id.tv_check_activation)
    private TextView tv_check_activation;

    @BindView(id = R.id.tv_sendcode_content)
    private TextView tv_sendcode_content;

    @BindView(id = R.id.tv_sendcode_time)
    private TextView tv_sendcode_time;

    @BindView(click = true, id = R.id.ll_sendcode)
    private LinearLayout ll_sendcode;

    private CaptChaDialogView captChaDialogView;


    /**
     * Last captcha string accepted by the dialog or the captcha listener; it starts empty, so
     * first requests send "" and later taps reuse the stored value.
     */
    private String captcha = "";
    /**
     * Gate for sending codes: cleared when a send starts, set again on a failed or non-200 reply,
     * on dialog cancel for send types, or when the countdown ends.
     */
    private boolean canGetCode = true;
    /**
     * Non-null selects the password flow (code "202", the account send method, its title); null
     * selects the number-change flow with "212".
     */
    private String updatePassword;
    private Captcha mCaptcha = null;
    private MyCount myCount;
    /**
     * Tag of the request that asked for a captcha (6 send, 2 account send, 7 check); the listener
     * built in initData reads it to know which request to replay.
     */
    public int type;

    /**
     * Stores the tag before the handler call so the asynchronous onValidate callback sees it; a
     * false return makes callers fall back to the dialog.
     */
    private boolean captcha(int type)
    {
        this.type = type;
        return CaptchaListenerHandler.captcha(mCaptcha);
    }

    /**
     * Here the first argument holds the text typed into edt_activation, while
     * CheckMobileActivity.this.mobile is the phone number; the String parameter Captcha shadows
     * the imported Captcha class inside this method.
     */
    private void check(String mobile , String type , String Captcha) {
        UserManager.getInstance().checkMobile(mobile, type,Captcha,
                new HttpPostListener<ResultDate>() {

                    @Override
                    public void onResult(int code2,
                                         HttpResult<ResultDate> httpResult) {
                        if (code2 == 200) {
                            // A non-empty needCaptcha means the server refused without a captcha:
                            // "true" builds a new dialog, any other value reuses the current
                            // dialog and shows its tip; then the field is cleared, the server
                            // error is shown and a new image is fetched.
                            if (!httpResult.getData().needCaptcha.equals("")) {
                                if (!captcha(7)) {
                                    if (httpResult.getData().needCaptcha.equals("true")) {
                                        showNoticeDialogCustom("7");
                                    } else {
                                        captChaDialogView.getTip().setVisibility(View.VISIBLE);
                                    }
                                    captChaDialogView.getEdt().getText().clear();
                                    captChaDialogView.getTip().setText(httpResult.getData().error);
                                    captChaDialogView.getCaptchaImg();
                                }
                            } else {
                                // No captcha needed now, so any open dialog is closed before the
                                // result is handled.
                                if (captChaDialogView != null) {
                                    captChaDialogView.disMiss();
                                }
                                if (httpResult.getData().result == true) {
                                    // The password flow forwards the phone number, the typed code
                                    // as "activation" and the captcha; the other flow only marks
                                    // itself with "updateMobile".
                                    if (updatePassword != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("mobile", CheckMobileActivity.this.mobile);
                                        bundle.putString("activation", mobile);
                                        // The captcha key is added only when non-empty, so the
                                        // next screen receives it just when one was used.
                                        if (!Captcha.equals(""))
                                            bundle.putString("captcha", Captcha);
                                        showActivity(CheckMobileActivity.this, UpDatePasswordActivity.class, bundle);
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("updateMobile", "updateMobile");
                                        if (!Captcha.equals(""))
                                            bundle.putString("captcha", Captcha);
                                        showActivity(CheckMobileActivity.this, RegisterActivity.class, bundle);
                                    }
                                } else {
                                    // A false result only shows a toast that the SMS code is
                                    // wrong; the field and the stored captcha stay unchanged.
                                    ToastUtils.showMessage(CheckMobileActivity.this, "短信验证码不正确，请重新输入");
                                }
                            }
                        } else {
                            // Checking never clears canGetCode, so a non-200 reply only shows a
                            // network error toast.
                            ToastUtils.showMessage(CheckMobileActivity.this,"网络错误");
                        }
                    }
                });
    }

    /**
     * Picks the title and button text by flow; tapping the title bar's left image closes the
     * screen.
     */
    private void initTitleView() {
        if(updatePassword != null)
        {
            check_activation_title.setBarTitleText("修改登录密码");
            tv_check_activation.setText("验证");
        }else {
            check_activation_title.setBarTitleText("原手机号验证");
            tv_check_activation.setText("下一步");
        }
        check_activation_title.setBarTitleColor(getResources().getColor(R.color.text_333));
        check_activation_title
                .setBarClickListener(new TitleBar.TitleBarClickListener() {
                    @Override
                    public void onLeftImageClick(ImageView imageView) {
                        finish();
                    }
                });
    }

    /**
     * Always sends with "212"; on success it starts a 60000 ms countdown ticking every 1000 ms and
     * greys out the send label.
     */
    private void sendactivation(String mobile , String Captcha) {
        UserManager.getInstance().sendMobileActivation(mobile, "212", Captcha,
                new HttpPostListener<ResultDate>() {

                    @Override
                    public void onResult(int code2,
                                         HttpResult<ResultDate> httpResult) {
                        if (code2 == 200) {
                            if (!httpResult.getData().needCaptcha.equals("")) {
                                if (!captcha(6)) {
                                    if (httpResult.getData().needCaptcha.equals("true")) {
                                        showNoticeDialogCustom("6");
                                    } else {
                                        captChaDialogView.getTip().setVisibility(View.VISIBLE);
                                    }
                                    captChaDialogView.getEdt().getText().clear();
                                    captChaDialogView.getTip().setText(httpResult.getData().error);
                                    captChaDialogView.getCaptchaImg();
                                }
                            } else {
                                if (captChaDialogView != null) {
                                    captChaDialogView.disMiss();
                                }
                                if (httpResult.getData().result == true) {
                                    // A new timer replaces the field; onDestroy cancels whichever
                                    // one is stored last.
                                    myCount = new MyCount(60000, 1000);
                                    myCount.start();
                                    tv_sendcode_time.setVisibility(View.VISIBLE);
                                    tv_sendcode_time.setTextColor(getResources().getColor(R.color.text_999));
                                    tv_sendcode_content.setTextColor(getResources().getColor(R.color.text_999));
                                    tv_sendcode_content.setText("后重新发送");
                                    ToastUtils.showMessage(aty, "验证码发送成功");
                                } else {
                                    // Failure re-enables sending and shows the server error, or a
                                    // generic retry message when the error is empty.
                                    canGetCode = true;
                                    if (!httpResult.getData().error.equals(""))
                                        ToastUtils.showMessage(CheckMobileActivity.this, httpResult.getData().error);
                                    else
                                        ToastUtils.showMessage(CheckMobileActivity.this, "验证码发送失败,请稍后重试");
                                }
                            }
                        } else {
                            // A non-200 reply re-enables sending without a message.
                            canGetCode = true;
                        }
                    }
                });
    }

    /**
     * Builds a new dialog on each call and stores it in captChaDialogView; the type string picks
     * which request the dialog's captcha is replayed into.
     */
    private void showNoticeDialogCustom(final String type) {
        captChaDialogView = new CaptChaDialogView(aty);
        captChaDialogView.setTitle("安全验证");
        captChaDialogView.setMessgae("手机号使用频繁,请先验证");
        captChaDialogView.setOkStr("验证");
        captChaDialogView.setCancelStr("取消");
        captChaDialogView
                .setDialogClickCallBack(new CaptChaDialogView.DialogClickCallBack() {
                    @Override
                    public void ok(View v, String Captcha) {
                        captcha = Captcha;
                        if(type.equals("6"))
                        {
                            sendactivation(mobile,Captcha);
                        }
                        else if(type.equals("2"))
                        {
                            sendActivationCodeForAccount(mobile, "202",Captcha);
                        }
                        else if(type.equals("7"))
                        {
                            if (updatePassword != null) {
                                check(edt_activation.getText().toString(), "202",Captcha);
                            } else {
                                check(edt_activation.getText().toString(), "212",Captcha);
                            }
                        }
                    }

                    @Override
                    public void cancel(View v) {
                        // Only send requests cleared canGetCode, so only they restore it on
                        // cancel; cancelling a check needs no reset.
                        if(type.equals("6") || type.equals("2"))
                        {
                            canGetCode = true;
                        }
                    }
                });
        captChaDialogView.show2();
    }

    @Override
    public void initData() {
        // Both extras come from the starting intent; the mobile extra must be present for the
        // masking below.
        mobile = getIntent().getStringExtra("updateMobile");
        updatePassword = getIntent().getStringExtra("updatePassword");
        String prefix = mobile.substring(0,3);
        // Keeps the first three and the last characters from index 7 on, e.g. "12345678901"
        // becomes "123****8901".
        String maskedMobile = prefix + "****" + mobile.substring(7,mobile.length());
        tv_mMobile.setText("原手机号:" + maskedMobile);
        initTitleView();
        // The submit button starts disabled; onTextChanged enables it once the field has text.
        ll_check_activation.setClickable(false);
        // Empty validation results are ignored; otherwise the request tagged by type is replayed
        // with the new captcha.
        mCaptcha = CaptchaListenerHandler.newCaptcha(this, new CaptchaListenerHandler.CaptchaHandlerListener() {
            @Override
            public void onValidate(String Captcha) {
                if(Captcha.length()>0) {
                    switch (type)
                    {
                        case 6:
                            sendactivation(mobile,Captcha);
                            break;
                        case 2:
                            sendActivationCodeForAccount(mobile, "202", Captcha);
                            break;
                        case 7:
                            if(updatePassword != null)
                                check(edt_activation.getText().toString(), "202",Captcha);
                            else
                                check(edt_activation.getText().toString(), "212",Captcha);
                            break;

                    }
                    // Stored after the replay so later button taps send the same captcha.
                    captcha = Captcha;
                }
            }
        });
    }

    @Override
    public void initWidget() {
        // Focuses the field, uses a phone keypad and registers this activity as the watcher that
        // drives onTextChanged.
        edt_activation.setFocusable(true);
        edt_activation.requestFocus();
        edt_activation.setInputType(InputType.TYPE_CLASS_PHONE);
        edt_activation.addTextChangedListener(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String account = edt_activation.getText().toString();
        // With text, the clear icon and its label appear and the submit button is clickable at
        // full alpha; when empty they hide and the button is disabled at half alpha.
        if (edt_activation.length() > 0) {
            iv_activation_clear.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_iv_activation_clear_word).setVisibility(View.VISIBLE);
        } else {
            iv_activation_clear.setVisibility(View.GONE);
            findViewById(R.id.tv_iv_activation_clear_word).setVisibility(View.GONE);
        }

        if (edt_activation.length() > 0) {
            ll_check_activation.setClickable(true);
            tv_check_activation.setAlpha(1.0f);
            ll_check_activation.setAlpha(1.0f);
        } else {
            ll_check_activation.setClickable(false);
            tv_check_activation.setAlpha(0.5f);
            ll_check_activation.setAlpha(0.5f);
        }
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_check_mobile);
    }

    /**
     * Receives taps on the views bound with click = true.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.iv_activation_clear:
                edt_activation.setText("");
                break;
            // Submits the typed code with the flow's code and the last stored captcha.
            case R.id.ll_check_activation:
                String Mobile = edt_activation.getText().toString();
                if (updatePassword != null) {
                    check(Mobile, "202",captcha);
                } else {
                    check(Mobile, "212",captcha);
                }
                break;
            case R.id.ll_sendcode:
                // The flag is cleared before the request, so taps during the network call or the
                // countdown are ignored; FastClickUtils filters rapid double taps.
                if (canGetCode && !FastClickUtils.isFastDoubleClick()) {
                    canGetCode = false;
                    if (updatePassword != null) {
                        sendActivationCodeForAccount(mobile, "202",captcha);
                    }else {
                        sendactivation(mobile,captcha);
                    }
                }
                break;
        }
    }

    /**
     * Mirrors sendactivation for the password flow, but its reply type is RegisterResultInfo, its
     * captcha tag is 2 and its result is compared as the string "true".
     */
    protected void sendActivationCodeForAccount(String mobile , String type , String Captcha) {
        UserManager.getInstance().userActivation_send_hasaccount(mobile, type,Captcha,
                new HttpPostListener<RegisterResultInfo>() {
                    @Override
                    public void onResult(int code,
                                         HttpResult<RegisterResultInfo> model) {
                        if (code == 200) {
                            if (!model.getData().needCaptcha.equals("")) {
                                if (!captcha(2)) {
                                    if (model.getData().needCaptcha.equals("true")) {
                                        showNoticeDialogCustom("2");
                                    } else {
                                        captChaDialogView.getTip().setVisibility(View.VISIBLE);
                                    }
                                    captChaDialogView.getEdt().getText().clear();
                                    captChaDialogView.getTip().setText(model.getData().error);
                                    captChaDialogView.getCaptchaImg();
                                }
                            } else {
                                if (captChaDialogView != null) {
                                    captChaDialogView.disMiss();
                                }
                                if (model.getData().result.equals("true")) {
                                    myCount = new MyCount(60000, 1000);
                                    myCount.start();
                                    tv_sendcode_time.setVisibility(View.VISIBLE);
                                    tv_sendcode_time.setTextColor(getResources().getColor(R.color.text_999));
                                    tv_sendcode_content.setTextColor(getResources().getColor(R.color.text_999));
                                    tv_sendcode_content.setText("后重新发送");
                                    ToastUtils.showMessage(aty, "验证码发送成功");
                                } else {
                                    canGetCode = true;
                                    ToastUtils.showMessage(aty, model.getData().error);
                                }
                            }
                        } else {
                            // Unlike sendactivation, a non-200 reply here also shows a failure
                            // toast.
                            canGetCode = true;
                            ToastUtils.showMessage(aty, "验证码发送失败");
                        }
                    }
                });
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Cancels the countdown so no tick or finish callback updates views after the screen is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        if (myCount != null) {
            myCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * Inner class so the callbacks can reach the send views and canGetCode.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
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
            // Integer division drops the remainder, e.g. 42500 ms left shows "42s".
            tv_sendcode_time.setText((int)(millisUntilFinished / 1000) + "s");
        }
    }
}
