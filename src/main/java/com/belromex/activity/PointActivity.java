/*
 * Shows the user's point balance and a paged list of point records in an XRecyclerView, filtered
 * by one of three type codes. The list has an inflated header (balance text, wave view, filter
 * tabs, rules link) and a loading footer. initWidget builds the views and listeners, and initData
 * fetches the first page. getData serves both a full reload (mode 1) and a load-more append (mode
 * 2), sharing pageNum, pageSize, pointType and mData with the scroll and loading listeners. The
 * filter tabs exist twice, in the header and in the main layout, and clicks on either copy go
 * through widgetClick, which resets paging with iniLoading before each full reload.
 */
package com.belromex.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.quamevik.ymLifeStyle.R;
import com.belromex.adapter.PointesAdapter;
import com.belromex.bean.PointListInfo;
import com.belromex.bean.PointsResultInfo;
import com.belromex.manager.UserManager;
import com.belromex.view.TitleBar;
import com.belromex.widget.wave.MultiWaveHeader;

import java.util.ArrayList;

import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.NetWorkUtils;

/**
 * 我的积分
 */
public class PointActivity extends SwipeBackActivity {

    /**
     * Type codes sent to the server by getData; pointType keeps the one last chosen so load-more
     * requests reuse it.
     */
    private static final String POINT_ALL = "1";
    private static final String POINT_IN = "2";
    private static final String POINT_OUT = "3";

    @BindView(id = R.id.empty_title)
    private TitleBar empty_title;
    @BindView(id = R.id.layout_empty)
    private LinearLayout layout_empty;
    @BindView(id = R.id.tv_refresh, click = true)
    private TextView tv_refresh;
    @BindView(id = R.id.iv_prompt)
    private ImageView iv_prompt;
    @BindView(id = com.belromex.inlife.R.id.tv_prompt)
    private TextView tv_prompt;
    /**
     * Static reference set in initData and cleared in onDestroy only while it still points at this
     * instance; getData shows its loading dialog through it.
     */
    public static PointActivity pointActivity;
    private TitleBar titlt_point;
    //积分头布局控件
    private FrameLayout fram_point_head;
    private TextView tv_point_head;
    private MultiWaveHeader iv_point_head;
    //TitleBar布局根节点
    @BindView(id = com.belromex.R.id.ll_root_nvg)
    private LinearLayout ll_root_nvg;
    /**
     * Filter tab labels: the first three come from the header view, the *_main ones are the copies
     * with the same ids found in the main layout, and every tab click recolors both copies.
     */
    private TextView point_head_all, point_head_in, point_head_out, getPoint_head_in_main, getPoint_head_all_main, getPoint_head_out_main;
    @BindView(id = com.belromex.R.id.view_point_head_all_line)
    private View view_point_all_line;
    @BindView(id = com.belromex.R.id.view_point_head_in_line)
    private View view_point_in_line;
    @BindView(id = com.belromex.R.id.view_point_head_out_line)
    private View view_point_out_line;
    private LinearLayout ll_point_rule;

    @BindView(id = com.belromex.R.id.point_xrecyclerview)
    private XRecyclerView xRecyclerView;
    private PointesAdapter mAdapter;
    private View view_point_head_all_line, view_point_head_in_line, view_point_head_out_line;
    /**
     * Records shown by the adapter; a full reload replaces it with the response's own list object,
     * and load-more appends into that same object.
     */
    private ArrayList<PointListInfo> mData = new ArrayList<>();
    /**
     * pageNum is the 1-based page last requested; pageSize holds the total page count from the
     * latest response, not an item count. Example: with 3 pages, load-more asks for pages 2 and 3,
     * then the footer shows the end message.
     */
    private int pageNum = 1, pageSize;
    /**
     * Sum of vertical scroll deltas since the last full reload, compared with the wave header's
     * height to decide whether ll_root_nvg is shown.
     */
    private int totalDy = 0;
    private String pointType = POINT_ALL;
    private ProgressBar foot_progress;// 加载更多显示进度条
    private TextView foot_text;

    /**
     * Fetches page pageNum for pointsType. Mode 1 is a full reload: it shows a loading dialog,
     * rebuilds the adapter, updates the header balance and toggles the empty page. Any other mode
     * (load-more passes 2) appends to mData. The caller sets pageNum before calling.
     */
    private void getData(final String pointsType, final int mode) {
        if (NetWorkUtils.isNetworkAvailable(this)) {
            iv_prompt.setImageResource(com.belromex.R.mipmap.point_null);
            if (mode == 1) {
                pointActivity.showCustomDialog(pointActivity.getResources().getString(com.belromex.R.string.loading));
            }
            UserManager.getInstance().getPointData(pointsType, "" + pageNum, new HttpPostListener<PointsResultInfo>() {

                @Override
                public void onResult(int code, final HttpResult<PointsResultInfo> result) {
                    if (mode == 1) {
                        PointActivity.this.dismissCustomDialog();
                    }
                    // Only code 200 counts as success; any other code is handled as a failure
                    // according to the mode below.
                    if (code == 200) {
                        final PointsResultInfo data = result.getData();
                        pageSize = data.pointPage.pages;
                        if (mode == 1) {
                            mData.clear();
                            // With a single page there is nothing more to load, so the footer's
                            // loading state is closed right away.
                            if (pageSize == 1) {
                                xRecyclerView.loadMoreComplete();
                            }
                            // Scroll tracking restarts because the new adapter is shown from the
                            // top.
                            totalDy = 0;
                            tv_point_head.setText(data.pointsAccountInfo.enablePoints);
                            // From here mData is the response's list object, so later load-more
                            // appends are also visible through data.pointPage.list in the click
                            // handler.
                            mData = data.pointPage.list;
                            mAdapter = new PointesAdapter(PointActivity.this, mData);
                            mAdapter.setOnItemClickLitener(new PointesAdapter.OnItemClickLitener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    ArrayList<PointListInfo> list = data.pointPage.list;
                                    // The click position is two more than the record's index in
                                    // the list, so position 2 maps to the first record.
                                    PointListInfo info = list.get(position - 2);
                                    String disputeNo = info.disputeNo;
                                    String tradeNo = data.pointPage.list.get(position - 2).tradeNo;
                                    // The text "null" marks an absent number. A dispute number
                                    // opens ReturnDetailActivity and a trade number opens
                                    // SecondActivity with type 26; both checks run, so a record
                                    // carrying both opens both screens.
                                    if (!disputeNo.equals("null")) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("disputeNo", disputeNo);
                                        showActivity(PointActivity.this, ReturnDetailActivity.class, bundle);
                                    }
                                    if (!tradeNo.equals("null")) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("orderId", tradeNo);
                                        bundle.putInt("type", 26);
                                        showActivity(PointActivity.this, SecondActivity.class, bundle);
                                    }
                                }
                            });
                            xRecyclerView.setAdapter(mAdapter);
                            // An empty result shows the no-records message and hides the empty
                            // page's title bar and refresh button, unlike the failure case below.
                            if (mData.size() == 0) {
                                tv_prompt.setText("您还没有积分记录");
                                empty_title.setVisibility(View.GONE);
                                tv_refresh.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                            } else {
                                layout_empty.setVisibility(View.GONE);
                            }
                        } else {
                            mData.addAll(data.pointPage.list);
                            mAdapter.notifyDataSetChanged();
                            xRecyclerView.loadMoreComplete();
                        }
                    } else if (mode == 2) {
                        // A failed load-more rolls back the page that onLoadMore advanced, so the
                        // next attempt requests the same page again.
                        pageNum--;
                        xRecyclerView.loadMoreComplete();
                    } else {
                        // A failed full reload shows the error page with its title bar and refresh
                        // button; the refresh click runs iniLoading and getData again.
                        tv_prompt.setText("加载失败, 请点击重新加载");
                        iv_prompt.setImageResource(com.belromex.R.mipmap.empty_loading_fail);
                        empty_title.setVisibility(View.VISIBLE);
                        tv_refresh.setVisibility(View.VISIBLE);
                        layout_empty.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // Without a network no request is made; the error page shows with the prompt text as
            // last set, initially the failure message from initWidget.
            empty_title.setVisibility(View.VISIBLE);
            layout_empty.setVisibility(View.VISIBLE);
            tv_refresh.setVisibility(View.VISIBLE);
            iv_prompt.setVisibility(View.VISIBLE);
            iv_prompt.setImageResource(com.belromex.R.mipmap.empty_loading_fail);
        }
    }

    /**
     * Prepares a full reload. With a network it restarts paging at page 1 and returns the footer
     * to its loading state, undoing the end text set by onLoadMore. Without one it only switches
     * the prompt image.
     */
    private void iniLoading() {
        if (NetWorkUtils.isNetworkAvailable(this)) {
            iv_prompt.setImageResource(com.belromex.R.mipmap.point_null);
            pageNum = 1;
            foot_progress.setVisibility(View.VISIBLE);
            foot_text.setText("加载中");
            xRecyclerView.loadMoreComplete();
        } else {
            iv_prompt.setImageResource(com.belromex.R.mipmap.empty_loading_fail);
        }
    }


    /**
     * Sets up the list screen's own title bar, whose back image closes the activity.
     */
    private void initTitle() {
        titlt_point = (TitleBar) findViewById(com.belromex.R.id.titlt_point);
        titlt_point.setBarTitleText("我的积分");
        titlt_point.setBarTitleColor(getResources().getColor(com.belromex.R.color.text_333));
        titlt_point.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView imgLeft) {
                finish();
            }

        });
    }

    @Override
    public void initData() {
        super.initData();
        // Set before getData, which shows the loading dialog through this static field.
        pointActivity = this;
        initTitle();
        getData(POINT_ALL, 1);
    }

    /**
     * Inflates the header and footer into the XRecyclerView and routes clicks on both tab copies
     * and the rules link to widgetClick. It also sets up the layout, scroll and load-more
     * listeners. Pull-to-refresh is off, so reloads come only from the tabs and the refresh
     * button.
     */
    @Override
    public void initWidget() {
        super.initWidget();
        View headView = LayoutInflater.from(this).inflate(com.belromex.R.layout.activity_point_head, null);
        fram_point_head = (FrameLayout) headView.findViewById(com.belromex.R.id.fram_point_head);
        tv_point_head = (TextView) headView.findViewById(com.belromex.R.id.tv_point_head);
        iv_point_head = (MultiWaveHeader) headView.findViewById(com.belromex.R.id.iv_point_head);
        point_head_all = (TextView) headView.findViewById(com.belromex.R.id.point_head_all);
        point_head_in = (TextView) headView.findViewById(com.belromex.R.id.point_head_in);
        point_head_out = (TextView) headView.findViewById(com.belromex.R.id.point_head_out);
        view_point_head_all_line = headView.findViewById(com.belromex.R.id.view_point_head_all_line);
        view_point_head_in_line = headView.findViewById(com.belromex.R.id.view_point_head_in_line);
        view_point_head_out_line = headView.findViewById(com.belromex.R.id.view_point_head_out_line);
        //获取主布局内容
        getPoint_head_all_main = (TextView) findViewById(com.belromex.R.id.point_head_all);
        getPoint_head_in_main = (TextView) findViewById(com.belromex.R.id.point_head_in);
        getPoint_head_out_main = (TextView) findViewById(com.belromex.R.id.point_head_out);
        ll_point_rule = (LinearLayout) headView.findViewById(com.belromex.R.id.ll_point_rule);
        ll_point_rule.setOnClickListener(this);
        point_head_all.setOnClickListener(this);
        point_head_in.setOnClickListener(this);
        point_head_out.setOnClickListener(this);
        getPoint_head_all_main.setOnClickListener(this);
        getPoint_head_in_main.setOnClickListener(this);
        getPoint_head_out_main.setOnClickListener(this);
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.addHeaderView(headView);
        View view = LayoutInflater.from(this).inflate(com.belromex.R.layout.loading_page_layout, null);
        foot_progress = (ProgressBar) view.findViewById(com.belromex.R.id.progressbar);
        foot_text = (TextView) view.findViewById(com.belromex.R.id.message);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        xRecyclerView.addFootView(view);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Runs once, after the header's first layout, because its height is zero before that.
        fram_point_head.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                fram_point_head.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = fram_point_head.getHeight();
                int width = fram_point_head.getWidth();
                // 空页面放在头布局和标题栏下方
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // The top margin places the empty page below the header and title bar; e.g. a
                // 500px header and a 120px title give a 620px margin.
                layoutParams.setMargins(0, height  + titlt_point.getHeight(), 0, 0);
                layout_empty.setLayoutParams(layoutParams);
            }
        });
        xRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy is positive when scrolling down and negative when scrolling back, so the sum
                // follows the list's offset. At or past the wave header's height ll_root_nvg
                // shows, and below it ll_root_nvg hides again.
                totalDy +=dy;
                if (totalDy >= iv_point_head.getHeight()) {
                    ll_root_nvg.setVisibility(View.VISIBLE);
                } else {
                    ll_root_nvg.setVisibility(View.GONE);
                }
            }
        });
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Requests the next page while pages remain; otherwise it switches the footer to
                // the end message.
                if (pageNum < pageSize) {
                    pageNum++;
                    getData(pointType, 2);
                } else {
                    foot_progress.setVisibility(View.GONE);
                    foot_text.setText("没有更多了");
                }
            }

        });
        empty_title.setBarTitleText("我的积分");
        empty_title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView imgLeft) {
                finish();
            }

        });
        // Default prompt for the no-network case, where getData leaves the text unchanged.
        tv_prompt.setText("加载失败, 请点击重新加载");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != iv_point_head) {
            iv_point_head.stop();
        }
        if (pointActivity == this) {
            pointActivity = null;
        }
    }

    @Override
    public void setRootView() {
        setContentView(com.belromex.R.layout.activity_point);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.empty_title:
                finish();
                break;
            case R.id.tv_refresh:
                // Retries with the current filter after paging is reset.
                iniLoading();
                getData(pointType, 1);
                break;
            case com.belromex.R.id.point_head_all:
                point_head_all.setTextColor(getResources().getColor(com.belromex.R.color.text_3a));
                getPoint_head_all_main.setTextColor(getResources().getColor(com.belromex.R.color.text_3a));
                point_head_in.setTextColor(getResources().getColor(com.belromex.R.color.text_999));
                getPoint_head_in_main.setTextColor(getResources().getColor(com.belromex.R.color.text_999));
                point_head_out.setTextColor(getResources().getColor(com.belromex.R.color.text_999));
                getPoint_head_out_main.setTextColor(getResources().getColor(com.belromex.R.color.text_999));
                iniLoading();
                // pointType is set before getData so later load-more pages use the same filter.
                pointType = POINT_ALL;
                getData(POINT_ALL, 1);
                break;
            case com.belromex.R.id.point_head_in:
                point_head_in.setTextColor(getResources().getColor(com.belromex.R.color.text_3a));
                getPoint_head_in_main.setTextColor(getResources().getColor(com.belromex.R.color.text_3a));
                point_head_all.setTextColor(getResources().getColor(com.belromex.R.color.text_999));
                getPoint_head_all_main.setTextColor(getResources().getColor(com.belromex.R.color.text_999));
                point_head_out.setTextColor(getResources().getColor(com.belromex.R.color.text_999));
                getPoint_head_out_main.setTextColor(getResources().getColor(com.belromex.R.color.text_999));
                iniLoading();
                pointType = POINT_IN;
                getData(POINT_IN, 1);
                break;
            case com.belromex.R.id.point_head_out:
                point_head_out.setTextColor(getResources().getColor(com.belromex.R.color.text_3a));
                getPoint_head_out_main.setTextColor(getResources().getColor(com.belromex.R.color.text_3a));
                point_head_in.setTextColor(getResources().getColor(com.belromex.R.color.text_999));
                getPoint_head_in_main.setTextColor(getResources().getColor(com.belromex.R.color.text_999));
                point_head_all.setTextColor(getResources().getColor(com.belromex.R.color.text_999));
                getPoint_head_all_main.setTextColor(getResources().getColor(com.belromex.R.color.text_999));
                iniLoading();
                pointType = POINT_OUT;
                getData(POINT_OUT, 1);
                break;
            default:
                break;
        }
    }
}
