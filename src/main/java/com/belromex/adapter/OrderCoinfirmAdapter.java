package com.belromex.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.belromex.R;
import com.belromex.app.UrlConstants;
import com.belromex.data.DiscountMapInfo;
import com.belromex.data.ItemDataInfo;
import com.belromex.data.ItemDateMapInfo;
import com.belromex.event.MyCollectionEvent;

import org.greenrobot.eventbus.EventBus;
import org.kymjs.kjframe.tools.ToolImage;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

import java.text.DecimalFormat;
import java.util.Collection;

/**
 * The seller groups of the order confirmation: each row shows one seller's goods, its delivery
 * option and fee, coupon, invoice, discounts and total, and the buyer's remark. Taps on the
 * delivery, coupon and invoice rows go to the listeners with the group's position; a remark is
 * posted as a "buyDirectly" event keyed by that position, which OrderConfirmFragment collects.
 */
public class OrderCoinfirmAdapter extends KJAdapter<ItemDateMapInfo> {

    private final OnCouponListener onCouponListener;
    private final OnFreightListener onFreightListener;
    private final DecimalFormat priceFormat = new DecimalFormat("#0.00");
    /** The remarks typed so far, by group position, so a reused row shows its own. */
    private final SparseArray<String> remarks = new SparseArray<>();
    /** The order type of the confirmation (OrderShowInfo.type), as the fragment last loaded it. */
    private int type;

    public OrderCoinfirmAdapter(AbsListView view, Collection<ItemDateMapInfo> datas, int itemLayoutId,
                                OnCouponListener onCouponListener, OnFreightListener onFreightListener) {
        super(view, datas, itemLayoutId);
        this.onCouponListener = onCouponListener;
        this.onFreightListener = onFreightListener;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void convert(AdapterHolder helper, ItemDateMapInfo item, boolean isScrolling, final int position) {
        super.convert(helper, item, isScrolling, position);
        helper.setText(R.id.tv_shopname, item.sellerMap != null ? item.sellerMap.sellerName : "");

        // The group's goods
        ListView lvItems = helper.getView(R.id.lv_items);
        lvItems.setAdapter(new KJAdapter<ItemDataInfo>(lvItems, item.itemData, R.layout.item_order_confirm_product) {
            @Override
            public void convert(AdapterHolder holder, ItemDataInfo product, boolean isScrolling, int position) {
                super.convert(holder, product, isScrolling, position);
                holder.setText(R.id.item_left_txt, product.itemName);
                holder.setText(R.id.tv_color, TextUtils.isEmpty(product.propertyNames) ? "" : product.propertyNames);
                holder.setText(com.quamevik.ymLifeStyle.R.id.tv_price, "¥" + priceFormat.format(product.price));
                holder.setText(com.quamevik.ymLifeStyle.R.id.tv_num, "x " + product.number);
                holder.setVisible(R.id.tv_combo, product.type == 1);
                String image = !TextUtils.isEmpty(product.imgUrl) && !"null".equals(product.imgUrl) ? product.imgUrl : product.itemImangeKey;
                ToolImage.getImageLoader().displayImage(UrlConstants.getImageUrlRead() + image, (ImageView) holder.getView(R.id.iv_product));
            }
        });

        // Delivery: the chosen option and its fee are kept on the seller under the group's index
        String delivery = null;
        Double fee = null;
        if (item.sellerMap != null) {
            delivery = item.sellerMap.deliverysList.get(position);
            fee = item.sellerMap.deliveryFeeList.get(position);
        }
        if (delivery == null && item.deliveryMapInfos.size() > 0) {
            delivery = item.deliveryMapInfos.get(0).delivery;
        }
        String feeText = fee == null || fee <= 0 ? "包邮" : "¥" + priceFormat.format(fee);
        helper.setText(R.id.tv_delivery, delivery == null ? "" : delivery + " " + feeText);
        helper.setClick(R.id.ll_delivery, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFreightListener.onFreightListener(position, v);
            }
        });

        // Coupon: shown only when the group has coupons to choose from
        boolean hasCoupons = item.couponVOS != null && item.couponVOS.size() > 0;
        helper.setVisible(R.id.ll_coupon, hasCoupons);
        helper.setText(R.id.tv_coupon, TextUtils.isEmpty(item.couponsFree) ? "未使用" : "-¥" + item.couponsFree);
        helper.setClick(R.id.ll_coupon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCouponListener.onClick(position, v);
            }
        });

        // Invoice
        String invoiceName = item.invoiceInfo != null ? item.invoiceInfo.name : null;
        helper.setText(R.id.tv_invoice, TextUtils.isEmpty(invoiceName) ? "不开发票" : invoiceName);
        helper.setClick(R.id.ll_invoice, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFreightListener.onInvoiceListener(position, v);
            }
        });

        // Discounts of the group's activities
        StringBuilder discounts = new StringBuilder();
        for (DiscountMapInfo discount : item.discountMapInfos) {
            if (discounts.length() > 0) {
                discounts.append('\n');
            }
            discounts.append(discount.activeName).append(" -¥").append(priceFormat.format(discount.discountAmount));
        }
        helper.setVisible(R.id.tv_discount, discounts.length() > 0);
        helper.setText(R.id.tv_discount, discounts.toString());

        helper.setText(R.id.tv_total, "¥" + priceFormat.format(item.totalAmount));

        // Remark: the watcher of a reused row is replaced so that it reports this row's position
        EditText etMessage = helper.getView(R.id.et_message);
        Object oldWatcher = etMessage.getTag();
        if (oldWatcher instanceof TextWatcher) {
            etMessage.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        etMessage.setText(remarks.get(position, ""));
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                remarks.put(position, s.toString());
                EventBus.getDefault().post(new MyCollectionEvent("buyDirectly", position, s.toString()));
            }
        };
        etMessage.addTextChangedListener(watcher);
        etMessage.setTag(watcher);
    }

    /**
     * 优惠券点击
     */
    public interface OnCouponListener {
        void onClick(int position, View v);
    }

    /**
     * 配送方式与发票点击
     */
    public interface OnFreightListener {
        void onFreightListener(int position, View v);

        void onInvoiceListener(int position, View v);
    }
}
