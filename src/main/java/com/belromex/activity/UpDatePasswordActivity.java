/*
 * Changes the login password by sending the typed password, the activation value from the intent
 * and a captcha token through UserManager.updatePassword. The submit button stays unclickable
 * until the password field has text. When the server's needCaptcha field is not empty, the screen
 * first tries the CaptchaListenerHandler captcha. If that reports false, it shows a
 * CaptChaDialogView instead, and either path resubmits with the code it gets. On success the user
 * is logged out and, after 1.5 seconds, sent home and on to LoginActivity.
 */
package com.belromex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.netease.nis.captcha.Captcha;
import com.belromex.R;
import com.belromex.data.ResultDate;
import com.belromex.handler.CaptchaListenerHandler;
import com.belromex.manager.ActivityCollector;
import com.belromex.manager.UserManager;
import com.belromex.tools.LoginController;
import com.belromex.view.TitleBar;
import com.belromex.widget.CaptChaDialogView;

import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;

/**
 * 1.修改密码
 *
 */
public class UpDatePasswordActivity extends SwipeBackActivity implements TextWatcher {

    @BindView(id = R.id.tv_conform, click = true)
    private TextView tv_conform;// 提交按钮
    @BindView(id = com.quamevik.ymLifeStyle.R.id.password)
    private EditText password;// 输入密码

    @BindView(id = R.id.showpassword, click = true)
    private ImageView showpassword;// 是否显示密码
    @BindView(id = R.id.iv_password_clear, click = true)
    private ImageView iv_password_clear;// 清除密码
    @BindView(id = R.id.title_update_password)
    private TitleBar title_update_password;// 标题
    /**
     * Toggled by the eye button; starts false.
     */
    private Boolean isPasswordVisible = false;// 密码是否显示
    private CaptChaDialogView captChaDialogView;
    /**
     * Marks which flow asked for the captcha; only 8 makes onValidate resubmit the password.
     */
    public int type;
    /**
     * Value of the "activation" intent extra, sent with every update request.
     */
    private String mActivation;

    @Override
    public void initData() {
        Intent intent = getIntent();
        mActivation = intent.getStringExtra("activation");
        // 初始化标题栏
        title_update_password.setBarTitleText("修改登录密码");
        title_update_password.setBarTitleColor(getResources().getColor(
                R.color.text_333));
        title_update_password.setBarClickListener(new TitleBar.TitleBarClickListener() {

            @Override
            public void onLeftImageClick(ImageView v) {
                finish();
            }
        });
        // Stays disabled until onTextChanged sees at least one character.
        tv_conform.setClickable(false);
//		初始化验证码用于二级验证
        String captchaExtra = getIntent().getStringExtra("captcha");
        // A "captcha" extra, when present, becomes the token for the first submit. initCaptcha
        // must run before any response calls captcha(8).
        if (captchaExtra != null)
            captcha = captchaExtra;
        initCaptcha();
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_up_date_password);
    }

    @Override
    public void initWidget() {
        password.addTextChangedListener(this);
    }

    @Override
    public void widgetClick(View v) {

        switch (v.getId()) {
            case R.id.tv_conform:
                // Submits with the stored token, which may be empty, the intent extra, or a value
                // from an earlier validation.
                updatePassword("202", captcha);
                break;
            case R.id.iv_password_clear:
                password.setText("");
                break;
            case R.id.showpassword:
                // When the flag is true, the text is shown unmasked, the eye icon is set to open
                // and the flag is cleared. When it is false, the text is masked, the icon is set
                // to closed and the flag is set. Because the flag starts false, the first tap
                // masks the text.
                if (isPasswordVisible) {
                    password.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    showpassword.setImageResource(R.mipmap.password_eye_open);
                    TextViewCompat.setTextAppearance((TextView) findViewById(R.id.tv_showpassword_word), R.style.ArtWord);
                    isPasswordVisible = false;
                } else {
                    password.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    showpassword.setImageResource(R.mipmap.password_eye_close);
                    TextViewCompat.setTextAppearance((TextView) findViewById(R.id.tv_showpassword_word), R.style.ArtWord_Dark);
                    isPasswordVisible = true;
                }
                // Puts the cursor back at the end of the text after the transformation changes.
                Editable etable = password.getText();
                if (etable instanceof Spannable) {
                    Selection.setSelection(etable, etable.length());
                }
                break;

            default:
                break;
        }

    }

    //验证码
    private Captcha mCaptcha = null;
    /**
     * Latest captcha token: empty, the intent extra, or the last non-empty value from onValidate.
     */
    private String captcha = "";

    private void initCaptcha() {
        mCaptcha = CaptchaListenerHandler.newCaptcha(UpDatePasswordActivity.this, new CaptchaListenerHandler.CaptchaHandlerListener() {
            @Override
            public void onValidate(String s) {
                // Empty results are ignored. A non-empty token is resubmitted at once when type is
                // 8, and it is kept for later submits.
                if (s.length() > 0) {
                    if (type == 8) {
                        updatePassword("202", s);
                    }
                    captcha = s;
                }
            }
        });
    }

    /**
     * Records type before starting the captcha so that onValidate knows which request to repeat.
     * The returned flag decides whether the dialog fallback is used.
     */
    private boolean captcha(int type) {
        this.type = type;
        return CaptchaListenerHandler.captcha(mCaptcha);
    }
    private void showNoticeDialogCustom(String type) {
        // A new dialog is built on each call. Its OK button resubmits with the code typed into it
        // when type is "8".
        captChaDialogView = new CaptChaDialogView(aty);
        captChaDialogView.setTitle("安全验证");
        captChaDialogView.setMessgae("手机号使用频繁,请先验证");
        captChaDialogView.setOkStr("验证");
        captChaDialogView.setCancelStr("取消");
        captChaDialogView.setDialogClickCallBack(new CaptChaDialogView.DialogClickCallBack() {
            @Override
            public void ok(View v, String s) {
                if (type.equals("8")) {
                    updatePassword("202", s);
                }
            }

            @Override
            public void cancel(View v) {
            }
        });
        captChaDialogView.show2();
    }
    //修改登录密码

    private void updatePassword(String status, String captchaid) {
        // Reads the password field at send time, so edits made after this point are not part of
        // the request.
        final String registered = password.getText().toString();
        UserManager.getInstance().updatePassword(registered, mActivation, status, captchaid, new HttpPostListener<ResultDate>() {
            @Override
            public void onResult(int statusCode, HttpResult<ResultDate> result) {
                if (statusCode == 200) {
                    // A non-empty needCaptcha sends the flow into captcha handling; only an empty
                    // value reaches the success or error branch below.
                    if (!result.getData().needCaptcha.equals("")) {
                        if (!captcha(8)) {
                            // "true" opens a fresh dialog. Any other non-empty value reuses the
                            // dialog from an earlier call and shows its tip, so that path expects
                            // captChaDialogView to already exist. In both cases the input is
                            // cleared, the server error is shown and a new captcha image is
                            // requested.
                            if (result.getData().needCaptcha.equals("true")) {
                                showNoticeDialogCustom("8");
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
                        // On success the user is logged out right away. 1500 ms later the stack is
                        // sent home and LoginActivity opens with go_main and login_out set.
                        // Otherwise the server's error text is shown.
                        if (result.getData().result) {
                            ToastUtils.showMessage(aty, "设置成功,请重新登录");
                            LoginController.loginout(UpDatePasswordActivity.this.aty);
                            final Bundle p = new Bundle();
                            p.putString("go_main", "go_main");
                            p.putString("login_out", "login_out");
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    ActivityCollector.toHomeActivity();
                                    showActivity(aty, LoginActivity.class, p);
                                }
                            }, 1500);
                        } else {
                            ToastUtils.showMessage(UpDatePasswordActivity.this, result.getData().error);

                        }
                    }
                }
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String password1 = password.getText().toString();

        // The clear button, its label, and the submit button's look and clickability all follow
        // whether the field is empty.
        if (password.length() > 0) {
            iv_password_clear.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_iv_password_clear_word).setVisibility(View.VISIBLE);
        } else {
            iv_password_clear.setVisibility(View.GONE);
            findViewById(R.id.tv_iv_password_clear_word).setVisibility(View.GONE);
        }
        // 如果密码已填写
        if (password.length() > 0) {
            tv_conform.setClickable(true);
            tv_conform.setTextColor(getResources().getColor(R.color.white));
            tv_conform.setBackground(getResources().getDrawable(R.drawable.cart_btn_red));
        } else {
            tv_conform.setClickable(false);
            tv_conform.setTextColor(getResources().getColor(R.color.text_333));
            tv_conform.setBackgroundColor(getResources().getColor(R.color.btn_disabled));
        }

    }

}
