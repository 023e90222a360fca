/*
 * Fills each address row with province plus city, ticks the row whose cityCode matches the code
 * given through setSelectCityCode, and forwards row taps to the supplied OnClickListener. The
 * selected code is read only inside convert, so a new code appears on each row at that row's next
 * bind.
 */
package com.belromex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quamevik.ymLifeStyle.R;
import com.belromex.data.ProductAddressInfo;
import com.belromex.listener.OnClickListener;

import java.util.Collection;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 商品选择地址
 *
 */
public class ProductSelectAddressAdapter extends KJAdapter<ProductAddressInfo> {

    private Context context;

    private OnClickListener listener;
    /**
     * Holds the id of the most recently tapped row, but it is written only when a listener exists;
     * until then it stays at -1.
     */
    private Long defaultId = -1l;
    private String selectCityCode = "";

    public ProductSelectAddressAdapter(AbsListView view, Collection<ProductAddressInfo> mDatas,
                                       int itemLayoutId, OnClickListener listener) {
        super(view, mDatas, itemLayoutId);
        context = view.getContext();
        this.listener = listener;
    }

    @Override
    public void refresh(Collection<ProductAddressInfo> mData) {
        super.refresh(mData);

    }
    /**
     * Only stores the code and redraws nothing, so the rows must be rebound before the tick moves.
     */
    public void setSelectCityCode(String city){
        selectCityCode = city;

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * When position equals mDatas.size() - 1, the row shows the fixed 其他地区 label instead of province
     * plus city, and never shows the tick icon.
     */
    @Override
    public void convert(AdapterHolder helper, final ProductAddressInfo item, boolean visible, final int position) {
        if (position == mDatas.size() - 1) {
            helper.setText(R.id.tv_address, "其他地区");

        } else {
            helper.setText(R.id.tv_address, item.province + item.city);

        }
        ImageView icon = helper.getView(com.belromex.R.id.iv_select_icon);
        // TextUtils.isEmpty guards the equals call against a null cityCode, and a row with an
        // empty cityCode never counts as a match.
        if (!TextUtils.isEmpty(item.cityCode) && item.cityCode.equals(selectCityCode)) {

            if (position != mDatas.size() - 1) {
                icon.setVisibility(View.VISIBLE);

            } else {
                icon.setVisibility(View.GONE);

            }

        } else {
            icon.setVisibility(View.GONE);
        }
        LinearLayout layout = helper.getView(com.belromex.R.id.lly_product_address);
        // A new listener is attached on every bind and replaces the one from the row's earlier
        // item, so a recycled row reports its current item and position.
        layout.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    defaultId = item.id;
                    listener.onClick(position, v);
                }
            }
        });
    }

}
