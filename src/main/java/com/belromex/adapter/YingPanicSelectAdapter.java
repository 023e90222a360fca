/*
 * Shows a grid of panic-buy items through the kjframe list adapter: each row's image view is
 * loaded from a fixed image address and then sized into a square. The context is taken from the
 * list view passed to the constructor and is needed for the screen-size calculations.
 */
package com.belromex.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.belromex.R;
import com.belromex.data.YingPanicSelectItem;

import java.util.Collection;

import org.kymjs.kjframe.tools.ToolImage;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class YingPanicSelectAdapter extends KJAdapter<YingPanicSelectItem>{

	private Context context;
	
	public YingPanicSelectAdapter(AbsListView view,
			Collection<YingPanicSelectItem> mDatas, int itemLayoutId) {
		super(view, mDatas, itemLayoutId);
		context=view.getContext();
		
	}
    private void initIv(ImageView iv){
        // Fits three square images per row after 120 dp of spacing, e.g. a 1080 px screen at
        // density 3 gives (1080 - 360) / 3 = 240 px.
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        params.width = params.height = (DensityUtils.getScreenW(context)-DensityUtils.dip2px(context,120))/3;
        iv.setLayoutParams(params);
    }
	@Override
	public void refresh(Collection<YingPanicSelectItem> mDatas) {
		// Delegates to the base class unchanged.
		super.refresh(mDatas);
	}
	@Override
	public void convert(AdapterHolder holder,
			YingPanicSelectItem item, boolean isScrolling,int position) {
		ImageView iv=(ImageView) holder.getView(R.id.pic);
		ToolImage.getImageLoader().displayImage("http://image.fvideo.cn/uploadfile/2014/03/29/20140329093600121.jpg", iv);
        initIv(iv);
	}

}
