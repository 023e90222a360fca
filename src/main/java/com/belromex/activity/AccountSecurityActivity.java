/*
 * Shows the signed-in user's phone number with its middle four digits masked, and opens
 * CheckMobileActivity to change either the login password or the phone number. The number comes
 * from DataUtil when it holds one, otherwise from the account stored in UserData. The mobile field
 * is shared: initData and onResume fill it, and widgetClick passes it on as the "updateMobile"
 * extra. onResume reads only DataUtil, so a number stored there by a later screen replaces the one
 * shown when the user returns.
 */
package com.belromex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.tools.DataUtil;
import com.belromex.tools.UserData;
import com.belromex.view.TitleBar;

import org.kymjs.kjframe.ui.BindView;

/**
 * 账户与安全
 */
public class AccountSecurityActivity extends SwipeBackActivity {

    /**
     * click = true sends taps on this row to widgetClick, where its id picks the password-change
     * branch.
     */
    @BindView(id = R.id.ll_update_login, click = true)
    private LinearLayout ll_update_login;
    @BindView(id = R.id.ll_update_mobile, click = true)
    private LinearLayout ll_update_mobile;
    @BindView(id=R.id.title_account_security)
    private TitleBar title_account_security;
    @BindView(id=R.id.tv_mMobile)
    private TextView tv_mMobile;
    private String mobile;

    private void initTitleView(){
        title_account_security
                .setBarTitleText("账户与安全");
        title_account_security.setBarTitleColor(getResources().getColor(
                R.color.text_333));
        title_account_security
                .setBarClickListener(new TitleBar.TitleBarClickListener() {

                    @Override
                    public void onLeftImageClick(ImageView fromView) {

                        finish();
                    }

                });
    }
    @Override
    public void initData() {

        // DataUtil takes priority; the stored account is the fallback, and a null from it would
        // fail at the substring below.
        if (DataUtil.getMobile()!=null){
            mobile=DataUtil.getMobile();
        }else {
            mobile = UserData.getAccountInfo().mobile;
        }

        // 隐藏手机号中间四位
        String start = mobile.substring(0, 3);
        // Masking needs at least 7 characters, otherwise substring throws; for "13812345678" start
        // is "138", end is "5678" and the text becomes "138****5678".
        String end = mobile.substring(7, mobile.length());
        String phone =start+"****"+end;

        initTitleView();
        tv_mMobile.setText(phone);
    }


    @Override
    public void widgetClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            // Only this branch adds the "updatePassword" extra, which is what sets it apart from
            // the phone-change request below; that one sends just the number.
            case R.id.ll_update_login:// 修改登录密码

                bundle = new Bundle();
                bundle.putString("updateMobile", mobile);
                bundle.putString("updatePassword", "updatePassword");
                showActivity(AccountSecurityActivity.this, CheckMobileActivity.class, bundle);

                break;
            case R.id.ll_update_mobile:// 修改手机号

                bundle = new Bundle();
                bundle.putString("updateMobile", mobile);
                showActivity(AccountSecurityActivity.this, CheckMobileActivity.class, bundle);

                break;
            default:
                break;
        }
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_account_security);
    }

    @Override
    public void initWidget() {

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs only when DataUtil has a number; otherwise the text set in initData stays.
        if (DataUtil.getMobile()!=null){
            mobile=DataUtil.getMobile();
            String start = mobile.substring(0, 3);
            String end = mobile.substring(7, mobile.length());
            String phone =start+"****"+end;

            tv_mMobile.setText(phone);
        }
    }
}
