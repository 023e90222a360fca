/*
 * Shows refund images from an array of image keys as square views. Each side is half the screen
 * width minus a margin, and Picasso loads the image with a placeholder shown while loading and on
 * error.
 */
package com.belromex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.belromex.R;
import com.belromex.tools.ALiYunUtils;

import org.kymjs.kjframe.utils.DensityUtils;

public class RefundImgAdapter extends BaseAdapter {

	private Context context;
	private String[] list;

	public RefundImgAdapter(Context context, String[] list) {
		this.context = context;
		this.list = list;
	}
	
	/**
	 * With a 1080 px screen where 35 dp comes to 105 px, each side is (1080 - 105) / 2 = 487 px
	 * after integer division. The view's layout params must be LinearLayout.LayoutParams, or the
	 * cast throws.
	 */
	private int initWHImage(ImageView image){
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) image.getLayoutParams();
		int wh = (DensityUtils.getScreenW(context) - DensityUtils.dip2px(context, 35)) / 2;
		param.width  = wh;
		param.height = wh;
		image.setLayoutParams(param);
		return wh;
	}

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		ViewHolder holder = null;
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.refund_item_image, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) contentView.findViewById(R.id.iv_refund);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		
		int wh = initWHImage(holder.image);
		
		// The same square size goes to saleImageUrl, so the requested image matches the view.
		// RGB_565 uses two bytes per pixel instead of the four used by ARGB_8888.
		Picasso.with(context).load(ALiYunUtils.saleImageUrl("http://images.example/"+list[position], wh, wh)).config(Bitmap.Config.RGB_565)
		.placeholder(R.mipmap.pic_zhanwei).error(R.mipmap.pic_zhanwei).into(holder.image);
		return contentView;
	}

	private class ViewHolder {
		ImageView image;
	}

}
