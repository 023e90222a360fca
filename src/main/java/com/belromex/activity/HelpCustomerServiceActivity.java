/*
 * Shows the help-and-customer-service screen: a title bar, service hours, a phone number, an
 * optional description, and four entries that open the dial dialog, chat, the help page or
 * feedback. initData loads the service hours from the server. If the user is not logged in, it
 * first sends them to the login screen for a result, and onActivityResult retries the load once
 * the login status is 1. Clicks on the bound layouts arrive in widgetClick, which routes them by
 * view id.
 */
package com.belromex.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.bean.CustomerServicData;
import com.belromex.bean.WorkTimeInfo;
import com.belromex.manager.UserManager;
import com.belromex.tools.DataUtil;
import com.belromex.tools.GsonUtil;
import com.belromex.view.TitleBar;
import com.belromex.widget.dialog.CommonAlertDialog;

import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.StringUtil;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

public class HelpCustomerServiceActivity extends SwipeBackActivity {
    @BindView(id = R.id.title)
    private TitleBar title;
    //客服
    @BindView(id = R.id.lly_custom, click = true)
    private LinearLayout lly_custom_service;
    //客服
    @BindView(id = R.id.lly_custom_service, click = true)
    private LinearLayout lly_custom;
    //帮助中心
    @BindView(id = R.id.lly_help, click = true)
    private LinearLayout lly_help;
    //意见反馈
    @BindView(id = R.id.lly_feed_back, click = true)
    private LinearLayout lly_feed_back;
    //客服电话
    @BindView(id = R.id.tv_phone)
    private TextView tv_phone;
    //工作时间
    @BindView(id = R.id.tv_work_time)
    private TextView tv_work_time;
    //工作描述
    @BindView(id = R.id.tv_work_desc)
    private TextView tv_work_desc;

    /**
     * Asks before dialing. The message is the displayed phone number on its own line, and the
     * positive button opens the dialer through ACTION_DIAL with a tel: URI, so the user still
     * places the call. The number is read from tv_phone at click time, so it matches the server
     * value once that has loaded.
     */
    private void showNoticeDialogCustom() {
        new CommonAlertDialog.Builder()
                .setTitle("")
                .setMessage("\n" + tv_phone.getText().toString())
                .setPositiveTxt(getString(R.string.call_out))
                .setPositiveClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv_phone.getText().toString()));
                        startActivity(intentPhone);
                    }
                }).show(getSupportFragmentManager());
    }

    /**
     * 获取工作时间
     */
    public void getWorkTimeData() {
        // Any status other than 1 counts as logged out. The login screen is started with request
        // code 5, and no load is attempted now.
        if (DataUtil.getLoginStatus() != 1) {
            Intent intent = new Intent(HelpCustomerServiceActivity.this, LoginActivity.class);
            intent.putExtra("form", 5);
            startActivityForResult(intent, 5);
            return;
        }
        UserManager.getInstance().getWorkTimeInfo(new HttpPostListener() {
            @Override
            public void onResult(int errorNo, HttpResult httpResult) {
                // Only errorNo 200 is parsed. Any other code shows the server's message as a
                // toast.
                if (errorNo == 200) {
                    WorkTimeInfo workTimeInfo = GsonUtil.parseJsonWithGson(httpResult.getJsonData().toString(), WorkTimeInfo.class);
                    // Each level of the parsed response may be null. If any level is null, the
                    // views keep their layout values.
                    if (workTimeInfo != null && workTimeInfo.data != null && workTimeInfo.data.customerServiceVo != null) {
                        // The hours are shown as day and time joined by one space.
                        tv_work_time.setText(workTimeInfo.data.customerServiceVo.getDay() + " " + workTimeInfo.data.customerServiceVo.getTime());
                        //客服电话
                        if (!StringUtil.isNull(workTimeInfo.data.customerServiceVo.getPhone())) {
                            setViewText(tv_phone, workTimeInfo.data.customerServiceVo.getPhone());
                        }//工作描述
                        // The description line is shown only when the server's message is
                        // non-empty, and hidden otherwise.
                        if (!StringUtils.isEmpty(workTimeInfo.data.customerServiceVo.getMsg())) {
                            tv_work_desc.setText(workTimeInfo.data.customerServiceVo.getMsg());
                            tv_work_desc.setVisibility(View.VISIBLE);
                        } else {
                            tv_work_desc.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ToastUtils.showMessage(HelpCustomerServiceActivity.this, httpResult.getMsg());
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 matches the login launch in getWorkTimeData. A cancelled or failed login
        // leaves the status other than 1, so the load is neither retried nor is the login screen
        // reopened.
        if (requestCode == 5 && DataUtil.getLoginStatus() == 1) {
            getWorkTimeData();
        }
    }

    @Override
    public void initData() {
        super.initData();
        title.setBarTitleText("帮助与客服");
        title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView imageView) {
                finish();
            }
        });
        // This runs on every creation, so a logged-out user is sent to login each time this screen
        // opens.
        getWorkTimeData();
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_help_customer_service);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // The cases are view ids, not field names. The field lly_custom_service holds the view
        // with id lly_custom, which opens chat, while the view with id lly_custom_service opens
        // the dial dialog. Any other clicked id does nothing.
        switch (v.getId()) {
            case R.id.lly_custom_service:
                showNoticeDialogCustom();
                break;
            case R.id.lly_custom:
                showActivity(CustomChatActivity.class);
                break;
            case R.id.lly_help:
                showActivity(HelpActivity.class);
                break;
            case R.id.lly_feed_back:
                showActivity(FeedBackActivity.class);
                break;
        }
    }
}
