/*
 * Follows a group buy from the home feed's left title through the group list, its rule screen and
 * the goods detail to the order confirm screen, checking the group price and the purchase the
 * backend records. A second test sets a sku's stock to 0 and expects the group button to be
 * refused with a toast; its finally block restores the stock even if an assertion fails.
 */
package com.belromex.inlife;

import static com.belromex.inlife.ShopTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.inlife.activity.GroupBuyActivity;
import com.belromex.inlife.activity.GrouprRuleActivity;
import com.belromex.inlife.activity.InLifeMainActivity;
import com.belromex.inlife.activity.InLifeOrderActivity;
import com.belromex.inlife.activity.InlifeGoodsDetailActivity;
import com.belromex.testing.AppTest;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.State;

/** The group buys of the shop, opening a group from the goods and checking it out. */
public class GroupBuyTest extends AppTest {

    @Test
    public void aGroupIsOpenedFromItsGoodsAndCheckedOutAtTheGroupPrice() {
        signIn();
        atShop();
        ShopTest.address("张三");
        locatedBefore();
        InLifeMainActivity main = open(InLifeMainActivity.class);
        RecyclerView feed = view(main, "rvInLifeIndex");
        pumpUntil(() -> texts(feed).contains("食品"), "the home feed");
        assertEquals("拼团", texts(inFeed(feed, "tvLeftTitle")));
        clickOn(inFeed(feed, "tvLeftTitle"));
        GroupBuyActivity groups = follow(main, GroupBuyActivity.class);
        assertEquals(0, groups.getIntent().getIntExtra("type", -1));
        View list = view(groups, "rv_shop");
        pumpUntil(() -> texts(list).contains("矿泉水"), "the group buys");
        assertEquals("矿泉水 | 2人成团 | 16.00 | ￥20.00 | 拼团购买", texts(list));
        click(groups, "iv_rule");
        GrouprRuleActivity rule = follow(groups, GrouprRuleActivity.class);
        assertTrue(texts(view(rule, "tv_rule")).startsWith("1. 发团：拼团活动期间，用户可发起拼团。"));
        // Tapping the row's button opens the goods detail, whose group button reads 我要开团 once the
        // detail has loaded.
        tap(inRow(withText(list, "矿泉水").get(0), "iv_btn"));
        InlifeGoodsDetailActivity detail = follow(groups, InlifeGoodsDetailActivity.class);
        pumpUntil(() -> texts(view(detail, "btngroup")).equals("我要开团"), "the group button");
        assertTrue(texts(detail.getWindow().getDecorView()).contains("2人团"));
        click(detail, "btngroup");
        InLifeOrderActivity order = follow(detail, InLifeOrderActivity.class);
        // The order screen is told it is a group order through isGroup 1 and the group's
        // combinationId "1".
        assertEquals(1, order.getIntent().getIntExtra("isGroup", 0));
        assertEquals("1", order.getIntent().getStringExtra("combinationId"));
        View confirm = order.getWindow().getDecorView();
        pumpUntil(() -> texts(confirm).contains("矿泉水 | 550ml×12 | ¥ 16.00 | X1"), "the group price");
        // The line costs 16.00 at the group price, so the 21.00 total carries 5.00 of delivery
        // fee.
        assertEquals("with the delivery fee", "¥21.00", texts(view(order, "tv_bottom_total_price")));
        Map<String, JsonObject> purchases = backend.state().part("purchases", HashMap::new);
        // The first stored purchase carries the same combinationId the order screen received.
        assertEquals("1", State.str(purchases.values().iterator().next(), "combinationId"));
    }

    @Test
    public void aGroupBuyOutOfStockIsRefused() {
        signIn();
        atShop();
        // With sku 1022 at stock 0, the group button must answer with a toast and start no screen.
        backend.state().sku("1022").addProperty("stock", 0);
        try {
            InlifeGoodsDetailActivity detail = open(InlifeGoodsDetailActivity.class,
                    new Intent(context(), InlifeGoodsDetailActivity.class).putExtra("item_id", "102"));
            pumpUntil(() -> texts(view(detail, "btngroup")).equals("我要开团"), "the group button");
            click(detail, "btngroup");
            pumpUntil(() -> ShadowToast.showedToast("已抢光"), "the refusal");
            assertNull(shadowOf(detail).getNextStartedActivity());
        } finally {
            backend.state().sku("1022").addProperty("stock", 10);
        }
    }
}
