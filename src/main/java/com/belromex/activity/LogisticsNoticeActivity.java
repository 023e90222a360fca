/*
 * Opening the screen clears the delivery unread count in the account's MessageCahceCount row,
 * shows stored MessageDelivery rows through LogisticsNoticeAdapter and settles the deliveryTime
 * cursor. Pulls on message_list and on empty_list both call refresh, which sends deliveryTime to
 * UserManager. On success, refresh tags the returned messages with the account id, writes them to
 * the database, re-queries and rebinds the adapter. deliveryTime, messageCahceCount and mDatas are
 * shared between initData and the refresh callback, and refresh is only reachable through
 * listeners that initData registers after creating the adapter.
 */
package com.belromex.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belromex.R;
import com.belromex.adapter.LogisticsNoticeAdapter;
import com.belromex.data.MessageCahceCount;
import com.belromex.data.MessageDelivery;
import com.belromex.data.MessageTypeDeliveryInfo;
import com.belromex.manager.UserManager;
import com.belromex.tools.UserData;
import com.belromex.tools.YTXStorage;
import com.belromex.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.db.DBExecutor;
import org.kymjs.kjframe.db.sql.FindSql;
import org.kymjs.kjframe.db.sql.SqlFactory;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshBase;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshListView;
import org.kymjs.kjframe.ui.BindView;

/**
 * Lists delivery messages for the signed-in account from the local database. A refresh asks the
 * server for messages after the deliveryTime cursor and merges them into the database.
 */
public class LogisticsNoticeActivity extends SwipeBackActivity implements PullToRefreshBase.OnRefreshListener{

    /**
     * Holds this activity as a KJActivity for the dialog helpers and DBExecutor calls, and is set
     * in setRootView.
     */
    private KJActivity activity;

    @BindView(id = R.id.message_list)
    private XRecyclerView message_list;

    @BindView(id = R.id.empty_list)
    private PullToRefreshListView empty_list;

    @BindView(id = R.id.lly_empty_list)
    private LinearLayout lly_empty_list;

    /**
     * Starts as an empty list handed to the adapter, then is replaced by each query result, which
     * may be null, hence the null checks wherever it is read.
     */
    private List<MessageDelivery> mDatas = new ArrayList<MessageDelivery>();

    private LogisticsNoticeAdapter adapter;

    @BindView(id = R.id.title)
    private TitleBar title;

    @BindView(id = R.id.layout_empty)
    private LinearLayout layout_empty;

    @BindView(id = R.id.iv_prompt)
    private ImageView iv_prompt;

    @BindView(id = R.id.tv_prompt)
    private TextView tv_prompt;

    /**
     * deliveryTime is the cursor sent to the server. It is kept in memory only, and each initData
     * rebuilds it from the cache row or from storage.
     */
    private long deliveryTime;

    /**
     * Stays null when the account has no cache row, and then refresh never advances the cursor.
     */
    private MessageCahceCount messageCahceCount = null;

    @Override
    public void setRootView() {
        activity = this;
        setContentView(R.layout.activity_logistics_notice);
    }

    @Override
    public void initData() {
        super.initData();
        empty_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        tv_prompt.setText("您当前没有消息");
        iv_prompt.setImageResource(R.mipmap.empty_order_icon);
        empty_list.setEmptyView(layout_empty);
        // Pulls on the empty-state list also lead to refresh, so new messages can arrive while
        // nothing is shown.
        empty_list.setOnRefreshListener(this);
        title.setBarTitleText("物流通知");
        title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView img) {
                finish();
            }
        });
        // The account id is turned into a string for the where clause, and only the first matching
        // row is used.
        FindSql sql = SqlFactory.find(MessageCahceCount.class).where("userId", "=", UserData.getAccountInfo().id + "");
        List<MessageCahceCount> messageCahceCountResult = DBExecutor.getInstance(activity).executeQuery(sql);
        if (messageCahceCountResult != null && messageCahceCountResult.size() > 0) {
            messageCahceCount = messageCahceCountResult.get(0);
            // The unread delivery_count is zeroed and saved as soon as the screen opens, before
            // any message is loaded.
            messageCahceCount.delivery_count = 0;
            DBExecutor.getInstance(activity).updateOrInsertById(messageCahceCount);
        }
        adapter = new LogisticsNoticeAdapter(activity, mDatas);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        message_list.setLayoutManager(linearLayoutManager);
        adapter.notifyDataSetChanged();
        message_list.setAdapter(adapter);
        //查询接着上次拿到的数据
        FindSql sql1 = SqlFactory.find(MessageDelivery.class).where("userId", "=", UserData.getAccountInfo().id + "").orderBy("publishDate", true);
        List<MessageDelivery> storedMessages = DBExecutor.getInstance(activity).executeQuery(sql1);
        // mDatas points at the same result that the adapter receives, so the emptiness check and
        // the cursor below read the stored rows.
        mDatas = storedMessages;
        adapter.refresh(storedMessages);
        // When the adapter reports that every item was deleted, the empty layout is made visible;
        // mDatas is not touched.
        adapter.setDeleteAllCB(new LogisticsNoticeAdapter.DeleteAllCB() {
            @Override
            public void result() {
                lly_empty_list.setVisibility(View.VISIBLE);
            }
        });
        if (mDatas == null || mDatas.size() == 0) {
            lly_empty_list.setVisibility(View.VISIBLE);
        } else {
            lly_empty_list.setVisibility(View.GONE);
        }

        // Only pull-to-refresh is offered, and onLoadMore below does nothing.
        message_list.setLoadingMoreEnabled(false);
         // Sources for deliveryTime, in priority order: the cache row's delivery_time, otherwise the
         // first stored message's publishDate + 1000, otherwise 0. For example, a publishDate of
         // 5000 gives 6000.
         deliveryTime = messageCahceCount != null ? (messageCahceCount.delivery_time) : ((mDatas != null && mDatas.size() > 0) ? ((mDatas.get(0).publishDate) + 1000) : 0);
        // The stored "delivery_time" value is read with the computed cursor as its fallback
        // argument, and the result replaces the cursor.
        deliveryTime = YTXStorage.getLongValue("delivery_time", deliveryTime);
        // With a cache row, a non-zero cursor is saved back into it, and a zero one falls back to
        // the row's delivery_time. Example: a row time of 8000 and a read of 0 leave the cursor at
        // 8000, while a read of 9000 stores 9000 in the row.
        if (messageCahceCount != null) {
            if (deliveryTime != 0) {
                messageCahceCount.delivery_time = deliveryTime;
                DBExecutor.getInstance(activity).updateOrInsertById(messageCahceCount);
            } else {
                deliveryTime = messageCahceCount.delivery_time;
            }
        }
        message_list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    private void refresh() {
        //查询接着上次拿到的数据
        FindSql sql1 = SqlFactory.find(MessageCahceCount.class).where("userId", "=", UserData.getAccountInfo().id + "");
        DBExecutor.getInstance(activity).executeQuery(sql1);
        activity.showCustomDialog(activity.getResources().getString(R.string.loading));
        UserManager.getInstance().getTypeDeliveryMessage(deliveryTime + "", new HttpPostListener<MessageTypeDeliveryInfo>() {
            @Override
            public void onResult(int code, HttpResult<MessageTypeDeliveryInfo> result) {
                // Both refresh indicators and the dialog are closed before the result is checked,
                // so they also stop on failures.
                message_list.refreshComplete();
                empty_list.onRefreshComplete();
                activity.dismissCustomDialog();
                // Only code 200 with a true result flag updates anything. Any other outcome leaves
                // the list and deliveryTime unchanged.
                if (code == 200 && result.getData().result) {
                    List<MessageDelivery> messages = result.getData().messages;
                    // Every message gets the account id so the userId filter of later queries
                    // finds it.
                    for (int i = 0; i < messages.size(); i++) {
                        messages.get(i).userId = UserData.getAccountInfo().id;
                    }
                    if (messages.size() > 0) {
                        boolean isSuc = DBExecutor.getInstance(activity).updateAllOrInsertById(messages);
                        Log.e("msg", "insert db : " + isSuc);
                        if (messageCahceCount != null && isSuc) {
                            // The cursor advances only if a cache row exists and the write
                            // succeeded. It moves to the first returned message's publishDate plus
                            // 1000, so 7000 becomes 8000.
                            deliveryTime = messages.get(0).publishDate+1000;
                        }
                    }
                    //查询接着上次拿到的数据
                    FindSql sql1 = SqlFactory.find(MessageDelivery.class).where("userId", "=", UserData.getAccountInfo().id + "").orderBy("publishDate", true);
                    // The list is rebuilt from the database rather than from the response, so it
                    // holds every stored message of the account, old and new.
                    mDatas = DBExecutor.getInstance(activity).executeQuery(sql1);
                    if (mDatas == null || mDatas.size() == 0) {
                        lly_empty_list.setVisibility(View.VISIBLE);
                    } else {
                        lly_empty_list.setVisibility(View.GONE);
                    }
                    adapter.refresh(mDatas);
                }
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Pulls on empty_list take the same path as pulls on message_list.
        refresh();
    }
}
