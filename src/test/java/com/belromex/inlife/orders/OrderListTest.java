package com.belromex.inlife.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.inlife.activity.InLifeOrderActivity;
import com.belromex.inlife.fragment.InLifeMyOrderFragment;

import org.junit.Test;

import backend.PartD;
import backend.State;

/** Job D1: the order list by tab, buying again from it. */
public class OrderListTest extends OrderTest {

    @Test
    public void tabsListTheOrdersInTheirStateAndBuyAgainRefillsTheCart() {
        String unpaid = place(SMALL, 2);
        String done = placePaid(BIG, 1);
        PartD.dispatch(backend.state(), done, "王师傅");
        order(done).addProperty("status", 4);

        InLifeOrderActivity a = openOrders(0);
        pump(3000); RecyclerView rv = view(a, "recycler"); for (android.view.View p = rv; p != null && p.getParent() instanceof android.view.View; p = (android.view.View) p.getParent()) System.out.println("UP " + p.getClass().getSimpleName() + " " + p.getWidth() + "x" + p.getHeight()); System.out.println("TITLE " + view(a, "my_title").getHeight() + " IND " + view(a, "magicIndicator").getHeight()); System.out.println("SCREEN " + screen(a) + " TOAST " + toast() + " count=" + rv.getAdapter().getItemCount() + " children=" + rv.getChildCount() + " h=" + rv.getHeight()+ " shown=" + rv.isShown());
        pumpUntil(() -> screen(a).contains("已完成"), "the orders");
        String all = screen(a);
        assertTrue(all, all.contains("待付款") && all.contains("¥13.00") && all.contains("¥16.90"));

        tap(a.getWindow().getDecorView(), "再次购买");
        pumpUntil(() -> State.list(user(), "cart").size() > 0, "the goods back in the cart");
        assertEquals(BIG, State.list(user(), "cart").get(0).getAsJsonObject().get("skuId").getAsString());
        Intent cart = startedBy(a).get(0);
        assertEquals(2, cart.getIntExtra("state", 0));
    }
}
