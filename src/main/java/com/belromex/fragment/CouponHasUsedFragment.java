/*
 * Shows a paged list of coupons in an XRecyclerView, fetched with type "0" from
 * UserManager.couponList, with a footer view that reports loading or the end of the list. A pull
 * on either the PullToRefreshListView or the recycler view resets pageNum to 1 and replaces the
 * list. Scrolling to the end increases pageNum and appends the next page while it stays within
 * totalPages. Each response goes through getCouponList's callback, which fills or clears
 * hasUseData, toggles the empty layout and ends the refresh and load-more indicators. Requests
 * start only from initData and its listeners, after the adapter and footer views exist.
 */
package com.belromex.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.quamevik.ymLifeStyle.R;
import com.belromex.activity.CouponListActivity;
import com.belromex.adapter.CouponListHasUseAdapter;
import com.belromex.bean.CouponsResultInfo;
import com.belromex.data.CouponsListInfo;
import com.belromex.manager.UserManager;

import java.util.ArrayList;

import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshBase;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshListView;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

public class CouponHasUsedFragment  extends SupportFragment {
    /**
     * Backing list handed to the adapter. The callback clears it on refresh and appends each page,
     * and setmData can swap it for another list.
     */
    private ArrayList<CouponsListInfo> hasUseData = new ArrayList<CouponsListInfo>();

    private CouponListHasUseAdapter couponListHasUseAdapter;
    @BindView(id = com.belromex.R.id.list)
    private PullToRefreshListView pullToRefreshListView;
    @BindView(id = com.belromex.R.id.layout_inner_empty)
    private LinearLayout layout_inner_empty;
    @BindView(id = com.belromex.R.id.recycler_coupon_has_use)
    private XRecyclerView recycler_coupon_has_use;
    /**
     * Host activity, cast in inflaterView. getCouponList uses it for the loading dialog, so the
     * cast fails with ClassCastException under any other activity type.
     */
    private CouponListActivity activity;

    /**
     * Views from the footer layout built in initData. onLoadMore switches them between the loading
     * text and the no-more text.
     */
    private ProgressBar foot_progress;
    private TextView foot_text;

    @BindView(id = R.id.layout_empty)
    private LinearLayout layout_empty;
    @BindView(id = R.id.iv_prompt)
    private ImageView iv_prompt;
    @BindView(id = com.belromex.inlife.R.id.tv_prompt)
    private TextView tv_prompt;
    /**
     * The page number sent to couponList. It starts at 1 and is set back
     * to 1 on every refresh.
     */
    private int pageNum = 1;
    /**
     * Set only from non-empty responses. Load-more stops asking once pageNum passes it.
     */
    private int totalPages = 1 ;
    /**
     * Written by the refresh and load-more listeners and passed to getCouponList as its refresh
     * argument. When true, a response replaces hasUseData instead of appending to it.
     */
    private boolean isRefresh = false;

    @Override
    protected void initWidget(View root) {

    }

    @Override
    protected void widgetClick(View v) {

    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (CouponListActivity) getActivity();
        return inflater.inflate(com.belromex.R.layout.fragment_coupon_has_used, container, false);
    }

    @Override
    protected void initData() {
        // Both refresh paths, this one and the recycler's onRefresh, do the same steps. Each ends
        // any pending load-more, resets to page 1 and requests with refresh true, which shows the
        // dialog and clears the list on success.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                recycler_coupon_has_use.loadMoreComplete();
                isRefresh = true;
                pageNum = 1 ;
                getCouponList(false, isRefresh);
            }
        });

        // Pulls come only from the top. The list view shows layout_inner_empty while it has no
        // rows, and layout_empty stays hidden until a response comes back empty.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setEmptyView(layout_inner_empty);
        layout_empty.setVisibility(View.GONE);
        iv_prompt.setImageResource(com.belromex.R.mipmap.empty_order_icon);

        // The footer is inflated with no parent, so it is given explicit layout params: full
        // width, and the height of its content.
        View view = LayoutInflater.from(activity).inflate(
                com.belromex.R.layout.loading_page_layout, null);
        foot_progress = (ProgressBar) view.findViewById(com.belromex.R.id.progressbar);
        foot_text = (TextView) view.findViewById(com.belromex.R.id.message);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        recycler_coupon_has_use.setPullRefreshEnabled(true);
        recycler_coupon_has_use.setLayoutManager(new LinearLayoutManager(activity));
        recycler_coupon_has_use.addFootView(view);
        recycler_coupon_has_use.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                recycler_coupon_has_use.loadMoreComplete();
                isRefresh = true;
                pageNum = 1 ;
                getCouponList(false, isRefresh);
            }

            @Override
            public void onLoadMore() {
                foot_progress.setVisibility(View.VISIBLE);
                foot_text.setText("加载中");
                isRefresh = false;
                // The page number is increased before the check. For example, with totalPages
                // 3, the scroll after page 3 makes it 4, and 4 > 3 shows "no more" without a
                // request.
                pageNum++;
                Log.e("pageSize**", pageNum + "");
                if (pageNum <= totalPages) {
                    getCouponList(false, isRefresh);
                } else {
                    Log.e("aaa", "==========");
                    foot_progress.setVisibility(View.GONE);
                    foot_text.setText("没有更多了");
                }
            }
        });

        couponListHasUseAdapter = new CouponListHasUseAdapter(activity, hasUseData);
        recycler_coupon_has_use.setAdapter(couponListHasUseAdapter);
        // The first load shows the dialog and asks for page 1 without refresh, so the page is
        // appended to whatever hasUseData already holds.
        getCouponList(true, false);

    }

    /**
     * showDialog marks the first load and refresh marks a pull; either one shows the loading
     * dialog and forces page 1, and the callback dismisses the dialog under the same test. A
     * load-more call passes false for both, so it sends the pageNum that onLoadMore already
     * increased and shows no dialog.
     */
    private void getCouponList(final boolean showDialog,final boolean refresh) {
        if (showDialog || refresh){
            activity.showCustomDialog(getResources().getString(com.belromex.R.string.loading));
            pageNum = 1 ;
        }
        UserManager.getInstance().couponList("0", pageNum + "", "", "", new HttpPostListener<CouponsResultInfo>() {
            @Override
            public void onResult(int errorCode, HttpResult<CouponsResultInfo> data) {
                if (showDialog || refresh) {
                    activity.dismissCustomDialog();
                }
                if (errorCode == 200) {
                    // An empty page shows the empty layout. On a refresh it also clears the items
                    // already in hasUseData; otherwise they stay in place.
                    if (data.getData().listInfos.size() == 0) {
                        if (refresh) {
                            hasUseData.clear();
                            couponListHasUseAdapter.notifyDataSetChanged();
                        }
                        layout_empty.setVisibility(View.VISIBLE);
                        tv_prompt.setVisibility(View.VISIBLE);
                        iv_prompt.setImageResource(com.belromex.R.mipmap.coupon_null);
                        tv_prompt.setText("您没有相关优惠券");
                        recycler_coupon_has_use.loadMoreComplete();
                        recycler_coupon_has_use.refreshComplete();
                        pullToRefreshListView.onRefreshComplete();
                    } else {
                        layout_empty.setVisibility(View.GONE);
                        tv_prompt.setVisibility(View.GONE);
                        // totalPages is taken from this response's pages count, and onLoadMore
                        // compares the next pageNum against it.
                        totalPages = data.getData().pages;
                        Log.e("totalPageSize**", totalPages + "");
                        if (refresh) {
                            hasUseData.clear();
                        }
                        hasUseData.addAll(data.getData().listInfos);
                        couponListHasUseAdapter.notifyDataSetChanged();
                        recycler_coupon_has_use.loadMoreComplete();
                        recycler_coupon_has_use.refreshComplete();
                        pullToRefreshListView.onRefreshComplete();
                    }
                } else {
                    recycler_coupon_has_use.loadMoreComplete();
                    recycler_coupon_has_use.refreshComplete();
                    pullToRefreshListView.onRefreshComplete();
                }
            }
        });

    }
    /**
     * The adapter is rebuilt on the new list only after initData has created it.
     */
    public void setmData(ArrayList<CouponsListInfo> mData){
        // If this runs before initData, no adapter exists yet; initData later builds the adapter
        // on whatever list hasUseData then holds.
        this.hasUseData = mData;
        if (couponListHasUseAdapter != null ) {
            couponListHasUseAdapter = new CouponListHasUseAdapter(activity, hasUseData);
            recycler_coupon_has_use.setAdapter(couponListHasUseAdapter);
        }

    }
    /**
     * true turns pull-to-refresh off on the recycler view, and false turns it back on. Load-more
     * is left unchanged.
     */
    public void getRecycView(boolean setTrue){
        if (setTrue) {
            recycler_coupon_has_use.setPullRefreshEnabled(false);
        } else {
            recycler_coupon_has_use.setPullRefreshEnabled(true);
        }
    }
}
