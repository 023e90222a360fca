/*
 * Tests that the mall's scan screen decodes a code read from an album picture and opens the screen
 * that fits its content. Each test passes a format and a text to pick, which opens the scan screen
 * from the mall home and opens the album from the scan screen's title button. It then has ZXing
 * render the code into a PNG with a white margin and hands that file back as the album's answer.
 * The test then uses follow on the returned scan activity to reach the screen it started, and
 * checks what that screen shows.
 */
package com.belromex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belromex.activity.CollectionMeetActivity;
import com.belromex.activity.HomeActivity;
import com.belromex.activity.QrCodeScanActivity;
import com.belromex.activity.QrScanResultActivity;
import com.belromex.tools.AndroidJavaScript;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** A bar code or QR code read from an album picture on the mall's scan screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest extends MallTest {

    @Test
    public void aBarCodePictureFindsItsGoods() throws Exception {
        // An EAN-13 code of 13 digits that names goods the backend knows: the result screen lists
        // those goods by name, and the raw-text view stays hidden.
        QrScanResultActivity result = follow(pick(BarcodeFormat.EAN_13, "6901234567892"), QrScanResultActivity.class);
        pumpUntil(() -> screen(result).contains("原味薯片"), "the goods of the code");
        assertEquals(View.GONE, view(result, "tvScanResult").getVisibility());
    }

    @Test
    public void anUnknownCodeIsShownAsText() throws Exception {
        // A QR text that is neither goods nor an app link is shown as plain text; half a second is
        // enough for it to appear, so no condition is polled.
        QrScanResultActivity result = follow(pick(BarcodeFormat.QR_CODE, "hello 123"), QrScanResultActivity.class);
        pump(500);
        assertTrue(view(result, "tvScanResult").isShown());
        assertTrue(screen(result).contains("hello 123"));
    }

    @Test
    public void anAppLinkOpensItsCampaign() throws Exception {
        // The only check is that follow reaches CollectionMeetActivity from the app link.
        follow(pick(BarcodeFormat.QR_CODE, "ytx://open?linkType=101"), CollectionMeetActivity.class);
    }

    /** Opens the scan screen from the mall home and picks a picture of the code from the album. */
    private Activity pick(BarcodeFormat format, String text) throws Exception {
        // All three permissions are granted up front, so no permission request stops the flow on
        // the camera or on reading the album file.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the phone is on silent: the scanner plays no beep
        ((android.media.AudioManager) context().getSystemService(android.content.Context.AUDIO_SERVICE))
                .setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT);
        HomeActivity home = fromPage(AndroidJavaScript::clickFromAppToIndex, HomeActivity.class);
        tap(find(home.getWindow().getDecorView(), "ivScan", null));
        QrCodeScanActivity scan = follow(home, QrCodeScanActivity.class);
        startedBy(scan);
        click(scan, "rlRight");
        // The album pick intent is kept, because receiveResult below must deliver the picture
        // against that same intent.
        Intent album = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());

        // A QR code is 400 by 400 and a bar code 400 wide by 200 high, so the bars have room to be
        // read.
        BitMatrix code = new MultiFormatWriter().encode(text, format, 400, format == BarcodeFormat.QR_CODE ? 400 : 200);
        // The 40 extra pixels give a 20-pixel white border on each side; a QR matrix of 400 by 400
        // makes a 440 by 440 image.
        BufferedImage image = new BufferedImage(code.getWidth() + 40, code.getHeight() + 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int cx = x - 20, cy = y - 20;
                // Image pixel (25, 25) maps to code module (5, 5), and any pixel in the border
                // falls outside the matrix and stays white.
                boolean black = cx >= 0 && cy >= 0 && cx < code.getWidth() && cy < code.getHeight() && code.get(cx, cy);
                image.setRGB(x, y, black ? 0 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("code", ".png");
        ImageIO.write(image, "png", file);
        // The picture is answered with RESULT_OK and its file URI as the data, the shape of an
        // album pick.
        shadowOf(scan).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        pump(300);
        // The scan activity is returned so the caller's follow finds the activity it started after
        // decoding.
        return scan;
    }
}
