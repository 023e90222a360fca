/*
 * Renders refund log entries as cards. Each entry's key and value pairs are joined into one HTML
 * string for typeText, and an image entry becomes a nested five-column grid of RefundItemAdapter
 * thumbnails. Tapping a thumbnail opens ImagesActivity with screen-sized URLs for all of that
 * entry's images and the index that was tapped. Entry types strictly between 1000 and 2000 get a
 * blue background and plain values; other types get a different background and values wrapped in a
 * colored font tag.
 */
package com.belromex.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belromex.R;
import com.belromex.activity.ImagesActivity;
import com.belromex.app.UrlConstants;
import com.belromex.bean.RefundContentInfo;
import com.belromex.bean.RefundLogJsonInfo;
import com.belromex.tools.ALiYunUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.kymjs.kjframe.utils.DensityUtils;

/**
 * 
 * 退货详情
 *
 */
public class ReturnDetailAdapter extends RecyclerView.Adapter<ReturnDetailAdapter.MyViewHolder>{

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<RefundLogJsonInfo> list ;
	
	public ReturnDetailAdapter(Context context,ArrayList<RefundLogJsonInfo> list ){
		this.context = context;
		this.list = list ;
		// A null list becomes an empty one so getItemCount and binding never dereference null.
		if(list == null){
			this.list = new ArrayList<RefundLogJsonInfo>();
		}
		inflater = LayoutInflater.from(context);
	}

	/**
	 * @description：将long型时间转换为"MM.dd HH:mm"格式的字符串
	 * @param time
	 * @return 格式化后的时间字符串
	 */
	public static String getDateTimeFromMillisecond(Long time) {
		// Formats in the device's default time zone and locale; a null time throws when it is
		// unboxed to build the Date.
		return new SimpleDateFormat("MM.dd HH:mm").format(new Date(time));
	}
	
	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, int position) {
		RefundLogJsonInfo itemInfo = list.get(position);
		// refundContentInfos must be non-null, since size is called on it directly.
		int size = itemInfo.refundContentInfos.size();
		String contentInfo = "";
		String[] refundArr = null ;
		for(int i = 0 ;i < size; i ++){
			RefundContentInfo cif = itemInfo.refundContentInfos.get(i);
			boolean isImg = cif.isImage;

			// Every pair except the last ends with a line break, so "a: 1" and "b: 2" render as
			// "a: 1<br/>b: 2" with no trailing break.
			if((i+1)==size  ){
				if(isImg){
					// An image entry adds only its key to the text, and its comma-separated value
					// becomes the thumbnail list, so "x.jpg,y.jpg" gives two thumbnails. If
					// several entries are images, the last one decides refundArr.
					refundArr = cif.value.split(",");
					contentInfo += cif.key + ": ";
				}else if(itemInfo.type >1000 && itemInfo.type < 2000){
					contentInfo += cif.key + ": "+ cif.value;
				}else{
					contentInfo += cif.key + ": <font color="+context.getResources().getColor(R.color.text_3a)+">"+ cif.value +"</font>";
				}
			}else{
				if(isImg){
					refundArr = cif.value.split(",");
					contentInfo += cif.key + ": <br/>";
				}else if(itemInfo.type >1000 && itemInfo.type < 2000){
					contentInfo += cif.key + ": "+ cif.value+"<br/>";
				}else{
					contentInfo += cif.key + ": <font color="+context.getResources().getColor(R.color.text_3a)+">"+ cif.value +"</font><br/>";
				}
			}
		}
        if(refundArr != null){
        	holder.refundRecycler.setVisibility(View.VISIBLE);
        	// Each binding creates a new layout manager and adapter, because a recycled holder may
        	// still hold the grid of another entry.
        	GridLayoutManager layoutManager=new GridLayoutManager(context,5);//创建布局管理
            holder.refundRecycler.setLayoutManager(layoutManager);
            RefundItemAdapter adapter = null;
        	adapter = new RefundItemAdapter(context,refundArr);
        	holder.refundRecycler.setAdapter(adapter);
        	adapter.notifyDataSetChanged();
        	
			// Built in the same order as refundArr, so the position reported by a thumbnail click
			// selects the matching full-size URL. Each URL is sized to the screen width and
			// height.
			final ArrayList<String> imageUrls = new ArrayList<String>();
			for (int i = 0; i < refundArr.length; i++) {
				imageUrls.add(ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead()+refundArr[i],
						DensityUtils.getScreenW(context),DensityUtils.getScreenH(context)));
			}
        	adapter.setOnItemClickLitener(new RefundItemAdapter.OnItemClickLitener() {
    			@Override
    			public void onItemClick(View view, int position) {
					Intent intent = new Intent(context, ImagesActivity.class);
    				intent.putExtra("urls", imageUrls);
    				intent.putExtra("currentItem", position);
    				context.startActivity(intent);
    			}
    		});
        }else{
        	holder.refundRecycler.setVisibility(View.GONE);
        }
		holder.titleText.setText(itemInfo.title);
		holder.typeText.setText(Html.fromHtml(contentInfo));
		holder.timeText.setText(getDateTimeFromMillisecond(itemInfo.time));
		// The two branches differ only in background drawable; the text and line colors are the
		// same in both.
		if(itemInfo.type >1000 && itemInfo.type < 2000){
			holder.background.setBackgroundResource(R.drawable.return_item_bg_blue);
			holder.titleText.setTextColor(context.getResources().getColor(R.color.text_3a));
			holder.typeText.setTextColor(context.getResources().getColor(R.color.text_75));
			holder.itemLine.setBackgroundColor(context.getResources().getColor(R.color.white));
		}else{
			holder.background.setBackgroundResource(R.drawable.shap_corner_return);
			holder.titleText.setTextColor(context.getResources().getColor(R.color.text_3a));
			holder.typeText.setTextColor(context.getResources().getColor(R.color.text_75));
			holder.itemLine.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
	}
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new MyViewHolder(inflater.inflate(R.layout.activity_return_item, viewGroup, false));
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		
		TextView titleText,typeText,timeText;
		LinearLayout background;
		View itemLine;
		RecyclerView refundRecycler;

		public MyViewHolder(View view) {
			// itemView 是根布局
			super(view);
			typeText = (TextView) view.findViewById(R.id.tv_type);
			titleText = (TextView) view.findViewById(R.id.tv_item_title);
			timeText = (TextView) view.findViewById(R.id.return_item_time);
			background = (LinearLayout) view.findViewById(R.id.ll_item_background);
			itemLine = view.findViewById(R.id.view_item);
			refundRecycler=view.findViewById(R.id.refund_recycler);
		}
	}

}
