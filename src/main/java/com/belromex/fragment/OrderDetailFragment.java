/*
 * Shows one shop order in a fragment hosted by SecondActivity and lets the buyer act on it: pay,
 * cancel with a reason, confirm receipt, delete, review, ask for refunds, call the seller, and
 * open the logistics, invoice and group-buy pages. getOrderDetail fetches the order whose id is in
 * the host activity's intent and replaces mData. changeBottom and then initHttpData redraw the
 * screen from that data, and most dialogs, popups and finished requests trigger this reload again.
 * initHttpData switches on status23 to choose the banner, the icon and which action rows show. For
 * an unpaid order it starts a MyCount countdown whose finish sends an automatic cancel. Requests
 * that change the order go through onOrderDeatilEvent, gated by the isPaid and isConfirmOrder
 * flags, and changes are reported to the FragmentCallBack that the host sets.
 */
package com.belromex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.quamevik.ymLifeStyle.R;
import com.belromex.activity.CollageDetailActivity;
import com.belromex.activity.CommitEvaluateActivity;
import com.belromex.activity.ConfirmOrderActivity;
import com.belromex.activity.OrderEvaluateActivity;
import com.belromex.activity.PackageLogisticsDetailActivity;
import com.belromex.activity.RefundApplicationActivity;
import com.belromex.activity.ReturnDetailActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.activity.ShoppingStoreActivity;
import com.belromex.app.UrlConstants;
import com.belromex.data.DisputeOrderGenerate;
import com.belromex.data.OrderDetailInfo;
import com.belromex.data.OrderItemInfo;
import com.belromex.inlife.fragment.InLifeOrderInvoiceDetailFragment;
import com.belromex.listener.FragmentCallBack;
import com.belromex.manager.ShopManager;
import com.belromex.manager.UserManager;
import com.belromex.tools.AndroidUtil;
import com.belromex.tools.DataCollectUtils;
import com.belromex.tools.DataUtil;
import com.belromex.view.TitleBar;
import com.belromex.widget.CustomDialogView;
import com.belromex.widget.MyListView;
import com.belromex.widget.OrderDetailPopupWindow;
import com.belromex.widget.PayPopupWindow;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshBase;
import org.kymjs.kjframe.tools.FastClickUtils;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.tools.ToolImage;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.NetWorkUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.utils.SystemTool;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * The pull-to-refresh callback has an empty body, so reloading happens only through onResume, the
 * refresh button and the handlers that call getOrderDetail.
 */
public class OrderDetailFragment extends SupportFragment implements PullToRefreshBase.OnRefreshListener<ListView>, Serializable {


    /**
     * Views are bound by the framework's BindView annotation. The ones marked click = true deliver
     * their clicks to widgetClick, which dispatches on the view id.
     */
    @BindView(id = R.id.order_detail_title)
    private TitleBar order_detail_title;

    @BindView(id = R.id.myListView)
    private MyListView myListView;

    /**
     * Empty-state layout. changeBottom shows it in place of the scroll view and bottom bar when
     * the order has no items; its tv_refresh button reloads through onResume.
     */
    @BindView(id = R.id.layout_empty)
    private LinearLayout netWork_empty_layout;
    @BindView(id = R.id.tv_refresh, click = true)
    private TextView tv_refresh;

    @BindView(id = R.id.tv_price)
    private TextView tv_price;
    @BindView(id = R.id.tv_name)
    private TextView tv_name;
    @BindView(id = R.id.tv_phone)
    private TextView tv_phone;
    @BindView(id = R.id.tv_address)
    private TextView tv_address;
    @BindView(id = R.id.tv_status)
    private TextView tv_status;
    @BindView(id = R.id.tv_create_time)
    private TextView tv_create_time;
    @BindView(id = R.id.tv_pay_money)
    private TextView tv_pay_money;
    @BindView(id = R.id.tv_time)
    private TextView tv_time;
    @BindView(id = R.id.tv_jifen)
    private TextView tv_jifen;
    @BindView(id = R.id.tv_luckmoney)
    private TextView tv_luckmoney;
    @BindView(id = R.id.tv_order_number)
    private TextView tv_order_number;
    @BindView(id = R.id.tv_seller)
    private TextView tv_seller;
    @BindView(id = R.id.tv_paymentTypeName, click = false)
    private TextView tv_paymentTypeName;
    @BindView(id = R.id.tv_remark)
    private TextView tv_remark;
    /**
     * Pay button in the bottom bar (ll_setting). It is only handled while the order is unpaid.
     */
    @BindView(id = R.id.btn_check, click = true)
    private TextView btn_check;
    /**
     * Cancel button. On first use it loads the cancel reasons, then reuses the same popup.
     */
    @BindView(id = R.id.btn_receive, click = true)
    private TextView btn_receive;
    @BindView(id = R.id.btn_remark, click = true)
    private TextView btn_remark;
    @BindView(id = R.id.order_detail_scroll)
    private ScrollView order_detail_scroll;
    @BindView(id = R.id.ll_setting)
    private LinearLayout ll_setting;
    @BindView(id = R.id.ll_ready, click = true)
    private LinearLayout ll_ready;
    @BindView(id = R.id.ll_delete, click = true)
    private LinearLayout ll_delete;
    @BindView(id = R.id.tv_delete, click = true)
    private TextView tv_delete;
    @BindView(id = R.id.ll_order_detail)
    private LinearLayout ll_order_detail;

    @BindView(click = true, id = R.id.ll_shoper)
    private LinearLayout ll_shoper;
    @BindView(id = R.id.iv_line_postage)
    private ImageView iv_line_postage;
    @BindView(id = R.id.ll_postage)
    private LinearLayout ll_postage;
    @BindView(id = R.id.tv_postage)
    private TextView tv_postage;

    @BindView(id = R.id.iv_line_coupon)
    private ImageView iv_line_coupon;
    @BindView(id = R.id.tv_coupon)
    private TextView tv_coupon;
    @BindView(id = R.id.ll_coupon)
    private LinearLayout ll_coupon;
    @BindView(id = R.id.lly_logistics, click = true)
    private LinearLayout ll_logistics;
    @BindView(id = R.id.tv_logistics_desc)
    private TextView tv_logistics_desc;
    @BindView(id = R.id.tv_logistics_time)
    private TextView tv_logistics_time;
    /**
     * tv_is_phone and tv_no_phone are shown one at a time, depending on whether the seller's
     * service number has more than four characters.
     */
    @BindView(id = R.id.tv_is_phone)
    private ImageView tv_is_phone;
    @BindView(id = R.id.tv_no_phone)
    private TextView tv_no_phone;


    @BindView(id = R.id.order_main)
    private LinearLayout order_main;

    @BindView(id = R.id.iv_spot)
    private ImageView iv_spot;

    /**
     * Arrow that is shown only when the order asked for an invoice.
     */
    @BindView(id = R.id.row)
    public ImageView row;
    @BindView(id = R.id.tv_fapiao)
    private TextView tv_fapiao;
    @BindView(id = R.id.ll_fapiao, click = true)
    public LinearLayout ll_fapiao;
    @BindView(id = R.id.ll_spell, click = true)
    private LinearLayout ll_spell;
    @BindView(id = R.id.iv_spell)
    private ImageView iv_spell;
    @BindView(id = R.id.tv_spell)
    private TextView tv_spell;
    @BindView(id = R.id.tv_shopname)
    private TextView tv_shopname;
    @BindView(id = R.id.ll_status)
    private LinearLayout ll_status;
    @BindView(id = R.id.iv_line_jifen)
    private ImageView iv_line_jifen;
    @BindView(id = R.id.ll_jifen)
    private LinearLayout ll_jifen;
    @BindView(id = R.id.tv_f_jifen)
    private TextView tv_f_jifen;
    @BindView(id = R.id.ll_f_jifen)
    private LinearLayout ll_f_jifen;
    @BindView(id = R.id.iv_line_jf)
    private ImageView iv_line_jf;
    @BindView(id = R.id.ll_jf)
    private LinearLayout ll_jf;
    @BindView(id = R.id.tv_jf)
    private TextView tv_jf;
    @BindView(id = R.id.iv_line_remark)
    private ImageView iv_line_remark;
    @BindView(id = R.id.ll_remark_delete)
    private LinearLayout ll_remark_delete;
    @BindView(id = R.id.tv_cancelReason)
    private TextView tv_cancelReason;
    @BindView(id = R.id.iv_line_luckmoney)
    private ImageView iv_line_luckmoney;
    @BindView(id = R.id.ll_luckmoney)
    private LinearLayout ll_luckmoney;
    @BindView(id = R.id.ll_pay_type)
    private LinearLayout ll_pay_type;


    /**
     * Cancel-reason picker. selectCompany builds it once on first use, later cancel clicks reuse
     * it, and back navigation dismisses it.
     */
    private OrderDetailPopupWindow popupWindow;

    /**
     * Status icon drawn left of tv_status. initWidget gives it a first value, so statuses that
     * assign no icon (5 and unknown values) reuse whichever icon was assigned last.
     */
    private Drawable drawable;
    /**
     * Set by the host through setFragmentCallBack and possibly null, so every use checks it. It is
     * notified after the order changes, and before leaving for refund, return or confirm-receipt
     * pages.
     */
    private FragmentCallBack fragmentCallBack;

    /**
     * Starts as an empty object so views can read it before the first response. Each successful
     * getOrderDetail replaces the whole object rather than updating it.
     */
    private OrderDetailInfo mData = new OrderDetailInfo();
    private PayPopupWindow payPopupWindow;
    private KJAdapter orderDetailAdapter;

    /**
     * Host activity, cast in inflaterView. It serves as the Context for views and dialogs and
     * starts every navigation.
     */
    private SecondActivity activity;
    /**
     * Latest logistics line and its time. These are fields, so when a later parcel has no entries
     * the previous text stays on screen.
     */
    private String logistics_desc;
    private String lastTime = null;
    /**
     * Countdown for an unpaid order. At most one runs: case 1 creates it only when it is null, it
     * is cancelled and cleared once status23 leaves 1, and onDestroy cancels it.
     */
    private MyCount myCount;

    /**
     * Toggles between the order content and the empty-state layout, depending on whether the order
     * has items, then sets the pay bar from the order status.
     */
    private void changeBottom() {
        if (mData.orderItems.size() == 0) {
            order_detail_scroll.setVisibility(View.GONE);
            ll_setting.setVisibility(View.GONE);
            netWork_empty_layout.setVisibility(View.VISIBLE);
        } else {
            order_detail_scroll.setVisibility(View.VISIBLE);
            ll_setting.setVisibility(View.VISIBLE);
            netWork_empty_layout.setVisibility(View.GONE);
        }
        // This check runs after the empty-state branch and overrides its ll_setting choice. For
        // example, status 2 with three items still hides the pay bar.
        if (mData.status == 1) { // 待支付显示
            ll_setting.setVisibility(View.VISIBLE);
        } else {
            ll_setting.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the freshly loaded mData into every view. It must run after mData is replaced, and
     * getOrderDetail calls it right after changeBottom so the status switch here has the final say
     * on shared rows such as ll_setting.
     */
    private void initHttpData() {
        // The adapter still holds the list from the previous mData object, so it has to be handed
        // the new list here.
        orderDetailAdapter.refresh(mData.orderItems);
        // The server may send the literal text "null" for a missing remark. Both that value and an
        // empty string hide the remark row and its divider.
        if (!"null".equals(mData.remark) && mData.remark.length() > 0) {
            tv_remark.setText("买家留言:" + mData.remark);
            tv_remark.setVisibility(View.VISIBLE);
            iv_line_remark.setVisibility(View.VISIBLE);
        } else {
            tv_remark.setVisibility(View.GONE);
            iv_line_remark.setVisibility(View.GONE);
        }
        // Type 5 is a group-buy order. The group row shows only when collective data came back,
        // and its label and icon come from the group's status.
        if (mData.type == 5) {
            if (mData.collective == null) {
                ll_spell.setVisibility(View.GONE);
            } else {
                ll_spell.setVisibility(View.VISIBLE);
                // Status values other than 0, 1 and 2 leave the label and icon as they were before
                // this load.
                switch (mData.collective.status) {
                    case 0: {
                        tv_spell.setText("拼团失败");
                        iv_spell.setImageResource(R.mipmap.icon_spell_no);
                        break;
                    }
                    case 1: {
                        tv_spell.setText("拼团成功");
                        iv_spell.setImageResource(R.mipmap.icon_spell_ok);
                        break;
                    }
                    case 2: {
                        tv_spell.setText("拼团中");
                        iv_spell.setImageResource(R.mipmap.icon_spell_ing);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } else {
            ll_spell.setVisibility(View.GONE);
        }

        // isNeedInvoice is compared as the string "1". Any other value shows the fixed no-invoice
        // text and hides the arrow.
        if ("1".equals(mData.isNeedInvoice)) {
            row.setVisibility(View.VISIBLE);
            tv_fapiao.setText(mData.invoice);
        } else {
            row.setVisibility(View.GONE);
            tv_fapiao.setText("不开发票");
        }

        // Rebate points show only when positive. Closed orders (cases 0 and 6) hide this row again
        // further down.
        if (mData.rebatePoint > 0) {
            ll_f_jifen.setVisibility(View.VISIBLE);
            tv_f_jifen.setText("返" + mData.rebatePoint + "积分");

        } else {
            ll_f_jifen.setVisibility(View.GONE);
        }
        // Stops the countdown as soon as a reload shows the order is no longer unpaid. Otherwise
        // its onFinish would still send an automatic cancel for an order that was already paid or
        // closed.
        if (mData.status23 != 1 && myCount != null) {
            myCount.cancel();
            myCount = null;
        }
        // status23 drives the header and the action rows: 0 closed, 1 unpaid, 2 waiting for
        // shipment, 3 shipped, 4 completed, 6 trade closed, 21 and 31 partial states. Each case
        // sets the rows it cares about and leaves the others as they were.
        switch (mData.status23) {
            case 0: //'已关闭',
                ll_status.setBackground(ContextCompat.getDrawable(activity, R.mipmap.title_bg_g));
                tv_status.setText("已关闭");
                tv_cancelReason.setText("关闭原因: " + mData.cancelReason);
                tv_cancelReason.setVisibility(View.VISIBLE);
                drawable = ContextCompat.getDrawable(activity, R.mipmap.order_icon_0);
                ll_setting.setVisibility(View.GONE);
                ll_ready.setVisibility(View.GONE);
                tv_time.setVisibility(View.GONE);
                ll_pay_type.setVisibility(View.GONE);
                ll_f_jifen.setVisibility(View.GONE);
                ll_remark_delete.setVisibility(View.GONE);
                // The delete row appears only for an order that is not already deleted
                // (deleteState 0) and that has at least one item.
                if (mData.deleteState != 0) {
                    ll_delete.setVisibility(View.GONE);
                } else {
                    if (mData.orderItems != null && mData.orderItems.size() > 0)
                        ll_delete.setVisibility(View.VISIBLE);
                    else {
                        ll_delete.setVisibility(View.GONE);
                    }
                }
                ll_logistics.setVisibility(View.GONE);

                break;
            // Unpaid: shows the pay bar and the countdown text, hides the rows for later stages,
            // and sets up the payment deadline.
            case 1: //'待支付',
                ll_status.setBackground(ContextCompat.getDrawable(activity, R.mipmap.title_bg_red));
                tv_status.setText("待付款");
                tv_cancelReason.setVisibility(View.GONE);
                drawable = ContextCompat.getDrawable(activity, R.mipmap.order_icon_1);
                ll_setting.setVisibility(View.VISIBLE);
                tv_time.setVisibility(View.VISIBLE);
                ll_ready.setVisibility(View.GONE);
                ll_logistics.setVisibility(View.GONE);
                ll_remark_delete.setVisibility(View.GONE);
                ll_pay_type.setVisibility(View.GONE);
                ll_delete.setVisibility(View.GONE);
                long mTime = 0;
                if (mData != null) {
                    // The deadline is 30 minutes after creation for seller type 1 or group-buy
                    // orders, and one day otherwise. For example, an order created 10 minutes ago
                    // under the 30-minute rule leaves 1,200,000 ms, so the countdown ticks once a
                    // second for 20 minutes.
                    if (mData.sellerBrand.sellerType == 1 || mData.type == 5)
                        mTime = mData.createAt + 30 * 60 * 1000L - System.currentTimeMillis();
                    else
                        mTime = mData.createAt + 1 * 24 * 60 * 60 * 1000L - System.currentTimeMillis();
                    // Every reload reaches this case, so the null check keeps the countdown
                    // already running instead of starting a second one.
                    if (mTime > 0) {
                        if (myCount == null) {
                            myCount = new MyCount(mTime, 1000);
                            myCount.start();
                        }
                    } else {
                        // The deadline has already passed: only the cancel flag is set here.
                        // Without a network the whole method returns at this point, so the fields
                        // below keep their previous values. With a network no request is sent from
                        // this branch.
                        isPaid = true;
                        if (!NetWorkUtils.isNetworkAvailable(activity)) {
                            ToastUtils.showMessage(activity, "网络异常");
                            changeBottom();
                            return;
                        }
                    }
                }
                break;
            case 2: // '待发货',
                ll_status.setBackground(ContextCompat.getDrawable(activity, R.mipmap.title_bg_red));
                tv_cancelReason.setVisibility(View.GONE);
                tv_status.setText("待发货");
                drawable = ContextCompat.getDrawable(activity, R.mipmap.order_icon_2);
                ll_setting.setVisibility(View.GONE);
                ll_ready.setVisibility(View.GONE);
                tv_time.setVisibility(View.GONE);
                ll_logistics.setVisibility(View.GONE);
                ll_pay_type.setVisibility(View.VISIBLE);
                ll_delete.setVisibility(View.GONE);
                ll_remark_delete.setVisibility(View.GONE);
                break;
            // Shipped: shows the confirm-receipt and logistics rows and fills logistics from the
            // loaded parcel data.
            case 3: // '待收货',
                ll_status.setBackground(ContextCompat.getDrawable(activity, R.mipmap.title_bg_red));
                tv_status.setText("待收货");
                tv_cancelReason.setVisibility(View.GONE);
                drawable = ContextCompat.getDrawable(activity, R.mipmap.order_icon_3);
                ll_setting.setVisibility(View.GONE);
                ll_ready.setVisibility(View.VISIBLE);
                tv_time.setVisibility(View.GONE);
                ll_logistics.setVisibility(View.VISIBLE);
                ll_delete.setVisibility(View.GONE);
                ll_remark_delete.setVisibility(View.GONE);
                onOrderDeatilEvent("getLogistics", null);
                break;
            case 4: // '交易完成',
                ll_status.setBackground(ContextCompat.getDrawable(activity, R.mipmap.title_bg_red));
                tv_status.setText("交易完成");
                tv_cancelReason.setVisibility(View.GONE);
                drawable = ContextCompat.getDrawable(activity, R.mipmap.order_icon_4);
                ll_setting.setVisibility(View.GONE);
                ll_ready.setVisibility(View.GONE);
                tv_time.setVisibility(View.GONE);
                ll_logistics.setVisibility(View.VISIBLE);

                // For a completed order that is not deleted, the review row and the delete row are
                // shown one at a time. An order under dispute never shows delete here.
                if (mData.deleteState != 0)
                    ll_remark_delete.setVisibility(View.GONE);
                else {
                    if (mData.alreadyComment || mData.showCommentButton) {
                        ll_remark_delete.setVisibility(View.VISIBLE);
                        ll_delete.setVisibility(View.GONE);
                    } else {
                        ll_remark_delete.setVisibility(View.GONE);
                        ll_delete.setVisibility(View.VISIBLE);
                    }
                    if (mData.isDispute) {
                        ll_delete.setVisibility(View.GONE);
                    }
                }
                onOrderDeatilEvent("getLogistics", null);
                break;
            // Status 5 only sets the banner background. Text, icon and rows keep their previous
            // state.
            case 5:
                ll_status.setBackground(ContextCompat.getDrawable(activity, R.mipmap.title_bg_red));
                break;
            // Trade closed: shows the close reason, keeps the logistics row visible and loads the
            // parcel text. The delete and review choices follow the deleteState and comment flags
            // as in case 4, without the dispute check.
            case 6://'交易关闭'
                ll_status.setBackground(ContextCompat.getDrawable(activity, R.mipmap.title_bg_g));
                tv_status.setText("交易关闭");
                tv_cancelReason.setText("关闭原因: " + mData.cancelReason);
                tv_cancelReason.setVisibility(View.VISIBLE);
                drawable = ContextCompat.getDrawable(activity, R.mipmap.order_icon_0);
                ll_setting.setVisibility(View.GONE);
                ll_ready.setVisibility(View.GONE);
                ll_pay_type.setVisibility(View.GONE);
                ll_f_jifen.setVisibility(View.GONE);

                tv_time.setVisibility(View.GONE);
                ll_logistics.setVisibility(View.VISIBLE);
                onOrderDeatilEvent("getLogistics", null);
                if (mData.deleteState != 0) {
                    ll_remark_delete.setVisibility(View.GONE);
                    ll_delete.setVisibility(View.GONE);
                } else {
                    if (mData.alreadyComment || mData.showCommentButton) {
                        ll_remark_delete.setVisibility(View.VISIBLE);
                    } else {
                        ll_delete.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Partial shipment: confirm-receipt, logistics and payment-type rows are all visible.
            case 21: // '部分发货',
                ll_status.setBackground(ContextCompat.getDrawable(activity, R.mipmap.title_bg_red));
                tv_status.setText("部分发货");
                tv_cancelReason.setVisibility(View.GONE);
                drawable = ContextCompat.getDrawable(activity, R.mipmap.order_icon_31);
                ll_setting.setVisibility(View.GONE);
                tv_time.setVisibility(View.GONE);
                ll_ready.setVisibility(View.VISIBLE);
                ll_logistics.setVisibility(View.VISIBLE);
                ll_pay_type.setVisibility(View.VISIBLE);
                ll_delete.setVisibility(View.GONE);
                ll_remark_delete.setVisibility(View.GONE);
                onOrderDeatilEvent("getLogistics", null);
                break;
            case 31: // '部分完成',
                ll_status.setBackground(ContextCompat.getDrawable(activity, R.mipmap.title_bg_red));
                tv_status.setText("部分完成");
                tv_cancelReason.setVisibility(View.GONE);
                drawable = ContextCompat.getDrawable(activity, R.mipmap.order_icon_21);
                ll_setting.setVisibility(View.GONE);
                ll_ready.setVisibility(View.VISIBLE);
                ll_logistics.setVisibility(View.VISIBLE);
                ll_pay_type.setVisibility(View.VISIBLE);
                ll_delete.setVisibility(View.GONE);
                tv_time.setVisibility(View.GONE);
                ll_remark_delete.setVisibility(View.GONE);
                onOrderDeatilEvent("getLogistics", null);
                break;
            default:
                ll_status.setBackground(ContextCompat.getDrawable(activity, R.mipmap.title_bg_red));
                break;
        }
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to the icon's minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        tv_status.setCompoundDrawables(drawable, null, null, null);
        tv_name.setText(mData.consignee);
        // The phone number is masked by StringUtils.encodeMobile before it is shown.
        tv_phone.setText(StringUtils.encodeMobile(mData.telPhone));
        tv_address.setText("收货地址: " + mData.address);
        // Amounts are rounded to cents, then formatted with two decimals. For example, 12.345
        // gives 1234.5, which rounds to 1235, then 12.35, shown as "¥ 12.35"; 3 is shown as "¥
        // 3.00".
        tv_pay_money.setText("¥ " + new DecimalFormat("#0.00").format(Math.round(mData.orderAmount * 100) / 100.0));

        // A positive bigDiscountAmount appears as a deduction in the postage row, together with
        // its divider.
        if (mData.bigDiscountAmount > 0) {
            ll_postage.setVisibility(View.VISIBLE);
            iv_line_postage.setVisibility(View.VISIBLE);
            tv_postage.setText("- ¥ " + new DecimalFormat("#0.00").format(Math.round(mData.bigDiscountAmount * 100) / 100.0));
        } else {
            ll_postage.setVisibility(View.GONE);
            iv_line_postage.setVisibility(View.GONE);
        }
        tv_price.setText("¥ " + new DecimalFormat("#0.00").format(Math.round(mData.orderTotalShouldBe * 100) / 100.0));

        // The red-packet row needs both the use flag and a positive amount.
        if (mData.isUserRedBag && mData.redBagDeductibleAmt > 0) {
            ll_luckmoney.setVisibility(View.VISIBLE);
            iv_line_luckmoney.setVisibility(View.VISIBLE);
            tv_luckmoney.setText("- ¥ " + new DecimalFormat("#0.00").format(Math.round(mData.redBagDeductibleAmt * 100) / 100.0));
        } else {
            ll_luckmoney.setVisibility(View.GONE);
            iv_line_luckmoney.setVisibility(View.GONE);
        }

        // The delivery fee goes into tv_jifen, and a zero or negative fee is shown as 0.00.
        if (mData.deliveryFee > 0) {

            tv_jifen.setText("¥ " + new DecimalFormat("#0.00").format(Math.round(mData.deliveryFee * 100) / 100.0));
        } else {
            tv_jifen.setText("¥ " + "0.00");
        }
        if (mData.credit > 0) {
            ll_jf.setVisibility(View.VISIBLE);
            iv_line_jf.setVisibility(View.VISIBLE);
            // credit is rounded and divided by 100, with no ×100 step first. For example, a credit
            // of 250 is shown as "- ¥ 2.50".
            tv_jf.setText("- ¥ " + new DecimalFormat("#0.00").format((Math.round(mData.credit) / 100.0)));
        } else {
            iv_line_jf.setVisibility(View.GONE);
            ll_jf.setVisibility(View.GONE);
        }
        tv_order_number.setText(mData.serialNumber);
        // Seller types 1 and 2 get a fixed label and the dot icon. Any other type gets an empty
        // label without the dot. The shop nickname is shown in every case.
        int sellerType = mData.sellerBrand.sellerType;
        switch (sellerType) {
            case 1: {
                tv_seller.setText("星海优品");
                iv_spot.setVisibility(View.VISIBLE);
                tv_shopname.setText(mData.sellerBrand.sellerNickName);
                break;
            }
            case 2: {
                tv_seller.setText("商城");
                iv_spot.setVisibility(View.VISIBLE);
                tv_shopname.setText(mData.sellerBrand.sellerNickName);
                break;
            }
            default: {
                tv_seller.setText("");
                iv_spot.setVisibility(View.GONE);
                tv_shopname.setText(mData.sellerBrand.sellerNickName);
                break;
            }
        }
        tv_create_time.setText(SystemTool.getDataTime(mData.createAt));
        // A missing or "null" payment type hides the row. Otherwise only the text is set, and the
        // row's visibility stays as the status switch or the logistics step left it.
        if (mData.paymentTypeName != null && !"null".equals(mData.paymentTypeName))
            tv_paymentTypeName.setText(mData.paymentTypeName);
        else ll_pay_type.setVisibility(View.GONE);

        if (mData.couponUseDenomination > 0) {
            iv_line_coupon.setVisibility(View.VISIBLE);
            tv_coupon.setText("- ¥ " + new DecimalFormat("#0.00").format(Math.round(mData.couponUseDenomination * 100) / 100.0));
            ll_coupon.setVisibility(View.VISIBLE);
        } else {
            iv_line_coupon.setVisibility(View.GONE);
            ll_coupon.setVisibility(View.GONE);
        }
        // The same button either opens the review form (when a review can be written) or shows
        // existing reviews. widgetClick makes the same check.
        if (mData.showCommentButton) {
            btn_remark.setText("评价");
        } else {
            btn_remark.setText("查看评价");
        }
        // A service number of four characters or fewer counts as missing and shows the no-phone
        // text instead of the phone icon.
        if (mData.sellerBrand.serviceMobileForBuyer != null && mData.sellerBrand.serviceMobileForBuyer.length() > 4) {
            tv_is_phone.setVisibility(View.VISIBLE);
            tv_no_phone.setVisibility(View.GONE);
        } else {
            tv_is_phone.setVisibility(View.GONE);
            tv_no_phone.setVisibility(View.VISIBLE);
        }
        // The listener is replaced on every load and reads mData when clicked, so it uses the
        // latest data. Only seller type 2 opens that seller's store page.
        order_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mData.sellerBrand.sellerType == 2) {
                    Intent intent = new Intent(activity, ShoppingStoreActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("sellerShopId", "" + mData.sellerBrand.sellerShopId);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * The host must be a SecondActivity, or the cast fails. The layout is inflated without a
     * parent.
     */
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        activity = (SecondActivity) getActivity();
        return View.inflate(activity, R.layout.fragment_order_detail, null);
    }

    /**
     * Sets the title. The back arrow dismisses the cancel-reason popup if it exists, then pops
     * this fragment.
     */
    @Override
    protected void initData() {
        super.initData();
        order_detail_title.setBarTitleText("订单详情");

        order_detail_title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView v) {
                if (popupWindow != null)
                    popupWindow.dismiss();
                fragmentBack(activity);
            }
        });
    }

    /**
     * The adapter must exist before getOrderDetail runs, because initHttpData refreshes it once
     * the response arrives.
     */
    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        drawable = ContextCompat.getDrawable(activity, R.mipmap.order_icon_0);
        // Binds one order line. It reads mData when the row is drawn, so group-buy marks and
        // refund buttons follow the latest loaded order.
        orderDetailAdapter = new KJAdapter<OrderItemInfo>(myListView, mData.orderItems, R.layout.item_order_detail_product) {
            @Override
            public void convert(AdapterHolder holder, OrderItemInfo item, boolean isScrolling, int position) {
                LinearLayout linearLayout = holder.getView(R.id.root);
                TextView tv_color = holder.getView(R.id.tv_color);
                TextView tv_num = holder.getView(R.id.tv_num);
                ImageView iv_product = holder.getView(R.id.iv_product);
                View line = holder.getView(com.allen.library.R.id.line);
                LinearLayout ll_item = holder.getView(R.id.ll_item);
                TextView tv_invalid = holder.getView(R.id.tv_invalid);
                tv_color.setText(item.itemSkuName);
                // sevenDispute "1" shows a red seven-day-return badge and "0" a grey one saying it
                // is not supported. Any other value, null or empty hides the badge.
                if (item.sevenDispute != null && item.sevenDispute.length() > 0) {
                    holder.getView(R.id.tv_invalid).setVisibility(View.VISIBLE);
                    if ("1".equals(item.sevenDispute)) {
                        tv_invalid.setText("七天无理由退货");
                        tv_invalid.setBackgroundResource(R.drawable.btn_frame_red);
                        tv_invalid.setTextColor(ContextCompat.getColor(activity, R.color.red));
                    } else if ("0".equals(item.sevenDispute)) {
                        tv_invalid.setText("不支持七天退货");
                        tv_invalid.setBackgroundResource(R.drawable.shape_gray_g);
                        tv_invalid.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    } else {
                        holder.getView(R.id.tv_invalid).setVisibility(View.GONE);
                    }

                } else {
                    holder.getView(R.id.tv_invalid).setVisibility(View.GONE);
                }
                tv_num.setText("x" + item.number);
                TextView all_left_txt = holder.getView(R.id.item_left_txt);
                all_left_txt.setText(item.itemName);

                if (mData.type == 5) {
                    Drawable drawableLeft = ContextCompat.getDrawable(activity, R.mipmap.icon_spell);
                    all_left_txt.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                }
                TextView tv_price = holder.getView(R.id.tv_price);
                TextView tv_detail_price_origin = holder.getView(R.id.tv_detail_price_origin);
                // A discounted item shows its unit price plus the original price struck through.
                // When the unit price is NaN or equals the original price, only the original price
                // is shown.
                if (!"NaN".equals(item.unitPrice + "") && (item.unitPrice != item.originalPrice)) {
                    tv_price.setText("¥" + new DecimalFormat("#0.00").format(Math.round(item.unitPrice * 100) / 100.0));
                    tv_detail_price_origin.setVisibility(View.VISIBLE);
                    tv_detail_price_origin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    tv_detail_price_origin.setText("¥" + new DecimalFormat("#0.00").format(Math.round(item.originalPrice * 100) / 100.0));
                } else {
                    tv_price.setText("¥" + new DecimalFormat("#0.00").format(Math.round(item.originalPrice * 100) / 100.0));
                    tv_detail_price_origin.setVisibility(View.GONE);
                }
                // Items that share a comboId are drawn as one block. Every item in the block but
                // the last gets no bottom padding, and the divider ends up hidden in both
                // branches.
                if (item.comboId > 0) {
                    if (position == 0) {
                        line.setVisibility(View.GONE);
                    } else {
                        line.setVisibility(View.VISIBLE);
                    }
                    // Example: items at positions 0 and 1 both have comboId 7. Position 0 is
                    // followed by the same combo, so its bottom padding is 0. Position 1 is the
                    // last item, so it keeps 15dp of bottom padding.
                    if (mData.orderItems.size() > 1 && (position < mData.orderItems.size() - 1) && (mData.orderItems.get(position).comboId == mData.orderItems.get(position + 1).comboId)) {
                        line.setVisibility(View.GONE);
                        ll_item.setPadding(0, DensityUtils.dip2px(activity, 15), DensityUtils.dip2px(activity, 18), 0);
                    } else {
                        line.setVisibility(View.GONE);
                        ll_item.setPadding(0, DensityUtils.dip2px(activity, 15), DensityUtils.dip2px(activity, 18), DensityUtils.dip2px(activity, 15));
                    }
                } else {
                    if (position == 0) {
                        line.setVisibility(View.GONE);
                    } else {
                        line.setVisibility(View.VISIBLE);
                    }
                    ll_item.setPadding(0, DensityUtils.dip2px(activity, 15), DensityUtils.dip2px(activity, 18), DensityUtils.dip2px(activity, 15));
                }
                TextView tv_refund = holder.getView(R.id.tv_refund);
                // The refund control exists only for order statuses 2, 3, 4 and 6. The seller-type
                // branch below sets its text and action, and may hide it again.
                if (mData.status == 2 || mData.status == 3 || mData.status == 4 || mData.status == 6) {
                    tv_refund.setVisibility(View.VISIBLE);
                } else {
                    tv_refund.setVisibility(View.GONE);
                }
                if (mData.sellerBrand.sellerType >= 1) {
                    // customerServiceFlag 1 means the item can still open a new after-sale
                    // request. Otherwise the button shows the existing dispute's state and opens
                    // its detail page.
                    if (item.customerServiceFlag == 1) {
                        tv_refund.setText("退货/退款");
                        tv_refund.setBackground(ContextCompat.getDrawable(activity, R.drawable.btn_white_arc));
                        tv_refund.setTextColor(ContextCompat.getColor(activity, R.color.text_3a));
                        tv_refund.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The request is skipped when SystemTool.aboutOnclick returns true
                                // for the current time.
                                if (SystemTool.aboutOnclick(System.currentTimeMillis())) {
                                    return;
                                }
                                HashMap<String, String> params = new HashMap<>();
                                params.put("orderItemId", item.id + "");
                                // The delivery status is read before the asynchronous call, so the
                                // refund page gets the value from when the button was pressed.
                                final int deliveryStatus = mData.orderItems.get(position).deliveryStatus;
                                UserManager.getInstance().getDisputeOrderGenerator(params, new HttpPostListener<DisputeOrderGenerate>() {

                                    @Override
                                    public void onResult(int errorCode, HttpResult<DisputeOrderGenerate> result) {
                                        // Nothing here shows the loading dialog. This call only
                                        // makes sure it is closed.
                                        activity.dismissCustomDialog();
                                        if (errorCode == 200) {
                                            // A new refund application is opened when the server
                                            // returns its flag, or when no dispute number comes
                                            // back (empty or the text "null"). An existing dispute
                                            // number opens that dispute's return detail page
                                            // instead.
                                            if (result.getData().reuslt || TextUtils.isEmpty(result.getData().disputeNo) || "null".equals(result.getData().disputeNo)) {
                                                Intent intent = new Intent(activity, RefundApplicationActivity.class);
                                                intent.putExtra("orderItem", item);
                                                intent.putExtra("status", deliveryStatus);
                                                intent.putExtra("form", RefundApplicationActivity.REFUND_ADD);
                                                // startActivityForResult needs the fragment
                                                // attached. The result comes back to
                                                // onActivityResult with request code 1.
                                                if (isAdded()) {
                                                    startActivityForResult(intent, 1);
                                                }
                                            } else {
                                                if (fragmentCallBack != null) {
                                                    fragmentCallBack.onFragmentBack(new Object());
                                                }
                                                Intent intent = new Intent(activity, ReturnDetailActivity.class);
                                                intent.putExtra("disputeNo", result.getData().disputeNo);
                                                activity.startActivity(intent);
                                            }

                                        } else {

                                            // A failed lookup still lets the buyer start a refund
                                            // application.
                                            Intent intent = new Intent(activity, RefundApplicationActivity.class);
                                            intent.putExtra("orderItem", item);
                                            intent.putExtra("status", deliveryStatus);
                                            intent.putExtra("form", RefundApplicationActivity.REFUND_ADD);
                                            if (isAdded()) {
                                                startActivityForResult(intent, 1);
                                            }
                                        }

                                    }
                                });

                            }
                        });
                    } else {
                        // With no dispute state text the button is hidden, but its click handler
                        // is still attached.
                        if (item.disputeStateName != null && item.disputeStateName.length() > 0) {
                            tv_refund.setText(item.disputeStateName);
                        } else {
                            tv_refund.setVisibility(View.GONE);
                        }
                        tv_refund.setBackground(ContextCompat.getDrawable(activity, R.drawable.bt_frame_full));
                        tv_refund.setTextColor(ContextCompat.getColor(activity, R.color.red));
                        tv_refund.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (fragmentCallBack != null) {
                                    fragmentCallBack.onFragmentBack(new Object());
                                }
                                Intent intent = new Intent(activity, ReturnDetailActivity.class);
                                intent.putExtra("disputeNo", item.disputeNo);
                                activity.startActivity(intent);
                            }
                        });
                    }
                } else {
                    tv_refund.setVisibility(View.GONE);
                }

                // Tapping the row opens a product page: SecondActivity with type 10 and the item's
                // id as a string.
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 10);
                        bundle.putString("productId", item.itemId + "");

                        activity.showActivity(activity, SecondActivity.class, bundle);
                    }
                });
                // The image URL is the read base URL plus the item's image key.
                ToolImage.getImageLoader().displayImage(UrlConstants.getImageUrlRead() + item.itemImageKey, iv_product);
            }
        };
        myListView.setAdapter(orderDetailAdapter);

        // This is the first load. onResume loads again each time the fragment resumes.
        getOrderDetail();

    }

    /**
     * Info dialog with only an OK button. OK reloads the order, so the screen matches the server
     * after a refused action.
     */
    public void customDialog(String title, String message) {
        final CustomDialogView customDialogView = new CustomDialogView(activity);
        customDialogView.setTitle(title);
        customDialogView.setMessgae(message);
        customDialogView.setOkStr("确定");
        customDialogView.setDialogClickCallBack(new CustomDialogView.DialogClickCallBack() {
            @Override
            public void ok(View v) {
                getOrderDetail();
            }

            @Override
            public void cancel(View v) {

            }
        });
        customDialogView.showDialogCustom();
    }

    /**
     * Confirmation dialog. action 0 cancels the order with reason "0", 1 confirms receipt, 2
     * deletes. Other values do nothing on OK.
     */
    public void dialog(String title, String message, final int action) {
        final CustomDialogView customDialogView = new CustomDialogView(activity);
        customDialogView.setTitle(title);
        customDialogView.setMessgae(message);
        customDialogView.setOkStr("确定");
        customDialogView.setCancelStr("取消");
        customDialogView.setDialogClickCallBack(new CustomDialogView.DialogClickCallBack() {
            @Override
            public void ok(View v) {
                if (action == 0) {
                    // Each flag is set before its network check, because onOrderDeatilEvent only
                    // sends cancel or confirm while the matching flag is true.
                    isPaid = true;
                    if (!NetWorkUtils.isNetworkAvailable(activity)) {
                        ToastUtils.showMessage(activity, "网络异常");
                        changeBottom();
                        return;
                    }
                    onOrderDeatilEvent("cancelOrder", "0");
                } else if (action == 1) {
                    isConfirmOrder = true;
                    if (!NetWorkUtils.isNetworkAvailable(activity)) {
                        ToastUtils.showMessage(activity, "网络异常");
                        changeBottom();
                        return;
                    }
                    onOrderDeatilEvent("confirmOrder", null);
                } else if (action == 2) {
                    onOrderDeatilEvent("deleteOrder", null);
                }
            }

            @Override
            public void cancel(View v) {

            }
        });
        customDialogView.show(false);
    }

    /**
     * Gates for onOrderDeatilEvent. Every cancel path sets isPaid and the confirm path sets
     * isConfirmOrder just before calling it; nothing in this fragment sets them back to false.
     */
    private boolean isPaid = false;
    private boolean isConfirmOrder = false;

    /**
     * Loads the order whose id is in the host activity's "orderId" extra. Without a network it
     * only shows the container and reapplies changeBottom to the data already held.
     */
    public void getOrderDetail() {
        Intent intent = activity.getIntent();
        String orderId = intent.getStringExtra("orderId");
        if (!NetWorkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showMessage(activity, "网络异常");
            ll_order_detail.setVisibility(View.VISIBLE);
            changeBottom();
            return;
        }
        // The loading dialog stays up until the response. The listener closes it whatever the
        // outcome.
        activity.showCustomDialog(activity.getResources().getString(R.string.loading));

        ShopManager.getInstance().getOrderDetail(orderId, new HttpPostListener() {

            @Override
            public void onResult(int errorCode, HttpResult result) {

                activity.dismissCustomDialog();
                ll_order_detail.setVisibility(View.VISIBLE);
                if (errorCode == 200) {
                    JSONObject json = result.getJsonData();
                    // Replaces mData with a fresh object parsed from the response. changeBottom
                    // runs first so the status switch in initHttpData decides the final bottom-bar
                    // state.
                    mData = new OrderDetailInfo().create(json);
                    changeBottom();
                    initHttpData();
                } else {
                    // Any non-200 result only shows a network toast and keeps the previous data on
                    // screen.
                    ToastUtils.showMessage(activity, "网络异常");
                }
            }
        });
    }

    /**
     * Handles the views bound with click = true, dispatched by view id.
     */
    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_refresh: {
                // The refresh button calls onResume directly, which reloads the order and redraws
                // the logistics.
                onResume();
                break;
            }
            case R.id.btn_check: {
                // This reload is asynchronous, so the status check below uses the data that is
                // already loaded.
                getOrderDetail();
                if (mData.status == 1) {
                    if (!NetWorkUtils.isNetworkAvailable(activity)) {
                        ToastUtils.showMessage(activity, "网络异常,请在网络情况良好的时候购买");
                        return;
                    }
                    // These extras are written onto the host activity's intent, where anything
                    // reading that intent can find them.
                    DataUtil.setCommodityId(0L);
                    activity.getIntent().putExtra("isOrderGo", 1);
                    activity.getIntent().putExtra("purchaseOrderIds", "" + mData.orderId);
                    payPopupWindow = new PayPopupWindow(activity, new PayPopupWindow.PopupClick() {

                        @Override
                        public void clickResult() {
                            // After the payment popup reports a result, the order is reloaded and
                            // the host is notified with null.
                            getOrderDetail();
                            if (fragmentCallBack != null) {
                                fragmentCallBack.onFragmentBack(null);
                            }
                        }
                    });
                    payPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);// 设置layout在PopupWindow中显示的位置
                    payPopupWindow.getPurchaseOrderIds(mData.orderId + "");
                    payPopupWindow.startAnim();
                } else {
                    ToastUtils.showMessage(activity, "订单状态已发送变化");
                }

                break;
            }
            case R.id.btn_receive: {
                if (popupWindow != null) {
                    // The popup built by selectCompany is reused. Only the first click loads the
                    // reasons.
                    popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);// 设置layout在PopupWindow中显示的位置
                    popupWindow.startAnim();
                } else {
                    selectCompany();
                }
                break;
            }
            case R.id.ll_delete: {
                // ll_delete and tv_delete open the same delete confirmation.
                dialog("确认删除订单?", "删除后可以从电脑端订单回收站恢复", 2);
                break;
            }
            case R.id.tv_delete: {
                dialog("确认删除订单?", "删除后可以从电脑端订单回收站恢复", 2);
                break;
            }
            case R.id.ll_spell: {
                // The group row is only visible when collective data exists, so a click here
                // assumes it is present.
                if (!FastClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(activity, CollageDetailActivity.class);
                    intent.putExtra("collectiveItemId", mData.collective.collectiveItemId + "");
                    intent.putExtra("orderNo", mData.serialNumber);
                    activity.startActivity(intent);
                }
                break;
            }
            case R.id.ll_ready: {
                if (fragmentCallBack != null)
                    fragmentCallBack.onFragmentBack(new Object());

                // Goes to the confirm-receipt page with the order's serial number, after telling
                // the host.
                Intent intent = new Intent(activity, ConfirmOrderActivity.class);
                intent.putExtra("serialNumber", mData.serialNumber);
                activity.startActivity(intent);
                break;
            }

            case R.id.lly_logistics: {
                Intent intent = new Intent(activity, PackageLogisticsDetailActivity.class);
                intent.putExtra("serialNumber", mData.serialNumber);
                activity.startActivity(intent);
                break;
            }
            case R.id.ll_fapiao: {
                try {
                    InLifeOrderInvoiceDetailFragment fragment = new InLifeOrderInvoiceDetailFragment();
                    // Invoice type "1" passes an empty tax code and omits the phone and address.
                    // Other types pass all fields. A non-numeric invoiceType makes parseInt throw;
                    // the exception is caught and printed, and no page opens.
                    if ("1".equals(mData.invoiceType)) {
                        fragment.setData("", mData.invoice,
                                Integer.parseInt(mData.invoiceType),
                                mData.invoiceSupporter,
                                mData.receiverEmail,
                                mData.receiverMobile);
                    } else {
                        fragment.setData(mData.taxCode, mData.invoice,
                                Integer.parseInt(mData.invoiceType),
                                mData.invoiceSupporter,
                                mData.receiverEmail,
                                mData.receiverMobile,
                                mData.telephone,
                                mData.companyAddress);
                    }
                    activity.changeFragment(fragment, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.btn_remark: {
                // Mirrors the button label set in initHttpData: write a review, or view the
                // existing reviews.
                if (mData.showCommentButton) {
                    Intent intent = new Intent(activity, CommitEvaluateActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("evaluateId", mData.serialNumber);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, OrderEvaluateActivity.class);
                    Bundle bundle = new Bundle();

                    bundle.putString("serialNumber", mData.serialNumber);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
                break;
            }
            case R.id.ll_shoper: {
                if (!FastClickUtils.isFastDoubleClick()) {
                    // Dials the seller's service number, with quick repeated taps ignored.
                    AndroidUtil.playPhone(activity, mData.sellerBrand.serviceMobileForBuyer);
                }
                break;
            }
        }
    }


    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * Loads the cancel reasons from the server and builds the reason popup. It does nothing when
     * the popup already exists.
     */
    private void selectCompany() {
        if (popupWindow == null) {
            activity.showCustomDialog(activity.getResources().getString(R.string.loading));
            ShopManager.getInstance().cancelList(new HttpPostListener() {

                @Override
                public void onResult(int errorCode, HttpResult result) {
                    activity.dismissCustomDialog();
                    if (errorCode == 200) {
                        // A missing "cancelReasons" array gives an empty list, and the popup still
                        // opens.
                        JSONArray array = result.getJsonData().optJSONArray("cancelReasons");
                        ArrayList<String> list = new ArrayList<String>();
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                list.add(array.optString(i));
                            }
                        }
                        popupWindow = new OrderDetailPopupWindow(activity, list, null, "取消原因", new OrderDetailPopupWindow.PopupClick() {

                            @Override
                            public void clickResult(int position) {
                                isPaid = true;
                                if (!NetWorkUtils.isNetworkAvailable(activity)) {
                                    ToastUtils.showMessage(activity, "网络异常");
                                    changeBottom();
                                    return;
                                }
                                // Reason codes start at 1, so the first reason in the list is sent
                                // as "1". The timer and the dialog paths send "0".
                                onOrderDeatilEvent("cancelOrder", (position + 1) + "");
                            }
                        });
                        // The popup is anchored to the delete row at the bottom of the screen.
                        popupWindow.showAtLocation(ll_delete, Gravity.BOTTOM, 0, 0);// 设置layout在PopupWindow中显示的位置
                        popupWindow.startAnim();
                    }
                }
            });

        }
    }

    /**
     * Runs one order action by name. cancelOrder and confirmOrder send requests only when their
     * flag is set. getLogistics only redraws from the loaded data. deleteOrder removes the order
     * by serial number.
     */
    public void onOrderDeatilEvent(String action, String param) {

        Intent intent = activity.getIntent();
        String orderId = intent.getStringExtra("orderId");

        if ("cancelOrder".equals(action) && isPaid) {
            activity.showCustomDialog(activity.getResources().getString(R.string.loading));
            ShopManager.getInstance().cancelOrder(mData.orderId + "", param, new HttpPostListener() {

                @Override
                public void onResult(int errorCode, HttpResult result) {
                    activity.dismissCustomDialog();
                    if (errorCode == 200) {
                        JSONObject jsonObject = result.getJsonData();
                        String success = jsonObject.optString("success");
                        // Success is read as the string "true". Either way the order is reloaded,
                        // and failures also show the server's "msg".
                        if ("true".equals(success)) {
                            if (fragmentCallBack != null) {
                                fragmentCallBack.onFragmentBack(new Object());
                            }
                            getOrderDetail();
                        } else {
                            getOrderDetail();
                            ToastUtils.showMessage(getContext(), jsonObject.optString("msg"));
                        }
                    }
                }
            });


        } else if ("confirmOrder".equals(action) && isConfirmOrder) {
            activity.showCustomDialog(activity.getResources().getString(R.string.loading));

            ShopManager.getInstance().confirmOrder(mData.orderId + "", new HttpPostListener() {

                @Override
                public void onResult(int errorCode, HttpResult result) {
                    activity.dismissCustomDialog();
                    if (errorCode == 200) {
                        JSONObject jsonObject = result.getJsonData();
                        String success = jsonObject.optString("success");
                        if ("true".equals(success)) {
                            if (fragmentCallBack != null) {
                                fragmentCallBack.onFragmentBack(new Object());
                            }
                            getOrderDetail();
                        } else {
                            getOrderDetail();
                            ToastUtils.showMessage(getContext(), jsonObject.optString("msg"));
                        }


                    }
                }
            });


        } else if ("getLogistics".equals(action)) {
            // The logistics row needs a parcel with a result list. The first entry of that list
            // supplies the text and time.
            if (mData.parcel != null && mData.parcel.result != null && mData.parcel.result.data != null) {
                if (mData.parcel.result.data.size() > 0) {
                    // When a parcel number exists it is put in brackets before the first logistics
                    // line.
                    if (mData.parcelNumber != null && !StringUtils.isEmpty(mData.parcelNumber)) {
                        logistics_desc = "【" + mData.parcelNumber + "】" + mData.parcel.result.data.get(0).context;
                    } else {
                        logistics_desc = mData.parcel.result.data.get(0).context;
                    }

                    lastTime = mData.parcel.result.data.get(0).time;
                }
                // Runs after the status switch has hidden or shown ll_pay_type, so logistics data
                // makes that row visible again. The payment-type check in initHttpData may still
                // hide it later.
                ll_pay_type.setVisibility(View.VISIBLE);
                ll_logistics.setVisibility(View.VISIBLE);

                if (logistics_desc == null) {
                    tv_logistics_desc.setText("当前无物流信息");
                } else {
                    // The logistics text is shown as HTML.
                    tv_logistics_desc.setText(Html.fromHtml(logistics_desc));
                }
                if (lastTime == null) {
                    tv_logistics_time.setVisibility(View.GONE);
                } else {
                    tv_logistics_time.setVisibility(View.VISIBLE);
                    tv_logistics_time.setText(lastTime);
                }
            } else {
                // No parcel data hides the logistics row, even for statuses whose case just showed
                // it.
                ll_logistics.setVisibility(View.GONE);
            }
        } else if ("deleteOrder".equals(action)) {
            activity.showCustomDialog(activity.getResources().getString(R.string.loading));
            ShopManager.getInstance().deleteOrder(mData.serialNumber, new HttpPostListener() {

                @Override
                public void onResult(int errorCode, HttpResult result) {
                    activity.dismissCustomDialog();

                    if (errorCode == 200) {
                        JSONObject json = result.getJsonData();
                        // If "success" is missing or not a boolean, optBoolean gives false, which
                        // leads to the cannot-delete dialog.
                        boolean data = json.optBoolean("success");
                        if (data) {
                            ToastUtils.showMessage(activity, "订单删除成功");
                            if (fragmentCallBack != null)
                                fragmentCallBack.onFragmentBack(new Object());
                            // A deleted order has nothing left to show, so the fragment tells the
                            // host and pops itself.
                            fragmentBack(activity);
                        } else {
                            customDialog("提示", "订单不可删除");
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs on every resume, for example when returning from payment, refund or review pages.
     */
    @Override
    public void onResume() {
        super.onResume();
        getOrderDetail();
        // This runs before the reload's response arrives, so it uses the previous mData.
        // initHttpData calls it again after the reload for the statuses that show logistics.
        onOrderDeatilEvent("getLogistics", null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the refund application started from an item row. Only a RESULT_OK
        // return notifies the host.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (fragmentCallBack != null) {
                fragmentCallBack.onFragmentBack(new Object());
            }
        }
    }

    @Override
    public void onChange() {
        super.onChange();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from sending an automatic cancel after the fragment is gone.
        if (myCount != null)
            myCount.cancel();
    }

    /**
     * The host's listener for order changes. Without it, changes are simply not reported.
     */
    public void setFragmentCallBack(FragmentCallBack fragmentCallBack) {
        this.fragmentCallBack = fragmentCallBack;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records an "order_detail" event through DataCollectUtils when the fragment is created.
        DataCollectUtils.dataCollect("order_detail");
    }

    /**
     * Payment countdown, ticking every 1000 ms as set in initHttpData.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // At the deadline it cancels the order with reason "0", unless there is no network. In
            // that case it only shows a toast and reapplies changeBottom.
            isPaid = true;
            if (!NetWorkUtils.isNetworkAvailable(activity)) {
                ToastUtils.showMessage(activity, "网络异常");
                changeBottom();
                return;
            }
            onOrderDeatilEvent("cancelOrder", "0");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick shows the remaining time as formatted by AndroidUtil.convertTime.
            String time = AndroidUtil.convertTime(millisUntilFinished);
            tv_time.setText("请在 " + time + " 内完成支付,超时订单将自动取消.");
        }
    }

    //监听Back键
    public void onKeyDown(int keyCode, KeyEvent event) {


        // Back key: if the payment popup is showing, it asks before leaving payment, with quick
        // repeated presses ignored. Otherwise it closes the reason popup and pops this fragment.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (payPopupWindow != null && payPopupWindow.isShowing()) {
                if (!FastClickUtils.isFastDoubleClick())
                    payPopupWindow.dialog("退出支付", "确定要退出支付吗");

            } else {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                fragmentBack(activity);
            }
        }
    }
}
