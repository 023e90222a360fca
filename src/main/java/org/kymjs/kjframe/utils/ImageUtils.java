package org.kymjs.kjframe.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;

/**
 * Prepares pictures for upload: find the file, decode it at a bounded size, re-encode it.
 */
public class ImageUtils {

    /**
     * The file path behind a picture's address: the path of a file:// address, the media
     * store's data column for a content:// one; null when neither gives one.
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } catch (IllegalArgumentException e) {
                // The provider has no data column for this address.
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * Decode options for the picture at imagePath so it comes out no larger than maxWidth by
     * maxHeight: the sample size is the smallest power of two that brings both sides within the
     * bounds. A 4000x3000 photo with 600x600 bounds is sampled by 8 (500x375).
     */
    public static BitmapFactory.Options setImageOptions(Context context, String imagePath,
                                                        int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int sample = 1;
        if (maxWidth > 0 && maxHeight > 0) {
            while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
                sample *= 2;
            }
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return options;
    }

    /**
     * Re-encodes the bitmap as JPEG at quality (0-100) and decodes it again in the options'
     * colour format. Null in gives null out.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int quality, BitmapFactory.Options options) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] bytes = out.toByteArray();
        // The bitmap is already sampled down; only the colour format is taken from the options.
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inPreferredConfig = options != null ? options.inPreferredConfig : Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decode);
    }

    /** The bitmap as JPEG bytes at full quality. */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
