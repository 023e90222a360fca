/*
 * Shows a user's lucky-money coupons in a pull-to-refresh list, in one of two modes chosen by type
 * before the widgets are built. In type 0 it loads pages of coupons with useStatus 2 through
 * UserManager, appending pages on bottom scroll or pull-up, and a tap opens the goods the coupon
 * applies to. In type 1 it shows a fixed list for picking one coupon, with the pick kept in the
 * static clickPostionID, reported through LockyMoneyItemClick, and followed by popping the parent
 * fragment. Each row is drawn from the coupon and from listInfo's server time and warning window.
 */
package com.belromex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.activity.CouponGoodsActivity;
import com.belromex.activity.HomeActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.data.LuckMoneyListInfo;
import com.belromex.data.LuckyMoneyInfo;
import com.belromex.manager.UserManager;
import com.belromex.tools.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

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

/**
 * Receives both pull directions from the list; in type 1 each pull is only completed, so no data
 * changes.
 */
public class LuckyMoneyUseFragment extends SupportFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    @BindView(id = R.id.lly_clear_redbag_root)
    private LinearLayout lly_clear_redbag_root;
    @BindView(id = R.id.list)
    private PullToRefreshListView pullToRefreshListView;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.layout_empty_lucky_money)
    private LinearLayout layout_empty_lucky_money;
    @BindView(id = R.id.layout_clear_redbag,click = true)
    private LinearLayout layout_clear_redbag;
    private KJAdapter<LuckyMoneyInfo> mAdapter;
    /**
     * Backing list for the adapter; it is replaced by the first page on load or pull-down refresh,
     * and later pages are appended to it.
     */
    private ArrayList<LuckyMoneyInfo> mData = new ArrayList<LuckyMoneyInfo>();
    private ListView listView;
    private SecondActivity activity;
    /**
     * Latest server page info; its now and overTime drive the expiring badge, and
     * redBagPage.isLastPage stops further page requests.
     */
    private LuckMoneyListInfo listInfo = new LuckMoneyListInfo();
    /**
     * Number of the next page to request; it starts at 1 and grows by one after each page that
     * brings rows.
     */
    private int pageNumber = 1;
    private boolean isLoading = false;
    /**
     * Incremented on every pull-down refresh; bottom-scroll requests remember the value they
     * started with and drop their response if it has changed since.
     */
    private int refreshGeneration = 0;
    private TextView message;
    private ProgressBar progressbar;
    private View loading_foot;

    /**
     * 0 selects the paged browsing list, 1 the single-choice picker; it is read when the widgets
     * are built, so setType must be called before then.
     */
    private int type = 0;
    /**
     * Static, so one selection is shared by every instance of this fragment; -1 is the starting
     * "nothing selected" value.
     */
    public static long clickPostionID = -1;//当前选中红包的id
    /**
     * Receives the picked coupon in type 1, or null when the choice is cleared; widgetClick calls
     * it without a null check.
     */
    private LockyMoneyItemClick click;
    /**
     * Written on every row bind and read later in the same bind to build the range text.
     */
    private String rangeType = "";
    private String usingRangeIds;

    public void setLockyMoneyItemClick(LockyMoneyItemClick clicks) {
        this.click = clicks;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (SecondActivity) getActivity();
        return View.inflate(getActivity(), R.layout.fragment_lucky_money_use, null);
    }


    /**
     * The clear-choice bar is shown only in picker mode.
     */
    @Override
    protected void initData() {
        super.initData();
        if (type == 1) {
            lly_clear_redbag_root.setVisibility(View.VISIBLE);
        } else {
            lly_clear_redbag_root.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        pageNumber = 1;
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setEmptyView(layout_empty_lucky_money);
        listView = pullToRefreshListView.getRefreshableView();
        // Binds one coupon per row; the ids are resolved from two R classes as written.
        mAdapter = new KJAdapter<LuckyMoneyInfo>(listView, mData, R.layout.item_lucky_money_use) {
            @Override
            public void refresh(Collection<LuckyMoneyInfo> infos) {
                super.refresh(infos);
            }

            @Override
            public void convert(AdapterHolder adapterHolder, final LuckyMoneyInfo value,  boolean noScrolling, final int position) {
                ImageView ivSelect = adapterHolder.getView(R.id.iv_select);
                TextView tvPrice = adapterHolder.getView(com.quamevik.ymLifeStyle.R.id.tv_price);
                TextView tvDiscount = adapterHolder.getView(R.id.tv_discount);
                TextView tvTime = adapterHolder.getView(com.quamevik.ymLifeStyle.R.id.tv_time);
                TextView type = adapterHolder.getView(com.quamevik.ymLifeStyle.R.id.tv_type);
                TextView tvOnceUse = adapterHolder.getView(R.id.tv_once_use);
                ImageView overTime = adapterHolder.getView(R.id.tv_expiring);
                LinearLayout lly_root = adapterHolder.getView(R.id.lly_root);
                TextView tvRang2 = adapterHolder.getView(R.id.tv_rang2);
                TextView tvRang = adapterHolder.getView(R.id.tv_rang);
                TextView tvDesc = adapterHolder.getView(R.id.tv_desc);
                RelativeLayout rl_down_up = adapterHolder.getView(R.id.rl_down_up);
                ImageView ivUp = adapterHolder.getView(com.quamevik.ymLifeStyle.R.id.iv_up);
                ImageView ivDown = adapterHolder.getView(R.id.iv_down);
                final FrameLayout fl = adapterHolder.getView(R.id.fl);
                // The expanded state is kept on the data item, not the view, so it survives
                // rebinding; the toggle flips it and redraws the whole list.
                if (mData.get(position).isUp) {
                    ivUp.setVisibility(View.VISIBLE);
                    ivDown.setVisibility(View.GONE);
                    fl.setVisibility(View.VISIBLE);

                } else {
                    ivUp.setVisibility(View.GONE);
                    ivDown.setVisibility(View.VISIBLE);
                    fl.setVisibility(View.GONE);
                }
                rl_down_up.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mData.get(position).isUp = !mData.get(position).isUp;
                        notifyDataSetChanged();
                    }
                });
                // The badge shows when the remaining time, divided by 1000, is under
                // listInfo.overTime. Example: an end 3,600,000 after now gives 3600, so with
                // overTime 86400 the badge is visible.
                if ((value.efficientEndDate - listInfo.now) / 1000 < listInfo.overTime) {
                    overTime.setVisibility(View.VISIBLE);
                } else {
                    overTime.setVisibility(View.GONE);
                }
                // If the formatted price does not parse as a double, the empty catch keeps the
                // formatPrice text as is.
                String priceStr = StringUtils.formatPrice(value.denomination);
                try {
                    double x = Double.parseDouble(priceStr);
                    priceStr = StringUtils.doubleTrans1(x);
                } catch (Exception e) {
                }
                tvPrice.setText(priceStr);
                // isDecimals is true when the raw denomination's string and the shown text differ
                // in length. Only when they match, and the text has at least two characters, are
                // the last two characters set to 24sp. For "100" that span covers "00".
                boolean isDecimals = ("" + value.denomination).length() != priceStr.length();
                String str = tvPrice.getText().toString();
                // The length check keeps the span start, length minus 2, from going negative.
                if (str.length() >= 2 && isDecimals == false) {
                    Spannable span = new SpannableString(tvPrice.getText());
                    span.setSpan(new AbsoluteSizeSpan(DensityUtils
                            .sp2px(activity, 24)), str.length() - 2, str.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvPrice.setText(span);
                }
                // A condition of zero or less means the coupon has no minimum spend.
                if (value.useCondition <= 0) {
                    //无门槛
                    tvDiscount.setText("无门槛");
                } else {
                    tvDiscount.setText("满¥" + StringUtils.formatPrice(value.useCondition) + "可用");
                }
                tvTime.setText(TimeUtils.transferLongToDate("yyyy-MM-dd HH:mm", value.efficientDate)
                        + " - " + TimeUtils.transferLongToDate("yyyy-MM-dd HH:mm", value.efficientEndDate));

                // Selection marks are set only in picker mode, where the row whose id equals
                // clickPostionID shows the tick instead of the use label.
                if (LuckyMoneyUseFragment.this.type == 1) {
                    if (value.id == clickPostionID) {
                        ivSelect.setVisibility(View.VISIBLE);
                        tvOnceUse.setVisibility(View.GONE);
                    } else {
                        ivSelect.setVisibility(View.GONE);
                        tvOnceUse.setVisibility(View.VISIBLE);
                    }
                }

                // A usingRange outside 0 to 4 leaves rangeType as the previous bind set it.
                switch (value.usingRange){
                    case 0:
                        rangeType = "全场通用";
                        break;
                    case 1:
                        rangeType = "指定类目可用";
                        break;
                    case 2:
                        rangeType = "指定商品可用";
                        break;
                    case 3:
                        rangeType = "指定店铺可用";
                        break;
                    case 4:
                        rangeType = "指定平台可用";
                        break;
                }
                //备注
                tvDesc.setVisibility(View.VISIBLE);
                // Both empty hides the line; both present gives "typeText;remarks"; only remarks
                // gives the remarks; only typeText gives typeText followed by ";". Visibility is
                // reset above on every bind so each row starts from a known state.
                if (StringUtils.isEmpty(value.typeText) && StringUtils.isEmpty(value.remarks)) {
                    tvDesc.setVisibility(View.GONE);

                } else if (StringUtils.isEmpty(value.typeText) == false && StringUtils.isEmpty(value.remarks) == false) {
                    tvDesc.setText(value.typeText + ";" + value.remarks);

                } else if (StringUtils.isEmpty(value.typeText) && StringUtils.isEmpty(value.remarks) == false) {
                    tvDesc.setText(value.remarks);

                } else {
                    tvDesc.setText(value.typeText+";");
                }
                type.setText(value.names);
                // useWay 1 wraps the range text in a note that the coupon works in the app client
                // only.
                if (value.useWay == 1) {
                    tvRang2.setText("(限APP客户端，" + rangeType + ")");

                } else {
                    tvRang2.setText(""+rangeType);
                }

            }
        };
        pullToRefreshListView.setAdapter(mAdapter);
        // Only type 0 loads from the server and pages; type 1 shows whatever list was set through
        // setmData.
        if (type == 0) {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            activity.showCustomDialog(activity.getResources().getString(R.string.loading));
            final HashMap<String, String> params = new HashMap();
            params.put("useStatus", "2");//使用状态
            params.put("pageNumber", pageNumber + "");
            // First page load. Its callback uses message and progressbar, which are assigned below
            // after the request is sent.
            UserManager.getInstance().getLuckeyMoney(params, new HttpPostListener<LuckMoneyListInfo>() {
                @Override
                public void onResult(int status, HttpResult<LuckMoneyListInfo> result) {
                    activity.dismissCustomDialog();
                    if (status == 200) {
                        listInfo = result.getData();
                        // The response list becomes mData itself, so later pages are appended to
                        // this same list.
                        mData = result.getData().redBagPage.list;
                        mAdapter.refresh(mData);
                        // After page 1 arrives, the next request asks for page 2.
                        pageNumber++;
                        if (listInfo.redBagPage.isLastPage) {
                            message.setText(activity.getResources().getText(R.string.loading_all));
                            progressbar.setVisibility(View.GONE);
                        }
                    }
                }
            });

            // 设置底部加载时
            loading_foot = LayoutInflater.from(activity).inflate(R.layout.loading_page_layout, null);
            loading_foot.setBackgroundResource(R.color.base_bg);
            message = (TextView) loading_foot.findViewById(R.id.message);
            progressbar = (ProgressBar) loading_foot.findViewById(R.id.progressbar);
            listView.addFooterView(loading_foot);
            // Loads the next page when scrolling stops with the last row, which is the footer, in
            // view.
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // 当不滚动时
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // 判断是否滚动到底部
                        if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
                            // Guards against firing a second page request while one is in flight.
                            // It is reset in the response callback and on pull-down refresh. In the
                            // last-page branch it stays true, so later scrolls to the bottom do
                            // nothing until a pull-down refresh.
                            if (!isLoading) {
                                isLoading = true;
                                progressbar.setVisibility(View.VISIBLE);
                                message.setText(activity.getResources().getText(R.string.foot_loading));
                                // On the last page only the footer text changes, and no request is
                                // sent.
                                if (listInfo != null && listInfo.redBagPage.isLastPage) {
                                    message.setText(activity.getResources().getText(R.string.loading_all));
                                    progressbar.setVisibility(View.GONE);
                                } else {
                                    final HashMap<String, String> params = new HashMap();
                                    params.put("useStatus", "2");//使用状态
                                    params.put("pageNumber", pageNumber + "");
                                    // Captures the refresh count so a response that arrives after
                                    // a pull-down refresh is ignored rather than appended to the
                                    // new list.
                                    final int generation = refreshGeneration;
                                    UserManager.getInstance().getLuckeyMoney(params, new HttpPostListener<LuckMoneyListInfo>() {
                                        @Override
                                        public void onResult(final int status, HttpResult<LuckMoneyListInfo> result) {
                                            if (generation != refreshGeneration) {
                                                return;
                                            }
                                            isLoading = false;
                                            if (status == 200) {
                                                listInfo=result.getData();
                                                // An empty page marks the end in the footer and
                                                // leaves pageNumber unchanged.
                                                if (result.getData().redBagPage.list.size() == 0) {
                                                    message.setText(activity.getResources().getText(R.string.loading_all));
                                                    progressbar.setVisibility(View.GONE);
                                                } else {
                                                    mData.addAll(result.getData().redBagPage.list);
                                                    mAdapter.refresh(mData);
                                                    pageNumber++;
                                                }
                                            } else {
                                                // On failure isLoading is already false, so the next
                                                // scroll to the bottom asks for the same page again.
                                                progressbar.setVisibility(View.GONE);
                                                message.setText(activity.getResources().getText(R.string.loading_fail));
                                            }
                                        }
                                    });
                                }
                            }
                        } else {
                            int top = listView.getFirstVisiblePosition();
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });

        } else if (type == 1) {
            // The picker list cannot be pulled in either direction.
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        // Taps do nothing unless a LockyMoneyItemClick has been set, even in type 0.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (click != null) {
                    if (LuckyMoneyUseFragment.this.type == 1) {
                        // The item comes from the list's own adapter, which accounts for the
                        // header row, so position needs no offset here.
                        LuckyMoneyInfo value = (LuckyMoneyInfo) parent.getAdapter().getItem(position);
                        // Tapping the coupon that is already chosen does nothing; a new choice
                        // redraws the ticks, reports the coupon, and pops the parent fragment,
                        // which must be a SupportFragment.
                        if (clickPostionID != value.id) {
                            clickPostionID = value.id;
                            mAdapter.notifyDataSetChanged();
                            click.result(value);
                            SupportFragment parentFra = (SupportFragment) getParentFragment();
                            parentFra.fragmentBack(activity);

                        }
                    } else {
                        // Position is one past the data index because of the pull-to-refresh
                        // header; tapping the first coupon gives position 1, which reads mData
                        // index 0.
                        switch (mData.get(position - 1).usingRange) {
                            case 0://0是全场通用
                                // A coupon valid everywhere returns to the home screen, with
                                // FLAG_ACTIVITY_CLEAR_TOP and the go_main extra.
                                Intent intentHome = new Intent(activity, HomeActivity.class);
                                Bundle bundleHome = new Bundle();
                                bundleHome.putString("go_main", "go_main");
                                intentHome.putExtras(bundleHome);
                                intentHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                activity.startActivity(intentHome);
                                break;
                            case 2://2是指定商品可用
                                // A product-only coupon opens SecondActivity in mode 10 with the
                                // coupon's usingRangeIds as productId.
                                Bundle mBundle = new Bundle();
                                mBundle.putInt("type",10);
                                mBundle.putString("productId",mData.get(position - 1).usingRangeIds);
                                activity.showActivity(activity, SecondActivity.class,mBundle);
                                break;
                            default://其余范围（类目、店铺、平台等）
                                // Category, shop, platform and any other range open the goods list
                                // for this coupon, which is passed whole as a Serializable extra.
                                Intent intent = new Intent(getActivity(),
                                        CouponGoodsActivity.class);
                                intent.putExtra("red_packet", (Serializable) mAdapter.getItem(position - 1));
                                intent.putExtra("is_red_packet", true);
                                startActivity(intent);
                                break;
                        }


                    }
                }

            }
        });
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            // Clearing the choice pops the parent fragment, resets the shared selection to -1,
            // redraws, and reports null to the listener.
            case R.id.layout_clear_redbag:
                SupportFragment parentFra = (SupportFragment) getParentFragment();
                parentFra.fragmentBack(activity);
                clickPostionID = -1;
                mAdapter.notifyDataSetChanged();
                click.result(null);
                break;
        }
    }

    /**
     * A pull-down in type 0 reloads from page 1 and replaces the list.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (type == 0) {
            activity.showCustomDialog(activity.getResources().getString(R.string.loading));
            final HashMap<String, String> params = new HashMap();
            pageNumber = 1;
            // Bumping the count makes any bottom-scroll request still in flight drop its result
            // when it returns.
            refreshGeneration++;
            params.put("useStatus", "2");//使用状态
            params.put("pageNumber", pageNumber + "");
            UserManager.getInstance().getLuckeyMoney(params, new HttpPostListener<LuckMoneyListInfo>() {
                @Override
                public void onResult(int status, HttpResult<LuckMoneyListInfo> result) {
                    activity.dismissCustomDialog();
                    pullToRefreshListView.onRefreshComplete();
                    // Clears the flag that a last-page bottom scroll left set, so bottom loading
                    // works again after a refresh.
                    isLoading = false;
                    if (status == 200) {
                        listInfo = result.getData();
                        mData = result.getData().redBagPage.list;
                        mAdapter.refresh(mData);
                        pageNumber++;
                        // The footer shows either the all-loaded text or the loading spinner,
                        // depending on whether the first page was also the last.
                        progressbar.setVisibility(listInfo.redBagPage.isLastPage ? View.GONE : View.VISIBLE);
                        message.setText(activity.getResources().getText(listInfo.redBagPage.isLastPage ? R.string.loading_all : R.string.foot_loading));
                    }
                }

            });
        } else {
            // Completion is posted to the view's queue so it runs after this refresh callback
            // returns.
            layout_empty_lucky_money.post(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshListView.onRefreshComplete();
                }
            });


        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (type == 0) {
            // Reads listInfo from the last successful response; when that page was the last one,
            // it only shows a toast and ends the pull.
            if (listInfo.redBagPage.isLastPage) {
                ToastUtils.showMessage(activity, "已无更多数据");
                pullToRefreshListView.post(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshListView.onRefreshComplete();
                    }
                });

            } else {
                activity.showCustomDialog(activity.getResources().getString(R.string.loading));
                final HashMap<String, String> params = new HashMap();
                params.put("useStatus", "2");//使用状态
                params.put("pageNumber", pageNumber + "");
                // Asks for the next page and appends it; an empty page shows a toast and leaves
                // pageNumber as is.
                UserManager.getInstance().getLuckeyMoney(params, new HttpPostListener<LuckMoneyListInfo>() {
                    @Override
                    public void onResult(int status, HttpResult<LuckMoneyListInfo> result) {
                        activity.dismissCustomDialog();
                        pullToRefreshListView.onRefreshComplete();
                        if (status == 200) {
                            listInfo = result.getData();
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
     * Writes the static field, so the selection changes for every instance of this fragment.
     */
    public void setClickPostionID(long clickPostionID) {
        LuckyMoneyUseFragment.clickPostionID = clickPostionID;
    }

    /**
     * Called with the picked coupon, or with null when the choice is cleared.
     */
    public interface LockyMoneyItemClick {
        void result(LuckyMoneyInfo value);
    }

    /**
     * Replaces the list reference; the adapter is created over mData in initWidget, so call this
     * first for the list to show.
     */
    public void setmData(ArrayList<LuckyMoneyInfo> mData) {
        this.mData = mData;
    }
}
