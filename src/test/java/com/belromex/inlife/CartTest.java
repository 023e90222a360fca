/*
 * Drives the cart tab through ShopTest helpers: each test seeds lines with putInCart, opens the
 * tab, taps rows or the bottom bar, then waits with pumpUntil for the screen or the returned line
 * objects to change. putInCart hands back the server's own line objects, so asserting on their
 * fields checks what the app sent. The total and the operate button are read together through
 * bottom().
 */
package com.belromex.inlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.inlife.activity.InLifeOrderActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import backend.State;

/**
 * The cart tab — lines and total, changing a count, unchecking a line, deleting in edit
 * mode, checking out, a refused count, the empty cart and the red packets to receive.
 */
public class CartTest extends ShopTest {

    /**
     * Returns the first row whose joined texts contain the name; otherwise it throws with the
     * texts of the whole list, so a missing line shows what was listed instead.
     */
    private View row(RecyclerView list, String name) {
        for (View row : rows(list)) {
            if (rowTexts(row).contains(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name + " in " + texts(list));
    }

    /**
     * Joins the total and the operate button's text into one string, so a single contains check
     * tests the price and the checked count together.
     */
    private String bottom() {
        return ((TextView) tab.findViewById(id("tv_total_price"))).getText() + " | "
                + ((TextView) tab.findViewById(id("tv_operate"))).getText();
    }

    @Test
    public void changingCountsAndChecksUpdatesTotalAndServer() {
        JsonObject chips = putInCart("1012", 2);
        JsonObject water = putInCart("1021", 3);
        RecyclerView list = openCart(2);
        // Two 1012 lines at 11.90 and three 1021 lines at 2.00 give 23.80 + 6.00 = 29.80; the unit
        // prices follow from the steps below.
        assertTrue(bottom(), bottom().contains("¥ 29.80") && bottom().contains("去结算(2)"));

        click(row(list, "原味薯片"), "tv_plus");
        // One more 1012 line: 29.80 + 11.90 = 41.70, and the server line now counts 3.
        pumpUntil(() -> bottom().contains("¥ 41.70"), "the total after adding one: " + bottom());
        assertEquals(3, chips.get("number").getAsInt());

        pump(1000);
        click(row(list, "矿泉水"), "tv_minus");
        // One 1021 line fewer: 41.70 − 2.00 = 39.70.
        pumpUntil(() -> bottom().contains("¥ 39.70"), "the total after taking one: " + bottom());
        assertEquals(2, water.get("number").getAsInt());

        click(row(list, "矿泉水"), "fl_cbx");
        pumpUntil(() -> water.get("isCheck").getAsInt() == 0, "the unchecked line on the server");
        // Unchecking drops the two remaining 1021 lines, 39.70 − 4.00 = 35.70, and leaves one line
        // to check out.
        assertTrue(bottom(), bottom().contains("¥ 35.70") && bottom().contains("去结算(1)"));
    }

    @Test
    public void aCountOverTheStockIsRefusedAndShown() {
        // The stock equals the count already in the cart, so the plus tap is refused and both the
        // server line and the row stay at 2.
        sku("1022").addProperty("stock", 2);
        JsonObject line = putInCart("1022", 2);
        RecyclerView list = openCart(1);
        click(row(list, "矿泉水"), "tv_plus");
        pumpUntil(() -> "库存不足".equals(toast()), "the refusal: " + toast());
        assertEquals(2, line.get("number").getAsInt());
        assertTrue(rowTexts(row(list, "矿泉水")).endsWith("| 2"));
    }

    @Test
    public void checkingOutOpensTheOrderWithTheCheckedLines() {
        JsonObject chips = putInCart("1011", 1);
        putInCart("1021", 1).addProperty("isCheck", 0);
        openCart(2);
        startedBy(main);
        click(tab, "tv_operate");
        List<Intent> opened = startedBy(main);
        // The last intent started after the tap is the order screen; only the 1011 line is
        // checked, so its id alone is the cartLineIds extra.
        Intent order = opened.get(opened.size() - 1);
        assertEquals(InLifeOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(State.str(chips, "id"), order.getStringExtra("cartLineIds"));
        assertEquals(501L, order.getLongExtra("shopId", 0));
        assertEquals(InLifeOrderActivity.Companion.getORDER_CONFIRM_FRAGMENT(), order.getIntExtra("type", -1));

        // The two taps on select-all are expected to leave nothing checked, so checkout answers
        // with a toast and no activity starts.
        click(tab, "cbx_all");
        click(tab, "cbx_all");
        click(tab, "tv_operate");
        assertEquals("请选择商品", toast());
        assertEquals(0, shadowOf(main).getNextStartedActivity() == null ? 0 : 1);
    }

    @Test
    public void deletingInEditModeEmptiesTheCart() {
        putInCart("1011", 1);
        openCart(1);
        // Edit mode turns the operate button into delete; after select-all and delete the server
        // cart is empty, the empty view shows and the bottom bar hides.
        click(tab, "tv_edit");
        assertEquals("删除", ((TextView) tab.findViewById(id("tv_operate"))).getText().toString());
        click(tab, "cbx_all");
        click(tab, "tv_operate");
        pumpUntil(() -> tab.findViewById(id("ll_empty")).isShown(), "the empty cart");
        assertEquals(0, cart().size());
        assertTrue(!tab.findViewById(id("rl_bottom")).isShown());
    }

    @Test
    public void redPacketsOfTheShopAreReceivedFromTheCart() {
        putInCart("1011", 1);
        openCart(1);
        // The shop's one packet shows in the unclaimed list; tapping its select icon moves it to
        // the received list, stores a redBags entry with batch code SHOP5 and hides the unclaimed
        // heading.
        click(tab, "rl_get_red_envelope");
        RecyclerView unclaimed = tab.findViewById(id("rv_unclaimed_redbag"));
        pumpUntil(() -> count(unclaimed) == 1, "the red packet to receive");
        assertTrue(texts(unclaimed), texts(unclaimed).contains("满20减5"));
        click(rows(unclaimed).get(0), "iv_select");
        RecyclerView received = tab.findViewById(id("rv_received_redbag"));
        pumpUntil(() -> count(received) == 1, "the received red packet");
        assertEquals(1, count(State.list(user(), "redBags"), "batchCode", "SHOP5"));
        assertTrue(!tab.findViewById(id("tv_unclaimed_redbag")).isShown());
    }
}
