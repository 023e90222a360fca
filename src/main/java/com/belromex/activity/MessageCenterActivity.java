/*
 * Shows four unread counters and opens the matching list screen on a tap. Each onResume first
 * paints the counts stored in the database for the logged-in account, then asks UserManager for
 * new counts. A successful answer adds the new counts to the stored row (creating the row on first
 * use), saves it, and repaints. Both the first paint and the callback read and write through
 * cachedCounts, so the database row is the single record the screens share.
 */
package com.belromex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.data.MessageAllCount;
import com.belromex.data.MessageCahceCount;
import com.belromex.manager.UserManager;
import com.belromex.tools.UserData;
import com.belromex.view.TitleBar;

import java.util.List;

import org.kymjs.kjframe.db.DBExecutor;
import org.kymjs.kjframe.db.sql.FindSql;
import org.kymjs.kjframe.db.sql.SqlFactory;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.ui.BindView;

/**
 * The message centre: notices, delivery notices, sale reminders and asset messages, each with its
 * unread count. The counts the server reports (buyer/messages/counts) are added to the unread
 * counts kept per user in the database; each list screen sets its own count back to 0.
 */
public class MessageCenterActivity extends SwipeBackActivity {

    /**
     * Fields marked click = true send their taps to widgetClick; the others are only looked up by
     * id.
     */
    @BindView(id = R.id.titleBar)
    private TitleBar titleBar;
    @BindView(id = R.id.ll_notice, click = true)
    private LinearLayout ll_notice;
    @BindView(id = R.id.ll_logistics, click = true)
    private LinearLayout ll_logistics;
    @BindView(id = R.id.ll_sale_reminder, click = true)
    private LinearLayout ll_sale_reminder;
    @BindView(id = R.id.ll_assets, click = true)
    private LinearLayout ll_assets;
    @BindView(id = R.id.tv_notice_count)
    private TextView tv_notice_count;
    @BindView(id = R.id.tv_logistics_count)
    private TextView tv_logistics_count;
    @BindView(id = R.id.tv_sale_reminder_count)
    private TextView tv_sale_reminder_count;
    @BindView(id = R.id.tv_assets_count)
    private TextView tv_assets_count;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_message_center);
    }

    @Override
    public void initData() {
        super.initData();
        titleBar.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView ivLeft) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Painting the stored counts before the request means the badges are right at once even
        // when the request fails or is slow.
        showCounts(cachedCounts());
        UserManager.getInstance().messageCountAll(new HttpPostListener<MessageAllCount>() {
            @Override
            public void onResult(int statusCode, HttpResult<MessageAllCount> result) {
                // A non-200 status, a missing body or a false result flag leaves the stored counts
                // and the badges as they are.
                if (statusCode != 200 || result.getData() == null || !result.getData().result) {
                    return;
                }
                MessageAllCount newCounts = result.getData();
                MessageCahceCount counts = cachedCounts();
                // No row yet for this account, so a fresh one is created; its counters start from
                // the field defaults before the server counts are added.
                if (counts == null) {
                    counts = new MessageCahceCount();
                    counts.userId = UserData.getAccountInfo().id;
                }
                // Server counts are added, not assigned: 3 stored notices plus 2 reported gives 5.
                counts.notice_count += newCounts.system;
                counts.delivery_count += newCounts.delivery;
                counts.seel_count += newCounts.sell;
                counts.asset_count += newCounts.assets;
                counts.time = System.currentTimeMillis();
                // Writes the row back, inserting it when no row with its id exists yet.
                DBExecutor.getInstance(MessageCenterActivity.this).updateOrInsertById(counts);
                showCounts(counts);
            }
        });
    }

    /** This user's unread counts, or null when none were kept yet. */
    private MessageCahceCount cachedCounts() {
        FindSql<MessageCahceCount> sql = SqlFactory.find(MessageCahceCount.class)
                .where("userId", "=", UserData.getAccountInfo().id + "");
        List<MessageCahceCount> rows = DBExecutor.getInstance(this).executeQuery(sql);
        // An empty or null result counts as "nothing stored"; only the first matching row is used.
        return rows != null && rows.size() > 0 ? rows.get(0) : null;
    }

    private void showCounts(MessageCahceCount counts) {
        showCount(tv_notice_count, counts == null ? 0 : counts.notice_count);
        showCount(tv_logistics_count, counts == null ? 0 : counts.delivery_count);
        showCount(tv_sale_reminder_count, counts == null ? 0 : counts.seel_count);
        showCount(tv_assets_count, counts == null ? 0 : counts.asset_count);
    }

    private void showCount(TextView view, int count) {
        // A count of 0 hides the badge; any count above 99 shows "99", e.g. 150 shows "99".
        view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        view.setText(count > 99 ? "99" : String.valueOf(count));
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int id = v.getId();
        if (id == R.id.ll_notice) {
            startActivity(new Intent(this, NotificationMessageActivity.class));
        } else if (id == R.id.ll_logistics) {
            startActivity(new Intent(this, LogisticsNoticeActivity.class));
        } else if (id == R.id.ll_sale_reminder) {
            startActivity(new Intent(this, SaleReminderActivity.class));
        } else if (id == R.id.ll_assets) {
            startActivity(new Intent(this, MessageMyAssetsActivity.class));
        }
    }
}
