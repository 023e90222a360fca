package com.belromex.inlife;

import static org.junit.Assert.assertFalse;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.belromex.inlife.model.CacheAddress;
import com.belromex.inlife.model.CacheAddress2;
import com.belromex.testing.AppTest;
import com.belromex.tools.InLifeAddressCacheUtil;
import com.belromex.tools.InLifeAddressCacheUtil2;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.Shadows;

import backend.State;

/**
 * What the home and catalogue tests share: the seeded shop as the home screen records it once it
 * has found the shop that delivers to the user, the seeded user's cart as the stand-in holds it,
 * and views found by the text they show.
 */
public final class ShopTestSupport {

    /** The seed's shop (sellerAccountId) and the seeded user. */
    static final String SELLER = "501";
    static final long USER = 1001;

    private ShopTestSupport() {
    }

    /** Records the seeded shop as the one delivering to the user, as the home screen does. */
    static void atShop() {
        InLifeAddressCacheUtil.Companion.getInstance().saveCacheAddress(
                new CacheAddress("北京市东城区示例路 1 号", "示例路 1 号", "010", 116.4, 39.9, false, SELLER));
    }

    /**
     * The user refused the location once and the home screen located him near the seeded shop at
     * an earlier visit: the home checks that address again and shows its shop's feed.
     */
    public static void locatedBefore() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (String p : new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}) {
            Shadows.shadowOf(pm).setShouldShowRequestPermissionRationale(p, true);
        }
        InLifeAddressCacheUtil2.Companion.getInstance().saveCacheAddress2(new CacheAddress2("示例路 1 号",
                116.4, 39.9, false, SELLER, true, "示例便利店", "北京市东城区示例路 1 号"));
    }

    /** The number of the SKU in the seeded user's cart at the stand-in (0 when none). */
    static int inCart(State state, String skuId) {
        JsonArray cart = State.list(state.users.get(USER), "cart");
        JsonObject line = State.find(cart, "skuId", skuId);
        return line == null ? 0 : line.get("number").getAsInt();
    }

    /** The view with the id name in the list row (or other group) that holds the given view. */
    static View inRow(View view, String idName) {
        int id = view.getResources().getIdentifier(idName, "id", view.getContext().getPackageName());
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            View found = v.findViewById(id);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no " + idName + " near " + view);
    }

    /** Scrolls the home feed down, as a user does, until the view with the id name shows; answers it. */
    public static View inFeed(RecyclerView feed, String idName) {
        int id = feed.getResources().getIdentifier(idName, "id", feed.getContext().getPackageName());
        for (int i = 0; i < 30; i++) {
            View found = feed.findViewById(id);
            if (found != null && found.isShown()) {
                return found;
            }
            feed.scrollBy(0, feed.getHeight() / 3);
        }
        throw new AssertionError("the feed shows no " + idName);
    }

    /** Picks the item of the list (ListView, GridView) whose row shows the text, as a tap on it does. */
    static void pick(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppTest.firstWithText(row, text) != null) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Clicks the view or, when it takes no click, the nearest parent that does (a list row). */
    public static void clickOn(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                AppTest.tap(v);
                return;
            }
        }
        throw new AssertionError("nothing takes the click on " + view);
    }
}
