/*
 * Robolectric tests of the help centre: its service phone and hours, the customer chat's answers,
 * and feedback sent to the backend's feedbacks list. A separate test turns the screen while the
 * call prompt is open and checks that no empty alert is left behind.
 */
package com.belromex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.belromex.activity.CustomChatActivity;
import com.belromex.activity.FeedBackActivity;
import com.belromex.activity.HelpCustomerServiceActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Help and customer service, the chat's answers, and feedback sent. */
public class HelpFeedbackTest extends MallUserTest {

    @Test
    public void serviceHoursChatAnswerAndFeedback() {
        signIn();
        HelpCustomerServiceActivity help = fromMine("服务中心", HelpCustomerServiceActivity.class);
        pumpUntil(() -> texts(help.getWindow().getDecorView()).contains("400-000-0001"), "the service's phone");
        // The hours are shown as the backend gives them, in one line.
        assertEquals("周一至周日 09:00-21:00", ((TextView) view(help, "tv_work_time")).getText().toString());

        click(help, "lly_custom");
        CustomChatActivity chat = follow(help, CustomChatActivity.class);
        // The row count before sending is the baseline, so an empty message adding a row would
        // show.
        int shown = ((android.widget.ListView) view(chat, "listview")).getCount();
        click(chat, "btn_send");
        assertEquals("an empty message is not sent", shown, ((android.widget.ListView) view(chat, "listview")).getCount());
        ((EditText) view(chat, "et_sendmessage")).setText("怎么申请退款");
        click(chat, "btn_send");
        // A question with a known keyword gets its answer with a refund link. A greeting gets the
        // fallback reply 没能理解您的问题.
        pumpUntil(() -> texts(view(chat, "listview")).contains("点击申请退款"), "the answer");
        ((EditText) view(chat, "et_sendmessage")).setText("你好");
        click(chat, "btn_send");
        pumpUntil(() -> texts(view(chat, "listview")).contains("没能理解您的问题"), "the fallback answer");

        click(help, "lly_feed_back");
        FeedBackActivity feedback = follow(help, FeedBackActivity.class);
        click(feedback, "tv_submit");
        // An empty description is refused before any request is made.
        assertEquals("请描述您的问题和意见", toast());
        ((EditText) view(feedback, "edt_explain")).setText("希望增加夜间配送");
        ((EditText) view(feedback, "edt_contact")).setText("13800000001");
        click(feedback, "tv_submit");
        pumpUntil(() -> list("feedbacks").size() == 1, "the feedback");
        JsonObject sent = list("feedbacks").get(0).getAsJsonObject();
        assertEquals("希望增加夜间配送", sent.get("contents").getAsString());
        // The backend stores the text under contents and the contact under contract.
        assertEquals("13800000001", sent.get("contract").getAsString());
        tap(feedback, "确定");
        assertTrue("the thanks dialog closes the page", feedback.isFinishing());
    }

    @Test
    public void theCallPromptIsNotLeftEmptyWhenTheScreenTurns() {
        signIn();
        HelpCustomerServiceActivity help = fromMine("服务中心", HelpCustomerServiceActivity.class);
        pumpUntil(() -> texts(help.getWindow().getDecorView()).contains("400-000-0001"), "the service's phone");
        click(help, "lly_custom_service");
        pumpUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("400-000-0001"), "the call prompt");
        // recreate replaces the activity. Any alert still showing with a dialog_message view whose
        // owner is not the old help activity would be one rebuilt without its content.
        help.recreate();
        pump(500);
        assertFalse("an alert without its texts and clicks stays on the turned screen", ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && d.getOwnerActivity() != help && d.findViewById(id("dialog_message")) != null));
    }
}
