package com.belromex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belromex.activity.HomeActivity;
import com.belromex.tools.AndroidJavaScript;

import org.junit.Test;

/** Job G1: the mall home hub opened from an InLife web page, its sections, add to cart, red packet. */
public class MallHomeTest extends MallTest {

    @Test
    public void pageOpensMallHomeWhoseGoodsGoIntoTheCart() {
        signIn();
        HomeActivity home = fromPage(AndroidJavaScript::clickFromAppToIndex, HomeActivity.class);
        pumpUntil(() -> screen(home).contains("原味薯片"), "the home sections");
        assertTrue("the home's red packet is claimed at once",
                backend.state().seed.toString().contains("SHOP5") && userList("redBags").toString().contains("SHOP5"));
        String shown = screen(home);
        assertTrue(shown, shown.contains("限时闪购") && shown.contains("热卖推荐") && shown.contains("¥6.50"));

        find(home.getWindow().getDecorView(), "rlAddCart", null).performClick();
        pumpUntil(() -> view(home, "ivCornerMark").getVisibility() == View.VISIBLE, "the cart badge");
        assertEquals(1, userList("mallCart").size());
        assertEquals(101, userList("mallCart").get(0).getAsJsonObject().get("itemId").getAsInt());
    }
}
