// Stand-in for XRefreshView (com.andview.refreshview.XRefreshView), written from the app's callers:
// holds one content view from its layout, reveals a custom header when the content is pulled down
// at its top and a custom footer when it is pulled up at its end (or reaches its end, with
// automatic load-more), and calls the listener's onRefresh / onLoadMore.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.callback.IFooterCallBack;
import com.andview.refreshview.callback.IHeaderCallBack;

/**
 * The library's listener is also told of drags through onRelease and onHeaderMove, but this stub
 * only ever calls onRefresh(boolean) and onLoadMore(boolean). A listener here hears nothing of a
 * drag until a refresh or load-more actually starts.
 */
public class XRefreshView extends FrameLayout {

    private static final int NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private final int touchSlop;
    /** Pull distance used when there is no header (or footer) to measure. */
    private final int defaultDistance;

    private View content;
    private View header;
    private View footer;
    private View emptyView;
    private SimpleXRefreshListener listener;
    private RecyclerView.OnScrollListener recyclerScrollListener;

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean autoLoadMore = true;
    private boolean autoRefresh;
    private boolean releaseToLoadMore = true;
    private boolean moveForHorizontal;
    private boolean moveFootWhenDisablePullLoadMore = true;
    private boolean hideFooterWhenComplete;
    private float dampingRatio = 1.8f;

    private boolean refreshing;
    private boolean loadingMore;
    private boolean loadComplete;
    private boolean emptyViewShown;
    private boolean pastThreshold;

    private int mode = NONE;
    private float downX;
    private float downY;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    /** The first child that is not the header, footer or empty view is the content. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (content == null && child != header && child != footer && child != emptyView) {
            content = child;
            watchContentEnd();
        }
    }

    // ---- settings ----

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (header instanceof IHeaderCallBack) {
            if (enable) {
                ((IHeaderCallBack) header).show();
            } else {
                ((IHeaderCallBack) header).hide();
            }
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (footer instanceof IFooterCallBack) {
            ((IFooterCallBack) footer).show(enable);
        }
    }

    /** With automatic load-more, reaching the end of the content loads more without a pull. */
    public void setAutoLoadMore(boolean auto) {
        autoLoadMore = auto;
    }

    /**
     * True refreshes once as soon as the view is running (after the caller's setup code); set
     * after the view was first laid out, it starts no refresh.
     */
    public void setAutoRefresh(boolean auto) {
        autoRefresh = auto;
        if (auto && !isLaidOut()) {
            post(() -> {
                if (autoRefresh && !refreshing) {
                    startRefresh();
                }
            });
        }
    }

    /** False starts loading as soon as the pull-up passes the footer, without waiting for release. */
    public void enableReleaseToLoadMore(boolean enable) {
        releaseToLoadMore = enable;
    }

    /** True keeps sideways drags for the content (a pager or banner inside it). */
    public void setMoveForHorizontal(boolean move) {
        moveForHorizontal = move;
    }

    /** Whether the content still follows a pull-up while load-more is off. */
    public void setMoveFootWhenDisablePullLoadMore(boolean move) {
        moveFootWhenDisablePullLoadMore = move;
    }

    public void setHideFooterWhenComplete(boolean hide) {
        hideFooterWhenComplete = hide;
    }

    /** The finger moves this many pixels for every pixel the header or footer is revealed. */
    public void setDampingRatio(float ratio) {
        dampingRatio = ratio;
    }

    public void setCustomHeaderView(View view) {
        if (header != null) {
            removeView(header);
        }
        header = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setPullRefreshEnable(pullRefreshEnable);
    }

    public void setCustomFooterView(View view) {
        if (footer != null) {
            removeView(footer);
        }
        footer = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (loadComplete) {
            showComplete();
        }
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        this.listener = listener;
    }

    public SimpleXRefreshListener getXRefreshViewListener() {
        return listener;
    }

    /** Told of the scrolling of a RecyclerView content. */
    public void setOnRecyclerViewScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerScrollListener = listener;
    }

    // ---- empty view ----

    /** Inflates the view enableEmptyView(true) shows in place of the content. */
    public void setEmptyView(int layoutId) {
        if (emptyView != null) {
            removeView(emptyView);
        }
        emptyView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        emptyView.setVisibility(emptyViewShown ? VISIBLE : GONE);
        addView(emptyView);
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void enableEmptyView(boolean enable) {
        emptyViewShown = enable && emptyView != null;
        if (emptyView != null) {
            emptyView.setVisibility(emptyViewShown ? VISIBLE : GONE);
        }
        if (content != null) {
            content.setVisibility(emptyViewShown ? GONE : VISIBLE);
        }
    }

    public boolean isEmptyViewShowing() {
        return emptyViewShown;
    }

    // ---- refresh and load-more ----

    /** Refreshes as if pulled: shows the refreshing header and calls onRefresh(false). */
    public void startRefresh() {
        if (!refreshing) {
            beginRefresh(false);
        }
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            if (header instanceof IHeaderCallBack) {
                IHeaderCallBack callBack = (IHeaderCallBack) header;
                callBack.onStateFinish(true);
                callBack.setRefreshTime(System.currentTimeMillis());
                callBack.onStateNormal();
            }
        }
        if (getScrollY() < 0 && mode == NONE) {
            moveTo(0);
        }
    }

    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            if (footer instanceof IFooterCallBack) {
                ((IFooterCallBack) footer).onStateFinish(true);
            }
            if (loadComplete) {
                showComplete();
            }
        }
        if (getScrollY() > 0 && mode == NONE) {
            moveTo(0);
        }
    }

    /** True while a load-more runs and waits for stopLoadMore. */
    public boolean isStopLoadMore() {
        return loadingMore;
    }

    /** True once everything is loaded (setLoadComplete). */
    public boolean getLoadComplete() {
        return loadComplete;
    }

    /** True: everything is loaded, no more load-more until set back to false. */
    public void setLoadComplete(boolean complete) {
        loadComplete = complete;
        if (complete) {
            stopLoadMore();
            showComplete();
        } else if (footer != null) {
            footer.setVisibility(VISIBLE);
            if (footer instanceof IFooterCallBack) {
                ((IFooterCallBack) footer).onStateReady();
            }
        }
    }

    private void showComplete() {
        if (footer instanceof IFooterCallBack) {
            ((IFooterCallBack) footer).onStateComplete();
        }
        if (footer != null && hideFooterWhenComplete) {
            footer.setVisibility(GONE);
        }
    }

    private boolean canLoadMore() {
        return pullLoadEnable && !loadComplete && !loadingMore && !refreshing && !emptyViewShown;
    }

    private void beginRefresh(boolean pulledDown) {
        refreshing = true;
        moveTo(-headerHeight());
        if (header instanceof IHeaderCallBack) {
            ((IHeaderCallBack) header).onStateRefreshing();
        }
        if (listener != null) {
            listener.onRefresh(pulledDown);
        }
    }

    private void beginLoadMore(boolean silence) {
        loadingMore = true;
        moveTo(footerHeight());
        if (footer instanceof IFooterCallBack) {
            ((IFooterCallBack) footer).onStateRefreshing();
        }
        if (listener != null) {
            listener.onLoadMore(silence);
        }
    }

    /** Called when the content has been scrolled to its end. */
    private void onContentEnd() {
        if (!canLoadMore() || mode != NONE) {
            return;
        }
        if (autoLoadMore) {
            beginLoadMore(false);
        } else if (footer instanceof IFooterCallBack) {
            ((IFooterCallBack) footer).callWhenNotAutoLoadMore(this);
        }
    }

    private void watchContentEnd() {
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (recyclerScrollListener != null) {
                        recyclerScrollListener.onScrollStateChanged(recyclerView, newState);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (recyclerScrollListener != null) {
                        recyclerScrollListener.onScrolled(recyclerView, dx, dy);
                    }
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        onContentEnd();
                    }
                }
            });
        } else {
            content.getViewTreeObserver().addOnScrollChangedListener(() -> {
                if (content.canScrollVertically(-1) && !content.canScrollVertically(1)) {
                    onContentEnd();
                }
            });
        }
    }

    // ---- layout: header above the top edge, footer below the bottom edge, shown by scrolling ----

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int l = getPaddingLeft();
        int t = getPaddingTop();
        int r = right - left - getPaddingRight();
        int b = bottom - top - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int h = child.getMeasuredHeight();
            if (child == header) {
                child.layout(l, t - h, r, t);
            } else if (child == footer) {
                child.layout(l, b, r, b + h);
            } else {
                child.layout(l, t, l + child.getMeasuredWidth(), t + h);
            }
        }
        if (refreshing) {
            scrollTo(0, -headerHeight());
        } else if (loadingMore) {
            scrollTo(0, footerHeight());
        }
    }

    private int headerHeight() {
        if (header == null || header.getVisibility() == GONE) {
            return 0;
        }
        return header instanceof IHeaderCallBack ? ((IHeaderCallBack) header).getHeaderHeight() : header.getMeasuredHeight();
    }

    private int footerHeight() {
        if (footer == null || footer.getVisibility() == GONE) {
            return 0;
        }
        return footer instanceof IFooterCallBack ? ((IFooterCallBack) footer).getFooterHeight() : footer.getMeasuredHeight();
    }

    /** Scrolls so that y > 0 reveals the footer and y < 0 the header; tells the header of moves. */
    private void moveTo(int y) {
        int before = getScrollY();
        scrollTo(0, y);
        int height = headerHeight();
        if (header instanceof IHeaderCallBack && (y < 0 || before < 0)) {
            int offset = Math.max(0, -y);
            ((IHeaderCallBack) header).onHeaderMove(height > 0 ? offset / (double) height : 0, offset,
                    offset - Math.max(0, -before));
        }
    }

    // ---- touch ----

    private View shownContent() {
        return emptyViewShown ? emptyView : content;
    }

    /** Decides from the drag so far whether this view takes the gesture. */
    private boolean takeDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            if (moveForHorizontal && getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return false;
        }
        View target = shownContent();
        if (Math.abs(dy) <= touchSlop || refreshing || loadingMore || target == null) {
            return false;
        }
        if (dy > 0 && pullRefreshEnable && !target.canScrollVertically(-1)) {
            mode = PULL_DOWN;
        } else if (dy < 0 && !emptyViewShown && (pullLoadEnable || moveFootWhenDisablePullLoadMore)
                && !target.canScrollVertically(1)) {
            mode = PULL_UP;
        }
        pastThreshold = false;
        return mode != NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                mode = NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                return mode != NONE || takeDrag(ev);
            default:
                return mode != NONE;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                mode = NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == NONE && !takeDrag(ev)) {
                    return true;
                }
                dragTo((ev.getY() - downY) / dampingRatio);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return true;
        }
    }

    private void dragTo(float offset) {
        if (mode == PULL_DOWN) {
            int y = (int) Math.max(0, offset);
            moveTo(-y);
            boolean past = y >= refreshDistance();
            if (past != pastThreshold && header instanceof IHeaderCallBack) {
                if (past) {
                    ((IHeaderCallBack) header).onStateReady();
                } else {
                    ((IHeaderCallBack) header).onStateNormal();
                }
            }
            pastThreshold = past;
        } else if (mode == PULL_UP) {
            int y = (int) Math.max(0, -offset);
            moveTo(y);
            boolean past = canLoadMore() && y >= loadDistance();
            if (past && !releaseToLoadMore) {
                mode = NONE;
                beginLoadMore(false);
                return;
            }
            if (past != pastThreshold && footer instanceof IFooterCallBack) {
                if (past) {
                    ((IFooterCallBack) footer).onReleaseToLoadMore();
                } else {
                    ((IFooterCallBack) footer).onStateReady();
                }
            }
            pastThreshold = past;
        }
    }

    private void release() {
        int m = mode;
        mode = NONE;
        if (m == PULL_DOWN) {
            if (pastThreshold) {
                beginRefresh(true);
            } else {
                moveTo(0);
            }
        } else if (m == PULL_UP) {
            if (pastThreshold && canLoadMore()) {
                beginLoadMore(false);
            } else {
                moveTo(loadingMore ? footerHeight() : 0);
            }
        }
        pastThreshold = false;
    }

    private int refreshDistance() {
        int h = headerHeight();
        return h > 0 ? h : defaultDistance;
    }

    private int loadDistance() {
        int h = footerHeight();
        return h > 0 ? h : defaultDistance;
    }

    /** The listener; override the calls needed. */
    public static class SimpleXRefreshListener {

        /** isPullDown: true when the user pulled, false for startRefresh and auto refresh. */
        public void onRefresh(boolean isPullDown) {
        }

        /** isSilence: loaded without showing the footer (never here: the footer always shows). */
        public void onLoadMore(boolean isSilence) {
        }
    }
}
