/*
 * Shows the signed-in user's sale-reminder messages from the local database in a pull-to-refresh
 * list and fetches new ones from the server. initData loads the stored MessageSell rows for the
 * current account id, resets the per-user seel_count and works out lastSyncTime from YTXStorage,
 * the MessageCahceCount row or the first stored message. Both refresh gestures call refresh, which
 * sends lastSyncTime to the server, upserts the returned messages, re-reads the table and hands
 * the rows to the adapter. The activity field is set in setRootView and must be set before
 * initData and refresh use it as a context.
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
import com.belromex.adapter.SaleReminderAdapter;
import com.belromex.data.MessageCahceCount;
import com.belromex.data.MessageSell;
import com.belromex.data.MessageTypeSeelInfo;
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
 *开售提醒
 */

public class SaleReminderActivity extends SwipeBackActivity implements PullToRefreshBase.OnRefreshListener {


    //定义ListView
    @BindView(id = R.id.empty_list)
    private PullToRefreshListView empty_list;

    @BindView(id = R.id.lly_empty_list)
    private LinearLayout lly_empty_list;

    /**
     * 空的布局
     */
    @BindView(id = R.id.layout_empty)
    private LinearLayout layout_empty;

    /**
     * 空布局的图片
     */
    @BindView(id = R.id.iv_prompt)
    private ImageView iv_prompt;

    /**
     * 空布局的文字提示
     */
    @BindView(id = R.id.tv_prompt)
    private TextView tv_prompt;

    @BindView(id = R.id.title)
    private TitleBar title;

    @BindView(id = R.id.message_list)
    private XRecyclerView message_list;

    //消息适配器
    private SaleReminderAdapter adapter;
    //当前的Act
    private KJActivity activity;
    //所有的信息
    private List<MessageSell> mDatas = new ArrayList<MessageSell>();
    /**
     * Cached per-user row; it stays null when the user has none, and then refresh never moves
     * lastSyncTime forward.
     */
    private MessageCahceCount messageCahceCount = null;

    /**
     * Timestamp cursor sent to the server by refresh; set in initData and moved forward after a
     * successful insert.
     */
    private long lastSyncTime;


    @Override
    public void initData() {
        super.initData();

        empty_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        //设置默认显示
        tv_prompt.setText("您当前没有消息");
        iv_prompt.setImageResource(R.mipmap.empty_order_icon);
        //设置空视图
        empty_list.setEmptyView(layout_empty);
        //设置监听
        empty_list.setOnRefreshListener(this);

        //顶部的布局设置
        title.setBarTitleText("开售提醒");
        title.setBarClickListener(new TitleBar.TitleBarClickListener() {

            @Override
            public void onLeftImageClick(ImageView img) {


                SaleReminderActivity.this.finish();

            }
        });

        // The adapter starts with the empty list and gets the database rows through
        // adapter.refresh below, because mDatas is reassigned rather than filled.
        adapter = new SaleReminderAdapter(activity, mDatas);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(activity);
        layoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        message_list.setLayoutManager(layoutmanager);

        adapter.notifyDataSetChanged();

        message_list.setAdapter(adapter);

        // Reads every stored message whose userId matches the current account, ordered by
        // publishDate; refresh reruns the same query after each server sync.
        FindSql findSql = SqlFactory.find(MessageSell.class).
                where("userId", "" + "=", "" + UserData.getAccountInfo().id).orderBy("publishDate",true);
        mDatas = DBExecutor.getInstance(activity).executeQuery(findSql);
        adapter.refresh(mDatas);

        // When the adapter reports that all items were deleted, the empty layout is shown again.
        adapter.setDeleteAllCB(new SaleReminderAdapter.DeleteAllCB() {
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

        FindSql findSql2 = SqlFactory.find(MessageCahceCount.class).
                where("userId", "" + "=", "" + UserData.getAccountInfo().id);
        List<MessageCahceCount> messageCahceCounts = DBExecutor.getInstance(activity).executeQuery(findSql2);
        if (null != messageCahceCounts && messageCahceCounts.size() > 0) {
            messageCahceCount = messageCahceCounts.get(0);
            // Opening this screen resets the stored seel_count to 0 and saves it at once; with no
            // row for the user nothing is written.
            messageCahceCount.seel_count = 0;
            DBExecutor.getInstance(activity).updateOrInsertById(messageCahceCount);
        }

        message_list.setLoadingMoreEnabled(false);

        // The stored "seel_time" value wins; its fallback is the cache row's seel_time, else the
        // first listed message's publishDate plus 1000, else 0. For example, with no cache row and
        // a first message at publishDate 5000 the fallback is 6000.
        long tmpSysnTime = YTXStorage.getLongValue("seel_time", messageCahceCount != null ? messageCahceCount.seel_time :
                (mDatas != null && mDatas.size() > 0 ? (mDatas.get(0).publishDate + 1000) : 0));
        lastSyncTime = tmpSysnTime;

        // A non-zero result is copied into the cache row and saved; a zero result makes the cursor
        // fall back to the row's own seel_time.
        if (messageCahceCount != null) {
            if (tmpSysnTime != 0) {
                messageCahceCount.seel_time = tmpSysnTime;
                DBExecutor.getInstance(activity).updateOrInsertById(messageCahceCount);
            } else {
                lastSyncTime = messageCahceCount.seel_time;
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


    /**
     * Re-reads the cache row so the cursor update below knows whether the user has one.
     */
    private void refresh() {
        FindSql findSql = SqlFactory.find(MessageCahceCount.class).
                where("userId", "" + "=", "" + UserData.getAccountInfo().id);
        List<MessageCahceCount> messageCahceCounts = DBExecutor.getInstance(activity).executeQuery(findSql);
        if (messageCahceCounts.size() > 0) {
            messageCahceCount = messageCahceCounts.get(0);
        }

        activity.showCustomDialog(getResources().getString(R.string.loading));
        UserManager.getInstance().getTypeSeelMessage(lastSyncTime + "", new HttpPostListener<MessageTypeSeelInfo>() {

            @Override
            public void onResult(int stopCode, HttpResult<MessageTypeSeelInfo> result) {
                message_list.refreshComplete();
                empty_list.onRefreshComplete();
                activity.dismissCustomDialog();
                // Only status 200 with a true result flag changes data; every outcome first ends
                // both refresh animations and the loading dialog.
                switch (stopCode) {
                    case 200:

                        if (result.getData().result) {
                            List<MessageSell> messages = result.getData().messages;

                            // Each returned message is stamped with the current account id before
                            // saving, so the userId queries find it.
                            for (int i = 0; i < messages.size(); i++) {
                                messages.get(i).userId = UserData.getAccountInfo().id;
                            }

                            if (messages.size() > 0) {
                                // Rows are inserted or updated by id, so a message fetched twice
                                // is not duplicated. The cursor becomes the first returned
                                // message's publishDate plus 1000, e.g. 8000 becomes 9000, only if
                                // a cache row exists and the write succeeded.
                                boolean success = DBExecutor.getInstance(activity).updateAllOrInsertById(messages);
                                Log.e("msg", "insert db : " + success);
                                if(messageCahceCount != null && success)
                                lastSyncTime = messages.get(0).publishDate + 1000;
                            }

                            //从数据中获取数据
                            FindSql findSql = SqlFactory.find(MessageSell.class).
                                    where("userId", "" + "=", "" + UserData.getAccountInfo().id).orderBy("publishDate",true);
                            // The list is rebuilt from the database rather than from the response,
                            // so it shows old and new rows together.
                            mDatas = DBExecutor.getInstance(activity).executeQuery(findSql);
                            mDatas = DBExecutor.getInstance(activity).executeQuery(findSql);

                            if (mDatas == null || mDatas.size() == 0) {
                                lly_empty_list.setVisibility(View.VISIBLE);

                            } else {
                                lly_empty_list.setVisibility(View.GONE);

                            }

                            adapter.refresh(mDatas);

                        }
                        break;

                }
            }
        });
    }

    @Override
    public void setRootView() {
        // Saved before setContentView so initData and refresh can use it as the context for
        // database access, the adapter and the dialog.
        activity = this;
        setContentView(R.layout.activity_sale_reminder);
    }



    @Override
    public void onRefresh(PullToRefreshBase refreshView) {

        refresh();

    }


}
