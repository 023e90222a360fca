package com.belromex.widget.inLifeIndictor;

import android.content.Context;

/**
 * A text tab title that, besides the colour change, is drawn smaller while its tab is not
 * selected.
 */
public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {

    private static final float MIN_SCALE = 0.85f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
        setScaleX(MIN_SCALE);
        setScaleY(MIN_SCALE);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        animate().scaleX(1f).scaleY(1f).setDuration(150).start();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        animate().scaleX(MIN_SCALE).scaleY(MIN_SCALE).setDuration(150).start();
    }
}
