/*
 * Paints two translucent white sine waves across the lower part of the view, shifted a quarter of
 * a cycle apart. An animator started on attach moves the phase through one full cycle every 3
 * seconds and redraws each frame; detaching or stop() cancels it.
 */
package com.belromex.widget.wave;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A header background of two moving waves. The waves move while the view is attached; stop()
 * stops them.
 */
public class MultiWaveHeader extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private ValueAnimator animator;
    private float phase;

    public MultiWaveHeader(Context context) {
        this(context, null);
    }

    public MultiWaveHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new animator is made on each attach, so the waves start moving again after a detach
        // and a re-attach.
        animator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        animator.setDuration(3000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The phase runs from 0 to 2π linearly; restarting the cycle makes no jump,
                // because the sine repeats every 2π.
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    /** Stops the waves where they are. */
    public void stop() {
        if (animator != null) {
            animator.cancel();
            // Clearing the field makes a second stop(), or the one run on detach, do nothing.
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        drawWave(canvas, width, height, phase, 0x66FFFFFF);
        // The second wave lags the first by π/2 and is half as opaque, so the two never line up.
        drawWave(canvas, width, height, phase + (float) Math.PI / 2, 0x33FFFFFF);
    }

    private void drawWave(Canvas canvas, int width, int height, float offset, int color) {
        // For a 240-high view the amplitude is 20 and the middle line is 192, so the crest moves
        // between y 172 and 212.
        float amplitude = height / 12f;
        float base = height * 0.8f;
        path.reset();
        path.moveTo(0, height);
        // One point every 8 px; the path then closes through the bottom corners to fill the area
        // under the wave.
        for (int x = 0; x <= width; x += 8) {
            // One full sine period spans the width; Math.max keeps the divisor at least 1 when the
            // width is 0.
            path.lineTo(x, base + (float) Math.sin(2 * Math.PI * x / Math.max(width, 1) + offset) * amplitude);
        }
        path.lineTo(width, height);
        path.close();
        paint.setColor(color == 0 ? Color.WHITE : color);
        canvas.drawPath(path, paint);
    }
}
