/*
 * Opens the goods detail screen against the test backend and checks its texts, the spec pop-up,
 * the image viewer and two sold-out cases. Tests that change a sku's stock or id put the values
 * back in a finally block, so the change ends with the test even when an assertion fails.
 */
package com.belromex.inlife;

import static com.belromex.inlife.ShopTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.belromex.activity.ImagesActivity;
import com.belromex.inlife.activity.InlifeGoodsDetailActivity;
import com.belromex.testing.AppTest;
import com.google.gson.JsonObject;

import org.junit.Test;

/** A goods' detail, choosing its spec and adding it to the cart, its images, sold out. */
public class GoodsDetailTest extends AppTest {

    @Test
    public void aChosenSpecGoesToTheCart() {
        signIn();
        atShop();
        InlifeGoodsDetailActivity detail = open(InlifeGoodsDetailActivity.class, goods("101"));
        View page = detail.getWindow().getDecorView();
        pumpUntil(() -> texts(page).contains("薄切原味"), "the detail");
        // The price range runs from the 70g spec at 6.50 to the 150g spec at 11.90, the two prices
        // the spec pop-up shows below.
        assertTrue(texts(page), texts(page).startsWith("首页 | 购物车 | 加入购物车 | 1/1 | ¥6.50～¥11.90 | 原味薯片 | 薄切原味 | 已选择 | 70g"));
        assertTrue("guessed goods leave out the goods shown", texts(page).endsWith("矿泉水 | 2.00 | 加购 | 洗洁精 | 15.80 | 加购 | 返回 | 返回 | 商品详情 | 分享 | 分享"));

        click(detail, "btnAddToCart");
        View sku = detail.getSkuWindow().getContentView();
        // The pop-up opens on the first spec, 70g, showing its price.
        assertEquals("¥6.50 | 已选： | 70g | 关闭 | 规格 | 70g | 150g | 确定", texts(sku));
        tap(withText(sku, "150g").get(0));
        assertTrue(texts(sku).startsWith("¥11.90 | 已选： | 150g"));
        tap(sku.findViewById(id("btnGoNext")));
        // Only the chosen 150g sku, 1012, reaches the cart; the 70g sku 1011 stays out.
        pumpUntil(() -> inCart(backend.state(), "1012") == 1, "the chosen spec in the cart");
        assertEquals(0, inCart(backend.state(), "1011"));
    }

    @Test
    public void theImageOpensTheViewer() {
        atShop();
        InlifeGoodsDetailActivity detail = open(InlifeGoodsDetailActivity.class, goods("102"));
        pumpUntil(() -> texts(detail.getWindow().getDecorView()).contains("矿泉水"), "the detail");
        ViewGroup images = view(detail, "vpGoods");
        tap(images.getChildAt(0));
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagesActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the image list as the urls extra; with one image, its pager holds one
        // page.
        assertTrue(viewer.getStringArrayListExtra("urls").get(0).endsWith("img/102.png"));
        ImagesActivity images2 = open(ImagesActivity.class, viewer);
        assertEquals(1, this.<ViewPager>view(images2, "viewPager").getAdapter().getCount());
    }

    @Test
    public void soldOutGoodsCannotBeAdded() {
        atShop();
        backend.state().sku("1031").addProperty("stock", 0);
        try {
            InlifeGoodsDetailActivity detail = open(InlifeGoodsDetailActivity.class, goods("103"));
            pumpUntil(() -> texts(view(detail, "btnAddToCart")).equals("商品已售完"), "the sold-out button");
            // With stock 0 the add button shows the sold-out text and stops taking clicks.
            assertFalse(view(detail, "btnAddToCart").isClickable());
        } finally {
            backend.state().sku("1031").addProperty("stock", 30);
        }
    }

    @Test
    public void aSoldOutSpecStaysSoldOutBesideASpecWhoseIdHoldsItsId() {
        atShop();
        JsonObject big = backend.state().sku("1012");
        big.addProperty("id", 11); // the 70g's id 1011 holds "11"
        big.addProperty("stock", 0);
        try {
            InlifeGoodsDetailActivity detail = open(InlifeGoodsDetailActivity.class, goods("101"));
            pumpUntil(() -> texts(detail.getWindow().getDecorView()).contains("薄切原味"), "the detail");
            click(detail, "btnAddToCart");
            View sku = detail.getSkuWindow().getContentView();
            // With the 150g sku at stock 0, tapping it must leave the 70g spec and its 6.50 price
            // selected.
            tap(withText(sku, "150g").get(0));
            assertTrue(texts(sku), texts(sku).startsWith("¥6.50 | 已选： | 70g"));
        } finally {
            big.addProperty("id", 1012);
            big.addProperty("stock", 25);
        }
    }

    /**
     * Builds the detail screen's intent with the goods id as the item_id string extra, such as
     * "101" for the chips.
     */
    private static Intent goods(String id) {
        return new Intent(context(), InlifeGoodsDetailActivity.class).putExtra("item_id", id);
    }
}
