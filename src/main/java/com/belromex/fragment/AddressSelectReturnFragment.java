/*
 * Shows the user's saved delivery addresses in a list and hands the one the user picks back to the
 * hosting SecondActivity as a RESULT_OK intent, then goes back. The list is fetched through
 * UserManager.getAddress in initData, again on later resumes, on refresh and after the add-address
 * editor returns; every response replaces addressInfoList, data and the adapter contents. The
 * static clickId and defaultId drive each row's check mark and default label. inflaterView must
 * run first because it stores the activity that every callback uses for dialogs, results and
 * navigation.
 */
package com.belromex.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.activity.SecondActivity;
import com.belromex.data.AddressInfo;
import com.belromex.data.AddressInfoList;
import com.belromex.listener.FragmentCallBack;
import com.belromex.listener.OnClickListener;
import com.belromex.manager.UserManager;
import com.belromex.view.TitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshBase;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshListView;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * Registered as its own refresh listener in initWidget; the row click handler is set per row in
 * the adapter.
 */
public class AddressSelectReturnFragment extends SupportFragment implements
		PullToRefreshBase.OnRefreshListener<ListView>, Serializable,
		com.belromex.listener.OnClickListener {

	@BindView(id = R.id.list, click = false)
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Taken from getActivity() in inflaterView; the cast requires the host to be a SecondActivity.
	 */
	private SecondActivity activity;
	private ListView list_view;

	private KJAdapter<AddressInfo> adapter;
	/**
	 * Replaced by the response list on every successful load and then passed to adapter.refresh.
	 */
	private ArrayList<AddressInfo> data = new ArrayList<AddressInfo>();


	@BindView(id = R.id.address_select_title)
	private TitleBar address_select_title;
	private AlertDialog dialog;
	/**
	 * click=true routes taps on this layout to widgetClick.
	 */
	@BindView(id = com.quamevik.ymLifeStyle.R.id.layout_address_add,click=true)
	private LinearLayout layout_address_add;
	@BindView(id = com.belromex.inlife.R.id.shopping_root)
	private LinearLayout shopping_root;
	@BindView(id = com.quamevik.ymLifeStyle.R.id.empty_address_list_layout)
	private LinearLayout empty_address_list_layout;
	// 点选地址
	public static long clickId = -1;
	// 默认地址
	private long defaultId;
	/**
	 * Last successful response; row clicks index its addressInfos by adapter position.
	 */
	private AddressInfoList addressInfoList;
	/**
	 * Set by convert for the row matching clickId, by a row click, by the manage screen's result
	 * or by the editor callback; the Manage button checks it for null.
	 */
	private AddressInfo selectedAddressInfo;
	/**
	 * Read from the launching intent, default true; when true and nothing is chosen yet, the first
	 * load preselects the default address.
	 */
	private boolean isChooseAddress = true;
	
	/**
	 * Set true at the end of initData so the first onResume skips a second load; onResume then
	 * clears it, so each later resume reloads.
	 */
	private boolean init = false;

	/**
	 * Masks the middle four digits of an 11-character number, e.g. "12345678901" becomes
	 * "123****8901"; other lengths are returned unchanged.
	 */
	private String encodeMobile(String mobile){
		if(!mobile.isEmpty() && mobile.length() == 11){
			return new StringBuilder(mobile).replace(3, 7, "****").toString();
		}
		return mobile;
	}
	
	@Override
	protected View inflaterView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) {
		activity = (SecondActivity)getActivity();
		isChooseAddress = activity.getIntent().getBooleanExtra("isChooseAddress", true); 
		return View.inflate(getActivity(),
				R.layout.fragment_address_select_return, null);
	}

	@Override
	protected void initData() {
		super.initData();
		
		// Kept hidden until the first response arrives, and shown then whether or not the load
		// succeeded.
		shopping_root.setVisibility(View.INVISIBLE);
		list_view = pullToRefreshListView.getRefreshableView();
		address_select_title.setBarTitleText("选择收货地址");
		pullToRefreshListView.setEmptyView(empty_address_list_layout);
		address_select_title.setBarRightText("管理");
		address_select_title.setBarClickListener(new TitleBar.TitleBarClickListener() {
			
			@Override
			public void onRightImageClick(ImageView view) {
				// Opens the manage screen as SecondActivity type 8 with request code 1, which
				// onActivityResult matches; isChooseAddress tells it whether a row is currently
				// selected.
				Intent intent = new Intent(activity, SecondActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", 8);
				bundle.putInt("from_my", 2);
				if (selectedAddressInfo == null) {
					bundle.putBoolean("isChooseAddress", false);
				} else {
					bundle.putBoolean("isChooseAddress", true);
				}
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			}

			@Override
			public void onLeftImageClick(ImageView view) {
				fragmentBack(activity);
			}
		});

		// Binds one AddressInfo per row: masked mobile, joined address text, check mark and
		// default label.
		adapter = new KJAdapter<AddressInfo>(list_view, data, R.layout.item_address_select) {

			@Override
			public void refresh(Collection<AddressInfo> mDatas) {
				super.refresh(mDatas);
			}

			@Override
			public void convert(AdapterHolder holder, final AddressInfo item,
					boolean visible, final int position) {
				ImageView iv_select = holder.getView(R.id.iv_select);
				TextView tv_default = holder.getView(R.id.tv_deaflut);
				
				TextView tv_name = holder.getView(com.belromex.inlife.R.id.tv_name);
				TextView tv_mobile = holder.getView(R.id.mobile);
				TextView tv_address = holder.getView(com.quamevik.ymLifeStyle.R.id.tv_address);
				LinearLayout layout_item_address = holder.getView(R.id.layout_item_address);
				
				tv_name.setText(item.consignee);

				tv_mobile.setText(encodeMobile(item.mobile));

				tv_address.setText(item.province + " " + item.city + " " + item.area + " " + item.town + item.address);
				
				// Redraws re-record the checked item here, so selectedAddressInfo follows clickId
				// whenever the list is drawn.
				if (clickId == item.id) {
					selectedAddressInfo = item;
					iv_select.setVisibility(View.VISIBLE);
				} else {
					iv_select.setVisibility(View.INVISIBLE);
				}
				
				if (defaultId == item.id) {
					tv_default.setVisibility(View.VISIBLE);
				} else {
					tv_default.setVisibility(View.INVISIBLE);
				}
				
				// Picking a row saves its id as clickId, flags it isDefault when it is the default
				// address, returns it under "address" with isAddressEmpty false and leaves the
				// fragment.
				layout_item_address.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectedAddressInfo = addressInfoList.addressInfos.get(position);
						if (selectedAddressInfo.id == defaultId) {
							selectedAddressInfo.isDefault = true;
						}
						adapter.notifyDataSetChanged();
						clickId = selectedAddressInfo.id;
						Intent intent = new Intent();
						intent.putExtra("isAddressEmpty", false);
						intent.putExtra("address",selectedAddressInfo);
						activity.setResult(Activity.RESULT_OK, intent);
						fragmentBack(activity);
					}
				});
			
			}
		};
		pullToRefreshListView.setAdapter(adapter);
		

		// Loading dialog stays up until the callback dismisses it.
		activity.showCustomDialog(activity.getResources().getString(
				R.string.loading));
		UserManager.getInstance().getAddress(
				new HttpPostListener<AddressInfoList>() {

					@Override
					public void onResult(int errorCode,
							HttpResult<AddressInfoList> result) {
						activity.dismissCustomDialog();
						shopping_root.setVisibility(View.VISIBLE);
						pullToRefreshListView.onRefreshComplete();
						if (errorCode == 200) {
							addressInfoList = result.getData();
							data = result.getData().addressInfos;
							// clickId is static and outlives this fragment, so an earlier pick
							// wins; e.g. clickId -1 and defaultAddressId 42 makes clickId 42 and
							// checks that row.
							if (clickId == -1 && isChooseAddress) 
								clickId = result.getData().defaultAddressId;
							defaultId = result.getData().defaultAddressId;
							adapter.refresh(data);
						} else {
							// On any code other than 200 the server message is shown and the list
							// keeps its previous contents.
							ToastUtils.showMessage(activity, result.getMsg());
						}
					}
				});
		init = true;
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		// Pull gesture is turned off; the refresh listener is still registered.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		pullToRefreshListView.setOnRefreshListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			selectedAddressInfo = (AddressInfo) data.getSerializableExtra("address");
			boolean isAddressEmpty = data.getBooleanExtra("isAddressEmpty", false);
			Intent intent = new Intent();
			intent.putExtra("isAddressEmpty", isAddressEmpty);
			// No address back from the manage screen clears the selection by resetting clickId to
			// -1.
			if (selectedAddressInfo == null){
				clickId = -1;
				intent.putExtra("address22", new AddressInfo());
				activity.setResult(Activity.RESULT_OK, intent);
			}else {
				clickId = selectedAddressInfo.id;
				intent.putExtra("address",selectedAddressInfo);
				activity.setResult(Activity.RESULT_OK, intent);
			}
			// Redraw so the check mark moves to the new clickId.
			adapter.notifyDataSetChanged();
		}
	}

	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		UserManager.getInstance().getAddress(
				new HttpPostListener<AddressInfoList>() {

					@Override
					public void onResult(int errorCode,
							HttpResult<AddressInfoList> result) {
						pullToRefreshListView.onRefreshComplete();
						if (errorCode == 200) {
							addressInfoList = result.getData();
							data = result.getData().addressInfos;
							adapter.refresh(data);
							if ( data != null && data.size() == 0) {
								ToastUtils.showMessage(activity, "您还没有添加收货地址");
							}
						} else {
							ToastUtils.showMessage(activity, result.getMsg());
						}
					}
				});
	}
	 

	@Override
	public void onResume() {
		super.onResume();
		if (!init) {
			activity.showCustomDialog(activity.getResources().getString(
					R.string.loading));
			UserManager.getInstance().getAddress(
					new HttpPostListener<AddressInfoList>() {

						@Override
						public void onResult(int errorCode,
								HttpResult<AddressInfoList> result) {
							activity.dismissCustomDialog();
							pullToRefreshListView.onRefreshComplete();
							if (errorCode == 200) {
								addressInfoList = result.getData();
								data = result.getData().addressInfos;
								defaultId = result.getData().defaultAddressId;
								adapter.refresh(data);
							} else {
								ToastUtils.showMessage(activity,
										result.getMsg());
							}
						}
					});
		}
		init = false;
	}

	@Override
	public void onClick(int id, View obj) {
	}
	
	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case com.quamevik.ymLifeStyle.R.id.layout_address_add:
				AddressEditorFragment addressEditorFragment = new AddressEditorFragment();
				addressEditorFragment
						.setFragmentCallBack(new FragmentCallBack() {
							@Override
							public void onFragmentBack(Object obj) {
								AddressInfo addressInfo = (AddressInfo) obj;
								// A newly added address becomes the result only when nothing is
								// selected yet; the list is reloaded either way.
								if (clickId == -1 && addressInfo != null) {
									selectedAddressInfo = addressInfo;
									clickId = selectedAddressInfo.id;
									Intent intent = new Intent();
									intent.putExtra("address",selectedAddressInfo);
									activity.setResult(Activity.RESULT_OK, intent);
								}
								activity.showCustomDialog(activity.getResources().getString(R.string.loading));
								UserManager.getInstance().getAddress(new HttpPostListener<AddressInfoList>() {

									@Override
									public void onResult(int errorCode, HttpResult<AddressInfoList> result) {
										activity.dismissCustomDialog();
										pullToRefreshListView.onRefreshComplete();
										if (errorCode == 200) {
											addressInfoList = result.getData();
											data = result.getData().addressInfos;
											defaultId = result.getData().defaultAddressId;
											adapter.refresh(data);
										}else {
											ToastUtils.showMessage(activity, result.getMsg());
										}
									}
								});
							}
						});
				Bundle bundle = new Bundle();
				bundle.putInt("add", 1);
				addressEditorFragment.setArguments(bundle);
				activity.changeFragment(addressEditorFragment, true);
			break;
		}
	}
}
