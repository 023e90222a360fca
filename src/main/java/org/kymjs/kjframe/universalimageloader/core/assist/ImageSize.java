package org.kymjs.kjframe.universalimageloader.core.assist;

/**
 * The size in px a picture is decoded and scaled to.
 */
public class ImageSize {
    private final int width;
    private final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
