package com.belromex.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belromex.activity.QrCodeScanActivity;
import com.belromex.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * Runs the scan loop of QrCodeScanActivity: asks the camera for a frame, has DecodeThread decode it, asks
 * again after a miss, and hands a found code to the screen's handleDecode. The frame's light level
 * goes to the screen's setWeakLight.
 */
public final class CaptureActivityHandler extends Handler {

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final QrCodeScanActivity activity;
    private final DecodeThread decodeThread;
    private State state;

    public CaptureActivityHandler(QrCodeScanActivity activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeThread = new DecodeThread(this, decodeFormats, characterSet);
        decodeThread.start();
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case DecodeThread.AUTO_FOCUS:
                // Focus is kept going while frames are being decoded.
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, DecodeThread.AUTO_FOCUS);
                }
                break;
            case DecodeThread.LIGHT:
                activity.setWeakLight(message.arg1 == 1);
                break;
            case DecodeThread.DECODE_SUCCEEDED:
                // Scanning pauses here; restartPreviewAndDecode starts it again.
                state = State.SUCCESS;
                activity.handleDecode((Result) message.obj, null);
                break;
            case DecodeThread.DECODE_FAILED:
                state = State.PREVIEW;
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DecodeThread.DECODE);
                break;
            default:
                break;
        }
    }

    /**
     * Stops the preview and the decode thread, and drops results still queued, so nothing reaches
     * the screen afterwards.
     */
    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(DecodeThread.DECODE_SUCCEEDED);
        removeMessages(DecodeThread.DECODE_FAILED);
        removeMessages(DecodeThread.LIGHT);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DecodeThread.DECODE);
            CameraManager.get().requestAutoFocus(this, DecodeThread.AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }
}
