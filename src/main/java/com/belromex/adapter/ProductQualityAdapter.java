/*
 * Binds ProductQualityItem entries to list rows through KJAdapter, which receives the list view,
 * the data and the row layout id. The refresh override only passes new data on to KJAdapter, and
 * both convert and the scroll-state hook are empty, so this class fills no row views itself.
 */
package com.belromex.adapter;

import android.content.Context;
import android.widget.AbsListView;

import com.belromex.data.ProductQualityItem;

import java.util.Collection;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class ProductQualityAdapter extends KJAdapter<ProductQualityItem> {
    private Context context;

    public ProductQualityAdapter(AbsListView view, Collection<ProductQualityItem> mDatas,
                                 int itemLayoutId) {
        super(view, mDatas, itemLayoutId);
        context = view.getContext();

    }

    @Override
    public void refresh(Collection<ProductQualityItem> mData) {
        super.refresh(mData);

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void convert(AdapterHolder helper, final ProductQualityItem item,
                        boolean visible, final int position) {

    }

}
