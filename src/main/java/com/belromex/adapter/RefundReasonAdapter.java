/*
 * Lists refund reasons through KJAdapter and shows a check image on the row whose id matches
 * clickId. Tapping a reason's text stores that reason's id as clickId and forwards the position
 * and view to the listener. A tap does not redraw the list, so the check moves only when rows are
 * bound again, for example after refresh.
 */
package com.belromex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.belromex.R;
import com.belromex.data.RefundReason;
import com.belromex.listener.OnClickListener;

import java.util.Collection;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class RefundReasonAdapter  extends KJAdapter<RefundReason>{

	private OnClickListener listener;
	private Context context;
	/**
	 * Starts at -1 and is then replaced by the id passed to the constructor, which sets the row
	 * shown as selected at first.
	 */
	private Long clickId = Long.valueOf(-1);
	
	public RefundReasonAdapter(Long clickId,AbsListView view, 
			Collection<RefundReason> itemInfos,int ltId,
			OnClickListener listener) {
		super(view, itemInfos, ltId);
		this.clickId = clickId;
		context = view.getContext();
		this.listener=listener;
	}
	
	@Override 
    public void refresh(Collection<RefundReason> mDatas) { 
		super.refresh(mDatas);
	} 
	
	@Override
	public void convert(AdapterHolder holder, final RefundReason item, boolean isScrolling,final int position) {
		
		holder.setText(R.id.tv_reason, item.reason);
		ImageView imageView =holder.getView(R.id.iv_click);
		holder.getView(R.id.tv_reason).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Updating clickId here lets the next binding pass move the check mark to this
				// reason.
				clickId = item.id;
				listener.onClick(position,v);
			}
		});
		if(clickId == item.id){
			imageView.setVisibility(View.VISIBLE);
		}else{
			imageView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		
	}

}
