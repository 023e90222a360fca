package org.kymjs.kjframe.tools;

import android.graphics.Bitmap;

import org.kymjs.kjframe.universalimageloader.core.DisplayImageOptions;
import org.kymjs.kjframe.universalimageloader.core.ImageLoader;

/**
 * Entry to the image loader and its shared option sets.
 */
public class ToolImage {

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    /**
     * Options for list pictures: the given picture while loading, for an empty address and on
     * failure; corners rounded by cornerRadiusPx (0 keeps them square); cached in memory and on
     * disk, decoded as RGB_565.
     */
    public static DisplayImageOptions getRoundedOptions(int placeholderRes, int cornerRadiusPx) {
        return new DisplayImageOptions.Builder()
                .showStubImage(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .roundedCorners(cornerRadiusPx)
                .build();
    }
}
