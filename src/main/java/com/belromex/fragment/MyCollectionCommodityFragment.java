/*
 * Shows the signed-in user's collected commodities in a pull-up-to-load list, lets the user
 * multi-select them and deletes the selected ones through a confirmation dialog. initWidget builds
 * the adapter and calls initPage, which fetches the first page with an empty timestamp. Each
 * pull-up runs refreshHttp, which sends the formatted updatedAt of the last loaded item as a
 * cursor and appends the results. Selection lives in each item's isChecked flag and is kept in
 * step with the host through MyCollectionEvent messages on EventBus, all tagged with pages 0. The
 * fragment registers on EventBus in onCreate and unregisters in onDestroy.
 */
package com.belromex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.activity.SecondActivity;
import com.belromex.data.CollectionItemInfo;
import com.belromex.data.ItemCollectionInfo;
import com.belromex.event.MyCollectionEvent;
import com.belromex.manager.UserManager;
import com.belromex.tools.DataUtil;
import com.belromex.tools.TimeUtils;
import com.belromex.widget.CustomDialogView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshBase;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshListView;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.NetWorkUtils;

/**
 * 收藏中心商品
 */
public class MyCollectionCommodityFragment extends SupportFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    @BindView(id = R.id.list)
    private PullToRefreshListView pullToRefreshListView;
    @BindView(id = R.id.empty_layout_ll)
    private LinearLayout empty_layout_ll;
    @BindView(id = R.id.tv_bottom)
    private TextView tv_bottom;
    private ListView listView;
    private MyCollectionItemAdapter adapter;
    /**
     * Backing list for the adapter. After each successful load it is re-pointed at
     * listInfo.infoList and handed to the adapter through notifyDataSetChanged1.
     */
    private ArrayList<CollectionItemInfo> mData = new ArrayList<CollectionItemInfo>();
    /**
     * Most recent response. Its pageCount and pageSize decide whether the last page was reached,
     * and its infoList is the list that later pages are appended to.
     */
    private ItemCollectionInfo listInfo = new ItemCollectionInfo();
    /**
     * Footer inflated in initPage. It shows either a spinner or the "all loaded" text.
     */
    private View loading_foot;
    private TextView message;
    private ProgressBar progressbar;
    private int pageNum = 1;// 上拉加载加一
    private static int count = 1;
    /**
     * Guard checked in refreshHttp so a second pull-up cannot start a request while one is still
     * running.
     */
    private boolean isLoading = false;//每次开始加载数据将其设为true;加载结束后，将其设为false。
    private SecondActivity activity;
    /**
     * Timestamp string sent to the server as the paging cursor. It is derived from the last item's
     * updatedAt.
     */
    private String update;//上拉刷新拿到的时间标志

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a SecondActivity, or this cast throws. It is used for the loading
        // dialog, for navigation and as the context throughout.
        activity = (SecondActivity) getActivity();
        return View.inflate(getActivity(), R.layout.fragment_my_collection_brand, null);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initWidget(View parentView) {

        super.initWidget(parentView);

        adapter = new MyCollectionItemAdapter(activity, new MyCollectionItemAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int positon) {
                // Taps are ignored in edit mode or when the list is empty. Otherwise, if the
                // network is up, SecondActivity opens with type 10 and the tapped item's id as a
                // string.
                if (!DataUtil.getIsEdit() && mData.size() > 0) {
                    if (!NetWorkUtils.isNetworkAvailable(activity)) {
                        ToastUtils.showMessage(activity, "网络异常,请在网络情况良好的时候操作");
                        return;
                    }
                    Intent intent = new Intent(activity, SecondActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 10);
                    bundle.putString("productId", "" + mData.get(positon).id);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }


            }
        }, mData, new MyCollectionItemAdapter.OnAllClickListener() {
            @Override
            public void onAllClick(View view, Boolean ischeck) {
                // Compares the item count with the checked count and reports whether every item is
                // selected. For example, 3 items with 2 checked posts all_click_false. An empty
                // list gives 0 == 0 and posts all_click_true.
                int count = 0;
                int nocount = 0;
                for (int i = 0; i < mData.size(); i++) {
                    count++;
                    if (mData.get(i).isChecked) {
                        nocount++;
                    }
                }

                if (count != nocount) {
                    EventBus.getDefault().post(new MyCollectionEvent("all_click_false", false));
                } else {
                    EventBus.getDefault().post(new MyCollectionEvent("all_click_true", true));
                }


            }
        });

        pullToRefreshListView.setAdapter(adapter);
        // Only pull-from-end is enabled, so pulling down never triggers a load.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//显示上拉加载更多
        pullToRefreshListView.setOnRefreshListener(this);

        listView = pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        //first init
        initPage();
    }

    /**
     * Switches between the list and the empty-state layout. It also posts changeBottom_0 with
     * pages 0 and a flag saying whether any items exist, so the host can react.
     */
    private void changeBottom() {
        if (mData != null && mData.size() > 0) {

            empty_layout_ll.setVisibility(View.GONE);
            pullToRefreshListView.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new MyCollectionEvent("changeBottom_0", 0, true));
        } else {

            EventBus.getDefault().post(new MyCollectionEvent("changeBottom_0", 0, false));
            empty_layout_ll.setVisibility(View.VISIBLE);
            tv_bottom.setText("您还没有收藏商品");
            pullToRefreshListView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
    }

    /**
     * 初始化弹窗、加载界面
     */
    private void initPage() {

        // Drops the previous footer before inflating a new one, so repeated calls (after
        // everything is deleted) do not stack footers.
        if (loading_foot != null) {
            listView.removeFooterView(loading_foot);
        }
        loading_foot = LayoutInflater.from(activity).inflate(R.layout.loading_page_layout, null);
        message = (TextView) loading_foot.findViewById(R.id.message);
        progressbar = (ProgressBar) loading_foot.findViewById(R.id.progressbar);

        // Resets the loading guard and re-attaches the footer in its spinner state before the
        // first-page request.
        initFooview();
        pageNum = 1;
        mData.clear();

        activity.showCustomDialog(activity.getResources().getString(R.string.loading));
        // The empty timestamp asks for the first page.
        UserManager.getInstance().getMyCollectionItem(
                "", new HttpPostListener<ItemCollectionInfo>() {
                    @Override
                    public void onResult(int errorCode, HttpResult<ItemCollectionInfo> values) {
                        activity.dismissCustomDialog();
                        if (errorCode == 200) {
                            if (values != null && values.getData() != null) {
                                listInfo = values.getData();
                                // A response shorter than a full page marks the end. With pageSize
                                // 10 and pageCount 7, the footer shows "all loaded" and pulling is
                                // disabled. Otherwise pull-up is re-enabled, since an earlier
                                // reload may have disabled it.
                                if (listInfo.pageCount < listInfo.pageSize) {
                                    //最后一页
                                    loading_foot.setVisibility(View.VISIBLE);
                                    message.setText(activity.getResources().getText(R.string.loading_all));
                                    progressbar.setVisibility(View.GONE);
                                    //禁用上拉刷新功能
                                    pullToRefreshListView.onRefreshComplete();
                                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                } else {
                                    loading_foot.setVisibility(View.GONE);
                                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                }
                                // The response list replaces mData, because mData was cleared
                                // above.
                                mData = listInfo.infoList;
                                changeBottom();
                            }
                            adapter.notifyDataSetChanged1(mData);
                        } else {
                            // On a failed request mData is still empty after the clear, so this
                            // shows the empty-state layout.
                            changeBottom();
                        }
                    }

                });
    }

    /**
     * foot_view 初始化
     */
    private void initFooview() {
        isLoading = false;
        // Removing before adding keeps exactly one footer on the list.
        listView.removeFooterView(loading_foot);
        listView.addFooterView(loading_foot);
        progressbar.setVisibility(View.VISIBLE);
        message.setText(activity.getResources().getText(R.string.foot_loading));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        //do noting
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Without network the refresh indicator is stopped at once and no request is made.
        if (!NetWorkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showMessage(activity, "网络出错");
            pullToRefreshListView.onRefreshComplete();
            return;
        }
        refreshHttp();
        // 2 秒后结束刷新状态
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshListView.onRefreshComplete();
            }
        }, 2000);
    }


    /**
     * 封装上拉刷新的http请求
     */
    private void refreshHttp() {
        if (!isLoading) {
            isLoading = true;

            // A new cursor is computed only when the last response filled a page (pageSize <=
            // pageCount). After a short page, or when the last item's updatedAt is not positive,
            // update keeps its previous value.
            if (listInfo.pageSize <= listInfo.pageCount) {
                if (mData != null && mData.size() > 0) {
                    if (mData.get(mData.size() - 1).updatedAt > 0l) {
                        long time = mData.get(mData.size() - 1).updatedAt;
                        update = TimeUtils.transferToDate(time);
                    }
                } else {
                    update = "";
                }
            }

            // The request runs only if the cursor string is longer than six characters. After an
            // empty list update is "", so the guard is released and nothing is fetched.
            if (update != null && update.length() > 6) {
                UserManager.getInstance().getMyCollectionItem(
                        update, new HttpPostListener<ItemCollectionInfo>() {
                            @Override
                            public void onResult(int errorCode, HttpResult<ItemCollectionInfo> values) {
                                isLoading = false;
                                if (errorCode == 200) {
                                    if (values != null && values.getData() != null) {
                                        if (values.getData().infoList != null && values.getData().infoList.size() > 0) {
                                            //加载成功之后将数据放到listInfo里面，作为动态更新
                                            listInfo.infoList.addAll(values.getData().infoList);
                                            // Same end-of-data rule as the first page: a short
                                            // page shows "all loaded" and disables pulling.
                                            if (values.getData().pageCount < values.getData().pageSize) {
                                                //最后一页
                                                loading_foot.setVisibility(View.VISIBLE);
                                                message.setText(activity.getResources().getText(R.string.loading_all));
                                                progressbar.setVisibility(View.GONE);
                                                //禁用上拉刷新功能
                                                pullToRefreshListView.onRefreshComplete();
                                                pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                            } else {
                                                loading_foot.setVisibility(View.GONE);
                                            }
                                            mData = listInfo.infoList;

                                            Log.e("Tag", "" + pageNum);
                                            // Counts pages that returned items, starting from 1 as
                                            // reset by initPage.
                                            pageNum = pageNum + 1;

                                            adapter.notifyDataSetChanged1(mData);
                                        }
                                        // Runs even when the page came back empty, keeping the
                                        // empty-state layout consistent with mData.
                                        changeBottom();
                                    }
                                } else {
                                    // On an error the footer is hidden and pulling stays enabled,
                                    // so the user can retry.
                                    loading_foot.setVisibility(View.GONE);
                                }
                            }
                        });

            } else {
                isLoading = false;
            }
        }
    }

    /**
     * 删除弹窗
     */

    public void dialog(String title, String messgae, final String ids) {
        // The ids argument is the comma-separated id string built in onMainEvent. Cancel does
        // nothing. OK calls the delete request while the loading dialog is shown.
        CustomDialogView customDialogView = new CustomDialogView(activity);
        customDialogView.setTitle(title);
        customDialogView.setMessgae(messgae);
        customDialogView.setOkStr("确定");
        customDialogView.setCancelStr("取消");


        customDialogView.setDialogClickCallBack(new CustomDialogView.DialogClickCallBack() {
            @Override
            public void ok(View v) {
                activity.showCustomDialog(activity.getResources().getString(R.string.loading));
                UserManager.getInstance().deleteCollectionItem(ids, new HttpPostListener() {

                    @Override
                    public void onResult(int errorCode, HttpResult values) {
                        activity.dismissCustomDialog();
                        if (errorCode == 200) {
                            ToastUtils.showMessage(getContext(), "删除成功");
                            // After the server confirms, checked items are removed locally instead
                            // of reloading. They are gathered first and then removed with
                            // removeAll, so the index loop does not modify the list it walks.
                            ArrayList<CollectionItemInfo> mData1 = new ArrayList<CollectionItemInfo>();
                            for (int i = 0; i < mData.size(); i++) {
                                if (mData.get(i).isChecked) {
                                    mData1.add(mData.get(i));
                                }
                            }
                            mData.removeAll(mData1);

                            // If nothing remains, the list is reloaded from the first page, which
                            // also resets the footer, the paging mode and the empty view.
                            if (mData.size() == 0) {
                                initPage();
                            }
                            //删完之后还原原来状态
                            EventBus.getDefault().post(new MyCollectionEvent("all_click_false", false));

                            adapter.notifyDataSetChanged1(mData);
                        }
                    }
                });

            }

            @Override
            public void cancel(View v) {

            }
        });
        customDialogView.show(false);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MyCollectionEvent event) {


        // Handles delete requests for this tab (pages 0). It joins the ids of checked items: items
        // 5 and 9 checked give "5,9" with count 2.
        if (event.getEventType().equals("operate") && event.getPages() == 0) {
            StringBuilder ids = new StringBuilder();
            int count = 0;

            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).isChecked) {
                    ids.append(mData.get(i).id);
                    ids.append(",");
                    count++;
                }
            }
            // Strips the trailing comma. With no checked items the builder is empty and this is
            // skipped.
            if (ids.length() > 1) {
                ids.deleteCharAt(ids.length() - 1);
            }
            // With nothing selected the user gets a toast and no dialog opens.
            if (count <= 0) {
                ToastUtils.showMessage(getContext(), "请选择至少一件");
                return;
            }

            if (count > 0) {
                String deleteComodityId = ids.toString();
                dialog("确认删除", "确认删除这" + count + "个商品?", deleteComodityId);

            }


        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIEvent(MyCollectionEvent event) {
        // Host select-all and deselect-all for this tab set every item's isChecked, then the
        // adapter redraws the rows.
        if (event.getEventType().equals("cb_all") && event.getPages() == 0) {

            for (int i = 0; i < mData.size(); i++) {
                mData.get(i).isChecked = true;
            }
            adapter.notifyDataSetChanged();
        } else if (event.getEventType().equals("cb_all_no") && event.getPages() == 0) {
            for (int i = 0; i < mData.size(); i++) {
                mData.get(i).isChecked = false;
            }
            adapter.notifyDataSetChanged();
        }


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with unregister in onDestroy. Both subscriber methods receive
        // every MyCollectionEvent and filter by event type and pages.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新界面
     */
    public void refreshStatus() {
        // Redraws the rows from the current mData without a network request.
        adapter.notifyDataSetChanged();
    }
}
