/*
 * Binds flash-sale product rows in a RecyclerView, filling each row from a YingPanicAdapterItem
 * with title, prices, image, sale percent and counts. Two adapter-wide settings control how rows
 * look. activeState chooses which pair of price fields is shown. currentScheduleIndex chooses
 * between an in-progress layout (progress bar, buy button, sold count) and an upcoming layout
 * (start time, collect button, favorite count). The schedule setters only store values, so callers
 * refresh through onRresh afterwards for bound rows to change. Every click goes to the one
 * OnClickListener with the row position and the clicked view, and the caller tells the views
 * apart.
 */
package com.belromex.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.R;
import com.belromex.app.UrlConstants;
import com.belromex.data.YsgScheduleInfo;
import com.belromex.listener.OnClickListener;
import com.belromex.testData.YingPanicAdapterItem;
import com.belromex.tools.ALiYunUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.kymjs.kjframe.tools.ToolImage;
import org.kymjs.kjframe.utils.DensityUtils;

public class RecyYingPanicBuyingAdapter extends RecyclerView.Adapter<RecyYingPanicBuyingAdapter.MyViewHolder> {

	private ArrayList<YingPanicAdapterItem> mNavigations = new ArrayList<YingPanicAdapterItem>();
	private Context context;
	private OnClickListener listener;
	/**
	 * A value of 1 shows activityLowPrice against lowPrice; any other value shows activityPrice
	 * against itemPrice.
	 */
	private int activeState;
	/**
	 * Values 1 and 2 bind the in-progress layout; every other value, including the default 0,
	 * binds the upcoming layout, which reads scheduleInfo.startTime.
	 */
	private int currentScheduleIndex = 0;
	private YsgScheduleInfo scheduleInfo = new YsgScheduleInfo();


	public RecyYingPanicBuyingAdapter(ArrayList<YingPanicAdapterItem> items, Context context,
									  OnClickListener listener,int activeState) {
		mNavigations = items;
		this.context = context;
		this.listener = listener;
		this.activeState = activeState;
	}

	/**
	 * Drops the fraction only when the value is whole, so 12.0 prints "12" while 12.5 stays
	 * "12.5"; the long cast is exact only within long range.
	 */
	public String doubleTrans1(double num) {
		if (num % 1.0 == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}

	@Override
	public int getItemCount() {
		return mNavigations.size();
	}

	/**
	 * A null list becomes an empty one so getItemCount can always call size; a non-null list is
	 * kept by reference, not copied.
	 */
	public void onRresh(ArrayList<YingPanicAdapterItem> list){
		mNavigations = (list == null ? new  ArrayList<YingPanicAdapterItem>(): list);
		notifyDataSetChanged();
	}

	public void setCurrentScheduleIndex(int currentScheduleIndex) {
		this.currentScheduleIndex = currentScheduleIndex;
	}

	public void setCurrentYsgScheduleInfo(YsgScheduleInfo scheduleInfo) {
		this.scheduleInfo = scheduleInfo;
	}
	
	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {

		holder.rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(position, v);
			}
		});

		YingPanicAdapterItem item = mNavigations.get(position);
		// salePercent is text, so a null value makes parseFloat throw NullPointerException and a
		// non-numeric value throws NumberFormatException. A value of 100 or more is clamped to 100
		// and marks the item sold out, so "120" shows 100% and the sold-out state. The flag is
		// written into the item and is not cleared here.
		Float f1 = Float.parseFloat(item.salePercent);
		if(f1>=100){
			f1 = Float.valueOf(100);
			item.isover = true;
		}
		ScaleAnimation scaleAnimation = new ScaleAnimation(0, f1/100, 1, 1);
		scaleAnimation.setDuration(1000);//设置动画持续时间为1秒
		/** 当动画结束后，组件保持动画最后的状态 */
		scaleAnimation.setFillAfter(true);
		// The clamped value feeds both the bar and the percent label and is truncated by intValue,
		// so 37.8 shows as 37.
		holder.progressBar.setProgress(f1.intValue());
			
		holder.productName.setText(item.title);
		if(activeState==1){
			holder.salePrice.setText("¥" + doubleTrans1(item.activityLowPrice));
			holder.originalPrice.setText("¥" + doubleTrans1(item.lowPrice));
		}else{
			holder.salePrice.setText("¥" + doubleTrans1(item.activityPrice));
			holder.originalPrice.setText("¥" + doubleTrans1(item.itemPrice));
		}
		holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
		// The URL joins the read base URL with the item's image key, and the 100 by 150 dp target
		// size is converted to pixels for the screen density.
		ToolImage.getImageLoader().displayImage(ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() +item.imageKey ,
				DensityUtils.dip2px(context, 100), DensityUtils.dip2px(context, 150)),holder.productImage);
		
		// Both branches set the visibility of every view they use, because a recycled holder still
		// shows the state of its previous row.
		if (currentScheduleIndex == 2 || currentScheduleIndex == 1) {

			holder.progressBar.setVisibility(View.VISIBLE);
			holder.panicTime.setVisibility(View.GONE);// 准时开抢时间
			holder.panicButton.setVisibility(View.VISIBLE);
			holder.remindButton.setVisibility(View.GONE);
			holder.panicPercent.setVisibility(View.VISIBLE);
			holder.panicPercent.setText("已抢购"+f1.intValue()+"%");
			holder.panicFollow.setText("已抢" + item.soldNum + "件");
			// Sets the button's background twice, first by resource and then by drawable; the
			// second call is the one that shows.
			if (item.isover) {
				holder.panicButton.setText("已抢光");
				holder.panicButton.setClickable(false);
				holder.panicButton.setBackgroundResource(R.drawable.btn_a8a8a8_arc);
				holder.overImage.setVisibility(View.VISIBLE);
				holder.panicButton.setBackground( context.getResources().getDrawable(R.drawable.shape_ysg_gray));
				holder.panicFollow.setVisibility(View.INVISIBLE);
			} else {
				holder.panicButton.setText("立即抢");
				holder.panicButton.setClickable(true);
				holder.overImage.setVisibility(View.GONE);
				holder.panicButton.setBackgroundResource(R.drawable.btn_save);
				holder.panicButton.setBackground( context.getResources().getDrawable(R.drawable.btn_save));
				holder.panicFollow.setVisibility(View.VISIBLE);
			}
		} else {
			holder.overImage.setVisibility(View.GONE);
			// startTime is read as epoch milliseconds and shown as hours and minutes in the device
			// time zone. It comes from the shared scheduleInfo, so every upcoming row shows the
			// same time.
			Date dt=new Date(scheduleInfo.startTime);
			SimpleDateFormat sdf= new SimpleDateFormat("HH:mm");
			holder.panicTime.setText(sdf.format(dt)+"准时开抢");
			holder.progressBar.setVisibility(View.GONE);
			holder.panicTime.setVisibility(View.VISIBLE);
			holder.panicPercent.setVisibility(View.GONE);
			holder.panicButton.setVisibility(View.GONE);
			holder.remindButton.setVisibility(View.VISIBLE);
			holder.panicFollow.setText(item.favoritesNum + "人已收藏");
			holder.panicFollow.setVisibility(View.VISIBLE);
		}
		holder.remindButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(position, v);
			}
		});
		holder.panicButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(position, v);
			}
		});
		// The collect label follows item.collection in both layouts, even when the button is
		// hidden.
		if(item.collection){
			holder.remindButton.setText("取消收藏");	
		}else{
			holder.remindButton.setText("收藏宝贝");			
		}
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context)
				.inflate(R.layout.item_ying_panic_buying, viewGroup, false));
		return holder;
	}

	class MyViewHolder extends RecyclerView.ViewHolder {

		LinearLayout rootLayout;
		ImageView productImage, overImage;
		TextView productName, salePrice, originalPrice, panicTime, panicPercent, remindButton, panicFollow, panicButton;
		ProgressBar progressBar;
		
		public MyViewHolder(View view) {
			// itemView 是根布局
			super(view);
			productImage = (ImageView) view.findViewById(R.id.iv_product);
			rootLayout = (LinearLayout) view.findViewById(R.id.root);
			panicTime =  view.findViewById(R.id.tv_panic_time);

			panicButton =  view.findViewById(R.id.tv_panic);
			remindButton  = view.findViewById(R.id.tv_remind);
			panicFollow = view.findViewById(R.id.tv_panic_follow);
			progressBar = view.findViewById(R.id.progressBar);
			panicPercent = view.findViewById(R.id.tv_panic_percent);

			salePrice = view.findViewById(R.id.tv_saleprice);
			originalPrice = view.findViewById(R.id.tv_price);
			productName = view.findViewById(R.id.tv_product_name);
			overImage =  view.findViewById(R.id.iv_panic_over);
		}
	}

}
