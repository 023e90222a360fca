/*
 * Binds SmSubCategorie entries to list rows through the KJAdapter base, which holds the data and
 * calls convert for each visible row with a reused holder. Each row shows the entry's picture and
 * its subtitle.
 */
package com.belromex.adapter;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.data.SmSubCategorie;
import com.belromex.tools.ALiYunUtils;

import java.util.Collection;

import org.kymjs.kjframe.tools.ToolImage;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class SMSortTopAdapter extends KJAdapter<SmSubCategorie> {
    private Context context;

    /**
     * @param view        列表控件
     * @param mDatas      数据
     * @param itemLayoutId item布局Id
     */
    public SMSortTopAdapter(AbsListView view, Collection<SmSubCategorie> mDatas, int itemLayoutId) {
        super(view, mDatas, itemLayoutId);
        // The list's context is kept so convert can turn dp sizes into pixels.
        this.context = view.getContext();
    }

    @Override
    public void refresh(Collection<SmSubCategorie> mData) {
        super.refresh(mData);
    }

    @Override
    public void convert(AdapterHolder holder, SmSubCategorie item, boolean isScrolling, int position) {

        ImageView image = holder.getView(R.id.iv_image);
        TextView name= holder.getView(com.belromex.inlife.R.id.tv_name);
        // The same dip2px result is passed as both width and height, so the picture is requested
        // square at the pixel size of 50dp on this screen.
        ToolImage.getImageLoader().displayImage(ALiYunUtils.saleImageUrl(
                        item.pic, DensityUtils.dip2px(context, 50), DensityUtils.dip2px(context, 50)),
                image);

        name.setText(item.subTitle);
    }
}
