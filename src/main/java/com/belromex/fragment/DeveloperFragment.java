/*
 * Lets a developer switch which backend server the app talks to. initWidget reads the current base
 * server and marks the matching row's icon. Tapping a row saves that server, calls
 * LoginController.loginout, opens LoginActivity and finishes the host. The host must be a
 * SecondActivity, because inflaterView casts to it and setCODE relies on its showActivity and
 * finish.
 */
package com.belromex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belromex.R;
import com.belromex.activity.LoginActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.compontlib.utils.ConstantUtil;
import com.belromex.tools.LoginController;
import com.belromex.view.TitleBar;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

/**
 * 开发环境
 */

public class DeveloperFragment extends SupportFragment{
    @BindView(id = R.id.setting_title)
    private TitleBar setting_title;

    /**
     * click = true sends taps on these rows to widgetClick, where each row maps to one server
     * address.
     */
    @BindView(click = true,id = R.id.ll_account_security)
    private LinearLayout ll_account_security;
    @BindView(click = true,id = R.id.ll_message_notification)
    private LinearLayout ll_message_notification;
    @BindView(click = true,id = R.id.ll_setting_about)
    private LinearLayout ll_setting_about;
    @BindView(click = true,id = R.id.ll_setting_168)
    private LinearLayout ll_setting_168;
    /**
     * Only getNowHost sets these icons, and it shows which of three known servers is active.
     */
    @BindView(id = R.id.iv_ytx0)
    private ImageView iv_ytx0;
    @BindView(id = R.id.iv_ytx2)
    private ImageView iv_ytx2;
    @BindView(id = R.id.iv_ytx3)
    private ImageView iv_ytx3;

    /**
     * Cached in inflaterView so that the back listener and setCODE can reach the host after the
     * view is built.
     */
    private SecondActivity activity;


    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (SecondActivity) getActivity();
        return View.inflate(activity,R.layout.fragment_develpoer,null);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        setting_title.setBarTitleText("开发环境");
        setting_title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView leftImg) {
                fragmentBack(activity);
            }
        });
        // Runs after super.initWidget has bound the fields, so the icon views are set when
        // getNowHost uses them.
        getNowHost();

    }

    /**
     * 获取当前使用的环境
     */
    public void getNowHost(){
        String host = ConstantUtil.getBaseServer();
        // Each check is an exact string match, so the scheme and trailing slash must match too.
        // The checks are separate ifs, and the strings differ, so at most one icon is set. An icon
        // is only ever set here, never cleared.
        if("https://api.shop.example/".equals(host)){
            iv_ytx0.setImageResource(R.mipmap.reason_list_click_icon);
        }
        if("http://api.shop5.example/".equals(host)){
            iv_ytx2.setImageResource(R.mipmap.reason_list_click_icon);
        }
        if("http://api.shop168.example/".equals(host)){
            iv_ytx3.setImageResource(R.mipmap.reason_list_click_icon);
        }
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        // Ids that match no case fall through and do nothing.
        switch (v.getId()) {
            case R.id.ll_account_security:
                setCODE("https://api.shop.example/");
                break;
            case R.id.ll_message_notification:
                setCODE("http://api.shop1.example/");
                break;
            case R.id.ll_setting_about:
                setCODE("http://api.shop5.example/");
                break;
            case R.id.ll_setting_168:
                setCODE("http://api.shop168.example/");
                break;

        }
    }

    /**
     * The order matters. The server is stored first so that the login screen and later requests
     * use it. Then the session is ended, and the bundle goes both onto the current intent and to
     * the new LoginActivity. finish removes this activity so that back cannot return to the switch
     * screen.
     */
    private void setCODE(String code){
        ConstantUtil.setLocalServer(code);
        LoginController.loginout(activity);
        Bundle bundle = new Bundle();
        bundle.putString("go_main", "go_main");//登录之后设置值 目前到主页
        bundle.putString("login_out", "login_out");
        activity.getIntent().putExtras(bundle);
        activity.showActivity(activity, LoginActivity.class, bundle);
        activity.finish();
    }


}
