/*
 * Tests the order list tabs against backend orders. It covers the all tab with buying again, the
 * unpaid tab, an empty tab, and the refusal to buy sold-out goods again. It also checks that the
 * countdown in a reused row follows only its own unpaid order. Pages are reached through the order
 * fragment's per-tab page list, and receivedOrder builds a paid, dispatched order set to status 4.
 */
package com.belromex.inlife.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.belromex.inlife.activity.InLifeOrderActivity;
import com.belromex.inlife.fragment.InLifeMyOrderFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import backend.OrderRoutes;
import backend.State;

/** The order list by tab, buying again from it. */
public class OrderListTest extends OrderTest {

    @Test
    public void allOrdersAreListedWithTheirAmountsAndBuyAgainRefillsTheCart() {
        place(SMALL, 2);
        receivedOrder(BIG, 1);

        InLifeOrderActivity a = openOrders(0);
        RecyclerView rows = page(a, 0).findViewById(id("recycler"));
        // Newest first, so the received 150g order, placed after the unpaid one, starts the list.
        pumpUntil(() -> texts(rows).startsWith("示例便利店 | 已完成"), "the orders, newest first");
        assertTrue(texts(rows), texts(rows).startsWith("示例便利店 | 已完成 | 原味薯片 | 150g | ¥ 11.90 | X1 | ¥16.90"));
        assertTrue(rows.getAdapter().getItemCount() >= 2);

        // Tapping the first buy-again button, on the received order, puts its 150g SKU back in the
        // cart.
        tap(rows, "再来一单");
        pumpUntil(() -> State.list(user(), "cart").size() > 0, "the goods back in the cart");
        assertEquals(BIG, State.list(user(), "cart").get(0).getAsJsonObject().get("skuId").getAsString());
        assertEquals("添加购物车成功", toast());
        // The screen the button starts carries state 2 in its extras.
        assertEquals(2, startedBy(a).get(0).getIntExtra("state", 0));
    }

    @Test
    public void theUnpaidTabListsOnlyUnpaidOrdersAndAnEmptyTabSaysSo() {
        place(SMALL, 1);
        receivedOrder(BIG, 1);
        InLifeOrderActivity a = openOrders(1);
        RecyclerView rows = page(a, 1).findViewById(id("recycler"));
        pumpUntil(() -> rows.getAdapter().getItemCount() > 0, "the unpaid orders");
        String list = texts(rows);
        assertTrue(list, list.contains("待付款") && list.contains("去付款") && !list.contains("已完成"));

        // Tab 3 is opened on a new screen; neither order belongs there, so it shows its empty
        // view.
        InLifeOrderActivity shipping = openOrders(3);
        XRefreshView empty = page(shipping, 3).findViewById(id("pull_view_main"));
        pumpUntil(empty::isEmptyViewShowing, "the empty list");
        assertTrue(texts(empty), texts(empty).contains("暂无订单"));
    }

    @Test
    public void buyingAgainGoodsSoldOutIsRefused() {
        receivedOrder(BIG, 2);
        // Stock 0 is set on the SKU after the order was received, so buying it again must fail.
        backend.state().sku(BIG).addProperty("stock", 0);
        InLifeOrderActivity a = openOrders(0);
        RecyclerView rows = page(a, 0).findViewById(id("recycler"));
        pumpUntil(() -> texts(rows).contains("再来一单"), "the order");
        int before = State.list(user(), "cart").size();
        tap(rows, "再来一单");
        pumpUntil(() -> "商品已售罄或下架".equals(toast()), "the refusal");
        // The cart size is compared with its size just before the tap, so the refusal must add
        // nothing.
        assertEquals(before, State.list(user(), "cart").size());
    }

    @Test
    public void aRowReusedForAnotherUnpaidOrderCountsDownOnlyThatOrder() {
        String older = place(SMALL, 1);
        // Backdated by 10 min 30 s, this order's countdown must read 04:xx below, while the
        // just-placed newer one reads 14:xx; both fit a 15-minute window, since 15:00 − 10:30 =
        // 04:30.
        order(older).addProperty("createdAt", System.currentTimeMillis() - 10 * 60_000 - 30_000);
        String newer = place(BIG, 1);
        InLifeOrderActivity a = openOrders(1);
        RecyclerView rows = page(a, 1).findViewById(id("recycler"));
        pumpUntil(() -> rows.getAdapter().getItemCount() == 2, "both unpaid orders");
        // Row 0 shows the newer order because the list is newest first, so this is the row reused
        // once the newer order is paid.
        pumpUntil(() -> payTime(row(rows, 0)).startsWith("14:"), "the newer order's countdown");

        backend.state().markPaid(order(newer).get("paymentSn").getAsString());
        // Switching to another tab and back reloads the unpaid tab, which now holds only the older
        // order in row 0.
        tap(a.getWindow().getDecorView(), "全部");
        tap(a.getWindow().getDecorView(), "待付款");
        pumpUntil(() -> rows.getAdapter().getItemCount() == 1, "the order left unpaid");
        // A watcher on row 0's countdown collects every text set during the next 1500 of pumping,
        // and each must start with 04:, so no tick of the newer order's countdown may still write
        // into the reused row.
        List<String> shown = new ArrayList<>();
        ((TextView) row(rows, 0).findViewById(id("tv_pay_time"))).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        pump(1500);
        assertTrue(shown.toString(), !shown.isEmpty() && shown.stream().allMatch(t -> t.startsWith("04:")));
    }

    private static String payTime(View row) {
        return ((TextView) row.findViewById(id("tv_pay_time"))).getText().toString();
    }

    private static String receivedOrder(String sku, int n) {
        String orderNo = placePaid(sku, n);
        OrderRoutes.dispatch(backend.state(), orderNo, "王师傅");
        order(orderNo).addProperty("status", 4);
        return orderNo;
    }

    /**
     * Each tab has its own page fragment in the order fragment's list, indexed by the tab number
     * passed to openOrders.
     */
    private static View page(InLifeOrderActivity a, int tab) {
        InLifeMyOrderFragment orders = (InLifeMyOrderFragment) shown(a);
        return orders.getMListViews().get(tab).requireView();
    }
}
