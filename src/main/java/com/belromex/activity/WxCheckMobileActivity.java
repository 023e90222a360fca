/*
 * Collects a mobile number for account binding and, once it passes the format check, asks the
 * server through UserManager.userValidate whether the number is already registered, then opens
 * BindHasMobileActivity or BindWithRegisterActivity with the number under the "mobile" key.
 * setRootView, initData and widgetClick are overrides of SwipeBackActivity hooks, and the activity
 * registers itself as the click listener for its views. The activity is also the EditText's
 * TextWatcher, so every edit updates the clear icon, its label and the get-code button's enabled
 * look. A loading dialog covers the request and is dismissed before the result is inspected.
 */
package com.belromex.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.bean.RegisterResultInfo;
import com.belromex.manager.UserManager;
import com.belromex.view.TitleBar;

import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.ToastUtil;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.utils.StringUtils;

@Deprecated
public class WxCheckMobileActivity extends SwipeBackActivity implements TextWatcher {
    private LinearLayout llayout_wxcheckmobile;
    private TextView tv_ok, tv_bind_getcode;
    private ImageView iv_mobile_clear;
    private TitleBar wxcheck_mobile_title;
    private EditText edit_wxcheck_mobile;


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_wxcheck_mobile);
    }

    @Override
    public void initData() {
        llayout_wxcheckmobile = (LinearLayout) findViewById(R.id.llayout_wxcheckmobile);
        llayout_wxcheckmobile.setOnClickListener(this);
        // These ids are resolved through the com.quamevik.ymLifeStyle R class, so they must match
        // views in activity_wxcheck_mobile or findViewById returns null and the next call throws.
        tv_ok = (TextView) findViewById(com.quamevik.ymLifeStyle.R.id.tv_ok);
        tv_ok.setOnClickListener(this);
        iv_mobile_clear = (ImageView) findViewById(com.quamevik.ymLifeStyle.R.id.iv_mobile_clear);
        iv_mobile_clear.setOnClickListener(this);
        edit_wxcheck_mobile = (EditText) findViewById(R.id.edit_wxcheck_mobile);
        tv_bind_getcode = (TextView) findViewById(R.id.tv_bind_getcode);
        tv_bind_getcode.setOnClickListener(this);
        edit_wxcheck_mobile.addTextChangedListener(this);
        initTitleView();
        // The get-code button starts unclickable while the field is empty; onTextChanged is what
        // enables it again once text appears.
        if (edit_wxcheck_mobile.getText().toString().equals(""))
            tv_bind_getcode.setClickable(false);


    }

    @Override
    public void initWidget() {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case com.quamevik.ymLifeStyle.R.id.iv_mobile_clear:
                edit_wxcheck_mobile.setText("");
                break;
            case R.id.llayout_wxcheckmobile:
                hideKeyboard();
                break;
            case com.quamevik.ymLifeStyle.R.id.tv_ok:
                showActivity(this, XieyiActivity.class);
                break;
            case R.id.tv_bind_getcode:
                bindWithRegister();
                break;
        }
    }

    /**
     * Only a number accepted by StringUtils.isMobileNO reaches the server; anything else just
     * shows a toast and sends no request.
     */
    private void bindWithRegister() {
        final String mobile = edit_wxcheck_mobile.getText().toString();
        Log.e("yxx", mobile);
        if (StringUtils.isMobileNO(mobile)) {
            showCustomDialog(getResources().getString(R.string.loading));
            UserManager.getInstance().userValidate(mobile, new HttpPostListener<RegisterResultInfo>() {
                @Override
                public void onResult(int code, HttpResult<RegisterResultInfo> result) {
                    dismissCustomDialog();
                    if (code == 200) {
                        // The server answer is a string, so only the exact value "true" leads to
                        // BindHasMobileActivity; any other value takes the registration path.
                        if (result.getData().result.equals("true")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("mobile", mobile);
                            showActivity(WxCheckMobileActivity.this, BindHasMobileActivity.class, bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("mobile", mobile);
                            showActivity(WxCheckMobileActivity.this, BindWithRegisterActivity.class, bundle);
                        }
                    } else {
                        // Any code other than 200 ends with a toast, and the dialog has already
                        // been dismissed above.
                        ToastUtils.showMessage(WxCheckMobileActivity.this, "网络异常");
                    }
                }
            });
        } else {
            ToastUtil.getInstance().showToast("手机号格式不正确");
        }
    }


    private void initTitleView() {
        wxcheck_mobile_title = (TitleBar) findViewById(R.id.wxcheck_mobile_title);
        wxcheck_mobile_title.setBarTitleText("绑定");
        wxcheck_mobile_title.setBarTitleColor(getResources().getColor(R.color.text_333));
        wxcheck_mobile_title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView leftImageView) {
                finish();
            }
        });
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // 隐藏键盘
        View view = getCurrentFocus();
        // With no focused view there is no window token to hand over, so the keyboard is left as
        // it is.
        if (view != null)
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is read from the field itself rather than from s; both checks only test length
        // > 0, so spaces count as content.
        String phone = edit_wxcheck_mobile.getText().toString();
        if (phone.length() > 0) {
            iv_mobile_clear.setVisibility(View.VISIBLE);
            findViewById(com.quamevik.ymLifeStyle.R.id.tv_iv_mobile_clear_word).setVisibility(View.VISIBLE);
        } else {
            iv_mobile_clear.setVisibility(View.GONE);
            findViewById(com.quamevik.ymLifeStyle.R.id.tv_iv_mobile_clear_word).setVisibility(View.GONE);
        }
        if (phone.length() > 0) {
            // The enabled look uses a drawable background while the disabled look uses a flat
            // colour, so both branches must set the background.
            tv_bind_getcode.setClickable(true);
            tv_bind_getcode.setTextColor(getResources().getColor(R.color.white));
            tv_bind_getcode.setBackground(getResources().getDrawable(R.drawable.cart_btn_red));
        } else {
            tv_bind_getcode.setClickable(false);
            tv_bind_getcode.setTextColor(getResources().getColor(R.color.text_333));
            tv_bind_getcode.setBackgroundColor(getResources().getColor(R.color.btn_disabled));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
