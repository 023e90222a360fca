/*
 * Shows the product list of one flash-sale schedule with a countdown, pull-to-refresh and paged
 * load-more. setScheduleId supplies the schedule id and active state that every product request
 * sends. refresh loads page one, replaces mDatas, and passes the response to initHttp. initHttp
 * picks the schedule phase from the server's current time, restarts the MyCount timer and pushes
 * the phase and rows to the adapter. loadMore appends later pages. Timer expiry, a changed
 * schedule window or empty schedule lists are announced on DNBus with string events. Favorite
 * toggling and detail pages edit rows in mDatas in place.
 */
package com.belromex.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.belromex.R;
import com.belromex.activity.SecondActivity;
import com.belromex.adapter.RecyYingPanicBuyingAdapter;
import com.belromex.data.ResultDate;
import com.belromex.data.YsgProductList;
import com.belromex.data.YsgScheduleInfo;
import com.belromex.listener.OnClickListener;
import com.belromex.manager.ShopManager;
import com.belromex.manager.UserManager;
import com.belromex.testData.YingPanicAdapterItem;
import com.belromex.tools.DataUtil;
import com.belromex.tools.TimeUtils;
import com.belromex.view.CircleFooterView;
import com.belromex.view.CircleHeaderView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.bus.DNBus;
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshBase;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.NetWorkUtils;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * item 商品
 */
public class YingPanicBuyingItemFragment extends SupportFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    @BindView(id = com.quamevik.ymLifeStyle.R.id.refreshView)
    private XRefreshView refreshView;
    @BindView(id = R.id.list_view)
    private RecyclerView list_view;
    @BindView(id = R.id.panic_buying_time)
    private TextView panic_buying_time;
    /**
     * Host activity, cast in inflaterView. The callbacks use it for the loading dialog and toasts.
     */
    private KJActivity activity;
    /**
     * Row index of the item last opened by btnJump, used to put the returned item back in
     * onActivityResult.
     */
    private int position;
    private RecyYingPanicBuyingAdapter adapter;
    /**
     * Last response kept. It starts with no page, so loadMore requests nothing until a refresh has
     * stored one.
     */
    private YsgProductList ysglist = new YsgProductList();
    /**
     * Sent as "" + scheduleId, so the text "null" is sent when setScheduleId has not been called.
     */
    private Long scheduleId;
    private int pageNumber = 1;
    /**
     * Countdown shown in the time label. Being static, it reaches the label only through a
     * WeakReference, and it holds a reference to itself so onFinish can cancel and drop it.
     */
    public static class MyCount extends CountDownTimer {

        private WeakReference<TextView> panic_buying_time;
        /**
         * Phase copied in by setMyCount. A value of 3 means the schedule has not started yet.
         */
        private int currentScheduleIndex;
        private MyCount myCount;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Each tick writes a phase prefix followed by TimeUtils' day-hour-minute-second text for
         * the remaining milliseconds. Ticks are skipped once the label has been collected.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // millisUntilFinished 毫秒
            if (panic_buying_time.get() != null) {
                String s = "";
                // Phase 3 counts down to the start; every other phase counts down to the end.
                if (currentScheduleIndex == 3){
                    s = "距离本场开始 ";
                }else {
                    s = "距离本场结束 ";
                }
                panic_buying_time.get().setText(String.valueOf(s + TimeUtils.getDayHourMinuteSecondD(millisUntilFinished)));
            }
        }

        /**
         * When time runs out, a "ytx_ysg" event is posted 1.5 seconds later on the label's thread,
         * but only if the label still exists.
         */
        @Override
        public void onFinish() {
            if (panic_buying_time.get() != null) {
                //延迟刷新时间
                panic_buying_time.get().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DNBus.getDefault().post("ytx_ysg");
                    }
                }, 1500);
            }
            // Cancels and drops the self-reference set by setMyCount.
            if (myCount != null){
                myCount.cancel();
                myCount = null;
            }
        }

        //设置自我引用和控件引用
        public void setMyCount(MyCount myCount, TextView currentText,int currentScheduleIndex) {
            // Must be called before start(), because onTick and onFinish call get() on the
            // reference created here.
            this.myCount = myCount;
            this.panic_buying_time = new WeakReference<TextView>(currentText);
            this.currentScheduleIndex = currentScheduleIndex;
        }
    }
    /**
     * At most one timer is running from this fragment. initHttp cancels the old one before
     * starting a new one, and onDestroy cancels it.
     */
    private MyCount myCount;
    /**
     * Rows shown by the adapter. A refresh replaces the list object, loadMore appends to it, and
     * the favorite and detail-result paths change single rows.
     */
    private ArrayList<YingPanicAdapterItem> mDatas = new ArrayList<>();
    private final int COLLECTION_TO = 1;

    /**
     * 收藏或取消收藏
     */
    private void collection(final int i) {
        // The row's current flag picks cancel or add. The callback reads row i again when the
        // response arrives, so the index must still point at the same item.
        if (mDatas.get(i).collection) {
            // The loading dialog is dismissed first in the callback, whatever the outcome.
            activity.showCustomDialog(activity.getResources().getString(R.string.loading));
            UserManager.getInstance().cancelProductFavorite("" + mDatas.get(i).itemId, new HttpPostListener<ResultDate>() {
                @Override
                public void onResult(int statusCode, HttpResult<ResultDate> result) {
                    activity.dismissCustomDialog();
                    if (statusCode == 200) {
                        // Only a 200 status with a true result flips the flag and adjusts
                        // favoritesNum by one; any other outcome leaves the row unchanged.
                        if (result.getData().result) {
                            ToastUtils.showMessage(activity, "已取消收藏");
                            mDatas.get(i).collection = false;
                            mDatas.get(i).favoritesNum--;
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showMessage(activity, "取消收藏失败");
                        }
                    } else {
                        ToastUtils.showMessage(activity, "取消收藏失败");
                    }
                }
            });

        } else {
            activity.showCustomDialog(activity.getResources().getString(R.string.loading));
            UserManager.getInstance().addProductFavorite("" + mDatas.get(i).itemId, new HttpPostListener<ResultDate>() {
                @Override
                public void onResult(int statusCode, HttpResult<ResultDate> result) {
                    activity.dismissCustomDialog();
                    if (statusCode == 200) {
                        if (result.getData().result) {
                            ToastUtils.showMessage(activity, "已收藏");
                            mDatas.get(i).collection = true;
                            mDatas.get(i).favoritesNum++;
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showMessage(activity, "收藏失败");
                        }
                    } else {
                        ToastUtils.showMessage(activity, "收藏失败");
                    }
                }
            });
        }

    }

    /**
     * Set by setScheduleId. It is passed to the adapter when the adapter is created and sent with
     * every product request.
     */
    private int activeState;
    /**
     * 1 = running (other schedule) or ended, 2 = running and it is the schedule passed in, 3 = not
     * started.
     */
    private int currentScheduleIndex = 0;//当前场次进行状态
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (KJActivity) getActivity();
        return View.inflate(getActivity(),R.layout.fragment_ying_panic_buying_item,null);
    }

    @Override
    protected void initData() {
        super.initData();
        // The adapter starts empty and takes activeState as it stands now, so setScheduleId has to
        // come before initData.
        adapter = new RecyYingPanicBuyingAdapter(new ArrayList<YingPanicAdapterItem>(), activity, new OnClickListener() {
            @Override
            public void onClick(final int i, View view) {
                switch (view.getId()) {
                    case R.id.root:
                    case R.id.tv_panic:
                        // The tap is ignored when SystemTool.aboutOnclick returns true for the
                        // current time.
                        if (SystemTool.aboutOnclick(System.currentTimeMillis()))
                            return;
                        btnJump(i);
                        break;
                    case R.id.tv_remind:
                        // Favorites change only at login status 1; at any other status the tap
                        // does nothing.
                        if (DataUtil.getLoginStatus() == 1) {
                            collection(i);
                        }
                        break;
                }
            }
        }, activeState);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        list_view.setLayoutManager(manager);
        adapter.notifyDataSetChanged();
        list_view.setAdapter(adapter);
        list_view.removeAllViews();

        // Automatic refresh is off, so the first page comes from the explicit refresh(true) below.
        refreshView.setAutoRefresh(false);
        refreshView.setAutoLoadMore(true);
        refreshView.setCustomHeaderView(new CircleHeaderView(activity));
        refreshView.setCustomFooterView(new CircleFooterView(activity));
        // A first load skips initHttp's check for a changed schedule window.
        refresh(true);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // Without a network the pull only shows a toast and sends no request.
                if (!NetWorkUtils.isNetworkAvailable()) {
                    ToastUtils.showMessage(activity, "网络出错");
                } else {
                    refresh(false);
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                if (!NetWorkUtils.isNetworkAvailable()) {
                    ToastUtils.showMessage(activity, "网络出错");
                    // The footer is stopped here, because no response will arrive to stop it.
                    refreshView.stopLoadMore();
                } else {
                    loadMore();
                }
            }
        });
    }

    /**
     * Reloads page one for the current schedule. isFirstLoad is passed on to initHttp.
     */
    private void refresh(final boolean isFirstLoad) {
        // Resetting the page makes a later loadMore continue from page two.
        pageNumber = 1;
        Log.e("Tag","" + scheduleId);
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNum", "" + pageNumber);
        params.put("scheduleId","" +scheduleId);
        ShopManager.getInstance().getYsgProductList(activeState,params, new HttpPostAdapterListener<YsgProductList>() {
            @Override
            public void onResult(int statusCode, HttpResult<YsgProductList> result) {
                activity.dismissCustomDialog();
                refreshView.stopRefresh();
                if (statusCode == 200 && null != result) {
                    if (null != result.getJsonResult() && null != result.getJsonResult().data) {
                        if (null != result.getJsonResult().data.page) {
                            // Replaces the list object instead of appending, dropping rows loaded
                            // from earlier pages.
                            mDatas = result.getJsonResult().data.page.list;
                        }
                        // initHttp runs before ysglist is reassigned, so its window comparison
                        // sees the previous response.
                        initHttp(result.getJsonResult().data,isFirstLoad);
                        ysglist = result.getJsonResult().data;
                        if (ysglist.page != null){
                            // When everything fits on one page (pages = 1), the footer is marked
                            // complete right away.
                            if (pageNumber == ysglist.page.pages){
                                refreshView.setLoadComplete(true);
                            }
                        }

                    }
                }
            }

        });
    }

    /**
     * Reads ysglist.page, so nothing is requested until a refresh has returned a page. Nothing is
     * requested once the current page reaches the page count. For example, with pages = 3 and
     * pageNumber = 3 this only stops the footer.
     */
    private void loadMore() {
        if (ysglist.page == null || ysglist.page.pages <= pageNumber) {
            refreshView.stopLoadMore();
        } else {
            if (NetWorkUtils.isNetworkAvailable(activity)) {
                // Incremented before the request, and reverted if the request fails.
                pageNumber++;
                HashMap<String, String> params = new HashMap<>();
                params.put("pageNum", "" + pageNumber);
                params.put("scheduleId","" +scheduleId);
                ShopManager.getInstance().getYsgProductList(activeState,params, new HttpPostAdapterListener<YsgProductList>() {
                    @Override
                    public void onResult(int statusCode, HttpResult<YsgProductList> result) {
                        // The footer is stopped whatever the outcome.
                        refreshView.stopLoadMore();
                        activity.dismissCustomDialog();
                        if (statusCode == 200 && null != result && null != result.getJsonResult() && null != result.getJsonResult().data) {
                            ysglist = result.getJsonResult().data;
                            if (null != result.getJsonResult().data.page && null != result.getJsonResult().data.page.list && result.getJsonResult().data.page.list.size() > 0) {
                                // New rows are appended only when the page has a non-empty list;
                                // the adapter is refreshed either way.
                                mDatas.addAll(result.getJsonResult().data.page.list);
                            }
                            adapter.onRresh(mDatas);
                        } else {
                            pageNumber--;
                        }
                    }
                });
            } else {
                refreshView.stopLoadMore();
                ToastUtils.showMessage(activity, "网络好像有点问题\n请检查后重试");
            }
        }
    }

    /**
     * Works out the schedule phase and countdown from the server's now and the selected schedule,
     * restarts the timer and updates the adapter.
     */
    private void initHttp(YsgProductList ysgProductList, boolean isFirstLoad) {
        // With both schedule lists empty, "ytx_empty" is posted and nothing else changes: no timer
        // and no adapter update.
        if (ysgProductList.sellingSchedule.size() <= 0 && ysgProductList.inTheNoticeSchedule.size() <= 0) {//没有场次数据时发送空数据通知
            DNBus.getDefault().post("ytx_empty");
            return;
        }
        if (!isFirstLoad) {
            if (null != ysglist && null != ysglist.selectSchedule) {
                // On a refresh, a start or end time that differs from the previous response posts
                // "ytx_ysg". The method still goes on to update the list.
                if (ysglist.selectSchedule.startTime != ysgProductList.selectSchedule.startTime || ysglist.selectSchedule.endTime != ysgProductList.selectSchedule.endTime) {//刷新时发现时间不一致，则需要跳转到别的场次
                    DNBus.getDefault().post("ytx_ysg");
                }
            }
        }
        long startTime;
        long endTime;
        // Every interval uses the server's time from the response, not the device clock.
        long now = ysgProductList.now;
        panic_buying_time.setVisibility(View.VISIBLE);
        long interval = 0;
        startTime = ysgProductList.selectSchedule.startTime;
        endTime = ysgProductList.selectSchedule.endTime;
        // The comparisons are strict, so now equal to startTime or endTime matches no branch. Then
        // interval stays 0 and the phase keeps its previous value.
        if (startTime < now && now < endTime) {//如果在本场次的开始到结束中间
            // equals compares the ids by value. The selected schedule is phase 2 only when it is
            // the schedule passed in.
            if (ysgProductList.selectSchedule.id.equals(scheduleId)) {//选中的场次就是传入的场次
                currentScheduleIndex = 2;
                interval = ysgProductList.selectSchedule.endTime - now;
            } else {//否则
                currentScheduleIndex = 1;
                interval = ysgProductList.selectSchedule.endTime - now;
            }
        } else if (now > endTime) {//已经结束了
            currentScheduleIndex = 1;
            // An ended schedule hides the label; the timer still counts for the time elapsed since
            // the start.
            interval = now - startTime;
            panic_buying_time.setVisibility(View.GONE);
        } else if (now < startTime) {//即将开始，如果小于了开始时间。则即将开始
            currentScheduleIndex = 3;
            // Example: startTime 10000 and now 4000 give phase 3 and interval 6000.
            interval = startTime - now;
        }
        // 2000 ms are added to the interval, with one tick per second. The interval of 6000 from
        // the example gives an 8000 ms timer. Both branches call setMyCount before start().
        if (myCount == null) {
            myCount = new MyCount(interval += 2000, 1000);
            //传入当前的对象和当前控件的显示,时间
            myCount.setMyCount(myCount, panic_buying_time,currentScheduleIndex);
            myCount.start();
        } else {
            myCount.cancel();
            myCount = new MyCount(interval += 2000, 1000);
            //传入当前的对象和当前控件的显示,时间
            myCount.setMyCount(myCount, panic_buying_time,currentScheduleIndex);
            myCount.start();
        }
        // The adapter gets the phase and schedule before the rows, so rows are drawn with the new
        // phase.
        adapter.setCurrentScheduleIndex(currentScheduleIndex);
        adapter.setCurrentYsgScheduleInfo(ysgProductList.selectSchedule);
        adapter.onRresh(mDatas);
    }


    @Override
    @TargetApi(23)
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    /**
     * Must be called before initData runs, since the adapter and the first refresh read both
     * values.
     */
    public void setScheduleId(Long scheduleId, int activeState) {
        this.scheduleId = scheduleId;
        this.activeState = activeState;
    }
    /**
     * 跳转
     */
    private void btnJump(int i) {
        // Saves the row index so the item returned by the detail page can replace this row.
        position = i;
        YingPanicAdapterItem item = mDatas.get(i);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 10);
        bundle.putInt("form",ProductDetailFragment.YSG_TO);
        // The whole row is passed as a Serializable, next to its id as a string productId.
        bundle.putSerializable("ysgItem", item);
        bundle.putString("productId", mDatas.get(i).itemId + "");
        Intent intent = new Intent(activity, SecondActivity.class);
        intent.putExtras(bundle);
        // Request code 1 is handled in onActivityResult to bring back the updated item.
        this.startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 6 reloads page one as a first load, which skips the window check.
                case 6:
                    refresh(true);
                    break;
                case 1:
                    YingPanicAdapterItem item = (YingPanicAdapterItem) data.getSerializableExtra("ysgItem");
                    // The returned item replaces the saved row only while that index is still
                    // inside mDatas.
                    if (item != null && position < mDatas.size()) {
                        mDatas.set(position, item);
                        adapter.onRresh(mDatas);
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops ticks and the delayed finish work after the fragment is gone.
        if (myCount != null) {
            myCount.cancel();
        }
        super.onDestroy();
    }
}
