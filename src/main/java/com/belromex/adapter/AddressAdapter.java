/*
 * Binds delivery addresses into list rows in one of two modes chosen by needHide. With needHide 1,
 * each row shows a radio button tied to defaultId, and tapping it makes that row the default
 * before the listener is told. In the other mode the radio button is read-only, and a tick marks
 * the row whose id was tapped last. Edit, delete and row taps are passed to the listener with the
 * row position and the tapped view.
 */
package com.belromex.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belromex.data.AddressInfo;
import com.belromex.inlife.R;
import com.belromex.listener.OnClickListener;

import java.util.Collection;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class AddressAdapter extends KJAdapter<AddressInfo> {
	/**
	 * This field is static, so the last tapped address id is shared by every instance and survives
	 * recreating the adapter. Row taps set it, and the non-manage mode reads it.
	 */
	private static long clickPostionID;
	private Context context;
	private OnClickListener listener;
	private int needHide;//1 显示 0 隐藏
	
	/**
	 * Id of the address shown as default. The radio tap and setDefaultId update it, and each row
	 * compares its id with it on every bind.
	 */
	private long defaultId;

	public AddressAdapter(AbsListView view, Collection<AddressInfo> mDatas,
						  int itemLayoutId, OnClickListener listener, int needHide,long defaultId) {
		super(view, mDatas, itemLayoutId);
		context = view.getContext();
		this.listener=listener;
		this.needHide=needHide;
		this.defaultId=defaultId;
	}

	public void setDefaultId(long defaultId) {
		this.defaultId = defaultId;
	}

	@Override
	public void convert(AdapterHolder holder, AddressInfo item, boolean isScrolling,final int position) {
		final AddressInfo info = item;
		holder.setText(R.id.tv_name, info.consignee);
		final ImageView ivSelect = holder.getView(com.belromex.R.id.iv_select);
		final RadioButton rbCheck= holder.getView(com.belromex.R.id.rb_check);
		final TextView tvDefaultAddress=holder.getView(com.belromex.R.id.tv_default_address);
		Log.e("Tag", position+""+info.isChecked);
		// The null check comes first because comparing a null boxed id with a long would throw on
		// unboxing. In manage mode the checked flag of every other row is cleared.
		if(info.id!=null && info.id == defaultId){
			// isChecked is written into the AddressInfo item itself, so the flag stays with the
			// data across rebinds. In non-manage mode a row that does not match keeps its previous
			// flag.
			info.isChecked=true;
		}else if(needHide==1){
			info.isChecked=false;
		}
		if(needHide==1){
			tvDefaultAddress.setText("默认地址");
			rbCheck.setVisibility(View.VISIBLE);
			rbCheck.setClickable(true);
			tvDefaultAddress.setVisibility(View.VISIBLE);

			rbCheck.setChecked(info.isChecked);
			rbCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// defaultId changes before the listener runs, so the next rebind checks this
					// row and clears all the others.
					defaultId = info.id;
					listener.onClick(position,rbCheck);
				}
			});

		}else {
			if (info.id != null && info.id == clickPostionID){
				ivSelect.setVisibility(View.VISIBLE);
			}else{
				ivSelect.setVisibility(View.GONE);
			}
			rbCheck.setChecked(info.isChecked);
			rbCheck.setClickable(false);
			tvDefaultAddress.setText("默认地址");
		}
		holder.setText(com.belromex.R.id.mobile, encodeMobile(info.mobile));
		// The address parts are joined with no separators, in the order province, city, area,
		// town, street.
		holder.setText(com.quamevik.ymLifeStyle.R.id.tv_address, info.province + info.city
				+ info.area +info.town+ info.address);
		final TextView btnEdit = holder.getView(com.belromex.R.id.btn_edit);
		btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onClick(position, btnEdit);
				}
			}
		});

		final TextView btnDel = holder.getView(com.belromex.R.id.btn_del);
		btnDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onClick(position, btnDel);
				}
			}
		});

		final LinearLayout layoutItemAddress = holder.getView(com.belromex.R.id.layout_item_address);
		layoutItemAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
					// The tapped id is stored only when a listener exists.
					clickPostionID = info.id;
					listener.onClick(position, layoutItemAddress);
				}
			}
		});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	private String encodeMobile(String mobile) {
		// Only numbers exactly 11 characters long are masked; any other value comes back
		// unchanged.
		if (mobile.isEmpty() || mobile.length() != 11) {
			return mobile;
		}

		StringBuilder result = new StringBuilder(mobile);

		// Replaces characters 3 to 6 with four asterisks, so 12345678901 becomes 123****8901.
		return result.replace(3, 7, "****").toString();
	}

	@Override
	public void refresh(Collection<AddressInfo> listDate) {
		super.refresh(listDate);
	}

}
