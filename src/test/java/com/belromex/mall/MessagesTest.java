package com.belromex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.belromex.activity.MessageCenterActivity;
import com.belromex.activity.NotificationMessageActivity;
import com.belromex.activity.SystemNoticeActivity;
import com.google.gson.JsonPrimitive;

import org.junit.Test;

/**
 * Job I5: the message centre's unread counts (kept in kjframe's database), the notices list
 * fetched by pulling down and cached, a notice read.
 */
public class MessagesTest extends MallUserTest {

    @Test
    public void countsThenNoticesPulledDownCachedAndRead() {
        signIn();
        MessageCenterActivity centre = open(MessageCenterActivity.class);
        pumpUntil(() -> view(centre, "tv_notice_count").isShown(), "the counts");
        assertEquals("2", this.<android.widget.TextView>view(centre, "tv_notice_count").getText().toString());
        assertEquals("1", this.<android.widget.TextView>view(centre, "tv_logistics_count").getText().toString());
        assertTrue(!view(centre, "tv_assets_count").isShown());

        click(centre, "ll_notice");
        NotificationMessageActivity notices = follow(centre, NotificationMessageActivity.class);
        View list = view(notices, "message_list");
        pullDown(list);
        pumpUntil(() -> texts(list).contains("春节配送安排"), "the notices");
        assertTrue(texts(list).indexOf("春节配送安排") < texts(list).indexOf("系统升级通知"));

        centre.finish();
        MessageCenterActivity again = open(MessageCenterActivity.class);
        pump(300);
        assertTrue("the notices seen are no longer unread", !view(again, "tv_notice_count").isShown());
        NotificationMessageActivity cached = open(NotificationMessageActivity.class);
        assertTrue("kept in the database", texts(view(cached, "message_list")).contains("系统升级通知"));

        row((android.view.ViewGroup) view(cached, "message_list"), "系统升级通知").performClick();
        SystemNoticeActivity notice = follow(cached, SystemNoticeActivity.class);
        pumpUntil(() -> list("readMessages").contains(new JsonPrimitive(9001)), "the notice read");
        assertTrue(shadowOf((WebView) view(notice, "wv_help")).getLastLoadDataWithBaseURL().data.contains("系统升级"));
    }

    /** A finger pulling the list down far enough to refresh it. */
    static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 900; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
        pump(200);
    }
}
