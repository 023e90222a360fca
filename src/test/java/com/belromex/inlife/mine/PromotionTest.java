/*
 * Drives the promotion screens under Robolectric against the backend JSON state reached through
 * backend.state(), and each test signs in first. Tests seed or change shared records (registered
 * users, the promoters array, the signed-in user's inviter) and undo the changes in finally blocks
 * so later tests start from the seeded data. scanPicture renders a real QR or CODE_128 image with
 * ZXing, saves it in the cache directory and returns it to the scanner as an album pick, so
 * decoding runs on actual pixels. Steps wrapped in withoutANetworkReply check that the loading
 * dialog still closes.
 */
package com.belromex.inlife.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.inlife.activity.InLifeOrderActivity;
import com.belromex.inlife.activity.InvitSelectActivity;
import com.belromex.inlife.activity.InvitSucActivity;
import com.belromex.inlife.activity.PromotionActivity;
import com.belromex.inlife.activity.PromotionQrActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import backend.State;

/**
 * The promoter's summary and log; scanning an invitation (an album picture decoded for
 * real) to bind to its inviter; scan-and-buy of a 13-digit barcode.
 */
public class PromotionTest extends MineTestSupport {

    @Test
    public void thePromoterSeesWhomHeBroughtInAndWhoOrdered() {
        signIn();
        // The first invitee was brought in 2000 ms ago and the second 1000 ms ago, so the log
        // asserts below expect the newer one, 0002, in row 0 and the older one, 0001, in row 1.
        JsonObject ordered = invitee("13900000001", 2000);
        invitee("13900000002", 1000);
        JsonObject o = order(2);
        // Tying the order to the first invitee's id is what makes the ordered count read "1人"
        // while the invited count reads "2人".
        o.add("accountId", ordered.get("id"));
        PromotionActivity promotion = open(PromotionActivity.class);
        pumpUntil(() -> text(promotion, "tv_invit").equals("2人"), "the summary");
        assertEquals("1人", text(promotion, "tv_order"));
        RecyclerView log = view(promotion, "rv_list");
        // Rows show the mobile masked: the first three digits, four asterisks, then the last four
        // digits.
        assertTrue(texts(row(log, 0)).contains("139****0002"));
        assertTrue(texts(row(log, 1)).contains("139****0001"));
    }

    @Test
    public void aSummaryThatIsRefusedOrCannotBeReachedLeavesNoLoadingDialog() {
        signIn();
        // The deep copy is taken before the first promoter entry is removed, so the finally block
        // can put the entries back for later tests.
        JsonArray promoters = backend.state().array("promoters");
        JsonArray before = promoters.deepCopy();
        promoters.remove(0);
        try {
            PromotionActivity promotion = open(PromotionActivity.class);
            pumpUntil(() -> "您还不是推广员".equals(ShadowToast.getTextOfLatestToast()), "the refusal");
            // The refusal toast alone does not show that the dialog was dismissed, so isShowDialog
            // is checked after the toast appears.
            assertFalse("the loading dialog is closed", promotion.isShowDialog());
        } finally {
            promoters.addAll(before);
        }
        // The same screen is opened again, this time with no reply at all, and the test only waits
        // for the dialog to close.
        withoutANetworkReply(() -> {
            PromotionActivity promotion = open(PromotionActivity.class);
            pumpUntil(() -> !promotion.isShowDialog(), "the loading dialog to close");
        });
    }

    @Test
    public void anInvitationPictureFromTheAlbumBindsTheUserToItsInviter() throws Exception {
        signIn();
        JsonObject inviter = backend.state().register("13900000003");
        // The content is a URL that carries the inviter's code in its spreadNumber parameter; it
        // is not 13 characters long, so scanPicture encodes it as a QR code.
        Activity scanner = scanPicture("http://127.0.0.1/spread/app?spreadNumber=" + inviter.get("spreadNumber").getAsString());
        InvitSelectActivity select = follow(scanner, InvitSelectActivity.class);
        pumpUntil(() -> text(select, "iv_name").equals("用户0003"), "the inviter");
        click(select, "tv_ok");
        follow(select, InvitSucActivity.class);
        // The binding is checked on the user's record in backend state, not only by reaching the
        // success screen.
        assertEquals(inviter.get("id"), user().get("inviter"));
    }

    @Test
    public void afterBindingAGuessedGoodsGoesIntoTheCart() {
        signIn();
        chooseStore();
        JsonObject inviter = backend.state().register("13900000004");
        // Any inviter left by an earlier test is removed so this binding can go ahead; the finally
        // block removes it again so later tests start unbound.
        user().remove("inviter");
        try {
            // The selection screen is opened directly with the spreadNumber extra, so the scanner
            // is not involved.
            InvitSelectActivity select = open(InvitSelectActivity.class, new Intent(context(), InvitSelectActivity.class)
                    .putExtra("spreadNumber", inviter.get("spreadNumber").getAsString()));
            click(select, "tv_ok");
            InvitSucActivity suc = follow(select, InvitSucActivity.class);
            RecyclerView goods = view(suc, "lvGoods");
            // The guessed goods load asynchronously, and row(goods, 0) is only usable once the
            // adapter reports items.
            pumpUntil(() -> goods.getAdapter().getItemCount() > 0, "the guessed goods");
            // The cart size is read before the tap so the wait below detects growth rather than an
            // absolute count.
            int before = State.list(user(), "cart").size();
            tap(row(goods, 0).findViewById(id("ivGoodAddCart")));
            pumpUntil(() -> State.list(user(), "cart").size() > before, "the goods in the cart");
        } finally {
            user().remove("inviter");
        }
    }

    @Test
    public void bindingToOnesOwnCodeIsRefusedAndShown() throws Exception {
        signIn();
        InvitSelectActivity select = open(InvitSelectActivity.class,
                new Intent(context(), InvitSelectActivity.class).putExtra("spreadNumber", "SP1001"));
        click(select, "tv_ok");
        pumpUntil(() -> latestPopup() != null, "the refusal");
        PopupWindow refusal = latestPopup();
        assertEquals("不能绑定自己为推广人", text(refusal.getContentView(), "tv_des"));
        assertFalse(user().has("inviter"));
        // No activity is started, so the user stays on the selection screen.
        assertTrue(startedBy(select).isEmpty());
    }

    @Test
    public void anInviterThatCannotBeLoadedLeavesNoLoadingDialog() {
        signIn();
        withoutANetworkReply(() -> {
            InvitSelectActivity select = open(InvitSelectActivity.class,
                    new Intent(context(), InvitSelectActivity.class).putExtra("spreadNumber", "SP1001"));
            // The loading dialog must close even when the inviter lookup gets no reply.
            pumpUntil(() -> !select.isShowDialog(), "the loading dialog to close");
        });
    }

    @Test
    public void aBindingThatCannotReachTheServerCanBeTriedAgain() {
        signIn();
        JsonObject inviter = backend.state().register("13900000005");
        InvitSelectActivity select = open(InvitSelectActivity.class, new Intent(context(), InvitSelectActivity.class)
                .putExtra("spreadNumber", inviter.get("spreadNumber").getAsString()));
        pumpUntil(() -> text(select, "iv_name").equals("用户0005"), "the inviter");
        // The first attempt only needs its dialog to close; the second click outside the wrapper
        // then succeeds, which shows tv_ok stays usable after a failed request.
        withoutANetworkReply(() -> {
            click(select, "tv_ok");
            pumpUntil(() -> !select.isShowDialog(), "the loading dialog to close");
        });
        click(select, "tv_ok");
        follow(select, InvitSucActivity.class);
        assertEquals(inviter.get("id"), user().get("inviter"));
    }

    @Test
    public void aBarcodeOfTheStoresGoodsOpensScanAndBuyAndAnUnknownOneIsRefused() throws Exception {
        signIn();
        chooseStore();
        // The content is 13 digits long, so scanPicture encodes it as CODE_128 at 400×120.
        Activity scanner = scanPicture("6901234567892");
        Intent buy = shadowOf(scanner).getNextStartedActivity();
        // Decoding and the goods lookup finish asynchronously, so this polls up to 100 times with
        // 100 ms pumps. If nothing is started, buy stays null and the next assertion fails.
        for (int i = 0; i < 100 && buy == null; i++) {
            pump(100);
            buy = shadowOf(scanner).getNextStartedActivity();
        }
        assertEquals(InLifeOrderActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(InLifeOrderActivity.Companion.getSCAN_PIRCHASE(), buy.getIntExtra("type", 0));
        InLifeOrderActivity order = open(InLifeOrderActivity.class, buy);
        // the goods' name and price are laid out whole across the phone's screen
        View decor = order.getWindow().getDecorView();
        // The global visible rect is only as wide as the view when no part of it is clipped
        // horizontally.
        for (View shown : new View[]{withText(decor, "原味薯片").get(0), decor.findViewById(id("tv_price"))}) {
            Rect seen = new Rect();
            assertTrue(shown.getWidth() > 0 && shown.getGlobalVisibleRect(seen) && seen.width() == shown.getWidth());
        }

        // The second code is also 13 digits long, so it is scanned as a barcode, but the store has
        // no goods for it.
        scanPicture("6900000000000");
        pumpUntil(() -> "本店没有该商品".equals(ShadowToast.getTextOfLatestToast()), "the refusal");
    }

    /** A user the seeded user brought in the given time ago. */
    private static JsonObject invitee(String mobile, long ago) {
        // The inviter is set to 1001, the seeded user's id, and inviteTime is the current time
        // minus ago milliseconds.
        JsonObject u = backend.state().register(mobile);
        u.addProperty("inviter", 1001L);
        u.addProperty("inviteTime", System.currentTimeMillis() - ago);
        return u;
    }

    /** Opens the scanner from the personal centre's way in and picks a picture of the code. */
    private Activity scanPicture(String content) throws Exception {
        ((AudioManager) context().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // The ringer is silenced before this step; the camera and storage permissions are granted
        // before the scanner opens, so it does not stop to ask for them.
        shadowOf((Application) context()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Putting nanoTime in the file name gives each call its own file, so two scans in one test
        // do not overwrite each other.
        File picture = new File(context().getCacheDir(), "scan" + System.nanoTime() + ".png");
        // A length of 13 selects CODE_128 at 400×120, and anything else selects QR at 400×400. For
        // example, "6901234567892" becomes a barcode and the spread URL becomes a QR code.
        BitMatrix code = new MultiFormatWriter().encode(content,
                content.length() == 13 ? BarcodeFormat.CODE_128 : BarcodeFormat.QR_CODE, 400, content.length() == 13 ? 120 : 400);
        // The image is 40 pixels larger than the matrix in each direction, which leaves a 20-pixel
        // white margin on every side as a quiet zone for the decoder.
        BufferedImage image = new BufferedImage(code.getWidth() + 40, code.getHeight() + 40, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // A pixel is dark only inside the margin and only where the matrix bit is set; the
                // matrix is read at coordinates shifted back by 20.
                boolean dark = x >= 20 && y >= 20 && x < code.getWidth() + 20 && y < code.getHeight() + 20 && code.get(x - 20, y - 20);
                image.setRGB(x, y, dark ? 0x000000 : 0xFFFFFF);
            }
        }
        ImageIO.write(image, "png", picture);
        PromotionQrActivity scanner = open(PromotionQrActivity.class);
        startedBy(scanner);
        click(scanner, "iv_album");
        Intent pick = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick is answered with RESULT_OK and the file's URI, as an album would answer it.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The 200 ms pump lets decoding start before the method returns; callers still poll for
        // its outcome.
        pump(200);
        return scanner;
    }
}
