/*
 * Base screen for the app's activities. It paints a light status bar and keeps each instance
 * registered with ActivityCollector from onCreate until onDestroy. By default it wraps the content
 * in a SwipeBackLayout; subclasses that override setRootView replace that with their own content
 * view. initData reports one analytics event through DataCollectUtils, chosen by the runtime class
 * of aty and, for SecondActivity, by its fragment type. onResume shares static state with
 * ActivityLifecycleListener, adding the time spent in the background to a running total.
 */
package com.belromex.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;

import com.belromex.R;
import com.belromex.listener.ActivityLifecycleListener;
import com.belromex.manager.ActivityCollector;
import com.belromex.tools.DataCollectUtils;
import com.belromex.tools.StatusBarUtil;

import java.util.List;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.widget.SwipeBackLayout;

public class SwipeBackActivity extends KJActivity {
    /**
     * Swipe-back container, assigned only in setRootView.
     */
    private SwipeBackLayout layout;
    /**
     * Request code whose permission results are logged in onRequestPermissionsResult; results for
     * any other code are passed to the superclass.
     */
    private static final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 5;

    @Override
    public void initData() {
        super.initData();

        // Branches are tested in order, so the first matching class wins and at most one event is
        // sent. A class that matches none, or a SecondActivity whose fragment type is not listed,
        // sends nothing.
        if (aty instanceof SecondActivity) {
            // getFragmentTyep is called again in each branch; types 26 and 24 both report
            // dispute_list.
            if (((SecondActivity) aty).getFragmentTyep() == 3) {//确认下单
                DataCollectUtils.dataCollect("order_confirm");
            } else if (((SecondActivity) aty).getFragmentTyep() == 2) {//支付订单
                DataCollectUtils.dataCollect("order_pay");
            } else if (((SecondActivity) aty).getFragmentTyep() == 4) {//支付成功
                DataCollectUtils.dataCollect("order_paid_success");
            } else if (((SecondActivity) aty).getFragmentTyep() == 6) {//我的订单
                DataCollectUtils.dataCollect("order_list");
            } else if (((SecondActivity) aty).getFragmentTyep() == 7) {//红包
                DataCollectUtils.dataCollect("my_redbag");
            } else if (((SecondActivity) aty).getFragmentTyep() == 18) {//我的收藏
                DataCollectUtils.dataCollect("my_favorite_item");
            } else if (((SecondActivity) aty).getFragmentTyep() == 26) {//退款列表
                DataCollectUtils.dataCollect("dispute_list");
            } else if (((SecondActivity) aty).getFragmentTyep() == 10) {
                DataCollectUtils.dataCollect("item_list");
            } else if (((SecondActivity) aty).getFragmentTyep() == 24) {
                DataCollectUtils.dataCollect("dispute_list");
            }
        } else if (aty instanceof YingPanicBuyingActivity) {//鹰盟抢购
            DataCollectUtils.dataCollect("shan");
        } else if (aty instanceof WelcomeFansGroupActivity) {//欢迎新粉
            DataCollectUtils.dataCollect("fen");
        } else if (aty instanceof CollectionMeetActivity) {//拼团
            DataCollectUtils.dataCollect("pin");
        } else if (aty instanceof ConfirmOrderActivity) {//包裹确认单
            DataCollectUtils.dataCollect("order_delivery_confirm");
        } else if (aty instanceof PackageLogisticsDetailActivity) {//包裹物流详情
            DataCollectUtils.dataCollect("order_delivery_detail");
        } else if (aty instanceof CouponListActivity) {//我的优惠券
            DataCollectUtils.dataCollect("my_coupon");
        } else if (aty instanceof PointActivity) {//我的积分
            DataCollectUtils.dataCollect("my_points");
        } else if (aty instanceof BrowseRecordActivity) {//我的足迹
            DataCollectUtils.dataCollect("my_history");
        } else if (aty instanceof FeedBackActivity) {//意见反馈
            DataCollectUtils.dataCollect("my_feedback");
        } else if (aty instanceof MessageCenterActivity) {//消息
            DataCollectUtils.dataCollect("message_center");
        } else if (aty instanceof LogisticsNoticeActivity) {//发货通知
            DataCollectUtils.dataCollect("message_delivery_list");
        } else if (aty instanceof MessageMyAssetsActivity) {//我的资产消息
            DataCollectUtils.dataCollect("message_asset_list");
        } else if (aty instanceof SaleReminderActivity) {//大促提醒
            DataCollectUtils.dataCollect("message_sale_reminder_list");
        } else if (aty instanceof NotificationMessageActivity) {//通知消息
            DataCollectUtils.dataCollect("message_notice_list");
        } else if (aty instanceof ReturnDetailActivity) {//退款详情
            DataCollectUtils.dataCollect("dispute_detail");
        } else if (aty instanceof LoginActivity) {//登录
            DataCollectUtils.dataCollect("login");
        } else if (aty instanceof NewRegasterActivity) {//注册
            DataCollectUtils.dataCollect("register");
        } else if (aty instanceof RegisterActivity) {//找回密码
            DataCollectUtils.dataCollect("password_find");
        } else if (aty instanceof NewWxBindActivity) {//微信绑定
            DataCollectUtils.dataCollect("wechat_binding");
        } else if (aty instanceof YHActivity) {//购物车优惠
            DataCollectUtils.dataCollect("shoppingcart_money_off");
        } else if (aty instanceof HelpActivity) {//帮助
            DataCollectUtils.dataCollect("my_help");
        } else if (aty instanceof SystemNoticeActivity) {//系统通知
            DataCollectUtils.dataCollect("message_list");
        }
    }
    /**
     * Returns true only when the running-process list has an entry whose name equals this package
     * and whose importance is IMPORTANCE_FOREGROUND. A null list, or no such entry, gives false.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The white light-mode status bar is set before the superclass creates the screen. This
        // instance is then registered, and onDestroy removes it again, so the two calls pair up.
        StatusBarUtil.StatusBarLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls, such as a subclass reading its
        // extras, see the newest intent rather than the one that first started this activity.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("Home", "onPause");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CODE_SOME_FEATURES_PERMISSIONS:
                // Walks permissions and grantResults by the same index, so grantResults must be at
                // least as long as permissions. Each entry is logged as granted or denied.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.e("TTT", "Permissions --> " + "Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.e("TTT", "Permissions --> " + "Permission Denied: " + permissions[i]);
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the listener has flagged the app as gone to the background, the flag is cleared and
        // the time since startbackGroundMilsTime is added to backGroundTime. For example, leaving
        // at 10000 ms and returning at 13500 ms adds 3500. Clearing the flag first keeps a second
        // onResume from adding the same gap again.
        if (ActivityLifecycleListener.isAppGoBackGround) {
            ActivityLifecycleListener.isAppGoBackGround = false;
            // 从后台回到前台处理
            ActivityLifecycleListener.backGroundTime +=   (System.currentTimeMillis() - ActivityLifecycleListener.startbackGroundMilsTime);
        }
        Log.e("onResume", ActivityLifecycleListener.backGroundTime +"");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void setRootView() {
        // Inflates the base layout with no parent and attaches it to this activity as the
        // swipe-back container. Subclasses such as SystemNoticeActivity override this with
        // setContentView instead.
        layout = (SwipeBackLayout) LayoutInflater.from(this).inflate(
                R.layout.base, null);
        layout.attachToActivity(this);
    }
}
