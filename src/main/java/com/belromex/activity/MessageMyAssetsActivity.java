/*
 * Opening the screen zeroes the asset unread count in the account's MessageCahceCount row, shows
 * stored MessageAsset rows through MessageMyAssetsAdapter and settles the assetTime cursor. Pulls
 * on message_list and on empty_list both run refresh, which first re-reads the cache row and then
 * sends assetTime to UserManager. On success the returned messages get the account id and are
 * written to the database, and the list is re-queried and rebound. assetTime, messageCahceCount
 * and mDatas are shared between initData and the refresh callback, and refresh is only reachable
 * through listeners that initData registers after creating the adapter.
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
import com.belromex.adapter.MessageMyAssetsAdapter;
import com.belromex.data.MessageAsset;
import com.belromex.data.MessageCahceCount;
import com.belromex.data.MessageTypeAssetInfo;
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
 * Lists asset messages for the signed-in account from the local database. A refresh asks the
 * server for messages after the assetTime cursor and merges them into the database.
 */
public class MessageMyAssetsActivity extends SwipeBackActivity implements PullToRefreshBase.OnRefreshListener{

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
    private List<MessageAsset> mDatas = new ArrayList<MessageAsset>();

    private MessageMyAssetsAdapter adapter;

    @BindView(id = R.id.title)
    private TitleBar title;

    @BindView(id = R.id.layout_empty)
    private LinearLayout layout_empty;

    @BindView(id = R.id.iv_prompt)
    private ImageView iv_prompt;

    @BindView(id = R.id.tv_prompt)
    private TextView tv_prompt;

    /**
     * assetTime is the cursor sent to the server. It is kept in memory only, and each initData
     * rebuilds it from the cache row or from storage.
     */
    private long assetTime;

    /**
     * Null until a cache row is found, either in initData or in a later refresh. While it is null,
     * refresh never advances the cursor.
     */
    private MessageCahceCount messageCahceCount = null;

    @Override
    public void setRootView() {
        activity = this;
        setContentView(R.layout.activity_message_my_assets);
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
        title.setBarTitleText("我的资产");
        title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView img) {
                finish();
            }
        });
        FindSql sql = SqlFactory.find(MessageCahceCount.class).where("userId", "=", UserData.getAccountInfo().id + "");
        List<MessageCahceCount> messageCahceCountResult = DBExecutor.getInstance(activity).executeQuery(sql);
        if (messageCahceCountResult != null && messageCahceCountResult.size() > 0) {
            messageCahceCount = messageCahceCountResult.get(0);
            // The unread asset_count is zeroed and saved as soon as the screen opens, before any
            // message is loaded.
            messageCahceCount.asset_count = 0;
            DBExecutor.getInstance(activity).updateOrInsertById(messageCahceCount);
        }
        adapter = new MessageMyAssetsAdapter(activity, mDatas);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        message_list.setLayoutManager(linearLayoutManager);
        adapter.notifyDataSetChanged();
        message_list.setAdapter(adapter);
        //查询接着上次拿到的数据
        FindSql sql1 = SqlFactory.find(MessageAsset.class).where("userId", "=", UserData.getAccountInfo().id + "").orderBy("publishDate", true);
        List<MessageAsset> storedMessages = DBExecutor.getInstance(activity).executeQuery(sql1);
        // mDatas points at the same result that the adapter receives, so the emptiness check and
        // the cursor below read the stored rows.
        mDatas = storedMessages;
        adapter.refresh(storedMessages);
        // When the adapter reports that every item was deleted, the empty layout is made visible;
        // mDatas is not touched.
        adapter.setDeleteAllCB(new MessageMyAssetsAdapter.DeleteAllCB() {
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
        // Sources for assetTime, in priority order: the cache row's asset_time, otherwise the first
        // stored message's publishDate + 1000, otherwise 0. For example, a publishDate of 5000
        // gives 6000.
        assetTime = messageCahceCount != null ? (messageCahceCount.asset_time) : ((mDatas != null && mDatas.size() > 0) ? ((mDatas.get(0).publishDate) + 1000) : 0);
        // The stored "asset_time" value is read with the computed cursor as its fallback argument,
        // and the result replaces the cursor.
        assetTime = YTXStorage.getLongValue("asset_time", assetTime);
        // With a cache row, a non-zero cursor is saved back into it, and a zero one falls back to
        // the row's asset_time. Example: a row time of 8000 and a read of 0 leave the cursor at
        // 8000, while a read of 9000 stores 9000 in the row.
        if (messageCahceCount != null) {
            if (assetTime != 0) {
                messageCahceCount.asset_time = assetTime;
                DBExecutor.getInstance(activity).updateOrInsertById(messageCahceCount);
            } else {
                assetTime = messageCahceCount.asset_time;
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
        List<MessageCahceCount> messageCahceCountResult = DBExecutor.getInstance(activity).executeQuery(sql1);
        if (messageCahceCountResult != null && messageCahceCountResult.size() > 0) {
            // refresh replaces messageCahceCount with a fresh read of the row, so the check in
            // onResult also sees a row created after initData. When no row is found, the earlier
            // value stays.
            messageCahceCount = messageCahceCountResult.get(0);
            long time = messageCahceCount.time;
        }
        // Logs the cursor that is about to be sent.
        Log.e("Tag", assetTime + "");
        activity.showCustomDialog(activity.getResources().getString(R.string.loading));
        UserManager.getInstance().getTypeAssetMessage(assetTime + "", new HttpPostListener<MessageTypeAssetInfo>() {
            @Override
            public void onResult(int code, HttpResult<MessageTypeAssetInfo> result) {
                // Both refresh indicators and the dialog are closed before the result is checked,
                // so they also stop on failures.
                message_list.refreshComplete();
                empty_list.onRefreshComplete();
                activity.dismissCustomDialog();
                // Only code 200 with a true result flag updates anything. Any other outcome leaves
                // the list and assetTime unchanged.
                if (code == 200 && result.getData().result) {
                    List<MessageAsset> messages = result.getData().messages;
                    // Every message gets the account id so the userId filter of later queries
                    // finds it.
                    for (int i = 0; i < messages.size(); i++) {
                        messages.get(i).userId = UserData.getAccountInfo().id;
                    }
                    if (messages.size() > 0) {
                        boolean isSuc = DBExecutor.getInstance(activity).updateAllOrInsertById(messages);
                        Log.e("msg", "insert db : " + isSuc);
                        // The cursor advances only if a cache row exists and the write succeeded.
                        // It moves to the first returned message's publishDate plus 1000, so 7000
                        // becomes 8000.
                        if (messageCahceCount != null && isSuc) {
                            assetTime = messages.get(0).publishDate + 1000;
                        }
                    }
                    //查询接着上次拿到的数据
                    FindSql sql1 = SqlFactory.find(MessageAsset.class).where("userId", "=", UserData.getAccountInfo().id + "").orderBy("publishDate", true);
                    // The list is rebuilt from the database rather than from the response, so it
                    // holds every stored asset message of the account, old and new.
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
