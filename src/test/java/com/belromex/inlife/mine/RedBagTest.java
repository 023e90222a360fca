package com.belromex.inlife.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.inlife.activity.CollectCouponsActivity;
import com.belromex.inlife.activity.InLifeRedBagActivity;
import com.belromex.inlife.activity.RedGoodsListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.State;

/**
 * Job E2: red packets: claiming a batch on the coupon centre, the red packet screen's usable and
 * unusable counts and lists, and the goods a batch can be spent on.
 */
public class RedBagTest extends MineTestSupport {

    @Test
    public void aClaimedBatchIsCountedAndListedAsUsable() {
        signIn();
        chooseStore();
        CollectCouponsActivity coupons = open(CollectCouponsActivity.class);
        RecyclerView batches = view(coupons, "rv_list");
        pumpUntil(() -> batches.getAdapter() != null && batches.getAdapter().getItemCount() == 1, "the batches");
        assertTrue(texts(row(batches, 0)).contains("领取"));
        tap(row(batches, 0).findViewById(id("iv_select")));
        pumpUntil(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()), "the claim");
        assertEquals("SHOP5", State.str(State.list(user(), "redBags").get(0).getAsJsonObject(), "batchCode"));

        InLifeRedBagActivity redBags = open(InLifeRedBagActivity.class);
        pumpUntil(() -> text(redBags, "tv_multiple").equals("未使用(1)"), "the counts");
        assertEquals("不可用(0)", text(redBags, "tv_sale_count"));
        RecyclerView usable = view(redBags, "recycler");
        pumpUntil(() -> usable.getAdapter().getItemCount() == 1, "the usable red packets");
        assertTrue(texts(row(usable, 0)).contains("5"));
    }

    @Test
    public void anExpiredRedPacketCountsAsUnusable() {
        signIn();
        JsonObject expired = backend.state().grantRedBag(user(),
                State.find(backend.state().array("redBagBatches"), "batchCode", "SHOP5"));
        expired.addProperty("efficientEndDate", System.currentTimeMillis() - 1000);
        InLifeRedBagActivity redBags = open(InLifeRedBagActivity.class);
        pumpUntil(() -> text(redBags, "tv_sale_count").equals("不可用(1)"), "the counts");
        assertEquals("未使用(0)", text(redBags, "tv_multiple"));
    }

    @Test
    public void aBatchListsTheGoodsOfTheStoreItCanBeSpentOnAndItsTerms() {
        signIn();
        chooseStore();
        RedGoodsListActivity goods = open(RedGoodsListActivity.class,
                new Intent(context(), RedGoodsListActivity.class).putExtra("batchCode", "SHOP5").putExtra("keyword", "薯片"));
        RecyclerView list = view(goods, "rv_list");
        pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, "the goods");
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 0)).contains("原味薯片"));
        assertEquals("以下商品可使用满20.0减5.0的红包", text(goods, "tv_des"));
    }
}
