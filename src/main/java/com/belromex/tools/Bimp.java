package com.belromex.tools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers for sharing.
 */
public class Bimp {

    /**
     * The bitmap as JPEG bytes of at most maxKb kilobytes (WeChat refuses a larger thumbnail):
     * the quality steps down from 100 until the bytes fit, or the lowest step is reached.
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        while (output.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            output.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        }
        return output.toByteArray();
    }
}
