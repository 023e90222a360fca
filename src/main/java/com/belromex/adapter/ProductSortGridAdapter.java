/*
 * Feeds a RecyclerView of search result items using two layouts chosen by each item's toggle
 * value. Toggle 1 gives item_brand_product with screen-scaled margins and a square image whose
 * pixel size is also requested from the image URL. Any other value gives item_sort_list with a
 * divider line. onCreateViewHolder records the chosen layout in the shared type field just before
 * it builds MyViewHolder, whose constructor reads that field. Each bind fills in the price, sold
 * count and name, loads the icon with Picasso and attaches the click listener set through
 * setOnItemClickLitener.
 */
package com.belromex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belromex.R;
import com.belromex.app.UrlConstants;
import com.belromex.bean.SearchResultInfo;
import com.belromex.tools.ALiYunUtils;

import java.util.ArrayList;

import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class ProductSortGridAdapter extends
		RecyclerView.Adapter<ProductSortGridAdapter.MyViewHolder> {

	
	private ArrayList<SearchResultInfo.ItemList> mData;
	private LayoutInflater inflater;
	/**
	 * Written by onCreateViewHolder and read by the MyViewHolder constructor to decide whether
	 * root is looked up, so it holds the view type of the holder being created.
	 */
	private int type =0;
	private Context context;
	private int toggle;
	public ProductSortGridAdapter(Context context, ArrayList<SearchResultInfo.ItemList> data,int tooggle) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.mData = data;
		this.toggle = tooggle;
	}

	/**
	 * 初始化布局margin
	 * @param layout 布局
	 * @param position 位置
	 */
	private void initLayoutMargin(LinearLayout layout,int position){
		// Sizes scale from a 750-wide design. Multiplication happens first: a 1080 px screen
		// gives top margins of 63 or 106 and start margins of 63 or 31.
		LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) layout.getLayoutParams();
		// Positions 0 and 1 are treated as the top row and get the smaller top margin; even
		// positions get the larger start margin and odd positions the smaller one.
		if(position ==0||position==1){
			linearParams.setMargins(0, DensityUtils.getScreenW(context)*44/750, 0,0);
		}else{
			linearParams.setMargins(0, DensityUtils.getScreenW(context)*74/750, 0,0);
		}
		if (position%2==0){
			linearParams.setMarginStart(DensityUtils.getScreenW(context)*44/750);//设置左边的间距
		}else {
			linearParams.setMarginStart(DensityUtils.getScreenW(context)*22/750);//设置左边的间距
		}
		layout.setLayoutParams(linearParams);
	}

	private void initMarginTop(LinearLayout layout,int position){
		if (position==0){
			LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) layout.getLayoutParams();
			linearParams.setMarginStart(100);//设置左边的间距
			layout.setLayoutParams(linearParams);
		}
	}
	/**
	 * 初始化图片大小
	 * @param image 图片
	 */
	private int initWHImage(ImageView image){
		// Square side = (screen width - gap) / 2, where gap = w*132/750. For w = 1080: gap = 190,
		// side = (1080 - 190) / 2 = 445. The same value is requested from the image URL.
		FrameLayout.LayoutParams imageParams =(FrameLayout.LayoutParams) image.getLayoutParams();
		int w = DensityUtils.getScreenW(context);
		int wre = w*132/750;
		int hi = (w-wre)/2;
		imageParams.width = hi;
		imageParams.height = hi;
		image.setLayoutParams(imageParams);
		return hi;
	}
	
	@Override
	public int getItemCount() {

		return mData.size();
	}
	@Override
	public int getItemViewType(int position) {
		return mData.get(position).getToggle();
	}

	/**
	 * A null list is swapped for an empty one so that getItemCount keeps working after this call;
	 * the new list replaces the old reference and every row is redrawn.
	 */
	public void onRresh(ArrayList<SearchResultInfo.ItemList> data) {
		if(data ==null){
			data = new ArrayList<>();
		}
		this.mData = data;
		notifyDataSetChanged();
	}


	@Override
	public void onBindViewHolder(final  MyViewHolder holder, final int position) {
		// The listener is attached only if one was set before this bind, so setOnItemClickLitener
		// must be called before rows are bound; a tap reports getLayoutPosition() at tap time, not
		// the position from the bind.
		if (mOnItemClickLitener != null)
		{
			holder.itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{

					int pos = holder.getLayoutPosition();
					mOnItemClickLitener.onItemClick(holder.itemView, pos);

				}
			});

		}
		// root is looked up only for type 1 holders, so margins are applied only to those.
		if(holder.getItemViewType() ==1){
			initLayoutMargin(holder.root,position);
			
		}
		holder.price.setText("¥"+mData.get(position).getLowPrice());//一口价
		String str = String.format("已售%1$s件", StringUtils.formatSoldNum(mData.get(position).getSoldNum()));
		holder.salesVolume.setText(str);//销量
		holder.name.setText(mData.get(position).getName());//名称
		// For toggle 1 the image view is resized first, and its side length in pixels goes to
		// ALiYunUtils.saleImageUrl as both width and height; other items load the plain image URL.
		// RGB_565 uses two bytes per pixel instead of four.
		if(mData.get(position).getToggle() ==1){
			int num = initWHImage(holder.image);
			Picasso.with(context).load(ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead()+mData.get(position).getIconImageKey(),num,num)).config(Bitmap.Config.RGB_565).placeholder(R.mipmap.pic_zhanwei).error(R.mipmap.pic_zhanwei).into(holder.image);
		}else {
			Picasso.with(context).load(UrlConstants.getImageUrlRead() + mData.get(position).getIconImageKey()).config(Bitmap.Config.RGB_565).placeholder(R.mipmap.pic_zhanwei).error(R.mipmap.pic_zhanwei).into(holder.image);
		}
		// When there is a sale price range, the low price is shown as the price and the high price
		// is struck through; otherwise the second price is hidden. In either case the price text
		// set above is replaced here.
		if (mData.get(position).getSaleLowPrice()!=mData.get(position).getSaleHighPrice()){
			holder.originalPrice.setVisibility(View.VISIBLE);
			holder.price.setText("¥ "+StringUtils.formatPrice(mData.get(position).getSaleLowPrice()));
			holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.originalPrice.setText("¥ "+ StringUtils.formatPrice(mData.get(position).getSaleHighPrice()));
		}else {
			holder.originalPrice.setVisibility(View.GONE);
			// The paint flags are cleared because a recycled holder may still have the
			// strike-through flag from an earlier item with a price range.
			holder.originalPrice.getPaint().setFlags(0);
			holder.price.setText("¥ "+ StringUtils.formatPrice(mData.get(position).getSaleLowPrice()));
		}
		// For the list layout the divider is hidden only at position 0.
		if (holder.getItemViewType() !=1){
			if (position==0){
				holder.sortLine.setVisibility(View.GONE);
			}else {
				holder.sortLine.setVisibility(View.VISIBLE);
			}
		}


	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		MyViewHolder holder = null;

		// Any viewType other than 1 falls back to item_sort_list; brandQiang is hidden once here
		// for card holders rather than on every bind.
		if (viewType == 1){
			type = 1;
			holder = new MyViewHolder(inflater.inflate(
					R.layout.item_brand_product, parent, false));
			holder.brandQiang.setVisibility(View.GONE);
		}else {
			type = 2;
			holder = new MyViewHolder(inflater.inflate(
					R.layout.item_sort_list, parent, false));
		}

		return holder;
	}

	class MyViewHolder extends RecyclerView.ViewHolder

	{
		ImageView image;//图片
		TextView originalPrice;
		TextView price;  //价格
		TextView salesVolume ;  //售量
		TextView name;//名称
		View rootView;
		View sortLine;
		TextView brandQiang;
		LinearLayout root;
		public MyViewHolder(View view)
		{
			super(view);
			image = (ImageView) view.findViewById(R.id.iv_item);
			originalPrice = (TextView) view.findViewById(R.id.tv_price_org);
			price = (TextView) view.findViewById(com.quamevik.ymLifeStyle.R.id.tv_price);
			salesVolume = (TextView) view.findViewById(R.id.tv_sales_volume);
			name = (TextView) view.findViewById(com.belromex.inlife.R.id.tv_name);
			rootView = itemView.findViewById(R.id.rootview);
			sortLine = itemView.findViewById(R.id.sort_line);
			if (type ==1){
				root = (LinearLayout) itemView.findViewById(R.id.root);
			}
			brandQiang = (TextView) itemView.findViewById(R.id.tv_brand_qiang);
		}

	}
	/**
	 * 条目点击接口
	 */
	public static interface OnItemClickLitener
	{
		void onItemClick(View view, int position);
	}
	private OnItemClickLitener mOnItemClickLitener;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
	{
		this.mOnItemClickLitener = mOnItemClickLitener;
	}
}
