/*
 * Robolectric tests of the mall home that a web page opens through clickFromAppToIndex. They check
 * its sections, the red packet it claims, adding goods to the cart, its refusal of sold-out goods,
 * a strip goods without a picture, and the banner's target. Tests that change seeded goods or CMS
 * parts keep the original JSON and put it back in finally.
 */
package com.belromex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.belromex.activity.HomeActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.tools.AndroidJavaScript;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.State;

/** The mall home hub opened from an InLife web page, its sections, add to cart, red packet. */
public class MallHomeTest extends MallTest {

    @Test
    public void pageOpensMallHomeWhoseGoodsGoIntoTheCart() {
        signIn();
        HomeActivity home = fromPage(AndroidJavaScript::clickFromAppToIndex, HomeActivity.class);
        pumpUntil(() -> screen(home).contains("原味薯片"), "the home sections");
        // Opening the home claims the SHOP5 red packet without a tap.
        assertTrue("the home's red packet is claimed at once", userList("redBags").toString().contains("SHOP5"));
        String shown = screen(home);
        assertTrue(shown, shown.contains("限时闪购") && shown.contains("热卖推荐") && shown.contains("¥6.50")
                && shown.contains("洗洁精") && shown.contains("首页 | 分类 | 购物车 | 我的"));

        // The first add-to-cart button of the horizontal strip belongs to goods 101. The cart
        // badge appears once the cart holds it.
        tap(find(view(home, "rvHorSlide"), "rlAddCart", null));
        pumpUntil(() -> view(home, "ivCornerMark").getVisibility() == View.VISIBLE, "the cart badge");
        assertEquals(1, userList("mallCart").size());
        assertEquals(101, userList("mallCart").get(0).getAsJsonObject().get("itemId").getAsInt());
    }

    @Test
    public void soldOutGoodsStayOutOfTheCartAndTheUserIsTold() {
        signIn();
        // kept is a deep copy taken before every sku's stock is set to 0, so the finally restores
        // the seeded stock.
        com.google.gson.JsonArray skus = backend.state().goods("101").getAsJsonArray("skus");
        com.google.gson.JsonArray kept = skus.deepCopy();
        for (com.google.gson.JsonElement k : skus) {
            k.getAsJsonObject().addProperty("stock", 0);
        }
        try {
            HomeActivity home = fromPage(AndroidJavaScript::clickFromAppToIndex, HomeActivity.class);
            pumpUntil(() -> screen(home).contains("原味薯片"), "the home sections");
            tap(find(home.getWindow().getDecorView(), "rlAddCart", null));
            pumpUntil(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()), "the refusal");
            assertEquals(0, userList("mallCart").size());
            // A refused add leaves the cart empty and the badge hidden.
            assertEquals(View.GONE, view(home, "ivCornerMark").getVisibility());
        } finally {
            backend.state().goods("101").add("skus", kept);
        }
    }

    @Test
    public void aRedPacketAlreadyHeldIsNotClaimedAgain() {
        signIn();
        // The packet is granted before the home opens, so the home finds the user already holding
        // it.
        backend.state().grantRedBag(user(), State.find(backend.state().array("redBagBatches"), "batchCode", "SHOP5"));
        HomeActivity home = fromPage(AndroidJavaScript::clickFromAppToIndex, HomeActivity.class);
        pumpUntil(() -> screen(home).contains("原味薯片"), "the home sections");
        assertEquals(View.GONE, view(home, "ivRedBag").getVisibility());
        // Splitting with limit −1 yields one piece more than the occurrences; one SHOP5 gives 2
        // pieces, which counts as 1.
        assertEquals(1, userList("redBags").toString().split("SHOP5", -1).length - 1);
    }

    @Test
    public void aStripGoodWithoutAPictureShowsItsStoredImage() {
        signIn();
        com.google.gson.JsonObject strip = null;
        // strip ends as the value of the last horizontalItems part in the seeded top page. The
        // test needs the seed to hold one.
        for (com.google.gson.JsonElement part : backend.state().seed.getAsJsonObject("cmsPages")
                .getAsJsonObject("/mobile/index/1.5.7/top").getAsJsonObject("data").getAsJsonArray("topPart")) {
            if ("horizontalItems".equals(part.getAsJsonObject().get("type").getAsString())) {
                strip = part.getAsJsonObject().getAsJsonObject("value");
            }
        }
        com.google.gson.JsonElement kept = strip.remove("items");
        // The strip's items are swapped for an itemList entry that has no picture of its own, only
        // its iconImageKey.
        strip.add("itemList", com.google.gson.JsonParser.parseString("[{\"itemId\": \"101\", \"name\": \"原味薯片\","
                + " \"iconImageKey\": \"img/license/11.png\", \"saleLowPrice\": 6.5}]")); // no pic of its own
        try {
            HomeActivity home = fromPage(AndroidJavaScript::clickFromAppToIndex, HomeActivity.class);
            pumpUntil(() -> find(home.getWindow().getDecorView(), "rvHorSlide", null) != null
                    && find(view(home, "rvHorSlide"), "ivGood", null) != null, "the strip");
            // The goods image must still be filled with a bitmap, which here can only come from
            // its stored image key.
            pumpUntil(() -> ((ImageView) find(view(home, "rvHorSlide"), "ivGood", null)).getDrawable()
                    instanceof android.graphics.drawable.BitmapDrawable, "the good's picture");
        } finally {
            strip.remove("itemList");
            strip.add("items", kept);
        }
    }

    @Test
    public void theShownBannerOpensItsOwnEntry() {
        signIn();
        com.google.gson.JsonObject top = backend.state().seed.getAsJsonObject("cmsPages")
                .getAsJsonObject("/mobile/index/1.5.7/top").getAsJsonObject("data");
        com.google.gson.JsonArray kept = top.getAsJsonArray("topPart");
        // The first banner entry has no picture and the second has one. The banner shown is the
        // second's, which opens goods 101.
        com.google.gson.JsonObject lunbo = com.google.gson.JsonParser.parseString("{\"type\": \"lunbo\", \"display\": true,"
                + " \"valueList\": [{\"title\": \"洗洁精\", \"type\": \"item\", \"id\": \"103\"},"
                + " {\"title\": \"原味薯片\", \"pic\": \"img/hor.png\", \"type\": \"item\", \"id\": \"101\"}]}").getAsJsonObject();
        com.google.gson.JsonArray parts = new com.google.gson.JsonArray();
        parts.add(lunbo); // the carousel on top, then the seeded parts
        parts.addAll(kept);
        top.add("topPart", parts);
        try {
            HomeActivity home = fromPage(AndroidJavaScript::clickFromAppToIndex, HomeActivity.class);
            View screen = home.getWindow().getDecorView();
            pumpUntil(() -> find(screen, "banner", null) != null
                    && !shown(find(screen, "banner", null), ImageView.class::isInstance).isEmpty(), "the carousel");
            // The first call takes the intents started so far, so that get(0) after the tap is the
            // one started by the banner.
            startedBy(home);
            tap(shown(find(screen, "banner", null), ImageView.class::isInstance).get(0));
            Intent opened = startedBy(home).get(0);
            assertEquals(SecondActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("the banner's own goods", "101", opened.getStringExtra("productId"));
        } finally {
            top.add("topPart", kept);
        }
    }
}
