package com.belromex.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh and load-more around one scrolling content view (its child in the layout).
 * Pulling down at the top of the content reveals the custom header; released past the header's
 * height it refreshes until {@link #stopRefresh()}. Reaching the bottom of the content shows the
 * custom footer and asks for more until {@link #stopLoadMore(boolean)}. A header that implements
 * {@link RefreshHeader} is told of every move.
 */
public class StudyRefreshView extends FrameLayout {

    public enum Status {
        /** At rest, header hidden. */
        NORMAL,
        /** Pulled, not yet far enough to refresh. */
        PULL_DOWN,
        /** Pulled far enough: refreshes when released. */
        RELEASE_TO_REFRESH,
        /** Refreshing until stopRefresh(). */
        REFRESHING
    }

    public interface OnRefreshLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Implemented by header views that follow the pull. */
    public interface RefreshHeader {
        void onHeaderMove(int headerHeight, int offsetY, Status status);
    }

    private static final int DEFAULT_HEADER_HEIGHT_DP = 60;

    private View contentView;
    private View headerView;
    private View footerView;
    private OnRefreshLoadListener listener;
    private int dampingCoefficient = 2;
    private boolean inLifeIndexPage;

    private Status status = Status.NORMAL;
    private float offset;
    private ValueAnimator offsetAnimator;
    private boolean loadingMore;
    private boolean loadComplete;

    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;

    private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener = this::onContentScrolled;

    public StudyRefreshView(Context context) {
        this(context, null);
    }

    public StudyRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudyRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (contentView == null && child != headerView && child != footerView) {
            contentView = child;
        }
    }

    public void setCustomHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        if (header != null) {
            addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            applyOffset();
        }
    }

    public void setCustomFooterView(View footer) {
        if (footerView != null) {
            removeView(footerView);
        }
        footerView = footer;
        if (footer != null) {
            addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            updateFooter();
        }
    }

    /** How much harder than the finger the header moves: a pull of d px shows d / coefficient. */
    public void setDampingCoefficient(int dampingCoefficient) {
        this.dampingCoefficient = Math.max(1, dampingCoefficient);
    }

    /**
     * On the InLife home page the list stays in place while the header is pulled, and the header
     * is drawn over the top of it.
     */
    public void setInLifeIndexPage(boolean inLifeIndexPage) {
        this.inLifeIndexPage = inLifeIndexPage;
        applyOffset();
    }

    public void setRefreshLoadListener(OnRefreshLoadListener listener) {
        this.listener = listener;
    }

    /** Ends a refresh: the header slides back out of sight. */
    public void stopRefresh() {
        status = Status.NORMAL;
        animateOffsetTo(0);
    }

    /**
     * Ends a load-more. With complete set there is nothing more to load: the footer stays at the
     * bottom of the content and no more loads are asked for until the next refresh.
     */
    public void stopLoadMore(boolean complete) {
        loadingMore = false;
        loadComplete = complete;
        updateFooter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        if (offsetAnimator != null) {
            offsetAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!dragging && headerView != null && status != Status.REFRESHING
                        && dy > touchSlop && !canContentScroll(-1)) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging && ev.getY() - downY < -touchSlop) {
                    checkLoadMore();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float y = event.getY();
                    offset = Math.max(0, offset + (y - lastY) / dampingCoefficient);
                    lastY = y;
                    if (offsetAnimator != null) {
                        offsetAnimator.cancel();
                    }
                    status = offset >= refreshHeight() ? Status.RELEASE_TO_REFRESH : Status.PULL_DOWN;
                    applyOffset();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (status == Status.RELEASE_TO_REFRESH) {
                        status = Status.REFRESHING;
                        loadComplete = false;
                        updateFooter();
                        animateOffsetTo(refreshHeight());
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        status = Status.NORMAL;
                        animateOffsetTo(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    private void onContentScrolled() {
        if (canContentScroll(-1)) {
            checkLoadMore();
        }
        updateFooter();
    }

    /** Asks for more when the content is at its bottom and nothing is loading. */
    private void checkLoadMore() {
        if (listener == null || loadingMore || loadComplete || status == Status.REFRESHING
                || contentView == null || canContentScroll(1)) {
            return;
        }
        loadingMore = true;
        updateFooter();
        listener.onLoadMore();
    }

    private void updateFooter() {
        if (footerView == null) {
            return;
        }
        boolean show = loadingMore || (loadComplete && contentView != null && !canContentScroll(1)
                && canContentScroll(-1));
        footerView.setVisibility(show ? VISIBLE : GONE);
    }

    private boolean canContentScroll(int direction) {
        return contentView != null && contentView.canScrollVertically(direction);
    }

    private int refreshHeight() {
        if (headerView != null && headerView.getHeight() > 0) {
            return headerView.getHeight();
        }
        return (int) (DEFAULT_HEADER_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    private void animateOffsetTo(float target) {
        if (offsetAnimator != null) {
            offsetAnimator.cancel();
        }
        offsetAnimator = ValueAnimator.ofFloat(offset, target);
        offsetAnimator.setDuration(250);
        offsetAnimator.addUpdateListener(animation -> {
            offset = (float) animation.getAnimatedValue();
            applyOffset();
        });
        offsetAnimator.start();
    }

    private void applyOffset() {
        if (headerView != null) {
            headerView.setTranslationY(offset - headerView.getHeight());
            if (headerView instanceof RefreshHeader) {
                ((RefreshHeader) headerView).onHeaderMove(headerView.getHeight(), (int) offset, status);
            }
        }
        if (contentView != null) {
            contentView.setTranslationY(inLifeIndexPage ? 0 : offset);
        }
    }
}
