/*
 * Starts the camera, the gallery picker and the system crop screen for a result, and each answer
 * comes back to the calling activity's onActivityResult under the given request code. takePicture
 * always writes to the same photo.jpg under FileUtils.getSysPath(), so each new shot replaces the
 * last one. cropPhoto returns its target Uri straight away because the crop is written to that
 * file rather than carried back in the result.
 */
package com.belromex.tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.belromex.multiselect.ImageFloderActivity;

import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.FileUtils;

import java.io.File;

/**
 * 拍照、从相册选图和裁剪。拍照的图片存为 FileUtils.getSysPath() 下的 photo.jpg。
 */
public class PhotoUtils {
    /**
     * The name is fixed, so every takePicture call overwrites the previous photo.
     */
    public static final String PHOTO_NAME = "photo.jpg";
    /**
     * This must match the authority of a FileProvider the app declares, or getUriForFile throws.
     */
    private static final String AUTHORITY = "com.quamevik.ymLifeStyle.fileprovider";

    /**
     * 打开相机拍照，结果以 requestCode 返回
     */
    public static void takePicture(Activity activity, int requestCode) {
        File file = new File(FileUtils.getSysPath(), PHOTO_NAME);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, AUTHORITY, file));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 拍照，结果以 requestCode 1 返回
     */
    public static void jumpCamera(Activity activity) {
        // The request code is fixed at 1, so the caller's onActivityResult must check for 1.
        takePicture(activity, 1);
    }

    /**
     * 打开相册多选，已有 nowSize 张，最多 maxSize 张；选中的路径以 "imageUrlList" 返回
     */
    public static void openPic(Activity activity, int nowSize, int maxSize, int requestCode) {
        Intent intent = new Intent(activity, ImageFloderActivity.class);
        intent.putExtra("imageNum", nowSize);
        intent.putExtra("maxNum", maxSize);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 把图片裁剪成正方形，返回裁剪结果将写入的文件地址
     */
    public static Uri cropPhoto(Uri uri, int requestCode, Activity activity) {
        // The millisecond timestamp gives each crop its own file name, so a new crop does not
        // overwrite an earlier one.
        Uri output = Uri.parse("file://" + FileUtils.getSysPath() + "/" + System.currentTimeMillis() + "small.jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7.0 the source image can be a content Uri, so the crop app is granted
            // read access to it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // The 1:1 aspect keeps the crop square. outputX and outputY take the same
        // DensityUtils.getScreenW value, so the saved image is square as well.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", DensityUtils.getScreenW(activity));
        intent.putExtra("outputY", DensityUtils.getScreenW(activity));
        intent.putExtra("noFaceDetection", true);
        // With return-data false the bitmap is left out of the result Intent, and the image goes
        // only to the EXTRA_OUTPUT file.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
        // The caller keeps this Uri and opens the cropped file when the result for requestCode
        // arrives.
        return output;
    }
}
