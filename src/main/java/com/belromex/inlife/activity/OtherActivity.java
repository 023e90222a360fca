/*
 * Settings screen with one switch for the voice prompt. setCheck restores the switch from
 * YTXStorage under key "sb_voice_set", defaulting to true, and only then registers this activity
 * as its listener. Each toggle stores the new value and requests buyer info behind a loading
 * dialog that the response dismisses.
 */
package com.belromex.inlife.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.belromex.R;
import com.belromex.activity.SwipeBackActivity;
import com.belromex.bean.BuyerInfo;
import com.belromex.manager.UserManager;
import com.belromex.tools.YTXStorage;
import com.belromex.view.TitleBar;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.widget.switchbutton.SwitchButton;

public class OtherActivity extends SwipeBackActivity implements CompoundButton.OnCheckedChangeListener{

    private KJActivity activity;
    @BindView(id = R.id.sb_voice_set)
    private SwitchButton sb_voice_set;

    @BindView(id = com.belromex.inlife.R.id.title)
    private TitleBar title;


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_other);
        // initBtn and its HTTP callback show and dismiss the loading dialog through this
        // reference.
        activity = this;
    }

    @Override
    public void initData() {
        super.initData();
        title.setBarTitleText("其他通知");
        title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView leftImage) {
                finish();
            }
        });
        setCheck();
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        if (v.getId() == R.id.sb_voice_set) {
            sb_voice_set.setChecked(isChecked);
            YTXStorage.setBooleanValue("sb_voice_set", isChecked);
            initBtn();
        }
    }

    private void initBtn()
    {
        // The loading text from R.string.loading stays on screen until the getBuyerInfo response
        // arrives.
        activity.showCustomDialog(activity.getResources().getString(R.string.loading));
        UserManager.getInstance().getBuyerInfo(new HttpPostListener<BuyerInfo>() {
            @Override
            public void onResult(int i, HttpResult<BuyerInfo> httpResult) {
                // The dialog is dismissed whatever status code comes back; the returned BuyerInfo
                // is not read.
                activity.dismissCustomDialog();
             }

        });

    }

    /**
     * 设置是否提示音
     */
    private void setCheck(){
        Boolean sb_voice = YTXStorage.getBooleanValue("sb_voice_set", true);
        sb_voice_set.setChecked(sb_voice);
        // Registered after setChecked so that restoring the saved value does not fire
        // onCheckedChanged, which would write storage and start a request.
        sb_voice_set.setOnCheckedChangeListener(this);
    }
}
