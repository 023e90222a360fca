/*
 * Shows the orders fetched with order_status "2" in a pull-to-refresh list, with an empty-state
 * prompt and a footer that reads loading, all loaded or failed. A full refresh (refreshHttp or a
 * pull-down) sends an empty order_id and replaces mData with the returned list. Letting the list
 * come to rest on the footer asks for the next page, keyed by the last order's orderId, and
 * appends it. refreshHttp is triggered by initWidget, by setRefresh, by the adapter's refresh
 * callback and on resume after a confirm-receipt click, and the host SecondActivity shows and
 * dismisses the loading dialog around each full refresh.
 */
package com.belromex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quamevik.ymLifeStyle.R;
import com.belromex.activity.ConfirmOrderActivity;
import com.belromex.activity.PackageLogisticsDetailActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.adapter.MyOrderAdapter;
import com.belromex.listener.OnClickListener;
import com.belromex.manager.ShopManager;
import com.belromex.testData.MyOrderItem;
import com.belromex.testData.MyOrderListInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshBase;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshListView;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

/**
 * 功能:我的订单待发货fragment
 */
@SuppressWarnings("ALL")
public class MyOrderReadyDeliveryFragment extends SupportFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, Serializable {
    @BindView(id = com.belromex.R.id.list)
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Inner ListView of pullToRefreshListView, assigned in initData; initWidget adds the footer
     * and scroll listener to it, so initData must run first.
     */
    private ListView listView;
    @BindView(id = com.belromex.R.id.lly_root)
    private LinearLayout lly_root;
    /**
     * Shared with the adapter. initHttpData swaps in a new list object, while a loaded page is
     * appended in place; that object identity is what lets a stale page response be spotted.
     */
    private ArrayList<MyOrderItem> mData = new ArrayList<>();
    private MyOrderAdapter myOrderAdapter;
    /**
     * Last successful response; its orderList and pageSize are read only right after it is
     * assigned.
     */
    private MyOrderListInfo myOrderListInfo;
    /**
     * Footer view holding message and progressbar, reused across refreshes instead of being
     * inflated again.
     */
    private View loading_foot;
    private TextView message;
    private ProgressBar progressbar;

    /**
     * True while a next-page request is pending. It is cleared when that response arrives and also
     * by initFooview, so a full refresh lets a new page request start.
     */
    private boolean isLoading = false;
    private boolean initViewFinish = false;//标记当前加载fragment视图是否初始化完成
    private boolean isRefreshCompelect = false;//标记当前是否完成了刷新数据
    private SecondActivity activity;
    private boolean isConfirmResult;//标记当前是否是点击了确认收货

    @BindView(id = R.id.iv_prompt)
    private ImageView iv_prompt;
    @BindView(id = R.id.layout_empty)
    private LinearLayout layout_empty;
    @BindView(id = com.belromex.inlife.R.id.tv_prompt)
    private TextView tv_prompt;


    @Override
    protected View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Host activity must be a SecondActivity, or this cast throws; every dialog, navigation
        // and resource call below goes through it.
        activity = (SecondActivity) getActivity();
        return View.inflate(getActivity(), com.belromex.R.layout.fragment_my_order_all, null);
    }

    @Override
    protected void initData() {
        super.initData();
        tv_prompt.setText("您还没有待发货订单");
        iv_prompt.setImageResource(com.belromex.R.mipmap.empty_my_order);
        // The list shows layout_empty with the prompt text and image set above whenever the
        // adapter holds no rows.
        pullToRefreshListView.setEmptyView(layout_empty);
        listView = pullToRefreshListView.getRefreshableView();
        // Row clicks are told apart by the id of the clicked child view, and pos indexes into
        // mData to find the order.
        myOrderAdapter = new MyOrderAdapter(listView, mData, com.belromex.R.layout.item_my_order, activity, new OnClickListener() {
            @Override
            public void onClick(int pos, View view) {

                switch (view.getId()) {
                    case com.belromex.R.id.tv_see_logistics:
                        Intent intent = new Intent(activity, PackageLogisticsDetailActivity.class);
                        intent.putExtra("serialNumber", mData.get(pos).serialNumber);
                        activity.startActivity(intent);
                        break;
                    case com.belromex.R.id.tv_confirm_receipt:
                        // Refreshes now and sets isConfirmResult, so onResume refreshes once more
                        // when ConfirmOrderActivity returns and the list shows the outcome of the
                        // confirmation.
                        refreshHttp();
                        isConfirmResult = true;
                        intent = new Intent(activity, ConfirmOrderActivity.class);
                        intent.putExtra("serialNumber", mData.get(pos).serialNumber);
                        activity.startActivity(intent);
                        break;
                    case R.id.tv_pay_money:
                        PayFragment payFragment = new PayFragment();
                        payFragment.setBack(false);
                        // The order id goes on the host activity's own intent as a string extra
                        // under purchaseOrderIds before PayFragment is swapped in, not into a
                        // fragment argument.
                        activity.getIntent().putExtra("purchaseOrderIds", mData.get(pos).orderId + "");
                        activity.changeFragment(payFragment, true);
                        break;
                }

            }
        });
        // Lets the adapter ask for a full reload of the list through the same refreshHttp path.
        myOrderAdapter.setRefreshCallBack(new MyOrderAdapter.RefreshCallBack() {
            @Override
            public void result() {
                refreshHttp();
            }
        });
        pullToRefreshListView.setAdapter(myOrderAdapter);
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        // Stays hidden until the first refreshHttp response arrives and makes it visible, whatever
        // the status.
        lly_root.setVisibility(View.INVISIBLE);
        pullToRefreshListView.setOnRefreshListener(this);
        // Only pull-down refresh is enabled; paging comes from the scroll listener, which is why
        // onPullUpToRefresh is empty.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        loading_foot = LayoutInflater.from(activity).inflate(com.belromex.R.layout.loading_page_layout, null);
        message = (TextView) loading_foot.findViewById(com.belromex.R.id.message);
        progressbar = (ProgressBar) loading_foot.findViewById(com.belromex.R.id.progressbar);
        // getCount includes this footer, so it is the last position checked by the scroll
        // listener.
        listView.addFooterView(loading_foot);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // Fires when scrolling stops with the footer showing. With 10 orders plus
                        // the footer, getCount is 11 and the last visible position must be 10.
                        if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
                            // isLoading避免重复请求
                            if (!isLoading) {
                                isLoading = true;
                                progressbar.setVisibility(View.VISIBLE);
                                message.setText(activity.getResources().getText(com.belromex.R.string.foot_loading));
                                HashMap<String, String> params = new HashMap<>();
                                if (mData != null && mData.size() > 0) {
                                    // With an empty list no order_id is sent at all, unlike the
                                    // empty string a full refresh sends.
                                    params.put("order_id", mData.get(mData.size() - 1).orderId + "");
                                }
                                params.put("order_status", "2");
                                // Captures the list object this page request belongs to.
                                final ArrayList<MyOrderItem> requestData = mData;
                                ShopManager.getInstance().getOrderList(params, new HttpPostListener<MyOrderListInfo>() {
                                    @Override
                                    public void onResult(int status, HttpResult<MyOrderListInfo> result) {
                                        isLoading = false;
                                        // If a full refresh replaced mData while this request was
                                        // pending, the page is dropped so it cannot be appended to
                                        // the new list.
                                        if (requestData != mData) {
                                            return;
                                        }
                                        if (status == 200 && result.getData().success) {
                                            myOrderListInfo = result.getData();
                                            // An empty page means no more orders: the footer
                                            // switches to the all-loaded text, and the spinner is
                                            // hidden.
                                            if (result.getData().orderList.size() == 0) {
                                                message.setText(activity.getResources().getText(com.belromex.R.string.loading_all));
                                                progressbar.setVisibility(View.GONE);
                                            } else {
                                                mData.addAll(result.getData().orderList);
                                                myOrderAdapter.refresh(mData);
                                            }
                                        } else {
                                            // Covers a non-200 status and a response whose success
                                            // flag is false.
                                            progressbar.setVisibility(View.GONE);
                                            message.setText(activity.getResources().getText(com.belromex.R.string.loading_fail));
                                        }
                                    }
                                });
                            }
                        }
                        listView.getFirstVisiblePosition();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // From here on setRefresh can call refreshHttp directly; before this it only clears
        // isRefreshCompelect so this method performs the first load.
        initViewFinish = true;
        if (!isRefreshCompelect) {
            refreshHttp();
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets the footer and the paging flag before the list is replaced, so paging starts
        // again after refresh.
        initFooview();
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", "");
        params.put("order_status", "2");
        activity.showCustomDialog(activity.getResources().getString(com.belromex.R.string.loading));
        ShopManager.getInstance().getOrderList(params, new HttpPostListener<MyOrderListInfo>() {
            @Override
            public void onResult(int status, HttpResult<MyOrderListInfo> result) {
                // The dialog and the pull indicator are dismissed for any status; on failure the
                // current list is left as it was.
                activity.dismissCustomDialog();
                pullToRefreshListView.onRefreshComplete();
                if (status == 200 && result.getData().success) {
                    myOrderListInfo = result.getData();
                    if (myOrderListInfo != null) {
                        // A first page smaller than pageSize switches the footer to the "all
                        // loaded" state straight away.
                        if (myOrderListInfo.orderList != null && myOrderListInfo.orderList.size() < myOrderListInfo.pageSize) {
                            message.setText(activity.getResources().getText(com.belromex.R.string.loading_all));
                            progressbar.setVisibility(View.GONE);
                        }
                    }
                    // Replaces the whole list even when the footer was set to all loaded above.
                    initHttpData(result.getData());
                }
            }
        });
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    /**
     * Puts the footer back into its loading state for a fresh first page.
     */
    private void initFooview() {
        isLoading = false;
        // Removing before adding keeps a single copy of the footer no matter how many refreshes
        // have run.
        listView.removeFooterView(loading_foot);
        listView.addFooterView(loading_foot);
        progressbar.setVisibility(View.VISIBLE);
        message.setText(activity.getResources().getText(com.belromex.R.string.foot_loading));
    }

    private void initHttpData(MyOrderListInfo result) {
        // The response's own list becomes mData, so later pages are appended to it and any pending
        // page request bound to the old list is discarded.
        mData = result.orderList;
        myOrderAdapter.refresh(mData);
        if (mData != null && mData.size() > 0) {
            // Jumps back to the top after a refresh, but only when there is a row to show.
            listView.setSelection(0);
        }
    }

    private void refreshHttp() {
        initFooview();
        //网络请求刷新全部
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", "");
        params.put("order_status", "2");
        activity.showCustomDialog(activity.getResources().getString(com.belromex.R.string.loading));
        ShopManager.getInstance().getOrderList(params, new HttpPostListener<MyOrderListInfo>() {
            @Override
            public void onResult(int status, HttpResult<MyOrderListInfo> result) {
                activity.dismissCustomDialog();
                pullToRefreshListView.onRefreshComplete();
                // Unlike the pull-down handler, this one also reveals lly_root, which initWidget
                // hid.
                lly_root.setVisibility(View.VISIBLE);
                if (status == 200 && result.getData().success) {
                    myOrderListInfo = result.getData();
                    if (myOrderListInfo != null) {
                        // Same check as the pull-down handler: with pageSize 10 and 7 orders
                        // returned, the footer shows all loaded at once.
                        if (myOrderListInfo.orderList != null && myOrderListInfo.orderList.size() < myOrderListInfo.pageSize) {
                            message.setText(activity.getResources().getText(com.belromex.R.string.loading_all));
                            progressbar.setVisibility(View.GONE);
                        }
                    }
                    initHttpData(result.getData());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the second refresh asked for by a confirm-receipt click, and then clears the flag
        // on every resume so it happens only once.
        if (isConfirmResult) {
            refreshHttp();
        }
        isConfirmResult = false;
    }

    /**
     * Called from outside to reload the list. If the widgets are ready it refreshes now and marks
     * the refresh done; otherwise it clears the mark so initWidget does the load.
     */
    public void setRefresh(){
        isRefreshCompelect = false;
        if (initViewFinish){
            refreshHttp();
            isRefreshCompelect = true;
        }
    }
}
