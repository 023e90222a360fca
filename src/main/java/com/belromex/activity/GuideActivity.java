/*
 * Shows the guide pager only after the user accepts a protocol dialog, which opens each time the
 * widgets are set up. Accepting dismisses the dialog, attaches GuideViewPagerAdapter to the pager
 * and calls HookMacAddressUtils.hookMacAddress again; declining ends the whole process.
 */
package com.belromex.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.belromex.R;
import com.belromex.adapter.GuideViewPagerAdapter;
import com.belromex.compontlib.utils.YTXUtils;
import com.belromex.inlife.manager.HookMacAddressUtils;
import com.belromex.inlife.view.ProtocolDialog;

import org.kymjs.kjframe.ui.BindView;

/**
 * description: 引导页
 */
public class GuideActivity extends SwipeBackActivity {
    @BindView(id = R.id.viewPager_guide)
    private ViewPager vp;
    private GuideViewPagerAdapter adapter;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_guide);
    }

    @Override
    public void initData() {
        super.initWidget();

    }

    @Override
    public void initWidget() {
        super.initData();
        ProtocolDialog protocolDialog = new ProtocolDialog(this);
        protocolDialog.setOkBt(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                protocolDialog.dismiss();
                adapter = new GuideViewPagerAdapter(GuideActivity.this);
                // The pager has no adapter until this point, so no guide page appears before the
                // user accepts.
                vp.setAdapter(adapter);
                HookMacAddressUtils.hookMacAddress(GuideActivity.this);
            }
        });
        protocolDialog.setCancelBt(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 退出
                try {
                    // Declining calls YTXUtils.killAll, then kills this process and exits;
                    // finish() is reached only if one of these calls throws.
                    YTXUtils.killAll();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
        protocolDialog.show();
        // Runs as soon as the dialog is shown, before the user has answered it.
        HookMacAddressUtils.hookMacAddress(this);
    }
}
