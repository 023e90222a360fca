package com.belromex.view;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * An image view that shows its picture cut to a circle (head portraits).
 */
public class CircleImgView extends RoundedImageView {

    public CircleImgView(Context context) {
        super(context);
        setOval(true);
    }

    public CircleImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOval(true);
    }

    public CircleImgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOval(true);
    }
}
