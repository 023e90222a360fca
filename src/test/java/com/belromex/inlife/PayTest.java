/*
 * Places a home delivery order of three of SKU 1021 (11.00 in total) through ShopTest.placeOrder,
 * then works the pay sheet that placing opens. The payment record is looked up by the order's
 * paymentSn, and its payType shows which method was chosen. Leaving for a payment app is driven by
 * pausing and resuming the confirmation screen's controller. Afterwards the screen either stays on
 * the confirmation or switches to the order detail fragment, depending on whether the backend
 * marked the payment paid.
 */
package com.belromex.inlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belromex.inlife.activity.InLifeOrderActivity;
import com.belromex.inlife.activity.InLifePaySucActivity;
import com.belromex.inlife.fragment.InlifeOrderDetailFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.kymjs.kjframe.ui.SupportFragment;

import backend.State;

/**
 * The pay sheet of a placed order — Alipay and WeChat Pay (their stand-ins leave it
 * unpaid), the check on return from the payment app, a payment the service confirmed (set by
 * State.markPaid) and the pay-success screen.
 */
public class PayTest extends ShopTest {

    private InLifeOrderActivity placed() {
        address("张三");
        return placeOrder(putInCart("1021", 3));
    }

    /**
     * The backend's payment for the single placed order, keyed by its paymentSn; order() first
     * asserts that an order exists.
     */
    private static JsonObject payment() {
        return backend.state().payments.get(State.str(order(), "paymentSn"));
    }

    /**
     * True once the confirmation activity holds an order detail fragment, which is how a paid or
     * abandoned order is shown.
     */
    private static boolean showsOrderDetail(InLifeOrderActivity order) {
        for (SupportFragment f : order.getFrags()) {
            if (f instanceof InlifeOrderDetailFragment) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void alipayLeftUnpaidKeepsTheOrderUnpaidOnReturn() {
        InLifeOrderActivity order = placed();
        // Paying without choosing a tab records payType 1; choosing the bottom_tabbar_rb_2 tab
        // records payType 3.
        click(window("btn_payment"), "btn_payment");
        pumpUntil(() -> window("btn_payment") == null, "the sheet to close for the payment app");
        assertEquals("1", State.str(payment(), "payType"));

        // Pausing and then resuming drives the return from the payment app; the check made on
        // resume finds the payment unpaid, so the order stays at status 1.
        orderScreen.pause().resume();
        pump(500);
        assertFalse(payment().get("paid").getAsBoolean());
        assertEquals(1, order().get("status").getAsInt());
        assertFalse("still on the confirmation", showsOrderDetail(order));
    }

    @Test
    public void aPaymentTheServiceConfirmedOpensTheOrderOnReturn() {
        InLifeOrderActivity order = placed();
        click(window("btn_payment"), "btn_payment");
        pumpUntil(() -> window("btn_payment") == null, "the sheet to close for the payment app");
        // markPaid returns true for a known paymentSn; the check on resume then opens the order
        // detail, and the order status goes from 1 to 2.
        assertTrue(backend.state().markPaid(State.str(payment(), "paymentSn")));

        orderScreen.pause().resume();
        pumpUntil(() -> showsOrderDetail(order), "the paid order's detail");
        assertEquals(State.str(order(), "orderNo"), order.getIntent().getStringExtra("order_no"));
        assertEquals(2, order().get("status").getAsInt());
    }

    @Test
    public void weChatPayWithoutTheAppTellsTheUser() {
        placed();
        View sheet = window("btn_payment");
        click(sheet, "bottom_tabbar_rb_2");
        click(sheet, "btn_payment");
        pumpUntil(() -> "您尚未安装微信".equals(toast()), "the missing WeChat: " + toast());
        assertEquals("3", State.str(payment(), "payType"));
        assertFalse(payment().get("paid").getAsBoolean());
    }

    @Test
    public void abandoningThePaymentShowsTheUnpaidOrder() {
        InLifeOrderActivity order = placed();
        // The sheet's back arrow asks whether to give up paying; tvCancel in that dialog shows the
        // detail of the order, still unpaid at status 1.
        click(window("btn_payment"), "titlebar_img_back");
        pumpUntil(() -> dialog() != null && dialog().isShowing(), "the abandon question");
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("放弃支付?"));
        click(dialog().getWindow().getDecorView(), "tvCancel");
        pumpUntil(() -> showsOrderDetail(order), "the unpaid order's detail");
        assertEquals(1, order().get("status").getAsInt());
    }

    @Test
    public void thePaySuccessScreenShowsTheAmountOncePaid() {
        placed();
        String orderNo = State.str(order(), "orderNo");
        Intent success = new Intent(context(), InLifePaySucActivity.class).putExtra("order_no", orderNo);
        // A success screen opened before payment must not show the amount; one opened after
        // markPaid shows 11.00, the three-unit total.
        InLifePaySucActivity unpaid = open(InLifePaySucActivity.class, success);
        pump(500);
        assertFalse(texts(unpaid).contains("￥11.00"));

        backend.state().markPaid(State.str(payment(), "paymentSn"));
        InLifePaySucActivity paid = open(InLifePaySucActivity.class, success);
        pumpUntil(() -> "￥11.00".equals(((TextView) view(paid, "tv_money")).getText().toString()), "the paid amount");
        assertTrue(view(paid, "rl_top").isShown());
    }
}
