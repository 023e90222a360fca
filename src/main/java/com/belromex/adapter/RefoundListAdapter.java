/*
 * Lists refund disputes in a ListView, one row per RefundListItemInfo, showing the dispute number,
 * item name, total, quantity, image, SKU parts and a colored status. Inflated rows are reused
 * through a ViewHolder stored as the view's tag. Tapping a row opens ReturnDetailActivity with
 * that dispute number. New data arrives through notifyDataSetChanged(ArrayList), which refills the
 * held list in place.
 */
package com.belromex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belromex.R;
import com.belromex.activity.ReturnDetailActivity;
import com.belromex.app.UrlConstants;
import com.belromex.data.RefundListItemInfo;

import java.util.ArrayList;

import org.kymjs.kjframe.tools.ToolImage;
import org.kymjs.kjframe.utils.StringUtils;

public class RefoundListAdapter extends BaseAdapter {

	
	/**
	 * Held by reference, and getCount calls size on it directly, so the constructor needs a
	 * non-null list.
	 */
	private ArrayList<RefundListItemInfo> list = null;
	
	private Context context;
	
	public  RefoundListAdapter (Context context,ArrayList<RefundListItemInfo> itemInfo){
		this.context = context;
		this.list = itemInfo;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		
		// The view lookups run only when a new row is inflated; a reused row takes its cached
		// holder from the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_refound_list, viewGroup,false);
			holder = new ViewHolder();
			holder.itemName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.orderNo = (TextView) convertView.findViewById(R.id.tv_order);
			holder.statusText = (TextView) convertView.findViewById(R.id.tv_status);
			holder.skuText = (TextView) convertView.findViewById(R.id.tv_sku);
			holder.skuCmText = (TextView) convertView.findViewById(R.id.tv_sku_CM);
			holder.numsText = (TextView) convertView.findViewById(R.id.tv_nums);
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
			holder.itemIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.rootLayout= (LinearLayout) convertView.findViewById(R.id.ll_root);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// All binding, including the click handler, runs only when the row has a disputeItem.
		if(list.get(position).disputeItem != null){
			holder.orderNo.setText(list.get(position).disputeItem.disputeNo);
			holder.itemName.setText(list.get(position).disputeItem.itemName);
			holder.priceText.setText("¥ "+ StringUtils.formatPrice(list.get(position).disputeItem.total));
			holder.numsText.setText(list.get(position).disputeItem.number +"件");
			ToolImage.getImageLoader().displayImage(UrlConstants.getImageUrlRead() + list.get(position).disputeItem.itemImageUrl, holder.itemIcon);
			String interval = list.get(position).disputeItem.itemSku;
			if(interval != null){
				// itemSku is split on semicolons: "Red;XL" shows "Red" and "XL" in the two views,
				// while "Red" alone fills the first view and hides the second. Parts after the
				// second are not shown.
				String sku[] = interval.split(";");
				if(sku.length > 1){
					holder.skuText.setVisibility(View.VISIBLE);
					holder.skuCmText.setVisibility(View.VISIBLE);
					holder.skuText.setText(sku[0]);
					holder.skuCmText.setText(sku[1]);
				}else{
					holder.skuText.setText(sku[0]);
					holder.skuCmText.setVisibility(View.GONE);
				}
				
				// The two fixed status names get the text_3a and text_9e colors. Any other status,
				// including null, is shown in red because equals on a literal returns false for
				// null.
				if("退款完成".equals(list.get(position).statusName)){
					holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.text_3a));
					holder.statusText.setText(list.get(position).statusName);
				}else if("退款关闭".equals(list.get(position).statusName)){
					holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.text_9e));
					holder.statusText.setText(list.get(position).statusName);
				}else{
					holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.red));
					holder.statusText.setText(list.get(position).statusName);
				}
			}
				
			// The listener reads the list when clicked, not when bound, so it uses whatever the
			// list holds at that position at click time.
			holder.rootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ReturnDetailActivity.class);
					intent.putExtra("disputeNo", list.get(position).disputeItem.disputeNo);
					context.startActivity(intent);
				}
			});
		}
		
		return convertView;
	}

	
	/**
	 * Clears and refills the same list object, so anyone holding a reference to it sees the new
	 * content. A null argument leaves the data unchanged but still notifies.
	 */
	public void notifyDataSetChanged(ArrayList<RefundListItemInfo> data) {
		if (data != null) {
			list.clear();
			list.addAll(data);
		}
		notifyDataSetChanged();
	}
	
	private class ViewHolder{
		LinearLayout rootLayout;
		TextView itemName,orderNo,statusText,skuText,skuCmText,numsText,priceText;
		ImageView itemIcon;
	}
	
}
