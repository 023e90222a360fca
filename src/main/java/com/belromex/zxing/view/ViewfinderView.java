package com.belromex.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.belromex.R;
import com.belromex.zxing.camera.CameraManager;

/**
 * Drawn over the camera picture: darkens everything outside the framing square, marks its corners
 * and moves a scan line down it. It can also say that the light is weak (so the torch may help)
 * and that no code was found in a picture.
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 16L;
    private static final int MASK_COLOR = 0x99000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int accentColor = Color.parseColor("#FF00B861");
    private final float density;
    private final Rect defaultFrame = new Rect();
    private int scanLineTop = -1;
    private boolean darkLight;
    private boolean notFoundData;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Redraws the frame (e.g. after the camera has opened). */
    public void drawViewfinder() {
        notFoundData = false;
        invalidate();
    }

    /** Whether the light is weak: a hint to use the torch is shown under the frame. */
    public void setSensationDarkLight(boolean darkLight) {
        if (this.darkLight != darkLight) {
            this.darkLight = darkLight;
            invalidate();
        }
    }

    /** Whether a picture just searched held no code: the frame says so. */
    public void setNotFoundData(boolean notFoundData) {
        this.notFoundData = notFoundData;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = frame();
        int width = getWidth();
        int height = getHeight();

        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(accentColor);
        int len = (int) (18 * density);
        int thick = (int) (3 * density);
        canvas.drawRect(frame.left, frame.top, frame.left + len, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + len, paint);
        canvas.drawRect(frame.right - len, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + len, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + len, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - len, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - len, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - len, frame.right, frame.bottom, paint);

        if (notFoundData) {
            canvas.drawText(getContext().getString(R.string.shared_scan_not_found), frame.centerX(),
                    frame.centerY(), textPaint);
        } else {
            if (scanLineTop < frame.top || scanLineTop > frame.bottom - thick) {
                scanLineTop = frame.top;
            }
            canvas.drawRect(frame.left + thick, scanLineTop, frame.right - thick, scanLineTop + density * 2, paint);
            scanLineTop += (int) (2 * density);
            postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
        }
        if (darkLight) {
            canvas.drawText(getContext().getString(R.string.shared_scan_dark_light), frame.centerX(),
                    frame.bottom + 30 * density, textPaint);
        }
    }

    /** The camera's framing square, or one in the same place while no camera is open. */
    private Rect frame() {
        CameraManager manager = CameraManager.get();
        Rect rect = manager == null ? null : manager.getFramingRect();
        if (rect != null) {
            return rect;
        }
        int size = getWidth() * 5 / 8;
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 3;
        defaultFrame.set(left, top, left + size, top + size);
        return defaultFrame;
    }
}
