/*
 * Success screen after a password change. Its confirm button sends the activity stack home, logs
 * the user out, opens LoginActivity with go_main and login_out set, and then closes itself. The
 * title bar's back arrow just finishes the screen.
 */
package com.belromex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.manager.ActivityCollector;
import com.belromex.tools.LoginController;
import com.belromex.view.TitleBar;

import org.kymjs.kjframe.ui.BindView;

/**
 * 2.修改密码成功
 *
 */
public class UpdatePasswordOk extends SwipeBackActivity {

    @BindView(id = R.id.tv_conform, click = true)
    private TextView tv_conform;// 重新登录
    @BindView(id = R.id.title_update_passwordok)
    private TitleBar title_update_passwordok;// 标题

    @Override
    public void initData() {
        // 初始化标题栏
        title_update_passwordok.setBarTitleText("修改登录密码");
        title_update_passwordok.setBarTitleColor(getResources().getColor(
                R.color.text_333));
        title_update_passwordok.setBarClickListener(new TitleBar.TitleBarClickListener() {

            @Override
            public void onLeftImageClick(ImageView v) {
                finish();
            }
        });
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_update_password_ok);
    }

    @Override
    public void initWidget() {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // The back image id is also handled here and simply closes the screen.
            case R.id.titlebar_img_back:
                finish();
                break;
            case R.id.tv_conform:
                // Home navigation runs before logout and before LoginActivity starts; finish then
                // removes this screen.
                ActivityCollector.toHomeActivity();
                LoginController.loginout(UpdatePasswordOk.this);
                final Bundle p = new Bundle();
                p.putString("go_main", "go_main");
                p.putString("login_out", "login_out");
                showActivity(aty, LoginActivity.class, p);
                finish();


                break;

            default:
                break;
        }
    }

}
