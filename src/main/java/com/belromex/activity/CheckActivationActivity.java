/*
 * Screen where the user types an SMS code and submits it for one of three flows. initData reads
 * the "forget", "updateMobile", "mobile" and "captcha" extras and wires the views. It also starts
 * a 60 second MyCount that keeps the resend button disabled until onFinish. Submitting calls
 * checkMobile when updateMobile is set, which saves the new number on success. Otherwise it calls
 * submitActivationCode, which may drive a captcha dialog, or opens SetPasswordActivity when the
 * server accepts the code. Resending restarts the countdown and picks a send request from data and
 * updateMobile. The text watcher enables submit only while the field has text.
 */
package com.belromex.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.bean.RegisterResultInfo;
import com.belromex.data.ResultDate;
import com.belromex.manager.ActivityCollector;
import com.belromex.manager.UserManager;
import com.belromex.tools.DataUtil;
import com.belromex.view.TitleBar;
import com.belromex.widget.CaptChaDialogView;

import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.ToastUtil;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;

/**
 * 验证(获取)短信验证码
 */
public class CheckActivationActivity extends SwipeBackActivity implements View.OnClickListener, TextWatcher {
    private LinearLayout llayout_checkactivation;
    /**
     * Read from the intent in initData and sent with every send and check request.
     */
    private String mobile;
    /**
     * Value of the "forget" extra; equal to "forget" selects the forgot-password title, bundle
     * entries and resend call.
     */
    private String data;
    private TitleBar check_activation_title;
    private EditText edt_activation;
    private ImageView iv_activation_clear;
    private LinearLayout layout_resendcode;
    private TextView tv_code_content;
    private TextView tv_check_activation;
    private TextView tv_code_time;
    @BindView(id = R.id.tv_mMobile)
    private TextView tv_mMobile;
    private CaptChaDialogView captChaDialogView;
    /**
     * Only checked for null; non-null selects the new-mobile flow for the title, submit and
     * resend.
     */
    private String updateMobile;
    /**
     * Starts as "" and is replaced only by a non-null "captcha" extra, so it is never null and is
     * always put into the bundle for SetPasswordActivity.
     */
    private String captcha = "";
    /**
     * Replaced by a new timer on each resend; onDestroy cancels whichever instance is current.
     */
    private MyCount myCount;

    /**
     * Sends the typed code with the mobile, type "212" and an empty fourth argument. On success it
     * stores the mobile and navigates back through ActivityCollector; a non-200 state shows
     * nothing.
     */
    private void checkMobile() {
        String activation = ((EditText) findViewById(R.id.edt_activation)).getText().toString();
        UserManager.getInstance().updatebyorigin(activation, mobile,
                "212", "", new HttpPostListener<ResultDate>() {
                    @Override
                    public void onResult(int stateCode, HttpResult<ResultDate> response) {
                        if (stateCode == 200) {
                            if (response.getData().result) {
                                ToastUtils.showMessage(aty, "手机号修改成功");
                                DataUtil.setMobile(mobile);
                                ActivityCollector.backtoAccountannSecurity();
                            } else {
                                ToastUtils.showMessage(aty, response.getData().error);
                            }
                        }
                    }
                });
    }

    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // 2 is InputMethodManager.HIDE_NOT_ALWAYS, so a keyboard the user opened explicitly
            // stays shown.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 2);
        }
    }


    private void initTitleView() {
        check_activation_title = (TitleBar) findViewById(R.id.check_activation_title);
        // Default title; initData sets a different one for the forget and new-mobile flows after
        // this runs.
        check_activation_title.setBarTitleText("注册");
        check_activation_title.setBarTitleColor(getResources().getColor(R.color.text_333));
        check_activation_title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView imageView) {
                finish();
            }
        });
    }

    /**
     * Requests a new SMS code for the new-mobile flow. The loading dialog is dismissed before the
     * state check, so it closes whatever code comes back.
     */
    private void sendactivation(String type, String captchaID) {
        showCustomDialog(getResources().getString(R.string.loading));
        UserManager.getInstance().sendMobileActivation(
                this.mobile, type, captchaID, new HttpPostListener<ResultDate>() {
                    @Override
                    public void onResult(int stateCode, HttpResult<ResultDate> response) {
                        dismissCustomDialog();
                        if (stateCode == 200) {
                            if (response.getData().result) {
                                ToastUtils.showMessage(CheckActivationActivity.this, "验证码发送成功");
                            } else {
                                ToastUtils.showMessage(CheckActivationActivity.this, response.getData().error);
                            }
                        }
                    }
                });
    }

    private void showNoticeDialogCustom(String type) {
        // A new dialog replaces captChaDialogView on each call; submitActivationCode then clears
        // its input, sets its tip and asks it for a captcha image.
        captChaDialogView = new CaptChaDialogView(aty);
        captChaDialogView.setTitle("安全验证");
        captChaDialogView.setMessgae("手机号使用频繁,请先验证");
        captChaDialogView.setOkStr("确定");
        captChaDialogView.setCancelStr("取消");

        captChaDialogView.setDialogClickCallBack(new CaptChaDialogView.DialogClickCallBack() {

            @Override
            public void ok(View view, String id) {

            }

            @Override
            public void cancel(View view) {
            }
        });
        // Both button callbacks are empty, so this dialog only displays.
        captChaDialogView.show2();
    }

    @Override
    public void initData() {
        data = getIntent().getStringExtra("forget");
        updateMobile = getIntent().getStringExtra("updateMobile");
        llayout_checkactivation = (LinearLayout) findViewById(R.id.llayout_checkactivation);
        llayout_checkactivation.setOnClickListener(this);
        iv_activation_clear = (ImageView) findViewById(R.id.iv_activation_clear);
        iv_activation_clear.setOnClickListener(this);
        tv_check_activation = (TextView) findViewById(R.id.tv_check_activation);
        edt_activation = (EditText) findViewById(R.id.edt_activation);
        layout_resendcode = (LinearLayout) findViewById(R.id.layout_resendcode);
        layout_resendcode.setOnClickListener(this);
        layout_resendcode.setClickable(false);
        tv_code_time = (TextView) findViewById(R.id.tv_code_time);
        tv_code_content = (TextView) findViewById(R.id.tv_code_content);

        edt_activation.setFocusable(true);
        edt_activation.requestFocus();
        // Phone input type brings up a numeric keypad for the code.
        edt_activation.setInputType(InputType.TYPE_CLASS_PHONE);
        edt_activation.addTextChangedListener(this);
        tv_check_activation.setOnClickListener(this);
        initTitleView();
        // 60000 ms counted in 1000 ms ticks; the resend layout stays unclickable until onFinish.
        myCount = new MyCount(60000, 1000);
        myCount.start();
        mobile = getIntent().getStringExtra("mobile");
        if (data != null && data.equals("forget")) {
            check_activation_title.setBarTitleText("校验验证码");
        }
        // Checked after the forget test, so when both extras are present the new-mobile title
        // wins.
        if (updateMobile != null) {
            check_activation_title.setBarTitleText("新手机号验证");
        }
        // The field is empty when the screen opens, so submit starts unclickable until
        // onTextChanged sees text.
        if (edt_activation.getText().toString().equals("")) {
            tv_check_activation.setClickable(false);
        }
        String newcaptcha = getIntent().getStringExtra("captcha");
        if (newcaptcha != null) {
            this.captcha = newcaptcha;
        }
    }

    /**
     * The code is read straight from the field and sent with the mobile and the given type. A
     * non-empty needCaptcha means the server wants a captcha, and an empty one means the code
     * itself was judged.
     */
    protected void submitActivationCode(String type) {
        String activation = ((EditText) findViewById(R.id.edt_activation)).getText().toString();
        showCustomDialog(getResources().getString(R.string.loading));
        UserManager.getInstance().userCheckActivation(
                activation, this.mobile, type, new HttpPostListener<RegisterResultInfo>() {
                    @Override
                    public void onResult(int stateCode, HttpResult<RegisterResultInfo> response) {
                        dismissCustomDialog();
                        if (stateCode == 200) {
                            if (!response.getData().needCaptcha.equals("")) {
                                // "true" opens a fresh captcha dialog; any other non-empty value
                                // reuses the open dialog and only shows its tip.
                                if (response.getData().needCaptcha.equals("true")) {
                                    showNoticeDialogCustom("7");
                                } else {
                                    captChaDialogView.getTip().setVisibility(View.VISIBLE);
                                }
                                // In both captcha cases the typed captcha is cleared, the server
                                // error becomes the tip and a new captcha image is requested.
                                captChaDialogView.getEdt().getText().clear();
                                captChaDialogView.getTip().setText(response.getData().error);
                                captChaDialogView.getCaptchaImg();
                            } else {
                                // No captcha is needed, so any captcha dialog from an earlier
                                // attempt is closed.
                                if (captChaDialogView != null) {
                                    captChaDialogView.disMiss();
                                }
                                // Here result is the string "true", while the ResultDate calls
                                // test a boolean.
                                if (response.getData().result.equals("true")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("mobile", mobile);
                                    // The forgot-password flow passes the marker and the verified
                                    // code on to SetPasswordActivity.
                                    if (data != null && data.equals("forget")) {
                                        bundle.putString("forget", "forget");
                                        bundle.putString("activation", activation);
                                    }
                                    if (captcha != null) {
                                        bundle.putString("captcha", captcha);
                                    }
                                    showActivity(CheckActivationActivity.this, SetPasswordActivity.class, bundle);
                                } else {
                                    // Any result other than "true" counts as a wrong code.
                                    ToastUtil.getInstance().showToast("验证码不正确,请重新输入");
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Resend for the plain registration flow, type "202" with an empty third argument.
     */
    protected void resendActivationCode() {
        showCustomDialog(getResources().getString(R.string.loading));
        UserManager.getInstance().userActivation_send(
                this.mobile, "202", "", new HttpPostListener<RegisterResultInfo>() {
                    @Override
                    public void onResult(int stateCode,
                                         HttpResult<RegisterResultInfo> response) {
                        dismissCustomDialog();
                        if (stateCode == 200) {
                            if (response.getData().result.equals("true")) {
                                ToastUtil.getInstance().showToast("重新获取成功");
                            } else {
                                ToastUtils.showMessage(CheckActivationActivity.this, response.getData().error);
                            }
                        }
                    }
                });
    }

    /**
     * Runs on every edit and sets the clear icon, its label and the submit button from whether the
     * field is empty.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        edt_activation.getText().toString();
        if (edt_activation.length() > 0) {
            iv_activation_clear.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_iv_activation_clear_word).setVisibility(View.VISIBLE);
        } else {
            iv_activation_clear.setVisibility(View.GONE);
            findViewById(R.id.tv_iv_activation_clear_word).setVisibility(View.GONE);
        }
        // Non-empty text makes submit clickable with a red background and white text; empty text
        // returns it to the disabled colors.
        if (edt_activation.length() > 0) {
            tv_check_activation.setClickable(true);
            tv_check_activation.setTextColor(getResources().getColor(R.color.white));
            tv_check_activation.setBackground(getResources().getDrawable(R.drawable.cart_btn_red));
        } else {
            tv_check_activation.setClickable(false);
            tv_check_activation.setTextColor(getResources().getColor(R.color.text_333));
            tv_check_activation.setBackgroundColor(getResources().getColor(R.color.btn_disabled));
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    /**
     * Countdown for the resend button: onTick shows the whole seconds left and onFinish makes the
     * button red and clickable again.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_code_time.setText("重新获取");
            tv_code_content.setText("验证码");
            tv_code_time.setTextColor(getResources().getColor(R.color.white));
            tv_code_content.setTextColor(getResources().getColor(R.color.white));
            layout_resendcode.setBackground(getResources().getDrawable(R.drawable.cart_btn_red));
            layout_resendcode.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, e.g. 59600 ms shows "59s".
            tv_code_time.setText((int) (millisUntilFinished / 1000) + "s");
        }
    }

    /**
     * Resend for the forgot-password flow, which uses the account-aware send endpoint with the
     * given type.
     */
    protected void resendActivationCodeWithAccount(String type) {
        showCustomDialog(getResources().getString(R.string.loading));
        UserManager.getInstance().userActivation_send_hasaccount(
                this.mobile, type, "", new HttpPostListener<RegisterResultInfo>() {
                    @Override
                    public void onResult(int stateCode,
                                         HttpResult<RegisterResultInfo> response) {
                        dismissCustomDialog();
                        if (stateCode == 200) {
                            if (response.getData().result.equals("true")) {
                                ToastUtil.getInstance().showToast("重新获取成功");
                            } else {
                                ToastUtils.showMessage(CheckActivationActivity.this, response.getData().error);
                            }
                        }
                    }
                });
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_checkactivation);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so onTick and onFinish no longer update views after the activity is
        // destroyed.
        if (myCount != null) {
            myCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            // A tap on the page background hides the keyboard.
            case R.id.llayout_checkactivation:
                hideKeyboard();
                break;
            case R.id.iv_activation_clear:
                edt_activation.setText("");
                break;
            case R.id.tv_check_activation:
                // The new-mobile flow has its own check request; every other flow uses type "202".
                if (updateMobile != null) {
                    checkMobile();
                } else {
                    submitActivationCode("202");
                }
                hideKeyboard();
                break;
            case R.id.layout_resendcode:
                // A fresh 60 second timer is started and the button is grayed out and made
                // unclickable until it finishes.
                myCount = new MyCount(60000, 1000);
                myCount.start();
                tv_code_time.setTextColor(getResources().getColor(R.color.text_333));
                tv_code_content.setTextColor(getResources().getColor(R.color.text_333));
                layout_resendcode.setBackgroundColor(getResources().getColor(R.color.btn_disabled));
                tv_code_content.setText("后重新发送");
                layout_resendcode.setClickable(false);
                // When data is set to any value other than "forget", no request is sent, but the
                // countdown still restarts.
                if (data != null) {
                    if (data.equals("forget")) {
                        resendActivationCodeWithAccount("202");
                    }
                } else if (updateMobile != null) {
                    sendactivation("212", "");
                } else {
                    resendActivationCode();
                }
                break;
            default:
                break;
        }
    }
}
