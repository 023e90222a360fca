package org.kymjs.kjframe.utils;

import android.content.Context;
import android.os.Environment;

import org.kymjs.kjframe.app.MyApplication;

import java.io.File;

/**
 * The app's folders for photos it takes and crops before uploading them.
 */
public class FileUtils {
    private static final String CAMERA_FOLDER = "camera";

    /**
     * The app's own pictures folder (external storage when mounted, else internal), made when
     * missing. Camera shots and crops are written here.
     */
    public static String getSysPath() {
        Context context = MyApplication.gainContext();
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The folder under {@link #getSysPath()} for camera pictures, made when missing. */
    public static String getCameraImagesPath() {
        File dir = new File(getSysPath(), CAMERA_FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Deletes the pictures left from earlier shots and crops: the files of the camera folder and
     * the picture files in {@link #getSysPath()}. Both hold only working copies; uploads have
     * already been sent as bytes.
     */
    public static void deleteCameraImage() {
        deleteFiles(new File(getCameraImagesPath()));
        deleteFiles(new File(getSysPath()));
    }

    private static void deleteFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
