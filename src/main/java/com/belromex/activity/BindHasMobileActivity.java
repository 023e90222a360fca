/*
 * Binds the WeChat account identified by DataUtil's union id to the phone number given in the
 * "mobile" intent extra, using the text the user types. initData looks up the views by hand and
 * wires the click and text listeners, and initWidget shows the number with its middle digits
 * masked. The text watcher shows the clear icon and enables the bind button only while the field
 * has text. Pressing bind calls UserManager.userWxBind with a loading dialog; on success the
 * returned account and tags go into UserData and ResuccessActivity opens.
 */
package com.belromex.activity;

import android.content.Context;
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
import com.belromex.bean.WxBindResultInfo;
import com.belromex.manager.UserManager;
import com.belromex.tools.DataUtil;
import com.belromex.tools.UserData;
import com.belromex.view.TitleBar;

import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.ToastUtil;

/**
 * 微信绑定已有手机号
 */
@Deprecated
public class BindHasMobileActivity extends SwipeBackActivity implements TextWatcher {

    private EditText edit_bind_hasmobile;
    private TextView tv_bind_hasmobile;
    private LinearLayout llayout_bind_hasmobile;
    private ImageView iv_mobile_clear;
    private TextView tv_mMobile;
    private TitleBar bind_has_moile_title;
    private String mMobile;

    @Override
    public void initData() {
        initTitleView();
        llayout_bind_hasmobile = (LinearLayout) findViewById(R.id.llayout_bind_hasmobile);
        // The activity is the click listener, so taps on the blank area, the clear icon and the
        // bind button all arrive in widgetClick.
        llayout_bind_hasmobile.setOnClickListener(this);

        iv_mobile_clear = (ImageView) findViewById(com.quamevik.ymLifeStyle.R.id.iv_mobile_clear);
        iv_mobile_clear.setOnClickListener(this);
        edit_bind_hasmobile = (EditText) findViewById(R.id.edit_bind_hasmobile);
        edit_bind_hasmobile.addTextChangedListener(this);
        tv_bind_hasmobile = (TextView) findViewById(R.id.tv_bind_hasmobile);
        tv_bind_hasmobile.setOnClickListener(this);
        tv_mMobile = (TextView) findViewById(R.id.tv_mMobile);
        mMobile = getIntent().getStringExtra("mobile");
        // The bind button starts disabled while the field is empty; onTextChanged turns it on once
        // text appears.
        if (edit_bind_hasmobile.getText().toString().equals("")) {
            tv_bind_hasmobile.setClickable(false);
        }
    }

    @Override
    public void widgetClick(View v) {
        int id = v.getId();
        // Clearing the field fires onTextChanged, which hides the clear icon again and disables
        // the bind button.
        if (id == com.quamevik.ymLifeStyle.R.id.iv_mobile_clear) {// 清除
            edit_bind_hasmobile.setText("");
        } else if (id == R.id.llayout_bind_hasmobile) {// 点击空白区域
            hideKeyboard();
        } else if (id == R.id.tv_bind_hasmobile) {// 绑定
            wxBind();
        }

    }

    // 隐藏键盘
    private void hideKeyboard() {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to pass, so the keyboard is left as it is.
        View vo = getCurrentFocus();
        if (vo != null) {
            imm.hideSoftInputFromWindow(vo.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // 微信绑定
    private void wxBind() {
        String input = edit_bind_hasmobile.getText().toString();
        String unionId = DataUtil.getWxUnionId();
        Log.e("bindlog",unionId);

        // The dialog stays up until the callback, which dismisses it first whatever the outcome.
        showCustomDialog(getResources().getString(R.string.loading));
        UserManager.getInstance().userWxBind(unionId, mMobile, input,new HttpPostListener<WxBindResultInfo>() {

            @Override
            public void onResult(int whatCode, HttpResult<WxBindResultInfo> result) {
                dismissCustomDialog();
                if (whatCode == 200) {

                    // A 200 response can still refuse the binding; then result is false and the
                    // server's error text is shown.
                    if (result.getData().result) {
                        ToastUtil.getInstance().showToast("绑定成功");
                        // The returned account and tags replace what UserData held, so later
                        // screens see the bound account.
                        UserData.setAccountInfo(result.getData().account);
                        UserData.setTags(result.getData().tags);
                        showActivity(BindHasMobileActivity.this, ResuccessActivity.class);
                    } else {
                        ToastUtil.getInstance().showToast(result.getData().error);
                    }
                } else {
                    ToastUtil.getInstance().showToast("绑定失败");
                }
            }
        });
    }

    // 自定义标题
    private void initTitleView() {
        bind_has_moile_title = (TitleBar) findViewById(R.id.bind_has_moile_title);
        bind_has_moile_title.setBarTitleText("绑定");
        bind_has_moile_title.setBarTitleColor(getResources().getColor(
                R.color.text_333));
        bind_has_moile_title
                .setBarClickListener(new TitleBar.TitleBarClickListener() {
                    @Override

                    public void onLeftImageClick(ImageView fromView) {
                        finish();
                    }

                });
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_bind_hasmobile);

    }

    @Override
    public void initWidget() {
        // 隐藏手机号中间四位
        String start = mMobile.substring(0, 3);
        String end = mMobile.substring(7, mMobile.length());
        String phone = start + "****" + end;
        tv_mMobile.setText("手机号:" + phone);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        edit_bind_hasmobile.getText().toString();
        // The clear icon and its label share one visibility, tied to whether the field holds any
        // text.
        if (edit_bind_hasmobile.length() > 0) {
            iv_mobile_clear.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_iv_mobile_clear_word).setVisibility(View.VISIBLE);
        } else {
            iv_mobile_clear.setVisibility(View.GONE);
            findViewById(R.id.tv_iv_mobile_clear_word).setVisibility(View.GONE);
        }
        // Enabled means clickable with white text on the red drawable; empty means not clickable
        // with dark text on the disabled colour.
        if (edit_bind_hasmobile.length() > 0) {
            tv_bind_hasmobile.setClickable(true);
            tv_bind_hasmobile.setTextColor(getResources().getColor(
                    R.color.white));
            tv_bind_hasmobile.setBackground(getResources().getDrawable(
                    R.drawable.cart_btn_red));
        } else {
            tv_bind_hasmobile.setClickable(false);
            tv_bind_hasmobile.setTextColor(getResources().getColor(
                    R.color.text_333));
            tv_bind_hasmobile.setBackgroundColor(getResources().getColor(
                    R.color.btn_disabled));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
