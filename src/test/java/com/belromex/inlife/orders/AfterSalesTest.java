/*
 * Drives the after-sales screens end to end against the in-process backend. Each test files a
 * claim through the shared helpers, opens the claim list or detail, and acts through taps and
 * dialogs. It then checks both the screen text and the claim record that OrderRoutes holds.
 * Several tests change the backend after a screen has loaded, so the screen holds a stale claim
 * and the test checks the server's refusal and the reload. Detail actions are reached through the
 * operation popup, which lives in its own window that topWindow finds.
 */
package com.belromex.inlife.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.belromex.activity.LoginActivity;
import com.belromex.inlife.activity.InLifeOrderActivity;
import com.belromex.inlife.activity.InLifeRefundAddMessageActivity;
import com.belromex.inlife.activity.InLifeRefundGoodsActivity;
import com.belromex.inlife.activity.InlifeRefundDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.OrderRoutes;

/** The after-sales list and detail, withdrawing a claim, leaving a message on it. */
public class AfterSalesTest extends OrderTest {

    /** A refund claim on 2 of the 70g chips (13.00) of a received order. */
    private String refundClaim() {
        // The order holds two 70g bags (2 × 6.50 = 13.00) and one 150g bag; only the two small
        // bags are claimed below.
        String orderNo = placePaid(SMALL, 2, BIG, 1);
        OrderRoutes.dispatch(backend.state(), orderNo, "王师傅");
        // Status 4 is written straight into the backend record after dispatch, the state
        // OrderDetailTest shows as completed, so the claim is filed on a received order.
        order(orderNo).addProperty("status", 4);
        // Type 1, the items string SKU_count, amount 13.0 and reason id 11 come back on the detail
        // as the refund type, the reason and 13.00元.
        return fileClaim(orderNo, 1, SMALL + "_2", 13.0, 11);
    }

    @Test
    public void theListOpensAClaimWhoseDetailTellsItsState() {
        String code = refundClaim();
        InLifeRefundGoodsActivity list = open(InLifeRefundGoodsActivity.class);
        RecyclerView rows = view(list, "recyclerView");
        // Rows exist only once the list request has answered, so the screen text is read after
        // this wait.
        pumpUntil(() -> rows.getChildCount() > 0, "the claims");
        assertTrue(screen(list), screen(list).contains("13.00"));
        tap(rows.getChildAt(0));
        InlifeRefundDetailActivity detail = follow(list, InlifeRefundDetailActivity.class);
        pumpUntil(() -> view(detail, "lyAll").isShown(), "the claim");
        assertEquals(code, OrderDetailTest.text(detail, "tvRefundNumber"));
        assertEquals("仅退款", OrderDetailTest.text(detail, "tvRefundType"));
        assertEquals("商品少送", OrderDetailTest.text(detail, "tvRefundReason"));
        assertEquals("13.00元", OrderDetailTest.text(detail, "tvRefundMoney"));
        assertEquals("等待商家处理", OrderDetailTest.text(detail, "tvOperateTitle"));
    }

    @Test
    public void aSignedOutUserSeesTheClaimsAfterLoggingIn() {
        refundClaim();
        // Login status 0 makes the list start the login screen for a result instead of loading.
        com.belromex.tools.DataUtil.setLoginstatus(0);
        InLifeRefundGoodsActivity list = open(InLifeRefundGoodsActivity.class);
        ShadowActivity.IntentForResult login = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        signIn();
        // RESULT_OK is handed back only after signIn, so the list loads with the signed-in user.
        shadowOf(list).receiveResult(login.intent, Activity.RESULT_OK, null);
        RecyclerView rows = view(list, "recyclerView");
        pumpUntil(() -> rows.getChildCount() > 0, "the claims");
        assertTrue(screen(list), screen(list).contains("13.00"));
    }

    @Test
    public void aPageThatFailsToLoadIsLoadedOnTheNextPullUp() {
        String code = refundClaim();
        // Eleven copies under fresh codes plus the filed claim make 12 claims, so a first page of
        // 10 leaves 2 for a second page.
        for (int i = 0; i < 11; i++) {
            JsonObject more = claim(code).deepCopy();
            more.addProperty("code", backend.state().newId());
            OrderRoutes.claims(backend.state()).put(more.get("code").getAsString(), more);
        }
        InLifeRefundGoodsActivity list = open(InLifeRefundGoodsActivity.class);
        RecyclerView rows = view(list, "recyclerView");
        XRefreshView pull = view(list, "xRefreshView");
        pumpUntil(() -> rows.getAdapter().getItemCount() == 10, "the first page");
        // No request gets a reply inside this block: the first wait scrolls to the end until
        // isStopLoadMore turns true during the unanswered page load, and the second waits for it
        // to turn false again after the failure.
        withoutANetworkReply(() -> {
            pumpUntil(() -> {
                rows.scrollBy(0, rows.getHeight());
                return pull.isStopLoadMore();
            }, "the pull-up");
            pumpUntil(() -> !pull.isStopLoadMore(), "the failed page to stop loading");
        });
        // With replies back, each round scrolls up a quarter height before scrolling to the end
        // again, so the pull-up can repeat until the second page arrives.
        pumpUntil(() -> {
            rows.scrollBy(0, -rows.getHeight() / 4);
            rows.scrollBy(0, rows.getHeight());
            return rows.getAdapter().getItemCount() > 10;
        }, "the second page");
        // All 12 backend claims must be listed, which shows the failed page was fetched again
        // rather than skipped.
        assertEquals(OrderRoutes.claims(backend.state()).size(), rows.getAdapter().getItemCount());
    }

    @Test
    public void aPendingClaimIsWithdrawnAndAClaimTheShopPaidCannotBe() {
        String code = refundClaim();
        InlifeRefundDetailActivity a = openClaim(code);
        revoke(a);
        // Withdrawing a pending claim closes it: the detail title changes, the backend status
        // becomes CLAIM_CLOSED and the operation menu is hidden.
        pumpUntil(() -> "售后已关闭".equals(OrderDetailTest.text(a, "tvOperateTitle")), "the closed claim");
        assertEquals(OrderRoutes.CLAIM_CLOSED, claim(code).get("status").getAsInt());
        assertFalse(view(a, "tvOperation").isShown());

        String paid = refundClaim();
        InlifeRefundDetailActivity b = openClaim(paid);
        // The shop agrees only after detail b has loaded, so b still offers withdrawing while the
        // backend claim has moved on.
        OrderRoutes.review(backend.state(), paid, true);
        revoke(b);
        // The server refuses the withdrawal with a dialog, and confirming it makes the detail
        // reload the paid claim.
        pumpUntil(() -> AfterSalesApplyTest.screen(ShadowDialog.getLatestDialog()).contains("售后单已更新"), "the refusal");
        tap(ShadowDialog.getLatestDialog().findViewById(id("ok")));
        // The reloaded supplement line reports the 13.00元 returned, matching the backend status
        // CLAIM_DONE.
        pumpUntil(() -> OrderDetailTest.text(b, "tvOperateTitleSupplement").contains("13.00元已退回"), "the refund done");
        assertEquals(OrderRoutes.CLAIM_DONE, claim(paid).get("status").getAsInt());
    }

    @Test
    public void aPendingClaimIsChangedFromItsDetail() {
        String code = refundClaim();
        InlifeRefundDetailActivity a = openClaim(code);
        // Changing the claim opens InLifeOrderActivity as the claim form, filled in from the claim
        // on file.
        operation(a, "tvModifyApply");
        InLifeOrderActivity form = follow(a, InLifeOrderActivity.class);
        pumpUntil(() -> "商品少送".equals(OrderDetailTest.text(form, "tv_refund_reason")), "the claim as filed");
        assertEquals("仅退款", OrderDetailTest.text(form, "tv_refund_type"));
        assertEquals("13.00", OrderDetailTest.text(form, "tv_refund_total_price"));
        ((EditText) view(form, "tv_refund_total_price")).setText("10");
        // The amount typed above lowers the claim from 13.00 to 10; the wait below reads the
        // backend amount, not the screen.
        click(form, "tv_submit");
        pumpUntil(() -> claim(code).get("amount").getAsDouble() == 10.0, "the changed claim");
        assertEquals("提交成功", toast());
        // The detail, still open under the form, reloads and shows the new amount formatted as
        // 10.00元.
        pumpUntil(() -> "10.00元".equals(OrderDetailTest.text(a, "tvRefundMoney")), "the claim reloaded");
    }

    @Test
    public void aMessageIsAddedToTheClaimsHistory() {
        String code = refundClaim();
        InlifeRefundDetailActivity a = openClaim(code);
        operation(a, "tvAddLeaveMessage");
        InLifeRefundAddMessageActivity m = follow(a, InLifeRefundAddMessageActivity.class);
        // An empty message is refused with a toast before any request, and the history keeps its
        // single entry.
        click(m, "tv_submit");
        assertEquals("请添加留言", toast());
        assertEquals(1, claim(code).getAsJsonArray("history").size());

        ((EditText) view(m, "edt_explain")).setText("请尽快处理");
        click(m, "tv_submit");
        // The message screen finishes once the send succeeds; the new entry is then the last in
        // the claim's history.
        pumpUntil(m::isFinishing, "the message sent");
        JsonArray history = claim(code).getAsJsonArray("history");
        JsonObject last = history.get(history.size() - 1).getAsJsonObject();
        assertEquals("买家留言", last.get("title").getAsString());
        assertEquals("请尽快处理", last.getAsJsonArray("labelShowList").get(0).getAsJsonObject().get("content").getAsString());
        pumpUntil(() -> screen(a).contains("请尽快处理"), "the message in the claim's history");
    }

    @Test
    public void aProofPictureTheServerRefusesDoesNotHoldUpTheNextOnes() throws Exception {
        String code = refundClaim();
        InlifeRefundDetailActivity a = openClaim(code);
        operation(a, "tvAddLeaveMessage");
        InLifeRefundAddMessageActivity m = follow(a, InLifeRefundAddMessageActivity.class);
        // Set before picking, the refusal hits the first picture's upload while the second must
        // still finish, which the wait on row 1's progress bar checks.
        OrderRoutes.refuseNextProof(backend.state());
        RecyclerView tiles = pickPictures(m, 2);
        pumpUntil(() -> !row(tiles, 1).findViewById(id("progressbar")).isShown(), "the second picture uploaded");
        assertTrue("the refused picture offers a retry", row(tiles, 0).findViewById(id("tv_retry")).isShown());
        assertFalse(row(tiles, 1).findViewById(id("tv_retry")).isShown());
    }

    /**
     * Opens the detail's operation popup, then taps the item with the given id in the topmost
     * window, where the popup is shown rather than in the activity.
     */
    private static void operation(InlifeRefundDetailActivity a, String item) {
        click(a, "tvOperation");
        tap(topWindow().findViewById(id(item)));
    }

    /**
     * Withdraws through the operation popup and its confirm dialog, then pumps 200 before callers
     * check the outcome, which in the second test is a refusal dialog.
     */
    private static void revoke(InlifeRefundDetailActivity a) {
        operation(a, "tvRevokeApply");
        tap(ShadowDialog.getLatestDialog().findViewById(id("ok")));
        pump(200);
    }
}
