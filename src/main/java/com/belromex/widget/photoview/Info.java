/*
 * Holds a snapshot of an image view's geometry: its base, display, crop and view rectangles plus
 * rotation, scale and scale type.
 */
package com.belromex.widget.photoview;

import android.graphics.RectF;
import android.widget.ImageView;

public class Info {
    /**
     * RectF.set copies the values, so changing the passed rectangles later does not alter this
     * snapshot; angle is stored as rotation.
     */
    public Info(final RectF baseRect, final RectF displayRect, final RectF cropRect, final RectF viewRect, final float angle, final float scale, final ImageView.ScaleType scaleType) {
        this.baseRect.set(baseRect);
        this.displayRect.set(displayRect);
        this.cropRect.set(cropRect);
        this.viewRect.set(viewRect);
        this.rotation = angle;
        this.scaleType = scaleType;
        this.scale = scale;
    }
    RectF baseRect = new RectF();
    float rotation;
    float scale;
    ImageView.ScaleType scaleType;
    RectF displayRect = new RectF();
    RectF cropRect = new RectF();
    RectF viewRect = new RectF();
}
