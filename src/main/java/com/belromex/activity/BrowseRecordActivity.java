/*
 * Shows the user's product browsing history as a pull-to-refresh list grouped by date, with an
 * edit mode for choosing and deleting items. refresh loads the first page, and the scroll listener
 * installed by setupContactsListView fetches the next page, keyed by the last item's viewAt time,
 * when the list stops at its bottom. After each load formatHashMap rebuilds hashMap, which groups
 * the items by date. Selection is stored on each ItemBrowseRecord (isChoose, isTitleChoose), and
 * setTitleChoose keeps the group, floating-header and select-all checkboxes consistent after item,
 * group and header changes. A floating header (lly_top) shows the date group of the top row and is
 * pushed up as the next group arrives.
 */
package com.belromex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.adapter.BrowseRecordAdapter;
import com.belromex.data.BrowseRecordInfo;
import com.belromex.data.ItemBrowseRecord;
import com.belromex.data.ResultDate;
import com.belromex.listener.OnClickListener;
import com.belromex.manager.UserManager;
import com.belromex.tools.TimeUtils;
import com.belromex.view.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshBase;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshListView;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.NetWorkUtils;

/**
 * 浏览记录
 */
public class BrowseRecordActivity extends SwipeBackActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    @BindView(id = R.id.list)
    private PullToRefreshListView pullToRefreshListView; // 下拉刷新控件
    /**
     * Guards bottom-of-list paging so only one next-page request runs at a time; it is cleared by
     * initFooview and by every page response.
     */
    private boolean isLoading = false;
    /**
     * Holds this activity, set in setRootView, so the anonymous callbacks can use it as the
     * Context and for dialog and navigation helpers.
     */
    private KJActivity activity;
    private ListView listView;
    /**
     * Footer row added under the list; its message and progressbar show loading, all-loaded or
     * load-failure states.
     */
    private View loading_foot;
    private TextView message;
    private ProgressBar progressbar;
    /**
     * Last page returned by the server; refresh compares its item count with pageSize to decide
     * whether more pages exist.
     */
    private BrowseRecordInfo browseRecordInfo;
    /**
     * Flat backing data for the adapter, in server order; hashMap groups hold the same objects, so
     * flags set through a group show up here too.
     */
    private ArrayList<ItemBrowseRecord> list = new ArrayList<>();
    @BindView(id = R.id.title)
    private TitleBar title;
    @BindView(id = R.id.tv_top)
    private TextView tv_top;// 最顶部悬浮
    @BindView(id = R.id.lly_top)
    private LinearLayout lly_top;// 最顶部悬浮布局
    /**
     * Maps each item's time to the items sharing it, in list order, for example times A, A, B give
     * {A: [item0, item1], B: [item2]}; it is rebuilt from scratch whenever list changes.
     */
    private HashMap<String, ArrayList<ItemBrowseRecord>> hashMap = new HashMap<>();
    /**
     * Floating-header checkbox; it acts on the group whose date is currently shown in tv_top.
     */
    @BindView(id = R.id.checkbox, click = true)
    private CheckBox checkbox; // 最顶部悬浮 checkBox
    @BindView(id = R.id.all_checkbox, click = true)
    private CheckBox all_checkbox; // 最底部组合选择是否全选 通过 titleCallBack 和 itemCallback 改变状态
    /**
     * True while the bottom delete bar and checkboxes are shown; pull-to-refresh is disabled for
     * as long as it holds.
     */
    private boolean isEdit;// 是否为编辑状态
    @BindView(id = R.id.tv_delete, click = true)
    private Button tv_delete; // 点击删除按钮
    @BindView(id = R.id.lly_bottom)
    private LinearLayout lly_bottom;
    @BindView(id = R.id.lly_root)
    private LinearLayout lly_root; // 根布局，请求返回或无网络时显示
    @BindView(id = R.id.layout_empty)
    private LinearLayout layout_empty; // 空数据或无网络时显示的布局
    @BindView(id = R.id.tv_refresh, click = true)
    private TextView tv_refresh;
    @BindView(id = R.id.tv_prompt)
    private TextView tv_prompt;
    @BindView(id = R.id.iv_prompt)
    private ImageView iv_prompt;// 提示图标
    /**
     * Starts at -1 so the first onScroll call always fills the floating header's date and
     * checkbox.
     */
    private int lastFirstVisibleItem = -1;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_browse_record);
        // Kept so the anonymous listeners below can reach the activity's helpers without a
        // qualified this.
        activity = this;
    }

    @Override
    public void initData() {
        super.initData();
        title.setBarTitleText("浏览记录");
        title.setBarRightText("编辑");
        title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView btnLeft) {
                finish();
            }

            // Toggles edit mode: entering shows the bottom bar and header checkbox and disables
            // pulling so a drag while selecting does not reload; leaving restores PULL_FROM_START.
            // Selection flags are left unchanged either way.
            @Override
            public void onRightImageClick(ImageView btnRight) {
                if (!isEdit) {// 如果不是编辑状态 改为编辑状态
                    isEdit = true;
                    lly_bottom.setVisibility(View.VISIBLE);
                    title.setBarRightText("完成");
                    checkbox.setVisibility(View.VISIBLE);
                    adapter.setEdit(isEdit);
                    adapter.notifyDataSetChanged();
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {// 完成
                    isEdit = false;
                    lly_bottom.setVisibility(View.GONE);
                    checkbox.setVisibility(View.INVISIBLE);
                    title.setBarRightText("编辑");
                    adapter.setEdit(isEdit);
                    adapter.notifyDataSetChanged();
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        });
        listView = pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 设置可以下拉刷新
        // Inflated with no parent and added once here; initFooview later removes and re-adds it
        // when a reload starts.
        loading_foot = LayoutInflater.from(activity).inflate(R.layout.loading_page_layout, null);
        message = (TextView) loading_foot.findViewById(R.id.message);
        progressbar = (ProgressBar) loading_foot.findViewById(R.id.progressbar);
        listView.addFooterView(loading_foot);
        pullToRefreshListView.setEmptyView(layout_empty);
        pullToRefreshListView.setOnRefreshListener(this);

        // With a network, the empty-state prompt is primed and the first page is requested;
        // without one, a no-network prompt and a retry link appear, and a tap reloads only if the
        // network has come back, otherwise it does nothing.
        if (NetWorkUtils.isNetworkAvailable(activity)) {
            tv_prompt.setText("您还没有浏览记录");
            layout_empty.setVisibility(View.VISIBLE);
            iv_prompt.setImageResource(R.mipmap.empty_browse);
            refresh(true);
        } else {
            lly_root.setVisibility(View.VISIBLE);
            layout_empty.setVisibility(View.VISIBLE);
            tv_prompt.setText(activity.getResources().getString(R.string.no_network_loading));
            iv_prompt.setImageResource(R.mipmap.empty_loading_fail);
            tv_refresh.setVisibility(View.VISIBLE);
            tv_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetWorkUtils.isNetworkAvailable(activity)) {
                        refresh(true);
                    }
                }
            });
        }

        // A row tap opens SecondActivity with the item's itemId as a string under productId and
        // type set to 10.
        adapter = new BrowseRecordAdapter(listView, list, R.layout.item_browse_record, activity, new OnClickListener() {
            @Override
            public void onClick(int position, View view) {
                String productId = "" + list.get(position).itemId;
                Bundle bundle = new Bundle();
                bundle.putInt("type", 10);
                bundle.putString("productId", productId);
                activity.showActivity(activity, SecondActivity.class, bundle);
            }
        });
        pullToRefreshListView.setAdapter(adapter);
        // Item checkbox changes store the flag on list[position], then recompute the state of that
        // item's date group and of select-all.
        adapter.setItemCallback(new BrowseRecordAdapter.ItemCallback() {
            /**
             *
             * @param time 当前日期
             * @param position 点击的位置
             * @param isChoose 是否选中
             */
            @Override
            public void result(String time, int position, boolean isChoose) {
                list.get(position).isChoose = isChoose;
                setTitleChoose(time);
            }
        });

        adapter.setTitleCallback(new BrowseRecordAdapter.TitleCallback() {
            /**
             * titleCheckBox 状态改变后回调此接口
             * 则将该日期组下的所有选择状态改变
             */
            @Override
            public void result(String time, boolean isChoose) {
                // 根据时间，获取该日期组下所有数据，改变所有状态
                ArrayList<ItemBrowseRecord> temp = hashMap.get(time);
                // If the date has a group, every item in it takes the header's state;
                // setTitleChoose then syncs the floating header and select-all, and it runs even
                // when no group matched.
                if (temp != null) {
                    for (int i = 0; i < temp.size(); i++) {
                        temp.get(i).isChoose = isChoose;
                        temp.get(i).isTitleChoose = isChoose;
                    }
                    adapter.notifyDataSetChanged();
                }
                setTitleChoose(time);
            }
        });


        // Applies the floating checkbox to the group whose date is shown in tv_top, the same steps
        // the in-list group header takes.
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tv = tv_top.getText().toString();
                ArrayList<ItemBrowseRecord> temp = hashMap.get(tv);
                if (temp != null) {
                    for (int i = 0; i < temp.size(); i++) {
                        temp.get(i).isChoose = checkbox.isChecked();
                        temp.get(i).isTitleChoose = checkbox.isChecked();
                    }
                    adapter.notifyDataSetChanged();
                }
                setTitleChoose(tv_top.getText().toString());
            }
        });

    }

    /**
     * 根据该日期组内条目的选择状态，更新组选择状态、顶部 checkBox 和全选状态
     *
     * @param tv 日期
     */
    private void setTitleChoose(String tv) {
        // A group counts as chosen only if every item in it has isChoose; for example, a group of
        // three with one unchecked gives false, written to isTitleChoose on all three.
        ArrayList<ItemBrowseRecord> temp = hashMap.get(tv);
        if (temp != null && temp.size() > 0) {
            // 该时间组是否全选
            boolean currentTitleIsChoose = true;
            for (int i = 0; i < temp.size(); i++) {
                if (!temp.get(i).isChoose) {
                    currentTitleIsChoose = false;
                    break;
                }
            }
            // 修改该时间组下所有选择数据的租选择状态
            for (int i = 0; i < temp.size(); i++) {
                temp.get(i).isTitleChoose = currentTitleIsChoose;
            }
            String tv2 = tv_top.getText().toString();
            if (!TextUtils.isEmpty(tv2)) {
                // The floating checkbox is updated only when it is showing this same date group.
                if (tv2.equals(tv)) {// 更改顶部的选择状态
                    checkbox.setChecked(currentTitleIsChoose);
                }
            }
            adapter.notifyDataSetChanged();
        }
        // Select-all is checked only if every item in the whole list is chosen; for an empty list
        // the loop does not run and the box ends up checked.
        boolean itemIsChoose = true;
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isChoose) {
                itemIsChoose = false;
                break;
            }
        }
        all_checkbox.setChecked(itemIsChoose);
    }

    /**
     * Nothing happens on pull-up; further pages are loaded by the scroll listener set in
     * setupContactsListView instead.
     */
    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling down reloads the first page and leaves edit mode.
        refresh(true);
    }

    /**
     * Groups items by exact time string equality, keeping each group in list order; callers must
     * run it after any change to list, or group checkboxes act on stale items.
     */
    private void formatHashMap() {
        hashMap.clear();
        for (int i = 0; i < list.size(); i++) {
            if (hashMap.get(list.get(i).time) == null) {
                ArrayList<ItemBrowseRecord> temp = new ArrayList<ItemBrowseRecord>();
                temp.add(list.get(i));
                hashMap.put(list.get(i).time, temp);
            } else {
                ArrayList<ItemBrowseRecord> temp = hashMap.get(list.get(i).time);
                temp.add(list.get(i));
                hashMap.put(list.get(i).time, temp);
            }
        }
    }

    private BrowseRecordAdapter adapter;


    /**
     * 初始化 FooView
     */
    private void initFooview() {
        // Cleared here so a paging flag left from before the reload cannot block the next
        // bottom-of-list request.
        isLoading = false;
        // Removing before adding keeps exactly one footer attached, even after repeated reloads.
        listView.removeFooterView(loading_foot);
        listView.addFooterView(loading_foot);
        progressbar.setVisibility(View.VISIBLE);
        message.setText(activity.getResources().getText(R.string.foot_loading));
    }

    /**
     * 刷新列表数据
     */
    private void refresh(final boolean isRefresh) {
        initFooview();
        activity.showCustomDialog(activity.getResources().getString(R.string.loading));
        // An empty time string asks for the first page; paging instead sends the last item's
        // viewAt.
        UserManager.getInstance().getBrowseRecord("", new HttpPostListener<BrowseRecordInfo>() {
            @Override
            public void onResult(int states, HttpResult<BrowseRecordInfo> result) {
                // The dialog and the pull indicator are finished for every response; on a non-200
                // status nothing else changes and the current list stays.
                activity.dismissCustomDialog();
                pullToRefreshListView.onRefreshComplete();
                // The root and empty-state layouts are shown after any response, including a
                // failure.
                if (lly_root.getVisibility() != View.VISIBLE) {
                    lly_root.setVisibility(View.VISIBLE);
                }
                if (layout_empty.getVisibility() != View.VISIBLE) {
                    layout_empty.setVisibility(View.VISIBLE);
                }
                if (states == 200) {
                    // A full reload leaves edit mode so stale selection UI does not stay on the
                    // new data.
                    if (isRefresh) {
                        isEdit = false;
                        title.setBarRightText("编辑");
                        adapter.setEdit(isEdit);
                        lly_bottom.setVisibility(View.GONE);
                        checkbox.setVisibility(View.INVISIBLE);
                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    browseRecordInfo = result.getData();
                    // The list is replaced entirely and select-all is unchecked, since the items
                    // are new objects without chosen flags.
                    list.clear();
                    all_checkbox.setChecked(false);// 全选状态
                    list.addAll(result.getData().itemBrowseRecords);
                    tv_prompt.setText("您还没有浏览记录");
                    iv_prompt.setImageResource(R.mipmap.empty_browse);
                    tv_refresh.setVisibility(View.GONE);
                    // With items, the floating header and Edit button show; with none, both hide
                    // along with the delete bar and pulling stays enabled.
                    if (list.size() > 0) {
                        lly_top.setVisibility(View.VISIBLE);
                        title.setBarRightVisibility(View.VISIBLE);
                    } else {
                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        lly_top.setVisibility(View.GONE);
                        lly_bottom.setVisibility(View.GONE);
                        title.setBarRightVisibility(View.INVISIBLE);
                    }

                    // A short page means no more data: with pageSize 10 and 7 items returned, the
                    // footer shows the all-loaded text and hides the spinner.
                    if (browseRecordInfo != null && browseRecordInfo.itemBrowseRecords != null && browseRecordInfo.itemBrowseRecords.size() < browseRecordInfo.pageSize) {
                        message.setText(activity.getResources().getText(R.string.loading_all));
                        progressbar.setVisibility(View.GONE);
                    }
                    // Sets the scroll listener again on every successful load; setOnScrollListener
                    // keeps only the latest listener, so there is still one.
                    setupContactsListView();
                    // 根据条目的时间 分类
                    formatHashMap();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    private void deleteInit() {
        // Hides the floating date header with its group checkbox.
        lly_top.setVisibility(View.GONE);// 删除状态将标题状态组合选框隐藏
    }


    private void setupContactsListView() {
        // 对ListView滑动监听处理
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断滚动到底部
                    if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
                        if (!isLoading) {
                            isLoading = true;
                            progressbar.setVisibility(View.VISIBLE);
                            message.setText(activity.getResources().getText(R.string.foot_loading));
                            String time = "";
                            if (list != null && list.size() > 0) {
                                // The next page is keyed by the viewAt of the last loaded item,
                                // formatted as yyyy-MM-dd HH:mm:ss.
                                time = TimeUtils.transferLongToDate("yyyy-MM-dd HH:mm:ss", list.get(list.size() - 1).viewAt);
                            }
                            UserManager.getInstance().getBrowseRecord(time, new HttpPostListener<BrowseRecordInfo>() {
                                @Override
                                public void onResult(int states, HttpResult<BrowseRecordInfo> result) {
                                    isLoading = false;
                                    if (states == 200) {
                                        browseRecordInfo = result.getData();
                                        if (browseRecordInfo != null && browseRecordInfo.itemBrowseRecords != null) {
                                            // Pages are appended, so items already loaded keep
                                            // their chosen flags.
                                            list.addAll(result.getData().itemBrowseRecords);
                                        }
                                        if (list.size() > 0) {
                                            lly_top.setVisibility(View.VISIBLE);
                                            title.setBarRightVisibility(View.VISIBLE);
                                        } else {
                                            title.setBarRightVisibility(View.INVISIBLE);
                                        }

                                        // Regrouping includes the new items, and setTitleChoose
                                        // recomputes the floating header's group, which new items
                                        // may have joined, and select-all.
                                        formatHashMap();
                                        setTitleChoose(tv_top.getText().toString());
                                        adapter.notifyDataSetChanged();

                                        // Here the end is detected by an empty page, unlike
                                        // refresh, which compares the page size with pageSize.
                                        if (browseRecordInfo.itemBrowseRecords == null || browseRecordInfo.itemBrowseRecords.size() == 0) {
                                            message.setText(activity.getResources().getText(R.string.loading_all));
                                            progressbar.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // Failure shows the load-fail text; isLoading was already
                                        // cleared, so stopping at the bottom again retries.
                                        progressbar.setVisibility(View.GONE);
                                        message.setText(activity.getResources().getText(R.string.loading_fail));
                                    }
                                }
                            });
                        }
                    }
                    listView.getFirstVisiblePosition();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Shifts firstVisibleItem down by one to index list: position 5 maps to list[4],
                // and positions 0 and 1 both map to list[0].
                int group = 0;
                if (firstVisibleItem > 0) {
                    group = firstVisibleItem - 1;
                }
                if (list.size() == 0) {
                    return;
                }
                // The floating header is hidden while position 0 is at the top and shown once the
                // list has scrolled past it.
                if (listView.getFirstVisiblePosition() != 0) {
                    lly_top.setVisibility(View.VISIBLE);
                } else {
                    lly_top.setVisibility(View.GONE);
                }
                // Only when a different row reaches the top is the header's margin reset and its
                // date and checkbox taken from that item's group state.
                if (firstVisibleItem != lastFirstVisibleItem) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lly_top.getLayoutParams();
                    params.topMargin = 0;
                    lly_top.setLayoutParams(params);
                    tv_top.setText(list.get(group).time);
                    checkbox.setChecked(list.get(group).isTitleChoose);
                }

                group += 1;
                // Only runs when a next row exists and it starts a new date. The last list item can
                // also be the next row, because the check is against list.size().
                if (group < list.size()) {
                    // A date change between the top item and the next marks a group boundary,
                    // where the floating header is pushed.
                    String temp = list.get(group).time;
                    if (!temp.equals(list.get(group - 1).time)) {
                        View view1 = view.getChildAt(0);
                        if (view1 != null) {
                            int titleHeight = lly_top.getHeight();
                            int bottom = view1.getBottom();
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lly_top
                                    .getLayoutParams();
                            // When the top child's bottom edge is above the header's height, the
                            // header moves up by the gap: height 40 and bottom 25 give topMargin
                            // -15.
                            if (bottom < titleHeight) {
                                float pushedDistance = bottom - titleHeight;
                                layoutParams.topMargin = (int) pushedDistance;
                                lly_top.setLayoutParams(layoutParams);
                            } else {
                                // Once the child is tall enough again, the margin returns to 0,
                                // and layout params are set only when they actually change.
                                if (layoutParams.topMargin != 0) {
                                    layoutParams.topMargin = 0;
                                    lly_top.setLayoutParams(layoutParams);
                                }
                            }
                        }
                    }
                }
                // Remembered so the header text is rewritten only when the top row changes, not on
                // every scroll pixel.
                lastFirstVisibleItem = firstVisibleItem;
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        boolean isEnde;
        switch (v.getId()) {
            case R.id.all_checkbox:
                // Select-all sets both flags on every item and the floating checkbox directly;
                // every group ends up uniform, so setTitleChoose is not needed.
                isEnde = all_checkbox.isChecked();
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).isTitleChoose = isEnde;
                    list.get(i).isChoose = isEnde;
                }
                checkbox.setChecked(isEnde);
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_delete:
                // Chosen items' itemIds are joined with commas, for example ids 12 and 34 give
                // "12,34".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isChoose) {
                        sb.append(list.get(i).itemId);
                        sb.append(",");
                    }
                }
                // 去掉末尾的逗号
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                // Nothing chosen means an empty string, so a prompt is shown and no request is
                // sent.
                if (TextUtils.isEmpty(sb.toString())) {
                    ToastUtils.showMessage(activity, "请选择商品");
                    return;
                }
                Log.e("Tag", sb.toString());
                activity.showCustomDialog(activity.getResources().getString(R.string.loading));
                UserManager.getInstance().deleteBrowseRecord(sb.toString(), new HttpPostListener<ResultDate>() {
                    @Override
                    public void onResult(int states, HttpResult<ResultDate> result) {
                        activity.dismissCustomDialog();
                        if (states == 200) {
                            // On success the chosen items are removed locally instead of
                            // reloading; if that empties the list, refresh reloads the first page
                            // and leaves edit mode.
                            if (result.getData().result) {
                                ToastUtils.showMessage(activity, "删除成功");
                                ArrayList<ItemBrowseRecord> temp = new ArrayList<ItemBrowseRecord>();
                                for (int i = 0; i < list.size(); i++) {
                                    ItemBrowseRecord itemBrowseRecord = list.get(i);
                                    if (itemBrowseRecord.isChoose) {
                                        temp.add(itemBrowseRecord);
                                    }
                                }
                                list.removeAll(temp);
                                if (list.size() == 0) {
                                    refresh(true);
                                }
                                // Regrouping after removal keeps hashMap from pointing at deleted
                                // items.
                                formatHashMap();
                                adapter.notifyDataSetChanged();
                            } else {
                                // A rejected delete shows the server's error text and leaves the
                                // list and selection unchanged.
                                ToastUtils.showMessage(activity, result.getData().error);
                            }
                        } else {
                            // A non-200 status gets a generic failure message and also keeps the
                            // selection.
                            ToastUtils.showMessage(activity, "删除失败");
                        }
                    }
                });
                break;
        }
    }
}
