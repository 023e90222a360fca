/*
 * Exercises the order confirmation page against the backend state: a test signs in, usually gives
 * an address, puts SKUs in the cart to get line ids, opens the page through confirm with those ids
 * and waits for the priced total before acting. Submitting by tapping tv_operate is checked on the
 * backend side, through the orders, cart, stock, red packets and coupons it records. pickAddress
 * and invoiceWanted are shared flows: the first goes through the address list and hands its result
 * back by hand, the second reaches the invoice form. Totals follow one rule across the tests:
 * goods under 39.00 carry a 5.00 delivery fee, and from 39.00 delivery is free.
 */
package com.belromex.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;

import com.belromex.activity.SecondActivity;
import com.belromex.data.Sku;
import com.google.gson.JsonObject;

import org.junit.Test;

import backend.State;

/**
 * The order confirmation (SecondActivity type 3), from the cart's settled lines and from
 * a direct buy: the goods, the address, the total with the delivery fee, submitting the order
 * (stock taken, lines removed, an unpaid order) and the pay popup it opens; a missing address and
 * goods gone meanwhile refused, another address picked, the red packet and a shop coupon taken off
 * (one of the goods ordered only), the invoice header ordered read on the order detail and its
 * paper form on the invoice page.
 */
public class OrderConfirmTest extends TradeTest {

    private SecondActivity confirm(long... lines) {
        StringBuilder ids = new StringBuilder();
        for (long line : lines) {
            ids.append(ids.length() == 0 ? "" : ",").append(line);
        }
        Bundle extras = new Bundle();
        extras.putString("itemSKuId", ids.toString());
        return second(3, extras);
    }

    private static void total(SecondActivity page, String total) {
        // The shown value in the failure message is read once, when total is called, not when the
        // wait gives up, so it tells what the page showed before pumping.
        pumpUntil(() -> total.equals(text(page, "tv_bottom_total_price")),
                "the total " + total + " (shows " + text(page, "tv_bottom_total_price") + ")");
    }

    @Test
    public void settledLinesBecomeAnUnpaidOrderAndThePayPopupOpens() {
        signIn();
        JsonObject address = giveAddress();
        long chips = putInCart(1011, 2);
        long soap = putInCart(1031, 1);
        SecondActivity page = confirm(chips, soap);
        // 2 × 6.50 for the chips plus 15.80 for the soap is 28.80, under 39.00, so the 5.00 fee
        // makes 33.80.
        total(page, "¥33.80");
        View root = page.getWindow().getDecorView();
        assertTrue(texts(root).contains("示例路 2 号"));
        assertTrue(texts(root).contains("原味薯片"));
        assertFalse("no points to spend, no points switch", view(page, "ll_jifen").isShown());

        click(page, "tv_operate");
        pumpUntil(() -> orders().size() == 1, "the order");
        JsonObject order = orders().get(0);
        // Status 1 is the unpaid state; the order must go to the given address, the settled lines
        // must leave the cart and two chips leave 38 in stock.
        assertEquals(1, order.get("status").getAsInt());
        assertEquals(33.8, order.get("payAmount").getAsDouble(), 0.001);
        assertEquals(address.get("id"), order.getAsJsonObject("address").get("id"));
        assertEquals(0, cart().size());
        assertEquals(38, stock(1011));
        pumpUntil(() -> popupShows() && "33.80".equals(((android.widget.TextView) popup().findViewById(id("tv_order_money")))
                .getText().toString()), "the pay popup's amount");
    }

    @Test
    public void anotherAddressPickedIsTheOneTheOrderGoesTo() {
        signIn();
        // The first address becomes the default, so the page opens on it and only the pick of 李四
        // changes where the order goes.
        user().addProperty("defaultAddressId", giveAddress().get("id").getAsString());
        JsonObject other = giveAddress();
        other.addProperty("consignee", "李四");
        other.addProperty("address", "示例路 9 号");
        SecondActivity page = confirm(putInCart(1022, 1));
        total(page, "¥25.00");
        SecondActivity picker = pickAddress(page, "李四");
        // The picker is the address list page, type 23, and it finishes once an address is tapped.
        assertEquals(23, picker.getIntent().getIntExtra("type", 0));
        assertTrue(picker.isFinishing());
        click(page, "tv_operate");
        pumpUntil(() -> orders().size() == 1, "the order");
        assertEquals(other.get("id"), orders().get(0).getAsJsonObject("address").get("id"));
    }

    /** Taps the confirmation's address, picks the one of {@code consignee} in the list and hands it back; the picker is returned. */
    private SecondActivity pickAddress(SecondActivity page, String consignee) {
        View root = page.getWindow().getDecorView();
        View head = all(root, "tv_address").get(0);
        // The address text has no listener of its own; the climb stops at the first ancestor that
        // has one, the head the user taps, so some ancestor must carry a click listener.
        while (!head.hasOnClickListeners()) {
            head = (View) head.getParent();
        }
        tap(head);
        SecondActivity picker = follow(page, SecondActivity.class);
        View rows = picker.getWindow().getDecorView();
        pumpUntil(() -> firstWithText(rows, consignee) != null, "the addresses to choose from");
        tapText(rows, consignee);
        // Robolectric does not pass a finished activity's result back by itself, so the picker's
        // result code and data are delivered to the page here, matched by the picker's starting
        // intent.
        shadowOf(page).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        pumpUntil(() -> texts(root).contains(consignee), "the picked address");
        return picker;
    }

    /** The confirmation of one 矿泉水 (the seeded user, an address), 需要发票 tapped on its invoice choice. */
    private SecondActivity invoiceWanted() {
        signIn();
        giveAddress();
        SecondActivity page = confirm(putInCart(1022, 1));
        total(page, "¥25.00");
        View root = page.getWindow().getDecorView();
        // The invoice choice opens from the current 不开发票 label; 需要发票 is tapped only once it has
        // appeared.
        tapText(root, "不开发票");
        pumpUntil(() -> firstWithText(root, "需要发票") != null, "the invoice choice");
        tapText(root, "需要发票");
        return page;
    }

    @Test
    public void anInvoiceHeaderChosenIsShownAgainAndKeptForTheNextOrder() {
        SecondActivity page = invoiceWanted();
        View root = page.getWindow().getDecorView();
        tapText(root, "纸质发票");
        tapText(root, "单位");
        ((android.widget.EditText) view(page, "tv_company")).setText("示例科技有限公司");
        ((android.widget.EditText) view(page, "et_code")).setText("91110000MA00000000");
        tapText(root, "确定");
        pumpUntil(() -> firstWithText(root, "需要发票") == null, "back on the confirmation");
        // Tapping the header now shown on the confirmation reopens the form, which must still hold
        // the company entered.
        tapText(root, "示例科技有限公司");
        pumpUntil(() -> "示例科技有限公司".equals(text(page, "tv_company")), "the header confirmed, opened again");

        // A second confirmation starts fresh, yet its form is prefilled with the same company and
        // tax code, so the header outlives the first order.
        SecondActivity next = confirm(putInCart(1031, 1));
        total(next, "¥20.80");
        View again = next.getWindow().getDecorView();
        tapText(again, "不开发票");
        pumpUntil(() -> firstWithText(again, "需要发票") != null, "the invoice choice");
        tapText(again, "需要发票");
        assertEquals("示例科技有限公司", text(next, "tv_company"));
        assertEquals("91110000MA00000000", text(next, "et_code"));
    }

    @Test
    public void theInvoiceOrderedIsReadOnTheOrderDetail() {
        SecondActivity page = invoiceWanted();
        View root = page.getWindow().getDecorView();
        tapText(root, "纸质发票");
        tapText(root, "确定");
        pumpUntil(() -> firstWithText(root, "需要发票") == null, "back on the confirmation");
        click(page, "tv_operate");
        pumpUntil(() -> popupShows() && popup().findViewById(id("titlebar_img_back")) != null, "the pay popup");
        pump(500); // past the popup's double-tap guard (FastClickUtils)
        // Leaving the pay popup by its back button asks for confirmation; accepting opens my
        // orders, where the new order is opened from its goods row.
        tap(popup().findViewById(id("titlebar_img_back")));
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id("tv_dialog_ok")));
        SecondActivity list = follow(page, SecondActivity.class);
        pumpUntil(() -> all(list.getWindow().getDecorView(), "myListViewProduct").size() > 0, "the order in my orders");
        android.widget.ListView goods = (android.widget.ListView) all(list.getWindow().getDecorView(), "myListViewProduct").get(0);
        goods.performItemClick(goods.getChildAt(0), 0, 0);
        pumpUntil(() -> texts(list.getWindow().getDecorView()).contains(orders().get(0).get("orderNo").getAsString()), "the order detail");
        // No unit was chosen in this form, so the detail reads the header as 个人, and the invoice
        // page opened from it shows the paper kind.
        assertEquals("个人", text(list, "tv_fapiao"));
        tap(view(list, "ll_fapiao"));
        pumpUntil(() -> "纸质发票".equals(text(list, "tv_supporter")), "the paper invoice on the invoice page");
    }

    @Test
    public void aCouponOfOtherGoodsIsNotOffered() {
        signIn();
        giveAddress();
        SecondActivity page = confirm(putInCart(1011, 1));
        total(page, "¥11.50");
        assertFalse("日用券 is of 洗洁精 only", view(page, "ll_coupon").isShown());
    }

    @Test
    public void withAddressesButNoneDefaultTheHeadAsksToChooseOne() {
        signIn();
        giveAddress();
        user().addProperty("defaultAddressId", state().newId()); // a default no longer among them
        SecondActivity page = confirm(putInCart(1022, 1));
        total(page, "¥25.00");
        // With the default gone, the head shows the choose prompt, and tapping it must open the
        // address list.
        tapText(page.getWindow().getDecorView(), "请选择收货地址");
        assertEquals(23, shadowOf(page).getNextStartedActivity().getIntExtra("type", 0));
    }

    @Test
    public void anAddressAddedAtCheckoutIsTheOneTheOrderGoesTo() {
        signIn();
        SecondActivity page = confirm(putInCart(1011, 1));
        total(page, "¥11.50");
        View root = page.getWindow().getDecorView();
        tapText(root, "请添加收货地址");
        pumpUntil(() -> firstWithText(root, "新建收货地址") != null, "the address editor");
        ((android.widget.EditText) view(page, "et_name")).setText("王五");
        ((android.widget.EditText) view(page, "et_phone")).setText("13800000002");
        click(page, "et_region");
        pumpUntil(() -> popupShows() && popup().findViewById(id("tv_confirm")) != null, "the region picker");
        // Confirming the region picker as it opens must give 北京市 北京市 东城区.
        tap(popup().findViewById(id("tv_confirm")));
        assertEquals("北京市 北京市 东城区", text(page, "et_region"));
        pump(1000); // past the app's one-second double-tap guard (SystemTool.aboutOnclick)
        ((android.widget.EditText) view(page, "et_address")).setText("示例路 5 号");
        tapText(root, "保存");
        toast("保存成功");
        // Once saved, the new address replaces the add prompt on the confirmation and is the one
        // the order takes.
        pumpUntil(() -> texts(root).contains("王五"), "the new address on the confirmation");
        assertEquals(null, firstWithText(root, "请添加收货地址"));
        pump(1000);
        click(page, "tv_operate");
        pumpUntil(() -> orders().size() == 1, "the order");
        assertEquals("示例路 5 号", orders().get(0).getAsJsonObject("address").get("address").getAsString());
    }

    @Test
    public void theLargestUsableRedPacketIsTakenOffAndLockedByTheOrder() {
        signIn();
        giveAddress();
        // Only the SHOP5 batch is granted, so it is the packet the page must pick: 2 × 15.80 =
        // 31.60 plus the 5.00 fee is 36.60, less the 5.00 packet gives 31.60.
        JsonObject redBag = state().grantRedBag(user(), State.find(state().array("redBagBatches"), "batchCode", "SHOP5"));
        SecondActivity page = confirm(putInCart(1031, 2));
        total(page, "¥31.60");
        assertTrue(texts(page.getWindow().getDecorView()).contains("-¥5.00"));
        click(page, "tv_operate");
        pumpUntil(() -> orders().size() == 1, "the order");
        assertEquals(31.6, orders().get(0).get("payAmount").getAsDouble(), 0.001);
        assertEquals(redBag.get("id"), orders().get(0).get("redbagId"));
        // useStatus 2 marks the packet as held by this order, whose redbagId names it.
        assertEquals(2, redBag.get("useStatus").getAsInt());
    }

    @Test
    public void aShopCouponChosenLowersTheTotalAndTheChargeAndIsUsedUp() {
        signIn();
        giveAddress();
        SecondActivity page = confirm(putInCart(1022, 2));
        // 2 × 20.00 = 40.00 reaches 39.00, so no fee; the 满30可用 coupon then takes 5 off, and
        // coupon 7001 in the backend's mallCoupons is the one marked used.
        total(page, "¥40.00");
        tapText(page.getWindow().getDecorView(), "未使用");
        pumpUntil(() -> popupShows() && firstWithText(popup(), "满30可用") != null, "the shop's coupons");
        assertTrue(texts(popup()).contains("不使用优惠券"));
        tapText(popup(), "满30可用");
        total(page, "¥35.00");
        assertTrue(texts(page.getWindow().getDecorView()).contains("-¥5"));
        click(page, "tv_operate");
        pumpUntil(() -> orders().size() == 1, "the order");
        assertEquals(35.0, orders().get(0).get("payAmount").getAsDouble(), 0.001);
        assertTrue(State.find(state().array("mallCoupons"), "id", "7001").get("used").getAsBoolean());
    }

    @Test
    public void goodsOfTwoShopsKeepTheirDeliveryWhenAnotherAddressIsPicked() {
        signIn();
        user().addProperty("defaultAddressId", giveAddress().get("id").getAsString());
        giveAddress().addProperty("consignee", "李四");
        SecondActivity page = confirm(putInCart(1022, 2), putInCart(1041, 1));
        // The 矿泉水 pair ships free at 40.00 while the other shop's goods keep a 5.00 快递 fee;
        // picking another address must leave the total and that fee unchanged.
        total(page, "¥63.00");
        pickAddress(page, "李四");
        total(page, "¥63.00");
        View root = page.getWindow().getDecorView();
        assertTrue(texts(root), texts(root).contains("快递 ¥5.00"));
    }

    @Test
    public void deliveryIsFreeFromThirtyNine() {
        signIn();
        giveAddress();
        SecondActivity page = confirm(putInCart(1022, 2));
        // Two at 20.00 make 40.00 with no fee, where one makes 25.00 with the fee, as the
        // single-bottle tests show.
        total(page, "¥40.00");
    }

    @Test
    public void aDirectBuyPricesTheChosenSku() {
        signIn();
        giveAddress();
        Sku sku = new Sku();
        sku.id = 1031;
        Bundle extras = new Bundle();
        extras.putInt("product_detail_from", 1);
        extras.putSerializable("sku", sku);
        extras.putInt("productNum", 2);
        SecondActivity page = second(3, extras);
        // No cart line is involved: 2 × 15.80 + 5.00 = 36.60, and submitting takes 2 off the stock
        // of 30.
        total(page, "¥36.60");
        click(page, "tv_operate");
        pumpUntil(() -> orders().size() == 1, "the order");
        assertEquals(28, stock(1031));
    }

    @Test
    public void withoutAnAddressNothingIsSubmitted() {
        signIn();
        SecondActivity page = confirm(putInCart(1011, 1));
        total(page, "¥11.50");
        assertEquals("请添加收货地址", text(page, "tv_head_no"));
        click(page, "tv_operate");
        toast("收货地址不能为空");
        assertEquals(0, orders().size());
    }

    @Test
    public void goodsSoldOutMeanwhileAreRefusedOnSubmit() {
        signIn();
        giveAddress();
        SecondActivity page = confirm(putInCart(1031, 2));
        total(page, "¥36.60");
        // The stock falls to 1 after the page priced two, so the submit must fail with the refusal
        // dialog, place no order and leave the cart line in place.
        state().sku("1031").addProperty("stock", 1);
        click(page, "tv_operate");
        pumpUntil(() -> dialog().contains("有商品不可购买，请重新提交"), "the refusal");
        assertEquals(0, orders().size());
        assertEquals(1, cart().size());
    }
}
