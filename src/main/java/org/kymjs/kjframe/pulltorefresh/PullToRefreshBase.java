/*
 * Lays out a header, the wrapped scrolling view and a footer in one vertical column, and uses
 * negative padding to hide the header and footer. It reveals them by scrolling the whole widget: a
 * negative scrollY shows the header and a positive one shows the footer. On each move past the
 * touch slop, onInterceptTouchEvent uses the mode and the subclass's readiness checks to decide
 * whether a pull begins; after that, onTouchEvent follows the finger through pullTo. On release, a
 * pull of at least the header's or footer's height calls startRefreshing, which parks that view
 * fully in sight and calls the listener; a shorter pull animates back. While refreshing, both
 * touch handlers decline every event until onRefreshComplete.
 */
package org.kymjs.kjframe.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamevik.ymLifeStyle.R;

/**
 * Wraps a scrolling view (the refreshable view) between a header and a footer that are out of
 * sight. Pulling down at the top of the content shows the header, pulling up at its end shows
 * the footer, as the {@link Mode} allows; released far enough, the widget stays refreshing and
 * tells the listener, until {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls start a refresh. */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH, DISABLED;

        /**
         * PULL_FROM_START and BOTH allow the header and PULL_FROM_END and BOTH allow the footer;
         * DISABLED allows neither, and the touch handlers then decline every event.
         */
        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Told of a refresh from either end. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Told which end the refresh was pulled from. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Finger travel is divided by this, so the content moves half as far as the finger: a 240 px
     * drag scrolls 120 px.
     */
    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final View headerLayout;
    private final View footerLayout;
    private final int headerHeight;
    private final int footerHeight;
    /**
     * Distance in pixels the finger must move from the down point before a move may start a pull.
     */
    private final int touchSlop;

    /**
     * By default only the header can be pulled.
     */
    private Mode mode = Mode.PULL_FROM_START;
    /**
     * At most one of the two listeners is set at a time, because each setter clears the other.
     */
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    private boolean refreshing;
    private boolean beingDragged;
    /**
     * Says which end the current or last pull came from, which picks the header or footer, the
     * release threshold, the label and the listener method.
     */
    private boolean pullingFromStart;
    /**
     * Y of the down event; pull distance is measured from here, not from the point where the slop
     * was crossed.
     */
    private float initialY;
    private float lastY;
    /**
     * Kept so that a new scroll animation can cancel one that is still running.
     */
    private ValueAnimator scrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        LayoutInflater inflater = LayoutInflater.from(context);
        headerLayout = inflater.inflate(R.layout.kj_ptr_loading, this, false);
        footerLayout = inflater.inflate(R.layout.kj_ptr_loading, this, false);
        refreshableView = createRefreshableView(context, attrs);
        // It was made from this widget's attributes: the id stays this widget's alone.
        refreshableView.setId(View.NO_ID);

        // This must be super.addView: this class's addView forwards into the refreshable view, so
        // the widget's own three children have to bypass it.
        super.addView(headerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the wrapped view all the space the header and footer leave.
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(footerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Measured once, unbounded and before any layout, so the heights are known for the padding
        // and the release thresholds; they are never measured again.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        headerLayout.measure(unspecified, unspecified);
        footerLayout.measure(unspecified, unspecified);
        headerHeight = headerLayout.getMeasuredHeight();
        footerHeight = footerLayout.getMeasuredHeight();
        // Negative top and bottom padding pushes the header and footer just outside the widget's
        // bounds, so at scrollY 0 only the wrapped view is visible.
        setPadding(0, -headerHeight, 0, -footerHeight);
        showState(false);
    }

    /** Creates the wrapped scrolling view. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the wrapped view shows the start of its content, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the wrapped view shows the end of its content, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    /** Views declared inside this one in a layout go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children declared in XML arrive here after construction, when refreshableView is already
        // set.
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("the refreshable view takes no children");
        }
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the header refreshing; the listener is told when the mode allows pulling down. */
    public void setRefreshing() {
        // A second call while refreshing does nothing, so the listener is not told twice.
        if (refreshing) {
            return;
        }
        pullingFromStart = true;
        // The header is shown even when the mode forbids pulling down; only the listener call
        // depends on the mode.
        startRefreshing(mode.permitsPullFromStart());
    }

    /** Ends the refresh and hides the header or footer. */
    public void onRefreshComplete() {
        // If called when not refreshing, this still resets both labels and animates back to 0.
        refreshing = false;
        showState(false);
        smoothScrollTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing or disabled, touches go straight to the wrapped view and no pull can
        // begin.
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                // A move within the slop, or one that the mode or the readiness checks rule out,
                // leaves beingDragged false so the wrapped view keeps the touch.
                if (Math.abs(dy) > touchSlop) {
                    if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
                        beingDragged = true;
                        pullingFromStart = true;
                    } else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        beingDragged = true;
                        pullingFromStart = false;
                    }
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture away from the wrapped view and sends it to
        // onTouchEvent.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                // Claiming the down event keeps later moves coming here when no child took the
                // touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    // When no child took the touch, the intercept check never runs for these
                    // moves, so the decision whether a pull starts is made here.
                    onInterceptTouchEvent(event);
                }
                if (beingDragged) {
                    lastY = event.getY();
                    pullTo(lastY - initialY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    int pulled = Math.abs(getScrollY());
                    // Example: with a 120 px header the finger must travel 240 px down for scrollY
                    // to reach -120 and start a refresh; shorter pulls spring back to 0.
                    if (pulled >= (pullingFromStart ? headerHeight : footerHeight)) {
                        startRefreshing(true);
                    } else {
                        smoothScrollTo(0);
                    }
                }
                return true;
            default:
                return false;
        }
    }

    private void pullTo(float distance) {
        // Movement back past the starting point is clamped to 0, so within one gesture a pull down
        // cannot turn into showing the footer.
        float pulled = pullingFromStart ? Math.max(distance, 0f) : Math.max(-distance, 0f);
        // Example: 300 px down from the start point gives scrollY -150, and 300 px up gives +150.
        int scroll = Math.round(pulled / FRICTION) * (pullingFromStart ? -1 : 1);
        scrollTo(0, scroll);
        TextView label = labelOf(pullingFromStart ? headerLayout : footerLayout);
        // The label switches to "release" as soon as the header or footer is fully in sight, which
        // is the same threshold the release check uses.
        boolean farEnough = Math.abs(scroll) >= (pullingFromStart ? headerHeight : footerHeight);
        label.setText(farEnough ? R.string.kj_ptr_release : (pullingFromStart ? R.string.kj_ptr_pull_down : R.string.kj_ptr_pull_up));
    }

    private void startRefreshing(boolean notify) {
        refreshing = true;
        showState(true);
        // Parks the header at -headerHeight or the footer at +footerHeight, exactly in sight,
        // however far the finger went.
        smoothScrollTo(pullingFromStart ? -headerHeight : footerHeight);
        if (!notify) {
            return;
        }
        // The listener is called right after the animation starts, on the thread that delivered
        // the touch or called setRefreshing.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (pullingFromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /**
     * Both the header and the footer are updated, so each layout needs views with the ids
     * kj_ptr_progress and kj_ptr_text.
     */
    private void showState(boolean isRefreshing) {
        for (View layout : new View[]{headerLayout, footerLayout}) {
            layout.findViewById(R.id.kj_ptr_progress).setVisibility(isRefreshing ? VISIBLE : GONE);
            labelOf(layout).setText(isRefreshing ? R.string.kj_ptr_refreshing
                    : (layout == headerLayout ? R.string.kj_ptr_pull_down : R.string.kj_ptr_pull_up));
        }
    }

    private static TextView labelOf(View layout) {
        return layout.findViewById(R.id.kj_ptr_text);
    }

    private void smoothScrollTo(int y) {
        // Cancelling the running animation stops two animations from fighting over scrollY; the
        // new one starts from wherever the old one stopped.
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        scrollAnimator.setDuration(200);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }
}
