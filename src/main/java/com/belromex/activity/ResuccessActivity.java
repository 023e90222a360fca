/*
 * Shows the registration-success page. The title bar's back image just closes it, and a "wx_bind"
 * extra changes the label text. Tapping the confirm text shows a toast, stores login status 1,
 * sets LoginActivity.isRegister and then calls ActivityCollector.resgsterToExistLoginActivity.
 */
package com.belromex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.manager.ActivityCollector;
import com.belromex.tools.DataUtil;
import com.belromex.view.TitleBar;

import org.kymjs.kjframe.tools.ToastUtil;
import org.kymjs.kjframe.ui.BindView;

/**
 * 注册成功页面
 */
public class ResuccessActivity extends SwipeBackActivity {
    private TitleBar resuccessTitle;

    private TextView tv_bind_ok;

    @BindView(id = R.id.tv_wx_bind_ok)
    private TextView tv_wx_bind_ok;
    private int form = 0;


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_resuccess);
    }

    @Override
    public void initData() {
        super.initData();
        initTitleView();
        // Any non-null "wx_bind" value, even an empty one, switches the label.
        if (getIntent().getStringExtra("wx_bind")!=null){
            tv_wx_bind_ok.setText("注册成功");
        }

    }

    private void initTitleView() {
        /**
         * 标题部分
         */
        resuccessTitle = (TitleBar) this.findViewById(R.id.resuccess_title);
        resuccessTitle.setBarTitleText("完成");
        resuccessTitle.setBarTitleColor(getResources().getColor(R.color.text_333));
        resuccessTitle.setBarClickListener(new TitleBar.TitleBarClickListener() {

            @Override
            public void onLeftImageClick(ImageView image) {
                finish();
            }

        });
    }

    @Override
    public void initWidget() {
        // This view is looked up by hand rather than through @BindView, so the lookup and the
        // click listener are both set up in initWidget.
        tv_bind_ok = (TextView) findViewById(R.id.tv_bind_ok);
        tv_bind_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.getInstance().showToast("登录成功");
                //设置已经登录了
                DataUtil.setLoginstatus(1);
                LoginActivity.isRegister = true;
                ActivityCollector.resgsterToExistLoginActivity();
            }
        });
    }
}
