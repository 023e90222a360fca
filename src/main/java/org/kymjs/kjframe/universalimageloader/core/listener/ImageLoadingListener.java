package org.kymjs.kjframe.universalimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import org.kymjs.kjframe.universalimageloader.core.assist.FailReason;

/**
 * Follows one load of a picture. Calls come on the main thread; view is null for loads that are
 * not shown in a view.
 */
public interface ImageLoadingListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
