/*
 * Shows a paged list of lucky-money records with pull-to-refresh and automatic loading when the
 * list is scrolled to its end. initWidget builds the adapter, which renders each record's amount,
 * threshold, validity range, status stamp and an expandable detail area. When type is 0, it also
 * requests page 1 with useStatus 3, adds a footer, and listens for idle scrolls to fetch further
 * pages. Pull-down and scroll-to-end share pageNumber, listInfo, mData and isLoading.
 * refreshGeneration lets a pull-down invalidate any scroll load still in flight.
 */
package com.belromex.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamevik.ymLifeStyle.R;
import com.belromex.activity.SecondActivity;
import com.belromex.data.LuckMoneyListInfo;
import com.belromex.data.LuckyMoneyInfo;
import com.belromex.manager.UserManager;
import com.belromex.tools.TimeUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshBase;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshListView;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class LuckyMoneyRecordFragment extends SupportFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private SecondActivity activity;
    /**
     * Backing list for the adapter; a successful page-1 load replaces it with the returned list,
     * and later pages are appended to that list.
     */
    private ArrayList<LuckyMoneyInfo> mData = new ArrayList<>();
    private KJAdapter<LuckyMoneyInfo> mAdapter;
    @BindView(id = R.id.layout_empty_lucky_money)
    private LinearLayout layout_empty_lucky_money;
    @BindView(id = com.belromex.R.id.list)
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Last page info received; its redBagPage.isLastPage decides whether more pages are requested.
     */
    private LuckMoneyListInfo listInfo = new LuckMoneyListInfo();
    /**
     * Next page to request: reset to 1 before each first-page load and incremented after each
     * successful page that added rows.
     */
    private int pageNumber = 1;
    /**
     * Guards the scroll loader so only one next-page request runs at a time; cleared by a current
     * scroll result or any pull-down result.
     */
    private boolean isLoading = false;
    /**
     * Bumped on each type-0 pull-down; a scroll request keeps the value it started with and drops
     * its result if the two no longer match.
     */
    private int refreshGeneration = 0;
    //我的红包标识
    private int type = 0;

    private View loading_foot;
    private TextView message;
    private ProgressBar progressbar;
    private ListView listView;

    private int lastExpandPosition;

    @Override
    protected View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Cast kept for the dialog and resource calls made from the network callbacks below.
        activity = (SecondActivity) getActivity();
        return View.inflate(getActivity(), com.belromex.R.layout.fragment_lucky_money_record, null);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        pageNumber = 1;
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setEmptyView(layout_empty_lucky_money);

        listView = pullToRefreshListView.getRefreshableView();
        // The adapter receives whatever list mData holds at this moment, so for type 1 rows come
        // only from a list set through setmData beforehand.
        mAdapter = new KJAdapter<LuckyMoneyInfo>(listView, mData, com.belromex.R.layout.item_lucky_money_record) {
            @Override
            public void refresh(Collection<LuckyMoneyInfo> mData) {
                super.refresh(mData);
            }

            @Override
            public void convert(AdapterHolder helper, LuckyMoneyInfo item, boolean isScrolling, final int position) {
                TextView priceText = helper.getView(R.id.tv_price);
                TextView discountText = helper.getView(com.belromex.R.id.tv_discount);
                ImageView outTimeIv = helper.getView(com.belromex.R.id.iv_out_time);
                ImageView haveUseIv = helper.getView(com.belromex.R.id.iv_have_use);
                TextView rangeText = helper.getView(com.belromex.R.id.tv_rang);
                TextView timeText = helper.getView(R.id.tv_time);
                TextView typeText = helper.getView(R.id.tv_type);
                final TextView descText = helper.getView(com.belromex.R.id.tv_desc);


                RelativeLayout rl_down_up = helper.getView(com.belromex.R.id.rl_down_up);
                final ImageView iv_up = helper.getView(R.id.iv_up);
                final ImageView iv_down = helper.getView(com.belromex.R.id.iv_down);
                // isUp is kept on the record rather than the row view, so the expanded state
                // survives view recycling.
                if (mData.get(position).isUp) {
                    iv_up.setVisibility(View.VISIBLE);
                    iv_down.setVisibility(View.GONE);
                } else {
                    iv_up.setVisibility(View.GONE);
                    iv_down.setVisibility(View.VISIBLE);
                }
                final FrameLayout fl = helper.getView(com.belromex.R.id.fl);
                if (mData.get(position).isUp) {
                    fl.setVisibility(View.VISIBLE);
                } else {
                    fl.setVisibility(View.GONE);
                }
                // Position is captured per bind; a click flips that record's isUp and
                // notifyDataSetChanged reruns convert, which swaps the arrows and shows or hides
                // fl.
                rl_down_up.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mData.get(position).isUp = !mData.get(position).isUp;
                        notifyDataSetChanged();
                    }
                });

                String price = StringUtils.formatPrice(item.denomination);
                try {
                    // If parsing fails, price keeps the formatPrice result unchanged.
                    price = StringUtils.doubleTrans1(Double.parseDouble(price));
                } catch (Exception e) {
                }
                // True when formatting changed the text length compared with the raw denomination
                // string; only unchanged-length texts get the size span below.
                boolean isPrice = ("" + item.denomination).length() != price.length();
                priceText.setText(price);
                String lastStr = priceText.getText().toString();
                if (lastStr.length() >= 2 && !isPrice) {
                    Spannable span = new SpannableString(priceText.getText());
                    //小数点
                    span.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(activity, 24f)), lastStr.length() - 2, lastStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    priceText.setText(span);
                }
                // Zero or negative thresholds are shown as usable with no minimum spend; otherwise
                // the formatted threshold is placed in the "满¥…可用" template.
                if (item.useCondition <= 0) {
                    discountText.setText("无门槛");
                } else {
                    discountText.setText("满¥" + StringUtils.formatPrice(item.useCondition) + "可用");
                }
                // Both ends of the validity period use the same pattern, joined by " - ".
                timeText.setText(TimeUtils.transferLongToDate("yyyy-MM-dd HH:mm", item.efficientDate) + " - " + TimeUtils.transferLongToDate("yyyy-MM-dd HH:mm", item.efficientEndDate));
                //已使用显示图片
                if (type == 0) {
                    // Only status 100402 shows haveUseIv; every other status shows outTimeIv. For
                    // type 1, neither stamp is touched here.
                    if (item.status == 100402) {
                        //使用
                        haveUseIv.setVisibility(View.VISIBLE);
                        outTimeIv.setVisibility(View.GONE);
                    } else {
                        //过期
                        outTimeIv.setVisibility(View.VISIBLE);
                        haveUseIv.setVisibility(View.GONE);
                    }
                }
                //备注
                descText.setVisibility(View.VISIBLE);
                if (StringUtils.isEmpty(item.typeText) && StringUtils.isEmpty(item.remarks)) {
                    descText.setVisibility(View.GONE);
                } else if (!StringUtils.isEmpty(item.typeText) && !StringUtils.isEmpty(item.remarks)) {
                    descText.setText(item.typeText + ";" + item.remarks);
                } else if (StringUtils.isEmpty(item.typeText) && !StringUtils.isEmpty(item.remarks)) {
                    descText.setText(item.remarks + ";");
                } else {
                    descText.setText(item.typeText);
                }
                typeText.setText(item.names);
                // useWay 1 wraps the range tip in an app-only prefix; any other value shows the
                // tip alone.
                if (item.useWay == 1) {
                    rangeText.setText(String.format("(限APP客户端，%s)", item.getUseRangeTip()));
                } else {
                    rangeText.setText(item.getUseRangeTip());
                }


            }

        };
        pullToRefreshListView.setAdapter(mAdapter);
        if (type == 0) {
            // Only pull-down is enabled; further pages come from the scroll listener instead of
            // pull-up.
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            activity.showCustomDialog(activity.getResources().getString(com.belromex.R.string.loading));
            HashMap<String, String> param = new HashMap<>();
            // Initial load of page 1 behind a blocking dialog; on success the list is replaced and
            // pageNumber moves to 2.
            pageNumber = 1;
            param.put("useStatus", "3");
            param.put("pageNumber", "" + pageNumber);
            UserManager.getInstance().getLuckeyMoney(param, new HttpPostListener<LuckMoneyListInfo>() {
                @Override
                public void onResult(int resultCode, HttpResult<LuckMoneyListInfo> result) {
                    activity.dismissCustomDialog();
                    if (resultCode == 200) {
                        listInfo = result.getData();
                        mData = result.getData().redBagPage.list;
                        mAdapter.refresh(mData);
                        pageNumber++;
                        if (listInfo.redBagPage.isLastPage) {
                            // message and progressbar are assigned further down, before this
                            // callback runs, because the request completes asynchronously.
                            message.setText(activity.getResources().getText(
                                    com.belromex.R.string.loading_all));
                            progressbar.setVisibility(View.GONE);
                        }
                    }
                }
            });
            //设置底部布局
            loading_foot = LayoutInflater.from(activity).inflate(
                    com.belromex.R.layout.loading_page_layout, null);
            loading_foot.setBackgroundResource(com.belromex.R.color.base_bg);
            message = (TextView) loading_foot.findViewById(com.belromex.R.id.message);
            progressbar = (ProgressBar) loading_foot.findViewById(com.belromex.R.id.progressbar);
            listView.addFooterView(loading_foot);
            //滑动自动刷新
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            // Since the footer is the last item, this is true when the footer is
                            // on screen after scrolling stops.
                            if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
                                if (!isLoading) {
                                    isLoading = true;
                                    progressbar.setVisibility(View.VISIBLE);
                                    message.setText(activity.getResources().getText(
                                            com.belromex.R.string.foot_loading));
                                    //最后一页，停止刷新
                                    if (listInfo != null && listInfo.redBagPage.isLastPage) {
                                        message.setText(activity.getResources().getText(
                                                com.belromex.R.string.loading_all));
                                        progressbar.setVisibility(View.GONE);
                                        return;
                                    }
                                    HashMap<String, String> param = new HashMap<>();
                                    param.put("useStatus", "3");
                                    param.put("pageNumber", "" + pageNumber);
                                    // Snapshot taken before the request so a pull-down started
                                    // meanwhile can be detected in the callback.
                                    final int generation = refreshGeneration;
                                    UserManager.getInstance().getLuckeyMoney(param, new HttpPostListener<LuckMoneyListInfo>() {

                                        @Override
                                        public void onResult(int resultCode, HttpResult<LuckMoneyListInfo> result) {
                                            // A pull-down has reset the list since this request
                                            // began, so appending this page would mix it into the
                                            // new list.
                                            if (generation != refreshGeneration) {
                                                return;
                                            }
                                            // Cleared on every result for the current list, so after
                                            // a failure the next scroll to the end retries the same page.
                                            isLoading = false;
                                            if (resultCode == 200) {
                                                listInfo = result.getData();
                                                // An empty page ends loading without advancing
                                                // pageNumber; a non-empty page is appended and
                                                // pageNumber advances.
                                                if (result.getData().redBagPage.list.size() == 0) {
                                                    message.setText(activity.getResources().getText(
                                                            com.belromex.R.string.loading_all));
                                                    progressbar.setVisibility(View.GONE);
                                                } else {
                                                    mData.addAll(result.getData().redBagPage.list);
                                                    mAdapter.refresh(mData);
                                                    pageNumber++;
                                                }
                                            } else {
                                                // pageNumber is unchanged on failure, so the next
                                                // scroll to the end asks for the same page again.
                                                progressbar.setVisibility(View.GONE);
                                                message.setText(activity.getResources().getText(
                                                        com.belromex.R.string.loading_fail));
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
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                }
            });

        } else if (type == 1) {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Starts over from page 1 and invalidates any scroll request in flight by bumping
        // refreshGeneration.
        if (type == 0) {
            activity.showCustomDialog(activity.getResources().getString(com.belromex.R.string.loading));
            HashMap<String, String> param = new HashMap<>();
            pageNumber = 1;
            refreshGeneration++;
            param.put("useStatus", "3");
            param.put("pageNumber", "" + pageNumber);
            UserManager.getInstance().getLuckeyMoney(param, new HttpPostListener<LuckMoneyListInfo>() {

                @Override
                public void onResult(int resultCode, HttpResult<LuckMoneyListInfo> result) {
                    activity.dismissCustomDialog();
                    // Ends the pull indicator and clears isLoading on every result, success or
                    // not, so the scroll loader is usable again.
                    pullToRefreshListView.onRefreshComplete();
                    isLoading = false;
                    if (resultCode == 200) {
                        listInfo = result.getData();
                        // Replaces the list instead of appending, so earlier pages are dropped.
                        mData = result.getData().redBagPage.list;
                        Log.e("LuckMoneyListInfo*****", mData.toString());
                        mAdapter.refresh(mData);
                        pageNumber++;
                    }
                }
            });
        } else {
            // With no loading for other types, completion is posted so it runs after this callback
            // returns rather than inside it.
            layout_empty_lucky_money.post(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshListView.onRefreshComplete();
                }
            });
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        if (type == 0) {
            // Relies on listInfo from the last successful load; if that page was the last, no
            // request is made and the indicator is closed on the next frame.
            if (listInfo.redBagPage.isLastPage) {
                ToastUtils.showMessage(activity, "已无更多数据");
                pullToRefreshListView.post(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshListView.onRefreshComplete();
                    }
                });
            } else {
                activity.showCustomDialog(activity.getResources().getString(com.belromex.R.string.loading));
                HashMap<String, String> param = new HashMap<>();
                param.put("useStatus", "3");
                param.put("pageNumber", "" + pageNumber);
                UserManager.getInstance().getLuckeyMoney(param, new HttpPostListener<LuckMoneyListInfo>() {
                    @Override
                    public void onResult(int resultCode, HttpResult<LuckMoneyListInfo> result) {
                        activity.dismissCustomDialog();
                        pullToRefreshListView.onRefreshComplete();
                        if (resultCode == 200) {
                            listInfo = result.getData();
                            // An empty page only shows a toast; pageNumber advances only when rows
                            // were added.
                            if (result.getData().redBagPage.list.size() == 0) {
                                ToastUtils.showMessage(activity, "已无更多数据");
                            } else {
                                mData.addAll(result.getData().redBagPage.list);
                                mAdapter.refresh(mData);
                                pageNumber++;

                            }
                        }
                    }
                });
            }
        } else {
            layout_empty_lucky_money.post(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshListView.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Must precede initWidget, which reads type once to pick the loading mode.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Only takes effect for display if called before initWidget creates the adapter.
     */
    public void setmData(ArrayList<LuckyMoneyInfo> mData) {
        this.mData = mData;
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        v.getId();
    }
}
