package com.belromex.trade;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import com.belromex.activity.SecondActivity;
import com.belromex.testing.AppTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.kymjs.kjframe.utils.SystemTool;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.State;

/**
 * What the older mall's tests share: the seeded user's lists in the stand-in, SecondActivity
 * opened with a type as the app's screens open it, the views of a list row, the toast shown.
 */
public abstract class TradeTest extends AppTest {

    protected static final long USER = 1001L;

    /**
     * Each test starts from the seed's stock and goods on sale, with no mall cart lines,
     * addresses, favourites, red packets or mall orders of the user's.
     */
    @Before
    public void freshMall() throws Exception {
        State seed = State.fromClasspath();
        for (JsonElement g : seed.array("goods")) {
            JsonObject goods = state().goods(g.getAsJsonObject().get("id").getAsString());
            goods.remove("status");
            for (JsonElement k : g.getAsJsonObject().getAsJsonArray("skus")) {
                state().sku(k.getAsJsonObject().get("id").getAsString()).add("stock", k.getAsJsonObject().get("stock"));
            }
        }
        for (String list : new String[]{"mallCart", "addresses", "defaultAddressId", "favoriteItems", "mallReminders", "redBags"}) {
            user().remove(list);
        }
        state().orders.values().removeIf(o -> o.has("mall"));
        state().payments.clear();
        // A tap of the test before is no double tap of this one's (the guard keeps its last tap).
        SystemTool.aboutOnclick(0);
    }

    protected static State state() {
        return backend.state();
    }

    protected static JsonObject user() {
        return state().users.get(USER);
    }

    /** The user's mall cart in the stand-in. */
    protected static JsonArray cart() {
        return State.list(user(), "mallCart");
    }

    /** Puts a line of number of the SKU in the user's mall cart; answers its id. */
    protected static long putInCart(long skuId, int number) {
        JsonObject line = new JsonObject();
        line.addProperty("id", state().newId());
        line.addProperty("skuId", String.valueOf(skuId));
        line.addProperty("quantity", number);
        cart().add(line);
        return line.get("id").getAsLong();
    }

    /** Gives the user a delivery address (the shape the address screens keep). */
    protected static JsonObject giveAddress() {
        JsonObject a = new JsonObject();
        a.addProperty("id", String.valueOf(state().newId()));
        a.addProperty("consignee", "张三");
        a.addProperty("mobile", "13800000001");
        a.addProperty("province", "北京市");
        a.addProperty("city", "北京市");
        a.addProperty("area", "东城区");
        a.addProperty("address", "示例路 2 号");
        State.list(user(), "addresses").add(a);
        return a;
    }

    protected static int stock(long skuId) {
        return state().sku(String.valueOf(skuId)).get("stock").getAsInt();
    }

    /** Opens SecondActivity with the type and extras, as the app's screens start it. */
    protected SecondActivity second(int type, Bundle extras) {
        Intent intent = new Intent(context(), SecondActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("type", type);
        return open(SecondActivity.class, intent);
    }

    /** The shown views under root with the id name (rows of a list), in order. */
    protected static List<View> all(View root, String idName) {
        int wanted = id(idName);
        return shown(root, v -> v.getId() == wanted);
    }

    /** The text of the TextView with the id name. */
    protected static String text(android.app.Activity activity, String idName) {
        return ((android.widget.TextView) view(activity, idName)).getText().toString();
    }

    /** Waits for the toast with the text (later toasts may have followed it). */
    protected static void toast(String text) {
        pumpUntil(() -> ShadowToast.showedToast(text), "the toast " + text
                + " (last: " + ShadowToast.getTextOfLatestToast() + ")");
    }

    /** The texts of the dialog shown last ("" when none shows). */
    protected static String dialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    /** The user's mall orders in the stand-in, oldest first. */
    protected static List<JsonObject> orders() {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : state().orders.values()) {
            if (o.has("mall")) {
                mine.add(o);
            }
        }
        return mine;
    }

    /**
     * Places an unpaid order of number of the SKU to the user's address through the app's
     * ShopManager.postOrder, as the order confirmation submits it; answers the order.
     */
    protected static JsonObject placeOrder(long skuId, int number) {
        JsonObject address = giveAddress();
        double amount = state().sku(String.valueOf(skuId)).get("price").getAsDouble() * number;
        String json = "{\"id\":" + address.get("id").getAsString() + ",\"RPid\":0,\"points\":0,\"type\":0,"
                + "\"sellers\":[{\"seller\":{\"sellerId\":\"501\",\"remark\":\"\",\"couponId\":0,\"vendor\":1,"
                + "\"deliveryFee\":" + (amount >= 39 ? 0 : 5) + ",\"items\":[{\"itemskuid\":" + skuId
                + ",\"value\":" + number + ",\"comboId\":0,\"cartLineId\":0}]}}]}";
        int before = orders().size();
        java.util.concurrent.atomic.AtomicReference<org.json.JSONObject> answer = new java.util.concurrent.atomic.AtomicReference<>();
        com.belromex.manager.ShopManager.getInstance().postOrder(json, (code, result) -> answer.set(result.getJsonData()));
        pumpUntil(() -> answer.get() != null, "the order placed");
        assertTrue(answer.get().toString(), orders().size() == before + 1);
        return orders().get(before);
    }

    /** Test code only: the payment service reports the order's last payment paid. */
    protected static void paid(JsonObject order) {
        for (JsonObject payment : state().payments.values()) {
            if (payment.get("orderNo").getAsString().equals(order.get("orderNo").getAsString())) {
                assertTrue(state().markPaid(payment.get("paymentSn").getAsString()));
                return;
            }
        }
        throw new AssertionError("no payment of " + order);
    }

    /** The content of the popup window shown last. */
    protected static View popup() {
        assertTrue("a popup shows", popupShows());
        return org.robolectric.Shadows.shadowOf((android.app.Application) context()).getLatestPopupWindow().getContentView();
    }

    /** Whether the popup window shown last still shows (one may wait for an answer to open). */
    protected static boolean popupShows() {
        PopupWindow window = org.robolectric.Shadows.shadowOf(
                (android.app.Application) context()).getLatestPopupWindow();
        return window != null && window.isShowing();
    }
}
