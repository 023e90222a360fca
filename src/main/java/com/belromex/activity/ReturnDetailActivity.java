/*
 * Shows one refund or return dispute, identified by the "disputeNo" intent extra, and lets the
 * user act on it. getReturnData fetches the dispute through ShopManager. On a 200 reply it fills a
 * header view attached to the XRecyclerView, rebuilds the operations dialog from the reply's can*
 * flags, and sets a new ReturnDetailAdapter over the refund log entries. The header text arrives
 * as one or two lines, where a brace-delimited part marks the spot a MyCount countdown fills with
 * the remaining time. The fields headerLines, secondLineParts and timeType carry that split from
 * the fetch into the timer callbacks. Screens started for result with request code 0 trigger a
 * refetch when they return RESULT_OK.
 */
package com.belromex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.picasso.Picasso;
import com.belromex.R;
import com.belromex.adapter.ReturnDetailAdapter;
import com.belromex.bean.RefundLogJsonInfo;
import com.belromex.bean.RefundResultInfo;
import com.belromex.bean.ReturnCloseInfo;
import com.belromex.manager.ShopManager;
import com.belromex.tools.ALiYunUtils;
import com.belromex.view.TitleBar;
import com.belromex.widget.dialog.CommonAlertDialog;
import com.belromex.widget.dialog.CommonItemDialog;

import java.util.ArrayList;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.NetWorkUtils;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * Clicks on views registered with setOnClickListener(this) in initData arrive in widgetClick and
 * are dispatched there by view id.
 */
public class ReturnDetailActivity extends SwipeBackActivity {

    /**
     * Holds this activity as a KJActivity, so the anonymous callbacks below can call
     * showCustomDialog and dismissCustomDialog and pass it as a Context.
     */
    private KJActivity activity;

    @BindView(id = R.id.return_xrecycler)
    private XRecyclerView xRecyclerView;
    @BindView(id = R.id.title_return_detail)
    private TitleBar titleView;

    /**
     * Header views. They are looked up in headView by setReturnProduct and setReturnTitle, not in
     * the activity's content view.
     */
    private ImageView iv_return_head_product_image;
    private TextView tv_return_head_product_name, tv_return_head_product_name2, iv_return_head_product_color,
            tv_return_head_product_num, tv_return_head_product_amount, tv_return_head_product_type, tv_return_head_product_refundStatus,
            tv_return_head_product_refundReason, tv_return_head_product_refundNo, tv_return_head_title_adress, tv_return_head_title_memo,
            tv_return_head_title_1, tv_return_head_title_2;

    private View view_return_head_title_line;

    /**
     * return_foot comes from the activity layout. The other LinearLayouts are found inside
     * headView.
     */
    private LinearLayout head_product, head_detail, ll_type1, ll_type2, ll_return_detail,return_foot;
    /**
     * disputeNo comes from the intent. disputeUpdatedAt is replaced on each successful fetch and
     * passed to every follow-up screen. time is rebuilt on each timer tick.
     */
    private String time = "", disputeNo,itemSku,disputeUpdatedAt;
    private ReturnDetailAdapter rdAdapter;
    private ArrayList<RefundLogJsonInfo> refundLogJsonInfos;
    /**
     * Pieces of refundHeader split on braces: index 0 is the text before the placeholder, 1 the
     * placeholder, and 2 (if present) the text after it. MyCount reads these while it runs, and
     * each successful fetch replaces them.
     */
    String[] headerLines, secondLineParts;
    /**
     * Selects where MyCount writes the countdown: 1 puts it into the second title line
     * (secondLineParts), 2 into the first (headerLines).
     */
    private int timeType;
    /**
     * Only the most recent countdown is kept. It is cancelled before a replacement is created and
     * in onDestroy.
     */
    private MyCount myCount;
    private View headView;
    /**
     * Null until the first successful fetch, so the title bar's right button does nothing before
     * then. Each fetch builds a fresh one.
     */
    private CommonItemDialog.Builder popItemDialog;
    /**
     * Null until a fetch succeeds. While it is null, a tap on the footer is ignored.
     */
    private  ArrayList<String> deliverySupplierLists;
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_return_detail);
        activity = this;
    }

    @Override
    public void initData() {
        super.initData();
        disputeNo = getIntent().getStringExtra("disputeNo");
        // headView is inflated with a null parent, so the root's layout attributes are dropped.
        // The explicit LayoutParams restore full width with wrapped height.
        headView = getLayoutInflater().inflate(R.layout.activity_return_detail_header, null);
        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        headView.setLayoutParams(params);
        // Looked up in the activity layout rather than in headView, unlike the views around it.
        return_foot = (LinearLayout) findViewById(R.id.return_foot);
        head_product = (LinearLayout) headView.findViewById(R.id.return_head_product);
        head_detail = (LinearLayout) headView.findViewById(R.id.return_head_detail);
        ll_return_detail = (LinearLayout) headView.findViewById(R.id.ll_return_detail);
        // These two listeners let taps switch between the product summary block and the detail
        // block, as handled in widgetClick.
        ll_return_detail.setOnClickListener(this);
        head_product.setOnClickListener(this);
        return_foot.setOnClickListener(this);
        // Both lookups must run before getReturnData, because the fetch callback writes into these
        // views.
        setReturnProduct(headView);
        setReturnTitle(headView);
        // loadType 1 marks the initial load. Only loadType 2 ends the pull-to-refresh indicator in
        // the callback.
        getReturnData(1);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initTitle();
        // The header stays attached while getReturnData replaces the layout manager and adapter on
        // every successful load.
        xRecyclerView.addHeaderView(headView);
        // Only pull-to-refresh is used, so onLoadMore is left empty.
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if (NetWorkUtils.isNetworkAvailable(activity)) {
                    // On API 19 and below, the recycler's child views are removed before
                    // refetching.
                    if(Build.VERSION.SDK_INT <= 19)
                    {
                        xRecyclerView.removeAllViews();
                    }
                    // loadType 2 makes the callback call refreshComplete once the reply arrives.
                    getReturnData(2);
                } else {
                    // Without network the refresh is ended at once, so the pull indicator does not
                    // stay visible.
                    xRecyclerView.refreshComplete();
                    ToastUtils.showMessage(activity, "请检查网络状态");
                }
            }

            @Override
            public void onLoadMore() {

            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen started here with request code 0 (logistics, message, edit, intervention)
        // that returns RESULT_OK causes a reload in refresh mode. Other results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    getReturnData(2);
                    break;
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.return_head_product:
                // Tapping the summary block swaps it for the detail block; tapping the detail
                // block swaps back.
                head_detail.setVisibility(View.VISIBLE);
                head_product.setVisibility(View.GONE);
                break;
            case R.id.ll_return_detail:
                head_detail.setVisibility(View.GONE);
                head_product.setVisibility(View.VISIBLE);
                break;
            case R.id.return_foot:
                // Opens the logistics screen only after a fetch has supplied the supplier list. It
                // passes that list with the dispute id and its update timestamp.
                if(deliverySupplierLists!=null){
                    Intent intent = new Intent(activity, RefundLogisticsActivity.class);
                    intent.putExtra("key", deliverySupplierLists);
                    intent.putExtra("disputeUpdatedAt", disputeUpdatedAt);
                    intent.putExtra("disputeNo",disputeNo);
                    startActivityForResult(intent, 0);
                }
                break;
        }
    }

    /**
     * 关闭订单
     */
    private void closeOrder() {
        // Reached from the cancel-application confirmation. On a 200 reply whose result is true
        // the dispute is reloaded. If result is false, a dialog offers to refetch. Other codes do
        // nothing.
        ShopManager.getInstance().closeReturnDetail(disputeNo, new HttpPostListener<ReturnCloseInfo>() {
            @Override
            public void onResult(int code, HttpResult<ReturnCloseInfo> result) {
                if (code == 200) {
                    if(result.getData().result){
                        getReturnData(2);
                    }else{
                        showNoticeDialogCustom2();
                    }
                }
            }
        });
    }

    /**
     * 请求退货详情内容
     */
    private void getReturnData(final int loadType) {
        // The loading dialog goes up before the request, and the callback dismisses it whatever
        // code comes back.
        activity.showCustomDialog(activity.getResources().getString(R.string.loading));
        if (disputeNo != null) {
            ShopManager.getInstance().getReturnDetail(disputeNo, new HttpPostListener<RefundResultInfo>() {
                        @Override
                        public void onResult(int code, HttpResult<RefundResultInfo> result) {
                            activity.dismissCustomDialog();
                            if (code == 200) {
                                Log.e("yxxxx", result.getData().refundHeader);
                                // A new LinearLayoutManager is set on each successful reply,
                                // together with the new adapter further down.
                                xRecyclerView.setLayoutManager(new LinearLayoutManager(ReturnDetailActivity.this));
                                //清除计时器
                                if (myCount != null) {
                                    // Without this, a countdown from an earlier load would keep
                                    // running and writing into the title lines next to the new
                                    // one.
                                    myCount.cancel();
                                }
                                final RefundResultInfo data = result.getData();
                                // Both values are stored for the follow-up screens: the timestamp
                                // goes out with every intent, the supplier list with the footer
                                // click.
                                disputeUpdatedAt=data.disputeUpdatedAt;
                                deliverySupplierLists=data.deliverySupplierList;
                                // textChangeCorlor gives the label one color (text_75) and the
                                // value another (text_3a).
                                tv_return_head_title_adress.setText(
                                        StringUtils.textChangeCorlor(getResources().getColor(R.color.text_75), "退货地址:",
                                                getResources().getColor(R.color.text_3a), data.deliveryArea)
                                );
                                tv_return_head_title_memo.setText(
                                        StringUtils.textChangeCorlor(getResources().getColor(R.color.text_75), "退货说明:",
                                                getResources().getColor(R.color.text_3a), data.deliveryMemo)
                                );
                                headerLines = null;
                                secondLineParts = null;
                                // Example: "A\nB{t}C" splits into ["A", "B{t}C"], which takes the
                                // two-line branch.
                                headerLines = data.refundHeader.split("\n");
                                if (headerLines.length > 1) {
                                    Log.e("ycx", data.disputeStatus + "");
                                    //"canReturn"的话就显示最底下的按钮整块,否则隐藏
                                    if (data.canReturn) {
                                        titeShowType3();
                                    } else {
                                        titeShowType2();
                                    }
                                    // If the first line starts with the refund-agreed marker,
                                    // temp[1] is the text after it, usually the amount. That part
                                    // is redrawn in red after the marker. Otherwise the line is
                                    // shown as is.
                                    String[] temp = headerLines[0].split("已同意退款,退款金额");
                                    if (temp.length > 1) {
                                        Spanned agreeTextView = StringUtils.textChangeCorlor(getResources().getColor(R.color.text_3a), "已同意退款,退款金额 ",
                                                getResources().getColor(R.color.red), temp[1]);
                                        tv_return_head_title_1.setText(agreeTextView);
                                    } else {
                                        tv_return_head_title_1.setText(headerLines[0]);
                                    }
                                    // Splitting on either brace turns "Ship within {t} days" into
                                    // ["Ship within ", "t", " days"], and MyCount later redraws
                                    // pieces 0 and 2 around the time.
                                    secondLineParts = headerLines[1].split("[{}]");
                                    //判断有无 时间{xxxxxx}
                                    if (secondLineParts.length > 1) {
                                        // With seconds zero or negative no timer starts, and the
                                        // second line keeps whatever text it had before.
                                        if (data.seconds > 0) {
                                            timeType = 1;
                                            // data.seconds is passed unchanged as the timer's
                                            // millisInFuture, with a tick every 1000 ms.
                                            myCount = new MyCount(data.seconds, 1000);
                                            myCount.start();
                                        }
                                    } else {
                                        tv_return_head_title_2.setText(secondLineParts[0]);
                                        // With no placeholder, this overrides the titeShowType3
                                        // call above, so the footer stays hidden even when
                                        // canReturn is true.
                                        titeShowType2();
                                    }
                                } else {
                                    // In the single-line case headerLines is reused to hold the
                                    // brace split of that line, which is what MyCount reads when
                                    // timeType is 2.
                                    headerLines = headerLines[0].split("[{}]");
                                    //判断有无 时间{xxxxxx}
                                    if (headerLines.length > 1) {
                                        if (data.seconds > 0) {
                                            timeType = 2;
                                            myCount = new MyCount(data.seconds, 1000);
                                            myCount.start();
                                        }

                                    } else {
                                        tv_return_head_title_1.setText(headerLines[0]);
                                    }
                                    // The single-line layout hides the second line, the divider,
                                    // the type2 block and the footer.
                                    titeShowType1();
                                }
                                tv_return_head_product_name.setText(data.refundItemName);
                                tv_return_head_product_name2.setText(data.refundItemName);
                                tv_return_head_product_num.setText(data.refundNum + "件");
                                // The amount is formatted by StringUtils.formatPrice before the
                                // currency suffix is appended.
                                tv_return_head_product_amount.setText(StringUtils.formatPrice(data.refundAmount) + "元");
                                tv_return_head_product_type.setText(data.refundType);
                                tv_return_head_product_refundStatus.setText(data.refundStatus);
                                tv_return_head_product_refundReason.setText(data.refundReason);
                                tv_return_head_product_refundNo.setText(data.refundNo);
                                itemSku=data.itemSku;
                                iv_return_head_product_color.setText(itemSku);
                                // A new builder each load drops options left over from an earlier
                                // reply. Items are added in the order of the flag checks below.
                                popItemDialog = new CommonItemDialog.Builder()
                                        .setCancleColor(R.color.blue_phone);
                                if(data.canCommitMessage){
                                    // When canCommitMessage is set, the message entry goes into
                                    // the builder's first-item slot.
                                    popItemDialog.setFirstItemText(getString(R.string.add_message), R.color.blue_phone, true, new View.OnClickListener() {//第一个默认为留言按钮
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(activity, RefundAddMessageActivity.class);
                                            intent.putExtra("disputeNo", disputeNo);
                                            intent.putExtra("disputeUpdatedAt",disputeUpdatedAt);
                                            startActivityForResult(intent, 0);
                                        }
                                    });
                                }
                                if(data.canEdit){
                                    popItemDialog.setItemText(getString(R.string.modify_application), R.color.blue_phone, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Network is checked when the option is tapped, not
                                            // when the dialog is built.
                                            if(NetWorkUtils.isNetworkAvailable(activity)){
                                                Intent intent = new Intent(activity, RefundApplicationActivity.class);
                                                intent.putExtra("disputeNo", disputeNo);
                                                intent.putExtra("disputeUpdatedAt",disputeUpdatedAt);
                                                intent.putExtra("form", RefundApplicationActivity.REFUND_EDIT);
                                                startActivityForResult(intent, 0);
                                            }else{
                                                ToastUtils.showMessage(activity,"网络异常,请检查网络");
                                            }
                                        }
                                    });
                                }
                                if(data.canCancel){
                                    popItemDialog.setItemText(getString(R.string.cancel_application), R.color.blue_phone, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Cancelling first asks for confirmation, and
                                            // closeOrder runs only from that dialog's positive
                                            // button.
                                            showNoticeDialogCustom();
                                        }
                                    });
                                }
                                if(data.canInvolve){
                                    popItemDialog.setItemText(getString(R.string.platform_intervention), R.color.blue_phone, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(activity, PlatformInActivity.class);
                                            intent.putExtra("disputeNo", disputeNo);
                                            intent.putExtra("disputeUpdatedAt",disputeUpdatedAt);
                                            startActivityForResult(intent, 0);
                                        }
                                    });
                                }
                                // The right title item is the text "操作" and opens popItemDialog
                                // (see initTitle). INVISIBLE rather than GONE keeps its space in
                                // the bar.
                                if (data.canOperation) {
                                    //显示右边的操作选项
                                    titleView.setBarRightVisibility(View.VISIBLE);
                                    titleView.setBarRightText("操作");
                                } else {
                                    titleView.setBarRightVisibility(View.INVISIBLE);
                                }
                                // The image is requested at 85 dp square via
                                // ALiYunUtils.saleImageUrl and decoded as RGB_565, which uses two
                                // bytes per pixel instead of four. The placeholder shows while
                                // loading and on error.
                                if (data.refundItemImageUrl != null) {
                                    Picasso.with(ReturnDetailActivity.this)
                                            .load(ALiYunUtils.saleImageUrl(data.refundItemImageUrl,
                                                    DensityUtils.dip2px(activity, 85),
                                                    DensityUtils.dip2px(activity, 85)))
                                            .config(Bitmap.Config.RGB_565)
                                            .placeholder(R.mipmap.pic_zhanwei)
                                            .error(R.mipmap.pic_zhanwei)
                                            .into(iv_return_head_product_image);
                                }
                                refundLogJsonInfos = result.getData().refundLogJsonInfos;
                                Log.e("refundLogJsonInfos***", refundLogJsonInfos.toString());
                                // A new adapter is built over this reply's log list on every
                                // successful load.
                                rdAdapter = new ReturnDetailAdapter(ReturnDetailActivity.this, refundLogJsonInfos);
                                xRecyclerView.setAdapter(rdAdapter);
                            }
                            // Runs whatever the reply code, so the pull indicator stops on failed
                            // refreshes as well.
                            if (loadType == 2) {
                                xRecyclerView.refreshComplete();
                            }
                        }
                    }
            );
        }
    }

    private void initTitle() {
        titleView.setBarTitleText(getString(R.string.inlife_refund_order));
        titleView.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView image) {
                // Like the back key, the left button also closes any RefundApplicationActivity on
                // the activity stack before finishing.
                KJActivityStack.create().closeActivity(RefundApplicationActivity.class);
                finish();
            }

            @Override
            public void onRightImageClick(ImageView image) {
                // Before the first successful fetch there is no dialog, and the tap is ignored.
                if(popItemDialog!=null){
                    popItemDialog.showDialog(getSupportFragmentManager());
                }
            }

        });
    }

    /**
     * Inner class, so it reads and writes the activity's timeType, headerLines, secondLineParts
     * and title views directly.
     */
    public class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (myCount != null) {
                myCount.cancel();
            }
            // When time runs out, a zero duration is written between the text before and after the
            // placeholder, with no coloring.
            if (timeType == 1) {
                String message = secondLineParts[0] + " 0小时0分0秒 " + (secondLineParts.length > 2 ? secondLineParts[2] : "");
                tv_return_head_title_2.setText(message);
            }
            if (timeType == 2) {
                String message = headerLines[0] + " 0小时0分0秒 " + (headerLines.length > 2 ? headerLines[2] : "");
                tv_return_head_title_1.setText(message);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Worked example: 90061000 ms gives day 1, hour 25 % 24 = 1, minute 1501 % 60 = 1,
            // second 90061 % 60 = 1, so time becomes "1天1小时1分1秒 ".
            long day = millisUntilFinished / (24 * 60 * 60 * 1000);
            long hour = (millisUntilFinished / (60 * 60 * 1000) % 24);
            long minute = (millisUntilFinished / (60 * 1000) % 60);
            long second = ((millisUntilFinished / 1000) % 60);

            // time starts as a single space. A positive day count replaces it, so the space only
            // precedes the text when day is 0. Hours, minutes and seconds always appear, as 0 when
            // zero.
            time = " ";
            if (day > 0) {
                time = day + "天";
            }
            if (hour > 0) {
                time += hour + "小时";
            } else {
                time += "0小时";
            }
            if (minute > 0) {
                time += minute + "分";
            } else {
                time += "0分";
            }
            if (second > 0) {
                time += second + "秒 ";
            } else {
                time += "0秒 ";
            }

            // Pieces 0 and 2 use text_75 and the time uses red. When there is no piece 2, an empty
            // string is used.
            if (timeType == 1) {
                Spanned timeTextView = StringUtils.textChangeCorlor(getResources().getColor(R.color.text_75), secondLineParts[0],
                        getResources().getColor(R.color.red), time,
                        getResources().getColor(R.color.text_75), secondLineParts.length > 2 ? secondLineParts[2] : "");
                tv_return_head_title_2.setText(timeTextView);
            }
            if (timeType == 2) {
                Spanned timTextView = StringUtils.textChangeCorlor(getResources().getColor(R.color.text_75), headerLines[0],
                        getResources().getColor(R.color.red), time,
                        getResources().getColor(R.color.text_75), headerLines.length > 2 ? headerLines[2] : "");
                tv_return_head_title_1.setText(timTextView);
            }
        }
    }

    private void setReturnProduct(View view) {
        // All lookups are made in the view passed in, which initData supplies as headView.
        iv_return_head_product_image = (ImageView) view.findViewById(R.id.iv_return_head_product_image);
        tv_return_head_product_name = (TextView) view.findViewById(R.id.tv_return_head_product_name);
        tv_return_head_product_name2 = (TextView) view.findViewById(R.id.tv_return_head_product_name2);
        iv_return_head_product_color = (TextView) view.findViewById(R.id.iv_return_head_product_color);
        tv_return_head_product_num = (TextView) view.findViewById(R.id.tv_return_head_product_num);
        tv_return_head_product_amount = (TextView) view.findViewById(R.id.tv_return_head_product_amount);
        tv_return_head_product_type = (TextView) view.findViewById(R.id.tv_return_head_product_type);
        tv_return_head_product_refundStatus = (TextView) view.findViewById(R.id.tv_return_head_product_refundStatus);
        tv_return_head_product_refundReason = (TextView) view.findViewById(R.id.tv_return_head_product_refundReason);
        tv_return_head_product_refundNo = (TextView) view.findViewById(R.id.tv_return_head_product_refundNo);
    }

    private void setReturnTitle(View view) {
        tv_return_head_title_adress = (TextView) view.findViewById(R.id.tv_return_head_title_adress);
        tv_return_head_title_memo = (TextView) view.findViewById(R.id.tv_return_head_title_memo);
        tv_return_head_title_1 = (TextView) view.findViewById(R.id.tv_return_head_title_1);
        tv_return_head_title_2 = (TextView) view.findViewById(R.id.tv_return_head_title_2);
        // ll_type1 is looked up but never changed below. ll_type2 is shown or hidden by the
        // titeShowType methods.
        view_return_head_title_line = view.findViewById(R.id.view_return_head_title_line);
        ll_type1 = (LinearLayout) view.findViewById(R.id.return_head_type1);
        ll_type2 = (LinearLayout) view.findViewById(R.id.return_head_type2);
    }

    private void showNoticeDialogCustom() {
        // Confirmation for cancelling the application. Its positive button calls closeOrder.
        new CommonAlertDialog.Builder()
                .setMessage(getString(R.string.massage_revocation))
                .setPositiveClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        closeOrder();
                    }
                }).setCanceled(false, false).show(getSupportFragmentManager());
    }

    private void showNoticeDialogCustom2() {
        // Shown when closing is refused. Its positive button refetches in refresh mode, and the
        // negative text is set to empty.
        new CommonAlertDialog.Builder()
                .setMessage(getString(R.string.massage_request_failed))
                .setPositiveClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        getReturnData(2);
                    }
                }).setNegativeTxt("").setCanceled(false, false).show(getSupportFragmentManager());
    }

    /**
     * Single-line mode: only the first title line is shown. The divider, second line, type2 block
     * and footer are hidden.
     */
    private void titeShowType1() {
        tv_return_head_title_1.setVisibility(View.VISIBLE);
        view_return_head_title_line.setVisibility(View.GONE);
        tv_return_head_title_2.setVisibility(View.GONE);
        ll_type2.setVisibility(View.GONE);
        return_foot.setVisibility(View.GONE);
    }

    /**
     * Two-line mode without actions. The divider is left as it was, and the type2 block and footer
     * are hidden.
     */
    private void titeShowType2() {
        tv_return_head_title_1.setVisibility(View.VISIBLE);
        tv_return_head_title_2.setVisibility(View.VISIBLE);
        ll_type2.setVisibility(View.GONE);
        return_foot.setVisibility(View.GONE);
    }

    /**
     * Two-line mode with the type2 block and footer shown. This is used when canReturn is true and
     * the second line has a placeholder.
     */
    private void titeShowType3() {
        tv_return_head_title_1.setVisibility(View.VISIBLE);
        tv_return_head_title_2.setVisibility(View.VISIBLE);
        ll_type2.setVisibility(View.VISIBLE);
        return_foot.setVisibility(View.VISIBLE);
    }

    /**
     * Back is consumed here and closes the screen, along with RefundApplicationActivity. Other
     * keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            KJActivityStack.create().closeActivity(RefundApplicationActivity.class);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer writes into this screen's views once the activity is
        // destroyed.
        if (myCount != null) {
            myCount.cancel();
        }
    }

}
