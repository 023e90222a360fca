/*
 * Checks the live-show list reached from the home feed, and its paging, against the backend's
 * liveRooms array. The first test follows the feed card's right image into LivingActivity and taps
 * a show; with no WeChat app installed under test, the tap can only toast. The second test adds
 * rooms so the list must page.
 */
package com.belromex.inlife;

import static com.belromex.inlife.ShopTestSupport.*;
import static org.junit.Assert.*;

import com.google.gson.JsonObject;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.inlife.activity.InLifeMainActivity;
import com.belromex.inlife.activity.LivingActivity;
import com.belromex.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The shop's live shows, opened from the home feed's card, each handed over to the WeChat mini-program. */
public class LivingTest extends AppTest {

    @Test
    public void theLiveShowsAreListedAndNeedWeChat() {
        locatedBefore();
        InLifeMainActivity main = open(InLifeMainActivity.class);
        RecyclerView feed = view(main, "rvInLifeIndex");
        pumpUntil(() -> texts(feed).contains("食品"), "the home feed");
        clickOn(inFeed(feed, "iv_right"));
        LivingActivity living = follow(main, LivingActivity.class);
        View list = view(living, "rv_list");
        pumpUntil(() -> texts(list).contains("店长直播"), "the live shows");
        clickOn(withText(list, "店长直播").get(0));
        assertTrue("no WeChat here", ShadowToast.showedToast("您尚未安装微信，或微信版本过低"));
    }

    @Test
    public void scrollingToTheEndAddsTheNextPageOfShows() {
        // Copies the first room eleven times with ids 2 to 12, giving 12 rooms: 10 fill the first
        // page and 2 are left for the next one.
        for (int i = 2; i <= 12; i++) {
            JsonObject room = backend.state().array("liveRooms").get(0).getAsJsonObject().deepCopy();
            room.addProperty("roomId", String.valueOf(i));
            room.addProperty("name", "直播" + i);
            backend.state().array("liveRooms").add(room);
        }
        LivingActivity living = open(LivingActivity.class);
        RecyclerView list = view(living, "rv_list");
        pumpUntil(() -> list.getAdapter().getItemCount() == 10, "the first page of shows");
        // Scrolls by a full screen height on every poll until the adapter grows past 10, because
        // the next page loads once the list reaches its end.
        pumpUntil(() -> {
            list.scrollBy(0, list.getHeight());
            return list.getAdapter().getItemCount() > 10;
        }, "the next page of shows");
        // Waits longer so that an extra page load would show up as more than 12 items.
        pump(500);
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("直播12", living.getMList().get(11).getName());
    }
}
