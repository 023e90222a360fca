/*
 * Binds a WeChat login to a phone number by registering a new account: the user types a nickname,
 * an SMS code and a password, and the phone number comes in through the launching Intent. Tapping
 * register calls verifyCode, which asks the server to check the code; only on success does
 * submitRegistration validate the nickname and password locally and send the bind request. A
 * successful bind marks the user as logged in, then either shows the red-bag overlay (filled in by
 * getRedBag) or opens ResuccessActivity directly; closing the overlay opens the same screen. The
 * activity is its own TextWatcher on the code and password fields, stripping Chinese characters
 * and updating the clear icons and register button. A static self reference, set in initData and
 * cleared in onDestroy, is used to show the loading dialog during requests.
 */
package com.belromex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.quamevik.ymLifeStyle.R;
import com.belromex.bean.RedBagInfo;
import com.belromex.bean.RegisterResultInfo;
import com.belromex.bean.WxBindResultInfo;
import com.belromex.manager.UserManager;
import com.belromex.tools.DataUtil;
import com.belromex.view.TitleBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.ToastUtil;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 微信登陆绑定手机账号
 */
@Deprecated
public class BindWithRegisterActivity extends SwipeBackActivity implements TextWatcher {

    /**
     * Views of the red-bag overlay shown after a bind that earns one; taps on the cancel icon, the
     * overlay and the confirm text are handled in widgetClick, and getRedBag fills the caption,
     * button text and background.
     */
    @BindView(id=R.id.iv_redbag_cancel,click = true)
    private ImageView iv_redbag_cancel;

    @BindView(id= R.id.iv_redbag_background,click = true)
    private ImageView iv_redbag_background;

    @BindView(id= R.id.ll_redbag,click = true)
    private LinearLayout ll_redbag;

    @BindView(id= R.id.tv_redbag_amount)
    private TextView tv_redbag_amount;

    @BindView(id= R.id.tv_redbag_caption)
    private TextView tv_redbag_caption;

    @BindView(id= R.id.tv_redbag_conform,click = true)
    private TextView tv_redbag_conform;

    /**
     * Runs only after verifyCode gets a "true" from the server. It checks the nickname with
     * checkYtxUsername(…, 4, 16), then the password with isPassword, and only if both pass sends
     * nickname, WeChat union id, phone, password and code to the server.
     */
    protected void submitRegistration() {
        String password = edit_bind_password.getText().toString();
        String avalidate = edit_bind_avalidate.getText().toString();
        String nickname = edit_bind_name.getText().toString();
        //判断是否合乎规范
        if (checkYtxUsername(edit_bind_name.getText().toString(),4,16)) {
            boolean ispassword = isPassword(password);
            //判断密码是否符合规范
            if (ispassword) {
                // The union id is read from DataUtil at submit time, so it must have been stored
                // by the WeChat login step before this screen is used.
                String wxUnionId = DataUtil.getWxUnionId();
                bindWithRegisterActivity.showCustomDialog(bindWithRegisterActivity.getResources().getString(com.belromex.R.string.loading));
                //向服务器发送请求进行注册
                UserManager.getInstance().userWxBindNew(nickname, wxUnionId,
                        mobile, password, avalidate, new HttpPostListener<WxBindResultInfo>() {
                            @Override
                            public void onResult(int statusCode, HttpResult<WxBindResultInfo> result) {
                                BindWithRegisterActivity.this.dismissCustomDialog();
                                // For any status other than 200 the dialog is closed and nothing
                                // else happens, so the user gets no message.
                                if (statusCode == 200) {
                                    if (result.getData().result) {
                                        //设置已经登录状态
                                        DataUtil.setLoginstatus(1);
                                        // Login status is already set before this branch, so both
                                        // paths continue as a logged-in user; only the red-bag
                                        // path waits for a tap on the overlay before moving on.
                                        final boolean redbag = result.getData().redBag;
                                        double redBagAmount = result.getData().redBagAmount;
                                        if(redbag) {
                                            tv_redbag_amount.setText(StringUtils.formatPrice(redBagAmount));
                                            ll_redbag.setVisibility(View.VISIBLE);
                                            getRedBag();
                                        }else{
                                            ToastUtil.getInstance().showToast("帐号注册成功");
                                            Bundle bundle = new Bundle();
                                            bundle.putString("wx_bind","wx_bind");
                                            showActivity(BindWithRegisterActivity.this,ResuccessActivity.class,bundle);
                                        }
                                        Log.e("wxresult", "11111111");
                                    } else {
                                        //将相应的错误返回给用户
                                        ToastUtil.getInstance().showToast(result.getData().error);
                                    }
                                }
                            }
                        });
            } else {
                ToastUtil.getInstance().showToast("密码必须是6-20位英文字母、数字或者字符");
            }

        } else {
            // These flags were just set by the checkYtxUsername call above, and only the first
            // failing rule is reported, in the order length, first character, allowed characters.
            if(!isLengthOk) {
                ToastUtils.showMessage(this, "用户名长度必须在4-16个字符之间,一个汉字是两个字符");
            }else {
                if (!isHeadOk) {
                    ToastUtils.showMessage(this, "用户名仅支持中文或者英文字母开头");
                } else {
                    if (!isRegrexOk) {
                        ToastUtils.showMessage(this, "用户名仅支持中文、英文、数字、“_”的组合");
                    }
                }
            }
        }
    }

    //验证验证码
    protected void verifyCode(String type) {
        // Shows the shared loading dialog, then asks the server to check the typed code for this
        // phone and type; registration follows only from the callback.
        String avalidate = edit_bind_avalidate.getText().toString();
        bindWithRegisterActivity.showCustomDialog(bindWithRegisterActivity.getResources().getString(com.belromex.R.string.loading));
        UserManager.getInstance().userCheckActivation(avalidate, mobile, type, new HttpPostListener<RegisterResultInfo>() {
            @Override
            public void onResult(int statusCode, HttpResult<RegisterResultInfo> result) {
                BindWithRegisterActivity.this.dismissCustomDialog();
                if (statusCode == 200) {
                    String resultstr = result.getData().result;
                    // Only the exact string "true" counts as success; any other value shows a
                    // failure toast.
                    if (resultstr.equals("true")) {
                        //向服务器发送请求进行注册
                        submitRegistration();
                    } else {
                        ToastUtil.getInstance().showToast("验证码验证失败");
                    }
                }
            }
        });
    }

    /**
     * The three input fields are found in initData. The watcher is attached to the code and
     * password fields only, not to the name field.
     */
    private EditText edit_bind_avalidate, edit_bind_name,edit_bind_password;
    /**
     * Static handle to the current screen, used to show the loading dialog; onDestroy clears it
     * only if it still points to this instance.
     */
    public static BindWithRegisterActivity bindWithRegisterActivity;
    private CountDownTimer resendTimer;
    /**
     * Toggled on each tap of the eye icon in widgetClick; it starts false, so the first tap
     * applies the masking transformation and the closed-eye icon.
     */
    private Boolean isPasswordVisible = false;
    private LinearLayout layout_resendcode;
    private TextView tv_code_time, tv_code_content;
    /**
     * Phone number taken from the "mobile" Intent extra in initData; it is sent with every request
     * and masked in initWidget.
     */
    private String mobile;
    private TextView tv_wxregister,tv_bind_register;
    private ImageView iv_nickname_clear, iv_avalidate_clear, iv_password_clear;
    private LinearLayout llayout_bindwithmobile;
    private ImageView showpassword;
    private TitleBar registerTitle;

    /**
     * Shared results of the last checkYtxUsername call; every call overwrites all three, and
     * submitRegistration reads them to choose its error message.
     */
    private static boolean isLengthOk; // 判断用户名长度是否在4-16之间
    private static boolean isHeadOk; // 判断用户名是否是以中文或者字母开头
    private static boolean isRegrexOk; // 用户名匹配正则表达式

    /*用户名匹配规则：
    * 以中文或者字母开头，之后只可以使用中文、英文、数字、下划线，
    * 总长度4-16个字符之间，一个汉字默认是两个字符*/
    public static boolean checkYtxUsername(String username, int min, int max) {
        // 用来识别传入参数中包含的汉字的个数
        Integer chineseCount = 0;
        // Counts characters in the basic CJK range so that each one can be weighed as two
        // characters in the length limits.
        String chineseExp = "[\u4e00-\u9fa5]";
        Pattern chinesePatt = Pattern.compile(chineseExp);
        Matcher chineseMatcher = chinesePatt.matcher(username);
        while (chineseMatcher.find()) {
            chineseCount ++;
        }
        // 掐头去尾，最长以及最短的限制
        Integer min1 = min - chineseCount - 1 >= 0 ? min - chineseCount - 1 : 0;
        Integer max1 = max - chineseCount - 1 >= 0 ? max - chineseCount - 1 : max;

        // 判断上述匹配情况的开关
        isLengthOk = username.length() + chineseCount >= min
                && username.length() + chineseCount <= max;
        // The class covers the first character and the quantifier the rest, so Chinese characters
        // shrink both bounds. Example with min 4, max 16 and "ab中c": one Chinese character gives
        // {2,14}, the string has 3 after its first character, and the length check sees 4 + 1 = 5,
        // so both pass. If the count makes the upper bound negative, max is used instead.
        String regexExp = "^[A-Za-z\u4e00-\u9fa5][A-Za-z0-9\u4e00-\u9fa5_]{" + min1 + "," + max1 + "}$";
        isRegrexOk = startCheck(regexExp,username);
        String headExp = "^[A-Za-z\u4e00-\u9fa5].*";
        isHeadOk = startCheck(headExp,username);

        // All three checks run on every call even when an earlier one fails, so every flag is
        // current for the error message.
        return isLengthOk && isRegrexOk && isHeadOk;
    }

    /*判断字符串是否符合正则表达式*/
    public static boolean startCheck(String exp,String toMatch){
        // matches() requires the whole string to fit the pattern, not just a part of it.
        Pattern patt = Pattern.compile(exp);
        Matcher matcher = patt.matcher(toMatch);
        boolean rs = matcher.matches();
        System.out.println(rs + "---");
        return rs;
    }

    public static boolean isPassword(String password) {
        // Accepts 6 to 20 of any characters except line terminators; no character classes are
        // enforced here.
        String str = "^.{6,20}$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(password);
        System.out.println(m.matches() + "---");
        return m.matches();
    }


    /*输入内容含有汉字时删除最后一个字符*/
    @Override
    public void afterTextChanged(Editable s) {
        // This watcher is attached to the code and password fields. Any Chinese character found
        // is removed. Editing inside afterTextChanged fires the watcher again, so this repeats
        // until no Chinese character is left.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(s.toString());
        if(m.find()){
            s.delete(m.start(), m.end());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void initData() {
        super.initData();
        // The loading dialog is shown through this static reference.
        // It must be set before any request starts.
        bindWithRegisterActivity = this;
        // The static reference is set before any view setup, so the dialog is reachable once a
        // request can start.
        initTitleView();
        showpassword = (ImageView) findViewById(com.belromex.R.id.showpassword);
        showpassword.setOnClickListener(this);
        llayout_bindwithmobile = (LinearLayout) findViewById(com.belromex.R.id.llayout_bindwithmobile);
        llayout_bindwithmobile.setOnClickListener(this);
        iv_password_clear = (ImageView) findViewById(com.belromex.R.id.iv_password_clear);
        iv_password_clear.setOnClickListener(this);
        iv_nickname_clear = (ImageView) findViewById(com.belromex.R.id.iv_nickname_clear);
        iv_nickname_clear.setOnClickListener(this);
        iv_avalidate_clear = (ImageView) findViewById(com.belromex.R.id.iv_avalidate_clear);
        iv_avalidate_clear.setOnClickListener(this);
        tv_wxregister = (TextView) findViewById(com.belromex.R.id.tv_wxregister);
        tv_bind_register = (TextView) findViewById(com.belromex.R.id.tv_bind_register);
        tv_bind_register.setOnClickListener(this);
        edit_bind_name = (EditText) findViewById(com.belromex.R.id.edit_nickname);
        edit_bind_avalidate = (EditText) findViewById(com.belromex.R.id.edit_bind_avalidate);
        edit_bind_password = (EditText) findViewById(com.belromex.R.id.edit_bind_password);
        // The watcher's onTextChanged refreshes the clear icons for all three fields, but only
        // edits to these two fields trigger it.
        edit_bind_avalidate.addTextChangedListener(this);
        edit_bind_password.addTextChangedListener(this);
        edit_bind_password.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
//            禁止剪切复制粘贴
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        edit_bind_password.setImeOptions(268435456);//IME_FLAG_NO_EXTRACT_UI

        Intent intent = getIntent();
        mobile = intent.getStringExtra("mobile");

        // The register button starts unclickable while either the code or the password is empty;
        // onTextChanged turns it on once both have text.
        if (edit_bind_avalidate.getText().toString().equals("")) {
            tv_bind_register.setClickable(false);
        }
        if (edit_bind_password.getText().toString().equals("")){
            tv_bind_register.setClickable(false);
        }
        // The code field uses the phone keypad, so the SMS code is entered as digits and symbols.
        edit_bind_avalidate.setInputType(InputType.TYPE_CLASS_PHONE);
        //重新验证
        layout_resendcode = (LinearLayout) findViewById(com.belromex.R.id.layout_resendcode);
        layout_resendcode.setOnClickListener(this);
        tv_code_time = (TextView) findViewById(com.belromex.R.id.tv_code_time);
        tv_code_content = (TextView) findViewById(com.belromex.R.id.tv_code_content);

    }

    //再次发送短信调用
    private void sendAvalidate() {
        bindWithRegisterActivity.showCustomDialog(bindWithRegisterActivity.getResources().getString(com.belromex.R.string.loading));
        // Asks the server to send a new SMS code to the same phone using type "1", the same type
        // verifyCode is called with for this screen.
        UserManager.getInstance().userActivation_send(mobile, "1", "", new HttpPostListener<RegisterResultInfo>() {
            @Override
            public void onResult(int statusCode, HttpResult<RegisterResultInfo> result) {
                BindWithRegisterActivity.this.dismissCustomDialog();
                if (statusCode == 200) {
                    String result1 = result.getData().result;
                    if (result1.equals("true")) {
                        ToastUtil.getInstance().showToast("验证码发送成功");
                    } else {
                        ToastUtil.getInstance().showToast("验证码发送失败");
                    }
                }
            }
        });
    }
    /**
     * Countdown for the resend button. It is created with 60 seconds and a 1-second tick in
     * widgetClick, and onFinish turns the button back to red and clickable.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_code_time.setText("重新获取");
            tv_code_content.setText("验证码");
            tv_code_time.setTextColor(getResources().getColor(com.belromex.R.color.white));
            tv_code_content.setTextColor(getResources().getColor(com.belromex.R.color.white));
            layout_resendcode.setBackground(getResources().getDrawable(com.belromex.R.drawable.cart_btn_red));
            layout_resendcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, rounded down; for example, 59,400 ms left shows "59s".
            tv_code_time.setText((int) (millisUntilFinished / 1000) + "s");
        }
    }

    private void initTitleView() {
        registerTitle = (TitleBar) findViewById(com.belromex.R.id.bind_register_title);
        registerTitle.setBarTitleText("注册");
        registerTitle.setBarTitleColor(getResources().getColor(com.belromex.R.color.text_333));
        registerTitle.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView leftImage) {
                BindWithRegisterActivity.this.finish();
            }
        });
    }

    @Override
    public void initWidget() {
        // Expects a phone number of at least 7 characters; for example, "12345678901" is shown as
        // "123****8901", keeping the first three and last four digits.
        String mobilestart = mobile.substring(0, 3);
        String mobileend = mobile.substring(7, mobile.length());
        String mobile1 = mobilestart + "****" + mobileend;
        tv_wxregister.setText("手机号:" + mobile1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a running countdown so its callbacks do not update views after the screen is
        // gone.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        // The check keeps a newer instance's reference in place if this older one is destroyed
        // later.
        if (bindWithRegisterActivity == this) {
            bindWithRegisterActivity = null;
        }
    }

    @Override
    public void setRootView() {
        setContentView(com.belromex.R.layout.activity_bind_register);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {

            /*帐号注册成功*/
            case R.id.iv_redbag_cancel:
            case R.id.tv_redbag_conform:
            case R.id.ll_redbag:
                // Any tap on the red-bag overlay ends the flow the same way as a bind without a
                // red bag: a toast, then ResuccessActivity with the "wx_bind" extra.
                ToastUtil.getInstance().showToast("帐号注册成功");
                Bundle bundle = new Bundle();
                bundle.putString("wx_bind","wx_bind");
                showActivity(this,ResuccessActivity.class,bundle);
                ll_redbag.setVisibility(View.GONE);
                break;

            case com.belromex.R.id.llayout_bindwithmobile:
                hideKeyboard();
                break;
            //控制密码显示和隐藏
            case com.belromex.R.id.showpassword:
                // The flag is read before it is flipped, so each tap switches between the
                // plain-text and masked transformation and updates the eye icon to match.
                if (isPasswordVisible) {
                    //显示密码
                    edit_bind_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showpassword.setImageResource(com.belromex.R.mipmap.password_eye_open);
                    isPasswordVisible = false;
                } else {
                    //隐藏密码
                    edit_bind_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showpassword.setImageResource(com.belromex.R.mipmap.password_eye_close);
                    isPasswordVisible = true;
                }
                // Places the cursor after the last character once the transformation changes, so
                // typing goes on at the end.
                Editable etable = edit_bind_password.getText();
                if (etable != null) {
                    Selection.setSelection(etable, etable.length());
                }

                break;
            case com.belromex.R.id.iv_nickname_clear:
                edit_bind_name.setText("");
                break;
            case com.belromex.R.id.iv_avalidate_clear:
                edit_bind_avalidate.setText("");
                break;
            case com.belromex.R.id.iv_password_clear:
                edit_bind_password.setText("");
                break;
            case com.belromex.R.id.tv_bind_register:
                // Registering always starts with the server code check; submitRegistration is
                // reached only from its callback.
                verifyCode("1");
                break;
            case com.belromex.R.id.layout_resendcode:
                // Starts the 60-second countdown and greys out and disables the resend button
                // before the SMS request is sent, so repeated taps cannot send more requests until
                // onFinish runs.
                resendTimer = new MyCount(60000, 1000).start();
                tv_code_time.setTextColor(getResources().getColor(com.belromex.R.color.text_333));
                tv_code_content.setTextColor(getResources().getColor(com.belromex.R.color.text_333));
                layout_resendcode.setBackgroundColor(getResources().getColor(com.belromex.R.color.btn_disabled));
                tv_code_content.setText("后重新发送");
                layout_resendcode.setClickable(false);
                sendAvalidate();
                break;
        }

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit of the code or password field and rebuilds the UI from the current
        // lengths of all three fields, not from the arguments.
        edit_bind_avalidate.getText().toString();
        if (edit_bind_avalidate.length() > 0) {
            iv_avalidate_clear.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_iv_avalidate_clear_word).setVisibility(View.VISIBLE);
        } else {
            iv_avalidate_clear.setVisibility(View.GONE);
            findViewById(R.id.tv_iv_avalidate_clear_word).setVisibility(View.GONE);
        }
        if (edit_bind_password.length() > 0) {
            iv_password_clear.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_iv_password_clear_word).setVisibility(View.VISIBLE);
        } else {
            iv_password_clear.setVisibility(View.GONE);
            findViewById(R.id.tv_iv_password_clear_word).setVisibility(View.GONE);
        }
        if (edit_bind_name.length() > 0) {
            iv_nickname_clear.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_iv_nickname_clear_word).setVisibility(View.VISIBLE);
        } else {
            iv_nickname_clear.setVisibility(View.GONE);
            findViewById(R.id.tv_iv_nickname_clear_word).setVisibility(View.GONE);
        }

        // Registration is enabled only when both the code and the password have text; the nickname
        // is not required here and is checked in submitRegistration.
        if(edit_bind_avalidate.length()>0&&edit_bind_password.length()>0){
            tv_bind_register.setClickable(true);
            tv_bind_register.setTextColor(getResources().getColor(com.belromex.R.color.white));
            tv_bind_register.setBackground(getResources().getDrawable(com.belromex.R.drawable.cart_btn_red));
        }else{
            tv_bind_register.setClickable(false);
            tv_bind_register.setTextColor(getResources().getColor(com.belromex.R.color.text_333));
            tv_bind_register.setBackgroundColor(getResources().getColor(com.belromex.R.color.btn_disabled));
        }
    }

    /**
     * 通过点击事件隐藏键盘
     */
    private void hideKeyboard() {
        // Only hides the keyboard when some view has focus, since the window token comes from that
        // view.
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

//  获取红包信息
    private void getRedBag(){
        // Fetches the red-bag display data after a bind that returned a red bag; any status other
        // than 200 leaves the overlay as it is.
        UserManager.getInstance().getRedBag(new HttpPostListener<RedBagInfo>() {
            @Override
            public void onResult(int statusCode, HttpResult<RedBagInfo> result) {
                if(statusCode==200){
                    RedBagInfo data = result.getData();
                    // Null fields keep whatever the layout already shows.
                    if(data.buttonName!=null){
                        tv_redbag_conform.setText(data.buttonName);
                    }
                    if(data.caption!=null){
                        tv_redbag_caption.setText(data.caption);
                    }
                    if(data.pic!=null){
                        // RGB_565 uses two bytes per pixel instead of four, and the placeholder
                        // drawable is shown while loading and on failure.
                        Picasso.with(aty)
                                .load(data.pic)
                                .config(Bitmap.Config.RGB_565)
                                .placeholder(com.belromex.R.mipmap.pic_zhanwei)
                                .error(com.belromex.R.mipmap.pic_zhanwei)
                                .into(iv_redbag_background);
                    }
                }
            }
        });
    }

}
