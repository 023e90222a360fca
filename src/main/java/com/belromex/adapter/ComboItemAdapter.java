/*
 * Binds combo offer rows: each ComboItemListInfo shows a name, an image, a current and a
 * struck-through original price, and a SKU prompt. typeFree decides the row style: 1 shows a
 * checkbox for optional items, and other values show divider views on the first row only. Ticking
 * an optional item reports its price to PriceCallBack and stores isCheck in the backing list.
 * Tapping the arrow asks ShopManager for SKU data through a ComboSkuCallback, which receives this
 * adapter, the holder, the row's item and the tapped view.
 */
package com.belromex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.belromex.R;
import com.belromex.adapter.baseadapter.CommonAdapter;
import com.belromex.adapter.baseadapter.base.ViewHolder;
import com.belromex.app.UrlConstants;
import com.belromex.data.ComboItemListInfo;
import com.belromex.manager.ShopManager;
import com.belromex.widget.ComboSelectSizePopupWindow;

import java.util.List;

import org.kymjs.kjframe.tools.FastClickUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class ComboItemAdapter extends CommonAdapter<ComboItemListInfo> {
    Context mContext;
    PriceCallBack mPriceCallBack;
    private List<ComboItemListInfo> mDatas;
    private ComboSelectSizePopupWindow comboSelectSizePopupWindow;

    public ComboItemAdapter(Context context, int layoutId, List<ComboItemListInfo> datas, PriceCallBack priceCallBack) {
        super(context, layoutId, datas);
        mContext = context;
        mDatas = datas;
        mPriceCallBack = priceCallBack;

    }

    /**
     * Starts the request for the combo's SKU data; the callback receives the row's holder, the
     * item and the view so that it can act on that row when the answer arrives.
     */
    public void getSku(String comboId, String skuId, View view, ViewHolder holder, ComboItemListInfo comboItemListInfo) {
        ShopManager.getInstance().comboSku(comboId, skuId, new ComboSkuCallback(this, holder, comboItemListInfo, view));
    }

    @Override
    protected void bindItemView(ViewHolder holder, final ComboItemListInfo item, final int position) {
        // typeFree 1 marks an optional item that the user can tick; only this branch shows the
        // checkbox.
        if (item.typeFree == 1) {
            holder.setVisible(R.id.checkbox, true);
            final CheckBox checkBox = (CheckBox) holder.getView(R.id.checkbox);
            // The old listener is removed before the checked state is restored, so setting the
            // state of a recycled row does not report a price change for an item the user never
            // touched.
            checkBox.setOnCheckedChangeListener(null);
            if (mDatas.get(position).isCheck) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // For an item with minPrice 10 and lowPrice 15, ticking passes (10, 15) and
                    // unticking passes (-10, -15), so the two calls cancel each other out for a
                    // receiver that adds them up.
                    if (checkBox.isChecked()) {
                        mPriceCallBack.clikResult(item.minPrice, item.lowPrice);
                        mDatas.get(position).isCheck = true;
                    } else {
                        mPriceCallBack.clikResult(-item.minPrice, -item.lowPrice);
                        mDatas.get(position).isCheck = false;
                    }
                }
            });
        } else if (item.typeFree == 0) {
            // typeFree 0 shows both view1 and view2 only on the first row.
            if (position == 0) {
                holder.setVisible(R.id.view1, true);
                holder.setVisible(R.id.view2, true);
            } else {
                holder.setVisible(R.id.view1, false);
                holder.setVisible(R.id.view2, false);
            }
            holder.setVisible(R.id.checkbox, false);
        } else {
            // Any other typeFree value shows only view1 on the first row; the checkbox is hidden
            // in both of these branches.
            if (position == 0) {
                holder.setVisible(R.id.view1, true);
            } else {
                holder.setVisible(R.id.view1, false);
            }
            holder.setVisible(R.id.checkbox, false);
        }
        // The arrow is shown only when the item has SKU properties to choose from.
        if (item.skuMetaPropertyNames.size() != 0) {
            holder.setVisible(R.id.ll_arrow, true);
        } else {
            holder.setVisible(R.id.ll_arrow, false);
        }


        holder.setText(R.id.tv_item_name, item.itemName);

        Picasso.with(mContext).load(UrlConstants.getImageUrlRead() + item.iconImageKey)
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.mipmap.pic_zhanwei)
                .error(R.mipmap.pic_zhanwei)
                .into((ImageView) holder.getView(R.id.iv_image));
        // A price range is shown when min and max differ, for example "10-20", until a SKU is
        // chosen. Otherwise only the single price is shown.
        if (!item.isChooseCombo && item.minPrice != item.maxPrice) {
            holder.setText(com.quamevik.ymLifeStyle.R.id.tv_price, StringUtils.formatSmallPrice(item.minPrice) + "-" + StringUtils.formatSmallPrice(item.maxPrice));
        } else {
            holder.setText(com.quamevik.ymLifeStyle.R.id.tv_price, "" + StringUtils.formatSmallPrice(item.minPrice));
        }
        // Strike-through and anti-alias flags mark tv_price_org as the original price.
        holder.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG, R.id.tv_price_org);
        // The original price follows the same rule as the current price, using lowPrice and
        // highPrice: a range until a SKU is chosen and the two differ, otherwise the single
        // lowPrice.
        if (!item.isChooseCombo && item.lowPrice != item.highPrice) {
            holder.setText(R.id.tv_price_org, StringUtils.formatSmallPrice(item.lowPrice) + "-" + StringUtils.formatSmallPrice(item.highPrice));
        } else {
            holder.setText(R.id.tv_price_org, "" + StringUtils.formatSmallPrice(item.lowPrice));
        }
        holder.setOnClickListener(R.id.ll_arrow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come too quickly after the previous one are ignored, so a fast double
                // tap does not start two SKU requests.
                if (FastClickUtils.isFastDoubleClick()) {
                    return;
                }
                //加载sku数据
                getSku(item.comboId, item.id, v, holder, item);
            }
        });
        // Builds a prompt from the property names, each followed by a space. Names 颜色 and 尺码 give
        // "请选择 颜色 尺码 ". A chosen SKU shows its own property names instead.
        String str = "请选择 ";
        for (int i = 0; i < item.skuMetaPropertyNames.size(); i++) {
            str = str + item.skuMetaPropertyNames.get(i) + " ";
        }
        holder.setText(R.id.tv_product_intro, item.isChooseCombo ? item.propertyNames : str);
    }

    /**
     * Receives price changes as a pair: the current-price part and the original-price part. Both
     * are negative when an item is unticked.
     */
    public interface PriceCallBack {
        void clikResult(double minPrice, double lowPrice);
    }
}
