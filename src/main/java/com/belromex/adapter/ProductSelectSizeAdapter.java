/*
 * Renders one row per SKU property group: the group name as a title and, beneath it, one option
 * view for each entry in skuPropertyList, rebuilt on every bind. Each option takes one of three
 * looks from its isChoose and click flags. Taps on choosable options report the row position and
 * the option index through SelectSizeCallBack.
 */
package com.belromex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevik.ymLifeStyle.R;
import com.belromex.data.SkuMetaPropertyInfo;
import com.belromex.data.SkuPropertyInfo;

import java.util.Collection;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 商品选择尺码
 * 
 * 
 */
public class ProductSelectSizeAdapter extends KJAdapter<SkuMetaPropertyInfo> {

	private Context context;
	private int clickPosition = -1;
	private SelectSizeCallBack callBack;

	public ProductSelectSizeAdapter(AbsListView view,
			Collection<SkuMetaPropertyInfo> mDatas, int itemLayoutId,
			SelectSizeCallBack callBack) {
		super(view, mDatas, itemLayoutId);
		context = view.getContext();
		this.callBack = callBack;
		
		
	}

	@Override
	public void refresh(Collection<SkuMetaPropertyInfo> mData) {
		super.refresh(mData);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void convert(AdapterHolder helper, SkuMetaPropertyInfo item,
			boolean visible, final int position) {
		((TextView) helper.getView(R.id.tv_title)).setText(item.name);
		ViewGroup layout = helper.getView(R.id.vg_size);
		// The container is cleared first because a recycled row still holds the option views of
		// its earlier group; without this step, options from different groups would pile up in one
		// row.
		layout.removeAllViews();
		for (int i = 0; i < item.skuPropertyList.size(); i++) {
			View view = View.inflate(mCxt, com.belromex.R.layout.popup_text, null);
			TextView txt = (TextView) view.findViewById(com.belromex.R.id.txt);
			ImageView imageView = (ImageView) view.findViewById(com.belromex.R.id.iv_tick);
			final int index = i;
			SkuPropertyInfo propertyInfo = item.skuPropertyList.get(i);
			txt.setText(propertyInfo.description);
			// isChoose decides whether the option can be tapped at all; click then chooses between
			// the selected look (red text, tick shown) and the normal one.
			if (propertyInfo.isChoose) {
				txt.setClickable(true);
				if (propertyInfo.click) {
					txt.setBackgroundResource(com.belromex.R.drawable.product_size_press);
					txt.setTextColor(context.getResources().getColor(
							com.belromex.R.color.red));
					imageView.setVisibility(View.VISIBLE);
				} else {
					txt.setBackgroundResource(com.belromex.R.drawable.product_size_nomal);
					txt.setTextColor(context.getResources().getColor(
							com.belromex.R.color.text_3a));
					imageView.setVisibility(View.INVISIBLE);

				}
				txt.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						clickPosition = position;
						callBack.result(position, index);
						
					}
				});
			} else {
				// No listener is set in this branch, and because the option view was just inflated
				// it carries none from an earlier bind.
				txt.setClickable(false);
				txt.setBackgroundResource(com.belromex.R.drawable.product_size_connot_click);
				txt.setTextColor(context.getResources()
						.getColor(com.belromex.R.color.text_c2));
				imageView.setVisibility(View.INVISIBLE);

			}
			layout.addView(view);
		}
	}
	/**
	 * Receives the row position of the group and the index of the tapped option within its
	 * skuPropertyList, so a tap on the third option of the second group gives (1, 2).
	 */
	public interface SelectSizeCallBack{
		void result(int position,int index);
	}

}
