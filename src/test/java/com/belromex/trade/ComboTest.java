/*
 * Opens the combo purchase page the way the product page does, with product 101 and combo 21 as
 * string extras. It checks the combo's prices, the add-to-cart and buy paths, the choice of a SKU,
 * and an ended combo. Two tests change the seeded combo in the backend state and restore it in
 * finally, because the backend lives for the whole test class and later tests would otherwise see
 * the change.
 */
package com.belromex.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.activity.PdComboActivity;
import com.belromex.activity.SecondActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

/**
 * Combo purchase (PdComboActivity with productId and comboId, as the product page opens
 * it): the combo's goods and prices, adding the combo to the cart as one line at the combo's
 * prices, buying it through the confirmation, an ended combo not offered.
 */
public class ComboTest extends TradeTest {

    private PdComboActivity combo() {
        Intent intent = new Intent(context(), PdComboActivity.class);
        intent.putExtra("productId", "101");
        intent.putExtra("comboId", "21");
        PdComboActivity page = open(PdComboActivity.class, intent);
        // Waiting for 矿泉水 to be listed, rather than pumping for a fixed time, starts every test
        // from a loaded goods list.
        pumpUntil(() -> texts(page.getWindow().getDecorView()).contains("矿泉水"), "the combo's goods");
        return page;
    }

    @Test
    public void theComboGoesIntoTheCartAsOneLineAtItsPrices() {
        signIn();
        PdComboActivity page = combo();
        String shown = texts(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains("零食饮料套餐"));
        // A total of 7 and a saving of 1.5 mean the goods cost 8.5 at normal prices. The first row
        // shows 5.5 against 6.5 (a 1.0 saving), which leaves 1.5 against 2.0 (a 0.5 saving) for
        // the second goods.
        assertEquals("合计： 7", text(page, "tv_price_total"));
        assertEquals("优惠： 1.5", text(page, "tv_price_yh"));
        View root = page.getWindow().getDecorView();
        assertEquals("5.5", ((android.widget.TextView) all(root, "tv_price").get(0)).getText().toString());
        assertEquals("6.5", ((android.widget.TextView) all(root, "tv_price_org").get(0)).getText().toString());
        click(page, "tv_add_cart");
        toast("添加购物车成功");
        // The whole combo is stored as one cart line with both goods inside, each at its combo
        // price.
        JsonObject line = cart().get(0).getAsJsonObject();
        assertEquals(21, line.get("comboId").getAsInt());
        assertEquals(2, line.getAsJsonArray("combo").size());
        assertEquals(5.5, line.getAsJsonArray("combo").get(0).getAsJsonObject().get("comboPrice").getAsDouble(), 0.001);
    }

    @Test
    public void buyingTheComboConfirmsItAtTheComboPrices() {
        signIn();
        giveAddress();
        PdComboActivity page = combo();
        click(page, "tv_buy");
        Intent confirm = shadowOf(page).getNextStartedActivity();
        assertEquals(3, confirm.getIntExtra("type", 0));
        // Buying skips the cart: the confirmation gets type 3 and the combo id as a long extra,
        // although the page was opened with it as a string.
        assertEquals(21L, confirm.getLongExtra("combo_id", 0));
        SecondActivity order = open(SecondActivity.class, confirm);
        // The order must be saved at the same amount the confirmation shows, 12.00.
        pumpUntil(() -> "¥12.00".equals(text(order, "tv_bottom_total_price")), "the combo's total");
        click(order, "tv_operate");
        pumpUntil(() -> orders().size() == 1, "the order");
        assertEquals(12.0, orders().get(0).get("payAmount").getAsDouble(), 0.001);
    }

    @Test
    public void aChosenSkuStaysOnItsRowBoundAgain() {
        // Giving the first goods of the first seeded combo a property name makes its row ask for a
        // SKU choice. The finally removes the name again.
        JsonObject chips = state().array("mallCombos").get(0).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
        JsonArray names = new JsonArray();
        names.add("规格");
        chips.add("skuMetaPropertyNames", names);
        try {
            PdComboActivity page = combo();
            View root = page.getWindow().getDecorView();
            assertEquals("请选择 规格", text(page, "tv_product_intro").trim());
            click(page, "ll_arrow");
            pumpUntil(() -> popupShows() && firstWithText(popup(), "150g") != null, "the goods' SKUs");
            ListView skus = popup().findViewById(id("list_l"));
            View row = withText(skus, "150g").get(0);
            // performItemClick needs the ListView's direct child, so the code climbs from the
            // matched text view up to its row.
            while (row.getParent() != skus) {
                row = (View) row.getParent();
            }
            skus.performItemClick(row, skus.getPositionForView(row), 0);
            pump(200);
            assertEquals("150g", text(page, "tv_product_intro"));
            ((RecyclerView) view(page, "rcy_fragment_tc")).getAdapter().notifyDataSetChanged();
            pump(200);
            assertEquals("150g", text(page, "tv_product_intro"));
            // Both price fields read 11.9 once 150g is chosen, where the unchosen first row showed
            // 5.5 and 6.5.
            assertEquals("11.9", ((TextView) all(root, "tv_price").get(0)).getText().toString());
            assertEquals("11.9", ((TextView) all(root, "tv_price_org").get(0)).getText().toString());
        } finally {
            chips.remove("skuMetaPropertyNames");
        }
    }

    @Test
    public void anEndedComboIsNotOffered() {
        // The finally writes the status back to 1, so only this test sees the changed combo.
        state().array("mallCombos").get(0).getAsJsonObject().addProperty("status", 33);
        try {
            PdComboActivity page = combo();
            // For an ended combo the add-to-cart button is hidden while the bottom bar itself
            // stays shown.
            assertFalse(view(page, "tv_add_cart").isShown());
            assertTrue(view(page, "tv_bottom").isShown());
        } finally {
            state().array("mallCombos").get(0).getAsJsonObject().addProperty("status", 1);
        }
    }

}
