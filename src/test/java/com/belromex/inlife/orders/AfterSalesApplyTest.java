/*
 * Applies for after-sales from the order detail in InLifeOrderActivity. btn_receive opens one of
 * three things: a cancel form for a paid order, a goods picker and then a refund form for a
 * delivered order, or an open claim's detail. Orders come from placePaid, and delivery is made
 * with OrderRoutes.dispatch plus status 4; claims are read back through OrderRoutes.claims.
 * refundFormOfTheChips reaches the refund form for 原味薯片, chooseReason picks from the reasons
 * dialog, and shadowNext peeks at the next started activity without taking it.
 */
package com.belromex.inlife.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.inlife.activity.InLifeOrderActivity;
import com.belromex.inlife.activity.InlifeRefundDetailActivity;
import com.belromex.inlife.fragment.InLifeCancelOrderFragment;
import com.belromex.inlife.fragment.InLifeSelectProductFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.OrderRoutes;

/** Applying for after-sales from the order detail: cancelling a paid order, a refund of some goods. */
public class AfterSalesApplyTest extends OrderTest {

    @Test
    public void cancellingAPaidOrderClaimsAllItPaidAndOpensTheClaim() {
        String orderNo = placePaid(SMALL, 2);
        InLifeOrderActivity a = openOrder(orderNo);
        click(a, "btn_receive");
        pumpUntil(() -> shown(a) instanceof InLifeCancelOrderFragment && screen(a).contains("含配送费"), "the cancel form");
        // Cancelling claims everything paid: two packs at 6.50 plus 5.00 delivery give 2 × 6.50 +
        // 5.00 = 18.00.
        assertTrue(screen(a), screen(a).contains("最多18.00元，含配送费5.00元"));
        assertEquals("18.00", OrderDetailTest.text(a, "tv_refund_total_price"));
        chooseReason(a, "不想要了");
        ((EditText) view(a, "edt_explain")).setText("买错了");
        click(a, "tv_submit");
        pumpUntil(() -> OrderRoutes.claims(backend.state()).values().stream()
                .anyMatch(c -> c.get("orderNo").getAsString().equals(orderNo)), "the claim");
        JsonObject claim = OrderRoutes.claims(backend.state()).values().stream()
                .filter(c -> c.get("orderNo").getAsString().equals(orderNo)).findFirst().get();
        // A cancellation is filed with type 0 for the full 18.0.
        assertEquals(0, claim.get("type").getAsInt());
        assertEquals(18.0, claim.get("amount").getAsDouble(), 0.001);
        assertEquals("不想要了", claim.get("reason").getAsString());
        // shadowNext only peeks, so the intent can be read again on the next line.
        pumpUntil(() -> shadowNext(a) != null, "the claim's detail");
        assertEquals(claim.get("code").getAsString(), shadowNext(a).getStringExtra("code"));
    }

    @Test
    public void aRefundOfSomeGoodsIsLimitedToWhatTheyCostAndAnAmountOverItIsRefused() {
        String orderNo = placePaid(SMALL, 2, BIG, 1);
        // Dispatching the order and setting status 4 make it delivered, which turns the button
        // into 申请售后.
        OrderRoutes.dispatch(backend.state(), orderNo, "王师傅");
        order(orderNo).addProperty("status", 4);
        InLifeOrderActivity a = openOrder(orderNo);
        assertEquals("申请售后", OrderDetailTest.text(a, "btn_receive"));
        click(a, "btn_receive");
        pumpUntil(() -> shown(a) instanceof InLifeSelectProductFragment, "the goods to claim");
        RecyclerView goods = view(a, "myRecyclerView");
        pumpUntil(() -> goods.getChildCount() == 2, "both goods");
        tap(goods, "原味薯片");
        click(a, "tv_operate");
        pumpUntil(() -> shown(a) instanceof InLifeCancelOrderFragment, "the refund form");

        click(a, "lly_refund_type");
        // The layout_tabbar_rb_2 option is the 仅退款 type, as the assertion below confirms.
        tap(ShadowDialog.getLatestDialog().findViewById(id("layout_tabbar_rb_2")));
        pump(200);
        assertEquals("仅退款", OrderDetailTest.text(a, "tv_refund_type"));
        chooseReason(a, "商品少送");
        // The most that can be refunded for the two packs of chips, without delivery, is 2 × 6.50
        // = 13.00.
        pumpUntil(() -> "13.00".equals(OrderDetailTest.text(a, "tv_refund_total_price")), "the most to refund");
        ((EditText) view(a, "edt_explain")).setText("少了一包");
        ((EditText) view(a, "tv_refund_total_price")).setText("20");
        // The typed amount of 20 exceeds the 13.00 maximum, so submitting is refused and no claim
        // is filed.
        click(a, "tv_submit");
        pumpUntil(() -> screen(ShadowDialog.getLatestDialog()).contains("退款金额须大于0且不超过13.00元"), "the refusal");
        assertTrue(OrderRoutes.claims(backend.state()).values().stream().noneMatch(c -> c.get("orderNo").getAsString().equals(orderNo)));
        androidx.fragment.app.Fragment form = shown(a);
        // Confirming the refusal dialog takes the user off the form.
        tap(ShadowDialog.getLatestDialog().findViewById(id("ok")));
        pump(200);
        assertTrue("the user is taken back from the form", !form.isVisible());
    }

    @Test
    public void fewerGoodsOnTheStepperLowerTheMostToRefund() {
        String orderNo = placePaid(SMALL, 2, BIG, 1);
        InLifeOrderActivity a = refundFormOfTheChips(orderNo, 2);
        click(a, "lly_refund_type");
        tap(ShadowDialog.getLatestDialog().findViewById(id("layout_tabbar_rb_2")));
        pump(200);
        chooseReason(a, "商品少送");
        pumpUntil(() -> "13.00".equals(OrderDetailTest.text(a, "tv_refund_total_price")), "the most for two packs");

        // The stepper's "-" lowers the quantity from 2 to 1, so the maximum falls from 13.00 to
        // 6.50.
        tap(view(a, "amountView"), "-");
        pumpUntil(() -> "6.50".equals(OrderDetailTest.text(a, "tv_refund_total_price")), "the most for one pack");
        assertTrue(screen(a), screen(a).contains("最多6.50元"));
    }

    @Test
    public void anOpenClaimIsShownInsteadOfANewFormAndClaimedGoodsCannotBeClaimedAgain() {
        String orderNo = placePaid(SMALL, 2, BIG, 1);
        OrderRoutes.dispatch(backend.state(), orderNo, "王师傅");
        order(orderNo).addProperty("status", 4);
        // A claim is filed before the screen opens, so btn_receive leads to that claim's detail
        // instead of a new form.
        String code = fileClaim(orderNo, 1, SMALL + "_2", 13.0, 11);
        InLifeOrderActivity a = openOrder(orderNo);
        click(a, "btn_receive");
        pumpUntil(() -> shadowNext(a) != null, "the open claim");
        assertEquals(InlifeRefundDetailActivity.class.getName(), shadowNext(a).getComponent().getClassName());
        assertEquals(code, shadowNext(a).getStringExtra("code"));

        // Once the claim is reviewed, the picker appears again; the claimed good shows under
        // lose_efficacy_ListView as 已申请售后 and only one good stays claimable.
        OrderRoutes.review(backend.state(), code, true);
        pump(1000);
        click(a, "btn_receive");
        pumpUntil(() -> shown(a) instanceof InLifeSelectProductFragment, "the goods to claim");
        RecyclerView goods = view(a, "myRecyclerView");
        pumpUntil(() -> goods.getChildCount() == 1, "the goods left to claim");
        assertTrue(texts(goods), texts(goods).contains("原味薯片"));
        assertTrue(texts(view(a, "lose_efficacy_ListView")).contains("已申请售后"));
    }

    @Test
    public void aThirdDecimalTypedIntoTheAmountIsDropped() {
        String orderNo = placePaid(SMALL, 2);
        InLifeOrderActivity a = openOrder(orderNo);
        click(a, "btn_receive");
        pumpUntil(() -> screen(a).contains("含配送费"), "the cancel form");
        EditText amount = view(a, "tv_refund_total_price");
        amount.setText("12.34");
        // The amount already has two decimals, so the appended digit is dropped and the text stays
        // 12.34.
        amount.append("5");
        assertEquals("12.34", amount.getText().toString());
    }

    @Test
    public void aClaimNeedsAnExplanation() {
        String orderNo = placePaid(BIG, 1);
        InLifeOrderActivity a = openOrder(orderNo);
        click(a, "btn_receive");
        pumpUntil(() -> screen(a).contains("含配送费"), "the cancel form");
        chooseReason(a, "不想要了");
        click(a, "tv_submit");
        // The check runs at once on submit, so the toast is read without pumping.
        assertEquals("请填写说明", toast());
        assertTrue(OrderRoutes.claims(backend.state()).values().stream().noneMatch(c -> c.get("orderNo").getAsString().equals(orderNo)));
    }

    @Test
    public void theReasonsStayOpenWhenTheScreenTurns() {
        String orderNo = placePaid(BIG, 1);
        InLifeOrderActivity a = openOrder(orderNo);
        click(a, "btn_receive");
        pumpUntil(() -> screen(a).contains("含配送费"), "the cancel form");
        click(a, "lly_refund_reason_root");
        pumpUntil(() -> screen(ShadowDialog.getLatestDialog()).contains("不想要了"), "the reasons");
        // recreate stands for the screen turning: the reasons dialog must be shown again, owned by
        // a different activity than the old one.
        a.recreate();
        pumpUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.getOwnerActivity() != a
                && screen(d).equals("退款原因 | 不想要了 | 地址填写错误 | 商品选错/多选")), "the reasons on the turned screen");
    }

    @Test
    public void theRefundTypesStayOpenWhenTheScreenTurns() {
        String orderNo = placePaid(SMALL, 2);
        InLifeOrderActivity a = refundFormOfTheChips(orderNo, 1);
        click(a, "lly_refund_type");
        pumpUntil(() -> screen(ShadowDialog.getLatestDialog()).contains("仅退款"), "the refund types");
        a.recreate();
        pumpUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.getOwnerActivity() != a
                && screen(d).contains("仅退款")), "the refund types on the turned screen");
    }

    /** The after-sales form of a delivered order for its 原味薯片, one of goodsCount goods. */
    private InLifeOrderActivity refundFormOfTheChips(String orderNo, int goodsCount) {
        // Dispatching the order and setting status 4 make it delivered; goodsCount lets the caller
        // wait for the exact number of rows before tapping.
        OrderRoutes.dispatch(backend.state(), orderNo, "王师傅");
        order(orderNo).addProperty("status", 4);
        InLifeOrderActivity a = openOrder(orderNo);
        click(a, "btn_receive");
        pumpUntil(() -> shown(a) instanceof InLifeSelectProductFragment, "the goods to claim");
        RecyclerView goods = view(a, "myRecyclerView");
        pumpUntil(() -> goods.getChildCount() == goodsCount, "the goods");
        tap(goods, "原味薯片");
        click(a, "tv_operate");
        pumpUntil(() -> shown(a) instanceof InLifeCancelOrderFragment, "the refund form");
        return a;
    }

    private static void chooseReason(InLifeOrderActivity a, String reason) {
        click(a, "lly_refund_reason_root");
        // The latest dialog may not exist yet, so it is checked for null before its texts are
        // read.
        pumpUntil(() -> ShadowDialog.getLatestDialog() != null && screen(ShadowDialog.getLatestDialog()).contains(reason), "the reasons");
        Dialog reasons = ShadowDialog.getLatestDialog();
        tap(reasons.getWindow().getDecorView(), reason);
        // The chosen reason must appear in tv_refund_reason before the caller goes on.
        assertEquals(reason, OrderDetailTest.text(a, "tv_refund_reason"));
    }

    private static Intent shadowNext(InLifeOrderActivity a) {
        return org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity();
    }

    static String screen(Dialog d) {
        // A null dialog yields an empty string, so waits can poll before any dialog is shown.
        return d == null ? "" : texts(d.getWindow().getDecorView());
    }
}
