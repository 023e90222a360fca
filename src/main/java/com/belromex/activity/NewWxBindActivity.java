/*
 * Binds a phone number to the account identified by DataUtil.getWxUnionId: the user enters a
 * number, requests an SMS code, confirms it, and the screen then logs in through userQuickLogin.
 * Requesting a code first asks the server whether the number is registered. It then sends the code
 * by the registered or the unregistered route and records the answer in isRegister, which later
 * decides whether a successful bind finishes here or continues to SetPasswordActivity. When the
 * server returns a non-empty needCaptcha, the step is retried either through the captcha SDK or,
 * when that call returns false, through CaptChaDialogView. The latest captcha answer is kept and
 * resent with later requests, and a 60-second MyCount timer blocks the send row after each
 * successful send.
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
import com.belromex.manager.ActivityCollector;
import com.belromex.manager.UserManager;
import com.belromex.tools.DataUtil;
import com.belromex.tools.UserData;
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
 * Registered as the TextWatcher of both input fields, so onTextChanged runs for edits in either
 * one and recomputes all state from both.
 */
public class NewWxBindActivity extends SwipeBackActivity implements TextWatcher {
    @BindView(id = com.quamevik.ymLifeStyle.R.id.tv_ok, click = true)
    private TextView tv_ok;
    @BindView(id = R.id.title_newregister)
    private TitleBar title_newregister;
    /**
     * Set by the registration check when a code is requested and false until then, so a bind done
     * without a code request through ll_sendcode takes the SetPasswordActivity branch.
     */
    private boolean isRegister = false;
    /**
     * Null until showNoticeDialogCustom first runs; the send callbacks dismiss it only when it is
     * non-null.
     */
    private CaptChaDialogView captChaDialogView;
    /**
     * Same object as this, assigned in setRootView; callbacks and the timer use it for the loading
     * dialog and colour lookups.
     */
    private KJActivity activity;
    @BindView(id = R.id.edit_phone_no)
    private EditText edit_phone_no;
    @BindView(id = R.id.edit_code)
    private EditText edit_code;
    @BindView(id = R.id.tv_sendcode_content)
    private TextView tv_sendcode_content;
    @BindView(id = R.id.tv_sendcode_time)
    private TextView tv_sendcode_time;

    @BindView(id = com.quamevik.ymLifeStyle.R.id.iv_ok, click = true)
    private ImageView iv_ok;

    @BindView(id = R.id.tv_new_register)
    private TextView tv_new_register;

    @BindView(id = R.id.ll_sendcode, click = true)
    private LinearLayout ll_sendcode;

    @BindView(click = true, id = R.id.ll_new_register)
    private LinearLayout ll_new_register;

    /**
     * Starts true, so the submit row is enabled as soon as both fields have text; iv_ok toggles
     * it.
     */
    private boolean isXieyiOk = true;

    /**
     * Number captured at the last code request; captcha retries resend to this value, not to the
     * current field text, while wxBind rereads the fields.
     */
    private String inputPhone;
    private String inputCode;
    @BindView(click = true, id = R.id.iv_mobile_clear1)
    private ImageView iv_mobile_clear1;
    @BindView(click = true, id = R.id.iv_mobile_clear2)
    private ImageView iv_mobile_clear2;
    @BindView(click = true, id = R.id.ll_root)
    private LinearLayout ll_root;
    /**
     * Starts empty and is passed on every send and to wxBind after a successful check, so later
     * requests repeat the most recent answer.
     */
    private String captcha = "";
    /**
     * Guards against overlapping send-code requests. Cleared before the request, and set again
     * when a send response arrives, when the registration check fails, when the input is
     * rejected, or when the captcha dialog is cancelled.
     */
    private boolean canGetCode = true;
    /**
     * Replaced on each successful send and cancelled in onDestroy.
     */
    private MyCount mc;
    private Captcha mCaptcha = null;
    /**
     * Step for onValidate to resume once the SDK captcha passes; only 2 and 5 are acted on there.
     */
    public int type;


    /**
     * Stores the step before starting the SDK check, because onValidate reads type to pick the
     * request to repeat; a false return makes callers use the dialog instead.
     */
    private boolean captcha(int i) {
        type = i;
        return CaptchaListenerHandler.captcha(mCaptcha);
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_new_regaster);
        activity = this;

    }

    @Override
    public void initWidget() {
        super.initWidget();

    }

    @Override
    public void initData() {
        super.initData();

        iniTitleView();
        // Initial snapshot of the fields; inputPhone is overwritten each time a code is requested.
        inputPhone = edit_phone_no.getText().toString();
        inputCode = edit_code.getText().toString();
        edit_phone_no.addTextChangedListener(this);
        edit_code.addTextChangedListener(this);

        // An empty validation result is ignored; otherwise the stored type picks the resend, and
        // the result is kept for later requests.
        mCaptcha = CaptchaListenerHandler.newCaptcha(this, new CaptchaListenerHandler.CaptchaHandlerListener() {
            @Override
            public void onValidate(String result) {
                if (result.length() > 0) {
                    switch (type) {
                        case 2:
                            sendAvalidate(inputPhone, result);
                            break;
                        case 5:
                            sendAvalidateHasAccount(inputPhone, result);
                            break;
                        default:
                            break;
                    }
                    // Stored after the resend is issued, because the resend already receives the
                    // result directly.
                    captcha = result;
                }
            }
        });
    }


    private void iniTitleView() {
        title_newregister.setBarTitleText("绑定手机号");
        title_newregister.setBarTitleColor(getResources().getColor(R.color.text_333));
        title_newregister.setBarClickListener(new TitleBar.TitleBarClickListener() {

            @Override
            public void onLeftImageClick(ImageView leftView) {
                finish();
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            // The row is clickable only when onTextChanged or iv_ok enabled it; the code is
            // verified with flag "1", and wxBind runs only if the server accepts it.
            case R.id.ll_new_register:
                hideKeyboard();
                doCheck(edit_phone_no.getText().toString(), edit_code.getText().toString(), "1");
                break;
            case R.id.ll_root:
                hideKeyboard();
                break;
            case R.id.ll_sendcode:
                if (canGetCode) {
                    // A fast repeat click returns here before canGetCode is cleared, so the next
                    // normal click can still send.
                    if (FastClickUtils.isFastDoubleClick()) {
                        return;
                    }
                    // Cleared before validation; each rejecting branch below sets it back, and a
                    // successful check leaves it false until a send callback runs.
                    canGetCode = false;
                    inputPhone = edit_phone_no.getText().toString();

                    if (!inputPhone.equals("")) {
                        if (StringUtils.isMobileNO(inputPhone)) {
                            // A result of "false" means not registered and picks
                            // userActivation_send, and any other value picks the has-account send;
                            // a non-200 answer only reopens the button, with no message.
                            UserManager.getInstance().userValidate(inputPhone, new HttpPostListener<RegisterResultInfo>() {
                                public void onResult(int flag, HttpResult<RegisterResultInfo> entity) {
                                    if (flag == 200) {
                                        if (entity.getData().result.equals("false")) {//没有注册
                                            isRegister = false;
                                            // Passes the stored captcha answer, which is empty on
                                            // the first request.
                                            sendAvalidate(inputPhone, captcha);
                                        } else {
                                            isRegister = true;
                                            sendAvalidateHasAccount(inputPhone, captcha);
                                        }
                                    } else {
                                        canGetCode = true;
                                    }
                                }
                            });
                        } else {
                            canGetCode = true;
                            ToastUtils.showMessage(aty, "手机号格式不正确");
                        }
                    } else {
                        canGetCode = true;
                        ToastUtils.showMessage(aty, "请输入手机号");
                    }
                }
                break;
            case com.quamevik.ymLifeStyle.R.id.iv_ok:
                // Toggles the agreement flag and icon, then recomputes the submit row with the
                // same rule as onTextChanged.
                if (isXieyiOk) {
                    iv_ok.setImageResource(R.mipmap.xieyi_unselect);
                    isXieyiOk = false;
                } else {
                    iv_ok.setImageResource(R.mipmap.xieyi_select);
                    isXieyiOk = true;
                }
                if (edit_phone_no.getText().toString().length() > 0 && edit_code.getText().toString().length() > 0 && isXieyiOk) {
                    ll_new_register.setClickable(true);
                    tv_new_register.setAlpha(1.0f);
                    ll_new_register.setAlpha(1.0f);
                } else {
                    ll_new_register.setClickable(false);
                    tv_new_register.setAlpha(0.5f);
                    ll_new_register.setAlpha(0.5f);
                }
                break;
            case com.quamevik.ymLifeStyle.R.id.tv_ok:
                showActivity(aty, XieyiActivity.class);
                break;
            case R.id.iv_mobile_clear1:
                // Clearing and then requesting focus keeps the cursor in the field being emptied;
                // setText fires onTextChanged, which hides this icon.
                edit_phone_no.clearFocus();
                edit_phone_no.requestFocus();
                edit_phone_no.setText("");
                break;
            case R.id.iv_mobile_clear2:
                edit_code.clearFocus();
                edit_code.requestFocus();
                edit_code.setText("");
                break;
            default:
                break;
        }
    }


    /**
     * Shows the loading dialog, verifies inputCode for inputPhone with flag i, and on "true"
     * starts wxBind with the stored captcha. A non-200 answer only closes the dialog, and one
     * specific server error is replaced by a re-enter prompt.
     */
    protected void doCheck(String inputPhone, String inputCode, String i) {
        activity.showCustomDialog(activity.getResources().getString(R.string.loading));
        UserManager.getInstance().userCheckActivation(inputCode, inputPhone, i, new HttpPostListener<RegisterResultInfo>() {
            public void onResult(int flag, HttpResult<RegisterResultInfo> entity) {
                activity.dismissCustomDialog();
                if (flag == 200) {
                    if (entity.getData().result.equals("true")) {
                        wxBind(captcha);
                    } else {
                        if (entity.getData().error.equals("手机验证码不存在")) {
                            ToastUtils.showMessage(aty, "验证码不正确,请重新输入");
                        } else {
                            ToastUtils.showMessage(aty, entity.getData().error);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the union id, phone, code, captcha and the value from DataUtil.getMobileIMEI as token
     * to userQuickLogin. A non-empty needCaptcha routes to captcha step 4; otherwise a true result
     * ends in one of two paths chosen by isRegister.
     */
    private void wxBind(String captcha) {
        inputPhone = edit_phone_no.getText().toString();
        inputCode = edit_code.getText().toString();
        String code = DataUtil.getWxUnionId();
        String token = DataUtil.getMobileIMEI();
        // The double-click guard comes after the field reads, so a rejected call only refreshes
        // inputPhone and inputCode.
        if (FastClickUtils.isFastDoubleClick()) {
            return;
        }
        UserManager.getInstance().userQuickLogin(code, inputPhone, inputCode, captcha, token, new HttpPostListener<LoginResultOkInfo>() {
            @Override
            public void onResult(int flag, HttpResult<LoginResultOkInfo> entity) {
                if (flag == 200) {
                    if (!entity.getData().needCaptcha.equals("")) {
                        // For step 4, a false return always opens a new dialog with code "4"; its
                        // tip is made visible only when needCaptcha is "false", and the server
                        // error becomes the tip text.
                        if (!captcha(4)) {
                            showNoticeDialogCustom("4");
                            if (entity.getData().needCaptcha.equals("false")) {
                                captChaDialogView.getTip().setVisibility(View.VISIBLE);
                            }
                            captChaDialogView.getEdt().getText().clear();
                            captChaDialogView.getTip().setText(entity.getData().error);
                            captChaDialogView.getCaptchaImg();
                        }

                    } else {
                        if (entity.getData().result) {//登录成功
                            String id = entity.getData().accountInfo.id + "";
                            String token = DataUtil.getMobileIMEI();
                            if (!id.equals("") && !token.equals("")) {
                            }
                            // Registered number: store login status 1, the account and the tags,
                            // set LoginActivity.isRegister, then call
                            // ActivityCollector.resgsterToExistLoginActivity.
                            if (isRegister) {
                                DataUtil.setLoginstatus(1);
                                UserData.setAccountInfo(entity.getData().accountInfo);
                                UserData.setTags(entity.getData().tags);
                                LoginActivity.isRegister = true;
                                ActivityCollector.resgsterToExistLoginActivity();
                                ToastUtils.showMessage(aty, "绑定成功");
                            } else {
                                // Unregistered number: open SetPasswordActivity with an extra
                                // whose key and value are both "wxBind".
                                Bundle bundle = new Bundle();
                                bundle.putString("wxBind", "wxBind");
                                showActivity(aty, SetPasswordActivity.class, bundle);
                            }
                        } else {
                            ToastUtils.showMessage(aty, entity.getData().error);
                        }
                    }

                } else {
                    ToastUtils.showMessage(aty, "绑定失败");
                }
            }
        });
    }

    //数据采集

    private void dataCollect(String action, String extra) {
        // The response is ignored, so the caller never learns whether the upload succeeded.
        UserManager.getInstance().collectData(action, extra, new HttpPostListener<ResultDate>() {
            @Override
            public void onResult(int flag, HttpResult<ResultDate> entity) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks, so the timer does not update this screen's views after
        // it is destroyed.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    private void hideKeyboard() {
        // Hiding needs the focused view's window token; with nothing focused the call is skipped.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads both fields instead of s, because this one watcher serves both EditTexts.
        String phoneNo = edit_phone_no.getText().toString();
        String code = edit_code.getText().toString();
        if (phoneNo.length() > 0) {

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
        // The row is enabled only with a non-empty phone, a non-empty code and isXieyiOk;
        // otherwise it is made unclickable and dimmed to half alpha.
        if (phoneNo.length() > 0 && code.length() > 0 && isXieyiOk) {
            ll_new_register.setClickable(true);
            tv_new_register.setAlpha(1.0f);
            ll_new_register.setAlpha(1.0f);
        } else {
            ll_new_register.setClickable(false);
            tv_new_register.setAlpha(0.5f);
            ll_new_register.setAlpha(0.5f);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    //给已注册的手机号发送验证码
    protected void sendAvalidateHasAccount(String phoneNo, String captcha) {
        // Sends with flag "1" and the given captcha answer; the response either asks for a
        // captcha, starts the countdown, or shows the server error.
        UserManager.getInstance().userActivation_send_hasaccount(phoneNo, "1", captcha, new HttpPostListener<RegisterResultInfo>() {
            @Override
            public void onResult(int statusCode, HttpResult<RegisterResultInfo> result) {
                // Reopened first so that any outcome, including a failure, allows another request;
                // after a success the unclickable row and the countdown block resends instead.
                canGetCode = true;
                if (statusCode == 200) {
                    RegisterResultInfo info = result.getData();
                    // A non-empty needCaptcha means the send waits on a captcha: step 5 goes to
                    // the SDK, and on a false return a new dialog opens only when needCaptcha is
                    // "true"; otherwise the existing dialog is reused with its tip shown.
                    if (!result.getData().needCaptcha.equals("")) {
                        if (!captcha(5)) {

                            if (result.getData().needCaptcha.equals("true")) {
                                showNoticeDialogCustom("5");
                            } else {
                                captChaDialogView.getTip().setVisibility(View.VISIBLE);
                            }
                            captChaDialogView.getEdt().getText().clear();
                            captChaDialogView.getTip().setText(result.getData().error);
                            captChaDialogView.getCaptchaImg();
                        }
                    } else {
                        // With no captcha required, any open captcha dialog is closed before the
                        // result is handled.
                        if (captChaDialogView != null) {
                            captChaDialogView.disMiss();
                        }
                        if (info.result.equals("true")) {
                            ToastUtils.showMessage(aty, "验证码发送成功");
                            // 60,000 ms in total with a tick every 1,000 ms; onFinish restores the
                            // row.
                            mc = new MyCount(60 * 1000, 1000);
                            mc.start();
                            tv_sendcode_time.setVisibility(View.VISIBLE);
                            tv_sendcode_time.setTextColor(activity.getResources().getColor(R.color.text_999));
                            tv_sendcode_content.setTextColor(activity.getResources().getColor(R.color.text_999));
                            tv_sendcode_content.setText("后重新发送");
                            // Blocking the row, rather than canGetCode, keeps sending disabled
                            // until MyCount.onFinish makes it clickable again.
                            ll_sendcode.setClickable(false);

                        } else {
                            ToastUtils.showMessage(aty, result.getData().error);
                        }
                    }

                } else {
                    ToastUtils.showMessage(aty, "验证码发送失败");
                }
            }
        });
    }

    private void sendAvalidate(String phoneNo, String captcha) {
        // Same flow as sendAvalidateHasAccount, but it goes through userActivation_send and uses
        // captcha step 2, for a number the check reported as unregistered.
        UserManager.getInstance().userActivation_send(phoneNo, "1", captcha, new HttpPostListener<RegisterResultInfo>() {
            @Override
            public void onResult(int statusCode, HttpResult<RegisterResultInfo> result) {
                canGetCode = true;
                if (statusCode == 200) {
                    if (!result.getData().needCaptcha.equals("")) {
                        if (!captcha(2)) {

                            if (result.getData().needCaptcha.equals("true")) {
                                showNoticeDialogCustom("2");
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
                        if (result.getData().result.equals("true")) {
                            ToastUtils.showMessage(aty, "验证码发送成功");
                            mc = new MyCount(60 * 1000, 1000);
                            mc.start();
                            tv_sendcode_time.setVisibility(View.VISIBLE);
                            tv_sendcode_time.setTextColor(activity.getResources().getColor(R.color.text_999));
                            tv_sendcode_content.setTextColor(activity.getResources().getColor(R.color.text_999));
                            tv_sendcode_content.setText("后重新发送");
                            ll_sendcode.setClickable(false);

                        } else {
                            ToastUtils.showMessage(aty, result.getData().error);
                        }
                    }

                } else {
                    ToastUtils.showMessage(aty, "验证码发送失败");
                }
            }
        });
    }


    /**
     * On each tick it writes the remaining seconds; on finish it hides the time label, restores
     * the colours and text, and makes ll_sendcode clickable again.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_sendcode_time.setVisibility(View.GONE);
            tv_sendcode_content.setText("重新获取验证码");
            tv_sendcode_time.setTextColor(activity.getResources().getColor(R.color.text_333));
            tv_sendcode_content.setTextColor(activity.getResources().getColor(R.color.text_333));
            ll_sendcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59,400 ms remaining shows "59s".
            tv_sendcode_time.setText(millisUntilFinished / 1000 + "s");
        }
    }

    /**
     * Creates a new captcha dialog each call and replaces the field. The code a routes the OK
     * answer ("5" registered, "2" new, "4" bind); cancel acts only for "5" and "2".
     */
    private void showNoticeDialogCustom(final String a) {
        captChaDialogView = new CaptChaDialogView(aty);
        captChaDialogView.setTitle("安全验证");
        captChaDialogView.setMessgae("手机号使用频繁,请先验证");
        captChaDialogView.setOkStr("验证");
        captChaDialogView.setCancelStr("取消");
        captChaDialogView.setDialogClickCallBack(new CaptChaDialogView.DialogClickCallBack() {

            @Override
            public void ok(View view, String result) {
                // For "5" and "2" the retry targets inputPhone from the last code request, while
                // for "4" wxBind rereads the fields; each branch also stores the answer for later
                // calls.
                if (a.equals("5")) {
                    sendAvalidateHasAccount(inputPhone, result);
                    captcha = result;
                } else if (a.equals("2")) {
                    sendAvalidate(inputPhone, result);
                    captcha = result;
                } else if (a.equals("4")) {
                    captcha = result;
                    wxBind(result);
                }
            }

            @Override
            public void cancel(View view) {

                if (a.equals("5") || a.equals("2")) {
                    canGetCode = true;
                }

            }
        });
        captChaDialogView.show2();
    }

}
