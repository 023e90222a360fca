package com.belromex.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.FileUtils;

/**
 * Taking, choosing and cropping photos for uploads. A photo taken goes to "photo.jpg" in the
 * app's picture folder (FileUtils.getSysPath()), where the screens read it back.
 */
public class PhotoUtils {

    /** The file a new camera photo is written to. */
    public static final String PHOTO_NAME = "photo.jpg";
    private static final String FILE_PROVIDER = "com.quamevik.ymLifeStyle.fileprovider";
    /** Album picker; it answers with the chosen paths under "imageUrlList". */
    private static final String PHOTO_PICKER = "com.belromex.multiselect.MultiselectPhotoActivity";
    /** Request code of {@link #jumpCamera(Context)}. */
    private static final int REQUEST_CAMERA = 1;

    /** Opens the camera; the photo lands in photo.jpg and the result comes back as requestCode. */
    public static void takePicture(Activity activity, int requestCode) {
        File file = new File(FileUtils.getSysPath(), PHOTO_NAME);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, FILE_PROVIDER, file);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // No camera app on this device.
        }
    }

    /** {@link #takePicture} from a screen, answering with request code 1. */
    public static void jumpCamera(Context context) {
        if (context instanceof Activity) {
            takePicture((Activity) context, REQUEST_CAMERA);
        }
    }

    /**
     * Opens the album to choose up to maxSize pictures of which nowSize are already chosen; the
     * paths come back under "imageUrlList".
     */
    public static void openPic(Activity activity, int nowSize, int maxSize, int requestCode) {
        Intent intent = new Intent();
        intent.setClassName(activity, PHOTO_PICKER);
        intent.putExtra("imageNum", nowSize);
        intent.putExtra("maxNum", maxSize);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Asks the system to crop the picture at uri to a square as wide as the screen; returns where
     * the cropped picture will be written.
     */
    public static Uri cropPhoto(Uri uri, int requestCode, Activity activity) {
        Uri output = Uri.fromFile(new File(FileUtils.getSysPath(), System.currentTimeMillis() + "small.jpg"));
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", DensityUtils.getScreenW(activity));
        intent.putExtra("outputY", DensityUtils.getScreenW(activity));
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // No crop app on this device.
        }
        return output;
    }
}
