/*
 * Binds one order per list row: the seller header, creation time, total amount, summed item
 * quantity, status label and which action groups show, plus a nested product list built from an
 * anonymous KJAdapter. Taps on the checkbox and the six status buttons are passed, with the row
 * position, to the OnClickListener given to the constructor. Taps on the evaluation entries and
 * the shop header start activities directly. Tapping a product opens OrderDetailFragment inside
 * the hosting SecondActivity, and when that fragment calls back, RefreshCallBack is fired. isNoPay
 * is read while binding, so it affects rows bound after it changes; callBack is read at tap time.
 */
package com.belromex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.quamevik.ymLifeStyle.R;
import com.belromex.activity.CommitEvaluateActivity;
import com.belromex.activity.OrderEvaluateActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.activity.ShoppingStoreActivity;
import com.belromex.app.UrlConstants;
import com.belromex.fragment.OrderDetailFragment;
import com.belromex.listener.FragmentCallBack;
import com.belromex.listener.OnClickListener;
import com.belromex.testData.MyOrderItem;
import com.belromex.testData.OrderProduct;
import com.belromex.tools.ALiYunUtils;
import com.belromex.widget.MyListView;

import java.util.Collection;

import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.utils.SystemTool;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class MyOrderAdapter extends KJAdapter<MyOrderItem> {
    /**
     * Used to start activities and inflate resources, and cast to SecondActivity in the product
     * click handler, so product taps need the constructor's context to be a SecondActivity.
     */
    private Context context;
    /**
     * Receives (position, view) for the checkbox and every status button; when null those taps do
     * nothing, and the receiver tells the buttons apart by the view passed.
     */
    private OnClickListener listener;
    /**
     * Defaults to false; when true each row shows a checkbox reflecting item.isChoose, otherwise
     * the checkbox is hidden.
     */
    private boolean isNoPay;
    /**
     * Optional; called only after an OrderDetailFragment opened from a product tap reports back,
     * and ignored while null.
     */
    private RefreshCallBack callBack;

    public MyOrderAdapter(AbsListView view, Collection<MyOrderItem> mDatas, int mLayoutId, Context context, final OnClickListener listener) {
        super(view, mDatas, mLayoutId);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void refresh(Collection<MyOrderItem> data) {
        super.refresh(data);
    }

    /**
     * Takes effect for rows bound after the call; rows already on screen keep their checkbox state
     * until they are bound again.
     */
    public void setIsNoPay(boolean isNoPay) {
        this.isNoPay = isNoPay;
    }

    public void setRefreshCallBack(RefreshCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void convert(AdapterHolder helper, final MyOrderItem item, boolean isScrolling, final int position) {
        MyListView listViewProducts = helper.getView(R.id.myListViewProduct);
        LinearLayout llyWaitPay = helper.getView(R.id.lly_order_wait_pay);
        LinearLayout llyWaitReceipt = helper.getView(R.id.lly_order_wait_receipt);
        LinearLayout llyAggainBay = helper.getView(R.id.lly_again_buy);
        LinearLayout llyDeleteOrder = helper.getView(R.id.lly_delete_order);
        TextView tvOrderState = helper.getView(R.id.tv_order_state);
        TextView tvPayMoney = helper.getView(R.id.tv_pay_money);
        TextView tvCancelOrder = helper.getView(R.id.tv_cancel_order);
        TextView tvSeeLogistics = helper.getView(R.id.tv_see_logistics);
        TextView tvConfirmReceipt = helper.getView(R.id.tv_confirm_receipt);
        TextView tvAgainBuy = helper.getView(R.id.tv_again_buy);
        TextView tvDeleteOrder = helper.getView(R.id.tv_delete_order);
        TextView tvSeeEvaluate = helper.getView(R.id.tv_see_evaluate);
        TextView tvAddEvaluate = helper.getView(R.id.tv_add_evaluate);
        TextView tvHead = helper.getView(R.id.tv_ytx_head);
        View viewSpot = helper.getView(R.id.view_spot);
        CheckBox checkBox = helper.getView(R.id.checkbox);
        TextView tvCreateTime = helper.getView(R.id.tv_create_time);
        TextView tvPriceTotal = helper.getView(R.id.tv_price_total);
        TextView tvNum = helper.getView(R.id.tv_product_num);
        TextView tvShopName = helper.getView(R.id.tv_brand_name);
        LinearLayout llBrand = helper.getView(R.id.lly_brand);
        ImageView ivBrand = helper.getView(R.id.iv_brand_arrow);
        // setChecked runs only in pay mode; with the box hidden its checked state is left as it
        // was.
        if (isNoPay) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(item.isChoose);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        // This and the next six handlers capture this row's position, so a reused holder gets
        // fresh listeners on every bind and never reports a stale index.
        checkBox.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(position, view);
                }
            }
        });
        tvPayMoney.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(position, view);
                }
            }
        });
        tvCancelOrder.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(position, view);
                }
            }
        });
        tvSeeLogistics.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(position, view);
                }
            }
        });
        tvConfirmReceipt.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(position, view);
                }
            }
        });
        tvAgainBuy.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(position, view);
                }
            }
        });
        tvDeleteOrder.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(position, view);
                }
            }
        });

        // Opens OrderEvaluateActivity; concatenating with "" turns serialNumber into the String
        // extra read under "serialNumber".
        tvSeeEvaluate.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OrderEvaluateActivity.class);
                intent.putExtra("serialNumber", item.serialNumber + "");
                context.startActivity(intent);
            }
        });

        // Opens the seller's shop, but the header is enabled only for sellerType 2 below, and a
        // disabled view does not deliver clicks.
        llBrand.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ShoppingStoreActivity.class);
                intent.putExtra("sellerShopId", item.sellerShopId + "");
                context.startActivity(intent);
            }
        });


        // Sends the same serial number as tvSeeEvaluate, but inside a Bundle under the key
        // "evaluateId".
        tvAddEvaluate.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CommitEvaluateActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("evaluateId", item.serialNumber + "");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        tvShopName.setText(item.sellerNickName);
        // The spot and header label are made visible first and only the fallback branch hides
        // them, so a reused row is reset whichever seller it showed before.
        viewSpot.setVisibility(View.VISIBLE);
        tvHead.setVisibility(View.VISIBLE);
        // sellerType 1 shows a fixed brand label with shop navigation off, 2 shows a mall label
        // with the arrow and navigation on, and any other value hides the label, spot and arrow.
        if (item.sellerType == 1) {
            tvHead.setText("示例品牌");
            llBrand.setEnabled(false);
            ivBrand.setVisibility(View.GONE);
        } else if (item.sellerType == 2) {
            tvHead.setText("商城");
            ivBrand.setVisibility(View.VISIBLE);
            llBrand.setEnabled(true);
        } else {
            tvHead.setVisibility(View.GONE);
            llBrand.setEnabled(false);
            viewSpot.setVisibility(View.GONE);
            ivBrand.setVisibility(View.GONE);
        }
        tvCreateTime.setText(SystemTool.getDataTime(item.createdAt));
        tvPriceTotal.setText("¥" + StringUtils.formatPrice(item.orderAmount));
        // Adds up each product's number rather than counting lines; e.g. two products with numbers
        // 2 and 3 give 5, and an empty orderItems gives 0.
        int num = 0;
        for (int i = 0; i < item.orderItems.size(); i++) {
            num = num + item.orderItems.get(i).number;
        }
        tvNum.setText(num + "件");
        // status23 picks the label and action groups: 1 shows pay and cancel; 3, 21 and 31 show
        // the receipt group; 4 shows delete unless disputed; 0 and 6 show delete; 2 shows none;
        // any other value clears the label. Only 21 and 31 take their label from item.statusName.
        if (item.status23 == 1) {
            tvOrderState.setText("待付款");
            llyWaitPay.setVisibility(View.VISIBLE);
            tvCancelOrder.setVisibility(View.VISIBLE);
            llyWaitReceipt.setVisibility(View.GONE);
            llyAggainBay.setVisibility(View.GONE);
            llyDeleteOrder.setVisibility(View.GONE);
        } else if (item.status23 == 3) {
            tvOrderState.setText("待收货");
            llyWaitPay.setVisibility(View.GONE);
            tvCancelOrder.setVisibility(View.GONE);
            llyWaitReceipt.setVisibility(View.VISIBLE);
            llyAggainBay.setVisibility(View.GONE);
            llyDeleteOrder.setVisibility(View.GONE);
        } else if (item.status23 == 4) {
            tvOrderState.setText("已完成");
            llyWaitPay.setVisibility(View.GONE);
            tvCancelOrder.setVisibility(View.GONE);
            llyWaitReceipt.setVisibility(View.GONE);
            llyAggainBay.setVisibility(View.GONE);
            if (item.isDispute) {
                llyDeleteOrder.setVisibility(View.GONE);
            } else {
                llyDeleteOrder.setVisibility(View.VISIBLE);
            }
        } else if (item.status23 == 2) {
            tvOrderState.setText("待发货");
            llyWaitPay.setVisibility(View.GONE);
            tvCancelOrder.setVisibility(View.GONE);
            llyWaitReceipt.setVisibility(View.GONE);
            llyAggainBay.setVisibility(View.GONE);
            llyDeleteOrder.setVisibility(View.GONE);
        } else if (item.status23 == 0 || item.status23 == 6) {
            tvOrderState.setText("已关闭");
            llyWaitPay.setVisibility(View.GONE);
            tvCancelOrder.setVisibility(View.GONE);
            llyWaitReceipt.setVisibility(View.GONE);
            llyAggainBay.setVisibility(View.GONE);
            llyDeleteOrder.setVisibility(View.VISIBLE);
        } else if (item.status23 == 21) {
            tvOrderState.setText(item.statusName);
            llyWaitPay.setVisibility(View.GONE);
            tvCancelOrder.setVisibility(View.GONE);
            llyWaitReceipt.setVisibility(View.VISIBLE);
            llyAggainBay.setVisibility(View.GONE);
            llyDeleteOrder.setVisibility(View.GONE);
        } else if (item.status23 == 31) {
            tvOrderState.setText(item.statusName);
            llyWaitPay.setVisibility(View.GONE);
            tvCancelOrder.setVisibility(View.GONE);
            llyWaitReceipt.setVisibility(View.VISIBLE);
            llyAggainBay.setVisibility(View.GONE);
            llyDeleteOrder.setVisibility(View.GONE);
        } else {
            tvOrderState.setText("");
            llyWaitPay.setVisibility(View.GONE);
            tvCancelOrder.setVisibility(View.GONE);
            llyWaitReceipt.setVisibility(View.GONE);
            llyAggainBay.setVisibility(View.GONE);
            llyDeleteOrder.setVisibility(View.GONE);
        }

        // This block overrides the delete group chosen above, since that group also holds the
        // evaluation entries. E.g. status 4, not disputed, alreadyComment true: the group shows
        // with view-evaluation visible and add-evaluation hidden.
        if (item.showCommentButton) {
            llyDeleteOrder.setVisibility(View.VISIBLE);
            tvSeeEvaluate.setVisibility(View.GONE);
            tvAddEvaluate.setVisibility(View.VISIBLE);
        } else if (item.alreadyComment) {
            llyDeleteOrder.setVisibility(View.VISIBLE);
            tvSeeEvaluate.setVisibility(View.VISIBLE);
            tvAddEvaluate.setVisibility(View.GONE);
        } else {
            // With neither evaluation flag set, the group is hidden first and then shown again
            // only under the same status 4, 0 and 6 rules as the status chain.
            tvSeeEvaluate.setVisibility(View.GONE);
            tvAddEvaluate.setVisibility(View.GONE);
            llyDeleteOrder.setVisibility(View.GONE);
            if (item.status23 == 4) {//已完成
                if (item.isDispute) {
                    llyDeleteOrder.setVisibility(View.GONE);
                } else {
                    llyDeleteOrder.setVisibility(View.VISIBLE);
                }
            } else if (item.status23 == 0 || item.status23 == 6) {
                llyDeleteOrder.setVisibility(View.VISIBLE);
            }
        }

        // A new inner adapter is built on every bind of the outer row, over item.orderItems, the
        // same list the combo check below indexes into.
        listViewProducts.setAdapter(new KJAdapter<OrderProduct>(listViewProducts, item.orderItems, R.layout.item_order_product) {
            @Override
            public void convert(AdapterHolder helper, final OrderProduct itemP, boolean isScrolling, int pos) {
                final ImageView ivProduct = helper.getView(R.id.iv_product);
                final TextView tvName = helper.getView(R.id.item_left_txt);
                final TextView tvColor = helper.getView(R.id.tv_color);
                final TextView tvPrice = helper.getView(R.id.tv_price);
                final TextView tvPriceOrigin = helper.getView(R.id.tv_price_origin);
                final TextView tvNum = helper.getView(R.id.tv_num);
                final TextView tvRefundType = helper.getView(R.id.tv_refund_type);
                final View viewDivider = helper.getView(R.id.line);
                final LinearLayout llItem = helper.getView(R.id.ll_item);
                tvName.setText(itemP.itemName);
                // Type 5 orders get a leading icon on each product name.
                if (item.type == 5) {
                    tvName.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_spell), null, null, null);
                }
                tvPrice.setText("¥" + StringUtils.formatPrice(itemP.itemUnitPrice));
                // The original price shows struck through only when it differs from the unit
                // price; INVISIBLE rather than GONE keeps its space so the row layout does not
                // shift.
                if (itemP.itemUnitPrice != itemP.itemOriginalPrice) {
                    tvPriceOrigin.setVisibility(View.VISIBLE);
                    tvPriceOrigin.setText("¥" + StringUtils.formatPrice(itemP.itemOriginalPrice));
                    tvPriceOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线并抗锯齿
                } else {
                    tvPriceOrigin.setVisibility(View.INVISIBLE);
                }
                // customerServiceFlag 1 hides the normal count and shows "x n" in the refund label
                // in text_75; any other value shows the count and puts disputeStateName in the
                // refund label in red.
                if (itemP.customerServiceFlag == 1) {
                    tvNum.setVisibility(View.GONE);
                    tvRefundType.setText("x " + itemP.number);
                    tvRefundType.setTextColor(ContextCompat.getColor(context, R.color.text_75));
                } else {
                    tvNum.setVisibility(View.VISIBLE);
                    tvNum.setText("x " + itemP.number);
                    tvRefundType.setTextColor(ContextCompat.getColor(context, R.color.red));
                    tvRefundType.setText(itemP.disputeStateName);
                }
                // The URL is the read base joined with the image key, resized through saleImageUrl
                // to an 80dp square in pixels; RGB_565 uses two bytes per pixel instead of four,
                // and the placeholder covers both loading and failure.
                Picasso.with(context)
                        .load(ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + itemP.itemImageKey, DensityUtils.dip2px(context, 80), DensityUtils.dip2px(context, 80)))
                        .config(Bitmap.Config.RGB_565)
                        .placeholder(R.mipmap.pic_zhanwei)
                        .error(R.mipmap.pic_zhanwei)
                        .into(ivProduct);
                // Products with comboId above 0 form groups: bottom padding is dropped when the
                // next product shares the comboId, so e.g. [combo 7, combo 7, plain] gives
                // position 0 no bottom gap and position 1 full padding. Both branches hide the
                // divider, overriding the position check just before them.
                if (itemP.comboId > 0) {
                    if (pos == 0) {
                        viewDivider.setVisibility(View.GONE);
                    } else {
                        viewDivider.setVisibility(View.VISIBLE);
                    }
                    // size > 1 and pos < size - 1 keep pos + 1 inside the list before the
                    // neighbour is read.
                    if (item.orderItems.size() > 1 && pos < item.orderItems.size() - 1 && item.orderItems.get(pos).comboId == item.orderItems.get(pos + 1).comboId) {
                        viewDivider.setVisibility(View.GONE);
                        llItem.setPadding(0, DensityUtils.dip2px(context, 15), DensityUtils.dip2px(context, 18), 0);
                    } else {
                        viewDivider.setVisibility(View.GONE);
                        llItem.setPadding(0, DensityUtils.dip2px(context, 15), DensityUtils.dip2px(context, 18), DensityUtils.dip2px(context, 15));
                    }
                } else {
                    // Products outside a combo get a divider above all but the first and always
                    // keep full padding.
                    if (pos == 0) {
                        viewDivider.setVisibility(View.GONE);
                    } else {
                        viewDivider.setVisibility(View.VISIBLE);
                    }
                    llItem.setPadding(0, DensityUtils.dip2px(context, 15), DensityUtils.dip2px(context, 18), DensityUtils.dip2px(context, 15));
                }
            }
        });
        // Opens the order's detail; SystemTool.aboutOnclick is given the current time, and when it
        // returns true the tap is dropped.
        listViewProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (SystemTool.aboutOnclick(System.currentTimeMillis())) {
                    return;
                } else {
                    ((SecondActivity) context).getIntent().putExtra("orderId", item.orderId + "");
                    // The order id reaches the fragment through the hosting SecondActivity's
                    // intent, set just before, not through fragment arguments; changeFragment is
                    // called with true.
                    OrderDetailFragment fragment = new OrderDetailFragment();
                    // The object passed back is ignored; only the event is forwarded to callBack,
                    // if one is set.
                    fragment.setFragmentCallBack(new FragmentCallBack() {
                        @Override
                        public void onFragmentBack(Object obj) {
                            if (null != callBack) {
                                callBack.result();
                            }
                        }
                    });
                    ((SecondActivity) context).changeFragment(fragment, true);
                }
            }
        });
    }

    /**
     * Implemented by the list's owner and called with no data once a detail fragment opened from
     * this adapter reports back.
     */
    public interface RefreshCallBack {
        void result();
    }
}
