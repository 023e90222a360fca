package com.belromex.inlife;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.content.Intent;
import android.widget.TextView;

import com.belromex.inlife.activity.InLifeMainActivity;
import com.belromex.inlife.activity.InLifeOrderActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.inlife.model.CacheAddress;
import com.belromex.testing.AppTest;
import com.belromex.tools.DataUtil;
import com.belromex.tools.InLifeAddressCacheUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.State;

/**
 * What the cart, checkout, pay, address and invoice tests share: the seeded user signed in at the
 * seeded shop (the home address the app keeps), his cart, addresses, red packets and orders emptied
 * before each test, and ways to read the rows of a list, the latest toast and the latest dialog.
 */
public abstract class ShopTest extends AppTest {

    /** The seeded shop's seller account id. */
    protected static final String SHOP = "501";

    /** The seed's stock of each SKU, as the backend of this class started with it. */
    private static final java.util.Map<JsonObject, Integer> stocks = new java.util.IdentityHashMap<>();
    private static Object stocksOf;

    @Before
    public void atTheShop() {
        if (stocksOf != backend) {
            stocks.clear();
            for (JsonElement g : backend.state().array("goods")) {
                for (JsonElement k : g.getAsJsonObject().getAsJsonArray("skus")) {
                    stocks.put(k.getAsJsonObject(), k.getAsJsonObject().get("stock").getAsInt());
                }
            }
            stocksOf = backend;
        }
        stocks.forEach((sku, stock) -> sku.addProperty("stock", stock));
        JsonObject user = user();
        for (String list : new String[]{"cart", "addresses", "redBags", "invoiceHeaders"}) {
            JsonArray items = State.list(user, list);
            while (items.size() > 0) {
                items.remove(0);
            }
        }
        backend.state().orders.clear();
        InLifeAddressCacheUtil.Companion.getInstance().saveCacheAddress(
                new CacheAddress("示例路", "示例路 1 号", "010", 116.4, 39.9, true, SHOP));
        signIn();
        // HttpManager keeps the Context of the first test of a JVM and records the session cookie
        // in that one's preferences, so a later test records the session as the login answer gave it.
        if (DataUtil.getCookie() == null) {
            DataUtil.setCookie(backend.state().signIn(user));
        }
    }

    /** The main screen openCart opened. */
    protected InLifeMainActivity main;
    /** The cart tab's view (the other tabs hold views of the same ids). */
    protected View tab;

    /** Opens the main screen and its cart tab as a signed-in user does, and waits for the lines. */
    protected RecyclerView openCart(int lines) {
        main = open(InLifeMainActivity.class);
        click(main, "lyBottomCart");
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.belromex.inlife.fragment.InLifeCartFragment) {
                tab = f.getView();
            }
        }
        RecyclerView list = tab.findViewById(id("recycler"));
        pumpUntil(() -> count(list) == lines, lines + " cart lines");
        return list;
    }

    protected static JsonObject user() {
        return backend.state().users.get(1001L);
    }

    protected static JsonArray cart() {
        return State.list(user(), "cart");
    }

    /** Puts number of the SKU in the user's cart, checked, as adding it from a goods page does. */
    protected static JsonObject putInCart(String skuId, int number) {
        JsonObject line = new JsonObject();
        line.addProperty("id", backend.state().newId());
        line.addProperty("skuId", skuId);
        line.addProperty("number", number);
        line.addProperty("isCheck", 1);
        cart().add(line);
        return line;
    }

    /** A delivery address of the user in the shop's range, as the address screens save it. */
    protected static JsonObject address(String consignee) {
        JsonObject a = new JsonObject();
        a.addProperty("id", String.valueOf(backend.state().newId()));
        a.addProperty("consignee", consignee);
        a.addProperty("mobile", "13900000002");
        a.addProperty("province", "北京市");
        a.addProperty("city", "北京市");
        a.addProperty("area", "东城区");
        a.addProperty("poiName", "示例大厦");
        a.addProperty("doorNumber", "3单元101");
        a.addProperty("address", "示例路 2 号");
        a.addProperty("latitude", "39.901");
        a.addProperty("longitude", "116.401");
        a.addProperty("sellerAccountId", SHOP);
        a.addProperty("accountId", SHOP);
        State.list(user(), "addresses").add(a);
        return a;
    }

    protected static JsonObject sku(String id) {
        return backend.state().sku(id);
    }

    /** The one order of the user. */
    protected static JsonObject order() {
        assertFalse("an order was created", backend.state().orders.isEmpty());
        return backend.state().orders.values().iterator().next();
    }

    /** The rows of a list, each bound by the list's own adapter: the shown ones as shown, the others built apart (not shown). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static List<View> rows(ViewGroup list) {
        List<View> rows = new ArrayList<>();
        if (list instanceof RecyclerView) {
            RecyclerView recycler = (RecyclerView) list;
            RecyclerView.Adapter adapter = recycler.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(i);
                if (holder == null) {
                    holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                    adapter.bindViewHolder(holder, i);
                }
                rows.add(holder.itemView);
            }
        } else {
            android.widget.AdapterView<?> view = (android.widget.AdapterView<?>) list;
            android.widget.Adapter adapter = view.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                View shown = view.getChildAt(i - view.getFirstVisiblePosition());
                rows.add(shown != null ? shown : adapter.getView(i, null, list));
            }
        }
        return rows;
    }

    /** The texts of a row a list's adapter bound (not on screen): its visible text views, joined by " | ". */
    protected static String rowTexts(View row) {
        if (row.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString().trim();
        }
        List<String> texts = new ArrayList<>();
        if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                String t = rowTexts(((ViewGroup) row).getChildAt(i));
                if (!t.isEmpty()) {
                    texts.add(t);
                }
            }
        }
        return String.join(" | ", texts);
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Clicks the view of the given id inside a row or popup and lets the click's work run. */
    protected static void click(View root, String idName) {
        View v = root.findViewById(id(idName));
        assertNotNull("no view " + idName, v);
        tap(v);
    }

    /** The latest window on screen (popup, dialog or activity) that shows a view of the id. */
    protected static View window(String idName) {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<?> roots = new ArrayList<>((List<?>) views.get(instance));
            for (int i = roots.size() - 1; i >= 0; i--) {
                View v = ((View) roots.get(i)).findViewById(id(idName));
                if (v != null && v.isShown()) {
                    return (View) roots.get(i);
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    protected static long count(JsonArray array, String field, String value) {
        long n = 0;
        for (JsonElement e : array) {
            n += value.equals(State.str(e.getAsJsonObject(), field)) ? 1 : 0;
        }
        return n;
    }

    /** The confirmation screen confirm opened, to pause and resume it as leaving for a payment app does. */
    protected ActivityController<InLifeOrderActivity> orderScreen;

    @After
    public void closeOrderScreen() {
        if (orderScreen != null) {
            settle();
            try {
                orderScreen.pause().stop().destroy();
            } catch (Throwable ignored) {
                // already finished by the app
            }
        }
    }

    /** Opens the confirmation as the cart's checkout does, and waits for the priced purchase. */
    protected InLifeOrderActivity confirm(String fetch, JsonObject... lines) {
        StringBuilder ids = new StringBuilder();
        for (JsonObject line : lines) {
            ids.append(ids.length() == 0 ? "" : ",").append(State.str(line, "id"));
        }
        Intent intent = new Intent(context(), InLifeOrderActivity.class)
                .putExtra("shopId", 501L).putExtra("cartLineIds", ids.toString()).putExtra("fetch", fetch)
                .putExtra("type", InLifeOrderActivity.Companion.getORDER_CONFIRM_FRAGMENT());
        orderScreen = Robolectric.buildActivity(InLifeOrderActivity.class, intent).setup();
        InLifeOrderActivity order = orderScreen.get();
        pumpUntil(() -> text(order, "tv_shop_name").equals("示例便利店"), "the priced purchase");
        return order;
    }

    protected static String text(InLifeOrderActivity order, String idName) {
        return ((TextView) view(order, idName)).getText().toString();
    }

    /** Picks tomorrow's first delivery slot in the time popup the pay button opened. */
    protected static void pickTomorrow(String listId) {
        View popup = window("tv_tomorrow");
        assertNotNull("the time popup", popup);
        click(popup, "tv_tomorrow");
        RecyclerView slots = popup.findViewById(id(listId));
        tap(rows(slots).get(0));
        click(popup, "tv_ok");
    }

    /** Places a home delivery order of the lines with tomorrow's first slot; answers the pay sheet. */
    protected InLifeOrderActivity placeOrder(JsonObject... lines) {
        InLifeOrderActivity order = confirm("0", lines);
        click(order, "tv_operate");
        pickTomorrow("rv_list2");
        click(order, "tv_operate");
        pumpUntil(() -> window("btn_payment") != null, "the pay sheet");
        return order;
    }
}
