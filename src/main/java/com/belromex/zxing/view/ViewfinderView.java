package com.belromex.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.belromex.R;
import com.belromex.zxing.camera.CameraManager;

/**
 * Drawn over the camera preview: darkens everything outside the framing rect, marks its corners,
 * runs a scan line down it, and under it tells when an album image held no code or when the light
 * is too weak. Draws nothing while the camera gives no framing rect.
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 20L;
    private static final int LASER_STEP = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int maskColor;
    private final int frameColor;
    private final int laserColor;
    private final int textColor;
    private final float cornerLength;
    private final float cornerWidth;
    private final float textSize;
    private int laserTop = -1;
    private boolean sensationDarkLight;
    private boolean notFoundData;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskColor = ContextCompat.getColor(context, R.color.viewfinder_mask);
        frameColor = ContextCompat.getColor(context, R.color.viewfinder_frame);
        laserColor = ContextCompat.getColor(context, R.color.viewfinder_laser);
        textColor = ContextCompat.getColor(context, R.color.viewfinder_text);
        cornerLength = dp(18);
        cornerWidth = dp(4);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraManager manager = CameraManager.get();
        Rect frame = manager == null ? null : manager.getFramingRect();
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(maskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        paint.setColor(frameColor);
        drawCorner(canvas, frame.left, frame.top, 1, 1);
        drawCorner(canvas, frame.right, frame.top, -1, 1);
        drawCorner(canvas, frame.left, frame.bottom, 1, -1);
        drawCorner(canvas, frame.right, frame.bottom, -1, -1);

        // The scan line steps down the frame on every redraw and starts over at its top.
        if (laserTop < frame.top || laserTop >= frame.bottom - LASER_STEP) {
            laserTop = frame.top;
        } else {
            laserTop += LASER_STEP;
        }
        paint.setColor(laserColor);
        canvas.drawRect(frame.left + cornerWidth, laserTop, frame.right - cornerWidth, laserTop + dp(2), paint);

        String hint = null;
        if (notFoundData) {
            hint = getResources().getString(R.string.viewfinder_not_found);
        } else if (sensationDarkLight) {
            hint = getResources().getString(R.string.viewfinder_dark_light);
        }
        if (hint != null) {
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(hint, frame.centerX(), frame.bottom + dp(30), paint);
        }

        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    private void drawCorner(Canvas canvas, int x, int y, int dx, int dy) {
        float endX = x + dx * cornerLength;
        float endY = y + dy * cornerLength;
        float sideX = x + dx * cornerWidth;
        float sideY = y + dy * cornerWidth;
        canvas.drawRect(Math.min(x, endX), Math.min(y, sideY), Math.max(x, endX), Math.max(y, sideY), paint);
        canvas.drawRect(Math.min(x, sideX), Math.min(y, endY), Math.max(x, sideX), Math.max(y, endY), paint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Redraws the viewfinder, as when scanning starts again.
     */
    public void drawViewfinder() {
        notFoundData = false;
        invalidate();
    }

    /**
     * Shows or hides the weak-light hint.
     */
    public void setSensationDarkLight(boolean sensationDarkLight) {
        this.sensationDarkLight = sensationDarkLight;
        invalidate();
    }

    /**
     * Shows or hides the hint that the chosen image held no code.
     */
    public void setNotFoundData(boolean notFoundData) {
        this.notFoundData = notFoundData;
        invalidate();
    }
}
