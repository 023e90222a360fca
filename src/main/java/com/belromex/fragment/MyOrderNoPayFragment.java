/*
 * Shows the signed-in user's unpaid orders (order_status "1") in a pull-to-refresh list, with a
 * footer that loads further pages as the user scrolls to the bottom. Full reloads (refreshHttp,
 * pull-down and the adapter's refresh callback) send an empty order_id and replace mData, while
 * load-more sends the last shown orderId and appends to it. Row clicks drive three actions:
 * ticking a checkbox toggles the pay-all bar, cancelling picks a reason from a popup and calls
 * cancelOrder, and paying hands order ids to the PayPopupWindow. That popup must be supplied
 * through setPayPopupWindow before any pay click, and the two view-setup hooks share listView, the
 * footer views and the activity reference.
 */
package com.belromex.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamevik.ymLifeStyle.R;
import com.belromex.activity.SecondActivity;
import com.belromex.adapter.MyOrderAdapter;
import com.belromex.listener.OnClickListener;
import com.belromex.manager.ShopManager;
import com.belromex.testData.MyOrderItem;
import com.belromex.testData.MyOrderListInfo;
import com.belromex.widget.OrderDetailPopupWindow;
import com.belromex.widget.PayPopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshBase;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshListView;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.NetWorkUtils;

/**
 * 我的订单--未付款
 */
public class MyOrderNoPayFragment extends SupportFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, Serializable
{

	@BindView(id = com.belromex.R.id.list)
	private PullToRefreshListView pullToRefreshListView;
	
	/**
	 * Built in initData with mData and refreshed with a new list reference after each load.
	 */
	private MyOrderAdapter myOrderAdapter;
	private ListView listView;
	/**
	 * Replaced by reference in initHttpData, which is how a late load-more reply detects that a
	 * full reload happened in between.
	 */
	private ArrayList<MyOrderItem> mData = new ArrayList<>();
	/**
	 * Guards load-more so only one page request is in flight; cleared by the reply and by
	 * initFooview.
	 */
	private boolean isLoading = false;
	
	private MyOrderListInfo myOrderListInfo;
	
	@BindView(id = com.belromex.R.id.rly_all_pay)
	private RelativeLayout rly_all_pay;
	
	@BindView(id = com.belromex.R.id.tv_all_pay)
	private TextView tv_all_pay;

	/**
	 * 尾page
	 */
	private View loading_foot;
	private TextView message;
	private ProgressBar progressbar;
	
	@BindView(id = com.belromex.inlife.R.id.tv_prompt)
	private TextView tv_prompt;

	@BindView(id = com.belromex.R.id.lly_root)
	private LinearLayout lly_root;

	@BindView(id = R.id.layout_empty)
	private LinearLayout layout_empty;

	@BindView(id = R.id.iv_prompt)
	private ImageView iv_prompt;

	/**
	 * Set by setRefresh when the view was already built, so initWidget does not issue a second
	 * initial request.
	 */
	private boolean isRefreshCompelect = false;

	/**
	 * Becomes true at the end of initWidget; before that, setRefresh only clears the flag and
	 * leaves loading to initWidget.
	 */
	private boolean initViewFinish = false;

	private SecondActivity activity;

	private PayPopupWindow payPopupWindow;
	
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup group, Bundle bundle)
	{
		// The cast requires the host to be a SecondActivity, or a ClassCastException is thrown;
		// the reference is used for dialogs, resources and toasts throughout.
		activity = (SecondActivity)getActivity();
		View v = View.inflate(getActivity(), com.belromex.R.layout.fragment_my_order_all, null);
		
		return v;
	}
	
	@Override
	protected void initData()
	{
		super.initData();
		/**
		 * 全部付款
		 */
		tv_all_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Joins the ids of every ticked row with commas, e.g. ticked orders 12 and 15 give
				// "12,15"; with nothing ticked the string stays empty.
				StringBuilder stringBuilder = new StringBuilder();
				for (int i = 0; i < mData.size(); i++) {
					if (mData.get(i).isChoose)
					{
						stringBuilder.append(mData.get(i).orderId);
						stringBuilder.append(",");
					}
				}

				// 去掉末尾的逗号
				if (stringBuilder.length()>0)
					stringBuilder.deleteCharAt(stringBuilder.length()-1);

				Log.e("Tag",stringBuilder.toString());
				// Uses payPopupWindow without a null check, so setPayPopupWindow must have been
				// called first.
				payPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				payPopupWindow.getPurchaseOrderIds(stringBuilder.toString());
				payPopupWindow.startAnim();
			}
		});
		tv_prompt.setText("您还没有待付款订单");
		iv_prompt.setImageResource(com.belromex.R.mipmap.empty_my_order);
		// The empty layout replaces the list when the adapter has no rows, using the prompt text
		// and image set just above.
		pullToRefreshListView.setEmptyView(layout_empty);
		listView = pullToRefreshListView.getRefreshableView();
		// initWidget later uses listView and activity, so it depends on this method having run
		// first.
		myOrderAdapter= new MyOrderAdapter(listView, mData, com.belromex.R.layout.item_my_order, activity, new OnClickListener() {
			
			@Override
			public void onClick(int position, View view)
			{
				int id = view.getId();

				/**
				 * 选择
				 */
				if (id == com.belromex.R.id.checkbox)
				{
					boolean isCheck=((CompoundButton)view).isChecked();
					mData.get(position).isChoose=isCheck;
					boolean isChoose=false;
					// Stops at the first ticked row, so isChoose ends false only when no row is
					// ticked and the pay-all bar is hidden.
					for (int i = 0; i < mData.size(); i++)
					{
						isChoose=mData.get(i).isChoose;
						if (isChoose){
							break;	
						}
					}
				   if (isChoose) {
						rly_all_pay.setVisibility(View.VISIBLE);
					    }
				   else {
						rly_all_pay.setVisibility(View.GONE);
					}
				}
				else if (id == com.belromex.R.id.tv_cancel_order)
				{
					// Kept in a field, not captured, because the cancel popup is built once and
					// reused; its callback reads the id of the row clicked most recently.
					orderId = ""+mData.get(position).orderId;

					// Cancel reasons are fetched only on the first cancel click; later clicks
					// reuse the cached popup and its reason list.
					if (popupWindow == null){
						activity.showCustomDialog(activity.getResources().getString(com.belromex.R.string.loading));
						ShopManager.getInstance().cancelList(new HttpPostListener() {
							@Override
							public void onResult(int code, HttpResult data) {
								activity.dismissCustomDialog();
								if (code == 200){
									JSONArray jsonArray = data.getJsonData().optJSONArray("cancelReasons");
									final ArrayList<String> list = new ArrayList<String>();
									if (jsonArray != null){
										for(int i = 0;i<jsonArray.length();i++) {
											list.add(jsonArray.optString(i));
										}
									}
									// The reason list stays empty when the response has no
									// cancelReasons array.
									popupWindow = new OrderDetailPopupWindow(activity,  list, null, "取消原因",
											new OrderDetailPopupWindow.PopupClick() {
												@Override
												public void clickResult(int pos) {
													if (!NetWorkUtils.isNetworkAvailable(activity)) {
														ToastUtils.showMessage(activity, "网络异常");
														return;
													}
													String title = "";
													try {
														title = list.get(pos);
													} catch (Exception e) {
													}
													activity.showCustomDialog(activity.getResources().getString(com.belromex.R.string.loading));
													// The reason is sent as a 1-based index, so tapping
													// the first reason (pos 0) sends "1". Both success
													// and failure replies reload the list.
													ShopManager.getInstance().cancelOrder(orderId + "", (pos + 1) + "", new HttpPostListener() {
														@Override
														public void onResult(int code, HttpResult result) {
															activity.dismissCustomDialog();
															if (code == 200) {
																JSONObject json = result.getJsonData();
																if (json.optString("success").equals("true")) {
																	ToastUtils.showMessage(activity, "取消订单成功");
																	refreshHttp();
																} else {
																	ToastUtils.showMessage(getContext(), json.optString("msg"));
																	refreshHttp();
																}
															}
														}
													});
												}
											});
									popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
									popupWindow.startAnim();
								}
							}
						});
					}
					else {
						popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
						popupWindow.startAnim();
					}
				}
				else if (id == R.id.tv_pay_money)
				{//支付
					new PayFragment().setBack(false);
					// Marks the pay flow as started from the order list through the host
					// activity's intent.
					activity.getIntent().putExtra("isOrderGo", 1);
					payPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
					// Pays a single order, so the id string holds no comma.
					payPopupWindow.getPurchaseOrderIds(mData.get(position).orderId+"");
					payPopupWindow.startAnim();
					
				}
				
			}
		});
		// Lets the adapter trigger a reload that, unlike refreshHttp, leaves the footer as it is.
		myOrderAdapter.setRefreshCallBack(new MyOrderAdapter.RefreshCallBack() {
			@Override
			public void result() {
				refresh();
			}
		});
		// Puts the shared adapter into its unpaid-orders mode.
		myOrderAdapter.setIsNoPay(true);
		pullToRefreshListView.setAdapter(myOrderAdapter);
		
	}
	
	@Override
	protected void initWidget(View parentView)
	{
		super.initWidget(parentView);
		// Stays hidden until the first refreshHttp reply makes it visible.
		lly_root.setVisibility(View.INVISIBLE);
		pullToRefreshListView.setOnRefreshListener(this);
		// Only pull-down refresh is enabled; more pages come from the scroll listener below.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		//添加尾page
		loading_foot = LayoutInflater.from(activity).inflate(com.belromex.R.layout.loading_page_layout, null);
		message = (TextView) loading_foot.findViewById(com.belromex.R.id.message);
		progressbar = (ProgressBar) loading_foot.findViewById(com.belromex.R.id.progressbar);
		// The footer's message and progress bar report load-more state: loading, all loaded or
		// failed.
		listView.addFooterView(loading_foot);
		
		//加载更多
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) 
				{
					// 判断是否滚动到底部
					if (listView.getLastVisiblePosition() == (listView.getCount() - 1) && !isLoading)
					{
						isLoading = true;
						progressbar.setVisibility(View.VISIBLE);
						message.setText(activity.getResources().getText(
								com.belromex.R.string.foot_loading));
					
						//加载更多
						HashMap<String, String> map = new HashMap<>();
						if (mData != null && mData.size()>0)
							map.put("order_id", mData.get(mData.size()-1).orderId+"");
						map.put("order_status", "1");
						// Captures the current list so a reply that arrives after a full reload
						// has swapped mData can be discarded.
						final ArrayList<MyOrderItem> requestData = mData;
						ShopManager.getInstance().getOrderList(map, new HttpPostListener<MyOrderListInfo>()
						{
							@Override
							public void onResult(int code, HttpResult<MyOrderListInfo> data)
							{
								isLoading = false;
								if (requestData != mData)
								{
									return;
								}
								if (code == 200 && data.getData().success)
								{
									myOrderListInfo = data.getData();
									
									// An empty page sets the all-loaded text; isLoading is still
									// cleared, so a later idle scroll at the bottom asks again.
									if (data.getData().orderList.size() == 0)
									{
										message.setText(activity
												.getResources()
												.getText(
														com.belromex.R.string.loading_all));
										progressbar.setVisibility(View.GONE);
									} else
									{
										mData.addAll(data.getData().orderList);
										// Appends in place, so the adapter keeps the same list
										// object that requestData refers to.
										myOrderAdapter.refresh(mData);
									}
									
								} else
								{
									progressbar.setVisibility(View.GONE);
									message.setText(activity.getResources()
											.getText(com.belromex.R.string.loading_fail));
								}
								
							}
						});
					}
					int itemCount = listView.getFirstVisiblePosition();
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
				
			}
		});
		initViewFinish = true;

		// Loads the first page when the view is ready unless setRefresh already did.
		if (!isRefreshCompelect){
			refreshHttp();
		}
		
	}
	
	private String orderId = "";
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Resets the footer to its loading state before a new first-page request.
		initFooview();//尾page
		
		HashMap<String, String> params = new HashMap<>();
		params.put("order_id", "");
		params.put("order_status", "1");
		
		activity.showCustomDialog(activity.getResources().getString(
				com.belromex.R.string.loading));
		ShopManager.getInstance().getOrderList(params,
				new HttpPostListener<MyOrderListInfo>() {
					
					@Override
					public void onResult(int code,
										  HttpResult<MyOrderListInfo> data) {
						activity.dismissCustomDialog();
						pullToRefreshListView.onRefreshComplete();
						if (code == 200 && data.getData().success) {
							myOrderListInfo = data.getData();
							
							// A page smaller than pageSize is treated as the last one: with
							// pageSize 10, a first page of 9 orders already shows the all-loaded
							// text.
							if (myOrderListInfo != null
									&& myOrderListInfo.orderList != null
									&& myOrderListInfo.orderList.size() < myOrderListInfo
									.pageSize) {
								message.setText(activity.getResources()
										.getText(com.belromex.R.string.loading_all));
								progressbar.setVisibility(View.GONE);
							}
							
							initHttpData(data.getData());
							
						} else {
							ToastUtils.showMessage(activity, data.getMsg());
						}
						
					}
				});		
		
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		
	}
	
	/**
	 * 初始化尾page
	 */
	private void initFooview()
	{
		// Clears the load-more guard so scrolling can fetch pages again after a reload.
		isLoading = false;
		// Removing before adding keeps exactly one footer, placed last in the list.
		listView.removeFooterView(loading_foot);
		listView.addFooterView(loading_foot);
	
		progressbar.setVisibility(View.VISIBLE);
		message.setText(activity.getResources().getText(
				com.belromex.R.string.foot_loading));
	}
	
	/**
	 * 初始化网络请求数据
	 */
	private void initHttpData(MyOrderListInfo info)
	{
		// Swaps in the server's list object; if orderList is null, mData becomes null, which the
		// load-more code checks for.
		mData = info.orderList;
		myOrderAdapter.refresh(mData);
		if (mData != null && mData.size()>0)
			listView.setSelection(0);
	}
	
	private OrderDetailPopupWindow popupWindow;

	public void setPayPopupWindow(PayPopupWindow mpayPopupWindow) {
		this.payPopupWindow=mpayPopupWindow;
	}
	
	/**
	 * 刷新数据
	 */
	public void setRefresh()
	{
		// Called from outside; before the view is built this only clears the flag so initWidget
		// performs the first load.
		isRefreshCompelect = false;
		if (initViewFinish){
			isRefreshCompelect = true;
			refreshHttp();
			if (rly_all_pay != null){
				// Selections are cleared by the reload, so the pay-all bar is hidden too.
				rly_all_pay.setVisibility(View.GONE);
			}
		}
		
	}

	public ArrayList<String> refundList = new ArrayList<>();

	private void refresh(){
		HashMap<String, String> params = new HashMap<>();
		params.put("order_id", "");
		params.put("order_status", "1");

		activity.showCustomDialog(activity.getResources().getString(
				com.belromex.R.string.loading));
		ShopManager.getInstance().getOrderList(params,
				new HttpPostListener<MyOrderListInfo>() {

					@Override
					public void onResult(int code,
										  HttpResult<MyOrderListInfo> data) {
						activity.dismissCustomDialog();
						// Ends any pull-down spinner as well, since the adapter callback may
						// arrive while one is showing.
						pullToRefreshListView.onRefreshComplete();
						if (code == 200 && data.getData().success) {
							myOrderListInfo = data.getData();

							initHttpData(data.getData());

						} else {
							ToastUtils.showMessage(activity, data.getMsg());
						}

					}
				});
	}

	/**
	 * 刷新数据 加载网络
	 */
	private void refreshHttp()
	{
		// Same request as pull-down, but it also reveals the root layout and tolerates a null
		// result.
		initFooview();//尾page
		
		HashMap<String, String> params = new HashMap<>();
		params.put("order_id", "");
		params.put("order_status", "1");
		
		activity.showCustomDialog(activity.getResources().getString(
				com.belromex.R.string.loading));
		ShopManager.getInstance().getOrderList(params,
				new HttpPostListener<MyOrderListInfo>() {
					
					@Override
					public void onResult(int code,
										  HttpResult<MyOrderListInfo> data)
					{
						activity.dismissCustomDialog();
						pullToRefreshListView.onRefreshComplete();
						// Shown even when the request fails, so an error still reveals the page.
						lly_root.setVisibility(View.VISIBLE);
						if (data == null)
							return;
						if (code == 200 && data.getData().success)
						{
							myOrderListInfo = data.getData();
							
							if (myOrderListInfo != null
									&& myOrderListInfo.orderList != null
									&& myOrderListInfo.orderList.size() < myOrderListInfo.pageSize)
							{
								// Set before initHttpData so the footer already shows the
								// all-loaded state when the adapter redraws.
								message.setText(activity.getResources()
										.getText(com.belromex.R.string.loading_all));
								progressbar.setVisibility(View.GONE);
							}
							
							initHttpData(data.getData());
							
						} else
						{
							ToastUtils.showMessage(activity, data.getMsg());
						}
						
					}
				});		
	}
}
