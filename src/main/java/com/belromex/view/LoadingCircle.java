/*
 * Draws one stroked arc whose start and sweep angles are its only drawing state: setCurrentAngle
 * sets a sweep in proportion to the pull, startRotate fixes a 270° sweep and spins its start with
 * an endless animator, and stopRotate or detaching cancels that animator and clears the arc. While
 * the animator exists, pull updates are ignored.
 */
package com.belromex.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The circle of a refresh header: while the list is pulled it closes in step with the pull, and
 * while refreshing an open arc turns round.
 */
public class LoadingCircle extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float sweepAngle;
    /**
     * Angles follow Canvas.drawArc, clockwise from 3 o'clock, so -90 starts the arc at the top.
     */
    private float startAngle = -90f;
    private ValueAnimator rotateAnimator;

    public LoadingCircle(Context context) {
        this(context, null);
    }

    public LoadingCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#FF999999"));
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Draws the part of the circle that offsetY px of a full pull of maxOffset px stand for. */
    public void setCurrentAngle(int maxOffset, int offsetY) {
        if (rotateAnimator != null) {
            return;
        }
        startAngle = -90f;
        // A non-positive maxOffset gives no arc. Otherwise an offsetY of 60 out of 120 gives 180°,
        // and pulls past maxOffset are capped at a full circle.
        sweepAngle = maxOffset <= 0 ? 0 : Math.min(360f, 360f * offsetY / maxOffset);
        invalidate();
    }

    /** Turns an open arc round until {@link #stopRotate()}; maxOffset is the full pull. */
    public void startRotate(int maxOffset) {
        // A second call while spinning is ignored, so only one animator updates the angles at a
        // time.
        if (rotateAnimator != null) {
            return;
        }
        sweepAngle = 270f;
        rotateAnimator = ValueAnimator.ofFloat(0f, 360f);
        // One turn every 800 ms at constant speed, repeating until cancelled.
        rotateAnimator.setDuration(800);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addUpdateListener(animation -> {
            startAngle = (float) animation.getAnimatedValue();
            invalidate();
        });
        rotateAnimator.start();
    }

    public void stopRotate() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            // Clearing the field lets setCurrentAngle and startRotate take effect again.
            rotateAnimator = null;
        }
        sweepAngle = 0f;
        startAngle = -90f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the endless animator so it stops invalidating a detached view.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (22 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by the stroke width keeps the stroke and its round caps inside the view.
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, startAngle, sweepAngle, false, paint);
    }
}
