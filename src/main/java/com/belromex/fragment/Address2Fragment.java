/*
 * Shows the user's shipping addresses fetched through UserManager and lets the user pick, edit,
 * make default or delete one. inflaterView must run first: it casts the host to SecondActivity and
 * reads the from_my extra that later decides whether a row tap selects an address. initData then
 * binds the title bar, back and retry controls and issues the first list request. Each successful
 * load replaces the shared data list, addressInfoList and adapter, which onClick, the delete
 * dialog and onRefresh all read by row position. A selection goes to the optional FragmentCallBack
 * before the fragment backs out, and deletions report to the host through setResult.
 */
package com.belromex.fragment;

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

import com.quamevik.ymLifeStyle.R;
import com.belromex.activity.AddressEditorActivity;
import com.belromex.activity.PlusAddressActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.adapter.AddressAdapter;
import com.belromex.data.AddressInfo;
import com.belromex.data.AddressInfoList;
import com.belromex.data.ResultDate;
import com.belromex.inlife.model.AddressListInfo;
import com.belromex.tools.GsonUtil;
import com.belromex.listener.FragmentCallBack;
import com.belromex.listener.OnClickListener;
import com.belromex.manager.UserManager;
import com.belromex.view.TitleBar;
import com.belromex.widget.CustomDialogView;

import java.io.Serializable;
import java.util.ArrayList;

import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshBase;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshListView;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.NetWorkUtils;

/**
 * 管理收货地址
 * 
 */

public class Address2Fragment extends SupportFragment implements
		PullToRefreshBase.OnRefreshListener<ListView>, Serializable, OnClickListener {
	@BindView(id = com.belromex.R.id.lly_root , click = false)
	private LinearLayout lly_root;
	@BindView(id = com.belromex.R.id.list)
	private PullToRefreshListView pullToRefreshListView;
	@BindView(id = R.id.empty_title)
	private TitleBar empty_title;
	@BindView(id = R.id.ivBack, click = false)
	private ImageView ivBack;
	@BindView(id = R.id.layout_address_add, click = true)
	private LinearLayout layout_address_add;
	// 空列表
	@BindView(id = R.id.empty_address_list_layout)
	private LinearLayout empty_address_list_layout;

	@BindView(id = R.id.layout_empty)//同意空布局
	private LinearLayout layout_empty;
	
	private AlertDialog dialog;
	private ArrayList<AddressInfo> data = new ArrayList<AddressInfo>();
	private ListView list_view;
	private AddressAdapter adapter;
	private AddressInfoList addressInfoList;
	private AddressInfo selectedAddressInfo;
	private SecondActivity activity;
	/**
	 * Copied from the from_my extra and compared against SEE in onClick: a value of 1 makes row
	 * taps do nothing, while 0 or SELECT lets them pick an address.
	 */
	private int needHide = 0;
	public final static int SELECT = 2;
	public final static int SEE = 1;
	private boolean isChooseAddress = true;// 是否为收货选择地址。true：收货选择；false：用户中心地址列表
	@BindView(id = R.id.iv_prompt)
	private ImageView iv_prompt;
	@BindView(id = com.belromex.inlife.R.id.tv_prompt)
	private TextView tv_prompt;
	@BindView(id = R.id.tv_refresh, click = true)
	private TextView tv_refresh;
	
	/**
	 * Optional receiver of the chosen address; when it is null, a row tap still closes the
	 * fragment but reports no choice.
	 */
	private FragmentCallBack fragmentCallBack;

	public void setFragmentCallBack(FragmentCallBack fragmentCallBack) {
		this.fragmentCallBack = fragmentCallBack;
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = (SecondActivity) getActivity();
		// Bundle.getInt yields 0 when from_my is absent, and 0 counts as selectable because it
		// differs from SEE.
		needHide = activity.getIntent().getExtras().getInt("from_my");
		isChooseAddress = activity.getIntent().getBooleanExtra(
				"isChooseAddress", true);
		return View.inflate(getActivity(), com.belromex.R.layout.fragment_address_select2,
				null);
	}

	@Override
	protected void initData() {
		super.initData();
		// The content stays hidden until the first load returns, whatever its result code; only
		// the initial request in this method shows it again.
		lly_root.setVisibility(View.INVISIBLE);
		list_view = pullToRefreshListView.getRefreshableView();
		pullToRefreshListView.setEmptyView(empty_address_list_layout);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				fragmentBack(activity);

			}
		});
		// With a connection the empty panel is hidden at once; without one it stays up, showing
		// the no-network text, retry link and failure image set just below.
		if (NetWorkUtils.isNetworkAvailable(activity)) {
			layout_empty.setVisibility(View.GONE);
		}
		// 没网络情况下
		tv_prompt.setText(activity.getResources().getString(com.belromex.R.string.no_network_loading));
		tv_refresh.setVisibility(View.VISIBLE);
		iv_prompt.setImageResource(com.belromex.R.mipmap.empty_loading_fail);
		// 初始化数据
		empty_title.setVisibility(View.VISIBLE);
		empty_title.setBarTitleText("管理收货地址");
		empty_title.setBarClickListener(new TitleBar.TitleBarClickListener() {

			@Override
			public void onLeftImageClick(ImageView leftImg) {
				fragmentBack(activity);

			}
		});
		// 点击加载
		tv_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				activity.showCustomDialog(activity.getResources().getString(
						com.belromex.R.string.loading));
				// Retry repeats the initial load with the same handling, except that it leaves
				// lly_root's visibility untouched.
				UserManager.getInstance().getAddress(
						new HttpPostListener<AddressInfoList>() {

							@Override
							public void onResult(int result_code,
									HttpResult<AddressInfoList> result) {
								activity.dismissCustomDialog();
								pullToRefreshListView.onRefreshComplete();

								if (result_code == 200) {
									addressInfoList = result.getData();
									// Both data and addressInfoList now point at the server's new
									// list, so later position lookups in onClick and the delete
									// dialog index into this response.
									data = result.getData().addressInfos;
									// A fresh adapter is built on every successful load from the
									// list view, the rows, the row layout, this fragment as click
									// listener, the value 1 and the server's default address id.
									adapter = new AddressAdapter(
											pullToRefreshListView
													.getRefreshableView(),
											data, com.belromex.R.layout.item_address2,
											Address2Fragment.this, 1, result
													.getData().defaultAddressId);
									pullToRefreshListView.setAdapter(adapter);
									// Empty lists are shown through the list's empty view set in
									// initData. This branch clears the no-network panel for any
									// successful result, empty or not.
									if (data != null) {
										layout_empty.setVisibility(View.GONE);
										// 空图显示
										tv_prompt.setText("您还没有添加收货地址");

										iv_prompt
												.setImageResource(com.belromex.R.mipmap.empty_address2);
									}
								} else {
									ToastUtils.showMessage(activity,
											result.getMsg());

								}

							}

						});
			}
		});

		activity.showCustomDialog(activity.getResources().getString(
				com.belromex.R.string.loading));
		UserManager.getInstance().getAddress(
				new HttpPostListener<AddressInfoList>() {

					@Override
					public void onResult(int result_code,
							HttpResult<AddressInfoList> result) {

						activity.dismissCustomDialog();
						pullToRefreshListView.onRefreshComplete();
               lly_root.setVisibility(View.VISIBLE);
						if (result_code == 200) {
							addressInfoList = result.getData();
							data = result.getData().addressInfos;
							adapter = new AddressAdapter(
									pullToRefreshListView.getRefreshableView(),
									data, com.belromex.R.layout.item_address2,
									Address2Fragment.this, 1, result.getData()
											.defaultAddressId);
							pullToRefreshListView.setAdapter(adapter);

							// Unlike the retry path, the panel is cleared only for a non-empty
							// list; an empty one leaves the panel as the network check left it,
							// while the list's own empty view covers the no-address case.
							if (data != null && data.size() > 0) {
								layout_empty.setVisibility(View.GONE);
								// 空图显示
								tv_prompt.setText("您还没有添加收货地址");

								iv_prompt
										.setImageResource(com.belromex.R.mipmap.empty_address2);
							}
						} else {
							ToastUtils.showMessage(activity, result.getMsg());

						}
					}

				});
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		// Pulling is disabled, so onRefresh runs only if something else triggers it. It also needs
		// adapter to exist already, because it calls refresh rather than building one.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
	
		pullToRefreshListView.setOnRefreshListener(this);
	}

	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.layout_address_add:
			Intent intent = new Intent(activity, PlusAddressActivity.class);
			activity.startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(final int position, View v) {
		switch (v.getId()) {

		case com.belromex.R.id.layout_item_address:
			// Example: when the fragment is opened with from_my=1, a row tap is ignored; with
			// from_my=2, the tapped address is stored, passed to the callback and the fragment
			// closes.
			if (needHide != Address2Fragment.SEE) {
				// addressInfoList.addressInfos is the same list object that data holds after a
				// load, so deletions made through data show up here too.
				selectedAddressInfo = addressInfoList.addressInfos
						.get(position);
				adapter.notifyDataSetChanged();
				
				if (fragmentCallBack != null) {
					fragmentCallBack.onFragmentBack(selectedAddressInfo);
				}
				fragmentBack(activity);
			}
			break;
		case com.belromex.R.id.btn_edit:
			Intent i = new Intent(activity, AddressEditorActivity.class);
			// The stored AddressInfo is converted to AddressListInfo.AddressListModel by writing
			// it to JSON and parsing that text back as the other class, so values carry over
			// wherever the two classes share JSON field names.
			i.putExtra("addressObject", GsonUtil.parseJsonWithGson(GsonUtil.beanToJson(data.get(position)), AddressListInfo.AddressListModel.class));
			i.putExtra("is", "addressManger");
			activity.startActivity(i);
			break;
		// The checked flags change only after the server accepts the new default, so a failed call
		// leaves the list as it was.
		case com.belromex.R.id.rb_check:
			activity.showCustomDialog(activity.getResources().getString(
					com.belromex.R.string.loading));
			UserManager.getInstance().setDefaultAddress(
					data.get(position).id + "", new HttpPostListener() {
						public void onResult(int result_code, HttpResult result) {
							activity.dismissCustomDialog();
							if (result_code == 200) {
								int size = data.size();
								// Clears every row's flag and then sets only the tapped one; for
								// example, with three rows and position 1 the flags become false,
								// true, false.
								for (int i = 0; i < size; i++) {
									data.get(i).isChecked = false;
									if (i == position) {
										data.get(i).isChecked = true;
									}
								}
								// The adapter refresh is posted to the list view's message queue,
								// so it runs on the UI thread after this callback returns.
								list_view.post(new Runnable() {
									@Override
									public void run() {
										adapter.refresh(data);
									}
								});
								ToastUtils.showMessage(activity, "设置成功");
							} else {
								ToastUtils.showMessage(activity, "设置失败");
							}

						}
					});

			break;

		case com.belromex.R.id.btn_del:
			// The connection is checked before the confirmation dialog is built, so an offline
			// user gets a toast instead of a dialog.
			if (NetWorkUtils.isNetworkAvailable(activity)) {
				showNoticeDialogCustom(position);
			} else {
				ToastUtils.showMessage(activity, "网络异常,请检查网络后重试");
			}
			break;
		}
	}

	/**
	 * Asks for confirmation and, on OK, deletes the address at position on the server. The
	 * position is captured when the dialog opens, so it must still index the same row when OK is
	 * pressed.
	 */
	private void showNoticeDialogCustom(final int position) {

		CustomDialogView view = new CustomDialogView(activity);
		view.setTitle("确认删除");
		view.setMessgae("确认删除此收货地址吗?");
		view.setOkStr("确定");
		view.setCancelStr("取消");
		view.setDialogClickCallBack(new CustomDialogView.DialogClickCallBack() {

			@Override
			public void ok(View v) {
				activity.showCustomDialog(activity.getResources().getString(
						com.belromex.R.string.loading));
				UserManager.getInstance().deleteAddress(
						data.get(position).id + "",
						new HttpPostListener() {

							@Override
							public void onResult(int result_code,
									HttpResult result) {
								activity.dismissCustomDialog();
								if (result_code == 200) {
									// The payload is cast to ResultDate, and its result flag, not
									// the response code alone, decides whether the deletion counts
									// as done.
									ResultDate rd = (ResultDate) result
											.getData();
									if (rd.result) {
										// The id is compared before the row is removed below; if
										// it matches the static
										// AddressSelectReturnFragment.clickId, the host's result
										// is set to a blank AddressInfo under address22.
										if (data.get(position).id == AddressSelectReturnFragment.clickId) {
											Intent intent = new Intent();
											intent.putExtra("address22",
													new AddressInfo());
											activity.setResult(
													activity.RESULT_OK, intent);
										}
										data.remove(position);
										// When one address remains it becomes the adapter's
										// default id; for example, deleting one of two addresses
										// leaves the survivor marked as default.
										if (data.size() == 1) {
											adapter.setDefaultId(data.get(0).id);
										}
										// With no rows left, a second setResult replaces any
										// earlier one and adds isAddressEmpty=true alongside the
										// blank address.
										if (data.size() == 0) {
											Intent intent = new Intent();
											intent.putExtra("address22",
													new AddressInfo());
											intent.putExtra("isAddressEmpty",
													true);
											activity.setResult(
													activity.RESULT_OK, intent);
										}
										adapter.notifyDataSetChanged();
										ToastUtils
												.showMessage(activity, "删除成功");
									} else {
										ToastUtils
												.showMessage(activity, "删除失败");
									}
								} else {
									ToastUtils.showMessage(activity, "删除失败");
								}
							}
						});
			}

			@Override
			public void cancel(View v) {

			}
		});
		view.show(false);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reuses the existing adapter instead of rebuilding it, updating its rows and default id;
		// an empty successful list produces a toast instead of changing the empty panel.
		UserManager.getInstance().getAddress(
				new HttpPostListener<AddressInfoList>() {

					@Override
					public void onResult(int result_code,
							final HttpResult<AddressInfoList> result) {
						pullToRefreshListView.onRefreshComplete();
						if (result_code == 200) {
							addressInfoList = result.getData();
							data = result.getData().addressInfos;
							adapter.refresh(data);
							adapter.setDefaultId(addressInfoList.defaultAddressId);
							if (data != null && data.size() == 0) {
								ToastUtils.showMessage(activity, "您还没有添加收货地址");
							}
						} else {
							ToastUtils.showMessage(activity, result.getMsg());
						}
					}
				});
	}

}
