/*
 * Draws a filled sine wave behind a centred tip text, as a pull-to-refresh header driven through
 * IHeaderCallBack. onHeaderMove turns the pull into a 0 to 1 fraction and redraws, and onDraw
 * scales the wave's height and rise by that fraction. When refreshing starts, the fraction is set
 * to full and a looping animator shifts the wave's phase on every frame. Finishing the refresh or
 * detaching the view cancels the animator, which leaves the wave still at its last phase.
 */
package com.belromex.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.andview.refreshview.callback.IHeaderCallBack;
import com.belromex.tools.DensityUtil;

/**
 * Pull-to-refresh header that draws a wave under a tip text: the wave rises as the header is pulled
 * and rolls while refreshing.
 */
public class WaveHeaderView extends LinearLayout implements IHeaderCallBack {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private TextView tvTip;
    private ValueAnimator animator;
    /**
     * Horizontal shift of the sine in radians, from 0 to 2π; only the refreshing animator changes
     * it.
     */
    private float phase;
    /**
     * Fraction of the pull from 0 to 1; it scales both the amplitude and how high the wave sits.
     */
    private float pullPercent;

    public WaveHeaderView(Context context) {
        this(context, null);
    }

    public WaveHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout skips onDraw by default, so without this the wave would never be painted.
        setWillNotDraw(false);
        setGravity(Gravity.CENTER);
        setMinimumHeight(DensityUtil.getInstance().dip2px(60f));
        paint.setColor(0x55E60214);
        tvTip = new TextView(context);
        tvTip.setTextColor(0xFF666666);
        addView(tvTip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        onStateNormal();
    }

    @Override
    public void onStateNormal() {
        tvTip.setText("下拉即可刷新...");
    }

    @Override
    public void onStateReady() {
        tvTip.setText("释放即可刷新...");
    }

    @Override
    public void onStateRefreshing() {
        tvTip.setText("加载中....");
        // While refreshing, the wave is drawn at full size however far the header was pulled.
        pullPercent = 1f;
        // Cancels any earlier animator so a second refreshing call does not leave two of them
        // updating phase.
        stopWave();
        // One full period per second, repeated with a linear pace, makes the wave roll at a steady
        // speed.
        animator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public void onStateFinish(boolean hideHeader) {
        tvTip.setText("刷新完成");
        stopWave();
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY, int deltaY) {
        // Clamps the reported percent, so an overscroll of 1.3 draws as 1 and a negative value
        // draws as 0.
        pullPercent = (float) Math.min(1.0, Math.max(0.0, headerMovePercent));
        invalidate();
    }

    @Override
    public void setRefreshTime(long lastRefreshTime) {
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public int getHeaderHeight() {
        return getMeasuredHeight();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the looping animator so it no longer invalidates a view that is off the window.
        stopWave();
        super.onDetachedFromWindow();
    }

    private void stopWave() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // For a 60px header at pullPercent 0.5, the amplitude is 3px and the base is 52.5px; at
        // full pull they become 6px and 45px.
        float amplitude = height / 10f * pullPercent;
        float base = height - height / 4f * pullPercent;
        path.reset();
        // Starting at the bottom-left corner and ending at the bottom-right lets the closed path
        // fill the area under the wave.
        path.moveTo(0, height);
        for (int x = 0; x <= width; x += 8) {
            // Samples every 8px so that one full sine period spans the width; Math.max keeps the
            // divisor at least 1 when the width is still 0.
            path.lineTo(x, base + (float) Math.sin(2 * Math.PI * x / Math.max(width, 1) + phase) * amplitude);
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
