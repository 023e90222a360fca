/*
 * Checks the asset screens reached from the mine page — favourites, browse record, points, coupons
 * and red packets — against JSON lists kept in the backend state. Each test signs in, seeds or
 * edits the user's data through helpers such as favourite, redBag and list, and opens a screen
 * with fromMine or directly with an Intent type. It then asserts both what the screen shows and
 * what is left in the store after a delete. Tests that remove shared seed records put them back in
 * finally blocks. listShowing picks the visible ListView holding a given text, since the favourite
 * and red-packet screens hold more than one list.
 */
package com.belromex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belromex.activity.BrowseRecordActivity;
import com.belromex.activity.CouponGoodsActivity;
import com.belromex.activity.CouponListActivity;
import com.belromex.activity.HomeActivity;
import com.belromex.activity.PointActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.activity.ShoppingStoreActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshListView;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.State;

/** The assets — favourite goods ST(18), the browse record, points, coupons, red packets ST(7). */
public class CollectionTest extends MallUserTest {

    /**
     * Adds a favourite goods record keyed by itemId with its update time; the delete test reads
     * the remaining itemId back as a string.
     */
    private static void favourite(String itemId, String at) {
        JsonObject f = new JsonObject();
        f.addProperty("itemId", itemId);
        f.addProperty("updatedAt", at);
        list("favoriteItems").add(f);
    }

    @Test
    public void favouritesListAndDeleteTheChosenOne() {
        signIn();
        favourite("101", "2020-01-02 10:00:00");
        favourite("103", "2020-01-03 10:00:00");
        SecondActivity page = fromMine("我的收藏", SecondActivity.class);
        ListView list = ((PullToRefreshListView) view(page, "list")).getRefreshableView();
        pumpUntil(() -> texts(list).contains("原味薯片"), "the favourites");
        assertTrue(texts(list).contains("洗洁精 | ¥ 15.80"));

        // The title bar's right button is tapped first. After the pump, a click on the row's
        // my_collection_ll picks that row for tv_operate to delete.
        tap(view(page, "my_collection_title").findViewById(id("rlRight")));
        pump(200);
        click(row(list, "原味薯片"), "my_collection_ll");
        click(page, "tv_operate");
        tap(ShadowDialog.getLatestDialog().findViewById(id("tv_dialog_ok")));
        pumpUntil(() -> "删除成功".equals(toast()), "the deletion");
        // Only favourite 103 is left, so the chosen row, item 101, is the one removed.
        assertEquals(1, list("favoriteItems").size());
        assertEquals("103", list("favoriteItems").get(0).getAsJsonObject().get("itemId").getAsString());
        pump(200);
        assertFalse(texts(list).contains("原味薯片"));
        assertTrue(texts(list).contains("洗洁精"));
    }

    @Test
    public void favouriteShopsOpenTheirGoodsAndTheShop() {
        signIn();
        // Favourite shops are stored as bare ids, unlike favourite goods, which are objects.
        list("favoriteShops").add(11);
        SecondActivity page = fromMine("我的收藏", SecondActivity.class);
        tap(page, "店铺");
        pumpUntil(() -> listShowing(page, "示例便利店") != null, "the favourite shops");
        View shop = row(listShowing(page, "示例便利店"), "示例便利店");
        assertTrue(texts(shop).contains("¥ 6.50"));
        click(shop, "ll_one");
        Intent goods = shadowOf(page).getNextStartedActivity();
        // The shop's goods cell starts an intent with type 10 and productId 101; the row's own
        // area starts ShoppingStoreActivity.
        assertEquals(10, goods.getIntExtra("type", 0));
        assertEquals("101", goods.getStringExtra("productId"));
        click(shop, "my_collection_ll");
        assertEquals(ShoppingStoreActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void browseRecordNewestFirstThenAllDeleted() {
        signIn();
        long now = System.currentTimeMillis();
        // Two records are seeded, viewed 7_200_000 ms (2 h) and 60_000 ms (1 min) ago. The newer
        // item 102, 矿泉水, must be listed above item 101.
        for (String[] seen : new String[][]{{"101", "" + (now - 7200_000)}, {"102", "" + (now - 60_000)}}) {
            JsonObject r = new JsonObject();
            r.addProperty("itemId", Long.parseLong(seen[0]));
            r.addProperty("viewAt", Long.parseLong(seen[1]));
            list("browseRecords").add(r);
        }
        BrowseRecordActivity page = fromMine("浏览记录", BrowseRecordActivity.class);
        ListView list = ((PullToRefreshListView) view(page, "list")).getRefreshableView();
        pumpUntil(() -> texts(list).contains("原味薯片"), "the browse record");
        assertTrue(texts(list).indexOf("矿泉水") < texts(list).indexOf("原味薯片"));

        tap(view(page, "title").findViewById(id("rlRight")));
        click(page, "tv_delete");
        // Deleting with nothing checked only shows this toast. Checking all_checkbox and deleting
        // again empties the stored records and brings up the empty layout.
        assertEquals("请选择商品", toast());
        click(page, "all_checkbox");
        click(page, "tv_delete");
        pumpUntil(() -> list("browseRecords").size() == 0, "the deletion");
        pumpUntil(() -> texts(view(page, "layout_empty")).contains("您还没有浏览记录"), "the empty prompt");
    }

    @Test
    public void pointsBalanceEarnedOnlyAndARecordOpensItsOrder() {
        signIn();
        PointActivity page = fromMine("积分", PointActivity.class);
        ViewGroup list = view(page, "point_xrecyclerview");
        pumpUntil(() -> texts(list).contains("签到奖励"), "the points");
        assertTrue(texts(list).contains("17"));
        assertTrue(texts(list).contains("-8"));

        // A record tied to an order opens it with type 26 and that order's id. The reward record
        // has no order, so tapping it starts nothing.
        tap(row(list, "3件商品:原味薯片"));
        Intent order = shadowOf(page).getNextStartedActivity();
        assertEquals(26, order.getIntExtra("type", 0));
        assertEquals("M20200101001", order.getStringExtra("orderId"));
        tap(row(list, "签到奖励"));
        assertNull("a record without an order opens nothing", shadowOf(page).getNextStartedActivity());

        // After point_head_in, the -8 record leaves the list while the +20 record stays, so the
        // list then holds only earned points.
        click(page, "point_head_in");
        pumpUntil(() -> !texts(list).contains("-8"), "the points earned");
        assertTrue(texts(list).contains("+20"));
    }

    @Test
    public void couponsShowTheirGoodsAndTheChosenUsableOneIsDeleted() {
        signIn();
        CouponListActivity page = fromMine("优惠券", CouponListActivity.class);
        pumpUntil(() -> shows(page, "满¥30可用"), "the coupons");
        // The tab titles count usable and unusable coupons, 2 and 1 here; after the deletion below
        // the usable count must read 1.
        assertTrue(shows(page, "可用(2)") && shows(page, "不可用(1)"));
        ViewGroup list = view(page, "recycler_coupon_no_use");
        tap(row(list, "满¥30可用"));
        CouponGoodsActivity goods = follow(page, CouponGoodsActivity.class);
        pumpUntil(() -> texts(view(goods, "rvStoreGoods")).contains("原味薯片"), "the coupon's goods");
        assertTrue(texts(view(goods, "rvStoreGoods")).contains("矿泉水"));
        assertFalse(texts(view(goods, "rvStoreGoods")).contains("洗洁精"));
        // The use tip joins the amount with the threshold. The coupon without a threshold shows
        // only its amount.
        assertEquals("5元优惠券，满30可用", this.<android.widget.TextView>view(goods, "tvUseTip").getText().toString());
        tap(row(list, "无门槛"));
        CouponGoodsActivity anyAmount = follow(page, CouponGoodsActivity.class);
        assertEquals("3元优惠券", this.<android.widget.TextView>view(anyAmount, "tvUseTip").getText().toString());
        tap(view(anyAmount, "ivBackFinish"));
        assertTrue("its back closes the coupon's goods", anyAmount.isFinishing());

        tap(view(page, "coupon_list_title").findViewById(id("rlRight")));
        pump(200);
        android.widget.CheckBox box = row(list, "无门槛").findViewById(id("checkbox"));
        // The checkbox must be both shown and inside the visible window before it is checked, so a
        // hidden or clipped box fails here.
        assertTrue(box.isShown() && box.getGlobalVisibleRect(new android.graphics.Rect()));
        box.setChecked(true);
        click(page, "tv_operate");
        tap(ShadowDialog.getLatestDialog().findViewById(id("tv_dialog_ok")));
        pumpUntil(() -> "删除成功".equals(toast()), "the deletion");
        assertEquals(2, backend.state().array("mallCoupons").size());
        // Two of the coupons remain and the one with id 7002 is gone, so the threshold-free row is
        // the one that was checked.
        assertNull(State.find(backend.state().array("mallCoupons"), "id", "7002"));
        pumpUntil(() -> shows(page, "可用(1)"), "the count");
        assertFalse(texts(list).contains("无门槛"));
    }

    @Test
    public void theUnusableCouponsPulledDownAfterTheLastIsGoneShowNone() {
        signIn();
        CouponListActivity page = fromMine("优惠券", CouponListActivity.class);
        pumpUntil(() -> shows(page, "满¥30可用"), "the coupons");
        tap(page, "不可用(1)");
        View list = view(page, "recycler_coupon_has_use");
        pumpUntil(() -> texts(list).contains("满¥50可用"), "the expired coupon");
        // The expired coupon 7003 is taken out of the store only after it is shown, so only a
        // refresh can bring up the empty prompt. The finally block adds it back for later tests.
        JsonObject expired = State.find(backend.state().array("mallCoupons"), "id", "7003");
        backend.state().array("mallCoupons").remove(expired);
        try {
            MessagesTest.pullDown(((View) list.getParent()).findViewById(id("list"))); // the pull row above the list
            pumpUntil(() -> shows(page, "您没有相关优惠券"), "the empty prompt");
            assertFalse(texts(list), texts(list).contains("满¥50可用"));
        } finally {
            backend.state().array("mallCoupons").add(expired);
        }
    }

    @Test
    public void aCouponsGoodsFollowTheSortChosenLast() {
        signIn();
        CouponListActivity page = fromMine("优惠券", CouponListActivity.class);
        pumpUntil(() -> shows(page, "满¥30可用"), "the coupons");
        tap(row(view(page, "recycler_coupon_no_use"), "满¥30可用"));
        CouponGoodsActivity goods = follow(page, CouponGoodsActivity.class);
        View list = view(goods, "rvStoreGoods");
        pumpUntil(() -> texts(list).contains("矿泉水"), "the coupon's goods");
        tap(view(goods, "tvSalesVolume"));
        pumpUntil(() -> texts(list).contains("矿泉水"), "the goods by sales");
        // Sorting by sales puts 矿泉水 first. Tapping the comprehensive tab afterwards must restore
        // the coupon's own order, so the last tap decides the order.
        assertTrue("best sellers first: " + texts(list), texts(list).indexOf("矿泉水") < texts(list).indexOf("原味薯片"));
        tap(view(goods, "tvComprehensive"));
        pumpUntil(() -> texts(list).contains("矿泉水"), "the goods by default");
        assertTrue("the coupon's own order again: " + texts(list), texts(list).indexOf("原味薯片") < texts(list).indexOf("矿泉水"));
    }

    /** Gives the seeded user a red packet of the batch, renamed, stored with the use status. */
    private static JsonObject redBag(String batchCode, String names, int useStatus) {
        // Grants the batch whose batchCode matches. names and useStatus are then set on the record
        // grantRedBag returns.
        JsonObject r = backend.state().grantRedBag(user(), State.find(backend.state().array("redBagBatches"), "batchCode", batchCode));
        r.addProperty("names", names);
        r.addProperty("useStatus", useStatus);
        return r;
    }

    @Test
    public void redPacketsUsableOpenTheirRangeAndTheRecordListsUsedAndExpired() {
        signIn();
        redBag("NEW10", "新人红包", 0);
        redBag("SHOP5", "已用红包", 1);
        // An end date one second in the past makes this packet expired while its useStatus stays
        // 0, so it belongs under the unusable tab.
        redBag("SHOP5", "过期红包", 0).addProperty("efficientEndDate", System.currentTimeMillis() - 1000);
        SecondActivity page = fromMine("红包", SecondActivity.class);
        pumpUntil(() -> listShowing(page, "新人红包") != null, "the usable packets");
        ListView usable = listShowing(page, "新人红包");
        assertTrue(texts(usable).contains("满¥30.00可用"));
        assertFalse(texts(usable).contains("已用红包") || texts(usable).contains("过期红包"));
        View row = row(usable, "新人红包");
        // performItemClick drives the list's item-click listener. A general packet sends the user
        // to HomeActivity with the go_main extra.
        usable.performItemClick(row, usable.getPositionForView(row), 0);
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("go_main", home.getStringExtra("go_main"));

        tap(page, "不可用(1)");
        pumpUntil(() -> listShowing(page, "过期红包") != null, "the record");
        assertTrue(texts(listShowing(page, "过期红包")).contains("已用红包"));
        assertFalse(texts(listShowing(page, "过期红包")).contains("新人红包"));
    }

    @Test
    public void leavingTheRedPacketsBeforeTheirCountsArriveClosesThemQuietly() {
        signIn();
        ActivityController<SecondActivity> screen;
        synchronized (backend.state()) { // the stand-in answers nothing until the user has left: a slow network
            screen = Robolectric.buildActivity(SecondActivity.class,
                    new Intent(context(), SecondActivity.class).putExtra("type", 7)).setup();
            screen.get().finish();
            screen.pause().stop().destroy();
        }
        settle(); // the counts arrive after the screen is gone
        // The replies that settle lets through arrive after destroy; the test only needs them to
        // raise nothing and the activity to stay destroyed.
        assertTrue(screen.get().isDestroyed());
    }

    @Test
    public void aPacketForSomeGoodsListsThem() {
        signIn();
        // The first batch in mallRedBagBatches is granted directly, without redBag, so it keeps
        // its own name and status.
        backend.state().grantRedBag(user(), backend.state().array("mallRedBagBatches").get(0).getAsJsonObject());
        SecondActivity page = fromMine("红包", SecondActivity.class);
        pumpUntil(() -> listShowing(page, "零食红包") != null, "the packet");
        ListView usable = listShowing(page, "零食红包");
        View row = row(usable, "零食红包");
        usable.performItemClick(row, usable.getPositionForView(row), 0);
        CouponGoodsActivity goods = follow(page, CouponGoodsActivity.class);
        pumpUntil(() -> texts(view(goods, "rvStoreGoods")).contains("原味薯片"), "the packet's goods");
        assertFalse(texts(view(goods, "rvStoreGoods")).contains("矿泉水"));
        // This packet's tip shows amounts with two decimals, unlike the coupon tips above.
        assertEquals("3.00元红包，满10.00可用", text(goods, "tvUseTip"));
    }

    @Test
    public void mineCountsTheOrdersToPayAndTheUsableAssets() {
        signIn();
        placeOrder(1011, 1);
        redBag("NEW10", "新人红包", 0);
        redBag("SHOP5", "已用红包", 1);
        // Opens HomeActivity directly with type 20 instead of going through fromMine.
        HomeActivity home = open(HomeActivity.class, new Intent(context(), HomeActivity.class).putExtra("type", 20));
        pumpUntil(() -> "1".equals(text(home, "tv_order_status_0_count")), "the order counts");
        // One placed order and one unused packet give counts of 1; the second order status shows
        // no count, so its view is invisible. The used packet is not counted.
        assertEquals(View.INVISIBLE, view(home, "tv_order_status_1_count").getVisibility());
        assertEquals("1", text(home, "tv_redBagCount"));
        assertEquals("17", text(home, "tv_pointsCount"));
        // The coupon count of 2 matches the usable tab seen on the coupon screen.
        assertEquals("2", text(home, "tv_coupon_batch_count"));
    }

    /** The ListView among the window's lists that shows the text, or null. */
    private static ListView listShowing(SecondActivity page, String text) {
        // Collects every view under the decor view that is a ListView and contains the text; when
        // several match, the first of them is returned.
        List<View> lists = shown(page.getWindow().getDecorView(), v -> v instanceof ListView && texts(v).contains(text));
        return lists.isEmpty() ? null : (ListView) lists.get(0);
    }
}
