/*
 * Binds LuckyMoneyInfo items into KJAdapter list rows: the amount as text via
 * StringUtils.doubleTrans1, a spending condition, and a validity range with year.month.day on both
 * ends joined by a hyphen.
 */
package com.belromex.adapter;

import android.widget.AbsListView;
import android.widget.TextView;

import com.quamevik.ymLifeStyle.R;
import com.belromex.data.LuckyMoneyInfo;
import com.belromex.tools.TimeUtils;

import java.util.Collection;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class HomeRbItemAdapter extends KJAdapter<LuckyMoneyInfo> {

    public HomeRbItemAdapter(AbsListView view, Collection<LuckyMoneyInfo> mDatas, int itemLayoutId) {
        super(view, mDatas, itemLayoutId);
    }

    @Override
    public void convert(AdapterHolder holder, LuckyMoneyInfo item,
                        boolean isScrolling, int position) {
        TextView tvPrice = holder.getView(R.id.tv_price);
        TextView tvCondition = holder.getView(com.belromex.R.id.tv_condition);
        TextView tvTime = holder.getView(R.id.tv_time);
        tvPrice.setText(StringUtils.doubleTrans1(item.denomination));
        // A positive useCondition shows a minimum, e.g. 30 gives 满30元使用; zero or a negative value
        // gives the no-threshold label.
        if (item.useCondition > 0) {
            tvCondition.setText("满" + item.useCondition + "元使用");
        } else {
            tvCondition.setText("无门槛");
        }
        tvTime.setText(TimeUtils.transferLongToDate("yyyy.MM.dd", item.efficientDate) + "-" + TimeUtils.transferLongToDate("yyyy.MM.dd", item.efficientEndDate));

    }

}
