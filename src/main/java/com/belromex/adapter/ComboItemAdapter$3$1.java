package com.belromex.adapter;

import android.util.Log;
import android.widget.CheckBox;

import com.belromex.R;
import com.belromex.data.Sku;
import com.belromex.widget.ComboSelectSizePopupWindow;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * Handles a SKU chosen in the popup. It stores the choice on the item and updates that row's
 * prices and prompt.
 */
class ComboItemAdapter$3$1 implements ComboSelectSizePopupWindow.PopupClick {
    final ComboItemAdapter$3 this$1;

    ComboItemAdapter$3$1(ComboItemAdapter$3 callback) {
        this.this$1 = callback;
    }

    @Override
    public void clikResult(Sku sku, String list, double minPrice, double lowPrice, String itemSkuId, String skuCode) {
        CheckBox checkBox = (CheckBox) this.this$1.holder.getView(R.id.checkbox);
        this.this$1.info.skuCode = skuCode;
        this.this$1.info.isChooseCombo = true;
        this.this$1.info.itemSkuId = itemSkuId;
        // minPrice and lowPrice are overwritten with the chosen SKU's prices, so later checkbox
        // toggles add or subtract these values instead of the range minimum.
        double oldMinPrice = this.this$1.info.minPrice;
        double oldLowPrice = this.this$1.info.lowPrice;
        this.this$1.info.comboPrice = minPrice;
        this.this$1.info.minPrice = minPrice;
        this.this$1.info.lowPrice = lowPrice;
        // The price change is reported only when the item counts toward the total: a checked optional
        // item, or typeFree 0 or 2.
        if (checkBox.isChecked() || this.this$1.info.typeFree == 0 || this.this$1.info.typeFree == 2) {
            Log.e("clikResult", minPrice + "=======" + lowPrice);
            this.this$1.adapter.mPriceCallBack.clikResult(minPrice - oldMinPrice, lowPrice - oldLowPrice);
        }

        // After a choice, the row shows single prices instead of the min–max range.
        this.this$1.holder.setText(com.quamevik.ymLifeStyle.R.id.tv_price, "" + StringUtils.formatSmallPrice(minPrice));
        this.this$1.holder.setText(R.id.tv_price_org, "" + StringUtils.formatSmallPrice(lowPrice));
        this.this$1.holder.setText(R.id.tv_product_intro, list);
        // The prompt now holds the chosen SKU description and is recoloured to match.
        this.this$1.holder.setTextColor(R.id.tv_product_intro, this.this$1.adapter.mContext.getResources().getColor(R.color.text_3a));
    }
}
