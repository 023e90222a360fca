/*
 * Shows the user's collected shops in a pull-to-refresh list, with the first page loaded through
 * UserManager and later pages appended using the last item's update time as a cursor. initWidget
 * builds the adapter, wires the pull listeners and footer, then calls initPage. Pulling down
 * reloads through initPage, and pulling up pages through refreshHttp. mData and listInfo are
 * shared: loads point mData at listInfo.infoList, while cancel removes rows from it. After each
 * load, changeBottom switches between the list and the empty view and posts a MyCollectionEvent
 * saying whether items exist. The EventBus registration lasts from onCreate to onDestroy.
 */
package com.belromex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belromex.R;
import com.belromex.activity.SecondActivity;
import com.belromex.activity.ShoppingStoreActivity;
import com.belromex.adapter.MyCollectionAdapter;
import com.belromex.data.CollectionPageInfo;
import com.belromex.data.CollectionShopInfo;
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

public class MyCollectionBrandFragment extends SupportFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private static int count = 1;
    private MyCollectionAdapter adapter;
    /**
     * The list the adapter shows. After any successful load it is the same object as
     * listInfo.infoList, so a change made through either reference shows in both.
     */
    private ArrayList<CollectionPageInfo> mData = new ArrayList<>();

    @BindView(id = R.id.list)
    private PullToRefreshListView pullToRefreshListView;
    private View loading_foot;
    private TextView message;
    private ProgressBar progressbar;
    /**
     * Reset to 1 on reloads and raised by one per appended page, but requests are keyed by update
     * rather than by this number.
     */
    private int pageNum = 1;
    private ListView listView;
    /**
     * Holds the latest first-page response. Its pageCount and pageSize decide whether pull-up
     * stays enabled, and its infoList receives the appended pages.
     */
    private CollectionShopInfo listInfo = new CollectionShopInfo();
    private boolean isLoading = false;
    /**
     * Date cursor sent with pull-up requests. It persists between calls, so when it is not
     * recomputed the previous value is sent again.
     */
    private String update;

    @BindView(id = R.id.tv_bottom)
    private TextView tv_bottom;

    @BindView(id = R.id.empty_layout_ll)
    private LinearLayout empty_layout_ll;

    @BindView(id = com.quamevik.ymLifeStyle.R.id.iv_prompt)
    private ImageView iv_prompt;
    private SecondActivity activity;


    @Override
    protected View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Assumes the host is a SecondActivity. Any other host fails this cast, and the stored
        // activity is used later for dialogs, resources and navigation.
        activity= (SecondActivity) getActivity();
        return View.inflate(getActivity(), R.layout.fragment_my_collection_brand, null);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);

        adapter = new MyCollectionAdapter(activity, new MyCollectionAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Row taps are ignored while DataUtil's edit flag is set. Otherwise, with a
                // network, the shop's id is passed as a string extra under "sellerShopId" to open
                // its store.
                if (!DataUtil.getIsEdit()) {
                    if (!NetWorkUtils.isNetworkAvailable(activity)) {
                        ToastUtils.showMessage(activity, "网络异常,请在网络情况良好的时候操作");
                    } else {
                        Intent intent = new Intent(activity, ShoppingStoreActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("sellerShopId", "" + mData.get(position).shopId);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                }
            }
        }, mData, new MyCollectionAdapter.OnCancelClickListener() {
            @Override
            public void onCancelClick(View v, int position) {
                    // The network is checked before any request, so an offline tap only shows a
                    // toast and leaves the list unchanged.
                    if (!NetWorkUtils.isNetworkAvailable(activity)) {
                        ToastUtils.showMessage(activity, "网络异常,请在网络情况良好的时候操作");
                    } else {
                        cancel(position);
                    }
            }
        });

        pullToRefreshListView.setAdapter(adapter);
        // Both pull directions start enabled. initPage narrows this to pull-down only when the
        // server reports the last page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        listView = pullToRefreshListView.getRefreshableView();
        // The footer is inflated once here and reused; initFooview resets it before every pull-up.
        loading_foot = LayoutInflater.from(activity).inflate(R.layout.loading_page_layout, null);
        message = (TextView) loading_foot.findViewById(R.id.message);
        progressbar = (ProgressBar) loading_foot.findViewById(R.id.progressbar);
        initFooview();
        initPage();
    }

    /**
     * 取消收藏的网络请求
     */

    private void cancel(final int position) {
        // The row object is captured before the request, so removal targets the same shop even if
        // positions shift while the request is in flight.
        final CollectionPageInfo item = mData.get(position);
        UserManager.getInstance().deleteCollectionShop("" + item.shopId, new HttpPostListener() {
            @Override
            public void onResult(int resultCode, HttpResult result) {
                // Only code 200 changes anything; any other result is dropped without feedback.
                if (resultCode == 200) {
                    ToastUtils.showMessage(getContext(), "取消成功");
                    // The item is removed by object, using the item taken from the row when it
                    // was clicked. When the last item goes, the page is reloaded so changeBottom can
                    // show the empty view.
                    mData.remove(item);
                    if (mData.size() == 0) {
                        initPage();
                    }
                    adapter.refresh(mData);
                }

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MyCollectionEvent event) {
        // Only "opera" events for page 1 are handled, and they show a toast asking the user to
        // choose at least one item. getEventType must not return null here.
        if (event.getEventType().equals("opera")) {
            //判断你的事件编号是否一致
            if (event.getPages() == 1) {
                // 在这里处理主线程中的事件
                for (int i = 0; i < mData.size(); i++) {
                }
                ToastUtils.showMessage(getContext(), "请选择至少一件");

            }
        }
    }

    /**
     * The posted "changeBottom_1" event carries a true or false flag for whether shops exist. This
     * fragment's own subscriber reacts only to "opera", so the event is meant for other
     * subscribers.
     */
    private void changeBottom() {

        //底部变化的接口回调
        if (mData != null && mData.size() > 0) {
            empty_layout_ll.setVisibility(View.GONE);
            pullToRefreshListView.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new MyCollectionEvent("changeBottom_1", 1, true));

        } else {
            EventBus.getDefault().post(new MyCollectionEvent("changeBottom_1", 1, false));
            empty_layout_ll.setVisibility(View.VISIBLE);
            tv_bottom.setText("您还没有收藏店铺");
            iv_prompt.setBackground(ContextCompat.getDrawable(activity, R.mipmap.icon_brand_empty));
            pullToRefreshListView.setVisibility(View.GONE);
        }
    }


    private void initFooview() {
        isLoading = false;
        // The footer is removed before it is added, so repeated calls never stack duplicate
        // footers on the ListView.
        listView.removeFooterView(loading_foot);
        listView.addFooterView(loading_foot);
        progressbar.setVisibility(View.VISIBLE);
        message.setText(activity.getResources().getText(R.string.foot_loading));
    }

    /**
     * mData is cleared before the request. Because it is the same list as listInfo.infoList after
     * a load, the old rows are gone while the reload runs. An empty cursor asks for the first
     * page.
     */
    private void initPage() {
        pageNum = 1;
        mData.clear();
        activity.showCustomDialog(activity.getResources().getString(R.string.loading));
        UserManager.getInstance().getMyCollectionBrand("", new HttpPostListener<CollectionShopInfo>() {
            @Override
            public void onResult(int resultCode, HttpResult<CollectionShopInfo> result) {
                activity.dismissCustomDialog();
                if (resultCode == 200) {
                    if (result != null && result.getData() != null) {
                        listInfo = result.getData();
                        // For example, with pageCount 7 and pageSize 10 the footer shows the
                        // all-loaded text and pull-up is turned off. With pageCount 10 and
                        // pageSize 10 the footer is hidden and both directions stay on.
                        if (listInfo.pageCount < listInfo.pageSize) {
                            loading_foot.setVisibility(View.VISIBLE);
                            message.setText(activity.getResources().getText(R.string.loading_all));
                            progressbar.setVisibility(View.GONE);
                            //关闭上拉加载功能
                            pullToRefreshListView.onRefreshComplete();
                            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            loading_foot.setVisibility(View.GONE);
                            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        mData = listInfo.infoList;
                        changeBottom();
                    }
                    // On a 200 with no data, the adapter shows the cleared list and changeBottom
                    // is not called.
                    adapter.refresh(mData);
                } else {
                    // On failure, mData is already empty, so changeBottom shows the empty view.
                    changeBottom();
                }
            }
        });
    }


    private void refreshHttp() {
        initFooview();
        pageNum = 1;
        isLoading = true;
        // When the last page is already loaded, pageSize is greater than pageCount, so the cursor
        // is not recomputed and keeps its previous value.
        if (listInfo.pageSize > listInfo.pageCount) {
        } else {
            if (mData != null && mData.size() > 0) {
                // The cursor comes from the last row's updatedAt. A value of 0 or below leaves
                // update unchanged.
                if (mData.get(mData.size() - 1).updatedAt > 0) {
                    update = TimeUtils.transferToDate(mData.get(mData.size() - 1).updatedAt);
                }
            } else {
                update = "";
            }
        }
        // The request is sent only when the cursor is longer than 6 characters. For an empty or
        // short cursor nothing is fetched, and the timer in onPullUpToRefresh still closes the
        // refresh indicator.
        if (update != null && update.length() > 6) {
            activity.showCustomDialog(activity.getResources().getString(R.string.loading));
            UserManager.getInstance().getMyCollectionBrand(update, new HttpPostListener<CollectionShopInfo>() {

                @Override
                public void onResult(int resultCode, HttpResult<CollectionShopInfo> result) {
                    activity.dismissCustomDialog();
                    isLoading = false;
                    if (resultCode == 200) {
                        if (result.getData() != null) {
                            if (result.getData().infoList.size() > 0) {
                                // New rows are appended to listInfo.infoList, and mData is pointed
                                // at that list, so the adapter sees the whole accumulated list.
                                listInfo.infoList.addAll(result.getData().infoList);
                                if (result.getData().pageCount < result.getData().pageSize) {
                                    loading_foot.setVisibility(View.VISIBLE);
                                    message.setText(activity.getResources().getText(R.string.loading_all));
                                    progressbar.setVisibility(View.GONE);
                                    //关闭上拉加载功能
                                    pullToRefreshListView.onRefreshComplete();
                                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    loading_foot.setVisibility(View.GONE);
                                }
                                mData = listInfo.infoList;
                                Log.e("Tag", pageNum + "");
                                pageNum += 1;
                                adapter.refresh(mData);
                                changeBottom();

                            }

                            adapter.refresh(mData);
                        } else {
                            loading_foot.setVisibility(View.GONE);
                        }
                    }

                }
            });
        }
    }


    /**
     * Redraws the rows from the adapter's current data without sending any request, for callers
     * outside this fragment.
     */
    public void refreshStatus() {
        adapter.notifyDataSetChanged();
    }


    public OnItemCheckBoxClick checkBoxClick;

    public interface OnItemCheckBoxClick {
        void onItemCheckBoxClick(View view, Boolean isSuccess);
    }

    //对外提供方法，暴露监听事件接口
    public void setCheckBoxClick(OnItemCheckBoxClick callBack) {
        this.checkBoxClick = callBack;
    }


    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
    }

    /**
     * Shows a confirm dialog. OK deletes the brand by brandId, and on code 200 it shows a toast
     * and reloads from the first page. Cancel does nothing beyond the dialog's own handling.
     */
    public void dialog(String title, String messgae,final String brandId) {
        CustomDialogView dialogView = new CustomDialogView(activity);
        dialogView.setTitle(title);
        dialogView.setMessgae(messgae);
        dialogView.setOkStr("确定");
        dialogView.setCancelStr("取消");

        dialogView.setDialogClickCallBack(new CustomDialogView.DialogClickCallBack() {
            @Override
            public void ok(View v) {
                UserManager.getInstance().deleteCollectionBrand(brandId, new HttpPostListener() {
                    @Override
                    public void onResult(int resultCode, HttpResult result) {
                        if (resultCode == 200) {
                            ToastUtils.showMessage(getContext(), "删除成功");
                            initPage();

                        }

                    }
                });
            }

            @Override
            public void cancel(View v) {

            }
        });
        dialogView.show(false);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Offline, the indicator closes at once. Online, the page reloads and the indicator closes
        // after a fixed 2000 ms, whether or not the response has arrived.
        if (!NetWorkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showMessage(activity, "网络出错");
            pullToRefreshListView.onRefreshComplete();

        } else {
            initPage();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshListView.onRefreshComplete();
                }
            }, 2000);


        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!NetWorkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showMessage(activity, "网络出错");
            pullToRefreshListView.onRefreshComplete();
        } else {
            // Pull-up follows the same pattern, but it appends through refreshHttp instead of
            // reloading.
            refreshHttp();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshListView.onRefreshComplete();
                }
            }, 2000);


        }
    }

}
