/*
 * Checks the mall's message screens against the backend: the centre's unread counts, the notices
 * list filled by a simulated pull-down and read back from local storage on a later open, a notice
 * opened and marked read, a long press that asks to delete, and the delivery, sale and asset lists
 * whose tapped rows start the matching screen. Each test signs in first. The @Before seeds the
 * backend's orders, and the one test that adds messages removes them in a finally block so the
 * other tests see only the seeded set.
 */
package com.belromex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import com.belromex.activity.CouponListActivity;
import com.belromex.activity.LogisticsNoticeActivity;
import com.belromex.activity.MessageCenterActivity;
import com.belromex.activity.MessageMyAssetsActivity;
import com.belromex.activity.SaleReminderActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.activity.NotificationMessageActivity;
import com.belromex.activity.SystemNoticeActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;

import backend.MallTradeRoutes;

/**
 * The message centre's unread counts (kept in kjframe's database), the notices list
 * fetched by pulling down and cached, a notice read; the delivery, sale and asset messages each
 * opening what they tell of.
 */
public class MessagesTest extends MallUserTest {

    /** The seed's order the delivery message tells of (each test starts with no mall orders). */
    @org.junit.Before
    public void seededOrders() {
        // JUnit runs the superclass's @Before methods first, so these orders are seeded after the
        // shared per-test setup.
        MallTradeRoutes.seedOrders(backend.state());
    }

    @Test
    public void countsThenNoticesPulledDownCachedAndRead() {
        signIn();
        MessageCenterActivity centre = open(MessageCenterActivity.class);
        pumpUntil(() -> view(centre, "tv_notice_count").isShown(), "the counts");
        // The seeded data gives two unread notices and one delivery message; with no asset
        // message, that badge stays hidden.
        assertEquals("2", this.<android.widget.TextView>view(centre, "tv_notice_count").getText().toString());
        assertEquals("1", this.<android.widget.TextView>view(centre, "tv_logistics_count").getText().toString());
        assertTrue(!view(centre, "tv_assets_count").isShown());

        click(centre, "ll_notice");
        NotificationMessageActivity notices = follow(centre, NotificationMessageActivity.class);
        View list = view(notices, "message_list");
        // The test triggers the fetch by dragging the list down rather than by waiting.
        pullDown(list);
        pumpUntil(() -> texts(list).contains("春节配送安排"), "the notices");
        // Titles appear in the text in the order of their rows.
        assertTrue(texts(list).indexOf("春节配送安排") < texts(list).indexOf("系统升级通知"));

        // Closing and reopening the centre makes it count again; the notices just listed no longer
        // count as unread.
        centre.finish();
        MessageCenterActivity again = open(MessageCenterActivity.class);
        pump(300);
        assertTrue("the notices seen are no longer unread", !view(again, "tv_notice_count").isShown());
        // Opened without a pull-down, the list can only show what was stored from the earlier
        // fetch.
        NotificationMessageActivity cached = open(NotificationMessageActivity.class);
        assertTrue("kept in the database", texts(view(cached, "message_list")).contains("系统升级通知"));

        tap(row((android.view.ViewGroup) view(cached, "message_list"), "系统升级通知"));
        SystemNoticeActivity notice = follow(cached, SystemNoticeActivity.class);
        // Opening the notice tells the backend it was read, and the backend records its id in the
        // user's readMessages list.
        pumpUntil(() -> list("readMessages").contains(new JsonPrimitive(9001)), "the notice read");
        // The notice body goes into the web view as data, so it is read back from the shadow's
        // last loadDataWithBaseURL call.
        assertTrue(shadowOf((WebView) view(notice, "wv_help")).getLastLoadDataWithBaseURL().data.contains("系统升级"));
    }

    @Test
    public void aNoticeOfAnEarlierYearShowsItsYear() {
        signIn();
        NotificationMessageActivity notices = open(NotificationMessageActivity.class);
        View list = view(notices, "message_list");
        pullDown(list);
        pumpUntil(() -> texts(list).contains("系统升级通知"), "the notices");
        // An older notice's label carries its year; the failure message shows the whole list.
        assertTrue(texts(list), texts(list).contains("2020年01月"));
    }

    @Test
    public void aNoticeHeldDownAsksToDeleteItAndOpensNothing() {
        signIn();
        NotificationMessageActivity notices = open(NotificationMessageActivity.class);
        android.view.ViewGroup list = view(notices, "message_list");
        pullDown(list);
        pumpUntil(() -> texts(list).contains("系统升级通知"), "the notices");
        View notice = row(list, "系统升级通知");
        long t = SystemClock.uptimeMillis();
        float x = notice.getWidth() / 2f, y = notice.getHeight() / 2f;
        // Idling the main looper past the tap and long-press timeouts between down and up makes
        // the view take the press as a long press rather than a click.
        notice.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout()));
        notice.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        pump(300);
        assertTrue("the delete dialog", shows(notices, "确定删除此消息吗？"));
        // An empty list of started screens shows that the long press opened no notice.
        assertEquals("nothing opened", java.util.Collections.emptyList(), startedBy(notices));
    }

    @Test
    public void deliverySaleAndAssetMessagesOpenWhatTheyTellOf() {
        signIn();
        // Each call adds one message for user 1001: a sale message naming good 101, then an asset
        // message with subtype 42.
        message(9101, 3, "title", "年货节开场", "itemId", "101");
        message(9102, 4, "title", "优惠券到账", "subtype", "42");
        try {
            // The delivery message asks SecondActivity for type 26. Robolectric does not launch
            // it, so the test opens it with the same intent.
            android.content.Intent order = readFirst(LogisticsNoticeActivity.class, "您的包裹已发出");
            assertEquals(26, order.getIntExtra("type", 0));
            SecondActivity detail = open(SecondActivity.class, order);
            pumpUntil(() -> texts(detail.getWindow().getDecorView()).contains("M20200101001"), "the order's detail");
            String shown = texts(detail.getWindow().getDecorView());
            assertTrue(shown, shown.contains("原味薯片") && shown.contains("张三"));
            // The sale message passes its itemId field on as the productId extra.
            assertEquals("101", readFirst(SaleReminderActivity.class, "年货节开场").getStringExtra("productId"));
            assertEquals(CouponListActivity.class.getName(),
                    readFirst(MessageMyAssetsActivity.class, "优惠券到账").getComponent().getClassName());
        } finally { // the class's other test finds no asset message
            // The two added messages are the last in the backend's list, so removing the last
            // element twice undoes them even when an assertion has failed.
            backend.state().array("mallMessages").remove(backend.state().array("mallMessages").size() - 1);
            backend.state().array("mallMessages").remove(backend.state().array("mallMessages").size() - 1);
        }
    }

    /** Opens the list as the message centre does, pulls it down and taps the message: what it opens. */
    private android.content.Intent readFirst(Class<? extends android.app.Activity> screen, String title) {
        android.app.Activity page = open(screen);
        android.view.ViewGroup list = view(page, "message_list");
        pullDown(list);
        pumpUntil(() -> texts(list).contains(title), title);
        tap(row(list, title));
        // The shadow hands out and consumes the next started intent, so each call reads its own
        // tap's launch; it is null when the tap started nothing.
        return shadowOf(page).getNextStartedActivity();
    }

    private static void message(long id, int type, String... fields) {
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("type", type);
        m.addProperty("accountId", 1001);
        // publishDate grows with the id, so a higher id is dated later.
        m.addProperty("publishDate", 1578100000000L + id);
        // Fields come as name and value pairs; an odd count ends in
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) {
            m.addProperty(fields[i], fields[i + 1]);
        }
        backend.state().array("mallMessages").add(m);
    }

    /** A finger pulling the list down far enough to refresh it. */
    static void pullDown(View list) {
        // All events share one down time t, and event times t+150 through t+1000 keep the gesture
        // moving forward in time.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Sixteen moves in 50-pixel steps carry the finger from y 100 to 900 at a fixed x, an
        // 800-pixel drag.
        for (int y = 150; y <= 900; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
        // The pause lets the refresh that the release started get under way before callers wait
        // for its results.
        pump(200);
    }
}
