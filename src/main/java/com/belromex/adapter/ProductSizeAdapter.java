/*
 * Binds one SKU option per list row. The text is styled as disabled, normal or selected from the
 * item's isChoose and click flags, and the tick shows only when the option is selected. Taps on
 * choosable rows pass the row position and the tapped view to the supplied OnClickListener.
 */
package com.belromex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.data.SkuPropertyInfo;
import com.belromex.listener.OnClickListener;

import java.util.Collection;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 商品选择尺码
 * 
 * 
 */
public class ProductSizeAdapter extends KJAdapter<SkuPropertyInfo> {

	private Context context;
	private OnClickListener listener;
	private int clickPosition = -1;

	public ProductSizeAdapter(AbsListView view,
			Collection<SkuPropertyInfo> mDatas, int itemLayoutId,
			OnClickListener listener) {
		super(view, mDatas, itemLayoutId);
		context = view.getContext();
		this.listener = listener;
	}

	@Override
	public void refresh(Collection<SkuPropertyInfo> mData) {
		super.refresh(mData);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void convert(AdapterHolder helper, SkuPropertyInfo item,
			boolean visible, final int position) {
		TextView txt = helper.getView(R.id.txt);
		ImageView imageView =helper.getView(R.id.iv_tick);
		txt.setText(item.description);
		// A row with isChoose false gets the grey disabled look and no new listener; the click
		// flag matters only when isChoose is true.
		if (item.isChoose) {
			txt.setClickable(true);
			if (item.click) {
				txt.setBackgroundResource(R.drawable.product_size_press);
				txt.setTextColor(context.getResources().getColor(
						R.color.red));
				imageView.setVisibility(View.VISIBLE);
			} else {
				txt.setBackgroundResource(R.drawable.product_size_nomal);
				txt.setTextColor(context.getResources().getColor(
						R.color.text_333));
				imageView.setVisibility(View.INVISIBLE);

			}
			txt.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickPosition = position;
					listener.onClick(clickPosition, v);
				}
			});
		} else {
			// A recycled row may still carry the listener set for an earlier choosable item, so
			// switching clickability off here is what stops a disabled option from firing it.
			txt.setClickable(false);
			txt.setBackgroundResource(R.drawable.product_size_connot_click);
			txt.setTextColor(context.getResources()
					.getColor(R.color.text_bbb));
			imageView.setVisibility(View.INVISIBLE);

		}

	}

}
