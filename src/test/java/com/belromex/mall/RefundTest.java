package com.belromex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.belromex.activity.RefundApplicationActivity;
import com.belromex.activity.ReturnDetailActivity;
import com.belromex.activity.SecondActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshListView;

/**
 * Job I1: a refund applied for from the order detail of an order bought through the mall
 * checkout, then found in the refund list ST(24) and withdrawn.
 */
public class RefundTest extends MallUserTest {

    /** Chips bought (3 at ¥6.50, ¥5.00 delivery) and shipped; answers the order item's id. */
    private String shippedChips() {
        JsonObject order = bought(1011, 3);
        order.addProperty("status", 3);
        return order.getAsJsonArray("items").get(0).getAsJsonObject().get("orderItemId").getAsString();
    }

    /** The refund application as the order detail (ST(26)) opens it from the item's button. */
    private RefundApplicationActivity apply(String canRefund) {
        Bundle extras = new Bundle();
        extras.putString("orderId", orders().get(0).get("orderId").getAsString());
        SecondActivity detail = second(26, extras);
        pumpUntil(() -> shows(detail, "退货/退款"), "the item's refund button");
        tap(detail, "退货/退款");
        RefundApplicationActivity page = follow(detail, RefundApplicationActivity.class);
        pumpUntil(() -> texts(page.getWindow().getDecorView()).contains(canRefund), "the refundable number");
        return page;
    }

    private static String shown(RefundApplicationActivity page, String id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    @Test
    public void applyForPartOfAnItemThenWithdrawFromTheList() {
        signIn();
        user().remove("mallDisputes");
        shippedChips();
        RefundApplicationActivity page = apply("最多可退3件");
        click(page, "lly_only_application");
        click(page, "tv_minus");
        click(page, "lly_refund_reason_click");
        pumpUntil(() -> shows(page, "不想要了"), "the reasons");
        tap(page, "不想要了");
        pumpUntil(() -> shown(page, "tv_refund_total_price").equals("¥13.00"), "the refund amount");
        click(page, "tv_submit");
        ReturnDetailActivity detail = follow(page, ReturnDetailActivity.class);
        pumpUntil(() -> texts(detail.getWindow().getDecorView()).contains("退款申请已提交"), "the refund detail");
        assertTrue(texts(detail.getWindow().getDecorView()).contains("13.00元"));

        JsonObject dispute = list("mallDisputes").get(0).getAsJsonObject();
        assertEquals(2, dispute.get("number").getAsInt());
        assertEquals(13.0, dispute.get("totalAmount").getAsDouble(), 0.001);

        SecondActivity refunds = second(24, null);
        ListView listView = ((PullToRefreshListView) view(refunds, "list_c")).getRefreshableView();
        pumpUntil(() -> texts(listView).contains("原味薯片"), "the refund list");
        assertTrue(texts(listView).contains("退款中"));
        click(row(listView, "原味薯片"), "ll_root");
        ReturnDetailActivity again = follow(refunds, ReturnDetailActivity.class);
        pumpUntil(() -> shows(again, "操作"), "the operations");
        tap(again, "操作");
        tap(again, "撤销申请");
        tap(again, "确定");
        pumpUntil(() -> dispute.get("status").getAsInt() == 2, "the withdrawal");
        pumpUntil(() -> texts(again.getWindow().getDecorView()).contains("退款关闭"), "the closed refund");
    }

    @Test
    public void whatIsLeftLimitsTheNextRefundAndTheSellersFaultRefundsDelivery() {
        signIn();
        user().remove("mallDisputes");
        JsonObject open = new JsonObject();
        open.addProperty("disputeNo", "D1");
        open.addProperty("orderItemId", shippedChips());
        open.addProperty("number", 2);
        open.addProperty("status", 1);
        list("mallDisputes").add(open);
        RefundApplicationActivity page = apply("最多可退1件");
        click(page, "tv_add");
        assertEquals("最多1件可退", toast());
        click(page, "tv_submit");
        assertEquals("请选择退款原因", toast());

        click(page, "lly_goods_application");
        click(page, "lly_refund_reason_click");
        pumpUntil(() -> shows(page, "质量问题"), "the reasons");
        tap(page, "质量问题");
        pumpUntil(() -> shown(page, "tv_refund_total_price").equals("¥11.50"), "the refund with delivery");
        assertEquals("(包含运费5.00元)", shown(page, "tv_freight"));
        click(page, "tv_submit");
        pumpUntil(() -> list("mallDisputes").size() == 2, "the second refund");
        assertEquals(11.5, list("mallDisputes").get(1).getAsJsonObject().get("totalAmount").getAsDouble(), 0.001);
        assertEquals(2, list("mallDisputes").get(1).getAsJsonObject().get("type").getAsInt());
    }

    @Test
    public void noRefundsShowTheEmptyPrompt() {
        signIn();
        user().remove("mallDisputes");
        SecondActivity refunds = fromMine("退款/售后", SecondActivity.class);
        pumpUntil(() -> view(refunds, "empty_layout_ll").isShown(), "the empty prompt");
        assertTrue(texts(view(refunds, "empty_layout_ll")).contains("您还没有退货退款申请"));
    }

    @Test
    public void aRefundTheServerRefusesIsReportedAndClosesTheApplication() {
        signIn();
        user().remove("mallDisputes");
        String item = shippedChips();
        RefundApplicationActivity page = apply("最多可退3件");
        click(page, "lly_only_application");
        click(page, "lly_refund_reason_click");
        pumpUntil(() -> shows(page, "不想要了"), "the reasons");
        tap(page, "不想要了");
        pumpUntil(() -> shown(page, "tv_refund_total_price").equals("¥19.50"), "the refund amount");
        JsonObject elsewhere = new JsonObject();
        elsewhere.addProperty("disputeNo", "D2");
        elsewhere.addProperty("orderItemId", item);
        elsewhere.addProperty("number", 1);
        elsewhere.addProperty("status", 1);
        list("mallDisputes").add(elsewhere);

        click(page, "tv_submit");
        String failed = page.getString(com.belromex.R.string.massage_request_failed);
        pumpUntil(() -> shows(page, failed), failed);
        tap(page, "确定");
        assertTrue(page.isFinishing());
        assertEquals(1, list("mallDisputes").size());
    }
}
