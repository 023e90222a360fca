/*
 * Opens the campaign screens the way the page bridge does. Each test passes fromPage a lambda that
 * calls clickFromApptoPage or goToMoneyOff, then checks what the screen shows from the seeded
 * backend. Two tests take a row of the pin specials list and bind it again. One calls
 * displayRatioImage twice in a row to check that the later picture decides the height. The other
 * moves the shadow clock and rebinds through the adapter to check that the countdown keeps the
 * time already used up. Tests that edit the backend's campaigns put them back in a finally block
 * so later tests see the seed.
 */
package com.belromex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.activity.CollectionMeetActivity;
import com.belromex.activity.MallWelcomeFansGroupActivity;
import com.belromex.activity.WelcomeBrandInfluxInnerPageActivity;
import com.belromex.activity.WelcomeFansGroupActivity;
import com.belromex.activity.YHActivity;
import com.belromex.activity.YingPanicBuyingActivity;
import com.belromex.multiselect.BaseViewHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalTime;

/** The flash sale, the pin-group specials and their goods, the fans group, a full-cut list. */
public class CampaignTest extends MallTest {

    @Test
    public void flashSaleShowsTheSaleOnNowWithItsPrices() {
        YingPanicBuyingActivity sale = fromPage(page -> page.clickFromApptoPage("miao", null, null), YingPanicBuyingActivity.class);
        pumpUntil(() -> screen(sale).contains("原味薯片"), "the flash sale's goods");
        String shown = screen(sale);
        // Each expected string gives a sale price and a second price before the goods name, in the
        // form screen reports them.
        assertTrue(shown, shown.contains("¥5.5 | ¥6.5 | 原味薯片") && shown.contains("¥1.5 | ¥2 | 矿泉水"));
    }

    @Test
    public void pinSpecialOpensItsGoods() {
        CollectionMeetActivity specials = fromPage(page -> page.clickFromApptoPage("pin", null, null), CollectionMeetActivity.class);
        pumpUntil(() -> screen(specials).contains("居家拼团"), "the specials");
        assertTrue(screen(specials), screen(specials).contains("8.5折起"));
        // The name text is found first and the view holding it is tapped to open the special.
        tap(((View) find(specials.getWindow().getDecorView(), "tv_activity_name", "居家拼团").getParent()));
        WelcomeBrandInfluxInnerPageActivity inner = follow(specials, WelcomeBrandInfluxInnerPageActivity.class);
        pumpUntil(() -> screen(inner).contains("洗洁精"), "the special's goods");
        assertTrue(screen(inner), screen(inner).contains("13.4"));
    }

    @Test
    public void aSpecialRowBoundAgainTakesTheShapeOfItsNewPicture() throws Exception {
        CollectionMeetActivity specials = fromPage(page -> page.clickFromApptoPage("pin", null, null), CollectionMeetActivity.class);
        pumpUntil(() -> screen(specials).contains("居家拼团"), "the specials");
        View row = find(specials.getWindow().getDecorView(), "tv_activity_name", "居家拼团");
        // Climbs from the name text to the RecyclerView's direct child, the only kind of view
        // getChildViewHolder accepts.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        BaseViewHolder<?> holder = (BaseViewHolder<?>) ((RecyclerView) row.getParent()).getChildViewHolder(row);
        ImageView image = row.findViewById(id("iv_product"));
        // Two PNGs of 300x100 and 100x100 are written. If the height follows the picture's ratio
        // at width 300, the square one gives 300 and the wide one 100. The first call sets the
        // height the later assertion compares against.
        String wide = picture("wide.png", 300, 100), square = picture("square.png", 100, 100);
        holder.displayRatioImage(id("iv_product"), square, 300);
        pumpUntil(() -> image.getLayoutParams().height == 300, "the square picture");
        // the row bound to a special with a wide picture, then, before it arrives, to one with a square picture
        holder.displayRatioImage(id("iv_product"), wide, 300);
        // The wide and square pictures are bound with no pump between them, so both loads are
        // pending at once. After the pause the height must still be 300, so a late wide result may
        // not overwrite it.
        holder.displayRatioImage(id("iv_product"), square, 300);
        pump(1000);
        assertEquals(300, image.getLayoutParams().height);
    }

    @Test
    public void aSpecialRowBoundAgainCountsDownFromWhatIsLeft() {
        JsonObject pin = null;
        // Keeps the last campaign of kind pin found in the backend state, whose end hour is moved
        // next.
        for (JsonElement c : backend.state().array("campaigns")) {
            if ("pin".equals(c.getAsJsonObject().get("kind").getAsString())) {
                pin = c.getAsJsonObject();
            }
        }
        // With the end hour five past the current hour, between four and five hours remain
        // depending on the minutes already gone, so the countdown text starts 剩04小时.
        pin.addProperty("endHour", LocalTime.now().getHour() + 5); // four to five hours left
        try {
            CollectionMeetActivity specials = fromPage(page -> page.clickFromApptoPage("pin", null, null), CollectionMeetActivity.class);
            pumpUntil(() -> screen(specials).contains("居家拼团"), "the specials");
            View row = find(specials.getWindow().getDecorView(), "tv_activity_name", "居家拼团");
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            TextView time = row.findViewById(id("tv_activity_time"));
            pumpUntil(() -> time.getText().toString().startsWith("剩04小时"), "the countdown");
            // Advancing the shadow clock by two hours and idling the main looper lets the
            // countdown tick down. The text shown at that point is kept for the comparison.
            ShadowSystemClock.advanceBy(Duration.ofHours(2));
            shadowOf(Looper.getMainLooper()).idle();
            String left = time.getText().toString();
            ((RecyclerView) row.getParent()).getAdapter().notifyDataSetChanged();
            // notifyDataSetChanged above rebinds the row; after the pause the text must equal the
            // one kept, not restart from the time of the first bind.
            pump(300);
            assertEquals(left, time.getText().toString());
        } finally {
            // Sets endHour to 24 in the finally block so the change made above does not carry into
            // later tests.
            pin.addProperty("endHour", 24);
        }
    }

    /**
     * Writes a blank ARGB_8888 bitmap of the given size as a PNG into the cache directory and
     * returns the absolute path that displayRatioImage is given.
     */
    private static String picture(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        File file = new File(context().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void noSpecialsShowTheEmptyPage() {
        JsonArray campaigns = backend.state().array("campaigns");
        // The removal loop walks a deep copy while deleting from the live array. JsonArray.remove
        // matches by JSON equality, so each copied element removes its equal. The copy also serves
        // to restore the full list.
        JsonArray kept = campaigns.deepCopy();
        for (JsonElement c : kept) {
            if ("pin".equals(c.getAsJsonObject().get("kind").getAsString())) {
                campaigns.remove(c);
            }
        }
        try {
            CollectionMeetActivity specials = fromPage(page -> page.clickFromApptoPage("pin", null, null), CollectionMeetActivity.class);
            pumpUntil(() -> view(specials, "ll_nogood").isShown(), "the empty page");
        } finally {
            // JsonObject.add replaces any existing member of that name, so the seed's campaigns
            // become the saved copy again.
            backend.state().seed.add("campaigns", kept);
        }
    }

    @Test
    public void fansGroupShowsItsBlockAndGoods() {
        WelcomeFansGroupActivity fans = fromPage(page -> page.clickFromApptoPage("fen", null, null), WelcomeFansGroupActivity.class);
        pumpUntil(() -> screen(fans).contains("原味薯片"), "the fans group's goods");
        assertTrue(screen(fans), screen(fans).contains("零食粉丝团"));
    }

    @Test
    public void mallFansGroupShowsItsGoods() {
        MallWelcomeFansGroupActivity fans = fromPage(page -> page.clickFromApptoPage("jing", null, null), MallWelcomeFansGroupActivity.class);
        pumpUntil(() -> screen(fans).contains("原味薯片"), "the mall fans group's goods");
        assertTrue(screen(fans), screen(fans).contains("零食粉丝团"));
    }

    @Test
    public void fullCutListsItsGoodsByPriceBothWays() {
        YHActivity cut = fromPage(page -> page.goToMoneyOff("41"), YHActivity.class);
        pumpUntil(() -> screen(cut).contains("洗洁精"), "the full-cut goods");
        assertFalse(screen(cut), screen(cut).contains("矿泉水"));
        // The first tap on the price sort is expected to put the cheaper goods first and the
        // second tap the dearer first. Both conditions compare where each name appears in the
        // screen text.
        click(cut, "rl_sort_2");
        pumpUntil(() -> screen(cut).indexOf("原味薯片") < screen(cut).indexOf("洗洁精"), "the cheaper goods first");
        click(cut, "rl_sort_2");
        pumpUntil(() -> screen(cut).indexOf("洗洁精") < screen(cut).indexOf("原味薯片"), "the dearer goods first");
    }
}
