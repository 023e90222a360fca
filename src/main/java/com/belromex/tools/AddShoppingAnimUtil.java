package com.belromex.tools;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.belromex.R;

/**
 * Add-to-cart animation: a small dot flies on a curve from the goods' view to the cart view; the
 * listener is told when it lands.
 */
public class AddShoppingAnimUtil {

    public interface AddShoppingAnimListener {
        void onFinishAnim();
    }

    private static final int DOT_SIZE_DP = 16;

    private static ValueAnimator animator;
    private static View flyingView;

    public static void startAnim(Activity activity, View startView, View endView, long duration,
                                 AddShoppingAnimListener listener) {
        View dot = new View(activity);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(ContextCompat.getColor(activity, R.color.shared_cart_dot));
        dot.setBackground(circle);
        int size = dp(activity, DOT_SIZE_DP);
        fly(activity, dot, size, size, startView, endView, duration, false, listener::onFinishAnim);
    }

    /** Stops a running animation without telling its listener (the screen is going away). */
    public static void stopAnim() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
        removeFlyingView();
    }

    /**
     * Moves view (width x height px) over the activity's window from the centre of startView to
     * the centre of endView along a curve that rises above both, shrinking it on the way when
     * shrink is set, then removes it and runs onEnd. Without the two views or a window, onEnd
     * runs at once.
     */
    static void fly(Activity activity, final View view, int width, int height, View startView, View endView,
                    long duration, final boolean shrink, final Runnable onEnd) {
        stopAnim();
        if (activity == null || startView == null || endView == null
                || !(activity.getWindow().getDecorView() instanceof ViewGroup)) {
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        int[] rootLoc = new int[2];
        int[] startLoc = new int[2];
        int[] endLoc = new int[2];
        root.getLocationInWindow(rootLoc);
        startView.getLocationInWindow(startLoc);
        endView.getLocationInWindow(endLoc);
        final float startX = startLoc[0] - rootLoc[0] + startView.getWidth() / 2f - width / 2f;
        final float startY = startLoc[1] - rootLoc[1] + startView.getHeight() / 2f - height / 2f;
        final float endX = endLoc[0] - rootLoc[0] + endView.getWidth() / 2f - width / 2f;
        final float endY = endLoc[1] - rootLoc[1] + endView.getHeight() / 2f - height / 2f;
        final float controlX = (startX + endX) / 2f;
        final float controlY = Math.min(startY, endY) - dp(activity, 80);

        root.addView(view, new FrameLayout.LayoutParams(width, height));
        view.setX(startX);
        view.setY(startY);
        flyingView = view;

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(animation -> {
            float t = (float) animation.getAnimatedValue();
            float u = 1 - t;
            // Quadratic Bezier curve from start over the control point to end.
            view.setX(u * u * startX + 2 * u * t * controlX + t * t * endX);
            view.setY(u * u * startY + 2 * u * t * controlY + t * t * endY);
            if (shrink) {
                float scale = 1f - 0.8f * t;
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                removeFlyingView();
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
        animator.start();
    }

    private static void removeFlyingView() {
        if (flyingView != null && flyingView.getParent() instanceof ViewGroup) {
            ((ViewGroup) flyingView.getParent()).removeView(flyingView);
        }
        flyingView = null;
    }

    static int dp(Activity activity, float dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
