/*
 * Lets the user confirm receipt of items in an order, identified by the serial number passed in
 * the intent. It loads the order's parcels, shows them as groups in an expandable list with every
 * valid item pre-checked, and keeps the select-all box in step with the item checks. After a
 * confirmation dialog it posts the checked item ids. mData holds the last response and drives all
 * selection logic, while infos is the list the adapter shows.
 */
package com.belromex.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quamevik.ymLifeStyle.R;
import com.belromex.adapter.ConfirmOrderAdapter;
import com.belromex.data.ConfirmOrderInfo;
import com.belromex.data.ParcelsInfo;
import com.belromex.listener.AfterSelectedListener;
import com.belromex.manager.ShopManager;
import com.belromex.view.TitleBar;
import com.belromex.widget.CustomDialogView;

import java.util.ArrayList;

import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.NetWorkUtils;

/**
 * 确认收货
 */
public class ConfirmOrderActivity extends SwipeBackActivity {
	@BindView(id = R.id.layout_empty)
	private LinearLayout empty_layout;// 无网络时显示
	private ConfirmOrderAdapter adapter;
	/**
	 * Replaced on each successful load; every selection loop reads this, not infos, so only valid
	 * parcels are counted or submitted.
	 */
	private ConfirmOrderInfo mData = new ConfirmOrderInfo();
	/**
	 * The same instance is given to the adapter and cleared and refilled in place on each load.
	 */
	private ArrayList<ParcelsInfo> infos = new ArrayList<>();
	@BindView(id = com.belromex.R.id.confirm_order_title)
	private TitleBar confirm_order_title;
	@BindView(id = com.belromex.R.id.list)
	private ExpandableListView pullToRefreshListView;
	@BindView(id = R.id.cbx_all, click = true)
	private CheckBox cbx_all;
	@BindView(id = R.id.tv_operate, click = true)
	private TextView tv_operate;

	@Override
	public void setRootView() {
		setContentView(com.belromex.R.layout.activity_confirm_order);
	}

	/**
	 * Called only after the adapter is refreshed, so each group index exists; keeps every parcel's
	 * items visible without tapping.
	 */
	private void expandAllGroup() {
		for (int i = 0; i < infos.size(); i++) {
			pullToRefreshListView.expandGroup(i);
		}
	}

	private void getHttpData() {
		String sn = getIntent().getStringExtra("serialNumber");
		// The loading dialog is dismissed on any response code, before the code is checked.
		showCustomDialog(getResources().getString(com.belromex.R.string.loading));
		ShopManager.getInstance().confirmOder(sn, new HttpPostListener() {
			@Override
			public void onResult(int code, HttpResult result) {
				dismissCustomDialog();
				if (code == 200) {
					if (infos != null) {
						// Clearing first stops groups from piling up when the list is reloaded, as
						// after the status-changed dialog.
						infos.clear();
					}
					mData = new ConfirmOrderInfo().create(result.getJsonData());
					// Every valid item starts checked; e.g. parcels of 2 and 3 items give 5
					// checked items and a checked select-all box.
					if (mData.parcelsInfos.size() > 0) {
						for (int i = 0; i < mData.parcelsInfos.size(); i++) {
							for (int j = 0; j < mData.parcelsInfos.get(i).parcelInfos.size(); j++) {
								mData.parcelsInfos.get(i).parcelInfos.get(j).isChecked = true;
							}
						}
						cbx_all.setChecked(true);
						cbx_all.setClickable(true);
						tv_operate.setClickable(true);
					} else {
						cbx_all.setChecked(false);
						cbx_all.setClickable(false);
						tv_operate.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), com.belromex.R.color.graybtn));
						tv_operate.setClickable(false);
					}
					infos.addAll(mData.parcelsInfos);
					// Invalid items are wrapped in one extra group flagged isInvalid and appended
					// last; it is not in mData.parcelsInfos, so it is never selectable in bulk or
					// submitted.
					if (mData.invalid != null && mData.invalid.size() > 0) {
						ParcelsInfo p = new ParcelsInfo();
						p.isInvalid = true;
						p.parcelInfos.addAll(mData.invalid);
						infos.add(p);
					}
					// A 200 reply may still report failure; its message is shown but whatever list
					// was parsed is still displayed.
					if (!mData.success) {
						ToastUtils.showMessage(getApplicationContext(), mData.msg);
					}
					adapter.setList(infos);
					adapter.notifyDataSetChanged();
					expandAllGroup();
				} else {
					ToastUtils.showMessage(getApplicationContext(), "请求失败");
				}
			}
		});
	}

	@Override
	public void initData() {
		super.initData();
		confirm_order_title.setBarTitleText("确认收货");
		confirm_order_title.setBarClickListener(new TitleBar.TitleBarClickListener() {
			@Override
			public void onLeftImageClick(ImageView view) {
				finish();
			}
		});
		pullToRefreshListView.setGroupIndicator(null);
		// Recounts all valid items on each change; e.g. 4 of 5 checked unchecks select-all, and
		// with 0 items 0 equals 0 so it stays checked.
		adapter = new ConfirmOrderAdapter(this, infos, new AfterSelectedListener() {
			@Override
			public void onSelectionChanged(int position) {
				int count = 0;
				int selectedCount = 0;
				for (int i = 0; i < mData.parcelsInfos.size(); i++) {
					for (int j = 0; j < mData.parcelsInfos.get(i).parcelInfos.size(); j++) {
						count++;
						if (mData.parcelsInfos.get(i).parcelInfos.get(j).isChecked) {
							selectedCount++;
						}
					}
				}
				if (count == selectedCount) {
					cbx_all.setChecked(true);
				} else {
					cbx_all.setChecked(false);
				}
			}
		});
		pullToRefreshListView.setAdapter(adapter);
		// Runs after the adapter is attached, so the response has a list to fill.
		getNetWork();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		// The CheckBox has already toggled when the click arrives, so isChecked() is its new
		// state, copied to every valid item.
		case R.id.cbx_all:
			for (int i = 0; i < mData.parcelsInfos.size(); i++) {
				for (int j = 0; j < mData.parcelsInfos.get(i).parcelInfos.size(); j++) {
					mData.parcelsInfos.get(i).parcelInfos.get(j).isChecked = ((CheckBox) v).isChecked();
				}
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.tv_operate:
			// Builds ids with a trailing comma, e.g. items 11 and 12 give "11,12,"; an empty
			// builder means nothing is checked.
			final StringBuilder sb = new StringBuilder();
			for (int i = 0; i < mData.parcelsInfos.size(); i++) {
				for (int j = 0; j < mData.parcelsInfos.get(i).parcelInfos.size(); j++) {
					if (mData.parcelsInfos.get(i).parcelInfos.get(j).isChecked) {
						sb.append("" + mData.parcelsInfos.get(i).parcelInfos.get(j).orderItemId);
						sb.append(",");
					}
				}
			}
			if (sb.length() > 0) {
				dialog("确认收货", "确认您已经收到货", sb);
			} else {
				ToastUtils.showMessage(getApplicationContext(), "请选择至少一件商品");
			}
			break;
		}
	}

	private void getNetWork() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			empty_layout.setVisibility(View.GONE);
			getHttpData();
		} else {
			ToastUtils.showMessage(this, "网络出错");
			empty_layout.setVisibility(View.VISIBLE);
		}
	}

	private void setConfirmOrder(StringBuilder sb) {
		// Drops the trailing comma; relies on sb being non-empty, which the submit branch ensures
		// before opening the dialog.
		sb.deleteCharAt(sb.length() - 1);
		ShopManager.getInstance().confirmOrderItem(mData.serialNumber, sb.toString(), new HttpPostListener() {
			@Override
			public void onResult(int code, HttpResult result) {
				if (code == 200) {
					if (result.getJsonData().optBoolean("success")) {
						ToastUtils.showMessage(getApplicationContext(), "已确认收货");
						finish();
					} else {
						// The server rejected the set because some statuses changed; the dialog's
						// OK reloads the list.
						customDialog("提示", "有商品状态发生变化,请重新提交");
					}
				}
			}
		});
	}

	/**
	 * One-button notice whose OK re-runs the network check and reload, refreshing items and their
	 * checks.
	 */
	public void customDialog(String title, String msg) {
		CustomDialogView dialog = new CustomDialogView(this);
		dialog.setTitle(title);
		dialog.setMessgae(msg);
		dialog.setOkStr("确定");
		dialog.setDialogClickCallBack(new CustomDialogView.DialogClickCallBack() {
			@Override
			public void ok(View v) {
				getNetWork();
			}
			@Override
			public void cancel(View v) {
			}
		});
		dialog.showDialogCustom();
	}

	/**
	 * Holds the id list until OK submits it; cancel leaves the selection as it was.
	 */
	public void dialog(String title, String message, final StringBuilder sb) {
		CustomDialogView dialog = new CustomDialogView(this);
		dialog.setTitle(title);
		dialog.setMessgae(message);
		dialog.setOkStr("确定");
		dialog.setCancelStr("取消");
		dialog.setDialogClickCallBack(new CustomDialogView.DialogClickCallBack() {
			@Override
			public void ok(View v) {
				setConfirmOrder(sb);
			}
			@Override
			public void cancel(View v) {
			}
		});
		dialog.show(false);
	}
}
