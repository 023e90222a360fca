/*
 * Shows point records in an AbsListView through the KJAdapter base, which calls convert for each
 * row. Each row renders a signed amount, coloured by record type.
 */
package com.belromex.adapter;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.TextView;

import com.quamevik.ymLifeStyle.R;
import com.belromex.data.PointInfo;

import java.util.Collection;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class PointAdapter extends KJAdapter<PointInfo> {

    private Context context;

    public PointAdapter(AbsListView view, Collection<PointInfo> mDatas, int itemLayoutId) {
        super(view, mDatas, itemLayoutId);
        // The context comes from the list view, so colour lookups in convert need no extra
        // argument.
        context = view.getContext();

    }

    @Override
    public void convert(AdapterHolder holder, PointInfo bean, boolean isScrolling, final int position) {
        TextView point = (TextView) holder.getView(R.id.tv_num);
        // Type 1 renders as a red gain and any other type as a grey loss, e.g. price 50 gives
        // "+50" or "-50".
        if (bean.type == 1) {
            point.setText("+" + bean.price);
            point.setTextColor(context.getResources().getColor(
                    android.R.color.holo_red_light));
        } else {
            point.setText("-" + bean.price);
            point.setTextColor(context.getResources().getColor(com.belromex.R.color.text_999));
        }
    }
}
