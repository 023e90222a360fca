/*
 * Checks the my-orders pager and the order detail reached from it, with orders placed through
 * placeOrder and their status then edited directly in the backend state. The pager keeps
 * neighbouring tab pages laid out, so shown picks the page on screen and rows are read only from
 * it. Status values used here: 0 closed (已关闭), 1 unpaid (待付款), 2 awaiting shipment (待发货), 3
 * shipped (待收货) and 4 received. Cancelling and deleting go through a reason popup or a confirm
 * dialog and are checked by the toast and the backend order.
 */
package com.belromex.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.belromex.activity.ConfirmOrderActivity;
import com.belromex.activity.PackageLogisticsDetailActivity;
import com.belromex.activity.SecondActivity;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * My orders (SecondActivity type 6, five tabs) and the order detail: the orders with
 * their state, cancelling an unpaid one with a reason, the detail opened from a row, a shipped
 * one's parcel track and confirming its receipt (ConfirmOrderActivity), deleting a closed one; a cancel the stand-in
 * refuses shown to the user, and the empty list.
 */
public class OrdersTest extends TradeTest {

    /** The tab page the pager shows (the pager keeps its neighbours laid out beside it). */
    private static View shown(SecondActivity page) {
        ViewPager pager = (ViewPager) view(page, "pager");
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A page is on screen when its left edge equals the pager's scroll offset: with pages
            // 1080 wide, the page at left 1080 shows once scrollX is 1080.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no tab page shows");
    }

    /**
     * The index extra chooses the opening tab: the tests use 0 for all orders, 1 for unpaid and 3
     * for shipped.
     */
    private SecondActivity orders(int tab) {
        Bundle extras = new Bundle();
        extras.putInt("index", tab);
        return second(6, extras);
    }

    @Test
    public void theListShowsTheOrdersAndCancelsAnUnpaidOneWithAReason() {
        signIn();
        JsonObject unpaid = placeOrder(1031, 2);
        JsonObject shipped = placeOrder(1021, 1);
        // Changed after placing, so the list holds one unpaid and one shipped order.
        shipped.addProperty("status", 3);
        SecondActivity page = orders(0);
        pumpUntil(() -> all(shown(page), "tv_order_state").size() == 2, "the two orders");
        View root = shown(page);
        assertTrue(texts(root).contains("待付款"));
        assertTrue(texts(root).contains("待收货"));
        assertEquals(null, firstWithText(root, "您还没有订单记录"));
        // The tab bar must end above the pager, not overlap it.
        assertTrue(view(page, "tl_2").getBottom() <= view(page, "pager").getTop());
        assertEquals(28, stock(1031));

        tap(all(root, "tv_cancel_order").get(0));
        pumpUntil(() -> popupShows() && texts(popup()).contains("信息填写错误"), "the cancel reasons");
        ListView reasons = popup().findViewById(id("list_l"));
        // Row 1 of the reason list is 信息填写错误, the reason the backend then stores; the cancel
        // returns the two units, so stock goes from 28 back to 30.
        reasons.performItemClick(reasons.getChildAt(1), 1, 1);
        toast("取消订单成功");
        assertEquals(0, unpaid.get("status").getAsInt());
        assertEquals("信息填写错误", unpaid.get("cancelReason").getAsString());
        assertEquals(30, stock(1031));
        pumpUntil(() -> texts(root).contains("已关闭"), "the list reloaded");
    }

    @Test
    public void aRowOpensTheOrderDetail() {
        signIn();
        JsonObject order = placeOrder(1011, 2);
        SecondActivity page = orders(1);
        pumpUntil(() -> all(shown(page), "myListViewProduct").size() == 1, "the unpaid order");
        View root = page.getWindow().getDecorView();
        ListView goods = (ListView) all(shown(page), "myListViewProduct").get(0);
        goods.performItemClick(goods.getChildAt(0), 0, 0);
        // The row click puts the order id on this page's intent and the detail loads into the same
        // page, so its serial number is awaited in the page's root.
        assertEquals(order.get("orderId").getAsString(), page.getIntent().getStringExtra("orderId"));
        pumpUntil(() -> texts(root).contains(order.get("orderNo").getAsString()), "the detail's serial number");
        assertTrue(texts(root).contains("张三"));
        // 18.00 is 2 × 6.50 plus the 5.00 fee.
        assertTrue(texts(root).contains("18.00"));
        assertTrue(texts(root).contains("示例便利店"));
        assertTrue(view(page, "tv_is_phone").isShown());
    }

    @Test
    public void aShippedOrdersParcelIsTrackedAndItsReceiptConfirmed() {
        signIn();
        JsonObject order = placeOrder(1021, 2);
        order.addProperty("status", 3);
        SecondActivity page = orders(3);
        pumpUntil(() -> all(shown(page), "tv_confirm_receipt").size() == 1, "the shipped order");
        tap(all(shown(page), "tv_see_logistics").get(0));
        PackageLogisticsDetailActivity track = follow(page, PackageLogisticsDetailActivity.class);
        pumpUntil(() -> texts(track.getWindow().getDecorView()).contains("包裹已从示例便利店发出"), "the parcel's track");
        pump(1000);
        tap(all(shown(page), "tv_confirm_receipt").get(0));
        ConfirmOrderActivity receipt = follow(page, ConfirmOrderActivity.class);
        pumpUntil(() -> texts(receipt.getWindow().getDecorView()).contains("矿泉水"), "the goods to receive");
        click(receipt, "tv_operate");
        // Receipt is confirmed through a dialog; accepting moves the order to status 4 and closes
        // the receipt page.
        tap(ShadowDialog.getLatestDialog().findViewById(id("tv_dialog_ok")));
        toast("已确认收货");
        assertEquals(4, order.get("status").getAsInt());
        assertTrue(receipt.isFinishing());
    }

    @Test
    public void aClosedOrderIsDeleted() {
        signIn();
        JsonObject order = placeOrder(1021, 2);
        order.addProperty("status", 0);
        SecondActivity page = orders(0);
        pumpUntil(() -> all(shown(page), "tv_delete_order").size() == 1, "the closed order");
        tap(all(shown(page), "tv_delete_order").get(0));
        tap(ShadowDialog.getLatestDialog().findViewById(id("tv_dialog_ok")));
        toast("订单删除成功");
        assertTrue(order.get("deleted").getAsBoolean());
    }

    @Test
    public void aCancelTheShopRefusesIsShownAndTheListReloaded() {
        signIn();
        JsonObject order = placeOrder(1031, 1);
        SecondActivity page = orders(0);
        pumpUntil(() -> all(shown(page), "tv_cancel_order").size() == 1, "the unpaid order");
        View root = shown(page);
        // The order becomes paid after the list loaded it as unpaid, so the cancel reaches the
        // backend for an order it no longer cancels: the refusal toast shows, status stays 2 and
        // the reloaded list reads 待发货.
        order.addProperty("status", 2);
        tap(all(root, "tv_cancel_order").get(0));
        pumpUntil(() -> popupShows() && texts(popup()).contains("不想买了"), "the cancel reasons");
        ListView reasons = popup().findViewById(id("list_l"));
        reasons.performItemClick(reasons.getChildAt(0), 0, 0);
        toast("订单状态已改变,不能取消");
        assertEquals(2, order.get("status").getAsInt());
        pumpUntil(() -> texts(root).contains("待发货"), "the list reloaded");
    }

    @Test
    public void theUnpaidTabShowsAnOrderPlacedAfterTheListOpened() {
        signIn();
        SecondActivity page = orders(0);
        pumpUntil(() -> texts(page.getWindow().getDecorView()).contains("您还没有待付款订单"), "the unpaid tab loaded empty");
        // The unpaid page was laid out beside tab 0 and loaded empty; the order placed afterwards
        // must still appear once tab 1 is made current.
        placeOrder(1031, 1);
        ((ViewPager) view(page, "pager")).setCurrentItem(1, false);
        pumpUntil(() -> all(shown(page), "tv_cancel_order").size() == 1, "the new unpaid order");
        SlidingTabLayout tabs = view(page, "tl_2");
        // Dividing the title's pixel size by scaledDensity gives sp: the current tab's title is
        // 18sp and the others 15sp.
        assertEquals(18f, tabs.getTitleView(1).getTextSize() / tabs.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        assertEquals(15f, tabs.getTitleView(0).getTextSize() / tabs.getResources().getDisplayMetrics().scaledDensity, 0.01f);
    }

    @Test
    public void withoutOrdersTheEmptyPromptShows() {
        signIn();
        SecondActivity page = orders(0);
        pumpUntil(() -> texts(page.getWindow().getDecorView()).contains("您还没有订单记录"), "the empty prompt");
    }
}
