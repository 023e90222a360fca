/*
 * Shows a list of coupons fetched with type "1" from UserManager.couponList, with pull-to-refresh,
 * load-more driven by a scroll listener, and an edit mode that marks incoming items visible.
 * Refreshes and the first load reset pageNum to 1 and show a dialog. Load-more increases pageNum
 * and also sends the receive time and id of the last item held; it stops asking once a response
 * reports size 0. getCouponList's callback fills or clears noUseData, toggles the empty layout and
 * the footer text, and ends the indicators. The host activity sets edit mode through notifyChage
 * and reads the list through getCallBackData.
 */
package com.belromex.fragment;

import android.content.Intent;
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
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.quamevik.ymLifeStyle.R;
import com.belromex.activity.CouponGoodsActivity;
import com.belromex.activity.CouponListActivity;
import com.belromex.adapter.CouponListNoUseAdapter;
import com.belromex.bean.CouponsResultInfo;
import com.belromex.data.CouponsListInfo;
import com.belromex.manager.UserManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshBase;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshListView;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

public class CouponNoUseFragment extends SupportFragment {

    /**
     * List shown by the adapter. Refresh and first-load responses add to it after an optional
     * clear, and load-more responses append. getCallBackData hands this same list object to
     * callers.
     */
    private ArrayList<CouponsListInfo> noUseData = new ArrayList<CouponsListInfo>();

    private CouponListNoUseAdapter couponListAdapter;
    @BindView(id = com.belromex.R.id.layout_inner_empty)
    private LinearLayout layout_inner_empty;
    @BindView(id = com.belromex.R.id.recycler_coupon_no_use)
    private XRecyclerView recycler_coupon_no_use;
    @BindView(id = R.id.layout_empty)
    private LinearLayout layout_empty;
    @BindView(id = R.id.iv_prompt)
    private ImageView iv_prompt;
    @BindView(id = com.belromex.inlife.R.id.tv_prompt)
    private TextView tv_prompt;
    @BindView(id = com.belromex.R.id.list)
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Host activity, cast in inflaterView. It is used for the loading dialog and for
     * setGoneLLSetting when a load comes back empty.
     */
    private CouponListActivity activity;

    private ProgressBar foot_progress;
    private TextView foot_text;
    private int pageNum = 1;
    private int total = 1 ;
    /**
     * size from the latest successful response. The scroll listener requests another page only
     * while it is nonzero.
     */
    private int size = 0 ;
    /**
     * Edit-mode flag, copied onto isVisibal of each item in a response as that response is added
     * to the list.
     */
    private boolean isEdt = false;

    /**
     * Stores the edit flag and redraws the adapter. If the list is still empty, it also reloads
     * page 1 with the dialog and refresh on.
     */
    public void notifyChage(boolean isEdt) {
        this.isEdt = isEdt;
        if (couponListAdapter != null ) {
            couponListAdapter.notifyDataSetChanged();
        }

        if (noUseData.size() == 0) {
            recycler_coupon_no_use.loadMoreComplete();
            isRefresh = true;
            pageNum = 1 ;
            getCouponList(true, true, "", "");
        } else {
            if (size == 0 && noUseData.size() == 0) {
                layout_empty.setVisibility(View.VISIBLE);
                tv_prompt.setVisibility(View.VISIBLE);
                tv_prompt.setText("您没有相关优惠券");
                activity.setGoneLLSetting();
                recycler_coupon_no_use.loadMoreComplete();
                pullToRefreshListView.onRefreshComplete();
            }
        }

    }

    private boolean isRefresh = false;
    private boolean hasMore = true;
    /**
     * Set when a load-more request goes out and cleared when its response returns. Until then,
     * idle scroll events at the bottom send no second request.
     */
    private boolean isLoadingMore = false;

    @Override
    protected void initWidget(View root) {

    }

    @Override
    protected void widgetClick(View v) {

    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (CouponListActivity) getActivity();
        return inflater.inflate(com.belromex.R.layout.fragment_fragment_coupon_list, container, false);
    }

    /**
     * Redraws the adapter on the current contents of noUseData.
     */
    public void getData(ArrayList<CouponsListInfo> mData) {
        if (couponListAdapter != null ) {
            couponListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initData() {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                recycler_coupon_no_use.loadMoreComplete();
                isRefresh = true;
                pageNum = 1 ;
                getCouponList(true, isRefresh, "", "");
            }
        });
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setEmptyView(layout_inner_empty);
        layout_empty.setVisibility(View.GONE);
        iv_prompt.setImageResource(com.belromex.R.mipmap.empty_order_icon);

        View view = LayoutInflater.from(activity).inflate(
                com.belromex.R.layout.loading_page_layout, null);
        foot_progress = (ProgressBar) view.findViewById(com.belromex.R.id.progressbar);
        foot_text = (TextView) view.findViewById(com.belromex.R.id.message);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        recycler_coupon_no_use.setPullRefreshEnabled(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity) ;
        recycler_coupon_no_use.setLayoutManager(layoutManager);

        recycler_coupon_no_use.addFootView(view);
        // The recycler's own onLoadMore only logs. Paging is done by the scroll listener below.
        recycler_coupon_no_use.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                recycler_coupon_no_use.loadMoreComplete();
                isRefresh = true;
                pageNum = 1 ;
                getCouponList(true, isRefresh, "", "");
            }

            @Override
            public void onLoadMore() {
                Log.e("aad", "==========");
            }
        });
        recycler_coupon_no_use.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Runs once scrolling stops with the last counted position in view and no
                    // load-more pending. For example, with 12 items counted, it runs when position
                    // 11 is visible.
                    if (!isLoadingMore && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
                        foot_progress.setVisibility(View.VISIBLE);
                        foot_text.setText("加载中");
                        isRefresh = false;
                        // pageNum rises even when size is 0 and no request goes out; a refresh
                        // sets it back to 1.
                        pageNum++;

                        if (size != 0) {
                            isLoadingMore = true;
                            // The last held item's receiveTime, formatted by getDate, and its id
                            // are sent along with the page number.
                            getCouponList(false, isRefresh, getDate(noUseData.get(noUseData.size() - 1).receiveTime), noUseData.get(noUseData.size() - 1).id + "");
                        } else {
                            foot_progress.setVisibility(View.GONE);
                            foot_text.setText("没有更多了");
                        }
                    }
                }

            }
        });


        couponListAdapter = new CouponListNoUseAdapter(activity, noUseData);
        recycler_coupon_no_use.setAdapter(couponListAdapter);
        couponListAdapter.setOnItemClickLitener(new CouponListNoUseAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.i("xlc", position + "");
                Intent intent = new Intent(getActivity(), CouponGoodsActivity.class);
                // The clicked coupon is passed to CouponGoodsActivity as the "coupon" extra,
                // looked up by the adapter position its click listener reports.
                intent.putExtra("coupon", couponListAdapter.getItem(position));
                startActivity(intent);
            }
        });
        // isRefresh is still false here, but showDialog true resets the request to page 1, and the
        // result is appended to the list.
        getCouponList(true, isRefresh, "", "");
    }

    /**
     * Formats epoch milliseconds in the default time zone. For example, 0 under UTC becomes
     * 1970-01-01 00:00:00.
     */
    private String getDate(Long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String timeStr = format.format(time);

        return timeStr ;
    }


    /**
     * Every call except load-more passes showDialog true, so those calls show the dialog and force
     * page 1. Load-more calls send the increased pageNum together with the last item's time and
     * id.
     */
    public void getCouponList(final boolean showDialog, final boolean refresh, String lastTime, String lastId) {
        if (showDialog || refresh){
            activity.showCustomDialog(getResources().getString(com.belromex.R.string.loading));
            pageNum = 1 ;
        }
        UserManager.getInstance().couponList("1", pageNum + "", lastTime, lastId, new HttpPostListener<CouponsResultInfo>() {
            @Override
            public void onResult(int errorCode, HttpResult<CouponsResultInfo> data) {
                Log.e("azx", "++++++++++++++++");
                if (showDialog || refresh) {
                    activity.dismissCustomDialog();
                }
                // Only a load-more call clears isLoadingMore, on success or failure, so the next
                // bottom scroll can ask again.
                if (!showDialog && !refresh) isLoadingMore = false;
                if (errorCode == 200) {
                    Log.e("CouponsResultInfo****", data.getData().toString());
                    total = data.getData().total;
                    size = data.getData().size;

                    ArrayList<CouponsListInfo> tempList = new ArrayList<>();
                    tempList = data.getData().listInfos;

                    // An empty load-more page only shows the no-more footer and keeps the list. An
                    // empty page on a dialog call shows the empty layout, calls the activity's
                    // setGoneLLSetting and clears the list. Every other response clears the list
                    // on refresh and then appends.
                    if (tempList.size() == 0 && !refresh && !showDialog) {
                        foot_progress.setVisibility(View.GONE);
                        foot_text.setText("没有更多了");
                    } else if (tempList.size() == 0 && showDialog) {
                        iv_prompt.setImageResource(com.belromex.R.mipmap.coupon_null);
                        layout_empty.setVisibility(View.VISIBLE);
                        tv_prompt.setVisibility(View.VISIBLE);
                        tv_prompt.setText("您没有相关优惠券");
                        activity.setGoneLLSetting();
                        noUseData.clear();
                        couponListAdapter.notifyDataSetChanged();
                        recycler_coupon_no_use.loadMoreComplete();
                        recycler_coupon_no_use.refreshComplete();
                        pullToRefreshListView.onRefreshComplete();
                    } else {

                        layout_empty.setVisibility(View.GONE);
                        tv_prompt.setVisibility(View.GONE);
                        //区分是否进入编辑状态
                        for (int i = 0; i < tempList.size(); i++) {
                            if (isEdt) {
                                tempList.get(i).isVisibal = true;
                            } else {
                                tempList.get(i).isVisibal = false;
                            }
                        }

                        if (refresh) {
                            noUseData.clear();
                        }
                        noUseData.addAll(tempList);
                        couponListAdapter.notifyDataSetChanged();
                        recycler_coupon_no_use.loadMoreComplete();
                        recycler_coupon_no_use.refreshComplete();
                        pullToRefreshListView.onRefreshComplete();
                    }
                } else {
                    recycler_coupon_no_use.loadMoreComplete();
                    recycler_coupon_no_use.refreshComplete();
                    pullToRefreshListView.onRefreshComplete();
                    // On an error response the footer loses both spinner and text, and the list is
                    // left as it was.
                    foot_progress.setVisibility(View.GONE);
                    foot_text.setText("");
                }
            }
        });

    }

    /**
     * true turns pull-to-refresh off on the recycler view, and false turns it back on.
     */
    public void getRecycView(boolean setTrue){
        if (setTrue) {
            recycler_coupon_no_use.setPullRefreshEnabled(false);
        } else {
            recycler_coupon_no_use.setPullRefreshEnabled(true);
        }
    }

    public void getCallBackData(ArrayList<CouponsListInfo> data, CallBack callBack) {
        // Calls back right away with the fragment's own list object, so changes the caller makes
        // to it also show up here.
        callBack.getRestult(noUseData);
    }


    public interface CallBack {
        /**
         * Receives the fragment's noUseData from getCallBackData.
         */
        public void getRestult(ArrayList<CouponsListInfo> noUseData);
    }

    /**
     * 判断XRecyclerView是否滑动到了底部
     */
    public static boolean isVisBottom(RecyclerView recyclerView) {
        // The cast requires a LinearLayoutManager; any other layout manager throws
        // ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
         //屏幕中最后一个可见子项的position
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        //当前屏幕所看到的子项个数
        int visibleItemCount = layoutManager.getChildCount();
        //当前RecyclerView的所有子项个数
        int totalItemCount = layoutManager.getItemCount();
        //RecyclerView的滑动状态
        int state = recyclerView.getScrollState();
        // True only with at least one child laid out, the last item visible and scrolling stopped.
        // For example, with 20 items, 8 children laid out and position 19 visible while idle, it
        // returns true.
        if(visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount - 1 && state == recyclerView.SCROLL_STATE_IDLE){

            return true;
        }else {
            return false;
        }
    }
}
