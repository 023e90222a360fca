package com.belromex.widget.inLifeIndictor;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the indicator views: keeps the title bounds and where between two titles the pager
 * stands, and gives the horizontal span the mark is drawn over.
 */
public abstract class AbsPagerIndicator extends View implements IPagerIndicator {

    private final List<Rect> titleBounds = new ArrayList<>();
    private int position;
    private float positionOffset;

    protected AbsPagerIndicator(Context context) {
        super(context);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (positionOffset == 0f) {
            this.position = position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds) {
        this.titleBounds.clear();
        this.titleBounds.addAll(titleBounds);
        invalidate();
    }

    /** Whether there is a title to draw under. */
    boolean hasTitles() {
        return !titleBounds.isEmpty();
    }

    /**
     * Left and right edge (into out[0], out[1]) of a mark of the given width (or the title's width
     * when width <= 0), centred under the current title and moved toward the next by the
     * scroll offset.
     */
    void currentSpan(float width, float[] out) {
        Rect current = titleBounds.get(Math.min(Math.max(position, 0), titleBounds.size() - 1));
        Rect next = titleBounds.get(Math.min(Math.max(position + 1, 0), titleBounds.size() - 1));
        float currentLeft = width > 0 ? current.exactCenterX() - width / 2f : current.left;
        float currentRight = width > 0 ? current.exactCenterX() + width / 2f : current.right;
        float nextLeft = width > 0 ? next.exactCenterX() - width / 2f : next.left;
        float nextRight = width > 0 ? next.exactCenterX() + width / 2f : next.right;
        out[0] = currentLeft + (nextLeft - currentLeft) * positionOffset;
        out[1] = currentRight + (nextRight - currentRight) * positionOffset;
    }

    int currentPosition() {
        return position;
    }
}
