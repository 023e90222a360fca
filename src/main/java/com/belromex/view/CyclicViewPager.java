/*
 * Pages repeat endlessly: with two or more models the adapter reports LOOPS copies of them, and
 * page n shows model n % size. setCyclicModels starts in the middle copy. Whenever scrolling goes
 * idle near either end, recenter jumps without animation to the same model in the middle, so the
 * ends are not reached in normal use. Page events reach the CyclicPageChangeListener with the page
 * number reduced to a model index. Auto scroll is a Runnable reposted on a main-thread handler
 * while autoScrolling is set, and touches, detaching and stopAutoScroll remove it.
 */
package com.belromex.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager that cycles endlessly through its models (after the last page comes the first) and can
 * turn its pages by itself every few seconds (carousels). Page views come from an
 * {@link OnCreateViewListener}; listeners get the index in the model list.
 */
public class CyclicViewPager<T> extends ViewPager {

    /**
     * Called for each page the pager builds. position is already a model index, and the same index
     * is asked for again for every copy and rebuilt page.
     */
    public interface OnCreateViewListener<T> {
        View createChildView(List<T> list, int position, LayoutInflater inflater);
    }

    public interface CyclicPageChangeListener {
        /** The page at this index of the models is now selected. */
        void onPageSelected(int position);

        default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        default void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Milliseconds between automatic page turns, and also the wait after a finger lifts.
     */
    private static final long AUTO_SCROLL_INTERVAL = 3000;
    /** How many times the models repeat in the pager's pages. */
    private static final int LOOPS = 200;

    private final List<T> models = new ArrayList<>();
    private OnCreateViewListener<T> createViewListener;
    private CyclicPageChangeListener cyclicPageChangeListener;
    /**
     * Bound to the main looper, so the task runs on the UI thread, where setCurrentItem must be
     * called.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Records whether auto scroll is wanted. It survives detaching, so onAttachedToWindow can
     * restart it.
     */
    private boolean autoScrolling;

    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // Each run turns one page and reposts itself. With one model or none it stops and does
            // not repost.
            if (autoScrolling && models.size() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
                handler.postDelayed(this, AUTO_SCROLL_INTERVAL);
            }
        }
    };

    public CyclicViewPager(@NonNull Context context) {
        this(context, null);
    }

    public CyclicViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (cyclicPageChangeListener != null && !models.isEmpty()) {
                    // Reduced to a model index: with 3 models, page 301 reports 1.
                    cyclicPageChangeListener.onPageScrolled(position % models.size(), positionOffset,
                            positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (cyclicPageChangeListener != null && !models.isEmpty()) {
                    cyclicPageChangeListener.onPageSelected(position % models.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE) {
                    recenter();
                }
                if (cyclicPageChangeListener != null) {
                    cyclicPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * Shows the models, one page each, starting at the first; with autoScroll the pages start
     * turning at once.
     */
    public void setCyclicModels(boolean autoScroll, List<T> models, OnCreateViewListener<T> listener) {
        // The old task is removed first, so an earlier schedule does not keep turning the new
        // pages.
        stopAutoScroll();
        this.models.clear();
        if (models != null) {
            this.models.addAll(models);
        }
        this.createViewListener = listener;
        setAdapter(new CyclicAdapter());
        if (this.models.size() > 1) {
            // Starts at the first model in the middle copy. With 3 models this is page 3 × 100 =
            // 300, and 300 % 3 = 0.
            setCurrentItem(this.models.size() * (LOOPS / 2), false);
        }
        if (autoScroll) {
            startAutoScroll();
        }
    }

    public void setCyclicPageChangeListener(CyclicPageChangeListener listener) {
        this.cyclicPageChangeListener = listener;
    }

    /** The pager's own page number, which runs on past the model count. */
    public int getRealCurrentItem() {
        return getCurrentItem();
    }

    public void startAutoScroll() {
        // Removing first keeps at most one task pending, so repeated calls do not speed up the
        // turning.
        handler.removeCallbacks(autoScrollTask);
        autoScrolling = true;
        handler.postDelayed(autoScrollTask, AUTO_SCROLL_INTERVAL);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(autoScrollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger on the pager holds the automatic turning until it lifts.
        if (autoScrolling) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // ACTION_DOWN only removes the pending turn. autoScrolling stays true, so the lift
                // re-arms it.
                handler.removeCallbacks(autoScrollTask);
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP
                    || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(autoScrollTask);
                // The count restarts from the lift, so the next turn comes three seconds after the
                // finger leaves.
                handler.postDelayed(autoScrollTask, AUTO_SCROLL_INTERVAL);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoScrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrolling) {
            startAutoScroll();
        }
    }

    /** Near either end of the repeated pages, jumps back to the same model in the middle. */
    private void recenter() {
        int size = models.size();
        if (size <= 1) {
            return;
        }
        int current = getCurrentItem();
        // With 3 models (600 pages), pages below 3 or from 597 on count as ends. Page 598 is model
        // 1 and moves to page 301.
        if (current < size || current >= size * (LOOPS - 1)) {
            setCurrentItem(size * (LOOPS / 2) + current % size, false);
        }
    }

    private class CyclicAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // With 0 or 1 model there is no repetition, so a single page cannot be swiped past.
            return models.size() > 1 ? models.size() * LOOPS : models.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = createViewListener.createChildView(models, position % models.size(),
                    LayoutInflater.from(getContext()));
            // The listener may return a view that is still attached to another container. It is
            // detached first, because a view can have only one parent.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key.
            return view == object;
        }
    }
}
