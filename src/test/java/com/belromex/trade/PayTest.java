/*
 * Opens the pay page for an order placed through placeOrder, passing its id as purchaseOrderIds,
 * waits for the amount, taps pay and then reads the request from the backend's payments map. The
 * backend never reports these payments as made, so the order keeps status 1 unless paid(order)
 * settles it, after which a new pay page only gives notice.
 */
package com.belromex.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;

import com.belromex.activity.SecondActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

/**
 * Paying (PayFragment, SecondActivity type 2, and the pay popup the order screens open):
 * the amount to pay, the payment request by Alipay (the stand-in payment service answers
 * unpaid, so the order stays unpaid) or by WeChat (its app is not installed here), an order
 * paid meanwhile not offered again.
 */
public class PayTest extends TradeTest {

    private SecondActivity pay(JsonObject order) {
        Bundle extras = new Bundle();
        extras.putString("purchaseOrderIds", order.get("orderId").getAsString());
        return second(2, extras);
    }

    @Test
    public void payingByAlipayRequestsAPaymentThatStaysUnpaid() {
        signIn();
        JsonObject order = placeOrder(1031, 1);
        SecondActivity page = pay(order);
        // One 洗洁精 at 15.80 plus the 5.00 fee.
        pumpUntil(() -> "20.80".equals(text(page, "tv_order_money")), "the amount to pay");
        click(page, "btn_payment");
        pumpUntil(() -> state().payments.size() == 1, "the payment request");
        JsonObject payment = state().payments.values().iterator().next();
        assertEquals(order.get("orderNo"), payment.get("orderNo"));
        // payType 1 is the Alipay request; the WeChat test below sends 3.
        assertEquals("1", payment.get("payType").getAsString());
        assertEquals(20.8, payment.get("amount").getAsDouble(), 0.001);
        // Half a second later the request is still unpaid and no success text has shown.
        pump(500);
        assertFalse(payment.get("paid").getAsBoolean());
        assertEquals(1, order.get("status").getAsInt());
        assertFalse(texts(page.getWindow().getDecorView()).contains("支付成功"));
    }

    @Test
    public void weChatWithoutItsAppInstalledIsRefusedAndTheOrderStaysUnpaid() {
        signIn();
        JsonObject order = placeOrder(1011, 1);
        SecondActivity page = pay(order);
        pumpUntil(() -> "11.50".equals(text(page, "tv_order_money")), "the amount to pay");
        // The second tab button switches to WeChat; a request with payType 3 is still recorded
        // before the missing app is reported.
        click(page, "layout_tabbar_rb_2");
        click(page, "btn_payment");
        toast("您尚未安装微信");
        assertEquals("3", state().payments.values().iterator().next().get("payType").getAsString());
        assertEquals(1, order.get("status").getAsInt());
    }

    @Test
    public void anOrderPaidMeanwhileIsNotOfferedAgain() {
        signIn();
        JsonObject order = placeOrder(1021, 3);
        SecondActivity first = pay(order);
        pumpUntil(() -> "11.00".equals(text(first, "tv_order_money")), "the amount to pay");
        click(first, "btn_payment");
        pumpUntil(() -> state().payments.size() == 1, "the payment request");
        paid(order);
        assertEquals(2, order.get("status").getAsInt());
        // A second pay page for the now paid order is answered with a dialog instead.
        pay(order);
        pumpUntil(() -> dialog().contains("订单已支付"), "the paid order's notice");
    }
}
