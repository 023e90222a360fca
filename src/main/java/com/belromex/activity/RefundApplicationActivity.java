/*
 * Lets the user file a new refund dispute for one order item, or edit an existing one, chosen by
 * the "form" intent extra (1 = add, 2 = edit). initData fills the screen: in add mode from the
 * serialized orderItem extra plus a server call for the allowed refund count, and in edit mode
 * entirely from a server call keyed by disputeNo. Clicks in widgetClick change shared state (type,
 * reasonId and number). Each change of reason or count calls disputeOrderTotal, which asks the
 * server for the refund amount and stores it in itemDisputeTotal. Submitting sends these fields
 * plus the uploaded image URLs and closes the screen with RESULT_OK on success.
 */
package com.belromex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.quamevik.ymLifeStyle.R;
import com.belromex.app.UrlConstants;
import com.belromex.bean.UpLoadImageBean;
import com.belromex.data.DisputeOrderGenerate;
import com.belromex.data.DisputeOrdereditInfo;
import com.belromex.data.OrderItemInfo;
import com.belromex.data.RefundDisputeTotalInfo;
import com.belromex.data.RefundReason;
import com.belromex.data.ResultDate;
import com.belromex.manager.UploadManger;
import com.belromex.manager.UserManager;
import com.belromex.tools.ALiYunUtils;
import com.belromex.tools.DataCollectUtils;
import com.belromex.view.TitleBar;
import com.belromex.widget.ChooseReasonPopupWindow;
import com.belromex.widget.IntegralDescPopupWindow;
import com.belromex.widget.UpLoadPhotoView;
import com.belromex.widget.dialog.CommonAlertDialog;

import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.KeyboardUtils;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.tools.ToolImage;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 退款申请/修改申请
 */
public class RefundApplicationActivity extends SwipeBackActivity {

    public static final String IMAGE_NAME = "photo.jpg";
    private static final int MAXNUM = 5;
    /**
     * Screen mode from the "form" extra: REFUND_ADD or REFUND_EDIT. Any other value, including the
     * default -1, makes initData fill no mode-specific data, and the plus and submit buttons send
     * nothing.
     */
    private int form = -1;
    public static final int REFUND_ADD = 1;
    public static final int REFUND_EDIT = 2;
    /**
     * Request code matched in onRequestPermissionsResult; results for it are only logged.
     */
    private static final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 5;
    /**
     * Refund type sent to the server: 1 is refund only, 2 is return and refund, and -1 means none
     * chosen yet. In add mode, submission is refused while it is -1; in edit mode it is loaded
     * from disputeType.
     */
    private int type = -1;
    /**
     * Chosen reason id; -1 means none and blocks submission. switchType resets it to -1 because
     * the reason popup is built for one type.
     */
    private Long reasonId = -1l;
    /**
     * Refund quantity, kept within minDisputeNum and the mode's maximum by the minus and plus
     * buttons. It is mirrored into tv_refund_num, which is what submission reads, and is sent
     * as-is to disputeOrderTotal.
     */
    private int number = 1;//数量
    /**
     * Lower bound for number: the server value when it is positive, otherwise 1.
     */
    private int minDisputeNum;
    /**
     * Upper bound for number in add mode only; edit mode checks disputeOrdereditInfo.canDisputeNum
     * instead.
     */
    private int canDisputeNum;
    /**
     * Value of type when the reason popup was last built. When it differs from type, the popup is
     * rebuilt so its reasons match the current type.
     */
    private int beforeType;

    @BindView(id = R.id.sc_root)
    private ScrollView sc_root;
    @BindView(id = R.id.title)
    private TitleBar title;
    @BindView(id = R.id.tv_refund_type)
    private TextView tv_refund_type;
    @BindView(id = R.id.tv_refund_reason)
    private TextView tv_refund_reason;

    @BindView(id = R.id.tv_jifen)
    private TextView tv_jifen;

    @BindView(id = R.id.lly_refund_reason_root)
    private LinearLayout lly_refund_reason_root;
    @BindView(id = R.id.tv_refund_total_price)
    private TextView tv_refund_total_price;

    @BindView(id = R.id.edt_explain)
    private EditText edt_explain;
    @BindView(id = R.id.tv_explain_num)
    private TextView tv_explain_num;

    @BindView(click = true, id = R.id.tv_add)
    private TextView tv_add;
    @BindView(click = true, id = R.id.tv_minus)
    private TextView tv_minus;

    @BindView(id = R.id.lly_bottom)
    private LinearLayout lly_bottom;

    @BindView(click = true, id = R.id.tv_submit)
    private TextView tv_submit;

    @BindView(click = true, id = R.id.iv_jifen_desc)
    private ImageView iv_jifen_desc;

    @BindView(id = R.id.upload_photo_view)
    private UpLoadPhotoView upload_photo_view;

    @BindView(click = true, id = R.id.lly_refund_type)
    private LinearLayout lly_refund_type;
    @BindView(id = R.id.iv_refund_type)
    private ImageView iv_refund_type;
    @BindView(id = R.id.lly_refund_type_choose)
    private LinearLayout lly_refund_type_choose;

    @BindView(click = true, id = R.id.lly_goods_application)
    private LinearLayout lly_goods_application;
    @BindView(click = true, id = R.id.lly_only_application)
    private LinearLayout lly_only_application;

    @BindView(id = R.id.iv_product)
    private ImageView iv_product;

    @BindView(id = R.id.tv_sku)
    private TextView tv_sku;
    @BindView(id = R.id.tv_refund_num)
    private TextView tv_refund_num;
    @BindView(id = R.id.tv_product_num)
    private TextView tv_product_num;
    @BindView(id = R.id.tv_can_num)
    private TextView tv_can_num;
    @BindView(id = R.id.tv_total_price)
    private TextView tv_total_price;
    @BindView(id = R.id.tv_product_name)
    private TextView tv_product_name;
    @BindView(id = R.id.tv_freight)
    private TextView tv_freight;

    @BindView(id = R.id.lly_jifen)
    private LinearLayout lly_jifen;

    @BindView(click = true, id = R.id.lly_refund_reason_click)
    private LinearLayout lly_refund_reason_click;

    @BindView(id = R.id.tv_refund_memo)
    private TextView tv_refund_memo;

    /**
     * Created on the first reason click and reused while type is unchanged.
     */
    private ChooseReasonPopupWindow mChoosePopupWindow;
    private static final int REQUEST_CODE_CROP = 10;

    /**
     * Item the dispute refers to. It comes from orderItem in add mode or from the server reply in
     * edit mode, and is sent with every amount, reason and submit request.
     */
    private Long orderItemId;
    private OrderItemInfo orderItem;
    private KJActivity activity;
    /**
     * Starts as an empty object so its fields can be read before the edit-mode reply replaces it;
     * the add path never replaces it.
     */
    private DisputeOrdereditInfo disputeOrdereditInfo = new DisputeOrdereditInfo();

    /**
     * Stays empty in add mode, so disputeOrderTotal leaves it out of the request; edit mode reads
     * it from the intent.
     */
    private String disputeNo = "";
    /**
     * Points-description popup, created on first use and reused afterwards.
     */
    private IntegralDescPopupWindow mIntegrePopupWindow;
    /**
     * Refund amount last returned by the server, or loaded from the saved dispute in edit mode. It
     * is submitted as disputeTotal without any local recalculation.
     */
    private double itemDisputeTotal;


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_refund_appliaction);
        activity = this;
        // A missing extra gives -1, which matches neither mode.
        form = getIntent().getIntExtra("form", -1);
    }

    @Override
    public void initData() {
        super.initData();
        // Hides the keyboard in case the explanation field would otherwise open it on entry.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edt_explain.getWindowToken(), 0);

        // The title bar's back image goes through the same confirm-exit dialog as the system back
        // key.
        title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView imageView) {
                showNoticeDialogCustom();
            }
        });
        // Counter starts from the current text length, e.g. "0/200" on an empty field; the watcher
        // added in initWidget keeps it current.
        tv_explain_num.setText(edt_explain.getText().toString().length() + "/200");
        switch (form) {
            case REFUND_ADD:
                /**
                 * 退款申请
                 */
                DataCollectUtils.dataCollect("dispute_submit");
                lly_refund_type_choose.setVisibility(View.VISIBLE);
                // May be null; widgetClick then refuses every click in add mode.
                orderItem = (OrderItemInfo) getIntent().getSerializableExtra("orderItem");
                title.setBarTitleText("退款申请");
                if (orderItem != null) {
                    orderItemId = orderItem.id;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("orderItemId", orderItemId + "");
                    // Asks how many units may be refunded. The reply sets both bounds and starts
                    // number at the maximum: e.g. canDisputeNum 3 and minDisputeNum 0 show 3 and
                    // "max 3", and minus can then go down to 1.
                    UserManager.getInstance().getDisputeOrderGenerator(map, new HttpPostListener<DisputeOrderGenerate>() {
                        @Override
                        public void onResult(int code, HttpResult<DisputeOrderGenerate> result) {
                            activity.dismissCustomDialog();
                            if (code == 200) {
                                canDisputeNum = result.getData().canDisputeNum;
                                // A zero or negative minimum falls back to 1, so the count can
                                // never be lowered to 0 by the minus button.
                                if (result.getData().minDisputeNum > 0) {
                                    minDisputeNum = result.getData().minDisputeNum;
                                } else {
                                    minDisputeNum = 1;
                                }
                                number = canDisputeNum;
                                tv_refund_num.setText(number + "");
                                tv_can_num.setText("最多可退" + canDisputeNum + "件");
                            } else {
                                ToastUtils.showMessage(activity, "获取可退款数量失败");
                            }
                        }
                    });
                    tv_sku.setText(orderItem.itemSkuName);
                    tv_product_name.setText(orderItem.itemName);
                    // Set before the server reply arrives, so it shows the initial 1 until the
                    // callback overwrites it with canDisputeNum.
                    tv_refund_num.setText(number + "");
                    tv_product_num.setText(orderItem.number + "件");
                    tv_total_price.setText("¥" + StringUtils.formatPrice(orderItem.singleUnitPrice));
                    // Image URL is the read base plus the item's key, requested at 85dp square in
                    // pixels for this screen's density.
                    ToolImage.getImageLoader().displayImage(ALiYunUtils.saleImageUrl((UrlConstants.getImageUrlRead() + orderItem.itemImageKey), DensityUtils.dip2px(activity, 85), DensityUtils.dip2px(activity, 85)), iv_product);
                }
                // Status 1 forces refund only: type is fixed to 1, the reason section appears, the
                // type chooser is hidden, and the type row no longer responds to clicks.
                int status = getIntent().getIntExtra("status", -1);
                if (status == 1) {
                    lly_refund_reason_root.setVisibility(View.VISIBLE);
                    type = 1;
                    switchType();
                    lly_refund_type_choose.setVisibility(View.GONE);
                    iv_refund_type.setImageResource(R.mipmap.arrow_down_black);
                    iv_refund_type.setVisibility(View.INVISIBLE);
                    lly_refund_type.setClickable(false);
                }
                break;
            case REFUND_EDIT:
                /**
                 * 修改申请
                 */
                DataCollectUtils.dataCollect("dispute_modify");
                title.setBarTitleText("修改申请");
                if (disputeOrdereditInfo.disputeStatus == -2 && disputeOrdereditInfo.disputeOperatorType == 2 && disputeOrdereditInfo.disputeType == 2) {
                    lly_refund_type_choose.setVisibility(View.GONE);
                    iv_refund_type.setImageResource(R.mipmap.arrow_down_black);
                    iv_refund_type.setVisibility(View.INVISIBLE);
                    lly_refund_type.setClickable(false);

                    //置灰加减按钮，退款数量不可调整
                    tv_minus.setClickable(false);
                    tv_minus.setTextColor(ContextCompat.getColor(RefundApplicationActivity.this, R.color.text_9e));
                    tv_add.setClickable(false);
                }
                // In edit mode the reason section and the bottom area show at once, since a saved
                // dispute already has a reason.
                lly_refund_reason_root.setVisibility(View.VISIBLE);
                lly_bottom.setVisibility(View.VISIBLE);
                disputeNo = getIntent().getStringExtra("disputeNo");
                // Passed to the edit request together with disputeNo.
                String disputeUpdatedAt = getIntent().getStringExtra("disputeUpdatedAt");
                HashMap<String, String> map = new HashMap<>();
                map.put("disputeNo", disputeNo);
                UserManager.getInstance().disputeOrderEdit(map, disputeUpdatedAt, new HttpPostListener<DisputeOrdereditInfo>() {
                    @Override
                    public void onResult(int code, HttpResult<DisputeOrdereditInfo> result) {
                        activity.dismissCustomDialog();
                        if (code == 200) {
                            // A false result means the server refused the edit; the failure dialog
                            // then closes the screen with RESULT_OK when confirmed.
                            if (result.getData().result) {
                                disputeOrdereditInfo = result.getData();
                                type = disputeOrdereditInfo.disputeType;
                                orderItemId = disputeOrdereditInfo.orderItemId;


                                String typeStr = "";
                                if (type == 1) {
                                    typeStr = "仅退款";
                                } else if (type == 2) {
                                    typeStr = "退货退款";
                                }
                                // switchType clears reasonId and the reason label, so it must run
                                // before the saved reason is restored below; moving it later would
                                // wipe the restored disputeReasonId.
                                switchType();

                                // The type row is locked when the server forbids changing the
                                // type, or for the status -2, operator 2, type 2 combination also
                                // checked below.
                                if ((disputeOrdereditInfo.disputeStatus == -2 && disputeOrdereditInfo.disputeType == 2 && disputeOrdereditInfo.disputeOperatorType == 2)
                                        || !disputeOrdereditInfo.canModifyDisputeType) {
                                    iv_refund_type.setVisibility(View.INVISIBLE);
                                    lly_refund_type.setClickable(false);
                                }
                                if (disputeOrdereditInfo.disputeStatus == -2 && disputeOrdereditInfo.disputeOperatorType == 2 && disputeOrdereditInfo.disputeType == 2) {
                                    //置灰加减按钮，退款数量不可调整
                                    tv_minus.setClickable(false);
                                    tv_minus.setTextColor(ContextCompat.getColor(RefundApplicationActivity.this, R.color.text_9e));
                                    tv_add.setClickable(false);
                                }
                                // A refund-only dispute with orderStatus 1 also cannot switch
                                // type.
                                if(disputeOrdereditInfo.disputeType==1&&disputeOrdereditInfo.orderStatus==1){
                                    iv_refund_type.setVisibility(View.INVISIBLE);
                                    lly_refund_type.setClickable(false);
                                }


                                ToolImage.getImageLoader().displayImage(ALiYunUtils.saleImageUrl(disputeOrdereditInfo.refundItemImageUrl, DensityUtils.dip2px(activity, 85), DensityUtils.dip2px(activity, 85)), iv_product);
                                String sku = disputeOrdereditInfo.itemSku;
                                // Turns the ';'-separated SKU text into one part per line with no
                                // trailing newline, e.g. "Red;XL" becomes "Red\nXL".
                                String[] split = sku.split(";");
                                String str = "";
                                if (split != null) {
                                    for (int i = 0; i < split.length; i++) {
                                        if (i < split.length - 1) {
                                            str = str + split[i] + "\n";
                                        } else {
                                            str = str + split[i];
                                        }

                                    }
                                }
                                tv_sku.setText(str);

                                // The reason memo line shows only when the saved dispute has memo
                                // text.
                                if (!TextUtils.isEmpty(disputeOrdereditInfo.disputeReasonMemo)) {
                                    tv_refund_memo.setVisibility(View.VISIBLE);
                                    tv_refund_memo.setText(disputeOrdereditInfo.disputeReasonMemo);
                                } else {
                                    tv_refund_memo.setVisibility(View.GONE);
                                }

                                tv_refund_type.setText(typeStr);
                                // Seeds the amount from the saved dispute so it can be resubmitted
                                // even if the count and reason never change.
                                itemDisputeTotal = disputeOrdereditInfo.refundAmount;
                                if (!TextUtils.isEmpty(disputeOrdereditInfo.info)) {
                                    tv_jifen.setText(disputeOrdereditInfo.info);
                                    lly_jifen.setVisibility(View.VISIBLE);
                                } else {
                                    lly_jifen.setVisibility(View.GONE);
                                }
                                tv_total_price.setText("¥" + StringUtils.formatPrice(disputeOrdereditInfo.singleUnitPrice));
                                // Edit mode shows canDisputeNum both as the item count and as the
                                // refund maximum.
                                tv_product_num.setText(disputeOrdereditInfo.canDisputeNum + "件");
                                tv_can_num.setText("最多可退" + disputeOrdereditInfo.canDisputeNum + "件");
                                if (disputeOrdereditInfo.minDisputeNum > 0) {
                                    minDisputeNum = disputeOrdereditInfo.minDisputeNum;
                                } else {
                                    minDisputeNum = 1;
                                }
                                number = minDisputeNum;
                                tv_refund_reason.setText(disputeOrdereditInfo.refundReason);

                                // The saved refund count becomes number, and the minus and plus
                                // bounds then apply from this value.
                                number = disputeOrdereditInfo.refundNum;
                                tv_refund_num.setText(disputeOrdereditInfo.refundNum + "");
                                edt_explain.setText(disputeOrdereditInfo.refundMemo);
                                // Restored after switchType, so the saved reason counts as chosen
                                // and submit is not blocked.
                                reasonId = disputeOrdereditInfo.disputeReasonId;
                                orderItemId = disputeOrdereditInfo.orderItemId;

                                tv_product_name.setText(disputeOrdereditInfo.refundItemName);

                                tv_refund_total_price.setText("¥" + StringUtils.formatPrice(disputeOrdereditInfo.refundAmount));

                                // Freight is shown as the part of the refund amount that covers
                                // delivery.
                                tv_freight.setText("(包含运费" + StringUtils.formatPrice(disputeOrdereditInfo.disputeDelivery) + "元)");
                            } else {
                                showNoticeDialogCustom(result.getData().error);
                            }
                        } else {
                            ToastUtils.showMessage(activity, result.getMsg());
                        }
                    }
                });
                break;
        }

    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Caps the explanation at 200 characters. Over-long input shows a toast in onTextChanged
        // and is trimmed in afterTextChanged, so pasting 210 characters deletes the last 10. That
        // deletion re-enters the watcher, which then sets the counter to "200/200".
        edt_explain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() <= 200) {
                    tv_explain_num.setText(edt_explain.getText().toString().length() + "/200");
                } else {
                    ToastUtils.showMessage(activity, "说明内容最多200字");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 200) {
                    editable.delete(200, editable.length());
                }
            }
        });

        // Any touch on the scroll area hides the keyboard.
        sc_root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        KeyboardUtils.hideSoftInput(activity, edt_explain);
                        break;
                }
                // Returning false leaves the event to the ScrollView so scrolling still works.
                return false;
            }
        });
        upload_photo_view.setSate(UploadManger.Companion.getYTX());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,
                resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode != RESULT_OK)// 此处的 RESULT_OK 是系统自定义得一个常量
        {
            return;
        }

        // When checkStoragePermission() returns true, the result is dropped and not passed to the
        // photo view.
        if (checkStoragePermission()) {
            return;
        }
        // The photo view receives the request code so it can match the result to its own request.
        upload_photo_view.onActivityResult(requestCode, data);
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void widgetClick(View view) {
        super.widgetClick(view);
        // Every click first hides the keyboard.
        InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edt_explain.getWindowToken(), 0);
        //按单品退款时，订单中信息必传
        if (form == REFUND_ADD && orderItem == null) {
            ToastUtils.showMessage(activity, "参数错误");
            return;
        }
        List<UpLoadImageBean> uploadedImage;
        String str;
        String explain;
        switch (view.getId()) {
            case R.id.lly_refund_type:
                //退款类型选择
                if (lly_refund_type_choose.getVisibility() == View.VISIBLE) {
                    lly_refund_type_choose.setVisibility(View.GONE);
                    iv_refund_type.setImageResource(R.mipmap.icon_right_go);
                } else {
                    lly_refund_type_choose.setVisibility(View.VISIBLE);
                    iv_refund_type.setImageResource(R.mipmap.arrow_down_black);
                }
                break;
            case R.id.lly_goods_application:
                // Picking a type calls switchType, which clears any reason chosen for the previous
                // type.
                type = 2;
                switchType();
                break;
            case R.id.lly_only_application:
                type = 1;
                switchType();
                break;
            case R.id.iv_jifen_desc:
                // The popup is built once and reused on later clicks.
                if (mIntegrePopupWindow != null) {
                    mIntegrePopupWindow.startAnim();
                    mIntegrePopupWindow.showAtLocation(lly_refund_type, Gravity.BOTTOM, 0, 0);
                } else {
                    View popupView = LayoutInflater.from(activity).inflate(R.layout.popupwindow_integra_desc, null);
                    mIntegrePopupWindow = new IntegralDescPopupWindow(activity, popupView);
                    mIntegrePopupWindow.showAtLocation(lly_refund_type, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.lly_refund_reason_click:
                //退款原因选择
                if (mChoosePopupWindow != null && beforeType == type) {
                    mChoosePopupWindow.startAnim();
                    mChoosePopupWindow.showAtLocation(lly_refund_type, Gravity.BOTTOM, 0, 0);
                } else {

                    View popupView = LayoutInflater.from(activity).inflate(R.layout.popupwindow_chooose_reason, null);
                    // Choosing a reason stores its id and shows its memo if there is one. The
                    // first time, it also slides the bottom area in; every time, it recalculates
                    // the refund amount.
                    mChoosePopupWindow = new ChooseReasonPopupWindow(activity, popupView, orderItemId + "", type, new ChooseReasonPopupWindow.ReasonCallBack() {
                        @Override
                        public void result(final RefundReason refundReason) {
                            reasonId = refundReason.id;
                            tv_refund_reason.setText(refundReason.reason);
                            if (!TextUtils.isEmpty(refundReason.memo)) {
                                tv_refund_memo.setVisibility(View.VISIBLE);
                                tv_refund_memo.setText(refundReason.memo);
                            } else {
                                tv_refund_memo.setVisibility(View.GONE);
                            }
                            if (lly_bottom.getVisibility() != View.VISIBLE) {
                                lly_bottom.setVisibility(View.VISIBLE);
                                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.refund_left_in);
                                lly_bottom.startAnimation(animation);
                            }
                            disputeOrderTotal();

                        }
                    });
                    // Preselects the current reason, which is -1 right after a type change.
                    mChoosePopupWindow.setDefaultClickId(reasonId);
                    mChoosePopupWindow.showAtLocation(lly_refund_type, Gravity.BOTTOM, 0, 0);
                }
                // Remembered so the next click can tell whether the type changed.
                beforeType = type;
                break;
            case R.id.tv_minus:
                // Minus stops at minDisputeNum: with min 1 and number 1, it only shows a toast.
                if (number > minDisputeNum) {
                    number--;
                    tv_refund_num.setText(number + "");
                    // Every count change asks the server for a new amount.
                    disputeOrderTotal();
                } else {
                    ToastUtils.showMessage(activity, "退款数量不能少于" + minDisputeNum);
                }
                break;
            case R.id.tv_add:
                // The upper bound depends on mode: canDisputeNum from the add-mode reply, or
                // disputeOrdereditInfo.canDisputeNum in edit mode.
                if (form == REFUND_ADD) {
                    if (number < canDisputeNum) {
                        number++;
                        tv_refund_num.setText(number + "");
                        disputeOrderTotal();
                    } else {
                        ToastUtils.showMessage(activity, "最多" + canDisputeNum + "件可退");
                    }
                } else if (form == REFUND_EDIT) {
                    if (number < disputeOrdereditInfo.canDisputeNum) {
                        number++;
                        tv_refund_num.setText(number + "");
                        disputeOrderTotal();
                    } else {
                        ToastUtils.showMessage(activity, "最多" + disputeOrdereditInfo.canDisputeNum + "件可退");
                    }
                }
                break;
            case R.id.tv_submit:
                // A reason is required in both modes.
                if (reasonId == -1) {
                    ToastUtils.showMessage(activity, "请选择退款原因");
                    return;
                }
                // Submission waits until no image is still uploading, so the joined URL list is
                // complete.
                if (upload_photo_view.isUploading()) {
                    ToastUtils.showMessage(activity, "图片正在上传，请稍等");
                    return;
                }
                switch (form) {
                    case REFUND_ADD:
                        // Only add mode checks the type; edit mode takes it from the loaded
                        // dispute.
                        if (type == -1) {
                            ToastUtils.showMessage(activity, "请选择退款类型");
                            return;
                        }
                        explain = edt_explain.getText().toString();
                        // The count is read back from the label, which every change of number also
                        // updates.
                        String num = tv_refund_num.getText().toString();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("orderItemId", orderItemId + "");
                        map.put("type", type + "");
                        map.put("number", num + "");
                        map.put("reasonId", reasonId + "");
                        Log.e("Tag", itemDisputeTotal + "");
                        // disputeTotal is the last server-computed amount held in
                        // itemDisputeTotal.
                        map.put("disputeTotal", itemDisputeTotal + "");
                        // An empty explanation is sent as a single space here, while edit mode
                        // sends an empty string.
                        map.put("memo", TextUtils.isEmpty(explain) ? " " : explain);
                        uploadedImage = upload_photo_view.getUploadedImage();
                        str = "";
                        // Joins the URLs of finished uploads with commas and skips entries without
                        // a URL: uploads a, (none), b give "a,b".
                        for (int i = 0; i < uploadedImage.size(); i++) {

                            UpLoadImageBean upLoadImageBean = uploadedImage.get(i);
                            if (TextUtils.isEmpty(upLoadImageBean.getHttpUrl())) {

                            } else {
                                if (TextUtils.isEmpty(str)) {
                                    str = str + upLoadImageBean.getHttpUrl();
                                } else {
                                    str = str + "," + upLoadImageBean.getHttpUrl();
                                }
                            }
                        }
                        map.put("images", str);
                        // The loading dialog stays up until the callback dismisses it.
                        activity.showCustomDialog(activity.getResources().getString(R.string.loading));
                        UserManager.getInstance().submitRefundApplication(map, new HttpPostListener<ResultDate>() {
                            @Override
                            public void onResult(int code, HttpResult<ResultDate> result) {
                                activity.dismissCustomDialog();
                                if (code == 200) {
                                    ResultDate data = result.getData();
                                    if (result.getData().result) {
                                        ToastUtils.showMessage(activity, "提交成功");

                                        // RESULT_OK is set before finishing, so the caller sees
                                        // success; the detail screen then opens with the new
                                        // disputeNo from the reply.
                                        setResult(RESULT_OK, new Intent());

                                        Intent intent = new Intent(activity, ReturnDetailActivity.class);
                                        intent.putExtra("disputeNo", data.disputeNo);
                                        activity.startActivity(intent);
                                        activity.finish();

                                    } else if (data != null) {
                                        showNoticeDialogCustom(result.getData().error);
                                    }

                                } else {
                                    ToastUtils.showMessage(activity, result.getMsg());
                                }
                            }
                        });

                        break;
                    case REFUND_EDIT:
                        explain = edt_explain.getText().toString();
                        String num2 = tv_refund_num.getText().toString();
                        HashMap<String, String> map2 = new HashMap<>();
                        map2.put("disputeNo", disputeNo + "");
                        map2.put("type", type + "");
                        map2.put("orderItemId", orderItemId + "");
                        map2.put("number", num2 + "");
                        map2.put("reasonId", reasonId + "");
                        map2.put("disputeTotal", itemDisputeTotal + "");
                        map2.put("memo", TextUtils.isEmpty(explain) ? "" : explain);
                        // The updatedAt value of the loaded dispute is sent back with the update.
                        map2.put("updatedAt", disputeOrdereditInfo.disputeUpdatedAt + "");
                        uploadedImage = upload_photo_view.getUploadedImage();
                        str = "";
                        for (int i = 0; i < uploadedImage.size(); i++) {
                            UpLoadImageBean upLoadImageBean = uploadedImage.get(i);
                            if (TextUtils.isEmpty(upLoadImageBean.getHttpUrl())) {

                            } else {
                                if (TextUtils.isEmpty(str)) {
                                    str = str + upLoadImageBean.getHttpUrl();
                                } else {
                                    str = str + "," + upLoadImageBean.getHttpUrl();
                                }
                            }
                        }
                        map2.put("images", str);
                        activity.showCustomDialog(activity.getResources().getString(R.string.loading));
                        // On success, sets RESULT_OK and closes the screen; a non-200 code shows a
                        // generic request-failed toast instead of the server message.
                        UserManager.getInstance().disputeOrderUpdate(map2, new HttpPostListener<ResultDate>() {
                            @Override
                            public void onResult(int code, HttpResult<ResultDate> result) {
                                activity.dismissCustomDialog();
                                if (code == 200) {
                                    ResultDate data = result.getData();
                                    if (result.getData().result) {
                                        ToastUtils.showMessage(activity, "修改成功");
                                        setResult(RESULT_OK, new Intent());
                                        activity.finish();
                                    } else if (data != null) {
                                        showNoticeDialogCustom(result.getData().msg);
                                    }
                                } else {
                                    ToastUtils.showMessage(activity, "请求失败");
                                }
                            }
                        });
                        break;
                }

                break;
        }
    }

    /**
     * Applies the current type to the UI. It clears reasonId and the reason label, collapses the
     * chooser, reveals the reason section, and highlights the chosen option red and the other
     * grey. Any type other than 1 or 2 leaves the labels and backgrounds as they were.
     */
    private void switchType() {
        reasonId = -1l;
        tv_refund_reason.setText("请选择");
        lly_refund_type_choose.setVisibility(View.GONE);
        iv_refund_type.setImageResource(R.mipmap.icon_right_go);
        // The slide-in animation plays only the first time the reason section becomes visible.
        if (lly_refund_reason_root.getVisibility() != View.VISIBLE) {
            lly_refund_reason_root.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.refund_right_in);
            lly_refund_reason_root.startAnimation(animation);
        }
        switch (type) {
            case 1:
                tv_refund_type.setText("仅退款");
                lly_goods_application.setBackground(activity.getResources().getDrawable(R.drawable.shape_refund_degry));
                lly_only_application.setBackground(activity.getResources().getDrawable(R.drawable.shape_refund_red));
                break;
            case 2:
                tv_refund_type.setText("退货退款");
                lly_goods_application.setBackground(activity.getResources().getDrawable(R.drawable.shape_refund_red));
                lly_only_application.setBackground(activity.getResources().getDrawable(R.drawable.shape_refund_degry));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The photo view releases its photo data before the activity is torn down.
        upload_photo_view.releasePhoto();
        super.onDestroy();
    }

    /**
     * 计算退款金额
     */
    private void disputeOrderTotal() {
        // Requests the refund amount for the current orderItemId, reasonId and number, adding
        // disputeNo in edit mode. If the count changes before a reason is chosen, reasonId is sent
        // as "-1".
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(disputeNo)) {
            map.put("disputeNo", disputeNo);
        }
        map.put("orderItemId", orderItemId + "");
        map.put("reasonId", reasonId + "");
        map.put("number", number + "");
        UserManager.getInstance().disputeOrderTotal(map, new HttpPostListener<RefundDisputeTotalInfo>() {
            @Override
            public void onResult(int code, HttpResult<RefundDisputeTotalInfo> result) {
                activity.dismissCustomDialog();
                if (code == 200) {
                    // The points row shows only when the server returns info text, and is hidden
                    // otherwise.
                    if (!TextUtils.isEmpty(result.getData().info)) {
                        tv_jifen.setText(result.getData().info);
                        tv_jifen.setVisibility(View.VISIBLE);
                        lly_jifen.setVisibility(View.VISIBLE);
                    } else {
                        tv_jifen.setVisibility(View.GONE);
                        lly_jifen.setVisibility(View.GONE);
                    }
                    // Stored for submission; the amount and freight labels show the same reply.
                    itemDisputeTotal = result.getData().itemDisputeTotal;
                    tv_refund_total_price.setText("¥" + StringUtils.formatPrice(result.getData().itemDisputeTotal));
                    tv_freight.setText("(包含运费" + StringUtils.formatPrice(result.getData().totalDelivery) + "元)");
                } else {
                    ToastUtils.showMessage(activity, result.getMsg());
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back only leaves the screen through the dialog's confirm button.
        showNoticeDialogCustom();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_SOME_FEATURES_PERMISSIONS:

                // Each permission's grant or denial is only logged; nothing else reacts here.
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
                break;
        }
    }

    /**
     * Confirm-exit dialog: its positive button finishes without setting a result, so the caller
     * gets the default result.
     */
    private void showNoticeDialogCustom() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder();
        builder.setTitle(getString(R.string.exit_editor))
                .setMessage(getString(R.string.give_up_edit))
                .setPositiveClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setCanceled(false, false)
                .show(getSupportFragmentManager());
    }

    /**
     * Failure dialog showing the fixed request-failed text with the negative label cleared. Its
     * positive button sets RESULT_OK before finishing, so the caller reacts as it would to a
     * success.
     */
    private void showNoticeDialogCustom(String msg) {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder();
        builder.setMessage(getString(R.string.massage_request_failed))
                .setPositiveClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_OK, new Intent());
                        activity.finish();
                    }
                }).setNegativeTxt("")
                .setCanceled(false, false)
                .show(getSupportFragmentManager());
    }

}
