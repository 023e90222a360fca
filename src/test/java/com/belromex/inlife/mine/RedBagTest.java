/*
 * Exercises red packets against shared backend state: claiming batches on the coupon centre, the
 * usable and unusable counts and lists on the red packet screen, and the goods a batch can be
 * spent on. Each test fetches the seeded batch with batchCode SHOP5 through State.find and changes
 * it, copies it or grants it. Finally blocks undo changes to the batches array so other tests see
 * the seeded batch. Assertions read both the screens' text views and the signed-in user's redBags
 * list in backend state.
 */
package com.belromex.inlife.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.inlife.activity.CollectCouponsActivity;
import com.belromex.inlife.activity.InLifeMainActivity;
import com.belromex.inlife.activity.InLifeRedBagActivity;
import com.belromex.inlife.activity.RedGoodsListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.State;

/**
 * Red packets: claiming a batch on the coupon centre, the red packet screen's usable and
 * unusable counts and lists, and the goods a batch can be spent on.
 */
public class RedBagTest extends MineTestSupport {

    @Test
    public void aClaimedGoodsOnlyBatchIsCountedListedWithItsTermsAndLeadsToItsGoods() {
        signIn();
        chooseStore();
        JsonObject batch = State.find(backend.state().array("redBagBatches"), "batchCode", "SHOP5");
        // A usingRange of 2 with usingRangeIds "101" limits the batch to chosen goods, which both
        // screens show as "指定商品可用".
        batch.addProperty("usingRange", 2);
        batch.addProperty("usingRangeIds", "101");
        try {
            CollectCouponsActivity coupons = open(CollectCouponsActivity.class);
            RecyclerView batches = view(coupons, "rv_list");
            // The adapter is checked for null first because it is set only after the batches
            // arrive.
            pumpUntil(() -> batches.getAdapter() != null && batches.getAdapter().getItemCount() == 1, "the batches");
            View offer = row(batches, 0);
            assertEquals("领取后7天内有效", text(offer, "tv_time"));
            assertEquals("指定商品可用", text(offer, "tv_useScope"));
            tap(offer.findViewById(id("iv_select")));
            pumpUntil(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()), "the claim");
            // The claim is checked in backend state: the user's first red packet carries the SHOP5
            // batchCode.
            assertEquals("SHOP5", State.str(State.list(user(), "redBags").get(0).getAsJsonObject(), "batchCode"));

            InLifeRedBagActivity redBags = open(InLifeRedBagActivity.class);
            // Each tab label combines its name with a count: one usable packet and no unusable
            // ones.
            pumpUntil(() -> text(redBags, "tv_multiple").equals("未使用(1)"), "the counts");
            assertEquals("不可用(0)", text(redBags, "tv_sale_count"));
            RecyclerView usable = view(redBags, "recycler");
            pumpUntil(() -> usable.getAdapter().getItemCount() == 1, "the usable red packets");
            View packet = row(usable, 0);
            assertEquals("5", text(packet, "tv_price"));
            assertEquals("指定商品可用", text(packet, "tv_useScope"));
            // startedBy is called once before the tap, so the list read after the tap holds the
            // intent the tap started.
            startedBy(redBags);
            tap(packet.findViewById(id("tv_once_use")));
            Intent use = startedBy(redBags).get(0);
            assertEquals(RedGoodsListActivity.class.getName(), use.getComponent().getClassName());
            // The intent carries batchCode so the goods screen lists what this batch can be spent
            // on.
            assertEquals("SHOP5", use.getStringExtra("batchCode"));
        } finally {
            // Both properties are removed outright, which returns the batch to having neither
            // property set.
            batch.remove("usingRange");
            batch.remove("usingRangeIds");
        }
    }

    @Test
    public void aBatchClaimedBeforeAnotherStaysClaimedAndIsUsedFromItsButton() {
        signIn();
        // The copy is made with deepCopy so the SHOP3 batch shares no JSON objects with SHOP5 and
        // changes to one do not reach the other.
        JsonObject other = State.find(backend.state().array("redBagBatches"), "batchCode", "SHOP5").deepCopy();
        other.addProperty("batchCode", "SHOP3");
        backend.state().array("redBagBatches").add(other);
        try {
            CollectCouponsActivity coupons = open(CollectCouponsActivity.class);
            RecyclerView batches = view(coupons, "rv_list");
            pumpUntil(() -> batches.getAdapter() != null && batches.getAdapter().getItemCount() == 2, "the batches");
            tap(row(batches, 0).findViewById(id("iv_select")));
            // Each claim waits for the backend count before the next tap, so the two claims happen
            // in order.
            pumpUntil(() -> State.list(user(), "redBags").size() == 1, "the first claim");
            tap(row(batches, 1).findViewById(id("iv_select")));
            pumpUntil(() -> State.list(user(), "redBags").size() == 2, "the second claim");
            startedBy(coupons);
            // Tapping the first batch again after it was claimed starts InLifeMainActivity instead
            // of claiming it a second time, and exactly one intent is started.
            tap(row(batches, 0).findViewById(id("iv_select")));
            List<Intent> started = startedBy(coupons);
            assertEquals(1, started.size());
            assertEquals(InLifeMainActivity.class.getName(), started.get(0).getComponent().getClassName());
        } finally {
            backend.state().array("redBagBatches").remove(other);
        }
    }

    @Test
    public void anExpiredRedPacketCountsAsUnusable() {
        signIn();
        // grantRedBag returns the packet's JSON, so the test can move its end date.
        JsonObject expired = backend.state().grantRedBag(user(),
                State.find(backend.state().array("redBagBatches"), "batchCode", "SHOP5"));
        // An end date 1000 ms in the past makes the packet expired, so the counts become 不可用(1)
        // and 未使用(0).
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
        // The terms are built from the batch's threshold and amount, 20.0 and 5.0, printed as
        // doubles.
        assertEquals("以下商品可使用满20.0减5.0的红包", text(goods, "tv_des"));
    }
}
