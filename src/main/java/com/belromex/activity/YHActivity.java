/*
 * Shows the products of one promotion, identified by the "active_id" extra, in an XRecyclerView
 * that switches between a two-column grid and a one-column list and loads further pages on scroll.
 * The three sort tabs set DataType to a sort expression and reload page 1 through getYhData, which
 * replaces list and builds a new YhAdapter. getLoadMoreData appends the next page to list and
 * refreshes the existing adapter, so it relies on getYhData having succeeded first. mPageNum and
 * netPafes decide whether onLoadMore fetches or shows the end message, and togle is copied into
 * each item's toggle field and passed to the adapter. Without a network the empty layout with its
 * refresh button is shown instead.
 */
package com.belromex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belromex.R;
import com.belromex.adapter.YhAdapter;
import com.belromex.bean.YhItemListInfo;
import com.belromex.bean.YhResultInfo;
import com.belromex.manager.ShopManager;
import com.belromex.view.TitleBar;

import java.util.ArrayList;

import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.FastClickUtils;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.NetWorkUtils;

public class YHActivity extends SwipeBackActivity {
    /**
     * These strings are sent as the dataType argument of ShopManager.getYhData; an empty DataType
     * selects the default tab ordering.
     */
    private static final String SOLDNUM = "sold_num desc";//销量
    private static final String PRICE_UP = "sale_price asc";//价格升序
    private static final String PRICE_DOWN = "sale_price desc";//价格降序
    @BindView(id = R.id.yh_recyclerview)
    private XRecyclerView recyclerView;
    @BindView(id = R.id.changeview_icon, click = false)
    private ImageView changeview_icon;
    @BindView(id = R.id.changeview, click = true)
    private RelativeLayout changeview;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.iv_arrow_2)
    private ImageView iv_arrow_2;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.rl_sort_0, click = true)
    private RelativeLayout rl_sort_0;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.rl_sort_1, click = true)
    private RelativeLayout rl_sort_1;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.rl_sort_2, click = true)
    private RelativeLayout rl_sort_2;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.tv_0)
    private TextView tv_0;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.tv_1)
    private TextView tv_1;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.tv_2)
    private TextView tv_2;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.tv_refresh, click = true)
    private TextView tv_refresh;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.iv_prompt)
    private ImageView iv_prompt;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.layout_empty)
    private LinearLayout layout_empty;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.empty_title)
    private TitleBar empty_title;
    private ProgressBar foot_progress;
    private TextView foot_text;
    @BindView(id = com.belromex.inlife.R.id.tv_prompt, click = false)
    private TextView tv_prompt;
    private GridLayoutManager mGridLayoutManager;//布局管理器
    /**
     * 1 means the two-column grid with the sort_hz icon, 2 the single-column list with sort_vt.
     */
    private int togle = 1;//转换视图
    /**
     * 0 means the next price click sorts ascending, 1 means it sorts descending.
     */
    private int price_togle = 0;//转换价格升降序
    /**
     * mPageNum is the 1-based page last requested; netPafes is the totalPage value from the last
     * full load.
     */
    private int mPageNum = 1;//当前界面
    private int netPafes = 1;//总界面
    private YhAdapter mYhAdapter;
    private ArrayList<YhItemListInfo> list = new ArrayList<YhItemListInfo>();
    private String activeId;
    private String activeName;
    @BindView(id = R.id.yh_title)
    private TitleBar yh_title;
    @BindView(id = R.id.tv_active_name1)
    private TextView tv_active_name1;
    /**
     * Set to this in initData and used inside the network callbacks to show and dismiss the
     * loading dialog.
     */
    public YHActivity yhActivity;
    private String DataType = "";//排序方式

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_yh);
    }

    @Override
    public void initData() {
        yhActivity = this;
        // Offline, the empty layout keeps its inflated visibility here; getYhData below is what
        // makes it visible.
        if (NetWorkUtils.isNetworkAvailable(YHActivity.this)) {//有网络
            layout_empty.setVisibility(View.GONE);
        }
        initTitleView();
        Intent intent = getIntent();
        activeId = intent.getStringExtra("active_id");
        activeName = intent.getStringExtra("activeMessage");
        if (activeName != null && !activeName.equals("")) {
            tv_active_name1.setVisibility(View.VISIBLE);
            tv_active_name1.setText(activeName);
        } else {
            tv_active_name1.setVisibility(View.GONE);
        }
        // The first load uses the default ordering and page 1.
        getYhData(activeId, "", "1");
    }


    @Override
    public void initWidget() {
        // The empty layout is set up as a load-failure page whose refresh button retries through
        // widgetClick.
        tv_prompt.setText("加载失败, 请点击重新加载");
        iv_prompt.setImageResource(R.mipmap.empty_order_icon);
        empty_title.setVisibility(View.VISIBLE);
        tv_refresh.setVisibility(View.VISIBLE);
        tv_refresh.setOnClickListener(this);
        changeview.setOnClickListener(this);
        rl_sort_0.setOnClickListener(this);
        rl_sort_1.setOnClickListener(this);
        rl_sort_2.setOnClickListener(this);
        // Two spans match the initial togle value of 1.
        mGridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mGridLayoutManager);
        // Pull-to-refresh is off, so only onLoadMore of this listener does any work.
        recyclerView.setPullRefreshEnabled(false);
        // 底部View
        View footView = LayoutInflater.from(this)
                .inflate(R.layout.loading_page_layout, null);
        foot_progress = (ProgressBar) footView.findViewById(R.id.progressbar);
        foot_text = (TextView) footView.findViewById(R.id.message);
        footView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView.addFootView(footView);
        recyclerView
                .setLoadingListener(new XRecyclerView.LoadingListener() {
                    @Override
                    public void onRefresh() {

                    }

                    @Override
                    public void onLoadMore() {
                        // 加载更多的时候进来
                        if (mPageNum < netPafes) {
                            mPageNum++;
                            getLoadMoreData(activeId, DataType, "" + mPageNum);
                        } else {
                            foot_progress.setVisibility(View.GONE);
                            foot_text.setText("没有更多了");
                        }
                    }
                });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case com.quamevik.ymLifeStyle.R.id.tv_refresh:
                // Online, iniLoading resets mPageNum to 1 so the retry reloads page 1; offline the
                // page is unchanged and getYhData shows the empty layout again.
                iniLoading();
                getYhData(activeId, DataType, "" + mPageNum);
                break;
            case R.id.changeview:
                // Switching layout rewrites toggle on every loaded item and the span count
                // together, so items and grid agree.
                if (togle == 1) {
                    for (int i = 0; i < list.size(); i++)
                        list.get(i).toggle = 2;
                    mGridLayoutManager.setSpanCount(1);
                    changeview_icon.setImageResource(R.mipmap.sort_vt);
                    togle = 2;

                } else {
                    for (int i = 0; i < list.size(); i++)
                        list.get(i).toggle = 1;
                    mGridLayoutManager.setSpanCount(2);
                    changeview_icon.setImageResource(R.mipmap.sort_hz);
                    togle = 1;
                }
                // Clearing the recycled pool keeps item views inflated for the previous layout
                // from being reused after the switch.
                recyclerView.getRecycledViewPool().clear();
                if (mYhAdapter != null)
                    mYhAdapter.notifyDataSetChanged();
                break;
            case com.quamevik.ymLifeStyle.R.id.rl_sort_0://综合
                // Picking the default or sales tab resets price_togle, so the next price click
                // starts with ascending.
                price_togle = 0;
                iniLoading();
                DataType = "";
                iv_arrow_2.setImageResource(R.mipmap.icon_brand_default);
                tv_0.setTextColor(getResources().getColor(R.color.red));
                tv_1.setTextColor(getResources().getColor(R.color.text_333));
                tv_2.setTextColor(getResources().getColor(R.color.text_333));
                getYhData(activeId, DataType, "1");
                break;
            case com.quamevik.ymLifeStyle.R.id.rl_sort_1://销量
                price_togle = 0;
                iniLoading();
                DataType = SOLDNUM;
                iv_arrow_2.setImageResource(R.mipmap.icon_brand_default);
                tv_1.setTextColor(getResources().getColor(R.color.red));
                tv_0.setTextColor(getResources().getColor(R.color.text_333));
                tv_2.setTextColor(getResources().getColor(R.color.text_333));
                getYhData(activeId, DataType, "1");
                break;
            case com.quamevik.ymLifeStyle.R.id.rl_sort_2://价格
                iniLoading();
                tv_2.setTextColor(getResources().getColor(R.color.red));
                tv_0.setTextColor(getResources().getColor(R.color.text_333));
                tv_1.setTextColor(getResources().getColor(R.color.text_333));
                // The price tab alternates: the first click sorts ascending and sets 1, the second
                // sorts descending and sets 0, and a visit to another tab in between restarts at
                // ascending.
                if (price_togle == 0) {
                    iv_arrow_2.setImageResource(R.mipmap.icon_brand_shengxu);
                    DataType = PRICE_UP;
                    getYhData(activeId, DataType, "1");
                    price_togle = 1;
                } else {
                    iv_arrow_2.setImageResource(R.mipmap.icon_brand_daoxu);
                    DataType = PRICE_DOWN;
                    getYhData(activeId, DataType, "1");
                    price_togle = 0;
                }
                break;
        }

    }

    private void initTitleView() {
        yh_title.setBarTitleText("优惠活动");
        yh_title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView leftImageView) {
                finish();
            }
        });
    }


    private void getYhData(String activeId, String dataType, String nums) {
        if (NetWorkUtils.isNetworkAvailable(YHActivity.this)) {//有网络
            layout_empty.setVisibility(View.GONE);
            yhActivity.showCustomDialog(yhActivity.getResources().getString(
                    R.string.loading));
            ShopManager.getInstance().getYhData(activeId, dataType, nums, new HttpPostListener<YhResultInfo>() {
                @Override
                public void onResult(int code, HttpResult<YhResultInfo> result) {
                    // The dialog is dismissed for every result, before the code is checked.
                    yhActivity.dismissCustomDialog();
                    if (code == 200) {
                        // A full load replaces the loaded items instead of appending to them.
                        list.clear();

                        YhResultInfo data = result.getData();
                        netPafes = data.totalPage;
                        list.addAll(data.list);
                        // With a single page there is nothing more to load, so the loading state
                        // is cleared at once.
                        if (netPafes == 1)
                            recyclerView.loadMoreComplete();
                        if (togle == 1) {
                            for (int i = 0; i < list.size(); i++)
                                list.get(i).toggle = 1;
                        } else {
                            for (int i = 0; i < list.size(); i++)
                                list.get(i).toggle = 2;
                        }
                        // The adapter is rebuilt on every full load and given the current togle
                        // value.
                        mYhAdapter = new YhAdapter(YHActivity.this, data.list, togle);
                        mYhAdapter.setOnItemClickLitener(new YhAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                if (!FastClickUtils.isFastDoubleClick()) {
                                    // The click position is reduced by one before indexing list;
                                    // the item's id becomes the productId extra, sent with type 10
                                    // to SecondActivity.
                                    String productId = list.get(position - 1).id + "";
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("type", 10);
                                    bundle.putString("productId", productId);
                                    showActivity(YHActivity.this, SecondActivity.class, bundle);
                                }
                            }
                        });
                        recyclerView.setAdapter(mYhAdapter);
                    } else {
                        ToastUtils.showMessage(YHActivity.this, "服务器出错");
                    }
                }
            });
        } else {
            layout_empty.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Unlike getYhData, no dialog is shown, and the new page is appended to list instead of
     * replacing it.
     */
    private void getLoadMoreData(String activeId, String dataType, String nums) {
        if (NetWorkUtils.isNetworkAvailable(YHActivity.this)) {//有网络
            layout_empty.setVisibility(View.GONE);
            ShopManager.getInstance().getYhData(activeId, dataType, nums, new HttpPostListener<YhResultInfo>() {
                @Override
                public void onResult(int code, HttpResult<YhResultInfo> result) {
                    if (code == 200) {

                        YhResultInfo data = result.getData();
                        list.addAll(data.list);
                        if (togle == 1) {
                            for (int i = 0; i < list.size(); i++)
                                list.get(i).toggle = 1;
                        } else {
                            for (int i = 0; i < list.size(); i++)
                                list.get(i).toggle = 2;
                        }
                        // Refreshes the adapter from the most recent full load; if no full load
                        // has succeeded, mYhAdapter is still null here.
                        mYhAdapter.onRresh(list);

                        recyclerView.loadMoreComplete();
                    } else {
                        // Rolling mPageNum back means the next scroll asks for the same page again
                        // instead of skipping it.
                        mPageNum--;
                        recyclerView.loadMoreComplete();
                        ToastUtils.showMessage(YHActivity.this, "服务器出错");
                    }
                }
            });
        } else {
            mPageNum--;
            recyclerView.loadMoreComplete();
            layout_empty.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Only acts when online: it puts the footer back from the end message into its loading state
     * and resets paging before a reload from page 1.
     */
    private void iniLoading() {
        if (NetWorkUtils.isNetworkAvailable(YHActivity.this)) {
            mPageNum = 1;
            foot_progress.setVisibility(View.VISIBLE);
            foot_text.setText("加载中");
            recyclerView.loadMoreComplete();
        }
    }
}
