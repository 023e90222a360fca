/*
 * Shows a pull-to-refresh list of the user's orders that have comment_status "0". It also handles
 * per-row actions: confirm receipt, delete, pay and view logistics. refreshHttp,
 * onPullDownToRefresh and the list-reload calls inside the dialog callbacks all fetch the first
 * page with an empty order_id and replace mData through initHttpData. Scrolling to the footer, and
 * loadNextPage, append later pages by sending the last row's orderId as a cursor. The fields
 * mData, myOrderListInfo, isLoading and the footer views are shared state between these request
 * callbacks. initWidget reads listView, which initData assigns, so initData has to run before
 * initWidget.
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

public class MyOrderEvaluateFragment extends SupportFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, Serializable {
    /**
     * Host activity, cast in inflaterView; every dialog, toast, resource lookup and activity start
     * goes through it, so it must be a SecondActivity.
     */
    SecondActivity activity;
    @BindView(id = R.id.list)
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Rows backing the adapter. initHttpData swaps in the list object returned by the server,
     * while paging appends to it in place, so references to it stay valid only until the next
     * reload.
     */
    ArrayList<MyOrderItem> mData = new ArrayList<>();
    /**
     * Guards the scroll-triggered load so only one append request runs at a time; initFooview
     * clears it on every reload.
     */
    private boolean isLoading = false;
    MyOrderAdapter myOrderAdapter;
    /**
     * False means the first initWidget run will trigger refreshHttp; setRefresh sets it true only
     * after it has already refreshed a built view.
     */
    private boolean isRefreshCompelect = false;//表示是否已经刷新过
    /**
     * Set at the end of initWidget; setRefresh uses it to tell whether the list views exist yet.
     */
    private boolean initViewFinish = false;
    @BindView(id = R.id.layout_empty)
    private LinearLayout layout_empty;
    @BindView(id = R.id.lly_root)
    private LinearLayout lly_root;
    /**
     * Last successful page response; loadNextPage checks whether its orderList came back empty to
     * decide whether more pages remain.
     */
    private MyOrderListInfo myOrderListInfo;
    private PayPopupWindow payPopupWindow;
    /**
     * Set when the confirm-receipt screen is opened, so onResume reloads the list once on return
     * and then clears the flag.
     */
    private boolean isConfirmResult;
    @BindView(id = R.id.iv_prompt)
    private ImageView iv_prompt;
    @BindView(id = R.id.tv_prompt)
    private TextView tv_prompt;
    /**
     * Inner ListView of pullToRefreshListView; footers, selection and scroll listening work on
     * this view, not on the wrapper.
     */
    private ListView listView;
    private View loading_foot;//加载更多底部布局
    private ProgressBar progressbar;//底部布局进度条
    private TextView message;//底部布局文字

    /**
     * Puts the footer back into its loading state before a full reload. Removing it before adding
     * it keeps exactly one copy attached, and clearing isLoading lets scroll paging run again
     * after the reload.
     */
    private void initFooview() {
        this.isLoading = false;
        this.listView.removeFooterView(this.loading_foot);
        this.listView.addFooterView(this.loading_foot);
        progressbar.setVisibility(View.VISIBLE);
        message.setText(activity.getResources().getText(R.string.foot_loading));
    }

    /**
     * Replaces mData with the response's own list rather than copying into it. A scroll-load still
     * in flight compares its captured list against mData and drops its result once this swap has
     * happened. Jumps to the top only when rows exist.
     */
    private void initHttpData(MyOrderListInfo myOrderListInfo) {
        mData = myOrderListInfo.orderList;
        myOrderAdapter.refresh(mData);
        if (mData != null && mData.size() > 0) {
            listView.setSelection(0);
        }
    }

    @Override
    protected View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The cast is done here because inflaterView runs before initData and initWidget, which
        // both use activity.
        activity = (SecondActivity) getActivity();
        return View.inflate(getActivity(), R.layout.fragment_my_order_all, null);
    }

    @Override
    protected void initData() {
        super.initData();
        // Text and image for the empty view, which the pull-to-refresh view shows while the
        // adapter holds no rows.
        tv_prompt.setText("您还没有待评价订单");
        iv_prompt.setImageResource(R.mipmap.empty_my_order);
        pullToRefreshListView.setEmptyView(layout_empty);
        listView = pullToRefreshListView.getRefreshableView();
        // After a payment result this list is reloaded.
        payPopupWindow = new PayPopupWindow(activity, new PayPopupWindow.PopupClick() {
            @Override
            public void clickResult() {
                // Any result from the pay popup reloads the first page, so paid orders reflect
                // their new state.
                refreshHttp();
            }
        });

        myOrderAdapter = new MyOrderAdapter(listView, mData, R.layout.item_my_order, activity, new OnClickListener() {
            @Override
            public void onClick(final int position, View v) {
                Intent intent;
                switch (v.getId()) {
                    case R.id.tv_confirm_receipt://确认收货
                        // Marks that onResume must reload the list when the user comes back from
                        // the confirm screen.
                        isConfirmResult = true;
                        intent = new Intent(activity, ConfirmOrderActivity.class);
                        // The row is looked up by adapter position at click time, so it follows
                        // the current mData contents.
                        intent.putExtra("serialNumber", mData.get(position).serialNumber);
                        activity.startActivity(intent);
                        break;
                    case R.id.tv_delete_order:
                        // Deletion asks for confirmation first; the request and list update happen
                        // in customDeleteDialog's ok callback.
                        customDeleteDialog("确认删除订单", "删除后可以从电脑端订单回收站恢复", position);
                        break;
                    case R.id.tv_pay_money:

                        new PayFragment();
                        // Flags the host activity's intent before the popup opens.
                        activity.getIntent().putExtra("isOrderGo", 1);
                        payPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                        // The clicked order's id is passed to the popup as a string.
                        payPopupWindow.getPurchaseOrderIds(mData.get(position).orderId + "");
                        payPopupWindow.startAnim();
                        break;
                    case R.id.tv_see_logistics://查看物流信息
                        intent = new Intent(activity, PackageLogisticsDetailActivity.class);
                        intent.putExtra("serialNumber", mData.get(position).serialNumber);
                        activity.startActivity(intent);
                        break;
                }
            }
        });
        // The adapter can ask for a full reload through this callback, which runs refreshHttp.
        myOrderAdapter.setRefreshCallBack(new MyOrderAdapter.RefreshCallBack() {
            @Override
            public void result() {
                refreshHttp();
            }
        });
        pullToRefreshListView.setAdapter(myOrderAdapter);
    }

    /***
     * 这是是执行网络请求的地方
     */
    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);

        // The root stays hidden until the first order-list response arrives, and refreshHttp's
        // callback shows it.
        lly_root.setVisibility(View.INVISIBLE);

        pullToRefreshListView.setOnRefreshListener(this);
        // Only pull-down is enabled; paging is driven by the scroll listener below, so
        // onPullUpToRefresh is left empty.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        loading_foot = LayoutInflater.from(activity).inflate(R.layout.loading_page_layout, null);
        message = (TextView) loading_foot.findViewById(R.id.message);
        progressbar = (ProgressBar) loading_foot.findViewById(R.id.progressbar);
        // The footer is added here once; later reloads re-add it through initFooview, which
        // removes it first.
        this.listView.addFooterView(loading_foot);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging is checked only when scrolling stops. getCount includes footer views, so
                // the last visible position equals getCount() - 1 when the footer row is on
                // screen.
                if (scrollState == SCROLL_STATE_IDLE) {
                    //滑动到底自动加载数据
                    if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
                        if (!isLoading) {

                            isLoading = true;
                            progressbar.setVisibility(View.VISIBLE);
                            message.setText(activity.getResources().getText(R.string.foot_loading));
                            HashMap<String, String> params = new HashMap<>();
                            if (mData != null && mData.size() > 0) {
                                // The last row's orderId is the cursor for the next page; for
                                // example, a last row with orderId 57 sends order_id "57". With no
                                // rows, the key is left out.
                                params.put("order_id", mData.get(mData.size() - 1).orderId + "");
                            }
                            params.put("comment_status", "0");
                            // Captures the list object in use when the request starts, so a reply
                            // can be matched to it.
                            final ArrayList<MyOrderItem> requestData = mData;
                            ShopManager.getInstance().getOrderList(params, new HttpPostListener<MyOrderListInfo>() {
                                @Override
                                public void onResult(int status, HttpResult<MyOrderListInfo> httpResult) {
                                    // The flag is cleared before the staleness check, so a dropped
                                    // reply still allows the next scroll to load.
                                    isLoading = false;
                                    // A refresh in between has swapped mData, so appending this
                                    // page would mix old rows into the new list.
                                    if (requestData != mData) {
                                        return;
                                    }
                                    if (status == 200 && httpResult.getData().success) {
                                        myOrderListInfo = httpResult.getData();
                                        // An empty page means the end was reached; the footer
                                        // switches to the all-loaded text and its spinner is
                                        // hidden.
                                        if (httpResult.getData().orderList.size() == 0) {
                                            message.setText(activity.getResources().getText(R.string.loading_all));
                                            progressbar.setVisibility(View.GONE);
                                        } else {
                                            mData.addAll(httpResult.getData().orderList);
                                            myOrderAdapter.refresh(mData);
                                        }
                                    } else {
                                        // On a failed page the footer shows the failure text.
                                        // isLoading is already false, so scrolling to the bottom
                                        // again retries.
                                        progressbar.setVisibility(View.GONE);
                                        message.setText(activity.getResources().getText(R.string.loading_fail));
                                    }
                                }
                            });
                        }
                    }
                    int firstVisiblePosition = listView.getFirstVisiblePosition();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        initViewFinish = true;
        if (!isRefreshCompelect) {
            refreshHttp();
        }
    }

    /**
     * 请求数据
     */
    final void refreshHttp() {
        // Resets the footer and the paging flag before the request, so the footer shows loading
        // while the first page is fetched.
        initFooview();

        HashMap<String, String> params = new HashMap<>();
        // An empty order_id requests the first page, in contrast to the cursor sent when paging.
        params.put("order_id", "");
        params.put("comment_status", "0");
        activity.showCustomDialog(activity.getResources().getString(R.string.loading));
        ShopManager.getInstance().getOrderList(params, new HttpPostListener<MyOrderListInfo>() {
            @Override
            public void onResult(int status, HttpResult<MyOrderListInfo> httpResult) {
                // Ends any pull animation and the loading dialog whatever the outcome, so neither
                // stays on screen after a failure.
                pullToRefreshListView.onRefreshComplete();
                activity.dismissCustomDialog();
                lly_root.setVisibility(View.VISIBLE);
                if (status == 200 && httpResult.getData().success) {
                    myOrderListInfo = httpResult.getData();
                    // A first page smaller than pageSize switches the footer to the all-loaded
                    // text. For example, 8 orders with pageSize 10 shows it.
                    if (myOrderListInfo != null && myOrderListInfo.orderList != null && myOrderListInfo.orderList.size() < myOrderListInfo.pageSize) {
                        message.setText(activity.getResources().getText(R.string.loading_all));
                        progressbar.setVisibility(View.GONE);
                    }
                    // A successful response replaces the whole list, even after a partial first
                    // page has set the footer to the all-loaded state.
                    initHttpData(httpResult.getData());

                } else {
                    // Failures keep the current rows and only show the server message.
                    ToastUtils.showMessage(activity, httpResult.getMsg());
                }
            }
        });
    }

    /**
     * Appends the next page outside the scroll path; customDeleteDialog uses it to top up a short
     * list after a delete.
     */
    final void loadNextPage() {
        // Requests again unless the last stored response had an empty orderList. A missing
        // response or a missing list both count as "maybe more".
        if (myOrderListInfo == null || myOrderListInfo.orderList == null || myOrderListInfo.orderList.size() != 0) {
            HashMap<String, String> params = new HashMap<>();
            // order_id is sent only when rows exist. With an empty mData, only comment_status is
            // sent.
            if (mData != null && mData.size() > 0) {
                params.put("order_id", mData.get(mData.size() - 1).orderId + "");
            }
            params.put("comment_status", "0");
            // Unlike the scroll path, this path shows a blocking loading dialog and does not check
            // isLoading.
            activity.showCustomDialog(getResources().getString(R.string.loading));
            ShopManager.getInstance().getOrderList(params, new HttpPostListener<MyOrderListInfo>() {
                @Override
                public void onResult(int status, HttpResult<MyOrderListInfo> httpResult) {
                    activity.dismissCustomDialog();
                    pullToRefreshListView.onRefreshComplete();
                    lly_root.setVisibility(View.VISIBLE);
                    if (status == 200 && httpResult.getData().success) {
                        myOrderListInfo = httpResult.getData();
                        if (myOrderListInfo.orderList.size() == 0) {
                            // An empty page keeps the rows and reports that there is no more data;
                            // myOrderListInfo is updated, so the next call skips the request.
                            ToastUtils.showMessage(activity, "已无更多数据");
                        } else {
                            mData.addAll(httpResult.getData().orderList);
                            myOrderAdapter.refresh(mData);
                        }

                    } else {
                        ToastUtils.showMessage(activity, httpResult.getMsg());
                    }
                }
            });
        } else {
            ToastUtils.showMessage(activity, "已无更多数据");
            // onRefreshComplete is posted instead of called directly so it runs on a later UI
            // pass.
            pullToRefreshListView.post(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshListView.onRefreshComplete();
                }
            });
        }
    }

    /**
     * 刷新数据
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Same request and handling as refreshHttp, started by the pull gesture. This path does
        // not make lly_root visible.
        initFooview();

        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", "");
        params.put("comment_status", "0");
        activity.showCustomDialog(activity.getResources().getString(R.string.loading));
        ShopManager.getInstance().getOrderList(params, new HttpPostListener<MyOrderListInfo>() {
            @Override
            public void onResult(int status, HttpResult<MyOrderListInfo> httpResult) {
                activity.dismissCustomDialog();
                pullToRefreshListView.onRefreshComplete();
                if (status == 200 && httpResult.getData().success) {
                    myOrderListInfo = httpResult.getData();
                    // The same partial-page check as refreshHttp switches the footer to the
                    // all-loaded state.
                    if (myOrderListInfo != null && myOrderListInfo.orderList != null && myOrderListInfo.orderList.size() < myOrderListInfo.pageSize) {
                        message.setText(activity.getResources().getText(R.string.loading_all));
                        progressbar.setVisibility(View.GONE);
                    }
                    initHttpData(httpResult.getData());

                } else {
                    ToastUtils.showMessage(activity, httpResult.getMsg());
                }
            }
        });
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
    }

    /**
     * onResume:监听回调事件处理
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloads only after the confirm-receipt screen was opened from this list; other resumes
        // keep the current rows.
        if (isConfirmResult) {
            refreshHttp();
        }
        isConfirmResult = false;
    }

    /**
     * External refresh trigger. Before the views exist it only clears the flag, so initWidget
     * performs the first load; afterwards it reloads at once.
     */
    public void setRefresh() {
        isRefreshCompelect = false;
        if (initViewFinish) {
            isRefreshCompelect = true;
            refreshHttp();

        }
    }

    /**
     * Confirms receipt of the order with the given serial number after the user taps OK. On
     * success, or on a failure that carries a message, it fetches the first page again and
     * replaces the list. A failure whose message is empty leaves the list unchanged, and a non-200
     * status shows the response message instead.
     */
    private void showNoticeDialogCustom(final String serialNumber, final String msg) {
        CustomDialogView dialog = new CustomDialogView(activity);
        dialog.setTitle("确认收货");
        dialog.setMessgae(msg);
        dialog.setOkStr("确定");
        dialog.setCancelStr("取消");
        dialog.setDialogClickCallBack(new CustomDialogView.DialogClickCallBack() {
            @Override
            public void ok(View view) {
                activity.showCustomDialog(activity.getResources().getString(R.string.loading));
                UserManager.getInstance().confirmOrder("" + serialNumber, new HttpPostListener<ResultDate>() {
                    @Override
                    public void onResult(int status, HttpResult<ResultDate> httpResult) {
                        activity.dismissCustomDialog();
                        // Status 200 only means the call returned; the body's success flag decides
                        // which branch runs.
                        if (status == 200) {
                            if (httpResult.getData().success) {
                                ToastUtils.showMessage(activity, "确认收货成功");
                                HashMap<String, String> params = new HashMap<>();
                                params.put("order_id", "");
                                params.put("comment_status", "0");
                                activity.showCustomDialog(activity.getResources().getString(R.string.loading));
                                ShopManager.getInstance().getOrderList(params, new HttpPostListener<MyOrderListInfo>() {
                                    @Override
                                    public void onResult(int status, HttpResult<MyOrderListInfo> httpResult) {
                                        activity.dismissCustomDialog();
                                        pullToRefreshListView.onRefreshComplete();
                                        if (status == 200 && httpResult.getData().success) {
                                            myOrderListInfo = httpResult.getData();
                                            initHttpData(httpResult.getData());

                                        } else {
                                            ToastUtils.showMessage(activity, httpResult.getMsg());
                                        }
                                    }
                                });
                            } else {
                                if (!TextUtils.isEmpty(httpResult.getData().msg)) {
                                    ToastUtils.showMessage(activity, "" + httpResult.getData().msg);

                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("order_id", "");
                                    params.put("comment_status", "0");
                                    activity.showCustomDialog(activity.getResources().getString(R.string.loading));
                                    ShopManager.getInstance().getOrderList(params, new HttpPostListener<MyOrderListInfo>() {
                                        @Override
                                        public void onResult(int status, HttpResult<MyOrderListInfo> httpResult) {
                                            activity.dismissCustomDialog();
                                            pullToRefreshListView.onRefreshComplete();
                                            if (status == 200 && httpResult.getData().success) {
                                                myOrderListInfo = httpResult.getData();
                                                initHttpData(httpResult.getData());

                                            } else {
                                                ToastUtils.showMessage(activity, httpResult.getMsg());
                                            }
                                        }
                                    });
                                }

                            }
                        } else {
                            ToastUtils.showMessage(activity, httpResult.getMsg());
                        }
                    }
                });
            }

            @Override
            public void cancel(View view) {
            }
        });
        dialog.show(false);
    }

    /**
     * Asks before deleting the order at position, then deletes it by its serialNumber. A
     * successful delete removes the row locally. A refused delete shows the server message, or a
     * default one, and reloads the list.
     */
    public void customDeleteDialog(String title, String msg, final int position){
        CustomDialogView dialog = new CustomDialogView(activity);
        dialog.setTitle(title);
        dialog.setMessgae(msg);
        dialog.setOkStr("确定");
        dialog.setCancelStr("取消");
        dialog.setDialogClickCallBack(new CustomDialogView.DialogClickCallBack() {
            @Override
            public void ok(View view) {
                activity.showCustomDialog(activity.getResources().getString(R.string.loading));
                // The serial number is read when OK is tapped, so it comes from whatever row is at
                // that position by then.
                ShopManager.getInstance().deleteOrder(mData.get(position).serialNumber, new HttpPostListener() {
                    @Override
                    public void onResult(int status, HttpResult httpResult) {
                        activity.dismissCustomDialog();
                        if (status == 200) {
                            // The untyped listener is read as raw JSON, so success and msg come
                            // from optBoolean and optString, which return false or an empty string
                            // when the keys are absent.
                            if (httpResult.getJsonData().optBoolean("success")) {
                                ToastUtils.showMessage(activity, "订单删除成功");
                                // The list may have shrunk or been replaced while the request ran;
                                // the bound check avoids removing past the end.
                                if (position < mData.size()) {
                                    mData.remove(position);
                                    myOrderAdapter.refresh(mData);
                                    // A short list may leave nothing to scroll, so paging could
                                    // never fire. For example, deleting one of 4 rows leaves 3,
                                    // which calls loadNextPage with the last remaining orderId.
                                    if (mData.size() <= 3){
                                        loadNextPage();
                                    }
                                }
                            } else {
                                if (!TextUtils.isEmpty(httpResult.getJsonData().optString("msg"))) {
                                    customDialog("提示", httpResult.getJsonData().optString("msg"));
                                    // Reloads at once so the list matches the server; the dialog's
                                    // OK button reloads again through customDialog.
                                    refreshHttp();
                                }else {
                                    customDialog("提示","订单不可删除");
                                    refreshHttp();
                                }
                            }
                        } else {
                            // Non-200 statuses leave mData untouched, so the row stays in the
                            // list.
                            ToastUtils.showMessage(activity, "网络异常");
                        }
                    }
                });
            }

            @Override
            public void cancel(View view) {

            }
        });
        dialog.showDialogCustom();
    }

    /**
     * Shows a message dialog with a single OK button; tapping OK reloads the first page through
     * refreshHttp, and cancel does nothing.
     */
    public void customDialog(String title, String msg) {
        CustomDialogView dialog = new CustomDialogView(activity);
        dialog.setTitle(title);
        dialog.setMessgae(msg);
        dialog.setOkStr("确定");
        dialog.setDialogClickCallBack(new CustomDialogView.DialogClickCallBack() {
            @Override
            public void ok(View view) {
                refreshHttp();
            }

            @Override
            public void cancel(View view) {

            }
        });
        dialog.showDialogCustom();
    }
}
