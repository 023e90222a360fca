package com.belromex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belromex.activity.RefundApplicationActivity;
import com.belromex.activity.ReturnDetailActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.data.OrderItemInfo;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshListView;

/** Job I1: a refund applied for from an order item, then found in the refund list ST(24) and withdrawn. */
public class RefundTest extends MallUserTest {

    /** The refund application as the order detail opens it for a delivered order item. */
    private RefundApplicationActivity apply() throws Exception {
        JsonObject item = backend.state().array("mallOrderItems").get(0).getAsJsonObject();
        OrderItemInfo orderItem = new OrderItemInfo().create(new JSONObject(item.toString()));
        Intent intent = new Intent(context(), RefundApplicationActivity.class)
                .putExtra("orderItem", orderItem).putExtra("status", 2).putExtra("form", 1);
        RefundApplicationActivity page = open(RefundApplicationActivity.class, intent);
        pumpUntil(() -> texts(page.getWindow().getDecorView()).contains("最多可退3件"), "the refundable number");
        return page;
    }

    private static String shown(RefundApplicationActivity page, String id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    @Test
    public void applyForPartOfAnItemThenWithdrawFromTheList() throws Exception {
        signIn();
        user().remove("mallDisputes");
        RefundApplicationActivity page = apply();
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
    public void whatIsLeftLimitsTheNextRefundAndTheSellersFaultRefundsDelivery() throws Exception {
        signIn();
        user().remove("mallDisputes");
        JsonObject open = new JsonObject();
        open.addProperty("disputeNo", "D1");
        open.addProperty("orderItemId", 8101);
        open.addProperty("number", 2);
        open.addProperty("status", 1);
        list("mallDisputes").add(open);
        RefundApplicationActivity page = open(RefundApplicationActivity.class, new Intent(context(), RefundApplicationActivity.class)
                .putExtra("orderItem", new OrderItemInfo().create(new JSONObject(
                        backend.state().array("mallOrderItems").get(0).toString())))
                .putExtra("status", 2).putExtra("form", 1));
        pumpUntil(() -> texts(page.getWindow().getDecorView()).contains("最多可退1件"), "what is left");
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
        SecondActivity refunds = second(24, null);
        pumpUntil(() -> view(refunds, "empty_layout_ll").isShown(), "the empty prompt");
        assertTrue(texts(view(refunds, "empty_layout_ll")).contains("您还没有退货退款申请"));
    }

    @Test
    public void aRefundTheServerRefusesIsReportedAndClosesTheApplication() throws Exception {
        signIn();
        user().remove("mallDisputes");
        RefundApplicationActivity page = apply();
        click(page, "lly_only_application");
        click(page, "lly_refund_reason_click");
        pumpUntil(() -> shows(page, "不想要了"), "the reasons");
        tap(page, "不想要了");
        pumpUntil(() -> shown(page, "tv_refund_total_price").equals("¥19.50"), "the refund amount");
        JsonObject elsewhere = new JsonObject();
        elsewhere.addProperty("disputeNo", "D2");
        elsewhere.addProperty("orderItemId", 8101);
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
