/*
 * Drives the group-buy flows through SecondActivity pages opened with second(type, extras),
 * reading the seeded backend state and the app's views by resource name. Each test opens a page,
 * waits with pumpUntil on a condition that names what it awaits, then taps and asserts on texts,
 * started intents or the orders the backend recorded. confirmGroupBuy builds the direct-buy extras
 * for the confirmation page with a group item attached. The tests that submit sign in and give an
 * address first, as the confirmation needs an address to submit.
 */
package com.belromex.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.activity.CollageDetailActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.data.Sku;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Group booking (SecondActivity type 28): the group buys on the index tab opening the
 * product at the group, a group buy confirmed at the group price into a group order, paid (by
 * test code), listed as grouping on the "mine" tab and opening its group; more than the group's
 * limit refused.
 */
public class GroupBookingTest extends TradeTest {

    /**
     * Opens the confirmation (type 3) as a direct buy of SKU 1031 in the given number, tagged with
     * group item 31 so it is priced as a group buy; product_detail_from 1 and the sku and
     * productNum extras are the same ones aDirectBuyPricesTheChosenSku uses for a plain direct
     * buy.
     */
    private SecondActivity confirmGroupBuy(int number) {
        Sku sku = new Sku();
        sku.id = 1031;
        Bundle extras = new Bundle();
        extras.putInt("product_detail_from", 1);
        extras.putSerializable("sku", sku);
        extras.putInt("productNum", number);
        extras.putString("collectiveItemId", "31");
        return second(3, extras);
    }

    @Test
    public void theIndexListsGroupBuysAndOpensTheProductAtItsGroup() {
        SecondActivity page = second(28, null);
        View root = page.getWindow().getDecorView();
        // The list loads asynchronously, so the goods name is awaited before the group-size label
        // is read.
        pumpUntil(() -> texts(root).contains("洗洁精"), "the group buys");
        assertTrue(texts(root).contains("3人团"));
        RecyclerView list = (RecyclerView) all(root, "recycler_view_book").get(0);
        // The first row must start the product page (type 10) for product 103 carrying group id
        // 31, the same extras theGroupBuysNumberGoesUpToTheGroupsLimit passes directly.
        tap(all(list, "item_view").get(0));
        Intent product = shadowOf(page).getNextStartedActivity();
        assertEquals(10, product.getIntExtra("type", 0));
        assertEquals("103", product.getStringExtra("productId"));
        assertEquals("31", product.getStringExtra("collectiveItemId"));
    }

    @Test
    public void leavingTheIndexBeforeItsGroupBuysArriveClosesItQuietly() {
        ActivityController<SecondActivity> screen;
        // The index is built, left to ask for its list, then finished and destroyed while this
        // thread holds the state's lock, so any answer from the backend can only arrive once the
        // activity is gone.
        synchronized (state()) { // the stand-in answers nothing until the user has left: a slow network
            screen = Robolectric.buildActivity(SecondActivity.class,
                    new Intent(context(), SecondActivity.class).putExtra("type", 28)).setup();
            pumpUntil(() -> screen.get().findViewById(id("recycler_view_book")) != null, "the index asking for its group buys");
            screen.get().finish();
            screen.pause().stop().destroy();
        }
        settle(); // the group buys arrive after the screen is gone
        // The test passes only if the late reply is handled without a crash and the screen is
        // still the destroyed one.
        assertTrue(screen.get().isDestroyed());
    }

    @Test
    public void theGroupBuysNumberGoesUpToTheGroupsLimit() {
        signIn();
        Bundle extras = new Bundle();
        extras.putString("productId", "103");
        extras.putString("collectiveItemId", "31");
        SecondActivity page = second(10, extras);
        pumpUntil(() -> view(page, "ll_pin_group_bottom").isShown(), "the group buy's bar");
        assertEquals("￥15.8", text(page, "tv_single_buy_price"));
        click(page, "fl_pin_group_bottom");
        View popup = popup();
        // The number starts at 1: the first + gives 2, the second goes over the limit of 2 per
        // person, so a toast refuses it and the number stays 2.
        tapText(popup, "+");
        assertEquals("2", ((TextView) popup.findViewById(id("tv_product_num"))).getText().toString());
        tapText(popup, "+");
        toast("超过限购数,每人限购2件");
        assertEquals("2", ((TextView) popup.findViewById(id("tv_product_num"))).getText().toString());
    }

    @Test
    public void aPaidGroupBuyIsListedUnderMineAsGroupingAndShowsItsGroup() {
        signIn();
        giveAddress();
        SecondActivity confirm = confirmGroupBuy(1);
        // 17.80 is the total the confirmation must show at the group price, and the submitted
        // order's payAmount repeats it.
        pumpUntil(() -> "¥17.80".equals(text(confirm, "tv_bottom_total_price")), "the group price");
        click(confirm, "tv_operate");
        pumpUntil(() -> orders().size() == 1, "the group order");
        JsonObject order = orders().get(0);
        // The group id travels from the extras into the order, which is what makes it a group
        // order.
        assertEquals("31", order.get("collectiveItemId").getAsString());
        assertEquals(17.8, order.get("payAmount").getAsDouble(), 0.001);
        pumpUntil(() -> popupShows() && "17.80".equals(((TextView) popup().findViewById(id("tv_order_money"))).getText().toString()),
                "the pay popup");
        pump(1000);
        tap(popup().findViewById(id("btn_payment")));
        // Tapping pay must reach the backend as exactly one payment request before paid(order)
        // settles it.
        pumpUntil(() -> state().payments.size() == 1, "the payment request");
        paid(order);

        // A fresh type 28 page, switched to its mine tab, must list the paid order in the grouping
        // state 拼团中.
        SecondActivity page = second(28, null);
        click(page, "ll_my_book");
        View root = page.getWindow().getDecorView();
        pumpUntil(() -> texts(root).contains("拼团中"), "my group orders");
        tap(all(root, "tv_book_detail").get(0));
        CollageDetailActivity group = follow(page, CollageDetailActivity.class);
        // The group detail is keyed by the order's number, passed as the orderNo extra.
        assertEquals(order.get("orderNo").getAsString(), group.getIntent().getStringExtra("orderNo"));
        pumpUntil(() -> texts(group.getWindow().getDecorView()).contains("3人团"), "the group");
        assertTrue(texts(group.getWindow().getDecorView()).contains("洗洁精"));
    }

    @Test
    public void moreThanTheGroupsLimitIsNotConfirmed() {
        signIn();
        giveAddress();
        SecondActivity confirm = confirmGroupBuy(3);
        pump(1000);
        // Three exceeds the limit of 2, so after a second the bottom bar is still hidden and
        // nothing has been submitted.
        assertTrue(!view(confirm, "rl_bottom").isShown());
        assertEquals(0, orders().size());
    }
}
