/*
 * Drives the mall cart through the app's own activities against the backend started for this
 * class, and checks the result both on screen and in the backend's cart array. Each test signs in,
 * puts lines straight into the backend cart, then opens the cart from HomeActivity's bottom tab or
 * as SecondActivity type 16. It then taps through the screen and pumps the main looper until the
 * screen or the stored cart reaches the expected value. The two helpers at the end build a combo
 * line in the form the cart reads, and read a line's quantity back by its id.
 */
package com.belromex.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belromex.activity.HomeActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.activity.YHActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.State;

/**
 * The mall cart, from HomeActivity's cart tab and as SecondActivity type 16: the lines by
 * shop, checking them and the total, changing a number, deleting, the lines that cannot be
 * bought, and settling the checked lines into the order confirmation.
 */
public class CartTest extends TradeTest {

    @Test
    public void cartTabShowsTheLinesTotalsCheckedOnesAndSettlesThem() {
        signIn();
        // putInCart returns the new line's id, which is kept so later checks can find that line in
        // the backend cart and in the settle intent.
        long chips = putInCart(1011, 2);
        long soap = putInCart(1031, 1);
        HomeActivity home = open(HomeActivity.class);
        click(home, "lyBottomCart");
        View root = home.getWindow().getDecorView();
        pumpUntil(() -> texts(root).contains("洗洁精"), "the cart's lines");
        assertTrue(texts(root).contains("原味薯片"));
        // No line starts checked, so the total reads zero until the select-all box is tapped.
        assertEquals("合计:¥0.00", text(home, "tv_total_price"));

        click(home, "cbx_all");
        // With every line checked the total is 28.80. The jump to 35.30 after one plus means each
        // added chips unit costs 6.50, so the soap line holds the other 15.80 (28.80 − 2 × 6.50).
        assertEquals("合计:¥28.80", text(home, "tv_total_price"));
        tap(all(root, "tv_plus").get(0));
        // The wait is on the stored quantity rather than on the label, so the next assertion runs
        // only after the save's answer has arrived.
        pumpUntil(() -> number(chips) == 3, "the new number saved");
        assertEquals("合计:¥35.30", text(home, "tv_total_price"));

        click(home, "tv_settle");
        Intent confirm = shadowOf(home).getNextStartedActivity();
        assertEquals(SecondActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(3, confirm.getIntExtra("type", 0));
        // The settle intent carries the checked line ids joined by commas in cart order, and type
        // 3 tells SecondActivity to show the order confirmation.
        assertEquals(chips + "," + soap, confirm.getStringExtra("itemSKuId"));
    }

    @Test
    public void editModeDeletesTheCheckedLinesOnly() {
        signIn();
        long chips = putInCart(1011, 1);
        long water = putInCart(1021, 4);
        SecondActivity page = second(16, null);
        View root = page.getWindow().getDecorView();
        pumpUntil(() -> all(root, "cbx_item").size() == 2, "the two lines");
        // Only the first line is checked before edit mode turns the settle button into delete, so
        // the delete must leave the water line standing.
        tap(all(root, "cbx_item").get(0));
        click(page, "tv_cart_edit");
        assertEquals("删除", text(page, "tv_settle"));
        click(page, "tv_settle");
        // cart() is read again on each pass, so the wait ends as soon as the backend has dropped a
        // line. The next assertion then checks which line survived.
        pumpUntil(() -> cart().size() == 1, "the line deleted");
        assertEquals(water, cart().get(0).getAsJsonObject().get("id").getAsLong());
        // The list reloads only after the delete's answer, so the chips text going away is awaited
        // separately from the backend change.
        pumpUntil(() -> !texts(root).contains("原味薯片"), "the list reloaded");
    }

    @Test
    public void aNumberTheShopCannotServeIsRefusedAndTheOldOneShownAgain() {
        signIn();
        long soap = putInCart(1031, 2);
        SecondActivity page = second(16, null);
        View root = page.getWindow().getDecorView();
        pumpUntil(() -> all(root, "tv_plus").size() == 1, "the line");
        // Stock drops to 2 only after the line is listed, so the cart loads normally and only the
        // raise to 3 is refused.
        state().sku("1031").addProperty("stock", 2);
        tap(all(root, "tv_plus").get(0));
        toast("请求异常");
        // After the refusal the stored quantity is still 2, and the edit field is set back to 2
        // instead of showing 3.
        assertEquals(2, number(soap));
        assertEquals("2", ((TextView) all(root, "et_num_edit").get(0)).getText().toString());
    }

    @Test
    public void soldOutLinesAreSetApartAndNotSettled() {
        signIn();
        putInCart(1012, 1);
        // With stock at 0 the line is set apart as not buyable. Select-all then checks nothing
        // that counts, which gives the zero total and the refusal to settle.
        state().sku("1012").addProperty("stock", 0);
        SecondActivity page = second(16, null);
        View root = page.getWindow().getDecorView();
        pumpUntil(() -> texts(root).contains("原味薯片"), "the sold-out line");
        click(page, "cbx_all");
        assertEquals("合计:¥0.00", text(page, "tv_total_price"));
        click(page, "tv_settle");
        toast("请选择要结算的商品");
        // Tapping tv_invalid on the unbuyable group empties the backend cart, after which the
        // empty-cart view must appear.
        List<View> clear = all(root, "tv_invalid");
        tap(clear.get(0));
        pumpUntil(() -> cart().size() == 0, "the sold-out line cleared");
        pumpUntil(() -> view(page, "ll_cart_empty").isShown(), "the empty cart");
    }

    @Test
    public void theFullCutCampaignHeadsItsGoodsAndTheCombosLinkListsIt() {
        signIn();
        putInCart(1031, 1);
        putComboInCart();
        SecondActivity page = second(16, null);
        View root = page.getWindow().getDecorView();
        // 洗洁精 is in 满30减5: its row carries the campaign
        pumpUntil(() -> texts(root).contains("满减 | 满30减5 | 洗洁精"), "the campaign's header");
        // The campaign link opens a popup of offers. tapText climbs from the offer text to its
        // clickable row, and the started YHActivity must carry the campaign id as a string extra.
        tap(all(root, "tv_coupon_full").get(0));
        View offers = popup();
        tapText(offers, "满30减5");
        Intent campaign = shadowOf(page).getNextStartedActivity();
        assertEquals(YHActivity.class.getName(), campaign.getComponent().getClassName());
        assertEquals("41", campaign.getStringExtra("active_id"));
    }

    @Test
    public void aComboNumberChosenInTheDialogCountsForAllItsGoods() {
        signIn();
        JsonObject combo = putComboInCart();
        SecondActivity page = second(16, null);
        View root = page.getWindow().getDecorView();
        pumpUntil(() -> all(root, "et_num_edit").size() == 1, "the combo's line");
        click(page, "cbx_all");
        // The combo line totals 7.00 at quantity 1, so choosing 2 in the dialog must double the
        // whole line, every goods in it, to 14.00.
        assertEquals("合计:¥7.00", text(page, "tv_total_price"));
        tap(all(root, "et_num_edit").get(0));
        // Tapping the quantity opens a dialog instead of editing in place, so its plus and ok
        // buttons are looked up in the dialog's window, not in the page.
        pumpUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), "the number dialog");
        View box = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(box.findViewById(id("tv_plus")));
        tap(box.findViewById(id("ok")));
        pumpUntil(() -> number(combo.get("id").getAsLong()) == 2, "the new number saved");
        assertEquals("合计:¥14.00", text(page, "tv_total_price"));
    }

    /** Combo 21 (chips and water) as one cart line, as the combo page adds it. */
    private static JsonObject putComboInCart() {
        // Builds the line in the form the cart screen reads: a fresh id, comboId 21, a deep copy
        // of the combo's items, and quantity 1. The deep copy keeps later changes to the line away
        // from the seeded mallCombos entry.
        JsonObject combo = new JsonObject();
        combo.addProperty("id", state().newId());
        combo.addProperty("comboId", 21);
        combo.add("combo", State.find(state().array("mallCombos"), "id", "21").get("items").deepCopy());
        combo.addProperty("quantity", 1);
        cart().add(combo);
        return combo;
    }

    /** The number of the cart line in the stand-in; -1 when it is gone. */
    private static int number(long lineId) {
        for (com.google.gson.JsonElement e : cart()) {
            if (e.getAsJsonObject().get("id").getAsLong() == lineId) {
                return e.getAsJsonObject().get("quantity").getAsInt();
            }
        }
        // -1 matches no wanted quantity, so a caller's wait keeps looping while the line is
        // missing instead of failing.
        return -1;
    }
}
