/*
 * Shows the current user's notification messages from a local database and fetches newer ones from
 * the server. initData resets the cached unread notice count, loads the stored messages ordered by
 * publishDate, shows the empty layout when there are none, and sets noticeTime as the request
 * cursor. refresh runs on the recycler's pull-to-refresh or the list's pull-down. It fetches
 * messages after noticeTime, tags them with the user id, upserts them and reloads the whole list
 * from the database. The activity field set in setRootView is the context for database and dialog
 * calls, so setRootView has to run first.
 */
package com.belromex.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belromex.R;
import com.belromex.adapter.NotificationMessageAdapter;
import com.belromex.data.MessageCahceCount;
import com.belromex.data.MessageSystem;
import com.belromex.data.MessageTypeNoticeInfo;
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
 * 通知消息页面
 */
public class NotificationMessageActivity extends SwipeBackActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
	/**
	 * Passed as a string to getTypeSystemMessage; it moves forward only after a successful upsert
	 * while a cache row exists.
	 */
	private long noticeTime;
	@BindView(id=R.id.message_list)
	private XRecyclerView message_list;
	@BindView(id=R.id.empty_list)
	private PullToRefreshListView empty_list;
	@BindView(id=androidx.media.R.id.title)
	private TitleBar title;
	@BindView(id=R.id.lly_empty_list)
	private LinearLayout lly_empty_list;
	/**
	 * Replaced whole by each database query rather than edited in place; the adapter receives each
	 * new list through refresh.
	 */
	private List<MessageSystem> mDatas = new ArrayList<MessageSystem>();
	/**
	 * Holds this user's cache row, or null when the database has none; refresh reloads it before
	 * each request.
	 */
	private MessageCahceCount messageCahceCount = null;
	private NotificationMessageAdapter adapter;
	private KJActivity activity;
	@BindView(id=com.belromex.inlife.R.id.tv_prompt)
	private TextView tv_prompt;
	@BindView(id=com.quamevik.ymLifeStyle.R.id.iv_prompt)
	private ImageView iv_prompt; 
	@BindView(id=com.quamevik.ymLifeStyle.R.id.layout_empty)
	private LinearLayout layout_empty;
	@Override
	public void initData() {
		super.initData();
		empty_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		tv_prompt.setText("您当前没有消息");
		iv_prompt.setImageResource(R.mipmap.empty_order_icon);
		empty_list.setEmptyView(layout_empty);
		empty_list.setOnRefreshListener(this);
		
		title.setBarTitleText("通知消息");
		title.setBarClickListener(new TitleBar.TitleBarClickListener() {
			@Override
			public void onLeftImageClick(ImageView leftImage) {
				NotificationMessageActivity.this.finish();
			}
		});
		// 清零本地缓存的未读通知数
		FindSql finSQl = SqlFactory.find(MessageCahceCount.class).where("userId","=","" + UserData.getAccountInfo().id);
		List<MessageCahceCount> dbMessageCahceCount = DBExecutor.getInstance(activity).executeQuery(finSQl);
		
		// Only the first row for this user is used; when there is no row nothing is written, so no
		// cache row is created here.
		if(dbMessageCahceCount!=null && dbMessageCahceCount.size()>0) {
			messageCahceCount = dbMessageCahceCount.get(0);
			messageCahceCount.notice_count=0;
			DBExecutor.getInstance(activity).updateOrInsertById(messageCahceCount);
		}
		
		// The adapter starts on the empty list and is switched to the queried list below through
		// refresh.
		adapter = new NotificationMessageAdapter(activity, mDatas);
		LinearLayoutManager manager=new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        message_list.setLayoutManager(manager);
        adapter.notifyDataSetChanged();
        message_list.setAdapter(adapter);
        // Load-more is off and onLoadMore is empty, so only a pull to refresh fetches data.
        message_list.setLoadingMoreEnabled(false);
        //数据从数据库中查询
        FindSql finSystemMessageSql = SqlFactory.find(MessageSystem.class).where("userId","=","" + UserData.getAccountInfo().id).orderBy("publishDate", true);
	    mDatas = DBExecutor.getInstance(activity).executeQuery(finSystemMessageSql);	
        adapter.refresh(mDatas);
        // Once the adapter reports that everything was deleted the empty layout appears, and it is
        // hidden again only when a refresh finds data.
        adapter.setDeleteAllCB(new NotificationMessageAdapter.DeleteAllCB() {
			@Override
			public void result() {
				lly_empty_list.setVisibility(View.VISIBLE);
			}
		});
        
		if(mDatas==null||mDatas.size()==0){
			lly_empty_list.setVisibility(View.VISIBLE);
		}else{
			lly_empty_list.setVisibility(View.GONE);
		}
		// noticeTime is the request cursor. It comes from the stored "notice_time" value, or by default
		// from the cache row's delivery_time, else the first message's publishDate + 1000 ms (5000
		// gives 6000), else 0.
		noticeTime = YTXStorage.getLongValue("notice_time",messageCahceCount!=null?
				messageCahceCount.delivery_time:(mDatas.size()>0?mDatas.get(0).publishDate+1000L:0L));
		// With a cache row, a non-zero cursor is copied into the row's notice_time in memory only,
		// since the row is not saved here; a zero cursor is replaced by the row's stored
		// notice_time.
		if(messageCahceCount!=null){
			if(noticeTime!=0){
				messageCahceCount.notice_time=noticeTime;
			}else{
				noticeTime = messageCahceCount.notice_time;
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
		//查看之后发起请求
		FindSql finSQl = SqlFactory.find(MessageCahceCount.class).where("userId","=","" + UserData.getAccountInfo().id);
		List<MessageCahceCount> dbMessageCahceCount = DBExecutor.getInstance(activity).executeQuery(finSQl);
		long time=0;
		if(dbMessageCahceCount.size()>0) {
			messageCahceCount = dbMessageCahceCount.get(0);
			time = messageCahceCount.time;
		}
		//请求服务器
		activity.showCustomDialog(getResources().getString(R.string.loading));
		UserManager.getInstance().getTypeSystemMessage(noticeTime+"", new HttpPostListener<MessageTypeNoticeInfo>() {

			@Override
			public void onResult(int state, HttpResult<MessageTypeNoticeInfo> result) {
				// Both refresh widgets are stopped and the dialog is dismissed before the state is
				// checked, so no spinner stays up after a failed request.
				message_list.refreshComplete();
				empty_list.onRefreshComplete();
				activity.dismissCustomDialog();
				//请求服务器成功
				if(state==200&&result.getData().result){
					//请求中有数据
					MessageTypeNoticeInfo messageTypeNoticeInfo = result.getData();
					List<MessageSystem> messages = messageTypeNoticeInfo.messages;
					for(int i=0;i<messages.size();i++){
						// Each message is tagged with the current user id so that the userId
						// filters in both queries find it.
						messages.get(i).userId=UserData.getAccountInfo().id;
					}
					if(messages.size()>0){
						boolean b = DBExecutor.getInstance(activity).updateAllOrInsertById(messages);
						Log.e("msg", "insert db : "+b);
						if(messageCahceCount!=null){
							if(b){
								// The first returned message's publishDate plus 1000 ms becomes
								// the next cursor; for example, 120000 becomes 121000.
								noticeTime=messages.get(0).publishDate+1000L;
							}
						}
					}

					//从数据库中重新查询消息并刷新列表
					FindSql finSystemMessageSql = SqlFactory.find(MessageSystem.class).where("userId","=","" + UserData.getAccountInfo().id).orderBy("publishDate", true);
				    // Reloading from the database rather than appending keeps the list in the same
				    // publishDate order that initData uses.
				    mDatas = DBExecutor.getInstance(activity).executeQuery(finSystemMessageSql);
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
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh();
	}

	/**
	 * Left empty because initData sets the list to pull only from the start.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void setRootView() {
		// Assigned before setContentView so the field is ready for initData and every callback.
		this.activity=this;
		setContentView(R.layout.activity_notification_message);
	}
}
