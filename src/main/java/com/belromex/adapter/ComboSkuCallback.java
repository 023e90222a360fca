package com.belromex.adapter;

import android.view.View;

import com.belromex.adapter.baseadapter.base.ViewHolder;
import com.belromex.data.ComboItemInfo;
import com.belromex.data.ComboItemListInfo;
import com.belromex.data.ComboSkuResultInfo;
import com.belromex.widget.ComboSelectSizePopupWindow;

import org.json.JSONObject;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;

/**
 * Answer of the SKU request of one combo row (ComboItemAdapter.getSku): shows the item's SKUs in
 * a popup; the SKU chosen there comes back through ComboSkuChosen, which updates that row.
 */
class ComboSkuCallback implements HttpPostListener {
    final ComboItemAdapter adapter;
    final ViewHolder holder;
    final ComboItemListInfo info;
    final View view;

    ComboSkuCallback(ComboItemAdapter adapter, ViewHolder holder, ComboItemListInfo info, View view) {
        this.adapter = adapter;
        this.holder = holder;
        this.info = info;
        this.view = view;
    }

    @Override
    public void onResult(int statusCode, HttpResult result) {
        if (statusCode != 200) {
            return;
        }
        JSONObject jsonObject = result.getJsonData();
        if (jsonObject == null) {
            return;
        }
        ComboItemInfo comboItem = new ComboSkuResultInfo().create(jsonObject).comboItem;
        if (comboItem != null) {
            new ComboSelectSizePopupWindow(adapter.mContext, comboItem, new ComboSkuChosen(this)).show(view);
        }
    }
}
