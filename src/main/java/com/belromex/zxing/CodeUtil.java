package com.belromex.zxing;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws QR codes and bar codes (pickup codes, pay codes, share links) as bitmaps.
 */
public class CodeUtil {

    private static final int QR_SIZE_DP = 200;
    private static final int BARCODE_WIDTH_DP = 300;
    private static final int BARCODE_HEIGHT_DP = 80;

    /** A black-on-white QR code of the content (null for no content); throws when zxing cannot encode it. */
    public static Bitmap createQRCode(String content) throws WriterException {
        if (content == null || content.isEmpty()) {
            return null;
        }
        int size = dp2px(QR_SIZE_DP);
        return draw(new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints()));
    }

    /** A black-on-white CODE 128 bar code of the content, or null when it cannot be encoded. */
    public static Bitmap barcodeFormatCode(String content) {
        return encode(content, BarcodeFormat.CODE_128, dp2px(BARCODE_WIDTH_DP), dp2px(BARCODE_HEIGHT_DP));
    }

    /** dp to px by the screen's density. */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    private static Bitmap encode(String content, BarcodeFormat format, int width, int height) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        try {
            return draw(new MultiFormatWriter().encode(content, format, width, height, hints()));
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    private static Map<EncodeHintType, Object> hints() {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        return hints;
    }

    private static Bitmap draw(BitMatrix matrix) {
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
