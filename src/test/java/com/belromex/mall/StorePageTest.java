/*
 * Tests the store pages of the mall: the store page and its favourite toggle, the profile whose
 * scores come from the user's evaluations, the business licence, category search, the empty store,
 * the mall link's list of stores and the offline store page. The tests set up the backend's data
 * through backend.state(), user() and userList(), and open screens directly or through a page
 * link. They then drive the screens with click, tap and follow, and poll with pumpUntil. Two tests
 * cut the server or the network while the store loads and check that it shows its failure prompt
 * and later loads a page it failed to get. laterPageAskedForAgainAfter drives that paging, and it
 * restores the goods it adds.
 */
package com.belromex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.activity.BusinessLicenseActivity;
import com.belromex.activity.LoginActivity;
import com.belromex.activity.MallChangeVersionEntityMessageActivity;
import com.belromex.activity.NewStoreSearchActivity;
import com.belromex.activity.ShoppingStoreActivity;
import com.belromex.activity.StoreActivity;
import com.belromex.activity.StoreProfileActivity;
import com.belromex.activity.StoreSortActivity;
import com.belromex.activity.WelcomeMallChangeVersionActivity;
import com.belromex.compontlib.utils.ConstantUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A store's page, favourite, profile and licence, its category search, the offline store; the
 * store's goods page kept as favourite by a user who logs in for it, and its pages that fail to load.
 */
public class StorePageTest extends MallTest {

    @Test
    public void storeLinkShowsTheStoreKeptAsFavouriteWithProfileAndLicence() {
        signIn();
        // The user's old evaluations are removed first, so only the two added here count toward
        // the shop's scores.
        user().remove("mallEvaluations");
        // The means come out of these two rows: delivery (4 + 3) / 2 = 3.5 and match (5 + 4) / 2 =
        // 4.5. Service counts only the 3 of goods 103, because the 0 of goods 101 is skipped,
        // which gives 3.0.
        for (int[] given : new int[][]{{101, 4, 5, 0}, {103, 3, 4, 3}}) { // goods, delivery, match, service
            JsonObject evaluation = new JsonObject();
            evaluation.addProperty("itemId", given[0]);
            evaluation.addProperty("deliveryLevel", given[1]);
            evaluation.addProperty("matchLevel", given[2]);
            evaluation.addProperty("serviceLevel", given[3]);
            userList("mallEvaluations").add(evaluation);
        }
        ShoppingStoreActivity store = fromPage(page -> page.clickFromApptoPage("store", "11", null), ShoppingStoreActivity.class);
        pumpUntil(() -> screen(store).contains("示例便利店"), "the store");
        // The first click adds shop 11 to the user's favoriteShops and relabels the button. The
        // second click removes the shop again, so the list is empty at the end.
        click(store, "lyFavourite");
        pumpUntil(() -> "已收藏".contentEquals(((TextView) view(store, "tvFavorite")).getText()), "the favourite");
        assertEquals("[11]", userList("favoriteShops").toString());
        click(store, "lyFavourite");
        pumpUntil(() -> userList("favoriteShops").size() == 0, "the favourite to be dropped");

        click(store, "tvStoreName");
        StoreProfileActivity profile = follow(store, StoreProfileActivity.class);
        assertTrue(screen(profile), screen(profile).contains("北京市东城区"));
        // the shop's scores are the means of its goods' evaluations (a service score of 0 is none given)
        assertTrue(screen(profile), screen(profile).contains("发货速度 | 3.5 | 描述相符 | 4.5 | 服务态度 | 3.0"));
        click(profile, "rlBusinessLicense");
        BusinessLicenseActivity licence = follow(profile, BusinessLicenseActivity.class);
        pumpUntil(() -> ((ImageView) view(licence, "ivLicense")).getDrawable() != null, "the licence picture");
    }

    @Test
    public void aSignedOutUserKeepsTheStoreAsFavouriteOnceLoggedIn() {
        // Opened directly with the shop id as an extra and no user signed in.
        StoreActivity store = open(StoreActivity.class, new Intent(context(), StoreActivity.class).putExtra("sellerShopId", "11"));
        pumpUntil(() -> screen(store).contains("示例便利店"), "the store");
        // The right button is looked up inside the title_store title bar, so that bar's button is
        // tapped and not another view with the same id.
        tap(((View) view(store, "title_store")).findViewById(id("rlRight")));
        // With no one signed in, the favourite button starts LoginActivity for a result instead of
        // saving.
        ShadowActivity.IntentForResult login = shadowOf(store).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        signIn();
        // The user signs in first, so when the store gets RESULT_OK back it can save the favourite
        // and show its success toast.
        shadowOf(store).receiveResult(login.intent, Activity.RESULT_OK, null);
        pumpUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), "the favourite");
        assertEquals("[11]", userList("favoriteShops").toString());
    }

    @Test
    public void aStorePageThatFailsOffersItsRetryAndAFailedLaterPageIsAskedForAgain() {
        // The server setting is saved and restored in finally. Port 1 on the loopback address
        // refuses connections, so every request fails quickly.
        String server = System.getProperty(ConstantUtil.SERVER_PROPERTY);
        System.setProperty(ConstantUtil.SERVER_PROPERTY, "http://127.0.0.1:1/"); // no network reply
        try {
            StoreActivity failed = open(StoreActivity.class, new Intent(context(), StoreActivity.class).putExtra("sellerShopId", "11"));
            // The store page shows its empty layout with the refresh button as the failure prompt.
            pumpUntil(() -> view(failed, "layout_empty").isShown(), "the failure prompt");
            assertEquals(View.VISIBLE, view(failed, "tv_refresh").getVisibility());
        } finally {
            System.setProperty(ConstantUtil.SERVER_PROPERTY, server);
        }
        // The same cut server is then used for the paging case, after the first page has already
        // loaded.
        laterPageAskedForAgainAfter(() -> System.setProperty(ConstantUtil.SERVER_PROPERTY, "http://127.0.0.1:1/"),
                () -> System.setProperty(ConstantUtil.SERVER_PROPERTY, server));
    }

    @Test
    public void aStoreWithoutANetworkClosesItsLoadingDialogAndAsksForALaterPageAgain() {
        ConnectivityManager network = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // With no active network info, the app sees no network; the real value is restored in
        // finally.
        shadowOf(network).setActiveNetworkInfo(null);
        try {
            StoreActivity store = open(StoreActivity.class, new Intent(context(), StoreActivity.class).putExtra("sellerShopId", "11"));
            pumpUntil(() -> view(store, "layout_empty").isShown(), "the failure prompt");
            assertFalse("the loading dialog is closed", store.isShowDialog());
        } finally {
            shadowOf(network).setActiveNetworkInfo(connected);
        }
        // The network is taken away only after the first page, so only the next page's request
        // meets it.
        laterPageAskedForAgainAfter(() -> shadowOf(network).setActiveNetworkInfo(null),
                () -> shadowOf(network).setActiveNetworkInfo(connected));
    }

    /**
     * Scrolls a store of two pages to the end of its first while the way to the server is cut,
     * then again once it is back: the second page comes.
     */
    private void laterPageAskedForAgainAfter(Runnable cut, Runnable back) {
        // Ten copies of goods 101 get ids 901 to 910. With the store's own goods that makes 13, a
        // first page of 10 and a second page of 3.
        JsonArray goods = backend.state().array("goods");
        List<JsonObject> added = new ArrayList<>();
        for (int i = 1; i <= 10; i++) { // 13 goods: two pages
            // A deep copy is taken so that changing the id and name does not alter goods 101
            // itself.
            JsonObject copy = backend.state().goods("101").deepCopy();
            copy.addProperty("id", 900 + i);
            copy.addProperty("name", "示例零食" + i);
            goods.add(copy);
            added.add(copy);
        }
        try {
            StoreActivity store = open(StoreActivity.class, new Intent(context(), StoreActivity.class).putExtra("sellerShopId", "11"));
            RecyclerView grid = view(store, "recycler_view_store");
            pumpUntil(() -> store.getStoreList().size() == 10, "the first page");
            // The cut is made only after the first page has come, so the failure falls on the
            // request for the second page.
            cut.run();
            try {
                // The list is dragged until it can scroll no further, which is where the store
                // asks for the next page.
                pumpUntil(() -> {
                    dragUp(grid);
                    return !grid.canScrollVertically(1);
                }, "the end of the first page");
                pump(500); // the second page fails
            } finally {
                // The server or network is put back even if the drag fails, so later steps and
                // tests have it.
                back.run();
            }
            // Dragging at the end again makes the store ask once more; 13 goods prove the failed
            // page was fetched.
            pumpUntil(() -> {
                dragUp(grid);
                return store.getStoreList().size() == 13;
            }, "the second page");
        } finally {
            // The copies are removed from the backend's goods, so other tests see the original
            // list.
            added.forEach(goods::remove);
        }
    }

    /** A finger pushing the list up by most of its height, slowly enough not to fling it. */
    private static void dragUp(View list) {
        // All events share one down time. Each move is 50 ms after the last and 100 px higher,
        // clamped at y = 10. For a list 600 high the finger goes 590, 490 and so on until it
        // reaches 10 on the sixth move. The lift comes 250 ms after the last move at the same
        // spot, so the velocity is near zero and the list does not fling.
        long t = SystemClock.uptimeMillis();
        int from = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 15; i++) { // held still at the end
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, 100, Math.max(10, from - 100 * i), 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 10, 0));
        // The pause lets the scroll settle and any page request start before the caller checks.
        pump(200);
    }

    @Test
    public void aStoreWithoutGoodsSaysSo() {
        // Store 12 has no goods: it shows its name and the empty-goods text, and no price sign
        // appears anywhere.
        ShoppingStoreActivity store = fromPage(page -> page.clickFromApptoPage("store", "12", null), ShoppingStoreActivity.class);
        pumpUntil(() -> screen(store).contains("暂无相关商品"), "the store's empty goods page");
        assertTrue(screen(store), screen(store).contains("示例二店") && !screen(store).contains("¥"));
    }

    @Test
    public void storeCategoriesLeadToTheirGoods() {
        ShoppingStoreActivity store = fromPage(page -> page.clickFromApptoPage("store", "11", null), ShoppingStoreActivity.class);
        pumpUntil(() -> screen(store).contains("示例便利店"), "the store");
        click(store, "tvGoodCategory");
        NewStoreSearchActivity categories = follow(store, NewStoreSearchActivity.class);
        pumpUntil(() -> screen(categories).contains("清洁"), "the store's categories");
        // The row that holds the category's text is tapped, not the text view inside it.
        tap(((View) find(categories.getWindow().getDecorView(), "tvItem", "日用").getParent()));
        StoreSortActivity goods = follow(categories, StoreSortActivity.class);
        pumpUntil(() -> screen(goods).contains("洗洁精"), "the category's goods");
        // A goods item of another category must not appear in this category's list.
        assertFalse(screen(goods).contains("矿泉水"));
    }

    @Test
    public void mallLinkListsThePagesStoresAndOneOpensItsOfflineStore() {
        WelcomeMallChangeVersionActivity page = fromPage(p -> p.clickFromApptoPage("mall", "", ""), WelcomeMallChangeVersionActivity.class);
        pumpUntil(() -> screen(page).contains("示例二店"), "the page's stores");
        assertTrue(screen(page), screen(page).contains("示例便利店") && screen(page).contains("北京市北京市东城区示例路 1 号"));
        pump(600); // a user's tap, not within the half second the link router drops as a double tap
        // The tap on a store's name in the mall list opens that store's offline page.
        tapText(page.getWindow().getDecorView(), "示例二店");
        MallChangeVersionEntityMessageActivity shop = follow(page, MallChangeVersionEntityMessageActivity.class);
        pumpUntil(() -> screen(shop).contains("示例街 2 号"), "the offline store");
    }

    @Test
    public void offlineStoreShowsItsAddressAndGoodsAndAnUnknownOneShowsNoData() {
        // Offline store 11 lists its goods and its street address.
        MallChangeVersionEntityMessageActivity shop = fromPage(
                page -> page.clickFromApptoPage("offlinestore", "11", "示例便利店"), MallChangeVersionEntityMessageActivity.class);
        pumpUntil(() -> screen(shop).contains("矿泉水"), "the store's goods");
        assertTrue(screen(shop), screen(shop).contains("示例路 1 号"));

        // Store 99 does not exist, so its page shows the no-data view instead of goods.
        MallChangeVersionEntityMessageActivity none = fromPage(
                page -> page.clickFromApptoPage("offlinestore", "99", "无"), MallChangeVersionEntityMessageActivity.class);
        pumpUntil(() -> view(none, "tv_no_data_empty").isShown(), "the no-data view");
    }
}
