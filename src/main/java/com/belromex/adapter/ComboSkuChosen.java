/*
 * Applies the SKU picked in a combo row's size popup. It stores the SKU, its spec text and its
 * prices on the row's ComboItemListInfo, reports the price change to the adapter's price callback,
 * then redraws the row's prices and spec text. It reaches the row, its item and the adapter
 * through the ComboSkuCallback that opened the popup.
 */
package com.belromex.adapter;

import android.util.Log;
import android.widget.CheckBox;

import com.belromex.R;
import com.belromex.data.Sku;
import com.belromex.widget.ComboSelectSizePopupWindow;

import org.kymjs.kjframe.utils.StringUtils;

class ComboSkuChosen implements ComboSelectSizePopupWindow.PopupClick {
    final ComboSkuCallback callback;

    ComboSkuChosen(ComboSkuCallback callback) {
        this.callback = callback;
    }

    @Override
    public void clikResult(Sku sku, String list, double minPrice, double lowPrice, String itemSkuId, String skuCode) {
        CheckBox checkBox = (CheckBox) this.callback.holder.getView(R.id.checkbox);
        this.callback.info.skuCode = skuCode;
        this.callback.info.isChooseCombo = true;
        this.callback.info.itemSkuId = itemSkuId;
        this.callback.info.propertyNames = list;
        // The old prices must be read before they are overwritten, so the callback gets a
        // difference. For example, an old minPrice of 30 and a new one of 25 reports -5.
        double oldMinPrice = this.callback.info.minPrice;
        double oldLowPrice = this.callback.info.lowPrice;
        // The combo price follows the chosen SKU's minPrice.
        this.callback.info.comboPrice = minPrice;
        this.callback.info.minPrice = minPrice;
        this.callback.info.lowPrice = lowPrice;
        // The price change is reported only when the item counts toward the total: a checked optional
        // item, or typeFree 0 or 2.
        if (checkBox.isChecked() || this.callback.info.typeFree == 0 || this.callback.info.typeFree == 2) {
            Log.e("clikResult", minPrice + "=======" + lowPrice);
            this.callback.adapter.mPriceCallBack.clikResult(minPrice - oldMinPrice, lowPrice - oldLowPrice);
        }

        this.callback.holder.setText(com.quamevik.ymLifeStyle.R.id.tv_price, "" + StringUtils.formatSmallPrice(minPrice));
        this.callback.holder.setText(R.id.tv_price_org, "" + StringUtils.formatSmallPrice(lowPrice));
        this.callback.holder.setText(R.id.tv_product_intro, list);
        this.callback.holder.setTextColor(R.id.tv_product_intro, this.callback.adapter.mContext.getResources().getColor(R.color.text_3a));
    }
}
