/*
 * Shows the user's orders in a pull-to-refresh list and handles the actions on each order row.
 * Every fetch goes through ShopManager.getOrderList. Refreshes send an empty order_id and replace
 * mData. Page loads send the last loaded orderId and append to mData. Scrolling to the bottom or a
 * small list after a delete triggers a page load. The adapter's row buttons lead to delete,
 * cancel-with-reason, confirm receipt, pay and logistics screens, and most of these end in a
 * refresh. initData builds the adapter and assigns listView. initWidget then attaches the footer
 * and scroll listener, and it calls listView, so initData has to run first. The isRefreshCompelect
 * and initViewFinish flags, set by initWidget and setRefresh, decide whether the first refresh
 * fires.
 */
package com.belromex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.activity.ConfirmOrderActivity;
import com.belromex.activity.PackageLogisticsDetailActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.adapter.MyOrderAdapter;
import com.belromex.data.ResultDate;
import com.belromex.listener.OnClickListener;
import com.belromex.manager.ShopManager;
import com.belromex.manager.UserManager;
import com.belromex.testData.MyOrderItem;
import com.belromex.testData.MyOrderListInfo;
import com.belromex.widget.CustomDialogView;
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

public class MyOrder0Fragment extends SupportFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, Serializable {
	/**
	 * Injected through the BindView annotation. Its inner ListView is taken out in initData and
	 * used for footers, selection and scroll tracking.
	 */
	@BindView(id = R.id.list)
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Holds the last successful list response. loadNextPage reads its orderList size, and an empty
	 * list there means no further pages exist.
	 */
	private MyOrderListInfo myOrderListInfo;// 请求返回的数据bean
	/**
	 * The same list object is handed to the adapter on every refresh. initHttpData swaps in a new
	 * reference, and the scroll listener compares references to spot that a refresh replaced it
	 * mid-request.
	 */
	ArrayList<MyOrderItem> mData = new ArrayList<>();// 数据（分页加载，只存储当前的全部数据）
	MyOrderAdapter myOrderAdapter;
	/**
	 * Supplied from outside through setPayPopupWindow. The pay button uses it directly, so it must
	 * be set before any pay tap.
	 */
	private PayPopupWindow payPopupWindow;

	/**
	 * Built on the first successful cancel-reason fetch and reused afterwards, so the reasons are
	 * fetched at most once while it exists.
	 */
	private OrderDetailPopupWindow popupWindow;
	private ListView listView;// 列表
	@BindView(id = com.quamevik.ymLifeStyle.R.id.iv_prompt)
	private ImageView iv_prompt;
	@BindView(id = com.quamevik.ymLifeStyle.R.id.layout_empty)
	private LinearLayout layout_empty;// 空
	@BindView(id = com.belromex.inlife.R.id.tv_prompt)
	private TextView tv_prompt;
	/**
	 * Set true only by the scroll-triggered load. It is cleared when that request answers and by
	 * initFooview, so a refresh also unblocks further scroll loads.
	 */
	private boolean isLoading = false;// 判断是否在加载（无论是上拉还是下滑）
	private TextView message;
	private ProgressBar progressbar;
	SecondActivity activity;
	/**
	 * Set by setRefresh when the view is already built. It stops initWidget from starting its own
	 * first refresh.
	 */
	private boolean isRefreshCompelect = false;// 是否刷新完成
	/**
	 * Becomes true at the end of initWidget. setRefresh checks it so it never calls refreshHttp
	 * before the footer views exist.
	 */
	private boolean initViewFinish = false;
	/**
	 * Set when the confirm-receipt screen is opened. onResume consumes it to reload the list once
	 * on return.
	 */
	private boolean isConfirmResult;// 确认收货返回

	/**
	 * Footer row inflated in initWidget. message and progressbar are its children and are switched
	 * between loading, all-loaded and failed states.
	 */
	private View loading_foot;
	public ArrayList<String> refundList = new ArrayList<>();
	/**
	 * Order being cancelled. The reused reason popup reads this field at submit time, so each
	 * cancel tap has to overwrite it before the popup is shown.
	 */
	private String orderId = "";
	/**
	 * Kept invisible until a list request answers, so the screen does not show an empty layout
	 * before the first fetch.
	 */
	@BindView(id = R.id.lly_root)
	private LinearLayout lly_root;

	/**
	 * 初始化尾部加载条
	 */
	private void initFooview() {
		// 加载数据
		isLoading = false;// 上拉完成初始化一下,让列表能一直下拉加载
		// Removing before adding keeps exactly one footer attached even if this runs repeatedly.
		// Removing a footer that is not attached is harmless for ListView.
		listView.removeFooterView(loading_foot);
		listView.addFooterView(loading_foot);
		loading_foot.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.VISIBLE);
		message.setText(activity.getResources().getText(
				R.string.foot_loading));
	}

	/**
	 * 下拉刷新，刷新当前的全部数据(从头开始)
	 */
	private void initHttpData(MyOrderListInfo data) {
		// Replaces the reference instead of copying into it. Any request still holding the old
		// list reference will see that it no longer matches mData.
		mData = data.orderList;
		myOrderAdapter.refresh(mData);

		// On an empty list, only the adapter refresh happens.
		if (mData != null && mData.size() > 0) {
			// 要保证该listView有数据，否则setSelection()会出错
			listView.setSelection(0);
		}
	}

	/**
	 * 初始化界面
	 */
	@Override
	protected void initData() {
		super.initData();
		// Hidden here and made visible by the callbacks of refreshHttp, loadNextPage, the
		// pull-down and the scroll load.
		lly_root.setVisibility(View.INVISIBLE);
		tv_prompt.setText("您还没有订单记录");
		iv_prompt.setImageResource(R.mipmap.empty_my_order);
		// The empty layout appears whenever the adapter has no rows, using the prompt text and
		// image set just above.
		pullToRefreshListView.setEmptyView(layout_empty);
		listView = pullToRefreshListView.getRefreshableView();
		// Row buttons report the row position and the tapped view. The switch below dispatches on
		// the view id, and position indexes straight into mData.
		myOrderAdapter = new MyOrderAdapter(listView, mData,
				R.layout.item_my_order, activity, new OnClickListener() {
					@Override
					public void onClick(final int position, View view) {
						switch (view.getId()) {
						case R.id.tv_delete_order:// 删除订单
							customDeleteDialog("确认删除订单", "删除后可以从电脑端订单回收站恢复",
									position);
							break;
						case R.id.tv_cancel_order:// 取消订单
							// Stored in the field rather than captured, because the popup's submit
							// callback is created once and must see the latest tapped order.
							orderId = mData.get(position).orderId + "";

							// The first tap fetches the reasons and builds the popup. Later taps
							// only re-show it with the reasons from that first fetch.
							if (popupWindow == null) {
								activity.showCustomDialog(activity
										.getResources().getString(
												R.string.loading));
								ShopManager.getInstance().cancelList(
                                        new HttpPostListener() {
                                            @Override
                                            public void onResult(int errorCode, HttpResult result) {
                                                activity.dismissCustomDialog();
                                                if (errorCode == 200) {
                                                    // A missing cancelReasons array leaves the list
                                                    // empty, and the popup is still built.
                                                    JSONArray cancelReasons = result.getJsonData().optJSONArray("cancelReasons");
                                                    final ArrayList<String> list = new ArrayList<>();
                                                    if (cancelReasons != null) {
                                                        for (
                                                                int i = 0;
                                                                i < cancelReasons.length();
                                                                i++) {
                                                            list.add(cancelReasons.optString(i));
                                                        }
                                                    }

                                                    // The popup is built only on a 200 response. On any
                                                    // other code nothing is shown and popupWindow stays
                                                    // null, so the next cancel tap fetches again.
                                                    popupWindow = new OrderDetailPopupWindow(
                                                            activity, list, null, "取消原因",
                                                            new OrderDetailPopupWindow.PopupClick() {
                                                                @Override
                                                                public void clickResult(int position) {
                                                                    // Without a network the submit is skipped and the
                                                                    // popup's own state is left as it is.
                                                                    if (!NetWorkUtils.isNetworkAvailable(activity)) {
                                                                        ToastUtils.showMessage(activity, "网络异常");
                                                                        return;
                                                                    }
                                                                    try {
                                                                        String reason = list.get(position);
                                                                    } catch (Exception e) {
                                                                    }

                                                                    activity.showCustomDialog(activity.getResources().getString(R.string.loading));
                                                                    // 取消原因按序号（从1开始）提交
                                                                    ShopManager.getInstance().cancelOrder(orderId + "", position + 1 + "", new HttpPostListener() {
                                                                        @Override
                                                                        public void onResult(int errorCode, HttpResult result) {
                                                                            activity.dismissCustomDialog();
                                                                            if (errorCode == 200) {
                                                                                JSONObject jsonData = result.getJsonData();
                                                                                // success is compared as the string "true". Both
                                                                                // outcomes reload the list, so a rejected cancel
                                                                                // still shows the current server state.
                                                                                if (jsonData.optString("success").equals("true")) {
                                                                                    ToastUtils.showMessage(activity, "取消订单成功");
                                                                                    refreshHttp();
                                                                                } else {
                                                                                    ToastUtils.showMessage(getContext(),
                                                                                            jsonData.optString("msg"));
                                                                                    refreshHttp();
                                                                                }

                                                                            }
                                                                        }
                                                                    });
                                                                }
                                                            });
                                                    popupWindow.showAtLocation(view,
                                                            Gravity.BOTTOM, 0, 0);

                                                    popupWindow.startAnim();
                                                }
                                            }
                                        }
								);
							} else {
								popupWindow.showAtLocation(view,
										Gravity.BOTTOM, 0, 0);

								popupWindow.startAnim();
							}

							break;
						case R.id.tv_confirm_receipt:// 确认收货
							// Read in onResume when the user comes back from ConfirmOrderActivity.
							isConfirmResult = true;
							Intent intent = new Intent(activity,
									ConfirmOrderActivity.class);
							intent.putExtra("serialNumber",
									mData.get(position).serialNumber);
							activity.startActivity(intent);
							break;
						case com.quamevik.ymLifeStyle.R.id.tv_pay_money:// 支付
							// The flag is written onto the host activity's intent. Nothing in this
							// class removes it again.
							activity.getIntent().putExtra("isOrderGo", 1);
							payPopupWindow.showAtLocation(view, Gravity.BOTTOM,
									0, 0);
							// The order id is passed to the popup after it is shown and before its
							// animation starts.
							payPopupWindow.getPurchaseOrderIds(mData.get(position).orderId + "");
							payPopupWindow.startAnim();

							break;
						case R.id.tv_see_logistics:// 查看物流详情
							Intent intentL = new Intent(activity,
									PackageLogisticsDetailActivity.class);
							intentL.putExtra("serialNumber",
									mData.get(position).serialNumber);
							activity.startActivity(intentL);

							break;
						}
					}
				});
		// The adapter can request a full reload. This path sends no order_id key at all, whereas
		// refreshHttp sends an empty one, and it replaces mData through initHttpData on success.
		myOrderAdapter
				.setRefreshCallBack(new MyOrderAdapter.RefreshCallBack() {
					@Override
					public void result() {
                        HashMap params = new HashMap<>();
                        activity.showCustomDialog(getResources()
                                .getString(R.string.loading));
                        ShopManager.getInstance().getOrderList(params,
                                new HttpPostListener<MyOrderListInfo>() {
									@Override
									public void onResult(int errorCode,
                                                          HttpResult<MyOrderListInfo> data) {
										activity.dismissCustomDialog();
										pullToRefreshListView
												.onRefreshComplete();

										// On failure the list keeps its current rows. The refresh
										// spinner and loading dialog are still cleared above.
										if (errorCode == 200
												&& data.getData().success) {
											myOrderListInfo = data.getData();
											initHttpData(data.getData());
										}
                                    }
                                });
                    }
                });
		// The adapter is attached through the pull-to-refresh wrapper, which sets it on the inner
		// listView.
		pullToRefreshListView.setAdapter(myOrderAdapter);
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // The cast requires the host to be a SecondActivity. Every dialog, resource lookup and
        // intent in this class goes through this field.
        activity = (SecondActivity) getActivity();
        return View.inflate(getActivity(), R.layout.fragment_my_order_all,
                null);
    }

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		pullToRefreshListView.setOnRefreshListener(this);
		// Only pull-from-start is enabled, so onPullUpToRefresh is never the route for loading
		// more; the scroll listener is.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 只允许下拉刷新
		loading_foot = LayoutInflater.from(activity).inflate(
				R.layout.loading_page_layout, null);
		message = (TextView) loading_foot.findViewById(R.id.message);
		progressbar = (ProgressBar) loading_foot.findViewById(R.id.progressbar);
		// First attachment of the footer. From here on, initFooview re-attaches it on each
		// refresh.
		listView.addFooterView(loading_foot);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Checked only when scrolling stops, so a fling past the end triggers at most one
				// load.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 判断是滚动到底部
					if (listView.getLastVisiblePosition() == (listView
							.getCount() - 1)) {
						if (!isLoading) {
							isLoading = true;// 此变量定义成类的成员变量,在下拉刷新完成后赋值为false,让列表能一直下拉加载
							loading_foot.setVisibility(View.VISIBLE);
							progressbar.setVisibility(View.VISIBLE);
							message.setText(activity.getResources().getText(
									R.string.foot_loading));

							// Cursor paging: the last loaded orderId is sent. For example, rows
							// with orderIds 10, 9 and 8 send order_id "8". An empty list sends no
							// key.
							HashMap params = new HashMap<>();
                            if (mData != null && mData.size() > 0) {
                                params.put("order_id", mData.get(mData.size() - 1).orderId + "");
                            }
                            // Captures the list reference at request time, so the callback can
                            // tell whether a refresh has replaced mData since.
                            final ArrayList<MyOrderItem> requestData = mData;
                            ShopManager.getInstance().getOrderList(params,
                                    new HttpPostListener<MyOrderListInfo>() {
										@Override
										public void onResult(int errorCode,
															 HttpResult<MyOrderListInfo> myOrderListInfoHttpResult) {
											isLoading = false;
											// A refresh finished first, so this page belongs to
											// the old list and is dropped. isLoading is still
											// cleared above so later scrolls can load.
											if (requestData != mData) {
												return;
											}
											lly_root.setVisibility(View.VISIBLE);
											if (errorCode == 200 && myOrderListInfoHttpResult.getData().success) {
												myOrderListInfo = myOrderListInfoHttpResult.getData();
												// An empty page means the end was reached. The
												// footer switches to the all-loaded text and the
												// spinner is removed.
												if (myOrderListInfoHttpResult.getData().orderList.size() == 0) {
													message.setText(activity
															.getResources()
															.getText(
																	R.string.loading_all));
													progressbar.setVisibility(View.GONE);
												} else {
													mData.addAll(myOrderListInfoHttpResult.getData().orderList);
													myOrderAdapter.refresh(mData);
												}
											} else {
												progressbar
														.setVisibility(View.GONE);
												message.setText(activity
														.getResources()
														.getText(
																R.string.loading_fail));
											}
										}
									});
						}
					}

					listView.getFirstVisiblePosition();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

			}
		});
		// Marks the views as ready before the check below, so a later setRefresh call can refresh
		// directly.
		initViewFinish = true;
		// Runs the first load here unless setRefresh already did it after the views were built.
		if (!isRefreshCompelect) {
			Log.e("Tag", "setRefresh2");
			refreshHttp();
		}
	}

	/**
	 * 向上加载更多
	 */
	final void loadNextPage() {
		// The last response was an empty page, so no request is sent. Only the toast appears, and
		// the refresh indicator is closed.
		if (myOrderListInfo != null && myOrderListInfo.orderList != null
				&& myOrderListInfo.orderList.size() == 0) {
			ToastUtils.showMessage(activity, "已无更多数据");
			// Posting puts onRefreshComplete on the view's message queue, so it runs after the
			// current call returns.
			pullToRefreshListView.post(new Runnable() {
				@Override
				public void run() {
					pullToRefreshListView.onRefreshComplete();
				}
			});
		} else {
            // Same cursor rule as the scroll load: the last orderId in mData, or no key when the
            // list is empty.
            HashMap params = new HashMap<>();
            if (mData != null && mData.size() > 0) {
                params.put("order_id", mData.get(mData.size() - 1).orderId + "");
            }
            activity.showCustomDialog(getResources()
                    .getString(R.string.loading));
            ShopManager.getInstance().getOrderList(params,
                    new HttpPostListener<MyOrderListInfo>() {
                        @Override
                        public void onResult(int errorCode,
                                             HttpResult<MyOrderListInfo> data) {
                            activity.dismissCustomDialog();
                            // Also ends the pull indicator, since this method can run while a
                            // refresh is showing.
                            pullToRefreshListView.onRefreshComplete();
                            lly_root.setVisibility(View.VISIBLE);
                            if (errorCode == 200 && data.getData().success) {
                                myOrderListInfo = data.getData();
                                if (data.getData().orderList.size() == 0) {
                                    ToastUtils.showMessage(activity, "已无更多数据");
                                } else {
                                    // New orders are appended to the existing mData instead of
                                    // replacing it, and the adapter is refreshed with the grown
                                    // list.
                                    mData.addAll(data.getData().orderList);
                                    myOrderAdapter.refresh(mData);
                                }
                            }
                        }
                    });
        }
    }

	/**
	 * 刷新当前列表
	 */
	final void refreshHttp() {
		// Resets the footer to the loading state and clears isLoading before the request goes out.
		initFooview();
        HashMap params = new HashMap<>();
        // The empty order_id is what separates a full reload from the cursor-based page loads.
        params.put("order_id", "");
        activity.showCustomDialog(getResources().getString(R.string.loading));
        ShopManager.getInstance().getOrderList(params,
                new HttpPostListener<MyOrderListInfo>() {
                    @Override
                    public void onResult(int errorCode,
                                         HttpResult<MyOrderListInfo> data) {
                        activity.dismissCustomDialog();
                        pullToRefreshListView.onRefreshComplete();
                        lly_root.setVisibility(View.VISIBLE);
                        if (errorCode == 200 && data.getData().success) {
                            myOrderListInfo = data.getData();

                            // Here the footer is set to "all loaded" when the first page holds
                            // fewer than pageSize orders. The pull-down path below uses a different rule
                            // and only does this for an empty list.
                            if (myOrderListInfo != null
                                    && myOrderListInfo.orderList != null
                                    && myOrderListInfo.orderList.size() < myOrderListInfo.pageSize) {
                                message.setText(activity.getResources().getText(
                                        R.string.loading_all));
                                progressbar.setVisibility(View.GONE);
                            }

                            // Called after the footer update and replaces mData with the first
                            // page.
                            initHttpData(data.getData());
                        } else {
                            // A failed refresh hides the footer, and nothing resets that in this
                            // method. A later initFooview() re-adds the footer and makes it
                            // visible again.
                            loading_foot.setVisibility(View.GONE);
                        }
                    }
                });
    }

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Same footer reset as refreshHttp, so scroll paging is possible again after the pull.
		initFooview();

        HashMap params = new HashMap<>();
        params.put("order_id", "");
        activity.showCustomDialog(getResources().getString(R.string.loading));
        ShopManager.getInstance().getOrderList(params,
                new HttpPostListener<MyOrderListInfo>() {
                    @Override
                    public void onResult(int errorCode,
                                         HttpResult<MyOrderListInfo> data) {
                        activity.dismissCustomDialog();
                        pullToRefreshListView.onRefreshComplete();

                        lly_root.setVisibility(View.VISIBLE);
                        if (errorCode == 200 && data.getData().success) {
                            myOrderListInfo = data.getData();

                            // On a failed request there is no else branch, so the footer keeps the
                            // loading text and spinner set by initFooview.
                            if (myOrderListInfo != null
                                    && myOrderListInfo.orderList != null
                                    && myOrderListInfo.orderList.size() == 0) {
                                message.setText(activity.getResources().getText(
                                        R.string.loading_all));
                                progressbar.setVisibility(View.GONE);
                            }
                            initHttpData(data.getData());
                        }
                    }
                });
    }

	/**
	 * Left empty: the mode set in initWidget allows only pull-from-start, so this callback is not
	 * reached.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	/**
	 * 返回刷新当前列表
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes only after the confirm-receipt screen was opened from this list, not on every
		// resume.
		if (isConfirmResult) {
			refreshHttp();
		}
		// Cleared even when it was already false, so one confirm visit causes at most one reload.
		isConfirmResult = false;// 单次刷新，避免多处刷新问题
    }

    /**
     * Has to be called before a pay button is tapped, because that case calls payPopupWindow
     * without a null check.
     */
    public void setPayPopupWindow(PayPopupWindow payPopupWindow) {
        this.payPopupWindow = payPopupWindow;
    }

	/**
	 * 供第一次实例化时刷新列表
	 */
	public void setRefresh() {
		// Resetting first means that if the views are not built yet, initWidget still sees false
		// and performs the load itself.
		isRefreshCompelect = false;
		if (initViewFinish) {
			isRefreshCompelect = true;
			Log.e("Tag", "setRefresh1");
			refreshHttp();
		}
	}

	/**
	 * Asks for confirmation, then confirms receipt by serial number. A success, or a failure with
	 * a message, reloads the list with no order_id key. A failure with an empty message only
	 * closes the loading dialog.
	 */
	private void showNoticeDialogCustom(final String serialNumber, String message) {
		final CustomDialogView customDialogView = new CustomDialogView(activity);
		customDialogView.setTitle("确认收货");
		customDialogView.setMessgae(message);
		customDialogView.setOkStr("确定");
		customDialogView.setCancelStr("取消");
		customDialogView.setDialogClickCallBack(new CustomDialogView.DialogClickCallBack() {

			@Override
			public void ok(View v) {
				activity.showCustomDialog(activity.getResources().getString(
						R.string.loading));
				UserManager.getInstance().confirmOrder(serialNumber,
						new HttpPostListener<ResultDate>() {
							@Override
							public void onResult(int errorCode, HttpResult<ResultDate> data) {
								activity.dismissCustomDialog();

								if (errorCode == 200) {
									if (data.getData().success) {

										ToastUtils.showMessage(activity, "确认收货成功");
										HashMap params = new HashMap<>();
										activity.showCustomDialog(getResources().getString(R.string.loading));
										ShopManager.getInstance().getOrderList(params,
												new HttpPostListener<MyOrderListInfo>() {
													@Override
													public void onResult(int errorCode,
																		 HttpResult<MyOrderListInfo> data) {
														activity.dismissCustomDialog();
														pullToRefreshListView
																.onRefreshComplete();
														if (errorCode == 200 && data.getData().success) {
															myOrderListInfo = data.getData();
															initHttpData(data.getData());
														} else {
															// The toast uses the HttpResult message, not the msg
															// field of the response body.
															ToastUtils.showMessage(activity, data.getMsg());
														}
													}
												});

									} else if (!TextUtils.isEmpty(data.getData().msg)) {
										ToastUtils.showMessage(activity, data.getData().msg + "");
										HashMap params = new HashMap<>();
										activity.showCustomDialog(getResources()
												.getString(R.string.loading));
										ShopManager.getInstance().getOrderList(params,
												new HttpPostListener<MyOrderListInfo>() {
													@Override
													public void onResult(int errorCode,
																		 HttpResult<MyOrderListInfo> data) {
														activity.dismissCustomDialog();
														pullToRefreshListView
																.onRefreshComplete();
														if (errorCode == 200 && data.getData().success) {
															myOrderListInfo = data.getData();
															initHttpData(data.getData());
														}
													}
												});

									}
								}
							}

						});

			}

			@Override
			public void cancel(View v) {

			}
		});
		// show is passed false here, while the other dialogs in this class use showDialogCustom.
		customDialogView.show(false);
	}

	/**
	 * 删除订单的提示对话框
	 */
	public void customDeleteDialog(String title, String context,
			final int position) {
		// The row is looked up only when OK is pressed, so position must still be valid in mData
		// at that moment.
		CustomDialogView customDialogView = new CustomDialogView(activity);
		customDialogView.setTitle(title);
		customDialogView.setMessgae(context);
		customDialogView.setOkStr("确定");
		customDialogView.setCancelStr("取消");
		customDialogView.setDialogClickCallBack(new CustomDialogView.DialogClickCallBack() {
			@Override
			public void ok(View arg0) {

                activity.showCustomDialog(activity.getResources().getString(R.string.loading));

                // Deletion is keyed by the row's serialNumber, not by its orderId.
                ShopManager.getInstance().deleteOrder(
                        mData.get(position).serialNumber, new HttpPostListener() {
                            @Override
                            public void onResult(int errorCode, HttpResult result) {
                                activity.dismissCustomDialog();
                                if (errorCode == 200) {
                                    if (result.getJsonData().optBoolean("success")) {
                                        ToastUtils.showMessage(activity, "订单删除成功");
                                        // Guards against mData having shrunk or been replaced
                                        // while the request was in flight. When the guard fails,
                                        // the server delete stands but the list is left alone.
                                        if (position < mData.size()) {
                                            mData.remove(position);
                                            myOrderAdapter.refresh(mData);
                                            // Example: deleting one of four rows leaves 3, so
                                            // loadNextPage requests orders after the new last
                                            // orderId, unless the last page was already empty.
                                            if (mData.size() <= 3) {
                                                // 剩余数据过少时（会出现无法下拉）继续加载下一页
                                                loadNextPage();
                                            }
                                        }
                                    } else if (!TextUtils.isEmpty(result.getJsonData().optString("msg"))) {
                                        // Shows the server message and reloads at once. Pressing
                                        // OK in that dialog reloads again through customDialog.
                                        customDialog("提示", result.getJsonData().optString("msg"));
                                        refreshHttp();
                                    } else {
                                        customDialog("提示", "订单不可删除");
                                        refreshHttp();
                                    }

                                } else {
                                    // Any non-200 code is reported as a network error, and the
                                    // list is not reloaded.
                                    ToastUtils.showMessage(activity, "网络异常");
                                }
                            }
                        });
            }

			@Override
			public void cancel(View arg0) {

			}
		});
		customDialogView.showDialogCustom();
	}

	/**
	 * Shows a one-button message. Its OK handler reloads the list through refreshHttp, and no
	 * cancel label is set.
	 */
	public void customDialog(String title, String context) {
		CustomDialogView customDialogView = new CustomDialogView(activity);
		customDialogView.setTitle(title);
		customDialogView.setMessgae(context);
		customDialogView.setOkStr("确定");
		customDialogView.setDialogClickCallBack(new CustomDialogView.DialogClickCallBack() {
			@Override
			public void ok(View arg0) {

				refreshHttp();
			}

			@Override
			public void cancel(View arg0) {

			}
		});
		customDialogView.showDialogCustom();
	}
}
