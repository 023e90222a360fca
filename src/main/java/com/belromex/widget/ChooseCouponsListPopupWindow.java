/*
 * Shows coupons in a full-screen PopupWindow. With type 1 an inline adapter draws each coupon with
 * a claim button, and the claim request runs through ShopManager. A successful claim sets
 * whetherReceive on the shared titles list and redraws the list. Other type values use
 * CouponsListAdapter, whose tap reports the position and closes the popup. dismiss plays exit
 * animations and closes the window only when they end; startAnim plays the entry animations. When
 * the user is not logged in, a claim is handed to LoginCallack, and loginReult can then resend it
 * for a given position.
 */
package com.belromex.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.adapter.CouponsListAdapter;
import com.belromex.data.CouponsListInfo;
import com.belromex.manager.ShopManager;
import com.belromex.tools.DataUtil;
import com.belromex.tools.TimeUtils;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.utils.NetWorkUtils;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 显示优惠券列表的Popupwindow
 *
 */
public class ChooseCouponsListPopupWindow extends PopupWindow implements
        android.view.View.OnClickListener {
    private KJActivity activity;
    private View contentView;

    private LinearLayout pup_window;
    private LinearLayout popup_root;
    private LinearLayout ll_select;
    private ListView list;
    private LinearLayout ll_parent;
    private CouponsListAdapter couponsListAdapter;

    /**
     * The constructor replaces this with the caller's list reference, so whetherReceive changes
     * made here are visible to the caller and the adapters.
     */
    private ArrayList<CouponsListInfo> titles = new ArrayList<CouponsListInfo>();

    private PopupClick popupClick;

    private KJAdapter<CouponsListInfo> adapter;

    private boolean isSelect;

    /**
     * Set by initCoupon before the login check, so it holds the tapped coupon even when the claim
     * is handed to the login callback.
     */
    public int currentPosition;

    private LoginCallack loginCallack;

    /**
     * 构造
     *
     * @param activity    上下文
     * @param titles      传入内容
     * @param clickResult 条目点击监听
     * @param type        为1时使用可领取优惠券的列表
     */
    @SuppressLint("InflateParams")
    public ChooseCouponsListPopupWindow(final KJActivity activity, ArrayList<CouponsListInfo> titles, final PopupClick clickResult, int type) {
        this.activity = activity;
        this.titles = titles;
        this.popupClick = clickResult;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(
                R.layout.popup_choose_couponslist, null);
        ll_parent = (LinearLayout) contentView
                .findViewById(R.id.ll_parent);
        ll_parent.setOnClickListener(this);

        popup_root = (LinearLayout) contentView
                .findViewById(R.id.popup_root);
        pup_window = (LinearLayout) contentView
                .findViewById(R.id.pup_window);

        list = (ListView) contentView.findViewById(R.id.list_l);

        // 设置PopupWindow的View
        this.setContentView(contentView);
        // 设置PopupWindow弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体的高
        this.setHeight(LayoutParams.MATCH_PARENT);

        // 设置PopupWindow弹出窗体可点击
        this.setFocusable(true);

        this.setOutsideTouchable(false);
        this.update();

        this.setOutsideTouchable(true);

        // 设置PopupWindow弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());
        // 设置PopupWindow弹出窗体可点击
        this.setFocusable(true);

        if (type == 1) {
            adapter = new KJAdapter<CouponsListInfo>(list, titles,
                    R.layout.item_coupons_list) {
                @Override
                public void convert(AdapterHolder helper,
                                    CouponsListInfo item, boolean isScrolling, int position) {
                    super.convert(helper, item, isScrolling, position);
                    helper.setText(R.id.tv_condition, item.name);
                    helper.setText(com.quamevik.ymLifeStyle.R.id.tv_price, "\u00A5" + item.denomination);
                    TextView tv_time = helper.getView(com.quamevik.ymLifeStyle.R.id.tv_time);
                    TextView tv_receive = helper.getView(R.id.tv_receive);
                    TextView tv_condition = helper.getView(R.id.tv_condition);
                    // startTime and endTime are millisecond strings parsed with Long.valueOf, so a
                    // non-numeric value throws NumberFormatException while the row binds.
                    tv_time.setText(TimeUtils.transferLongToDate("yyyy-MM-dd HH:mm:ss", Long.valueOf(item.startTime)) + " ~ " + TimeUtils.transferLongToDate("yyyy-MM-dd HH:mm:ss", Long.valueOf(item.endTime)));
                    // Empty, the literal text "null" and "0" all mean no minimum spend; any other
                    // value, for example "100", shows as "满100可用".
                    if (TextUtils.isEmpty(item.conditionFullAmount) ||item.conditionFullAmount.equals("null")||item.conditionFullAmount.equals("0")) {
                        tv_condition.setText("无门槛使用");
                    } else {
                        tv_condition.setText("满" + item.conditionFullAmount + "可用");
                    }
                    // An unclaimed coupon gets an enabled red button; a claimed one gets a
                    // disabled grey button, so it cannot be claimed twice from the list.
                    if (!item.whetherReceive) {//未领取
                        tv_receive.setText("领取");
                        tv_receive.setEnabled(true);
                        tv_receive.setBackground(activity.getResources().getDrawable(R.drawable.shape_red_n));
                        tv_receive.setTextColor(activity.getResources().getColor(R.color.red));
                    } else {//已领取
                        tv_receive.setText("已领取");
                        tv_receive.setEnabled(false);
                        tv_receive.setTextColor(activity.getResources().getColor(R.color.text_9e));
                        tv_receive.setBackground(activity.getResources().getDrawable(R.drawable.coupon_shape_degry));
                    }
                    tv_receive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is reported right after the request starts, before its
                            // result arrives, so the caller cannot tell from this call whether the
                            // claim worked.
                            initCoupon(position);
                            clickResult.clickResult(position);
                        }
                    });

                }
            };
            list.setAdapter(adapter);
        } else {
            // Here a coupon tap reports the position and then runs the animated dismiss.
            couponsListAdapter = new CouponsListAdapter(activity, titles, new CouponsListAdapter.OnCouponListener() {
                @Override
                public void onClick(int position) {
                    clickResult.clickResult(position);
                    dismiss();
                }
            });
            list.setAdapter(couponsListAdapter);
        }
        // A row tap only reports the position and leaves the popup open in both modes.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                clickResult.clickResult(position);
            }
        });
    }

    /**
     * 条目点击回调
     */
    public interface PopupClick {
        /**
         * 点击条目后返回结果所在的位置
         *
         * @param position 点击的位置
         */
        void clickResult(int position);

    }

    /**
     * 关闭PopupWindow
     */
    @Override
    public void dismiss() {
        // The real close is deferred: both exit animations start, and super.dismiss runs only
        // after the background animation ends. It is posted to a Handler so the window is removed
        // outside the animation callback. Taps on ll_parent and the CouponsListAdapter path both
        // go through this method.
        Animation seleAnim = AnimationUtils.loadAnimation(activity,
                R.anim.popup_selector_out);
        popup_root.startAnimation(seleAnim);
        Animation bgAnim = AnimationUtils.loadAnimation(activity,
                R.anim.popup_bg_out);
        pup_window.startAnimation(bgAnim);

        // Attaching the listener after startAnimation still works, because the animation does not
        // begin until the next frame is drawn.
        bgAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().post(new Runnable() {
                    public void run() {
                        ChooseCouponsListPopupWindow.super.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Plays the entry animations for the selector and the background; call it after the popup is
     * shown so both views are attached.
     */
    public void startAnim() {
        Animation seleAnim = AnimationUtils.loadAnimation(activity,
                R.anim.popup_selector_in);
        popup_root.setAnimation(seleAnim);
        Animation bgAnim = AnimationUtils.loadAnimation(activity,
                R.anim.popup_bg_in);
        pup_window.startAnimation(bgAnim);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 点击父View时，关闭PopupWindow
            case R.id.ll_parent:
                dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * 领取优惠券
     */
    private void initCoupon(final int position) {
        currentPosition=position;
        // The claim is diverted to the login callback only when one is set; with no callback and
        // status other than 1, the request is sent anyway.
        if (DataUtil.getLoginStatus() != 1&&loginCallack!=null) {
            loginCallack.result();
            return;
        }
        if (!NetWorkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showMessage(activity, "网络出错");
            return;
        }
        // The loading dialog is closed first in the result handler, so it closes on every outcome,
        // including non-200 status.
        activity.showCustomDialog(activity.getResources().getString(R.string.loading));
        ShopManager.getInstance().shopCoupon(titles.get(position).batchCode, new HttpPostListener() {
            @Override
            public void onResult(int statusCode, HttpResult result) {
                activity.dismissCustomDialog();
                if (statusCode == 200) {
                    JSONObject object = result.getJsonData();
                    // On success the server message is always shown, but the coupon is marked
                    // claimed only when "place" is false or absent.
                    if (object.optBoolean("success")) {
                        if (!object.optBoolean("place")) {
                            titles.get(position).whetherReceive = true;
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        ToastUtils.showMessage(activity, object.optString("msg"));
                    } else {
                        // Failure responses branch on errorCode: 100504 marks the coupon claimed,
                        // 100503 and 100501 show the server message and redraw, and any other code
                        // shows a generic failure toast.
                        int errorCode = object.optInt("errorCode");
                        if (errorCode == 100504) {
                            titles.get(position).whetherReceive = true;
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            ToastUtils.showMessage(activity, object.optString("msg"));
                        } else if (errorCode == 100503 || errorCode == 100501) {
                            ToastUtils.showMessage(activity, object.optString("msg"));
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showMessage(activity, "领取失败");
                        }
                    }
                } else {
                    ToastUtils.showMessage(activity, "领取失败");
                }
            }
        });
    }

    public void setLoginCallack(LoginCallack loginCallack) {
        this.loginCallack = loginCallack;
    }

    /**
     * Sends the same claim request and handles the result the same way as initCoupon, but skips
     * the login check and does not change currentPosition.
     */
    public void loginReult(final int position){
        if (!NetWorkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showMessage(activity, "网络出错");
            return;
        }
        activity.showCustomDialog(activity.getResources().getString(R.string.loading));
        ShopManager.getInstance().shopCoupon(titles.get(position).batchCode, new HttpPostListener() {
            @Override
            public void onResult(int statusCode, HttpResult result) {
                activity.dismissCustomDialog();
                if (statusCode == 200) {
                    JSONObject object = result.getJsonData();
                    if (object.optBoolean("success")) {
                        if (!object.optBoolean("place")) {
                            titles.get(position).whetherReceive = true;
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        ToastUtils.showMessage(activity, object.optString("msg"));
                    } else {
                        int errorCode = object.optInt("errorCode");
                        if (errorCode == 100504) {
                            titles.get(position).whetherReceive = true;
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            ToastUtils.showMessage(activity, object.optString("msg"));
                        } else if (errorCode == 100503 || errorCode == 100501) {
                            ToastUtils.showMessage(activity, object.optString("msg"));
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showMessage(activity, "领取失败");
                        }
                    }
                } else {
                    ToastUtils.showMessage(activity, "领取失败");
                }
            }
        });
    }
    /**
     * Called by initCoupon in place of the claim request when the login status is not 1.
     */
    public interface LoginCallack{
        public void result();
    }



}
