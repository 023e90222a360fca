/*
 * Shows the user's orders with status "3" in a pull-to-refresh list, with an empty-state prompt
 * saying there are no orders awaiting receipt. A full reload sends an empty order_id and replaces
 * mData wholesale; it runs from refreshHttp, from pull-down and from the confirmation dialog.
 * Scrolling to the bottom and stopping appends the next page, using the last order's id as a
 * cursor. Both paths share the footer views and the isLoading flag, and a load-more result is
 * dropped if a reload replaced mData in the meantime. Row buttons open the receipt-confirmation or
 * logistics screens by serial number, or show the externally supplied pay popup.
 */
package com.belromex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.quamevik.ymLifeStyle.R;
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
import com.belromex.widget.PayPopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshBase;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshListView;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

/**
 * 我的订单待收货订单
 */

public class MyOrderReadyTakeDeliveryFragment extends SupportFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, Serializable {
    /**
     * Root container; initWidget makes it invisible and the first refreshHttp response shows it
     * again, so nothing appears before the first load completes.
     */
    @BindView(id = com.belromex.R.id.lly_root)
    private LinearLayout lly_root;
    @BindView(id = R.id.iv_prompt)
    private ImageView iv_prompt;
    @BindView(id = com.belromex.inlife.R.id.tv_prompt)
    private TextView tv_prompt;
    /**
     * Registered as the list's empty view in initData, so it shows whenever the adapter has no
     * rows, for example after a reload returns zero orders.
     */
    @BindView(id = R.id.layout_empty)
    private LinearLayout layout_empty;

    @BindView(id = com.belromex.R.id.list)
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Rows currently shown by the adapter. Reloads replace this reference with the server's list
     * instead of filling it, and load-more compares identity against it to detect that a reload
     * happened.
     */
    private ArrayList<MyOrderItem> mData = new ArrayList<>();
    private MyOrderAdapter myOrderAdapter;
    private ListView listView;
    /**
     * True while a load-more request is in flight, so repeated idle events cannot send duplicate
     * requests. The response clears it, and so does initFooview.
     */
    private boolean isLoading = false;
    /**
     * Set by setRefresh when it could start the load itself; initWidget then skips its own initial
     * refreshHttp.
     */
    private boolean isRefreshCompelect = false;
    /**
     * Becomes true at the end of initWidget; setRefresh only loads once this is set.
     */
    private boolean initViewFinish = false;
    private MyOrderListInfo myOrderListInfo;
    private ProgressBar progressbar;//底部正在加载小圆圈
    private TextView message;//底部正在加载
    private View loading_foot; //底部正在加载的控件加
    /**
     * Cast in inflaterView, so the fragment must be hosted by SecondActivity or the cast throws
     * ClassCastException; it supplies dialogs, resources and screen starts.
     */
    private SecondActivity activity;
    //订单确定收货后自动刷新
    private boolean isConfirmResult;
    /**
     * Supplied through setPayPopupWindow; the pay button handler dereferences it, so it must be
     * set before that button is tapped.
     */
    private PayPopupWindow payPopupWindow;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (SecondActivity) getActivity();
        return View.inflate(getActivity(), com.belromex.R.layout.fragment_my_order_all, null);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        lly_root.setVisibility(View.INVISIBLE);
        pullToRefreshListView.setOnRefreshListener(this);
        // Only pull-down is enabled; paging is handled by the scroll listener below, which is why
        // onPullUpToRefresh is empty.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The footer serves as the loading indicator and also shows the all-loaded or failure
        // message, for both paging and reloads.
        loading_foot = LayoutInflater.from(activity).inflate(com.belromex.R.layout.loading_page_layout, null);
        message = (TextView) loading_foot.findViewById(com.belromex.R.id.message);
        progressbar = (ProgressBar) loading_foot.findViewById(com.belromex.R.id.progressbar);
        // listView is assigned in initData, so this line needs initData to have run before
        // initWidget.
        listView.addFooterView(loading_foot);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 判断滚动到底部
                        if (listView.getLastVisiblePosition() == (listView.getCount() - 1) && !isLoading) {
                            isLoading = true;
                            progressbar.setVisibility(View.VISIBLE);
                            message.setText(activity.getResources().getText(com.belromex.R.string.foot_loading));
                            HashMap<String, String> map = new HashMap<String, String>();
                            // The last loaded order's id is the page cursor. With an empty list no
                            // order_id is sent at all, unlike reloads, which send an empty string.
                            if (mData != null && mData.size() > 0) {
                                map.put("order_id", "" + mData.get(mData.size() - 1).orderId);
                            }
                            map.put("order_status","3");
                            // Remembers which list this request belongs to. If a reload runs
                            // first, initHttpData swaps mData for a new list, the identity check
                            // fails and the stale page is dropped instead of being appended to
                            // fresh data.
                            final ArrayList<MyOrderItem> requestData = mData;
                            ShopManager.getInstance().getOrderList(map, new HttpPostListener<MyOrderListInfo>() {
                                @Override
                                public void onResult(int code, HttpResult<MyOrderListInfo> result) {
                                    isLoading = false;
                                    if (requestData != mData) {
                                        return;
                                    }
                                    if (code == 200&&result.getData().success) {
                                        myOrderListInfo = result.getData();
                                        // An empty page means the end was reached, so the footer
                                        // switches to the all-loaded text. isLoading is already
                                        // false, so another stop at the bottom sends the same
                                        // cursor again.
                                        if (result.getData().orderList.size() == 0) {
                                            message.setText(activity.getResources().getText(com.belromex.R.string.loading_all));
                                            progressbar.setVisibility(View.GONE);
                                        } else {
                                            // Pages are appended in the order returned; with 10
                                            // rows loaded and 10 more arriving, the adapter shows
                                            // 20 and the footer keeps its loading state.
                                            mData.addAll(result.getData().orderList);
                                            myOrderAdapter.refresh(mData);
                                        }
                                    } else {
                                        // On a non-200 code or success=false the footer shows the
                                        // failure text. isLoading was already reset, so the next
                                        // stop at the bottom retries.
                                        progressbar.setVisibility(View.GONE);
                                        message.setText(activity.getResources().getText(com.belromex.R.string.loading_fail));
                                    }
                                }
                            });
                        }
                        listView.getFirstVisiblePosition();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // A setRefresh call made after an earlier view was ready leaves isRefreshCompelect true,
        // and this initial load is skipped. A setRefresh made before readiness leaves it false, so
        // the load happens here.
        initViewFinish = true;
        if (!isRefreshCompelect) {
            refreshHttp();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        tv_prompt.setText("您还没有待收货订单");
        iv_prompt.setImageResource(com.belromex.R.mipmap.empty_my_order);
        pullToRefreshListView.setEmptyView(layout_empty);
        // The inner ListView is needed for the footer, the scroll listener and selection; the
        // pull-to-refresh wrapper provides the refresh gesture.
        listView = pullToRefreshListView.getRefreshableView();
        // Row clicks report the row position and the clicked child view; the view id selects the
        // action, and the position indexes directly into mData.
        myOrderAdapter = new MyOrderAdapter(listView, mData, com.belromex.R.layout.item_my_order, activity, new OnClickListener() {
            @Override
            public void onClick(int position, View v) {
                int id = v.getId();
                if (id == com.belromex.R.id.tv_confirm_receipt) {//确认收货
                    // Flags the trip so onResume reloads the list once the user returns from the
                    // confirmation screen.
                    isConfirmResult = true;
                    Intent intent = new Intent(activity, ConfirmOrderActivity.class);
                    intent.putExtra("serialNumber", mData.get(position).serialNumber);
                    activity.startActivity(intent);
                } else if (id == R.id.tv_pay_money) {
                    // 待付款去支付
                    new PayFragment();
                    // The extra is placed on the host activity's intent before the popup opens;
                    // the order id is passed to the popup as a string.
                    activity.getIntent().putExtra("isOrderGo", 1);
                    payPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                    payPopupWindow.getPurchaseOrderIds(mData.get(position).orderId + "");
                    payPopupWindow.startAnim();
                } else if (id == com.belromex.R.id.tv_see_logistics) {
                    //点击查看物流
                    Intent intent = new Intent(activity, PackageLogisticsDetailActivity.class);
                    intent.putExtra("serialNumber",mData.get(position).serialNumber);
                    activity.startActivity(intent);
                }
            }
        });
        // The adapter can request a full reload through this callback, using the same refreshHttp
        // path as the initial load.
        myOrderAdapter.setRefreshCallBack(new MyOrderAdapter.RefreshCallBack() {
            @Override
            public void result() {
                refreshHttp();
            }
        });
        pullToRefreshListView.setAdapter(myOrderAdapter);

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets the footer and isLoading first, so a previous all-loaded or failure state does
        // not carry over into the new list.
        initFooview();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("order_id", "");
        map.put("order_status","3");
        activity.showCustomDialog(activity.getResources().getString(com.belromex.R.string.loading));
        ShopManager.getInstance().getOrderList(map, new HttpPostListener<MyOrderListInfo>() {
            @Override
            public void onResult(int code, HttpResult<MyOrderListInfo> result) {
                // The dialog and the refresh header are closed before the result is checked, so
                // they clear on failure too.
                activity.dismissCustomDialog();
                pullToRefreshListView.onRefreshComplete();
                if (code == 200&&result.getData().success) {
                    myOrderListInfo = result.getData();
                    // Fewer returned orders than pageSize means nothing is left to load. For
                    // example, 7 orders with pageSize 10 shows all-loaded. Exactly 10 leaves
                    // load-more available.
                    if (myOrderListInfo != null && myOrderListInfo.orderList != null && myOrderListInfo.orderList.size() < myOrderListInfo.pageSize) {
                        message.setText(activity.getResources().getText(com.belromex.R.string.loading_all));
                        progressbar.setVisibility(View.GONE);
                    }
                    initHttpData(result.getData());
                }else{
                    // Unlike refreshHttp, a failed pull-down shows the server's message.
                    ToastUtils.showMessage(activity, result.getMsg());
                }
            }
        });
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * Removing the footer before adding it keeps exactly one copy attached, even across repeated
     * calls; clearing isLoading re-arms load-more.
     */
    private void initFooview() {
        isLoading = false;
        listView.removeFooterView(loading_foot);
        listView.addFooterView(loading_foot);
        progressbar.setVisibility(View.VISIBLE);
        message.setText(activity.getResources().getText(com.belromex.R.string.foot_loading));
    }

    /**
     * The parameter shadows the field of the same name. mData becomes the response's own list, so
     * any load-more started against the old list is ignored when it answers. Selection jumps to
     * the top only when there are rows.
     */
    private void initHttpData(MyOrderListInfo myOrderListInfo) {
        mData = myOrderListInfo.orderList;
        myOrderAdapter.refresh(mData);
        if (mData != null && mData.size() > 0) {
            listView.setSelection(0);
        }
    }


    /**
     * Full reload shared by the initial load, setRefresh, the adapter callback and the return from
     * confirmation.
     */
    private void refreshHttp() {
        initFooview();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("order_id", "");
        map.put("order_status","3");
        activity.showCustomDialog(activity.getResources().getString(com.belromex.R.string.loading));
        ShopManager.getInstance().getOrderList(map, new HttpPostListener<MyOrderListInfo>() {
            @Override
            public void onResult(int code, HttpResult<MyOrderListInfo> result) {
                pullToRefreshListView.onRefreshComplete();
                activity.dismissCustomDialog();
                // Shown on success and failure alike, ending the hidden state set in initWidget.
                lly_root.setVisibility(View.VISIBLE);
                // On failure no message is shown; the previous rows remain and the footer keeps
                // the loading text set by initFooview.
                if (code == 200&& result.getData().success) {
                    myOrderListInfo = result.getData();
                    if (myOrderListInfo != null && myOrderListInfo.orderList != null && myOrderListInfo.orderList.size() < myOrderListInfo.pageSize) {
                        message.setText(activity.getResources().getText(com.belromex.R.string.loading_all));
                        progressbar.setVisibility(View.GONE);
                    }
                    initHttpData(result.getData());
                }
            }
        });
    }



    @Override
    public void onResume() {
        super.onResume();
        // Cleared after every resume, so only the first resume after launching the confirmation
        // screen reloads.
        if (isConfirmResult) {
            refreshHttp();
        }
        isConfirmResult = false;
    }

    public void setPayPopupWindow(PayPopupWindow payPopupWindow) {
        this.payPopupWindow = payPopupWindow;
    }

    /**
     * Before initWidget finishes, this only clears isRefreshCompelect, so initWidget does the
     * load; afterwards it loads at once and marks the load as done.
     */
    public void setRefresh(){
        isRefreshCompelect = false;
        if (initViewFinish) {
            isRefreshCompelect = true;
            refreshHttp();
        }
    }

    /**
     * Asks for confirmation, then confirms receipt through UserManager with the given value.
     * Success reloads the first page, and so does a refusal that carries a message. A refusal
     * without a message only closes the loading dialog; a non-200 code shows the error message.
     */
    private void showNoticeDialogCustom(final String position,String msg) {
        CustomDialogView dialog = new CustomDialogView(activity);
        dialog.setTitle("确认收货");
        dialog.setMessgae(msg);
        dialog.setOkStr("确定");
        dialog.setCancelStr("取消");
        dialog.setDialogClickCallBack(new CustomDialogView.DialogClickCallBack() {
            @Override
            public void ok(View v) {
                activity.showCustomDialog(activity.getResources().getString(com.belromex.R.string.loading));
                UserManager.getInstance().confirmOrder("" + position, new HttpPostListener<ResultDate>() {
                    @Override
                    public void onResult(int code, HttpResult<ResultDate> result) {
                        activity.dismissCustomDialog();
                        if (code == 200) {
                            if(result.getData().success){
                                ToastUtils.showMessage(activity, "确认收货成功");
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("order_id","");
                                map.put("order_status","3");
                                activity.showCustomDialog(activity.getResources().getString(com.belromex.R.string.loading));
                                // Reloads the first page directly instead of through refreshHttp,
                                // so the footer state and isLoading stay as they were.
                                ShopManager.getInstance().getOrderList(map, new HttpPostListener<MyOrderListInfo>() {
                                    @Override
                                    public void onResult(int code, HttpResult<MyOrderListInfo> result) {
                                        activity.dismissCustomDialog();
                                        pullToRefreshListView.onRefreshComplete();
                                        if (code == 200&&result.getData().success) {
                                            myOrderListInfo = result.getData();
                                            initHttpData(result.getData());
                                        }else{
                                            ToastUtils.showMessage(activity, result.getMsg());
                                        }
                                    }
                                });

                            }else{
                                if(!TextUtils.isEmpty(result.getData().msg)){
                                    ToastUtils.showMessage(activity, ""+result.getData().msg);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("order_id","");
                                    map.put("order_status","3");
                                    activity.showCustomDialog(activity.getResources().getString(com.belromex.R.string.loading));
                                    // Same direct reload as the success branch, run after the
                                    // server's refusal message has been shown.
                                    ShopManager.getInstance().getOrderList(map, new HttpPostListener<MyOrderListInfo>() {
                                        @Override
                                        public void onResult(int code, HttpResult<MyOrderListInfo> result) {
                                            activity.dismissCustomDialog();
                                            pullToRefreshListView.onRefreshComplete();
                                            if (code == 200&&result.getData().success) {
                                                myOrderListInfo = result.getData();
                                                initHttpData(result.getData());
                                            }else{
                                                ToastUtils.showMessage(activity, result.getMsg());
                                            }
                                        }
                                    });
                                }
                            }
                        } else {
                            ToastUtils.showMessage(activity, result.getMsg());
                        }
                    }
                });
            }

            @Override
            public void cancel(View v) {
            }
        });
        dialog.show(false);
    }

}
