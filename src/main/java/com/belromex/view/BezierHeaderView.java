/*
 * Draws a pull-to-refresh header for StudyRefreshView, which reports each pull step through
 * onHeaderMove; that method stores the offset and status and then redraws. onDraw fills a band
 * whose lower edge is a quadratic curve that deepens as the pull grows. While a refresh is pending
 * or running, onDraw also draws a 270-degree arc. The arc is turned by a repeating ValueAnimator:
 * REFRESHING starts it, and NORMAL, stopRefresh or detaching stops it, so at most one animator
 * runs.
 */
package com.belromex.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.belromex.R;

/**
 * Refresh header of the InLife home page: a band whose lower edge bulges down in a Bezier curve
 * the further the page is pulled, with a spinning arc while it refreshes.
 */
public class BezierHeaderView extends View implements StudyRefreshView.RefreshHeader {

    /**
     * The height is fixed because onMeasure ignores the parent's height spec, so layout params
     * cannot change it.
     */
    private static final int HEIGHT_DP = 70;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF arcRect = new RectF();
    private int pullOffset;
    private StudyRefreshView.Status status = StudyRefreshView.Status.NORMAL;
    private float spinAngle;
    /**
     * This is null whenever no spin is running, and startSpin relies on that to avoid starting a
     * second animator.
     */
    private ValueAnimator spinAnimator;

    public BezierHeaderView(Context context) {
        this(context, null);
    }

    public BezierHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.shared_refresh_header));
        arcPaint.setColor(ContextCompat.getColor(context, android.R.color.white));
        arcPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 3 dp, for example 9 px at density 3.
        arcPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 70 dp in pixels, for example 210 px at density 3.
        int height = (int) (HEIGHT_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    public void onHeaderMove(int headerHeight, int offsetY, StudyRefreshView.Status status) {
        this.pullOffset = offsetY;
        this.status = status;
        // Other statuses, such as RELEASE_TO_REFRESH, leave the spinner as it is.
        if (status == StudyRefreshView.Status.REFRESHING) {
            startSpin();
        } else if (status == StudyRefreshView.Status.NORMAL) {
            stopSpin();
        }
        invalidate();
    }

    /** Ends the refresh: the spinner stops and the page slides back over the header. */
    public void stopRefresh(StudyRefreshView refreshView) {
        stopSpin();
        if (refreshView != null) {
            refreshView.stopRefresh();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancel before detaching, so the infinite animator does not keep invalidating a view that
        // is off screen.
        stopSpin();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Nothing is drawn before the pull starts or before layout.
        if (pullOffset <= 0 || w == 0 || h == 0) {
            return;
        }
        // The header slides down from above, so its lower pullOffset px are in view. The band's
        // sides rise as the pull grows while its middle stays on the lower edge: a bulge.
        float depth = 0.4f * h * Math.min(1f, pullOffset / (float) h);
        // depth grows with the pull up to 0.4 of the height, which is reached once the whole
        // header is out. With h = 210, a 105 px pull gives 0.4 × 210 × 0.5 = 42 px.
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(0, h - depth);
        // The control point sits depth below the bottom edge and the ends sit depth above it. The
        // curve's midpoint, a quarter of each end plus half the control point, therefore lands
        // exactly on h.
        path.quadTo(w / 2f, h + depth, w, h - depth);
        path.lineTo(w, 0);
        path.close();
        canvas.drawPath(path, fillPaint);
        // In RELEASE_TO_REFRESH the arc is drawn at whatever spinAngle was last set, without
        // turning.
        if (status == StudyRefreshView.Status.REFRESHING || status == StudyRefreshView.Status.RELEASE_TO_REFRESH) {
            float r = h / 6f;
            float cx = w / 2f;
            float cy = h / 2f;
            arcRect.set(cx - r, cy - r, cx + r, cy + r);
            // spinAngle moves the start of the 270-degree arc, so the gap in the circle turns with
            // it.
            canvas.drawArc(arcRect, spinAngle, 270, false, arcPaint);
        }
    }

    private void startSpin() {
        if (spinAnimator != null) {
            return;
        }
        spinAnimator = ValueAnimator.ofFloat(0f, 360f);
        // One turn every 800 ms, repeated until cancelled.
        spinAnimator.setDuration(800);
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.addUpdateListener(animation -> {
            spinAngle = (float) animation.getAnimatedValue();
            invalidate();
        });
        spinAnimator.start();
    }

    private void stopSpin() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
            // Cleared so that the next REFRESHING builds a new animator.
            spinAnimator = null;
        }
    }
}
