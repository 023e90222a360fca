/*
 * Opens the notice screen with an id extra and checks the three outcomes the backend can give: the
 * notice text for id 1, the missing-notice toast for id 99, and no reply at all. In every case the
 * loading dialog must end closed, so isShowDialog is checked once the text, the toast or the
 * failure has arrived.
 */
package com.belromex.inlife;

import static org.junit.Assert.*;

import android.content.Intent;

import com.belromex.inlife.activity.NoticeDetailActivity;
import com.belromex.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A notice of the home feed, opened by its id as the home opens it. */
public class NoticeDetailTest extends AppTest {

    @Test
    public void showsTheNoticeText() {
        NoticeDetailActivity notice = open(NoticeDetailActivity.class, intent("1"));
        pumpUntil(() -> texts(view(notice, "lvWebDesc")).contains("春节期间营业至 18:00。"), "the notice text");
        assertFalse("the loading dialog is closed", notice.isShowDialog());
    }

    @Test
    public void aNoticeThatIsGoneIsReported() {
        NoticeDetailActivity notice = open(NoticeDetailActivity.class, intent("99"));
        pumpUntil(() -> "公告不存在".equals(ShadowToast.getTextOfLatestToast()), "the refusal");
        assertFalse("the loading dialog is closed", notice.isShowDialog());
    }

    @Test
    public void aNoticeThatCannotBeReachedLeavesNoLoadingDialog() {
        // Opens the screen inside withoutANetworkReply so the request fails; only the dialog
        // closing is awaited.
        withoutANetworkReply(() -> {
            NoticeDetailActivity notice = open(NoticeDetailActivity.class, intent("1"));
            pumpUntil(() -> !notice.isShowDialog(), "the loading dialog to close");
        });
    }

    private static Intent intent(String id) {
        return new Intent(context(), NoticeDetailActivity.class).putExtra("id", id);
    }
}
