package org.kymjs.kjframe.universalimageloader.core;

import android.graphics.Bitmap;

import org.kymjs.kjframe.universalimageloader.core.assist.ImageScaleType;

/**
 * How {@link ImageLoader} shows a picture: stand-in pictures, caching, decoding. Made with
 * {@link Builder}; what is not set stays off (no stand-in, no caching, full colour).
 */
public class DisplayImageOptions {
    final int stubImageRes;
    final int emptyUriImageRes;
    final int failImageRes;
    final boolean cacheInMemory;
    final boolean cacheOnDisk;
    final Bitmap.Config bitmapConfig;
    final ImageScaleType imageScaleType;
    final int cornerRadiusPx;

    private DisplayImageOptions(Builder builder) {
        stubImageRes = builder.stubImageRes;
        emptyUriImageRes = builder.emptyUriImageRes;
        failImageRes = builder.failImageRes;
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        bitmapConfig = builder.bitmapConfig;
        imageScaleType = builder.imageScaleType;
        cornerRadiusPx = builder.cornerRadiusPx;
    }

    public static class Builder {
        private int stubImageRes;
        private int emptyUriImageRes;
        private int failImageRes;
        private boolean cacheInMemory;
        private boolean cacheOnDisk;
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        private ImageScaleType imageScaleType;
        private int cornerRadiusPx;

        /** The picture shown while loading. */
        public Builder showStubImage(int imageRes) {
            stubImageRes = imageRes;
            return this;
        }

        /** The picture shown when the address is null or empty. */
        public Builder showImageForEmptyUri(int imageRes) {
            emptyUriImageRes = imageRes;
            return this;
        }

        /** The picture shown when loading fails. */
        public Builder showImageOnFail(int imageRes) {
            failImageRes = imageRes;
            return this;
        }

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        /** The older name of {@link #cacheOnDisk}. */
        public Builder cacheOnDisc(boolean cacheOnDisc) {
            return cacheOnDisk(cacheOnDisc);
        }

        /** RGB_565 halves the memory of pictures that need no transparency. */
        public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
            this.bitmapConfig = bitmapConfig;
            return this;
        }

        public Builder imageScaleType(ImageScaleType imageScaleType) {
            this.imageScaleType = imageScaleType;
            return this;
        }

        /** Rounds the picture's corners by radiusPx; 0 keeps them square. */
        public Builder roundedCorners(int radiusPx) {
            cornerRadiusPx = radiusPx;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
