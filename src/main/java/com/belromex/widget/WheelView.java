/*
 * Turns touches into a float offset from the current item. The gesture detector stops any
 * animation on down, passes drags to scrollBy, and starts a decelerating animator on fling that
 * feeds scrollBy in steps. scrollBy moves currentItem whenever the offset passes half an item, so
 * listeners hear each change during the drag and not only at rest. settle then animates the offset
 * back to zero after the finger lifts, or when a fling ends uncancelled. Nothing draws or reacts
 * until an adapter with items is set.
 */
package com.belromex.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.belromex.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: the adapter's items in a column, the current one in the middle between
 * two lines. Dragging or flinging turns the wheel; it always comes to rest on an item, and each
 * change of the current item is reported to the changing listeners. A cyclic wheel runs from the
 * last item on to the first.
 */
public class WheelView extends View {

    /**
     * With 80 px items and no padding, five rows ask for 400 px of height.
     */
    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private AbstractWheelTextAdapter viewAdapter;
    /**
     * Kept within the adapter's items by the setters and scrollBy, and 0 when the adapter is
     * empty.
     */
    private int currentItem;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean cyclic;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fixed at 40 dp, so 80 px on a density of 2; text is 16 sp.
     */
    private final int itemHeight;
    /** How far the wheel is turned past the current item, in px (positive: toward earlier items). */
    private float scrollOffset;
    private ValueAnimator scrollAnimator;
    private final GestureDetector gestureDetector;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = (int) (40 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        linePaint.setColor(Color.parseColor("#FFDDDDDD"));
        linePaint.setStrokeWidth(Math.max(1, density));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching the wheel stops a running fling or settle. Returning true lets the
                // detector see the rest of the gesture.
                stopScrolling();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous position minus the current one, so a finger moving 30
                // px down gives scrollBy(30), which brings earlier items in.
                scrollBy(-distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                fling(velocityY);
                return true;
            }
        });
    }

    public AbstractWheelTextAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        stopScrolling();
        scrollOffset = 0;
        int count = getItemsCount();
        if (currentItem >= count) {
            // Assigned directly, so listeners are not told. With currentItem 7 and a new adapter
            // of 5 items it becomes 4; with no items it becomes 0.
            currentItem = Math.max(count - 1, 0);
        }
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            // Wraps negative and large indexes. For 5 items, -1 becomes 4 and 12 becomes 2;
            // without cyclic they clamp to 0 and 4.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        stopScrolling();
        scrollOffset = 0;
        // Listeners fire only if the index really changes.
        changeCurrentItem(index);
        invalidate();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int visibleItems) {
        this.visibleItems = Math.max(1, visibleItems);
        requestLayout();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the desired height under an AT_MOST limit, and an EXACTLY spec
        // replaces it.
        int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // Two lines one item height apart, around the middle, mark the selected band.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // One extra row past each edge is drawn so rows sliding in are already visible: 5 visible
        // items give half 3, rows -3 to 3.
        int half = visibleItems / 2 + 1;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            CharSequence text = viewAdapter.getItemText(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollOffset;
            // Fades rows by distance from the middle. With 80 px items and half 3, a row 160 px
            // away gets 160 / 280 ≈ 0.57, so alpha ≈ 255 × 0.6 = 153.
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (half + 0.5f)));
            // scrollBy keeps the offset within half an item, so the middle row turns light only
            // when the offset sits at exactly half.
            textPaint.setColor(i == 0 && Math.abs(scrollOffset) < itemHeight / 2f
                    ? Color.parseColor("#FF333333") : Color.parseColor("#FF999999"));
            textPaint.setAlpha((int) (255 * (1f - 0.7f * distance)));
            // Subtracting half of ascent plus descent centres the glyphs vertically on y.
            canvas.drawText(text.toString(), centerX, y - (fm.ascent + fm.descent) / 2f, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A fling started by this same up event is running here, so it skips settle and settles
        // when it ends instead.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && (scrollAnimator == null || !scrollAnimator.isRunning())) {
            settle();
        }
        if (getParent() != null) {
            // Keeps a scrolling parent from taking the drag until the finger lifts or the gesture
            // is cancelled.
            getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP
                    && action != MotionEvent.ACTION_CANCEL);
        }
        return handled || super.onTouchEvent(event);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /** Turns the wheel by dy px, moving the current item whenever half an item has passed. */
    private void scrollBy(float dy) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        scrollOffset += dy;
        int index = currentItem;
        // With 80 px items at item 3, scrollBy(130): 130 > 40 gives item 2 at 50; 50 > 40 gives
        // item 1 at -30. Item 1 then draws 30 px above the middle.
        while (scrollOffset > itemHeight / 2f) {
            if (!cyclic && index == 0) {
                // At the first item of a non-cyclic wheel the offset stops at half an item, so the
                // wheel cannot turn past it.
                scrollOffset = Math.min(scrollOffset, itemHeight / 2f);
                break;
            }
            index--;
            scrollOffset -= itemHeight;
        }
        while (scrollOffset < -itemHeight / 2f) {
            if (!cyclic && index == count - 1) {
                scrollOffset = Math.max(scrollOffset, -itemHeight / 2f);
                break;
            }
            index++;
            scrollOffset += itemHeight;
        }
        if (cyclic) {
            // The loops can push the index below 0 or past the end, so a cyclic wheel wraps it
            // afterwards.
            index = ((index % count) + count) % count;
        }
        // Listeners get one call per step, with the old and the final index, even when several
        // items passed.
        changeCurrentItem(index);
        invalidate();
    }

    private void fling(float velocityY) {
        stopScrolling();
        // A 2000 px/s fling travels 500 px over 600 ms, about six 80 px items.
        final float distance = velocityY * 0.25f;
        scrollAnimator = ValueAnimator.ofFloat(0f, distance);
        scrollAnimator.setDuration(600);
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // The animator gives running totals; passing only the change since the previous frame
            // turns them into steps for scrollBy.
            private float last;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                scrollBy(value - last);
                last = value;
            }
        });
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            // A cancelled animator still reports its end, so this flag keeps a cancelled fling
            // from starting a settle.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    settle();
                }
            }
        });
        scrollAnimator.start();
    }

    /** Brings the current item back to the middle. */
    private void settle() {
        stopScrolling();
        // Only the offset is animated; scrollBy has already made the item nearest the middle
        // current.
        if (scrollOffset == 0) {
            return;
        }
        scrollAnimator = ValueAnimator.ofFloat(scrollOffset, 0f);
        scrollAnimator.setDuration(150);
        scrollAnimator.addUpdateListener(animation -> {
            scrollOffset = (float) animation.getAnimatedValue();
            invalidate();
        });
        scrollAnimator.start();
    }

    private void stopScrolling() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
    }

    private void changeCurrentItem(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // Iterating over a copy lets a listener add listeners during the call without breaking the
        // loop.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }
}
