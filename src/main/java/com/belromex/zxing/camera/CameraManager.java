package com.belromex.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Stands in for the device camera (android.hardware.Camera) behind the scan screens. This host has
 * no camera: openDriver fails with an IOException, as on a device without one, so the screens open
 * no preview and get no frames; a scan then comes only from an album image (QrUtils). With no
 * camera open there is no preview to start or stop, no frame or focus pass to deliver, no flash
 * and no framing rect.
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    /**
     * Must run before any get(); the scan screens call it from initData.
     */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager() {
    }

    /**
     * Opens the camera and shows its preview on the holder's surface: there is no camera here.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        throw new IOException("no camera on this device");
    }

    /**
     * Releases the camera; none is ever open here.
     */
    public void closeDriver() {
    }

    /**
     * Starts the preview of the open camera; with none open there is nothing to start.
     */
    public void startPreview() {
    }

    /**
     * Stops the preview; with no camera open none is running.
     */
    public void stopPreview() {
    }

    /**
     * Asks for one preview frame, delivered to the handler as message `what` with the frame data in
     * obj and its width and height in arg1 and arg2. Without a camera no frame comes.
     */
    public void requestPreviewFrame(Handler handler, int what) {
    }

    /**
     * Asks for one auto-focus pass, reported to the handler as message `what`. Without a camera no
     * pass is made.
     */
    public void requestAutoFocus(Handler handler, int what) {
    }

    /**
     * Turns the flash on or off and returns the state it is in afterwards: there is no flash, so
     * it stays off.
     */
    public boolean setFlashLight(boolean open) {
        return false;
    }

    /**
     * The square of the screen that the viewfinder frames, sized from the open camera's preview;
     * null while no camera is open, so always null here.
     */
    public Rect getFramingRect() {
        return null;
    }

    /**
     * The luminance of a whole preview frame (YUV, luminance plane first), as the decoder reads it.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }
}
