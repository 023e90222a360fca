/*
 * Fills a grid of brand products with a square image, a name and a price, and opens the product
 * detail screen in SecondActivity when a row is tapped. The form value from the constructor tells
 * the detail screen whether the list came from the brand page or a brand category. The view's
 * context must be a SecondActivity, because the tap handler casts it to one to start the screen.
 */
package com.belromex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belromex.R;
import com.belromex.activity.SecondActivity;
import com.belromex.app.UrlConstants;
import com.belromex.data.BrandProductInfo;
import com.belromex.fragment.ProductDetailFragment;
import com.belromex.tools.ALiYunUtils;

import java.util.Collection;
import java.util.Date;

import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.utils.SystemTool;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class BrandProductAdapter extends KJAdapter<BrandProductInfo> {
	private Context context;
	/**
	 * 0 sends BRAND_TO and 1 sends BRAND_CATE_TO. Any other value puts no form into the bundle.
	 */
	private int form = 0;

	public BrandProductAdapter(AbsListView view,
			Collection<BrandProductInfo> mDatas, int itemLayoutId, int form) {
		super(view, mDatas, itemLayoutId);
		context = view.getContext();
		this.form = form;
	}

	@Override
	public void convert(AdapterHolder holder, BrandProductInfo item,
			boolean isScrolling, int position) {
		final BrandProductInfo info = item;

		ImageView ivIcon = holder.getView(R.id.iv_item);
		TextView tvName = holder.getView(com.belromex.inlife.R.id.tv_name);
		TextView tvPrice = holder.getView(com.quamevik.ymLifeStyle.R.id.tv_price);
		TextView tvPriceOrg = holder.getView(R.id.tv_price_org);

		initWHImage(ivIcon, info);
		final LinearLayout root = holder.getView(R.id.root);
		tvName.setText(info.name);

		// A positive salePrice is shown with the market price struck through next to it; otherwise
		// only lowPrice is shown.
		if (info.salePrice > 0) {
			tvPriceOrg.setVisibility(View.VISIBLE);
			tvPrice.setText("¥ " + StringUtils.formatPrice(info.salePrice));
			tvPriceOrg.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG
					| Paint.STRIKE_THRU_TEXT_FLAG);
			tvPriceOrg.setText("¥ " + StringUtils.formatPrice(info.marketPrice));// 原价
		} else {
			tvPriceOrg.setVisibility(View.GONE);
			// Rows are reused, so the flags must be reset here, or a view that once showed a
			// struck price would keep the strike. This also clears anti-aliasing.
			tvPriceOrg.getPaint().setFlags(0);
			tvPrice.setText("¥ " + StringUtils.formatPrice(info.lowPrice));
		}

		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// aboutOnclick judges from the current time whether this tap comes too soon after
				// the previous one, and such taps are dropped.
				if (SystemTool.aboutOnclick(new Date().getTime())) {
					return;
				}
				Bundle bu = new Bundle();
				bu.putInt("type", 10);
				switch (form) {
				case 0:
					bu.putInt("form", ProductDetailFragment.BRAND_TO);
					break;
				case 1:
					bu.putInt("form", ProductDetailFragment.BRAND_CATE_TO);
					break;
				}
				bu.putString("productId", info.id + "");
				((SecondActivity) context).showActivity(
						((SecondActivity) context), SecondActivity.class, bu);
			}
		});

	}

	@Override
	public void refresh(Collection<BrandProductInfo> listDate) {
		super.refresh(listDate);
	}

	private void initWHImage(ImageView iv, final BrandProductInfo info) {
		LinearLayout.LayoutParams ivLLp = (LinearLayout.LayoutParams) iv.getLayoutParams();
		// The square image's side is half the screen width minus 35dp. On a 1080px screen at
		// density 3, 35dp is 105px, so the side is (1080 - 105) / 2 = 487 by integer division.
		int w_h = (DensityUtils.getScreenW(context) - DensityUtils.dip2px(
				context, 35)) / 2;
		ivLLp.width = w_h;
		ivLLp.height = w_h;
		iv.setLayoutParams(ivLLp);

		String url = UrlConstants.getImageUrlRead() + info.iconImageKey;
		// The same side length goes to saleImageUrl and to resize. RGB_565 uses half the memory
		// per pixel of ARGB_8888. The placeholder shows while the image loads and again if loading
		// fails.
		Picasso.with(context).load(ALiYunUtils.saleImageUrl(url, w_h, w_h))
				.config(Bitmap.Config.RGB_565).resize(w_h, w_h).centerCrop()
				.placeholder(R.mipmap.pic_zhanwei)
				.error(R.mipmap.pic_zhanwei).into(iv);
	}
}
