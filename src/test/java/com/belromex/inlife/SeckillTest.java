/*
 * Opens the seckill screen at the seeded shop and checks the running session, its goods, and what
 * a tap on a goods adds to the cart. To make the goods sold out or the session over, tests change
 * the backend's first seckill session and its first item in place. A finally block puts the seeded
 * values back even when an assertion fails.
 */
package com.belromex.inlife;

import static com.belromex.inlife.ShopTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;

import com.belromex.inlife.activity.SeckillActivity;
import com.belromex.testing.AppTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The seckill sessions of the day and their goods, bought into the cart. */
public class SeckillTest extends AppTest {

    @Test
    public void aRunningSessionsGoodsGoToTheCart() {
        signIn();
        atShop();
        SeckillActivity seckill = open(SeckillActivity.class);
        View goods = view(seckill, "rv_shop");
        pumpUntil(() -> texts(goods).contains("原味薯片"), "the session's goods");
        assertTrue(texts(seckill.getWindow().getDecorView()).contains("00:00 | 抢购中 | 本场还剩："));
        // The row shows the seckill price 4.90 beside 6.50 and a limit of 2.
        assertTrue(texts(goods).startsWith("原味薯片 | 4.90 | ￥6.50 | 限购2件"));
        tap(withText(goods, "限购2件").get(0));
        pumpUntil(() -> ShadowToast.showedToast("添加购物车成功"), "the goods added");
        assertEquals(1, inCart(backend.state(), "1011"));
    }

    @Test
    public void soldOutGoodsAreNotAdded() {
        signIn();
        atShop();
        // Setting sold to 10 makes the item show as sold out; removing the field afterwards
        // restores the seed.
        seckillItem().addProperty("sold", 10);
        try {
            SeckillActivity seckill = open(SeckillActivity.class);
            View goods = view(seckill, "rv_shop");
            pumpUntil(() -> texts(goods).contains("已抢光"), "the sold-out goods");
            tap(withText(goods, "已抢光").get(0));
            // No toast marks the refusal, so a fixed wait lets any add complete before the cart is
            // checked.
            pump(1500);
            assertEquals(0, inCart(backend.state(), "1011"));
        } finally {
            seckillItem().remove("sold");
        }
    }

    @Test
    public void withNoSessionLeftTheScreenCloses() {
        atShop();
        JsonObject session = backend.state().array("seckills").get(0).getAsJsonObject();
        // An endHour of 0 leaves no session running, so the screen toasts and finishes; 24 is the
        // seed's value that is put back.
        session.addProperty("endHour", 0);
        try {
            SeckillActivity seckill = open(SeckillActivity.class);
            pumpUntil(seckill::isFinishing, "the screen to close");
            assertTrue(ShadowToast.showedToast("暂无秒杀活动..."));
        } finally {
            session.addProperty("endHour", 24);
        }
    }

    private static JsonObject seckillItem() {
        return backend.state().array("seckills").get(0).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
    }
}
