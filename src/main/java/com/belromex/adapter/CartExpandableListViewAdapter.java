/*
 * Builds a two-level shopping cart list. Each group is a ShoppingCartInfo taken from
 * shoppingCartInfos, and each child is one CartListInfo in that group's allCartListInfo. Views are
 * bound through holders cached in each view's tag. Click handlers change the shared CartListInfo
 * objects in place (isChecked, number), call notifyDataSetChanged to rebind, and pass events on to
 * the listeners given to the constructor or to setNumberClickListener. Plus and minus clicks
 * always report old and new quantities to that listener, so it must be set before those clicks
 * happen. Replacement lists arrive through setList, or through updateItemData, which posts them to
 * the handler.
 */
package com.belromex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belromex.R;
import com.belromex.activity.HomeActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.activity.ShoppingStoreActivity;
import com.belromex.activity.YHActivity;
import com.belromex.bean.ShoppingCartInfo;
import com.belromex.data.CartListInfo;
import com.belromex.fragment.ProductDetailFragment;
import com.belromex.listener.AfterSelectedListener;
import com.belromex.tools.AndroidUtil;
import com.belromex.tools.ImageUtil;
import com.belromex.widget.MyRecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.tools.FastClickUtils;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.universalimageloader.core.DisplayImageOptions;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.NetWorkUtils;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 可展开listview的adapter
 */
public class CartExpandableListViewAdapter extends BaseExpandableListAdapter {

    /**
     * Used for inflating, colours, dp conversion, toasts and starting activities. Product taps
     * only navigate when this is a HomeActivity or a SecondActivity.
     */
    private Context context;
    /**
     * Stored by reference, so changes made here to isChecked and number on its elements are
     * visible to whoever passed the list in.
     */
    private ArrayList<ShoppingCartInfo> shoppingCartInfos;
    /**
     * Select-all checkbox owned by the caller. The adapter only ever clears it, when a group
     * checkbox is unchecked, and never sets it.
     */
    private CheckBox cbx_all;
    /**
     * Total-price text owned by the caller. It is overwritten with all_total when a group checkbox
     * is unchecked.
     */
    private TextView txt_price;
    private AfterSelectedListener listener;
    private DisplayImageOptions mOptions = null;
    /**
     * Captured once in the constructor and never updated here, so the group-uncheck path always
     * writes this construction-time value.
     */
    private double all_total;
    /**
     * Called after every item or group checkbox change, before notifyDataSetChanged in the item
     * paths and before onSelectionChanged in the group path.
     */
    private OnItemCheckBoxListener onItemCheckBoxListener;
    private CouponClickListener couponClickListener;
    private ArrowClickListener arrowClickListener;


    /**
     * Passed as the last argument of onArrowClick so one listener can tell the SKU arrow
     * (ARROWSKU) from the combo coupon label (COUPONFULL).
     */
    public static final int ARROWSKU = 0;
    public static final int COUPONFULL = 1;
    /**
     * Not set by the constructor; it stays null until setNumberClickListener is called.
     */
    private NumberClickListeners numberClickListener;

    public CartExpandableListViewAdapter(Context context, ArrayList<ShoppingCartInfo> shoppingCartInfos,
                                         AfterSelectedListener listener, CheckBox cbx_all, double all_total,
                                         TextView txt_price, OnItemCheckBoxListener onItemCheckBoxListener, CouponClickListener couponClickListener,
                                         ArrowClickListener arrowClickListener) {

        this.shoppingCartInfos = shoppingCartInfos;
        this.context = context;
        this.listener = listener;
        this.cbx_all = cbx_all;
        this.all_total = all_total;
        this.txt_price = txt_price;
        this.onItemCheckBoxListener = onItemCheckBoxListener;
        mOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .build();
        this.couponClickListener = couponClickListener;
        this.arrowClickListener = arrowClickListener;
    }

    /**
     * Binds one cart line. It reuses or inflates item_cart_swipe, builds a click listener around
     * this line's CartListInfo, then sets visibility, colours, margins, divider lines, the combo
     * or activity header, the image, the texts and the checkbox state. Every visibility is set on
     * each bind because recycled views keep whatever the previous line left on them.
     */
    @Override
    //这个方法返回一个view对象,作为二级item的显示内容
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean arg2, View convertView, ViewGroup arg4) {
        final ChildViewHolder childViewHolder;
        // The holder is created only on inflation and kept in the tag, so findViewById runs once
        // per view and not once per bind.
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cart_swipe, arg4, false);
            childViewHolder.itemLeft = convertView.findViewById(R.id.item_left);
            childViewHolder.itemLeftTxt = (TextView) convertView.findViewById(R.id.item_left_txt);
            childViewHolder.ivProduct = (ImageView) convertView.findViewById(R.id.iv_product);
            childViewHolder.cbxItem = (CheckBox) convertView.findViewById(R.id.cbx_item);
            childViewHolder.llLeft = (LinearLayout) convertView.findViewById(R.id.ll_left);
            childViewHolder.tvProductIntro = (TextView) convertView.findViewById(R.id.tv_product_intro);
            childViewHolder.tvPrice = (TextView) convertView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_price);
            childViewHolder.tvNum = (TextView) convertView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_num);
            childViewHolder.tvColor = (TextView) convertView.findViewById(R.id.tv_color);
            childViewHolder.tvMinus = (TextView) convertView.findViewById(R.id.tv_minus);
            childViewHolder.etNumEdit = (TextView) convertView.findViewById(R.id.et_num_edit);
            childViewHolder.tvPlus = (TextView) convertView.findViewById(R.id.tv_plus);
            childViewHolder.tvInvalid = (TextView) convertView.findViewById(R.id.tv_invalid);
            childViewHolder.llCartSwipe = (LinearLayout) convertView.findViewById(R.id.ll_cart_swipe);
            childViewHolder.ivLine = (ImageView) convertView.findViewById(R.id.iv_line);
            childViewHolder.ivLineTopLong = (ImageView) convertView.findViewById(R.id.iv_line_top_long);
            childViewHolder.llFull = (LinearLayout) convertView.findViewById(R.id.ll_full);
            childViewHolder.tvFull = (TextView) convertView.findViewById(R.id.tv_full);
            childViewHolder.ivFull = (ImageView) convertView.findViewById(R.id.iv_full);
            childViewHolder.flCbx = (FrameLayout) convertView.findViewById(R.id.fl_cbx);
            childViewHolder.llArrow = (LinearLayout) convertView.findViewById(R.id.ll_arrow);
            childViewHolder.ivSku = (ImageView) convertView.findViewById(R.id.iv_sku);
            childViewHolder.tvBiao = (TextView) convertView.findViewById(R.id.tv_biao);
            childViewHolder.tvCouponFull = (TextView) convertView.findViewById(R.id.tv_coupon_full);
            childViewHolder.ivLineBottomLong = (ImageView) convertView.findViewById(R.id.iv_line_bottom_long);
            childViewHolder.llEditNum = (LinearLayout) convertView.findViewById(R.id.ll_edit_num);
            childViewHolder.tvInvalidMsg = (TextView) convertView.findViewById(R.id.tv_invalid_msg);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }


        // Final so the listener below edits this exact line object. The same object is also
        // reachable through shoppingCartInfos, which is what the rebind reads.
        final CartListInfo cartInfo = shoppingCartInfos.get(groupPosition).allCartListInfo.get(childPosition);
        // A fresh listener is made on each bind and attached to several views. It dispatches on
        // the view id, so the captured positions always match the line currently shown in this
        // recycled view.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // A tap on the frame does not toggle the checkbox itself, so the new state is
                    // the inverse of what the checkbox shows. For a combo-display line, every line
                    // in the same group with the same comboNumber gets that state. For example,
                    // tapping a combo head with comboNumber 3 checks or unchecks all group lines
                    // whose comboNumber is 3.
                    case R.id.fl_cbx://多选框
                        cartInfo.isChecked = !childViewHolder.cbxItem.isChecked();
                        if (cartInfo.isComboDisplay) {
                            for (int i = 0; i < shoppingCartInfos.get(groupPosition).allCartListInfo.size(); i++) {
                                if (cartInfo.comboNumber == shoppingCartInfos.get(groupPosition).allCartListInfo.get(i).comboNumber) {
                                    shoppingCartInfos.get(groupPosition).allCartListInfo.get(i).isChecked = cartInfo.isChecked;
                                }
                            }
                        }
                        // The item listener receives the child index here, not the group index.
                        // The list is then rebound, and the selection listener is told after the
                        // rebind.
                        onItemCheckBoxListener.onItemListener(childPosition);
                        CartExpandableListViewAdapter.this.notifyDataSetChanged();
                        listener.onSelectionChanged(childPosition);
                        break;
                    // By the time onClick runs, the checkbox has already toggled itself, so its
                    // current state is the new value. Combo propagation and notification order are
                    // the same as in the frame case.
                    case R.id.cbx_item://多选框
                        cartInfo.isChecked = ((CheckBox) v).isChecked();
                        if (cartInfo.isComboDisplay) {
                            for (int i = 0; i < shoppingCartInfos.get(groupPosition).allCartListInfo.size(); i++) {
                                if (cartInfo.comboNumber == shoppingCartInfos.get(groupPosition).allCartListInfo.get(i).comboNumber) {
                                    shoppingCartInfos.get(groupPosition).allCartListInfo.get(i).isChecked = cartInfo.isChecked;
                                }
                            }
                        }
                        onItemCheckBoxListener.onItemListener(childPosition);
                        CartExpandableListViewAdapter.this.notifyDataSetChanged();
                        listener.onSelectionChanged(childPosition);
                        break;
                    // Debounced by FastClickUtils.isFastLongClick. The cart line id is sent as a
                    // string so the listener can collect a typed quantity.
                    case R.id.et_num_edit://数量输入
                        if (!FastClickUtils.isFastLongClick()) {
                            numberClickListener.onNumberSelected(cartInfo.cartLineId + "", groupPosition, childPosition);
                        }
                        break;
                    // The coupon label on combo heads is reported as COUPONFULL through the arrow
                    // listener.
                    case R.id.tv_coupon_full://优惠券
                        arrowClickListener.onArrowClick(v, groupPosition, childPosition, COUPONFULL);
                        break;

                    // Quantity goes down only when the quantity is above 1 and the line is valid.
                    // Within both stock and limit it drops by one: 5 with stock 10 and limit 8
                    // gives 4. If only the stock is exceeded, num is already above stockNum, so
                    // the result is stockNum: 5 with stock 3 and limit 8 gives 3. If the limit is
                    // exceeded, the result is limitingNumber: 12 with limit 8 gives 8.
                    case R.id.tv_minus://减号
                        if (!FastClickUtils.isFastSumClick()) {
                            int num = cartInfo.number;// 原先数量
                            int number = num;// 现在数量
                            if (number > 1 && !cartInfo.invalid) {
                                if (num <= cartInfo.stockNum && num <= cartInfo.limitingNumber) {// 小于最大库存
                                    number = number - 1;
                                }
                                // 超过库存
                                else if (num <= cartInfo.limitingNumber) {
                                    number = num > cartInfo.stockNum ? cartInfo.stockNum : number;
                                }
                                // 超过限购
                                else {
                                    number = cartInfo.limitingNumber;
                                }
                            } else {
                                // At a quantity of 1, or on an invalid line, only a toast is shown
                                // and the listener is not called.
                                ToastUtils.showMessage(context, "不能再少啦");
                                return;
                            }
                            // The local quantity and the rebind happen only when the network is
                            // reachable. The listener gets the old and new values either way, so
                            // offline it receives a change that the list does not show.
                            if (NetWorkUtils.isNetworkAvailable(context)) {
                                cartInfo.number = number;
                                CartExpandableListViewAdapter.this.notifyDataSetChanged();
                            }
                            numberClickListener.onNumberClick(cartInfo.cartLineId + "", num, number, groupPosition, childPosition);
                        }
                        break;

                    // Debounced like minus. The order is: fast-click check, then range check, then
                    // increment.
                    case R.id.tv_plus://加号
                        if (FastClickUtils.isFastSumClick()) {
                            return;
                        }
                        // Refused once the quantity reaches either stockNum or limitingNumber. For
                        // example, number 5 with stock 5 is refused even if the limit is 10.
                        if (cartInfo.number >= cartInfo.stockNum || cartInfo.number >= cartInfo.limitingNumber) {
                            ToastUtils.showMessage(context, "数量超出范围了");
                            return;
                        }
                        int number = cartInfo.number;// 现在数量
                        int num = number;
                        // Invalid lines keep their quantity, so the listener then receives equal
                        // old and new values.
                        if (!cartInfo.invalid) {
                            number = number + 1;
                        }
                        // Same network rule as minus: the local update only happens online, and
                        // the listener is always called. For example, 3 with stock 5 and limit 10
                        // reports old 3 and new 4.
                        if (NetWorkUtils.isNetworkAvailable(context)) {
                            cartInfo.number = number;
                            CartExpandableListViewAdapter.this.notifyDataSetChanged();
                        }
                        numberClickListener.onNumberClick(cartInfo.cartLineId + "", num, number, groupPosition, childPosition);
                        break;

                    // Acts only when tvBiao is visible. That is only the non-combo activity header
                    // branch; combo heads set it to INVISIBLE or GONE, so their header taps do
                    // nothing here.
                    case R.id.ll_full://满减活动
                        if (childViewHolder.tvBiao.getVisibility() == View.VISIBLE) {
                            Intent intent = new Intent(context, YHActivity.class);
                            // The activity id is sent as a string, and activeMessage is sent
                            // alongside it, to YHActivity.
                            intent.putExtra("active_id", shoppingCartInfos.get(groupPosition).allCartListInfo.get(childPosition).activeId + "");
                            intent.putExtra("activeMessage", shoppingCartInfos.get(groupPosition).allCartListInfo.get(childPosition).activeMessage);
                            context.startActivity(intent);
                        }
                        break;

                    // The image and the whole row open product details, but only when the line is
                    // not in edit mode. Bundle type is 10. From SecondActivity the extra "form" is
                    // also set to CART_TO. Any other context does nothing.
                    case R.id.iv_product://商品
                    case R.id.ll_cart_swipe:
                        if (!cartInfo.editable) {
                            Bundle bundle = new Bundle();
                            bundle.putString("productId", shoppingCartInfos.get(groupPosition).allCartListInfo.get(childPosition).itemId + "");
                            bundle.putInt("type", 10);
                            if (context instanceof HomeActivity) {
                                KJActivity kJActivity = (HomeActivity) context;
                                kJActivity.showActivity(kJActivity, SecondActivity.class, bundle);
                            } else if (context instanceof SecondActivity) {
                                KJActivity kJActivity = (SecondActivity) context;
                                bundle.putInt("form", ProductDetailFragment.CART_TO);
                                kJActivity.showActivity(kJActivity, SecondActivity.class, bundle);
                            }
                        }
                        break;
                    // The SKU arrow is reported as ARROWSKU through the same arrow listener as the
                    // combo coupon.
                    case R.id.ll_arrow://箭头
                        arrowClickListener.onArrowClick(v, groupPosition, childPosition, ARROWSKU);
                        break;
                }
            }
        };

        // 初始化数据
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // New params are built on each bind, with margins starting at zero, so no margin carries
        // over from a recycled view.
        FrameLayout.LayoutParams cbxParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Invalid line: it shows the invalid badge and errorMsg, shows a fixed "x n" quantity
        // instead of the stepper, greys all texts and hides the checkbox. The row gets 20dp top
        // margin, plus 20dp bottom margin when it is the group's last child.
        if (cartInfo.invalid) {//商品失效
            childViewHolder.tvInvalid.setText("已失效");
            childViewHolder.tvInvalid.setVisibility(View.VISIBLE);
            childViewHolder.tvNum.setVisibility(View.VISIBLE);
            childViewHolder.llEditNum.setVisibility(View.GONE);
            childViewHolder.tvColor.setVisibility(View.GONE);
            childViewHolder.tvInvalidMsg.setVisibility(View.VISIBLE);
            childViewHolder.tvInvalidMsg.setText(cartInfo.errorMsg);
            childViewHolder.itemLeftTxt.setTextColor(ContextCompat.getColor(context, R.color.text_9e));
            childViewHolder.tvPrice.setTextColor(ContextCompat.getColor(context, R.color.text_9e));
            childViewHolder.tvColor.setTextColor(ContextCompat.getColor(context, R.color.text_9e));
            childViewHolder.tvProductIntro.setTextColor(ContextCompat.getColor(context, R.color.text_9e));
            childViewHolder.cbxItem.setVisibility(View.GONE);
            int childCount = shoppingCartInfos.get(groupPosition).allCartListInfo.size();
            if (childPosition == (childCount - 1) && childPosition >= 0) {
                params.setMargins(0, DensityUtils.dip2px(context, 20), 0, DensityUtils.dip2px(context, 20));
            } else {
                params.setMargins(0, DensityUtils.dip2px(context, 20), 0, 0);
            }
        } else {
            // Valid line: it shows the stepper and property text, uses dark text and shows the
            // checkbox. Margins are set again below by position.
            childViewHolder.tvNum.setVisibility(View.GONE);
            childViewHolder.llEditNum.setVisibility(View.VISIBLE);
            childViewHolder.tvColor.setVisibility(View.VISIBLE);
            childViewHolder.tvInvalidMsg.setVisibility(View.GONE);
            childViewHolder.itemLeftTxt.setTextColor(ContextCompat.getColor(context, R.color.text_3a));
            childViewHolder.tvPrice.setTextColor(ContextCompat.getColor(context, R.color.text_3a));
            childViewHolder.tvColor.setTextColor(ContextCompat.getColor(context, R.color.text_9e));
            childViewHolder.tvProductIntro.setTextColor(ContextCompat.getColor(context, R.color.text_3a));
            childViewHolder.cbxItem.setVisibility(View.VISIBLE);
            params.setMargins(0, DensityUtils.dip2px(context, 20), 0, 0);

            String errorMsg = cartInfo.errorMsg;
            // The error text is shown only when errorMsg is non-null, is not the literal string
            // "null", and the quantity exceeds stock or limit. For example, number 6 with stockNum
            // 4 shows it, while number 3 with stockNum 4 hides it.
            if (errorMsg != null && !errorMsg.equals("null")) {
                if (cartInfo.number > cartInfo.stockNum || cartInfo.number > cartInfo.limitingNumber) {
                    childViewHolder.tvInvalid.setVisibility(View.VISIBLE);
                    childViewHolder.tvInvalid.setText(cartInfo.errorMsg);
                    cbxParams.setMargins(DensityUtils.dip2px(context, 18), DensityUtils.dip2px(context, 20), 0, 0);
                } else {
                    childViewHolder.tvInvalid.setVisibility(View.GONE);
                }

            } else {
                childViewHolder.tvInvalid.setVisibility(View.GONE);
            }

            // The last child gets a 20dp bottom margin and a checkbox with no top margin. Other
            // children get a 20dp top margin on the checkbox.
            int childCount = shoppingCartInfos.get(groupPosition).allCartListInfo.size();
            if (childPosition == (childCount - 1) && childPosition >= 0) {
                params.setMargins(0, DensityUtils.dip2px(context, 20), 0, DensityUtils.dip2px(context, 20));
                cbxParams.setMargins(DensityUtils.dip2px(context, 18), 0, 0, 0);
            } else {
                params.setMargins(0, DensityUtils.dip2px(context, 20), 0, 0);
                cbxParams.setMargins(DensityUtils.dip2px(context, 18), DensityUtils.dip2px(context, 20), 0, 0);
            }
        }
        // Both param objects are applied only after every branch has finished adjusting them.
        childViewHolder.cbxItem.setLayoutParams(cbxParams);
        childViewHolder.itemLeft.setLayoutParams(params);

        // The short divider appears only under the group's last child.
        if (childPosition == (shoppingCartInfos.get(groupPosition).allCartListInfo.size() - 1) && childPosition >= 0) {
            childViewHolder.ivLine.setVisibility(View.VISIBLE);
        } else {
            childViewHolder.ivLine.setVisibility(View.GONE);
        }

        // A 1dp-high line param. Its margins are set per case before each setLayoutParams call
        // below.
        LinearLayout.LayoutParams longLineParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 1));

        // The long bottom divider is shown only when the line is flagged isBottomLine, is not the
        // last child, the next line is not a combo head, and the line is not the first child.
        // Every other case hides it with an 18dp left inset.
        if (shoppingCartInfos.get(groupPosition).allCartListInfo.get(childPosition).isBottomLine && (childPosition < shoppingCartInfos.get(groupPosition).allCartListInfo.size() - 1) && !shoppingCartInfos.get(groupPosition).allCartListInfo.get(childPosition + 1).isComboDisplay) {
            if (childPosition > 0) {
                longLineParam.setMargins(DensityUtils.dip2px(context, 18), DensityUtils.dip2px(context, 20), 0, 0);
                childViewHolder.ivLineBottomLong.setLayoutParams(longLineParam);
                childViewHolder.ivLineBottomLong.setVisibility(View.VISIBLE);
            } else {
                longLineParam.setMargins(DensityUtils.dip2px(context, 18), 0, 0, 0);
                childViewHolder.ivLineBottomLong.setLayoutParams(longLineParam);
                childViewHolder.ivLineBottomLong.setVisibility(View.GONE);
            }
        } else {
            longLineParam.setMargins(DensityUtils.dip2px(context, 18), 0, 0, 0);
            childViewHolder.ivLineBottomLong.setLayoutParams(longLineParam);
            childViewHolder.ivLineBottomLong.setVisibility(View.GONE);
        }

        // Combo-display lines get a header row with a fixed combo label and a top divider. The
        // divider has a 20dp top margin except on the first child.
        if (shoppingCartInfos.get(groupPosition).allCartListInfo.get(childPosition).isComboDisplay) {
            // An invalid combo's header is shown but made non-clickable, with no tag, arrow or
            // coupon label.
            if (shoppingCartInfos.get(groupPosition).allCartListInfo.get(childPosition).invalid) {
                childViewHolder.llFull.setVisibility(View.VISIBLE);
                childViewHolder.ivLineTopLong.setVisibility(View.VISIBLE);
                childViewHolder.llFull.setEnabled(false);
                childViewHolder.llFull.setClickable(false);
                if (childPosition > 0) {
                    longLineParam.setMargins(DensityUtils.dip2px(context, 18), DensityUtils.dip2px(context, 20), 0, 0);
                    childViewHolder.ivLineTopLong.setLayoutParams(longLineParam);
                } else {
                    longLineParam.setMargins(0, 0, 0, 0);
                    childViewHolder.ivLineTopLong.setLayoutParams(longLineParam);
                }
                childViewHolder.ivLineTopLong.setPadding(DensityUtils.dip2px(context, 18), 0, 0, 0);
                childViewHolder.tvFull.setText("失效套餐");
                childViewHolder.tvFull.setTextColor(ContextCompat.getColor(context, R.color.text_3a));
                childViewHolder.tvBiao.setVisibility(View.GONE);
                childViewHolder.ivFull.setVisibility(View.GONE);
                childViewHolder.tvCouponFull.setVisibility(View.GONE);
            } else {
                // A valid combo's header is clickable. tvBiao is INVISIBLE rather than GONE, so it
                // keeps its space but the ll_full click still ignores it.
                childViewHolder.llFull.setVisibility(View.VISIBLE);
                childViewHolder.llFull.setEnabled(true);
                childViewHolder.llFull.setClickable(true);
                childViewHolder.ivLineTopLong.setVisibility(View.VISIBLE);
                if (childPosition > 0) {
                    longLineParam.setMargins(DensityUtils.dip2px(context, 18), DensityUtils.dip2px(context, 20), 0, 0);
                    childViewHolder.ivLineTopLong.setLayoutParams(longLineParam);
                } else {
                    longLineParam.setMargins(0, 0, 0, 0);
                    childViewHolder.ivLineTopLong.setLayoutParams(longLineParam);
                }
                childViewHolder.ivLineTopLong.setPadding(DensityUtils.dip2px(context, 18), 0, 0, 0);
                childViewHolder.tvFull.setText("套餐搭配");
                childViewHolder.tvFull.setTextColor(ContextCompat.getColor(context, R.color.text_3a));
                childViewHolder.tvBiao.setVisibility(View.INVISIBLE);

                // 显示优惠券活动展示优惠券
                if (shoppingCartInfos.get(groupPosition).allCartListInfo.get(childPosition).moneyOffListInfos != null
                        && shoppingCartInfos.get(groupPosition).allCartListInfo.get(childPosition).moneyOffListInfos.size() > 0) {
                    childViewHolder.tvCouponFull.setVisibility(View.VISIBLE);
                    childViewHolder.ivFull.setVisibility(View.VISIBLE);
                } else {
                    childViewHolder.tvCouponFull.setVisibility(View.GONE);
                    childViewHolder.ivFull.setVisibility(View.GONE);
                }
            }
        } else {
            // Plain lines get the top divider only as the first child of the group.
            if (childPosition == 0) {
                childViewHolder.ivLineTopLong.setVisibility(View.VISIBLE);
            } else {
                childViewHolder.ivLineTopLong.setVisibility(View.GONE);
            }
            childViewHolder.tvCouponFull.setVisibility(View.GONE);
            // 不为空判断是否为满减优惠
            if (shoppingCartInfos.get(groupPosition).actPMap.get(childPosition) != null) {
                if (!shoppingCartInfos.get(groupPosition).allCartListInfo.get(childPosition).invalid) {
                    childViewHolder.tvBiao.setVisibility(View.VISIBLE);
                    childViewHolder.ivFull.setVisibility(View.VISIBLE);
                    childViewHolder.llFull.setEnabled(true);
                    childViewHolder.llFull.setClickable(true);
                    String full_price = shoppingCartInfos.get(groupPosition).allCartListInfo.get(childPosition).activeMessage;
                    if (full_price != null) {
                        //满减活动
                        childViewHolder.llFull.setVisibility(View.VISIBLE);
                        childViewHolder.ivLineTopLong.setVisibility(View.VISIBLE);
                        if (childPosition > 0) {
                            longLineParam.setMargins(DensityUtils.dip2px(context, 18), DensityUtils.dip2px(context, 20), 0, 0);
                            childViewHolder.ivLineTopLong.setLayoutParams(longLineParam);
                        } else {
                            longLineParam.setMargins(0, 0, 0, 0);
                            childViewHolder.ivLineTopLong.setLayoutParams(longLineParam);
                        }
                        childViewHolder.tvFull.setText(full_price);
                        // The activity text is grey, while combo labels use the dark colour.
                        childViewHolder.tvFull.setTextColor(ContextCompat.getColor(context, R.color.text_9e));
                    } else {
                        childViewHolder.llFull.setVisibility(View.GONE);
                    }
                } else {
                    childViewHolder.llFull.setVisibility(View.GONE);
                }
            } else {
                childViewHolder.llFull.setVisibility(View.GONE);
            }
        }

        // imgUrl is used when it is longer than 4 characters; otherwise the image is loaded from
        // itemImageKey.
        if (shoppingCartInfos.get(groupPosition).allCartListInfo.get(childPosition).imgUrl.length() > 4) {
            ImageUtil.loader(shoppingCartInfos.get(groupPosition).allCartListInfo.get(childPosition).imgUrl)
                    .imageView(childViewHolder.ivProduct)
                    .into(context);
        } else {
            ImageUtil.loader(shoppingCartInfos.get(groupPosition).allCartListInfo.get(childPosition).itemImageKey)
                    .imageView(childViewHolder.ivProduct)
                    .into(context);
        }

        childViewHolder.itemLeftTxt.setText(AndroidUtil.toUtf8(cartInfo.itemName));
        // The stepper and the fixed "x n" label both show the quantity, and the branches above
        // decide which of them is visible.
        childViewHolder.etNumEdit.setText(AndroidUtil.toStringBuilder(Integer.toString(cartInfo.number)));
        childViewHolder.tvNum.setText(AndroidUtil.toStringBuilder("x ", Integer.toString(cartInfo.number)));
        // The price is rounded to cents, formatted with two decimals, then passed through
        // StringUtils.addComma. For example, 1234.567 becomes 123456.7, rounds to 123457, and
        // gives 1234.57 before addComma.
        if (cartInfo.price < cartInfo.marketPrice) {
            childViewHolder.tvPrice.setText(AndroidUtil.toStringBuilder("¥ ",
                    StringUtils.addComma(new DecimalFormat("#0.00").format(Math.round(cartInfo.price * 100) / 100.0))));

        } else {
            childViewHolder.tvPrice.setText(AndroidUtil.toStringBuilder("¥ ",
                    StringUtils.addComma(new DecimalFormat("#0.00").format(Math.round(cartInfo.price * 100) / 100.0))));
        }

        // Listeners are attached again on every bind so they point at the listener built for this
        // line, not one left on the recycled view.
        childViewHolder.llArrow.setOnClickListener(onClickListener);
        childViewHolder.ivProduct.setOnClickListener(onClickListener);
        childViewHolder.tvProductIntro.setText(cartInfo.propertyNames);
        childViewHolder.cbxItem.setOnClickListener(onClickListener);
        childViewHolder.flCbx.setOnClickListener(onClickListener);
        childViewHolder.llFull.setOnClickListener(onClickListener);

        childViewHolder.tvColor.setText(cartInfo.propertyNames);
        // 栏位是否可编辑
        boolean skuFlag = false;
        // Valid lines in edit mode get a disabled header with its arrow hidden, and show the SKU
        // arrow unless type is 1. skuFlag then switches the name and property text out for the
        // arrow row.
        if (cartInfo.editable && !cartInfo.invalid) {
            childViewHolder.llFull.setEnabled(false);
            childViewHolder.llFull.setClickable(false);
            childViewHolder.ivFull.setVisibility(View.GONE);

            if (cartInfo.type != 1) {
                childViewHolder.ivSku.setVisibility(View.VISIBLE);
            } else {
                childViewHolder.ivSku.setVisibility(View.GONE);
            }
            skuFlag = true;
        } else {
            childViewHolder.llFull.setEnabled(true);
            childViewHolder.llFull.setClickable(true);
        }
        boolean isChecked = shoppingCartInfos.get(groupPosition).allCartListInfo.get(childPosition).isChecked;

        // The checkbox is active only for combo-display lines and lines with comboNumber below
        // zero. Other lines (comboNumber of 0 or more, not displayed as the head) get a disabled
        // combo drawable, a fixed quantity and no arrow; their checked state follows their combo
        // head through the propagation in the click handler.
        if (cartInfo.isComboDisplay || cartInfo.comboNumber < 0) {
            childViewHolder.flCbx.setEnabled(true);
            childViewHolder.cbxItem.setEnabled(true);
            childViewHolder.cbxItem.setClickable(true);
            childViewHolder.cbxItem.setButtonDrawable(ContextCompat.getDrawable(context, R.drawable.cart_cbx));
        } else {
            childViewHolder.flCbx.setEnabled(false);
            childViewHolder.cbxItem.setClickable(false);
            childViewHolder.cbxItem.setEnabled(false);
            childViewHolder.cbxItem.setButtonDrawable(ContextCompat.getDrawable(context, R.drawable.cart_cbx_combo));
            skuFlag = false;
            childViewHolder.tvNum.setVisibility(View.VISIBLE);
            childViewHolder.llEditNum.setVisibility(View.GONE);
        }


        // With skuFlag true the arrow replaces the name and property text. Otherwise the name is
        // shown, and the property text is shown only for valid lines.
        if (skuFlag) {
            childViewHolder.llArrow.setVisibility(View.VISIBLE);
            childViewHolder.itemLeftTxt.setVisibility(View.GONE);
            childViewHolder.tvColor.setVisibility(View.GONE);
        } else {
            childViewHolder.llArrow.setVisibility(View.GONE);
            if (cartInfo.invalid)
                childViewHolder.tvColor.setVisibility(View.GONE);
            else
                childViewHolder.tvColor.setVisibility(View.VISIBLE);
            childViewHolder.itemLeftTxt.setVisibility(View.VISIBLE);
        }

        // The checked state is applied after the enabled state and the drawable are set, and it is
        // read from the data, not from the recycled checkbox.
        if (isChecked) {
            childViewHolder.cbxItem.setChecked(true);
        } else {
            childViewHolder.cbxItem.setChecked(false);
        }
        childViewHolder.llCartSwipe.setOnClickListener(onClickListener);
        childViewHolder.tvMinus.setOnClickListener(onClickListener);
        childViewHolder.tvPlus.setOnClickListener(onClickListener);
        childViewHolder.tvCouponFull.setOnClickListener(onClickListener);
        childViewHolder.etNumEdit.setOnClickListener(onClickListener);

        return convertView;
    }

    /**
     * Returns the CartListInfo at the given position inside the group's allCartListInfo.
     */
    @Override
    //group指定了二级item具体属于哪个一级item。
    public Object getChild(int groupPosition, int childPosition) {
        return shoppingCartInfos.get(groupPosition).allCartListInfo.get(childPosition);
    }

    /**
     * Ids are just positions, which matches hasStableIds returning false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Child count is the size of the group's allCartListInfo.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return shoppingCartInfos.get(groupPosition).allCartListInfo.size();
    }

    @Override
    //返回指定group包括的所有数据
    public Object getGroup(int groupPosition) {
        return shoppingCartInfos.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return shoppingCartInfos.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Binds one seller group. It reuses or inflates item_cart_main, picks the header style from
     * the seller's invalid flag and sellerType, shows the coupon entry when the seller has
     * coupons, and checks the group checkbox only when every child is checked.
     */
    @Override
    //这个方法返回一个view对象,作为一级item的显示内容
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup arg3) {
        final GroupViewHolder groupViewHolder;
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cart_main, arg3, false);
            groupViewHolder.cbxBrand = (CheckBox) convertView.findViewById(R.id.cbx_brand);
            groupViewHolder.listView = (MyRecyclerView) convertView.findViewById(R.id.listview);
            groupViewHolder.tvShopName = (TextView) convertView.findViewById(R.id.tv_shopname);
            groupViewHolder.llMain = (LinearLayout) convertView.findViewById(R.id.ll_main);
            groupViewHolder.tvCoupon = (TextView) convertView.findViewById(R.id.tv_coupon);
            groupViewHolder.tvInvalid = (TextView) convertView.findViewById(R.id.tv_invalid);
            groupViewHolder.tvYtx = (TextView) convertView.findViewById(R.id.tv_ytx);
            groupViewHolder.ivSpot = (ImageView) convertView.findViewById(R.id.iv_spot);
            groupViewHolder.ivGo = (ImageView) convertView.findViewById(R.id.iv_go);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        // As in child binding, a fresh listener per bind captures this group's position.
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Every child in the group takes the checkbox's new state. Unchecking also
                    // clears the select-all box and writes all_total into the price text; checking
                    // leaves both to the listeners.
                    case R.id.cbx_brand:
                        for (int i = 0; i < shoppingCartInfos.get(groupPosition).allCartListInfo.size(); i++) {
                            shoppingCartInfos.get(groupPosition).allCartListInfo.get(i).isChecked = ((CheckBox) v).isChecked();
                        }
                        if (!((CheckBox) v).isChecked()) {
                            cbx_all.setChecked(false);
                            txt_price.setText(AndroidUtil.toStringBuilder(Double.toString(all_total)));

                        }

                        // Here the item listener receives the group index, followed by the
                        // selection listener and then the rebind.
                        onItemCheckBoxListener.onItemListener(groupPosition);
                        listener.onSelectionChanged(groupPosition);
                        CartExpandableListViewAdapter.this.notifyDataSetChanged();
                        break;

                    // The coupon text and the invalid text go to the same coupon callback, and the
                    // clicked view tells them apart.
                    case R.id.tv_coupon://优惠券
                        couponClickListener.onCouponClick(v, groupPosition);
                        break;

                    case R.id.tv_invalid:
                        couponClickListener.onCouponClick(v, groupPosition);
                        break;

                    // The header row opens ShoppingStoreActivity for the group's sellerShopId.
                    case R.id.ll_main:
                        Intent intent = new Intent(context, ShoppingStoreActivity.class);
                        intent.putExtra("sellerShopId", shoppingCartInfos.get(groupPosition).sellerListInfo.sellerShopId);
                        context.startActivity(intent);
                        break;
                }
            }
        };

        // 初始化数据
        if (shoppingCartInfos.get(groupPosition).sellerListInfo.isInvalid) {
            groupViewHolder.cbxBrand.setVisibility(View.GONE);
            groupViewHolder.tvShopName.setVisibility(View.GONE);
            groupViewHolder.ivSpot.setVisibility(View.GONE);
            groupViewHolder.tvYtx.setTextColor(ContextCompat.getColor(context, R.color.text_3a));
            groupViewHolder.tvInvalid.setVisibility(View.VISIBLE);
            groupViewHolder.tvYtx.setText("失效商品");
            groupViewHolder.ivGo.setVisibility(View.GONE);
        } else {
            groupViewHolder.cbxBrand.setVisibility(View.VISIBLE);
            groupViewHolder.tvYtx.setTextColor(ContextCompat.getColor(context, R.color.red));
            groupViewHolder.tvShopName.setVisibility(View.VISIBLE);
            groupViewHolder.ivSpot.setVisibility(View.VISIBLE);
            groupViewHolder.tvInvalid.setVisibility(View.GONE);

            //根据店铺类型显示
            if (shoppingCartInfos.get(groupPosition).sellerListInfo.sellerType == 1) {
                groupViewHolder.tvYtx.setText("示例优选");
                groupViewHolder.ivGo.setVisibility(View.GONE);
                groupViewHolder.tvShopName.setText(shoppingCartInfos.get(groupPosition).sellerListInfo.sellerNickName);
            } else if (shoppingCartInfos.get(groupPosition).sellerListInfo.sellerType == 2) {//是商城
                groupViewHolder.tvYtx.setText("商城");
                groupViewHolder.ivGo.setVisibility(View.VISIBLE);
                groupViewHolder.tvShopName.setText(shoppingCartInfos.get(groupPosition).sellerListInfo.sellerNickName);
            } else {
                groupViewHolder.tvShopName.setVisibility(View.GONE);
                groupViewHolder.ivSpot.setVisibility(View.GONE);
                groupViewHolder.tvYtx.setTextColor(ContextCompat.getColor(context, R.color.text_3a));
                groupViewHolder.tvYtx.setText(shoppingCartInfos.get(groupPosition).sellerListInfo.sellerNickName);
            }
        }

        // childCount always ends up equal to the list size. An empty group gives 0 == 0, so its
        // checkbox shows as checked.
        int childCount = 0;
        int checkCount = 0;
        for (int i = 0; i < shoppingCartInfos.get(groupPosition).allCartListInfo.size(); i++) {
            childCount++;
            if (shoppingCartInfos.get(groupPosition).allCartListInfo.get(i).isChecked) {
                checkCount++;
            }
        }
        groupViewHolder.llMain.setOnClickListener(onClickListener);
        groupViewHolder.tvCoupon.setOnClickListener(onClickListener);
        groupViewHolder.tvInvalid.setOnClickListener(onClickListener);
        // The coupon entry is shown only when couponsListInfos is non-null and non-empty.
        if (shoppingCartInfos.get(groupPosition).sellerListInfo.couponsListInfos != null && shoppingCartInfos.get(groupPosition).sellerListInfo.couponsListInfos.size() > 0) {
            groupViewHolder.tvCoupon.setVisibility(View.VISIBLE);
        } else {
            groupViewHolder.tvCoupon.setVisibility(View.GONE);
        }

        groupViewHolder.cbxBrand.setOnClickListener(onClickListener);
        if (childCount == checkCount) {
            groupViewHolder.cbxBrand.setChecked(true);
        } else {
            groupViewHolder.cbxBrand.setChecked(false);
        }

        return convertView;
    }

    /**
     * Ids are positional, so the list cannot keep views matched to items across data changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Children cannot be selected through the list, so all interaction goes through the click
     * listeners bound in getChildView.
     */
    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return false;
    }


    /// 数量点击回调
    public interface NumberClickListeners {
        /**
         * oldNumber and newNumber come from the plus and minus handlers. They can be equal for
         * invalid lines, and they are sent even when the local quantity was not changed because
         * the network was down.
         */
        void onNumberClick(String cartId, int oldNumber, int newNumber, int groupPos, int position);

        /**
         * Sent from the quantity text tap, with the line id as a string.
         */
        void onNumberSelected(String cartId, int groupPos, int position);
    }

    /**
     * Holds the child row views so binding skips repeated findViewById calls.
     */
    private class ChildViewHolder {
        View itemLeft;
        TextView itemLeftTxt;
        ImageView ivProduct;
        CheckBox cbxItem;
        LinearLayout llLeft;
        TextView tvColor;
        TextView tvNum;
        LinearLayout llEditNum;
        TextView etNumEdit;
        TextView tvMinus;
        TextView tvPlus;
        LinearLayout llCartSwipe;
        ImageView ivLine;
        TextView tvFull;
        TextView tvProductIntro;
        TextView tvPrice;
        TextView tvInvalid;
        ImageView ivLineTopLong;
        LinearLayout llFull;
        ImageView ivFull;
        FrameLayout flCbx;
        ImageView ivLineBottomLong;
        ImageView ivSku;
        LinearLayout llArrow;
        TextView tvBiao;
        TextView tvCouponFull;
        TextView tvInvalidMsg;

    }

    /**
     * Holds the group header views, cached the same way as the child holder.
     */
    private class GroupViewHolder {
        CheckBox cbxBrand;
        MyRecyclerView listView;
        TextView tvShopName;
        LinearLayout llMain;
        TextView tvCoupon;
        TextView tvYtx;
        ImageView ivSpot;
        ImageView ivGo;
        TextView tvInvalid;
    }

    /**
     * Gets a child index from the item checkbox paths and a group index from the group checkbox
     * path.
     */
    public interface OnItemCheckBoxListener {
        void onItemListener(int groupPosition);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the adapter, so
     * that thread must have one. It is normally the main thread, which is where adapter changes
     * belong.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // Swaps the backing list and refreshes. Any later click reads from the new list.
            CartExpandableListViewAdapter.this.shoppingCartInfos = (ArrayList<ShoppingCartInfo>) msg.obj;
            CartExpandableListViewAdapter.this.notifyDataSetChanged();
        }

    };

    /**
     * The new list is posted to the handler together with the refresh, so the list reference is
     * replaced and notifyDataSetChanged runs in the same step on its looper.
     */
    public void updateItemData(ArrayList<ShoppingCartInfo> shoppingCartInfos, int position) {
        // Message.obtain takes a message from the system pool rather than allocating one on each
        // update.
        Message msg = Message.obtain();
        msg.obj = shoppingCartInfos;
        msg.arg1 = position;
        handler.sendMessage(msg);
    }

    /**
     * 优惠券点击监听
     */
    public interface CouponClickListener {
        /**
         * Called from the group coupon text and the group invalid text.
         */
        void onCouponClick(View view, int groupPos);
    }

    /**
     * 箭头及满减优惠券点击监听
     */
    public interface ArrowClickListener {
        /**
         * type is ARROWSKU for the SKU arrow and COUPONFULL for the combo coupon label.
         */
        void onArrowClick(View view, int groupPos, int position, int type);
    }

    /**
     * Replaces the reference only. Nothing is redrawn until notifyDataSetChanged is called, and
     * clicks on rows already shown read the new list at their old positions.
     */
    public void setList(ArrayList<ShoppingCartInfo> shoppingCartInfos) {
        this.shoppingCartInfos = shoppingCartInfos;
    }

    /**
     * Must be called before any plus, minus or quantity tap, because those paths call this
     * listener directly.
     */
    public void setNumberClickListener(NumberClickListeners clickListener) {
        this.numberClickListener = clickListener;
    }
}
