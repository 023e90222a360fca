/*
 * Shows the user's refund disputes in a pull-to-refresh list backed by one ArrayList that
 * RefoundListAdapter also holds. getHttpData reloads from page 1 and replaces the list contents;
 * initPage fetches the current pageNum and appends to it. After each reply pageNum moves ahead
 * only when the server says the page is not the last, and isLast shows or hides the end-of-list
 * footer. Pulling down reloads, pulling up loads the next page, and onResume always reloads from
 * page 1.
 */
package com.belromex.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quamevik.ymLifeStyle.R;
import com.belromex.adapter.RefoundListAdapter;
import com.belromex.data.RefundListInfo;
import com.belromex.data.RefundListItemInfo;
import com.belromex.manager.ShopManager;
import com.belromex.view.TitleBar;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshBase;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshListView;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.NetWorkUtils;

/**
 * 退货退款列表
 */
public class RefundListFragment extends SupportFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    @BindView(id = com.belromex.R.id.refund_title)
    private TitleBar refund_title;
    @BindView(id = com.belromex.R.id.list_c)
    private PullToRefreshListView pullToRefreshListView;
    @BindView(id = com.belromex.R.id.empty_layout_ll)
    private LinearLayout netWork_empty_layout;
    @BindView(id = com.belromex.inlife.R.id.tv_prompt)
    private TextView tv_prompt;
    @BindView(id = R.id.iv_prompt)
    private ImageView iv_prompt;

    /**
     * Inflated in inflaterView so it exists before initWidget attaches it as the list footer.
     */
    private View refund_foot;
    private LinearLayout ll_bottom;
    private RefoundListAdapter adapter;
    private RefundListInfo mData = new RefundListInfo();
    private ArrayList<RefundListItemInfo> list = new ArrayList<RefundListItemInfo>();
    /**
     * Once true, initPage stops adding rows; pull-down and onResume set it back to false.
     */
    private boolean isLast;
    private SecondActivity activity;
    /**
     * Next page to request, starting at 1.
     */
    private int pageNum = 1;//当前页码

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // The host must be a SecondActivity; any other host makes this cast throw
        // ClassCastException.
        activity = (SecondActivity) getActivity();
        refund_foot = LayoutInflater.from(activity).inflate(com.belromex.R.layout.activity_refound_list_foot, null);
        ll_bottom = (LinearLayout) refund_foot.findViewById(R.id.ll_bottom);
        return View.inflate(getActivity(), com.belromex.R.layout.activity_refound_list, null);
    }

    @Override
    public void initData() {
        super.initData();
        refund_title.setBarTitleText(getString(com.belromex.R.string.refund_list));
        refund_title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView mLeftImage) {
                fragmentBack(activity);
            }
        });
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        initPage();
        tv_prompt.setText("您还没有退货退款申请");
        iv_prompt.setImageResource(com.belromex.R.mipmap.icon_refund_empty);
        // BOTH turns on both pull directions, which call onPullDownToRefresh and
        // onPullUpToRefresh.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.getRefreshableView().addFooterView(refund_foot);
        pullToRefreshListView.setOnRefreshListener(this);
        ll_bottom.setVisibility(View.GONE);
        // The adapter keeps this list instance, which is why getHttpData clears the list instead
        // of creating a new one.
        adapter = new RefoundListAdapter(activity, list);
        pullToRefreshListView.setAdapter(adapter);
    }

    private void getHttpData() {
        if (NetWorkUtils.isNetworkAvailable(activity)) {
            pageNum = 1;
            activity.showCustomDialog(activity.getResources()
                    .getString(com.belromex.R.string.loading));
            ShopManager.getInstance().getRefundList(pageNum, new HttpPostListener() {

                @Override
                public void onResult(int errorCode, HttpResult result) {
                    activity.dismissCustomDialog();
                    if (errorCode == 200) {
                        if (result != null) {
                            if (list != null) {
                                list.clear();
                            } else {
                                list = new ArrayList<>();
                            }
                            JSONObject json = result.getJsonData();
                            mData = new RefundListInfo().create(json.optJSONObject("orderDisputePage"));
                            if (mData != null) {
                                list.addAll(mData.list);
                                isLast = mData.isLastPage;
                                // Example: page 1 is not the last, so pageNum ends at 2 and the
                                // next pull-up asks for page 2; if it is the last, pageNum stays
                                // 1.
                                pageNum = 1;
                                ll_bottom.setVisibility(isLast ? View.VISIBLE : View.GONE);
                                if (!mData.isLastPage) {
                                    pageNum++;
                                }
                            }
                            // The empty-state layout appears only when a successful reply leaves
                            // the list empty.
                            if (list.size() > 0) {
                                netWork_empty_layout.setVisibility(View.GONE);
                            } else {
                                netWork_empty_layout.setVisibility(View.VISIBLE);
                            }
                        }
                        pullToRefreshListView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            ToastUtils.showMessage(activity, "网络出错");
        }
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // Waits 2 seconds, then calls onRefreshComplete right after starting the request rather
        // than in its callback.
        pullToRefreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clears isLast so later pull-ups can append again after the reload.
                isLast = false;
                getHttpData();

                pullToRefreshListView.onRefreshComplete();
            }
        }, 2000);
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        pullToRefreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                initPage();
                pullToRefreshListView.onRefreshComplete();
            }
        }, 2000);
    }

    private void initPage() {
        //判断网络是否可连接
        if (NetWorkUtils.isNetworkAvailable(activity)) {
            // Records the page asked for; if pageNum changes before the reply, the reply is
            // dropped. Example: a pull-up asks for page 3, then a pull-down sets pageNum to 1, so
            // the page-3 reply fails the check and is not added.
            final int requestedPage = pageNum;
            activity.showCustomDialog(activity.getResources()
                    .getString(com.belromex.R.string.loading));
            ShopManager.getInstance().getRefundList(pageNum, new HttpPostListener() {

                @Override
                public void onResult(int errorCode, HttpResult result) {
                    activity.dismissCustomDialog();
                    if (errorCode == 200 && requestedPage == pageNum) {
                        if (result != null) {
                            JSONObject json = result.getJsonData();
                            mData = new RefundListInfo().create(json.optJSONObject("orderDisputePage"));
                            if (mData != null) {
                                // After the last page, pageNum no longer advances, so a repeat
                                // pull-up fetches that page again; this check stops it being added
                                // twice.
                                if (!isLast) {
                                    list.addAll(mData.list);
                                }
                                isLast = mData.isLastPage;
                                ll_bottom.setVisibility(isLast ? View.VISIBLE : View.GONE);
                                if (!mData.isLastPage) {
                                    pageNum++;
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            ToastUtils.showMessage(activity, "网络出错");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the fragment clears isLast and hides the footer before reloading from page
        // 1.
        if (isLast) {
            isLast = false;
        }
        ll_bottom.setVisibility(View.GONE);
        getHttpData();
    }
}
