/*
 * Opens product pages with product(), which waits until the product's name from the backend state
 * appears, then works the cart, size, coupon, delivery region, favourite, share and evaluation
 * parts of the page. Cart changes are checked on the backend's cart lines and the badge, sizes and
 * stock against state().sku, and coupons and favourites against the state's lists. Tests that edit
 * seeded goods or SKUs put them back in finally blocks, whatever the assertions do. Several tests
 * leave the user signed out, as the login redirect needs.
 */
package com.belromex.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.belromex.activity.LoginActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.data.ProductDetail;
import com.belromex.data.ProductDetailItem;
import com.belromex.widget.dialog.SharePhotoDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.State;

/**
 * The product page (SecondActivity type 10 with the productId extra): the goods shown,
 * the size popup, adding to the cart (PUT trade/cart/cart/{sku}/{n}), the purchase limit and
 * stock the stand-in holds to, the favourite, goods taken off sale, a visitor sent to log in, a
 * shop's (seller type 2) goods with the shop row and their first evaluation, and all of them
 * (描述相符, the 有图 count, the default evaluations after the users').
 */
public class ProductDetailTest extends TradeTest {

    /**
     * Product ids are strings such as "103", whose SKUs here are numbered from them, such as 1031;
     * state().goods(id) supplies the name the wait looks for.
     */
    private SecondActivity product(String id) {
        Bundle extras = new Bundle();
        extras.putString("productId", id);
        SecondActivity page = second(10, extras);
        pumpUntil(() -> texts(page.getWindow().getDecorView()).contains(state().goods(id).get("name").getAsString()),
                "the product " + id);
        return page;
    }

    @Test
    public void addingToTheCartGoesThroughTheSizePopup() {
        signIn();
        SecondActivity page = product("103");
        assertEquals(null, firstWithText(page.getWindow().getDecorView(), "商品未开售"));
        click(page, "tv_add_cart");
        // The size popup opens first; 103 needs no size picked, so 确定 adds one unit of SKU 1031.
        tapText(popup(), "确定");
        toast("加入购物车成功");
        JsonObject line = cart().get(0).getAsJsonObject();
        assertEquals("1031", line.get("skuId").getAsString());
        assertEquals(1, line.get("quantity").getAsInt());
        assertEquals("1", text(page, "tv_car_num"));
    }

    @Test
    public void thePageShowsTheCheckoutsFeeAndARegionIsPickedThroughThePicker() {
        SecondActivity page = product("103");
        // one 洗洁精 at 15.80 is under the 39.00 that ships free: the checkout charges the 5.00 fee
        pumpUntil(() -> text(page, "tv_postage").endsWith("¥5.00"), "the delivery fee");
        click(page, "lly_postage");
        View picker = popup();
        assertEquals("取消", ((android.widget.TextView) picker.findViewById(id("tv_cancel"))).getText().toString());
        // Confirming the region picker as it opens saves the region as JSON under
        // PRODUCT_SELECT_ADDRESS, and the fee line then names it.
        tap(picker.findViewById(id("tv_confirm")));
        pumpUntil(() -> com.belromex.tools.YTXStorage.getStringValue("PRODUCT_SELECT_ADDRESS", "").contains("\"010\""),
                "the region chosen");
        assertEquals("北京市北京市 至 北京市 ¥5.00", text(page, "tv_postage"));

        // a product page opened after the pick asks for the region's SKUs and stock: no error, and
        // the size popup reads the stand-in's stock of the size picked
        ShadowToast.reset();
        SecondActivity chips = product("101");
        settle();
        click(chips, "tv_add_cart");
        View popup = popup();
        // Row 0 of the size list holds the values; its second txt is the size of SKU 1012, whose
        // stock the popup must then show.
        tap(all(((ListView) popup.findViewById(id("lv_size_select"))).getChildAt(0), "txt").get(1));
        assertEquals("(库存" + stock(1012) + "件)",
                ((android.widget.TextView) popup.findViewById(id("tv_product_stock"))).getText().toString());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSavedAddressWhereTheShopSellsIsOfferedAndSetsTheFee() {
        signIn();
        JsonObject home = giveAddress();
        JsonObject away = giveAddress();
        away.addProperty("province", "上海市");
        away.addProperty("city", "上海市");
        SecondActivity page = product("103");
        click(page, "lly_postage");
        View choice = popup();
        // the shop sells to 北京 only: the Shanghai address is not offered
        assertEquals("配送至 | 北京市北京市 | 其他地区", texts(choice));
        tapText(choice, "北京市北京市");
        pumpUntil(() -> com.belromex.tools.YTXStorage.getStringValue("PRODUCT_SELECT_ADDRESS", "")
                .contains("\"id\":" + home.get("id").getAsString()), "the address chosen");
        pumpUntil(() -> "北京市北京市 至 北京市 ¥5.00".equals(text(page, "tv_postage")), "the fee to it");
    }

    @Test
    public void aShopCouponIsClaimedFromTheProductPage() {
        signIn();
        SecondActivity page = product("103");
        // the shop's batches for the goods: 日用券 (held already) and 洗护券
        pumpUntil(() -> texts(page.getWindow().getDecorView()).contains("3元无门槛 | 满15减2元"), "the shop's coupons");
        click(page, "lly_coupon_batch");
        View coupons = popup();
        // One batch is held already; claiming the other turns its button to 已领取 too and adds a
        // CB04 coupon to mallCoupons.
        assertEquals(1, withText(coupons, "已领取").size());
        tapText(coupons, "领取");
        toast("领取成功");
        assertEquals(2, withText(coupons, "已领取").size());
        assertTrue(State.find(state().array("mallCoupons"), "batchCode", "CB04") != null);
    }

    @Test
    public void goodsWithSizesNeedOnePicked() {
        signIn();
        SecondActivity page = product("101");
        click(page, "tv_add_cart");
        View popup = popup();
        // Confirming with no size picked is refused with the size prompt and adds nothing.
        tap(popup.findViewById(id("btn_ok")));
        toast("请选择  规格");
        ListView sizes = popup.findViewById(id("lv_size_select"));
        View values = sizes.getChildAt(0);
        tap(all(values, "txt").get(1));
        // A second passes before confirming again, past the app's one-second double-tap guard.
        pump(1000);
        tap(popup.findViewById(id("btn_ok")));
        toast("加入购物车成功");
        assertEquals("1012", cart().get(0).getAsJsonObject().get("skuId").getAsString());
    }

    @Test
    public void aSoldOutSizeIsNotOfferedBesideASizeWhoseIdHoldsItsId() {
        JsonObject big = state().sku("1012");
        big.addProperty("id", 101); // the 70g's key "1:1011;" holds "1:101"
        big.addProperty("stock", 0);
        // The finally restores the SKU's id and stock whatever the asserts do.
        try {
            SecondActivity page = product("101");
            click(page, "tv_add_cart");
            View values = ((ListView) popup().findViewById(id("lv_size_select"))).getChildAt(0);
            // The 70g value stays clickable and the sold-out one does not, although the 70g key
            // holds the other's id as a substring.
            assertTrue(all(values, "txt").get(0).isClickable());
            assertFalse(all(values, "txt").get(1).isClickable());
        } finally {
            big.addProperty("id", 1012);
            big.addProperty("stock", 25);
        }
    }

    @Test
    public void theShopRefusesMoreThanThePurchaseLimit() {
        signIn();
        // The cart already holds 3, the per-person limit: the popup's number goes 1, 2, 3, the
        // third + is refused, then confirming is refused too and the line stays at 3.
        putInCart(1031, 3);
        SecondActivity page = product("103");
        click(page, "tv_add_cart");
        View popup = popup();
        for (int i = 0; i < 3; i++) {
            tapText(popup, "+");
        }
        toast("超过限购数,每人限购3件");
        assertEquals("3", ((android.widget.TextView) popup.findViewById(id("tv_product_num"))).getText().toString());
        tap(popup.findViewById(id("btn_ok")));
        toast("每人限购3件");
        assertEquals(3, cart().get(0).getAsJsonObject().get("quantity").getAsInt());
    }

    @Test
    public void aHeldPlusWhosePressIsCancelledStopsAdding() {
        signIn();
        SecondActivity page = product("103");
        click(page, "tv_add_cart");
        View popup = popup();
        android.widget.TextView number = popup.findViewById(id("tv_product_num"));
        View plus = withText(popup, "+").get(0);
        // Both events share one down time; the pumps give any repeat the held button starts time
        // to run.
        long down = android.os.SystemClock.uptimeMillis();
        plus.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        pump(100);
        // the list takes the gesture over (a scroll): the press ends in a cancel, not a release
        plus.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 100, android.view.MotionEvent.ACTION_CANCEL, 0, 0, 0));
        pump(100);
        // The number read after the cancel must not grow over the next second, so repeating stops
        // on a cancel and not only on a release.
        String held = number.getText().toString();
        pump(1000);
        assertEquals(held, number.getText().toString());
    }

    @Test
    public void theFavouriteIsKeptForTheUser() {
        signIn();
        SecondActivity page = product("103");
        click(page, "iv_collection");
        // The favourite lands in the user's favoriteItems with the product's id 103.
        pumpUntil(() -> State.list(user(), "favoriteItems").size() == 1, "the favourite saved");
        assertEquals("103", State.list(user(), "favoriteItems").get(0).getAsJsonObject().get("itemId").getAsString());
    }

    @Test
    public void theSharePictureStaysOpenWhenTheScreenTurns() {
        SecondActivity page = product("103");
        // A ProductDetail carrying only an id and a name is enough for the share dialog, which
        // shows the name.
        ProductDetail goods = new ProductDetail();
        goods.item = new ProductDetailItem();
        goods.item.id = 103L;
        goods.item.name = "洗洁精";
        new SharePhotoDialog(page, goods).show(page.getSupportFragmentManager(), "SharePhotoDialog");
        pumpUntil(() -> dialog().contains("洗洁精"), "the share picture");
        // recreate builds a new activity; the dialog counts only if it is showing, its owner is
        // not the old page and it still holds the name.
        page.recreate();
        pumpUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.getOwnerActivity() != page
                && texts(d.getWindow().getDecorView()).contains("洗洁精")), "the share picture on the turned screen");
    }

    @Test
    public void goodsOffSaleShowTheNotFoundPrompt() {
        // Status 0 takes 102 off sale; the finally puts it back to 1.
        state().goods("102").addProperty("status", 0);
        try {
            Bundle extras = new Bundle();
            extras.putString("productId", "102");
            SecondActivity page = second(10, extras);
            pumpUntil(() -> texts(page.getWindow().getDecorView()).contains("很抱歉,您查看的商品不存在"), "the prompt");
        } finally {
            state().goods("102").addProperty("status", 1);
        }
    }

    @Test
    public void aVisitorIsSentToLogInBeforeTheCart() {
        SecondActivity page = product("103");
        click(page, "tv_add_cart");
        // Confirming in the popup without a user starts LoginActivity with form 4 instead of
        // adding, and the cart stays empty.
        tap(popup().findViewById(id("btn_ok")));
        pump(500);
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(4, login.getIntExtra("form", 0));
        assertEquals(0, cart().size());
    }

    @Test
    public void aShopsGoodsShowTheShopRowAndTheFirstEvaluation() {
        JsonObject evaluation = new JsonObject();
        evaluation.addProperty("itemId", 104);
        evaluation.addProperty("content", "甜而不腻");
        evaluation.addProperty("skuDesc", "200g");
        evaluation.add("pictures", new com.google.gson.JsonArray());
        evaluation.addProperty("createdAt", System.currentTimeMillis());
        evaluation.addProperty("deliveryLevel", 5);
        evaluation.addProperty("matchLevel", 4);
        evaluation.addProperty("serviceLevel", 3);
        // The user's earlier evaluations are dropped so this is the only one, which the page
        // counts as 评价(1).
        user().remove("mallEvaluations");
        State.list(user(), "mallEvaluations").add(evaluation);
        SecondActivity page = product("104");
        pumpUntil(() -> view(page, "lly_evaluate_first").isShown(), "the first evaluation");
        assertTrue(view(page, "lly_shop").isShown());
        // the shop's scores, each beside its label, are those its goods' evaluation gave
        assertEquals("示例专营店 | 发货速度 | 5.0 | 描述相符 | 4.0 | 服务态度 | 3.0", texts(view(page, "lly_shop")));
        assertEquals("评价(1)", text(page, "tv_evaluate_size"));
        assertEquals("甜而不腻", text(page, "tv_evaluate_desc"));
    }

    @Test
    public void allTheEvaluationsOpenWithTheScoreThePhotoCountAndTheDefaultOnes() {
        JsonObject evaluation = new JsonObject();
        evaluation.addProperty("itemId", 104);
        evaluation.addProperty("content", "甜而不腻");
        evaluation.addProperty("matchLevel", 4);
        evaluation.add("pictures", new com.google.gson.JsonArray());
        // One picture makes the 有图 count 1, and matchLevel 4 is shown as 描述相符 4.0.
        evaluation.getAsJsonArray("pictures").add("evaluation/1.jpg");
        evaluation.addProperty("createdAt", System.currentTimeMillis());
        user().remove("mallEvaluations");
        State.list(user(), "mallEvaluations").add(evaluation);
        SecondActivity page = product("104");
        pumpUntil(() -> view(page, "lly_evaluate_first").isShown(), "the first evaluation");
        // 查看全部 opens the full list inside lly_evaluate_root on the same page; once loaded it ends
        // with 没有更多了.
        tapText(page.getWindow().getDecorView(), "查看全部");
        View all = view(page, "lly_evaluate_root");
        pumpUntil(() -> texts(all).contains("没有更多了"), "the evaluations");
        assertTrue(texts(all), texts(all).startsWith("返回 | 评价 | 全部(1) | 有图(1) | 描述相符 | 4.0 | 测***户 | 甜而不腻"));
        assertEquals(null, firstWithText(all, "商品还没有评价"));
        // The default evaluations are a separate list reached from the full one.
        tapText(all, "查看默认评价");
        pumpUntil(() -> texts(all).contains("系统默认好评"), "the default evaluations");
    }
}
