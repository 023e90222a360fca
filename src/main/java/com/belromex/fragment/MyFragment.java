/*
 * Builds the logged-in user's personal center screen, with order-status badges, red bag, points
 * and coupon counts, avatar, nickname and an unread-message badge, and sends taps on its rows to
 * other screens. Both onResume and onChange call refreshInfo and getMessageNum. These fire network
 * requests only when a cookie exists and the login status is 1, and they write results into the
 * bound views from their callbacks. Views are injected through @BindView, and those marked click =
 * true are routed to widgetClick, which switches on the view id. Most destinations are
 * SecondActivity opened with an int "type", and sometimes an "index", in a Bundle. The
 * distribution entry first fetches recruitment info and picks its screen from the returned
 * statuses.
 */
package com.belromex.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.activity.BrowseRecordActivity;
import com.belromex.activity.CouponListActivity;
import com.belromex.activity.DistributionRegulationActivity;
import com.belromex.activity.HelpCustomerServiceActivity;
import com.belromex.activity.HomeActivity;
import com.belromex.activity.InvitingFriendsActivity;
import com.belromex.activity.MessageCenterActivity;
import com.belromex.inlife.activity.InLifeMyinfromationActivity;
import com.belromex.activity.PointActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.app.UrlConstants;
import com.belromex.bean.DistributionRegulationInfo;
import com.belromex.data.MessageAllCount;
import com.belromex.data.MessageCahceCount;
import com.belromex.data.UserAccountInfo;
import com.belromex.data.model.MyOrderCountsInfo;
import com.belromex.manager.DistributionManager;
import com.belromex.manager.UserManager;
import com.belromex.tools.DataCollectUtils;
import com.belromex.tools.DataUtil;
import com.belromex.tools.UserData;
import com.belromex.widget.PullScrollView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.bus.DNBus;
import org.kymjs.kjframe.db.DBExecutor;
import org.kymjs.kjframe.db.sql.FindSql;
import org.kymjs.kjframe.db.sql.SqlFactory;
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.StringUtil;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.tools.ToolImage;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.universalimageloader.core.DisplayImageOptions;
import org.kymjs.kjframe.universalimageloader.core.assist.ImageSize;
import org.kymjs.kjframe.utils.NetWorkUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 说明：个人中心界面
 */
public class MyFragment extends SupportFragment {

    /**
     * Scroll container holding all content. Both initData and refreshInfo set it to GONE unless
     * the user is logged in, so a logged-out user sees none of the center.
     */
    @BindView(id = R.id.sc_my)
    private PullScrollView sc_my;
    /**
     * Bound to an id from a different R class than most views here. initData sets its alpha to 0,
     * so it starts invisible but still takes up layout space.
     */
    @BindView(id = com.quamevik.ymLifeStyle.R.id.tv_title)
    private TextView tv_title;


    /**
     * Filled by refreshInfo through the image loader at a 100x100 target size, using mOptions so
     * that a missing or failed URL shows the default portrait.
     */
    @BindView(id = R.id.iv_head)
    private ImageView iv_head;
    @BindView(click = true, id = R.id.ll_head)
    private LinearLayout ll_head;
    //个人中心头像昵称
    @BindView(id = R.id.tv_user_name)
    private TextView tv_user_name;

    //消息数量
    @BindView(id = R.id.tv_message_num)
    private TextView tv_message_num;

    // 优惠券批次数目
    @BindView(id = R.id.tv_coupon_batch_count)
    private TextView tv_coupon_batch_count;
    //红包数量
    @BindView(id = R.id.tv_redBagCount)
    private TextView tv_redBagCount;
    //积分数量
    @BindView(id = R.id.tv_pointsCount)
    private TextView tv_pointsCount;


    /**
     * Shows the server's orderStatus_1, capped at 99. Each tv_order_status_N_count in slots 0 to 2
     * shows orderStatus_(N+1), so a maintainer must keep this one-off mapping in step with the
     * layout.
     */
    @BindView(id = R.id.tv_order_status_0_count)
    private TextView tv_order_status_0_count;
    /**
     * Shows orderStatus_2, capped at 99, and is INVISIBLE when that count is zero.
     */
    @BindView(id = R.id.tv_order_status_1_count)
    private TextView tv_order_status_1_count;
    /**
     * Shows orderStatus_3, capped at 99, and is INVISIBLE when that count is zero.
     */
    @BindView(id = R.id.tv_order_status_2_count)
    private TextView tv_order_status_2_count;
    //退款
    @BindView(id = R.id.tv_order_status_3_count)
    private TextView tv_order_status_3_count;
    //待评价
    @BindView(id = R.id.tv_order_status_4_count)
    private TextView tv_order_status_4_count;

    //全部订单
    @BindView(click = true, id = R.id.ll_order_manager)
    private LinearLayout ll_order_manager;
    //待付款
    @BindView(click = true, id = R.id.lly_order_status_0)
    private LinearLayout lly_order_status_0;
    /**
     * Opens the order list with type 6 and index 2.
     */
    @BindView(click = true, id = R.id.lly_order_status_1)
    private LinearLayout lly_order_status_1;
    /**
     * Opens the order list with type 6 and index 3.
     */
    @BindView(click = true, id = R.id.lly_order_status_2)
    private LinearLayout lly_order_status_2;
    //退款
    @BindView(click = true, id = R.id.lly_order_status_3)
    private LinearLayout lly_order_status_3;
    //待评价
    @BindView(click = true, id = R.id.lly_order_status_4)
    private LinearLayout lly_order_status_4;

    //优惠券
    @BindView(click = true, id = R.id.lly_coupon_batch)
    private LinearLayout lly_coupon_batch;
    //红包
    @BindView(click = true, id = R.id.tv_lucky_money)
    private LinearLayout tv_lucky_money;
    //积分
    @BindView(click = true, id = R.id.ll_point)
    private LinearLayout ll_point;

    //    服务中心
    @BindView(click = true, id = R.id.ll_help_custom_service)
    private LinearLayout ll_help_custom_service;

    //个人信息
    @BindView(click = true, id = R.id.lly_set_head)
    private LinearLayout lly_set_head;


    // 收藏
    @BindView(id = R.id.ll_collection, click = true)
    private LinearLayout ll_address;

    // 修改密码
    @BindView(id = R.id.ll_setting, click = true)
    private LinearLayout ll_setting;

    // 收货地址
    @BindView(id = com.quamevik.ymLifeStyle.R.id.ll_address, click = true)
    private LinearLayout ll_collection;

    // 发现(推广中心)
    @BindView(id = R.id.ll_get_friend, click = true)
    private LinearLayout ll_get_friend;


    /**
     * Opens SecondActivity with type 19. Its id comes from the same other R class as tv_title.
     */
    @BindView(id = com.quamevik.ymLifeStyle.R.id.iv_setting, click = true)
    private ImageView iv_setting;

    // 浏览记录
    @BindView(id = R.id.ll_browse_record, click = true)
    private LinearLayout ll_browse_record;

    //消息
    @BindView(id = R.id.fly_message, click = true)
    private FrameLayout fly_message;

    // 推广中心
    @BindView(id = R.id.ll_distribution_center, click = true)
    private LinearLayout ll_distribution_center;

    /**
     * Host activity, held strongly after inflaterView reads it once. All navigation, the loading
     * dialog, the DB query and the toasts go through it.
     */
    private HomeActivity activity;

    /**
     * Built in inflaterView and used only for the avatar. Both an empty URI and a load failure
     * fall back to the default portrait mipmap.
     */
    private DisplayImageOptions mOptions = null;


    /**
     * Soft reference to the host. It is read only once, in inflaterView, to fill activity.
     */
    private SoftReference<HomeActivity> softActivity;

    /**
     * Captures the host before inflating, because View.inflate needs it as the Context.
     */
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // The cast throws ClassCastException if the fragment is attached to anything other than a
        // HomeActivity.
        softActivity = new SoftReference<>((HomeActivity) getActivity());
        activity = softActivity.get();
        // RGB_565 stores 2 bytes per pixel with no alpha. Images are cached both on disk and in
        // memory.
        mOptions = new DisplayImageOptions.Builder().cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.mipmap.personal_center_header_portrait)
                .showImageOnFail(R.mipmap.personal_center_header_portrait)
                .cacheInMemory(true).build();
        // Inflates with a null parent, so the layout_ parameters on the layout's root element are
        // not resolved against a container here.
        return View.inflate(activity, R.layout.fragment_my2, null);
    }

    /**
     * Sets the starting visibility from the login status alone. refreshInfo later re-checks it
     * together with the cookie.
     */
    @TargetApi(23)
    @Override
    protected void initData() {
        super.initData();
        tv_title.setAlpha(0);
        // Drops the font's extra top and bottom padding so the red bag number sits tighter in its
        // row.
        tv_redBagCount.setIncludeFontPadding(false);

        // Only status 1 counts as logged in. Any other value hides the whole scroll content.
        if (DataUtil.getLoginStatus() != 1) {
            sc_my.setVisibility(View.GONE);
        } else {
            sc_my.setVisibility(View.VISIBLE);
        }

        // Returns false so the touch is not consumed and the scroll view still handles its own
        // scrolling.
        sc_my.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    protected void initWidget(View rootView) {
        super.initWidget(rootView);
    }


    /**
     * 刷新数据
     */
    @Override
    public void onChange() {
        // The sc_my != null guard keeps the refresh from running before views are bound, when the
        // badge fields would still be null.
        super.onChange();
        if (sc_my != null) {
            refreshInfo();
            getMessageNum();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records a "my_center" data-collect event once per fragment creation, not on every
        // resume.
        DataCollectUtils.dataCollect("my_center");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so counts and profile reload each time the screen is shown.
        refreshInfo();
        getMessageNum();
    }

    /**
     * Sets the message badge from server counts plus locally cached unread counts. For example,
     * server sell=2 and cached seel_count=1 give the badge "3". If the sell total is 0 but the
     * other categories sum to 4, the badge is shown with empty text. If every total is 0, the
     * badge is hidden.
     */
    private void getMessageNum() {
        // Without a cookie or login the method does nothing, and the badge keeps whatever state it
        // had before.
        if (DataUtil.getCookie() != null && DataUtil.getLoginStatus() == 1) {
            UserManager.getInstance().messageCountAll(new HttpPostListener<MessageAllCount>() {
                @Override
                public void onResult(int statusCode, HttpResult<MessageAllCount> result) {
                    // Any status other than 200, or a false result flag, leaves the badge
                    // untouched.
                    if (statusCode == 200) {
                        if (result.getData().result) {
                            MessageAllCount messageAllCount = result.getData();

                            // Looks up cached unread counts stored for the current user id.
                            // UserData.getAccountInfo() must be non-null here, or this line
                            // throws.
                            FindSql findSQL = SqlFactory.find(MessageCahceCount.class).where("userId", "=", UserData.getAccountInfo().id + "");
                            List<MessageCahceCount> notReadCountList = DBExecutor.getInstance(activity).executeQuery(findSQL);

                            // Sell messages are counted apart from the rest. Assets, delivery and
                            // system are summed together because they never show a number of their
                            // own.
                            int seel_count = messageAllCount.sell;
                            int other_count = messageAllCount.assets + messageAllCount.delivery + messageAllCount.system;

                            // Only the first cached row is added to the totals. Any further rows
                            // for the same user are ignored.
                            if (notReadCountList != null && notReadCountList.size() > 0) {
                                seel_count += notReadCountList.get(0).seel_count;
                                other_count += notReadCountList.get(0).asset_count + notReadCountList.get(0).notice_count + notReadCountList.get(0).delivery_count;
                            }

                            // Sell messages take priority and are the only count ever shown as a
                            // number.
                            if (seel_count > 0) {
                                tv_message_num.setVisibility(View.VISIBLE);
                                tv_message_num.setText(seel_count + "");
                            } else if (other_count > 0) {
                                tv_message_num.setVisibility(View.VISIBLE);
                                // Other unread messages without sell messages show the badge with
                                // empty text.
                                tv_message_num.setText("");
                            } else {
                                tv_message_num.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });

        }
    }


    /**
     * 从服务器获取个人中心信息
     */
    private void refreshInfo() {
        // Order counts load only with a cookie and login status 1. The user info request below has
        // its own, separate check.
        if (DataUtil.getCookie() != null && DataUtil.getLoginStatus() == 1) {
            // An empty HashMap sends the request with no extra parameters.
            UserManager.getInstance().getOrderCounts(new HashMap<>(), new HttpPostListener<MyOrderCountsInfo>() {
                @Override
                public void onResult(int statusCode, HttpResult<MyOrderCountsInfo> result) {
                    // Only a 200 status with success true updates the badges. Anything else leaves
                    // the previous values in place.
                    if (statusCode == 200) {
                        if (result.getData().success) {

                            // Each order badge shows when its count is above 0 and is capped at
                            // 99, so 150 displays "99". A count of 0 makes the badge INVISIBLE,
                            // which keeps its space.
                            if (result.getData().orderStatus_1 > 0) {
                                tv_order_status_0_count.setVisibility(View.VISIBLE);
                                int count = result.getData().orderStatus_1 > 99 ? 99 : result.getData().orderStatus_1;
                                tv_order_status_0_count.setText(count + "");
                            } else {
                                tv_order_status_0_count.setVisibility(View.INVISIBLE);
                            }

                            if (result.getData().orderStatus_2 > 0) {
                                tv_order_status_1_count.setVisibility(View.VISIBLE);
                                int count = result.getData().orderStatus_2 > 99 ? 99 : result.getData().orderStatus_2;
                                tv_order_status_1_count.setText(count + "");
                            } else {
                                tv_order_status_1_count.setVisibility(View.INVISIBLE);
                            }

                            if (result.getData().orderStatus_3 > 0) {
                                tv_order_status_2_count.setVisibility(View.VISIBLE);
                                int count = result.getData().orderStatus_3 > 99 ? 99 : result.getData().orderStatus_3;
                                tv_order_status_2_count.setText(count + "");
                            } else {
                                tv_order_status_2_count.setVisibility(View.INVISIBLE);
                            }

                            // The refund count goes to slot 3 and follows the same cap-at-99 rule.
                            if (result.getData().refundCount > 0) {
                                tv_order_status_3_count.setVisibility(View.VISIBLE);
                                int count = result.getData().refundCount > 99 ? 99 : result.getData().refundCount;
                                tv_order_status_3_count.setText(count + "");
                            } else {
                                tv_order_status_3_count.setVisibility(View.INVISIBLE);
                            }

                            // The to-comment count also caps at 99, but when it is 0 the badge
                            // uses GONE instead of INVISIBLE, which frees its layout space.
                            if (result.getData().commentStatusNo > 0) {
                                tv_order_status_4_count.setVisibility(View.VISIBLE);
                                int count = result.getData().commentStatusNo > 99 ? 99 : result
                                        .getData().commentStatusNo;
                                tv_order_status_4_count.setText(count + "");
                            } else {
                                tv_order_status_4_count.setVisibility(View.GONE);
                            }

                            // Red bags are not capped, and 0 is shown as "0". Only a negative
                            // value hides the view.
                            if (result.getData().redBagCount >= 0) {
                                tv_redBagCount.setVisibility(View.VISIBLE);
                                tv_redBagCount.setText(result.getData().redBagCount + "");
                            } else {
                                tv_redBagCount.setVisibility(View.GONE);
                            }

                            // Points follow the red bag rule: uncapped, 0 shown, only a negative
                            // value hidden.
                            if (result.getData().pointsCount >= 0) {
                                tv_pointsCount.setVisibility(View.VISIBLE);
                                tv_pointsCount.setText(result.getData().pointsCount + "");
                            } else {
                                tv_pointsCount.setVisibility(View.GONE);
                            }

                            //优惠券
                            tv_coupon_batch_count.setText(result.getData().couponCount + "");

                        }
                    }


                }
            });

        }

        // Re-checks login independently of the order request. It hides the content when logged
        // out, and otherwise shows it and loads the profile.
        if (DataUtil.getCookie() == null || DataUtil.getLoginStatus() != 1) {
            sc_my.setVisibility(View.GONE);
        } else {
            sc_my.setVisibility(View.VISIBLE);

            // Posts the event name "ytx_add_cart" on the default DNBus each time a logged-in
            // refresh runs, before the profile request.
            DNBus.getDefault().post("ytx_add_cart");
            UserManager.getInstance().getUserInfo(new HashMap<>(), new HttpPostListener<UserAccountInfo>() {
                @Override
                public void onResult(int statusCode, HttpResult<UserAccountInfo> result) {
                    if (statusCode == 200) {
                        UserAccountInfo userAccountInfo = result.getData();
                        // A null payload stops here, so nothing in the profile views changes.
                        if (userAccountInfo == null) return;
                        if (userAccountInfo.result) {
                            // 设置标签
                            UserData.setTags(userAccountInfo.tags);
                            if (userAccountInfo.account == null) return;

                            // An empty headImg is still passed to the loader, but as "", so
                            // mOptions shows the default portrait in place of the old avatar.
                            if (!TextUtils.isEmpty(userAccountInfo.account.headImg)) {
                                String headImg = userAccountInfo.account.headImg;
                                ToolImage.getImageLoader().displayImage(headImg, iv_head,
                                        mOptions, new ImageSize(100, 100));
                            } else {
                                ToolImage.getImageLoader().displayImage("", iv_head, mOptions,
                                        new ImageSize(100, 100));
                            }

                            // Only an account with a positive id is stored in UserData, so an id
                            // of 0 keeps the earlier stored account.
                            if (userAccountInfo.account != null && userAccountInfo.account.id > 0) {
                                UserData.setAccountInfo(userAccountInfo.account);
                            }

                            // An empty nickname, or the literal text "null", falls back to the
                            // mobile number passed through StringUtils.encodeMobile.
                            if (TextUtils.isEmpty(userAccountInfo.account.nickName) || userAccountInfo.account.nickName.equals("null")) {
                                tv_user_name.setText(StringUtils.encodeMobile(userAccountInfo.account.mobile));
                            } else {
                                tv_user_name.setText(userAccountInfo.account.nickName);
                            }

                            // The stored mobile is updated only when the server returns a
                            // non-empty one.
                            if (!TextUtils.isEmpty(userAccountInfo.account.mobile)) {
                                DataUtil.setMobile(userAccountInfo.account.mobile);
                            }


                        }
                    }
                }
            });
        }
    }

    @Override
    protected void widgetClick(View v) {
        // When aboutOnclick returns true for the current time, the click is dropped and nothing
        // opens.
        if (SystemTool.aboutOnclick(System.currentTimeMillis())) {
            return;
        }
        // Dispatch follows the view id, not the field name. For example, the field ll_address is
        // bound to R.id.ll_collection, so tapping it reaches the type 18 case.
        switch (v.getId()) {
            case R.id.fly_message:
                // Started directly through the host's startActivity, with no Bundle.
                Intent intentMessage = new Intent(activity, MessageCenterActivity.class);
                activity.startActivity(intentMessage);
                break;
            case com.quamevik.ymLifeStyle.R.id.iv_setting:
                Bundle bundle = new Bundle();
                bundle.putInt("type", 19);
                activity.showActivity(activity, SecondActivity.class, bundle);
                break;

            // The address screen is type 8, with from_my set to 1 to mark that it was opened from
            // this center.
            case com.quamevik.ymLifeStyle.R.id.ll_address:
                Bundle bundleAddress = new Bundle();
                bundleAddress.putInt("type", 8);
                bundleAddress.putInt("from_my", 1);
                activity.showActivity(activity, SecondActivity.class, bundleAddress);
                break;
            case R.id.ll_browse_record:
                Intent intent = new Intent(activity, BrowseRecordActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.ll_collection:
                Bundle bundleCollect = new Bundle();
                bundleCollect.putInt("type", 18);
                activity.showActivity(activity, SecondActivity.class, bundleCollect);
                break;


            // Opens the invite page with a url extra built as the app server base plus
            // "recommend/statistics".
            case R.id.ll_get_friend:
                Intent intent_recommend = new Intent(activity, InvitingFriendsActivity.class);
                intent_recommend.putExtra("url", UrlConstants.getBaseAppServer()
                        + "recommend/statistics");
                activity.startActivity(intent_recommend);
                break;
            //全部订单
            case R.id.ll_order_manager:
                // The all-orders list is type 6 with no index.
                Bundle bundle_order_manager = new Bundle();
                bundle_order_manager.putInt("type", 6);
                activity.showActivity(activity, SecondActivity.class, bundle_order_manager);
                break;
            // 待付款订单
            case R.id.lly_order_status_0:
                // Pending payment opens the order list with type 6 and index 1.
                Bundle bundle0 = new Bundle();
                bundle0.putInt("type", 6);
                bundle0.putInt("index", 1);
                activity.showActivity(activity, SecondActivity.class, bundle0);
                break;
            case R.id.lly_order_status_1:
                Bundle bundle1 = new Bundle();
                bundle1.putInt("type", 6);
                bundle1.putInt("index", 2);
                activity.showActivity(activity, SecondActivity.class, bundle1);
                break;
            case R.id.lly_order_status_2:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("type", 6);
                bundle2.putInt("index", 3);
                activity.showActivity(activity, SecondActivity.class, bundle2);
                break;
            // 已退款
            case R.id.lly_order_status_3:
                // 退款列表
                Bundle bundle3 = new Bundle();
                // Refunds use their own list, type 24, with no index, unlike the other order
                // slots.
                bundle3.putInt("type", 24);
                activity.showActivity(activity, SecondActivity.class, bundle3);
                break;
            // 待评价订单
            case R.id.lly_order_status_4:
                Bundle bundle4 = new Bundle();
                // Orders awaiting a comment use type 6 with index 4.
                bundle4.putInt("index", 4);
                bundle4.putInt("type", 6);
                activity.showActivity(activity, SecondActivity.class, bundle4);
                break;
            case R.id.tv_lucky_money:
                // The red bag screen is SecondActivity type 7.
                Bundle bundle7 = new Bundle();
                bundle7.putInt("type", 7);
                activity.showActivity(activity, SecondActivity.class, bundle7);
                break;
            case R.id.ll_point:
                activity.showActivity(activity, PointActivity.class);
                break;
            case R.id.lly_coupon_batch:
                activity.showActivity(activity, CouponListActivity.class);
                break;
            case R.id.ll_distribution_center:
                // Opens its screen only after a network request, through getDistributetionInfo.
                getDistributetionInfo();
                break;
            case R.id.lly_set_head:
                // Uses the fragment's own startActivity rather than the host's showActivity.
                startActivity(new Intent(activity, InLifeMyinfromationActivity.class));
                break;
            case R.id.ll_help_custom_service:
                activity.showActivity(activity, HelpCustomerServiceActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 获取推广中心信息
     */
    private void getDistributetionInfo() {
        // Checks connectivity first. Without a network, a toast is shown and no dialog or request
        // starts.
        if (NetWorkUtils.isNetworkAvailable(activity)) {
            // The loading dialog shown here is dismissed in all three callbacks, so each response
            // path closes it.
            activity.showCustomDialog(getString(R.string.loading));

            DistributionManager.Companion.getManager().getDistributetionInfo(new HttpPostAdapterListener<DistributionRegulationInfo>() {
                @Override
                public void onFailResult(int requestCode, HttpResult<DistributionRegulationInfo> result) {
                    // Failure and other results share one handler, which closes the dialog and
                    // shows the server message.
                    distributetionFailAction(result);
                }

                @Override
                public void onOtherResult(HttpResult<DistributionRegulationInfo> result) {
                    distributetionFailAction(result);
                }

                @Override
                public void onResult(int statusCode, HttpResult<DistributionRegulationInfo> result) {
                    // Dismisses the dialog first so it closes even when the null checks below
                    // return early.
                    activity.dismissCustomDialog();

                    if (result == null || result.getJsonResult() == null || result.getJsonResult().data == null) {
                        return;
                    }

                    DistributionRegulationInfo data = result.getJsonResult().data;

                    // Recruit status 1 checks the user's own binding, and 2 always opens the
                    // regulation screen. Any other value only closes the dialog.
                    switch (data.getRecruitStatus()) {
                        case 1:

                            /**
                             * 如果个人没有状态 则表示个人没有绑定,进入个人绑定界面
                             */
                            if (StringUtil.isNull(data.getDsUserStatus())) {
                                // A missing personal status means the user is not bound, so the
                                // regulation screen opens with the info as an extra and the method
                                // returns.
                                Intent intent = new Intent(activity, DistributionRegulationActivity.class)
                                        .putExtra("DistributionRegulationInfo", data);
                                activity.showActivity(activity, intent);
                                return;
                            }

                            int dsUserStatus = data.getDsUserStatus();

                            // Personal status 0 or 1 opens SecondActivity type 30. Any other
                            // status opens nothing.
                            if (dsUserStatus == 0 || dsUserStatus == 1) {
                                Bundle bundle7 = new Bundle();
                                bundle7.putInt("type", 30);
                                activity.showActivity(activity, SecondActivity.class, bundle7);

                            }

                            break;

                        case 2:


                            // Status 2 opens the regulation screen whatever the personal status
                            // is.
                            Intent intent = new Intent(activity, DistributionRegulationActivity.class)
                                    .putExtra("DistributionRegulationInfo", data);
                            activity.showActivity(activity, intent);

                            break;

                    }

                }
            });

        } else {
            // The offline toast splits its text over two lines, with leading spaces on the second.
            ToastUtils.showMessage(activity,
                    "网络好像有点问题" + "\n    请检查后重试");
        }
    }

    /**
     * Used by both failure callbacks: it closes the loading dialog, then toasts the result's
     * message after passing it through StringUtil.CS.
     */
    private void distributetionFailAction(HttpResult<DistributionRegulationInfo> result) {
        activity.dismissCustomDialog();
        ToastUtils.showMessage(activity, StringUtil.CS(result.getMsg()));
    }

}
