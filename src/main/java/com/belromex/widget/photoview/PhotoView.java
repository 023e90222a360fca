/*
 * A picture viewer built on two matrices. The base matrix fits the picture into the view and is
 * worked out again whenever the picture or the size changes. The user matrix holds the zoom and
 * pan from gestures, and the two are combined into the draw matrix that is applied. Gestures act
 * only after enable(); until then touches go to the plain ImageView handling.
 */
package com.belromex.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view for looking at a picture: the picture is fitted into the view and, once
 * {@link #enable()}d, can be zoomed with two fingers or a double tap and moved while zoomed. A
 * single tap counts as a click.
 */
public class PhotoView extends AppCompatImageView {

    /**
     * The user zoom is kept between 1 (the fitted picture) and 4 times that.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    /**
     * The base matrix maps the picture's own pixels to a centred fit in the view.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    /**
     * The draw matrix is base then user; keepInBounds also uses it as scratch space before
     * applyMatrix sets it again.
     */
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    private boolean enabled;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without the MATRIX scale type, setImageMatrix would have no visible effect.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what lets the detector go on to report taps and
                // scrolls for the same gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // 1.01 instead of 1 leaves room for float error after zooming back. A double tap
                // while zoomed returns to the fit; otherwise it zooms around the tap point.
                if (getScale() > 1.01f) {
                    userMatrix.reset();
                    applyMatrix();
                } else {
                    scaleBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning is ignored at the fitted size, so a pager around the view gets the drag.
                if (getScale() > 1.01f) {
                    userMatrix.postTranslate(-distanceX, -distanceY);
                    keepInBounds();
                    applyMatrix();
                }
                return true;
            }
        });
    }

    /** Turns on zooming and moving with gestures. */
    public void enable() {
        enabled = true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (userMatrix == null) {
            // Called from the super constructor, before this view's fields exist.
            return;
        }
        userMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return super.onTouchEvent(event);
        }
        // Both detectors see every event; the scale detector handles two-finger pinches and the
        // gesture detector handles taps and drags.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // While zoomed in, a pager around the view must not take the drag.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f || event.getPointerCount() > 1);
        }
        // Every event is consumed while enabled, so views underneath get none of them.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The zoom on top of the fitted picture. */
    private float getScale() {
        // Reads only the x scale of the user matrix, which stands for the whole zoom because every
        // scale is applied equally to x and y.
        float[] values = new float[9];
        userMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void scaleBy(float factor, float focusX, float focusY) {
        // Clamps the resulting zoom, not the factor: at zoom 3 with factor 2 the target is 4, so
        // the matrix is scaled by 4/3.
        float target = Math.max(1f, Math.min(MAX_SCALE, getScale() * factor));
        float applied = target / getScale();
        userMatrix.postScale(applied, applied, focusX, focusY);
        keepInBounds();
        applyMatrix();
    }

    /** Keeps the picture covering the view where it is larger, and centred where it is smaller. */
    private void keepInBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        int w = getWidth();
        int h = getHeight();
        // A dimension that fits is centred: a picture 800 wide at left 50 in a 1000-wide view
        // moves by 100 − 50 = 50. A larger one is moved until no gap shows at either edge.
        if (rect.width() <= w) {
            dx = (w - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < w) {
            dx = w - rect.right;
        }
        if (rect.height() <= h) {
            dy = (h - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < h) {
            dy = h - rect.bottom;
        }
        // The correction goes onto the user matrix, so the next applyMatrix draws the picture
        // corrected.
        userMatrix.postTranslate(dx, dy);
    }

    /** Fits the picture into the view, centred. */
    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        int w = getWidth();
        int h = getHeight();
        baseMatrix.reset();
        // Without a drawable, a laid-out size or an intrinsic size, the base matrix stays the
        // identity.
        if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        }
        // The user zoom is kept here, so after a size change it now applies on top of the new fit.
        applyMatrix();
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        setImageMatrix(drawMatrix);
    }
}
