/*
 * Tests the order confirmation screen opened by ShopTest.confirm, with cart lines put straight
 * into the backend's cart. Each test seeds an address and red packets as it needs them and reads
 * the priced fields by view id. It then drives the pay button twice: the first press opens the
 * delivery time popup, pickTomorrow chooses a slot, and the second press places the order. The
 * placed order is read back from backend.state().orders, and its pay amount, status, address,
 * time, remark and red packet are checked against what the screen showed.
 */
package com.belromex.inlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.inlife.activity.InLifeConfirmOrderAddressActivity;
import com.belromex.inlife.activity.InLifeOrderActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import backend.State;

/**
 * The order confirmation the cart opens — the priced lines, fees, red packet and full
 * reduction, the delivery time, the order placed on the server, pick-up, and the refusals the
 * user is shown (no address, goods sold out meanwhile).
 */
public class OrderConfirmTest extends ShopTest {

    @Test
    public void homeDeliveryIsPricedTimedAndPlaced() {
        address("张三");
        // Three of SKU 1021 at 2.00 each make 6.00; with the 5.00 delivery fee the total is 11.00.
        JsonObject water = putInCart("1021", 3);
        InLifeOrderActivity order = confirm("0", water);
        assertEquals("¥ 5.00", text(order, "tv_deliverFee"));
        assertEquals("¥11.00", text(order, "tv_bottom_total_price"));
        assertTrue(text(order, "tv_name").contains("张三"));

        // Without a delivery time, the first press only opens the time popup, so no order exists
        // yet.
        click(order, "tv_operate");
        assertTrue("no order before a delivery time", backend.state().orders.isEmpty());
        pickTomorrow("rv_list2");
        // pickTomorrow takes the first slot, shown as 09:00-11:00; the order's startTime carries
        // that start.
        assertTrue(text(order, "tv_qishou_time"), text(order, "tv_qishou_time").endsWith(" 09:00-11:00"));
        click(order, "tv_operate");
        pumpUntil(() -> window("btn_payment") != null, "the pay sheet");

        assertEquals("11.00", ((TextView) window("btn_payment").findViewById(id("tv_order_money"))).getText().toString());
        JsonObject placed = order();
        assertEquals(11.0, placed.get("payAmount").getAsDouble(), 0.001);
        assertEquals(1, placed.get("status").getAsInt());
        assertEquals("张三", State.str(placed.getAsJsonObject("address"), "consignee"));
        assertTrue(State.str(placed, "startTime").endsWith(" 09:00"));
        // Once the order is placed, its line leaves the cart and the 3 ordered units come off the
        // stock, so 117 remains of the 120 that ShopTest restores before each test.
        assertEquals(0, cart().size());
        assertEquals(117, sku("1021").get("stock").getAsInt());
    }

    @Test
    public void theBestRedPacketAndTheFullReductionComeOff() {
        address("张三");
        backend.state().grantRedBag(user(), State.find(backend.state().array("redBagBatches"), "batchCode", "SHOP5"));
        JsonObject chips = putInCart("1012", 3);
        InLifeOrderActivity order = confirm("0", chips);
        // The lines come to 35.70 (3 × 11.90); the full reduction and the SHOP5 red packet take
        // 5.00 each and the 5.00 fee is added, giving 30.70.
        assertEquals("-¥5.0", text(order, "tv_reduce_amount"));
        assertEquals("-¥5.0", text(order, "tv_redbag"));
        assertEquals("¥ 5.00", text(order, "tv_deliverFee"));
        assertEquals("¥30.70", text(order, "tv_bottom_total_price"));

        click(order, "tv_operate");
        pickTomorrow("rv_list2");
        click(order, "tv_operate");
        pumpUntil(() -> !backend.state().orders.isEmpty(), "the order");
        assertEquals(30.70, order().get("payAmount").getAsDouble(), 0.001);
        // The packet the order used is marked with useStatus 3 in the user's redBags.
        assertEquals(3, State.list(user(), "redBags").get(0).getAsJsonObject().get("useStatus").getAsInt());
    }

    @Test
    public void withoutAnAddressTheUserIsAskedForOne() {
        // No address was seeded, so the screen shows its address selector instead of a consignee.
        JsonObject water = putInCart("1021", 1);
        InLifeOrderActivity order = confirm("0", water);
        assertTrue(view(order, "ll_select_address").isShown());
        click(order, "tv_operate");
        // Pressing pay without an address gives a toast and a prompt window, and places nothing.
        assertEquals("请添加收货地址", toast());
        assertTrue(backend.state().orders.isEmpty());
        View prompt = window("tv_no");
        assertNotNull("the empty-address prompt", prompt);
        // Accepting the prompt starts the address screen, read back as the next started activity.
        click(prompt, "tv_ok");
        assertEquals(InLifeConfirmOrderAddressActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(order).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void goodsSoldOutBeforeConfirmingAreRefusedInADialog() {
        address("张三");
        JsonObject water = putInCart("1022", 2);
        InLifeOrderActivity order = confirm("0", water);
        // The stock drops to 1 after the screen has priced 2 units, so the refusal has to come
        // from the check made on placing.
        sku("1022").addProperty("stock", 1);
        click(order, "tv_operate");
        pickTomorrow("rv_list2");
        click(order, "tv_operate");
        // The refusal is a dialog naming the goods; no pay sheet opens and the cart line stays.
        pumpUntil(() -> dialog() != null && dialog().isShowing(), "the refusal");
        assertEquals("矿泉水 库存不足", ((TextView) dialog().findViewById(id("tv_dialog_message"))).getText().toString());
        assertNull(window("btn_payment"));
        assertTrue(backend.state().orders.isEmpty());
        assertEquals(1, cart().size());
    }

    @Test
    public void pickUpNeedsAPhoneAndATimeAndPaysNoFee() {
        JsonObject water = putInCart("1021", 1);
        // fetch "1" selects pick-up, which has no delivery fee, so one 1021 costs 2.00 in total.
        InLifeOrderActivity order = confirm("1", water);
        assertEquals("¥2.00", text(order, "tv_bottom_total_price"));
        click(order, "tv_operate");
        // Pick-up needs a reserved phone number before the time popup opens; without one the press
        // only toasts.
        assertEquals("请添加预留手机号", toast());
        ((EditText) view(order, "tv_self_phone")).setText("13900000002");
        click(order, "tv_operate");
        pickTomorrow("rv_list2");
        // Choosing the time alone places nothing; the next press places the order.
        assertTrue(backend.state().orders.isEmpty());
        click(order, "tv_operate");
        pumpUntil(() -> !backend.state().orders.isEmpty(), "the order");
        assertEquals(1, order().get("fetch").getAsInt());
        assertEquals(2.0, order().get("payAmount").getAsDouble(), 0.001);
    }

    @Test
    public void aRemarkAndNoRedPacketGoWithTheOrder() {
        address("张三");
        backend.state().grantRedBag(user(), State.find(backend.state().array("redBagBatches"), "batchCode", "SHOP5"));
        InLifeOrderActivity order = confirm("0", putInCart("1022", 2));
        assertEquals("-¥5.0", text(order, "tv_redbag"));
        // The SHOP5 packet is applied without the user choosing it, taking 5.00 off the 40.00
        // total.
        assertEquals("¥35.00", text(order, "tv_bottom_total_price"));

        click(order, "ll_redbag");
        // tv_disUsable turns the packet off; the label then counts the one usable packet and the
        // total goes back up to 40.00.
        click(order, "tv_disUsable");
        pumpUntil(() -> text(order, "tv_redbag").equals("1个可用"), "no red packet: " + text(order, "tv_redbag"));
        assertEquals("¥40.00", text(order, "tv_bottom_total_price"));

        click(order, "ll_remarks");
        android.view.ViewGroup content = (android.view.ViewGroup) view(order, "second_content");
        // The remark page, the last child of second_content, must be as tall as the whole content
        // area.
        assertEquals("the remark page fills the screen", order.findViewById(android.R.id.content).getHeight(),
                content.getChildAt(content.getChildCount() - 1).getHeight());
        ((EditText) view(order, "edt_explain")).setText("放门口");
        click(order, "tv_submit");
        click(order, "tv_operate");
        pickTomorrow("rv_list2");
        click(order, "tv_operate");
        pumpUntil(() -> !backend.state().orders.isEmpty(), "the order");
        assertEquals("放门口", State.str(order(), "comment"));
        // With the packet off, the order carries redbagId 0 and the packet stays unused with
        // useStatus 0.
        assertEquals(0, order().get("redbagId").getAsLong());
        assertEquals(40.0, order().get("payAmount").getAsDouble(), 0.001);
        assertEquals(0, State.list(user(), "redBags").get(0).getAsJsonObject().get("useStatus").getAsInt());
    }
}
