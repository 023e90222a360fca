/*
 * Tests an order's detail screen against orders placed through the app's managers. It covers
 * prices and discounts, cancelling an unpaid order through the reason popup, and confirming
 * receipt. It also covers the refusal when the backend order has already moved on. The text helper
 * reads the last shown view with an id, and stock reads a SKU's backend stock.
 */
package com.belromex.inlife.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belromex.inlife.activity.InLifeOrderActivity;

import org.junit.Test;

import java.util.List;
import org.robolectric.shadows.ShadowDialog;

import backend.OrderRoutes;

/** An order's detail (amounts, address, state), cancelling it unpaid, confirming receipt. */
public class OrderDetailTest extends OrderTest {

    @Test
    public void detailShowsTheAmountsTheReductionAndRedPacketTookOffAndTheAddress() {
        // The red packet is granted from the backend's second batch before the order is placed.
        backend.state().grantRedBag(user(), backend.state().array("redBagBatches").get(1).getAsJsonObject());
        String orderNo = place(BIG, 3);
        InLifeOrderActivity a = openOrder(orderNo);
        // Three 150g bags at 11.90 make the 35.70 goods price; the payable 30.70 shown must equal
        // the backend's payAmount.
        assertEquals("¥ 35.70", text(a, "tv_price"));
        assertEquals("¥ 5.00", text(a, "tv_jifen"));
        assertEquals("-¥ 5.00", text(a, "tv_reduce_amount"));
        assertEquals("- ¥ 5.00", text(a, "tv_luckmoney"));
        assertEquals("¥ 30.70", text(a, "tv_pay_money"));
        assertEquals(30.70, order(orderNo).get("payAmount").getAsDouble(), 0.001);
        assertEquals("待付款", text(a, "tv_status"));
        assertTrue(text(a, "tv_address").contains("示例小区"));
        assertEquals("立即付款", text(a, "btn_check"));
        assertEquals("取消订单", text(a, "btn_receive"));
    }

    @Test
    public void cancellingAnUnpaidOrderTakesAReasonAndGivesTheStockBack() {
        // Stock is read before placing, so the cancel must bring it back to exactly this number.
        int stock = stock(SMALL);
        String orderNo = place(SMALL, 2);
        InLifeOrderActivity a = openOrder(orderNo);
        click(a, "btn_receive");
        pumpUntil(() -> topWindow().findViewById(id("list_l")) != null, "the reasons");
        ListView list = topWindow().findViewById(id("list_l"));
        assertEquals(3, list.getAdapter().getCount());
        View reason = withText(list, "地址填写错误").get(0);
        // The matched view is text inside an item, so the loop climbs to the item view that is the
        // list's direct child, which performItemClick and getPositionForView need.
        while (reason.getParent() != list) {
            reason = (View) reason.getParent();
        }
        assertTrue("the reason can be seen", reason.getGlobalVisibleRect(new android.graphics.Rect()));
        list.performItemClick(reason, list.getPositionForView(reason), 1);
        pumpUntil(() -> "已关闭".equals(text(a, "tv_status")), "the cancelled order");

        assertEquals("原因:地址填写错误", text(a, "tv_cancelReason"));
        // The backend keeps the cancelled order as status 0.
        assertEquals(0, order(orderNo).get("status").getAsInt());
        assertEquals(stock, stock(SMALL));
    }

    @Test
    public void receiptIsConfirmedOnceTheOrderIsOnItsWay() {
        String orderNo = placePaid(SMALL, 1);
        OrderRoutes.dispatch(backend.state(), orderNo, "王师傅");
        InLifeOrderActivity a = openOrder(orderNo);
        assertEquals("待收货", text(a, "tv_status"));
        click(a, "btn_check");
        // Confirming goes through a dialog, and its ok button sends the request.
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(id("tv_dialog_ok")));
        pumpUntil(() -> "已完成".equals(text(a, "tv_status")), "the received order");
        // Receipt takes the order to status 4, and the main button then offers buying again.
        assertEquals(4, order(orderNo).get("status").getAsInt());
        assertEquals("再次购买", text(a, "btn_check"));
    }

    @Test
    public void aReceiptAlreadyConfirmedElsewhereIsRefusedAndTheOrderReloaded() {
        String orderNo = placePaid(SMALL, 1);
        OrderRoutes.dispatch(backend.state(), orderNo, "王师傅");
        InLifeOrderActivity a = openOrder(orderNo);
        // The backend order is completed after the detail loaded, so the screen still offers
        // confirming receipt.
        order(orderNo).addProperty("status", 4);
        click(a, "btn_check");
        tap(ShadowDialog.getLatestDialog().findViewById(id("tv_dialog_ok")));
        pumpUntil(() -> "已完成".equals(text(a, "tv_status")), "the order as it is");
        // The server's refusal arrives as a toast, while the detail reloads to the completed
        // state.
        assertEquals("订单当前状态不能确认收货", toast());
    }

    /** The text of the last view with the id (an order's amount rows come after its goods rows). */
    static String text(android.app.Activity a, String id) {
        int wanted = id(id);
        // Only shown views count, so hidden layouts reusing the id are skipped; an empty match
        // fails the test with the id named.
        List<View> found = shown(a.getWindow().getDecorView(), v -> v.getId() == wanted);
        assertTrue("no view " + id, !found.isEmpty());
        return ((TextView) found.get(found.size() - 1)).getText().toString();
    }

    static int stock(String sku) {
        return backend.state().sku(sku).get("stock").getAsInt();
    }
}
