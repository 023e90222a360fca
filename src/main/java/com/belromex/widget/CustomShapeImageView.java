package com.belromex.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * An image view clipped to a shape; CircleImageView is the round one (the marker under the
 * selected top category).
 */
public class CustomShapeImageView extends RoundedImageView {

    public CustomShapeImageView(Context context) {
        super(context);
    }

    public CustomShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class CircleImageView extends CustomShapeImageView {

        public CircleImageView(Context context) {
            super(context);
            setOval(true);
        }

        public CircleImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
            setOval(true);
        }
    }
}
