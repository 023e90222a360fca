package com.belromex.inlife;

import static com.belromex.inlife.ShopTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.PopupWindow;

import com.belromex.inlife.activity.GoodsSortListActivity;
import com.belromex.inlife.activity.InLifeMainActivity;
import com.belromex.inlife.model.CacheAddress2;
import com.belromex.testing.AppTest;
import com.belromex.tools.InLifeAddressCacheUtil2;
import com.google.gson.JsonObject;

import org.junit.Test;

/**
 * The pop-ups of the home tab: the shop's advert a guest sees (no red packets to hand
 * him), and the offer to switch back to the shop of the last location. A class of its own: the
 * app's HTTP client keeps the first test's preferences, so a guest needs a stand-in that never
 * signed anyone in.
 */
public class HomePopupTest extends AppTest {

    @Test
    public void aGuestSeesTheShopsAdvertAndItOpensItsCategory() {
        JsonObject advert = backend.state().array("dialogs").get(0).getAsJsonObject();
        advert.addProperty("refId", "1");
        advert.addProperty("path", "1");
        locatedBefore();
        InLifeMainActivity main = open(InLifeMainActivity.class);
        pumpUntil(() -> latestPopup() != null && latestPopup().isShowing(), "the advert");
        startedBy(main);
        clickOn(latestPopup().getContentView().findViewById(id("popup_lly_root")));
        pumpUntil(() -> shadowOf(main).peekNextStartedActivity() != null, "the category");
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsSortListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("its first sub category", "2", list.getStringExtra("category_id"));
    }

    @Test
    public void theSwitchPopupOffersTheLastLocationsShopAndSwitchesBack() {
        locatedBefore();
        InLifeAddressCacheUtil2.Companion.getInstance().saveCacheAddress2(new CacheAddress2("示例路 1 号",
                116.4, 39.9, false, "502", true, "示例二店", "北京市东城区示例路 1 号"));
        InLifeMainActivity main = open(InLifeMainActivity.class);
        pumpUntil(() -> latestPopup() != null && texts(latestPopup().getContentView()).contains("超市门店：示例二店"), "the switch pop-up");
        PopupWindow switchPopup = latestPopup();
        clickOn(switchPopup.getContentView().findViewById(id("tv_switch")));
        pumpUntil(() -> !switchPopup.isShowing(), "the pop-up closed");
        assertEquals(SELLER, InLifeAddressCacheUtil2.Companion.getInstance().getCurrentCacheAddress2().getSellerAccountId());
    }

    private static PopupWindow latestPopup() {
        return shadowOf((Application) context()).getLatestPopupWindow();
    }
}
